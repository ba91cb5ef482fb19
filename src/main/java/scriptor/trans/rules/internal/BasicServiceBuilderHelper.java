/*
 * Answers a service's lookups for variables, services, model IDs and metaobjects while it is being
 * built, by delegating to the provider of the owning service. The provider's kind picks the path.
 * For a QARulePart, variables come from its rule's context and model declarations come from that
 * rule's rule set. For a RuleSet, variables come from the root rule's context. Any other provider
 * that is a ModelDeclarationUnit supplies model declarations itself. Calls are recorded by
 * creating ServiceReference objects for the owner, and removeCalls removes the owner's references
 * through its resolve manager.
 */
package scriptor.trans.rules.internal;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.resource.NoSuchMetaObjectException;
import com.mia.resource.VisibilityKind;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;
import com.mia.studio.transformation.MiaTransformationPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EClass;

import scriptor.trans.rules.DeclarativeContext;
import scriptor.trans.rules.ModelDeclaration;
import scriptor.trans.rules.ModelDeclarationUnit;
import scriptor.trans.rules.ModelID;
import scriptor.trans.rules.QARulePart;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceBuilderHelper;
import scriptor.trans.rules.ServiceProvider;
import scriptor.trans.rules.Variable;

/**
 * Helper for service builder in query.
 *
 */
public final class BasicServiceBuilderHelper implements ServiceBuilderHelper
{

   /**
    * Set once in the constructor; every lookup starts from this service's provider.
    */
   private Service owner;
   
   public BasicServiceBuilderHelper(Service owner)
   {
      this.owner = owner;
   }

    @Override
    public void addCall(String callName, int callParametersCount)
    {
        // The new reference is not kept by this helper; removeCalls later removes the owner's
        // references through the resolve manager.
        new ServiceReference(getOwner().getProvider(), getOwner(), callName, callParametersCount);
    }

    @Override
    public void addCall(Service calledService)
    {
        new ServiceReference(getOwner().getProvider(), getOwner(), calledService);
    }

    @Override
    public DeclarativeContext createDeclarativeContext()
    {
        // Returns a new, separate context on each call.
        return new BasicDeclarativeContext();
    }

    @Override
    public MetamodelDefinition findEnvironment(String id)
    {
        return getOwner().getProvider().findEnvironment(id);
    }

    @Override
    public Variable findLocalVariable(String name)
    {
        // findVariable also returns visible variables from parent rules. Providers that are
        // neither a QARulePart nor a RuleSet give null.
        ServiceProvider provider = getOwner().getProvider();
        if (provider instanceof QARulePart)
        {
            return ((QARulePart)provider).getRule().getContext().findVariable(name);
        }
        else if (provider instanceof RuleSet)
        {
            return ((RuleSet)provider).getRootRule().getContext().findVariable(name);
        }
        return null;
    }

    @Override
    public EClass findMetaObject(String modelID, String typeName)
    {
        return getOwner().getProvider().findMetaObject(modelID, typeName);
    }

    @Override
    public List<EClass> getMetaCandidatesForAmbiguousReference(String modelID, String typeName)
    {
        // Returns null when the model or its metamodel is unknown, an empty list when the name
        // matches nothing, and every match otherwise.
        List <EClass> metaCandidates = null;
        ModelDeclaration modelDeclaration = findModelDeclaration(modelID);
        if (modelDeclaration != null)
        {
            MetamodelDefinition metaModel = modelDeclaration.getMetaModel();
            if (metaModel != null)
            {
                metaCandidates = new ArrayList<EClass>();
                try
                {
                    metaCandidates.addAll(metaModel.getMetaObjects(typeName));
                }
                catch (NoSuchMetaObjectException e)
                {
                }
            }
        }
        return metaCandidates;
    }

    private ModelDeclaration findModelDeclaration(String modelID)
    {
        ModelDeclaration result = null;
        ModelDeclarationUnit unit = findModelDeclarationUnit();
        if (unit != null)
        {
            // The model ID string is parsed again on each lookup.
            result = unit.getModelDeclaration(ModelID.parse(modelID));
        }
        return result;
    }

