/*
 * Creates the unit model's EMF objects and converts its two enumerated data types to and from
 * strings. init returns the factory already registered in the global EPackage registry for this
 * package's namespace, or else builds a new one, so callers normally share the registered
 * instance. EMF's generic create, createFromString and convertToString dispatch on the classifier
 * ID of the given EClass or EDataType to the typed create and convert methods below. The typed
 * methods can also be called directly, and each create method returns a new, unattached
 * implementation object.
 */
package scriptor.trans.io.model.impl;

import com.mia.resource.VisibilityKind;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

import scriptor.trans.common.DirectionKind;
import scriptor.trans.io.model.BasicImport;
import scriptor.trans.io.model.BasicMetamodelImportClause;
import scriptor.trans.io.model.BasicMetamodelsImportCache;
import scriptor.trans.io.model.BasicModelDeclaration;
import scriptor.trans.io.model.BasicModelDeclarationUnit;
import scriptor.trans.io.model.BasicParameter;
import scriptor.trans.io.model.BasicQARule;
import scriptor.trans.io.model.BasicQARulePart;
import scriptor.trans.io.model.BasicRule;
import scriptor.trans.io.model.BasicRuleContext;
import scriptor.trans.io.model.BasicRuleSet;
import scriptor.trans.io.model.BasicRuleSetCall;
import scriptor.trans.io.model.BasicScenario;
import scriptor.trans.io.model.BasicScenarioElement;
import scriptor.trans.io.model.BasicScenarioIOElement;
import scriptor.trans.io.model.BasicScenarioRuleSetCall;
import scriptor.trans.io.model.BasicService;
import scriptor.trans.io.model.BasicServiceSet;
import scriptor.trans.io.model.BasicUnitModelFactory;
import scriptor.trans.io.model.BasicUnitModelPackage;
import scriptor.trans.io.model.BasicVariable;

