package scriptor.trans.io.model.impl;

import java.util.Collection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EDataTypeEList;

import scriptor.trans.io.model.BasicRuleSetCall;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Rule Set Call</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicRuleSetCallImpl#getModelMapping <em>Model Mapping</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicRuleSetCallImpl#getContextMapping <em>Context Mapping</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicRuleSetCallImpl extends BasicRuleImpl implements BasicRuleSetCall
{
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
	 * @generated
	 */
	protected BasicRuleSetCallImpl()
	{
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return BasicUnitModelPackage.Literals.RULE_SET_CALL;
	}

	/**
	 * @generated
	 */
	public EList<String> getModelMapping()
	{
		if (this.modelMapping == null)
		{
			this.modelMapping = new EDataTypeEList<String>(String.class, this,
					BasicUnitModelPackage.RULE_SET_CALL__MODEL_MAPPING);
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
					BasicUnitModelPackage.RULE_SET_CALL__CONTEXT_MAPPING);
		}
		return this.contextMapping;
	}

	/**
	 * @generated
	 */
	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.RULE_SET_CALL__MODEL_MAPPING:
			return getModelMapping();
		case BasicUnitModelPackage.RULE_SET_CALL__CONTEXT_MAPPING:
			return getContextMapping();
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
		case BasicUnitModelPackage.RULE_SET_CALL__MODEL_MAPPING:
			getModelMapping().clear();
			getModelMapping().addAll((Collection<? extends String>) newValue);
			return;
		case BasicUnitModelPackage.RULE_SET_CALL__CONTEXT_MAPPING:
			getContextMapping().clear();
			getContextMapping().addAll((Collection<? extends String>) newValue);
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
		case BasicUnitModelPackage.RULE_SET_CALL__MODEL_MAPPING:
			getModelMapping().clear();
			return;
		case BasicUnitModelPackage.RULE_SET_CALL__CONTEXT_MAPPING:
			getContextMapping().clear();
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
		case BasicUnitModelPackage.RULE_SET_CALL__MODEL_MAPPING:
			return this.modelMapping != null && !this.modelMapping.isEmpty();
		case BasicUnitModelPackage.RULE_SET_CALL__CONTEXT_MAPPING:
			return this.contextMapping != null && !this.contextMapping.isEmpty();
		}
		return super.eIsSet(featureID);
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
		result.append(" (modelMapping: ");
		result.append(this.modelMapping);
		result.append(", contextMapping: ");
		result.append(this.contextMapping);
		result.append(')');
		return result.toString();
	}

} // BasicRuleSetCallImpl