    private ModelDeclarationUnit findModelDeclarationUnit()
    {
        ModelDeclarationUnit result;
        ServiceProvider provider = getOwner().getProvider();
        // QARulePart is tested first, so such a part uses its rule's rule set even if it were also
        // a ModelDeclarationUnit.
        if (provider instanceof QARulePart)
        {
            result = ((QARulePart)provider).getRule().getRuleSet();
        }
        else if (provider instanceof ModelDeclarationUnit)
        {
            result = (ModelDeclarationUnit)provider;
        }
        else
        {
            result = null;
        }
        return result;
    }

    @Override
    public ModelID findModelID(String modelID)
    {
        ModelID result = null;
        // Any exception from the provider is logged as a warning and turned into null, so callers
        // cannot tell an unknown ID from a failed lookup.
        try
        {
            result = getOwner().getProvider().findModelID(modelID);
        }
        catch (Exception ex)
        {
            MiaStudioLogger.logWarning(ex, MiaTransformationPlugin.getDefault());
        }
        return result;
    }

    public Service.FindResult findService(String serviceName, int nbParameters)
    {
        // All three service lookups pass VisibilityKind.PRIVATE to the provider.
        return getOwner().getProvider().findService(serviceName, nbParameters, VisibilityKind.PRIVATE);
    }
    
    public Service.FindResult findService(String serviceName, int nbParameters, ServiceProvider runtimeCallerUnit)
    {
        return getOwner().getProvider().findService(serviceName, nbParameters, VisibilityKind.PRIVATE, runtimeCallerUnit);
    }

    public List findServices(String serviceName)
    {
        return getOwner().getProvider().findServices(serviceName, VisibilityKind.PRIVATE);
    }

    @Override
    public EClass findTargetOfLink(String linkName, String modelID, String typeName)
    {
        // Looks up the class, then the feature named linkName, and returns the feature's type only
        // if it is an EClass. A feature typed by an EDataType, such as EString, gives null, as
        // does an unknown class or feature.
        org.eclipse.emf.ecore.EClassifier meta = findMetaObject(modelID, typeName);
        if ((meta != null) && (meta instanceof org.eclipse.emf.ecore.EClass))
        {
            org.eclipse.emf.ecore.EStructuralFeature attribute = 
                ((org.eclipse.emf.ecore.EClass)meta).getEStructuralFeature(linkName);
            if (attribute != null)
            {
                org.eclipse.emf.ecore.EClassifier target = attribute.getEType();
                if (target instanceof org.eclipse.emf.ecore.EClass)
                {
                    return (EClass)target;
                }
            }
        }
        return null;
    }

    @Override
    public Collection getAllLocalVariables()
    {
        // Uses the same provider dispatch as findLocalVariable; other providers get the immutable
        // Collections.EMPTY_LIST.
        ServiceProvider provider = getOwner().getProvider();
        if (provider instanceof QARulePart)
        {
            return ((QARulePart)provider).getRule().getContext().getAllVariables();
        }
        else if (provider instanceof RuleSet)
        {
            return ((RuleSet)provider).getRootRule().getContext().getAllVariables();
        }
        return Collections.EMPTY_LIST;
    }

    @Override
    public List<EClass> getAllMetaObject(String modelID)
    {
        // Always returns a new list, which stays empty when the model or its metamodel is unknown.
        // getMetaCandidatesForAmbiguousReference returns null in that case instead.
        ModelDeclaration modelDeclaration = findModelDeclaration(modelID);
        List<EClass> result = new ArrayList<EClass>();
        if (modelDeclaration != null)
        {
            MetamodelDefinition metaModel = modelDeclaration.getMetaModel();
            if (metaModel != null)
            {
                for (EClass candidate : metaModel.getAllMetaObjects())
                {
                    result.add(candidate);
                }
                return result;
            }
        }
        return result;
    }

    @Override
    public List<ModelDeclaration> getAllModelDeclarations()
    {
        ModelDeclarationUnit unit = findModelDeclarationUnit();
        if (unit != null)
        {
            // When no unit is found, the immutable empty list is returned.
            return unit.getAllModelDeclarations();
        }
        return Collections.EMPTY_LIST;
    }

    public Service getOwner()
    {
        return owner;
    }
   
    /** {@inheritDoc} */
    @Override
    public void removeCalls()
    {
        getOwner().getResolveManager().removeReferences(getOwner());
    }

}