public class BasicUnitModelFactoryImpl extends EFactoryImpl implements
        BasicUnitModelFactory {
    /**
     * init never returns null: a null lookup result and any exception raised during the lookup
     * both end in a fresh factory. The exception is logged, not propagated.
     */
    public static BasicUnitModelFactory init() {
        try {
            // The cast assumes the factory registered for this namespace implements
            // BasicUnitModelFactory; a ClassCastException is caught below like any other exception
            // and also ends in a new instance.
            BasicUnitModelFactory theUnitModelFactory = (BasicUnitModelFactory) EPackage.Registry.INSTANCE
                    .getEFactory("http://www.mia-software/mia-sutio/transformation/project-model/1.0");
            if (theUnitModelFactory != null) {
                return theUnitModelFactory;
            }
        } catch (Exception exception) {
            EcorePlugin.INSTANCE.log(exception);
        }
        return new BasicUnitModelFactoryImpl();
    }

    @Override
    public EObject create(EClass eClass) {
        // The case numbers must match the classifier IDs the package assigns; for example, an
        // EClass with ID 7 yields a new BasicRuleImpl through createRule. IDs 0, 1 and 14 have no
        // case, so like any unknown ID they reach the default branch and raise
        // IllegalArgumentException.
        switch (eClass.getClassifierID()) {
            case 2: {
                return createModelDeclarationUnit();
            }
            case 3: {
                return createModelDeclaration();
            }
            case 4: {
                return createScenario();
            }
            case 5: {
                return createServiceSet();
            }
            case 6: {
                return createRuleSet();
            }
            case 7: {
                return createRule();
            }
            case 8: {
                return createQARule();
            }
            case 9: {
                return createQARulePart();
            }
            case 10: {
                return createRuleSetCall();
            }
            case 11: {
                return createRuleContext();
            }
            case 12: {
                return createVariable();
            }
            case 13: {
                return createImport();
            }
            case 15: {
                return createService();
            }
            case 16: {
                return createParameter();
            }
            case 17: {
                return createScenarioElement();
            }
            case 18: {
                return createScenarioIOElement();
            }
            case 19: {
                return createScenarioRuleSetCall();
            }
            case 20: {
                return createMetamodelsImportCache();
            }
            case 21: {
                return createMetamodelImportClause();
            }
            default:
                throw new IllegalArgumentException("The class '"
                        + eClass.getName() + "' is not a valid classifier");
        }
    }

    @Override
    public Object createFromString(EDataType eDataType, String initialValue) {
        // Only data-type IDs 22 (VisibilityKind) and 23 (DirectionKind) are handled; every other
        // ID throws, so a new data type needs a case here and in convertToString.
        switch (eDataType.getClassifierID()) {
            case 22: {
                return createVisibilityKindFromString(eDataType, initialValue);
            }
            case 23: {
                return createDirectionKindFromString(eDataType, initialValue);
            }
            default:
                throw new IllegalArgumentException("The datatype '"
                        + eDataType.getName() + "' is not a valid classifier");
        }
    }

    @Override
    public String convertToString(EDataType eDataType, Object instanceValue) {
        // Mirrors createFromString with the same two IDs, so the string round trip goes through
        // the same typed helper pair for each data type.
        switch (eDataType.getClassifierID()) {
            case 22: {
                return convertVisibilityKindToString(eDataType, instanceValue);
            }
            case 23: {
                return convertDirectionKindToString(eDataType, instanceValue);
            }
            default:
                throw new IllegalArgumentException("The datatype '"
                        + eDataType.getName() + "' is not a valid classifier");
        }
    }

    /**
     * Each create method returns a new instance with no container or resource set. Attaching it is
     * left to the caller.
     */
    public BasicModelDeclarationUnit createModelDeclarationUnit() {
        BasicModelDeclarationUnitImpl modelDeclarationUnit = new BasicModelDeclarationUnitImpl();
        return modelDeclarationUnit;
    }

    public BasicModelDeclaration createModelDeclaration() {
        BasicModelDeclarationImpl modelDeclaration = new BasicModelDeclarationImpl();
        return modelDeclaration;
    }

    public BasicScenario createScenario() {
        BasicScenarioImpl scenario = new BasicScenarioImpl();
        return scenario;
    }

    public BasicServiceSet createServiceSet() {
        BasicServiceSetImpl serviceSet = new BasicServiceSetImpl();
        return serviceSet;
    }

    public BasicRuleSet createRuleSet() {
        BasicRuleSetImpl ruleSet = new BasicRuleSetImpl();
        return ruleSet;
    }

    public BasicImport createImport() {
        BasicImportImpl basicImport = new BasicImportImpl();
        return basicImport;
    }

    public BasicService createService() {
        BasicServiceImpl service = new BasicServiceImpl();
        return service;
    }

    public BasicRule createRule() {
        BasicRuleImpl rule = new BasicRuleImpl();
        return rule;
    }

    public BasicQARule createQARule() {
        BasicQARuleImpl qaRule = new BasicQARuleImpl();
        return qaRule;
    }

    public BasicQARulePart createQARulePart() {
        BasicQARulePartImpl qaRulePart = new BasicQARulePartImpl();
        return qaRulePart;
    }

    public BasicRuleSetCall createRuleSetCall() {
        BasicRuleSetCallImpl ruleSetCall = new BasicRuleSetCallImpl();
        return ruleSetCall;
    }

    public BasicRuleContext createRuleContext() {
        BasicRuleContextImpl ruleContext = new BasicRuleContextImpl();
        return ruleContext;
    }

    public BasicVariable createVariable() {
        BasicVariableImpl variable = new BasicVariableImpl();
        return variable;
    }

    public BasicParameter createParameter() {
        BasicParameterImpl parameter = new BasicParameterImpl();
        return parameter;
    }

    public BasicScenarioElement createScenarioElement() {
        BasicScenarioElementImpl scenarioElement = new BasicScenarioElementImpl();
        return scenarioElement;
    }

    public BasicScenarioIOElement createScenarioIOElement() {
        BasicScenarioIOElementImpl scenarioIOElement = new BasicScenarioIOElementImpl();
        return scenarioIOElement;
    }

    public BasicScenarioRuleSetCall createScenarioRuleSetCall() {
        BasicScenarioRuleSetCallImpl scenarioRuleSetCall = new BasicScenarioRuleSetCallImpl();
        return scenarioRuleSetCall;
    }

    public BasicMetamodelsImportCache createMetamodelsImportCache() {
        BasicMetamodelsImportCacheImpl metamodelsImportCache = new BasicMetamodelsImportCacheImpl();
        return metamodelsImportCache;
    }

    public BasicMetamodelImportClause createMetamodelImportClause() {
        BasicMetamodelImportClauseImpl metamodelImportClause = new BasicMetamodelImportClauseImpl();
        return metamodelImportClause;
    }

    public VisibilityKind createVisibilityKindFromString(EDataType eDataType,
            String initialValue) {
        // Parsing is done by EFactoryImpl's generic conversion. The cast assumes this data type's
        // instance class is VisibilityKind; any other result raises ClassCastException.
        return (VisibilityKind) super.createFromString(eDataType, initialValue);
    }

    public String convertVisibilityKindToString(EDataType eDataType,
            Object instanceValue) {
        // Delegates to the generic EFactoryImpl conversion; instanceValue is not type-checked
        // here.
        return super.convertToString(eDataType, instanceValue);
    }

    public DirectionKind createDirectionKindFromString(EDataType eDataType,
            String initialValue) {
        // Same pattern as the VisibilityKind helper, with the result cast to DirectionKind.
        return (DirectionKind) super.createFromString(eDataType, initialValue);
    }

    public String convertDirectionKindToString(EDataType eDataType,
            Object instanceValue) {
        return super.convertToString(eDataType, instanceValue);
    }

    public BasicUnitModelPackage getUnitModelPackage() {
        // The cast holds only when the package this factory was attached to is the unit-model
        // package.
        return (BasicUnitModelPackage) getEPackage();
    }

    /**
     * Returns the static package singleton without going through a factory instance;
     * getUnitModelPackage reaches the package through the instance instead.
     */
    @Deprecated
    public static BasicUnitModelPackage getPackage() {
        return BasicUnitModelPackage.eINSTANCE;
    }
}
