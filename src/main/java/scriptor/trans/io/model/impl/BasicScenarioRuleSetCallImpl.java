package scriptor.trans.io.model.impl;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeEList;

import scriptor.trans.io.model.BasicItem;
import scriptor.trans.io.model.BasicRuleContext;
import scriptor.trans.io.model.BasicScenarioRuleSetCall;
import scriptor.trans.io.model.BasicUnitModelFactory;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Scenario Rule Set
 * Call</b></em>'. A new call starts with an empty context. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicScenarioRuleSetCallImpl#getName <em>Name</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicScenarioRuleSetCallImpl#getDocumentation <em>Documentation</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicScenarioRuleSetCallImpl#getModelMapping <em>Model Mapping</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicScenarioRuleSetCallImpl#getContextMapping <em>Context Mapping</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicScenarioRuleSetCallImpl#getContext <em>Context</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicScenarioRuleSetCallImpl extends BasicScenarioElementImpl implements BasicScenarioRuleSetCall
{
	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 *
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 *
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getDocumentation() <em>Documentation</em>}' attribute.
	 *
	 * @see #getDocumentation()
	 * @generated
	 * @ordered
	 */
	protected static final String DOCUMENTATION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDocumentation() <em>Documentation</em>}' attribute.
	 *
	 * @see #getDocumentation()
	 * @generated
	 * @ordered
	 */
	protected String documentation = DOCUMENTATION_EDEFAULT;

	/**
	 * The cached value of the '{@link #getModelMapping() <em>Model Mapping</em>}' attribute list.
	 *
	 * @see #getModelMapping()
	 * @generated
	 * @ordered
	 */
	protected EList<String> modelMapping;

	/**
	 * The cached value of the '{@link #getContextMapping() <em>Context Mapping</em>}' attribute list.
	 *
	 * @see #getContextMapping()
	 * @generated
	 * @ordered
	 */
	protected EList<String> contextMapping;

	/**
	 * The cached value of the '{@link #getContext() <em>Context</em>}' containment reference.
	 *
	 * @see #getContext()
	 * @generated
	 * @ordered
	 */
	protected BasicRuleContext context;

	/**
	 * <!-- begin-user-doc --> Creates the call with an empty context. <!-- end-user-doc -->
	 *
	 * @generated NOT
	 */
	protected BasicScenarioRuleSetCallImpl()
	{
		super();
		setContext(BasicUnitModelFactory.eINSTANCE.createRuleContext());
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return BasicUnitModelPackage.Literals.SCENARIO_RULE_SET_CALL;
	}

	/**
	 * @generated
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * @generated
	 */
	public void setName(final String newName)
	{
		final String oldName = this.name;
		this.name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__NAME, oldName, this.name));
	}

	/**
	 * @generated
	 */
	public String getDocumentation()
	{
		return this.documentation;
	}

	/**
	 * @generated
	 */
	public void setDocumentation(final String newDocumentation)
	{
		final String oldDocumentation = this.documentation;
		this.documentation = newDocumentation;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__DOCUMENTATION, oldDocumentation,
					this.documentation));
	}

	/**
	 * @generated
	 */
	public EList<String> getModelMapping()
	{
		if (this.modelMapping == null)
		{
			this.modelMapping = new EDataTypeEList<String>(String.class, this,
					BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__MODEL_MAPPING);
		}
		return this.modelMapping;
	}

	/**
	 * @generated
	 */
	public EList<String> getContextMapping()
	{
		if (this.contextMapping == null)
		{
			this.contextMapping = new EDataTypeEList<String>(String.class, this,
					BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__CONTEXT_MAPPING);
		}
		return this.contextMapping;
	}

	/**
	 * @generated
	 */
	public BasicRuleContext getContext()
	{
		return this.context;
	}

	/**
	 * @generated
	 */
	public NotificationChain basicSetContext(final BasicRuleContext newContext, NotificationChain msgs)
	{
		final BasicRuleContext oldContext = this.context;
		this.context = newContext;
		if (eNotificationRequired())
		{
			final ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__CONTEXT, oldContext, newContext);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * @generated
	 */
	public void setContext(final BasicRuleContext newContext)
	{
		if (newContext != this.context)
		{
			NotificationChain msgs = null;
			if (this.context != null)
				msgs = ((InternalEObject) this.context).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE - BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__CONTEXT, null, msgs);
			if (newContext != null)
				msgs = ((InternalEObject) newContext).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE - BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__CONTEXT, null, msgs);
			msgs = basicSetContext(newContext, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__CONTEXT, newContext, newContext));
	}

	/**
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(final InternalEObject otherEnd, final int featureID, final NotificationChain msgs)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__CONTEXT:
			return basicSetContext(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * @generated
	 */
	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__NAME:
			return getName();
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__DOCUMENTATION:
			return getDocumentation();
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__MODEL_MAPPING:
			return getModelMapping();
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__CONTEXT_MAPPING:
			return getContextMapping();
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__CONTEXT:
			return getContext();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(final int featureID, final Object newValue)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__NAME:
			setName((String) newValue);
			return;
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__DOCUMENTATION:
			setDocumentation((String) newValue);
			return;
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__MODEL_MAPPING:
			getModelMapping().clear();
			getModelMapping().addAll((Collection<? extends String>) newValue);
			return;
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__CONTEXT_MAPPING:
			getContextMapping().clear();
			getContextMapping().addAll((Collection<? extends String>) newValue);
			return;
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__CONTEXT:
			setContext((BasicRuleContext) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * @generated
	 */
	@Override
	public void eUnset(final int featureID)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__NAME:
			setName(NAME_EDEFAULT);
			return;
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__DOCUMENTATION:
			setDocumentation(DOCUMENTATION_EDEFAULT);
			return;
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__MODEL_MAPPING:
			getModelMapping().clear();
			return;
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__CONTEXT_MAPPING:
			getContextMapping().clear();
			return;
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__CONTEXT:
			setContext((BasicRuleContext) null);
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * @generated
	 */
	@Override
	public boolean eIsSet(final int featureID)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__NAME:
			return NAME_EDEFAULT == null ? this.name != null : !NAME_EDEFAULT.equals(this.name);
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__DOCUMENTATION:
			return DOCUMENTATION_EDEFAULT == null ? this.documentation != null : !DOCUMENTATION_EDEFAULT
					.equals(this.documentation);
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__MODEL_MAPPING:
			return this.modelMapping != null && !this.modelMapping.isEmpty();
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__CONTEXT_MAPPING:
			return this.contextMapping != null && !this.contextMapping.isEmpty();
		case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__CONTEXT:
			return this.context != null;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * @generated
	 */
	@Override
	public int eBaseStructuralFeatureID(final int derivedFeatureID, final Class<?> baseClass)
	{
		if (baseClass == BasicItem.class)
		{
			switch (derivedFeatureID)
			{
			case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__NAME:
				return BasicUnitModelPackage.ITEM__NAME;
			case BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__DOCUMENTATION:
				return BasicUnitModelPackage.ITEM__DOCUMENTATION;
			default:
				return -1;
			}
		}
		return super.eBaseStructuralFeatureID(derivedFeatureID, baseClass);
	}

	/**
	 * @generated
	 */
	@Override
	public int eDerivedStructuralFeatureID(final int baseFeatureID, final Class<?> baseClass)
	{
		if (baseClass == BasicItem.class)
		{
			switch (baseFeatureID)
			{
			case BasicUnitModelPackage.ITEM__NAME:
				return BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__NAME;
			case BasicUnitModelPackage.ITEM__DOCUMENTATION:
				return BasicUnitModelPackage.SCENARIO_RULE_SET_CALL__DOCUMENTATION;
			default:
				return -1;
			}
		}
		return super.eDerivedStructuralFeatureID(baseFeatureID, baseClass);
	}

	/**
	 * @generated
	 */
	@Override
	public String toString()
	{
		if (eIsProxy())
			return super.toString();

		final StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(this.name);
		result.append(", documentation: ");
		result.append(this.documentation);
		result.append(", modelMapping: ");
		result.append(this.modelMapping);
		result.append(", contextMapping: ");
		result.append(this.contextMapping);
		result.append(')');
		return result.toString();
	}

} // BasicScenarioRuleSetCallImpl
