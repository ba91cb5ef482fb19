package scriptor.trans.io.model.impl;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

import scriptor.trans.io.model.BasicRuleContext;
import scriptor.trans.io.model.BasicUnitModelPackage;
import scriptor.trans.io.model.BasicVariable;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Rule Context</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicRuleContextImpl#getVariables <em>Variables</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicRuleContextImpl extends MinimalEObjectImpl.Container implements BasicRuleContext
{
	/**
	 * The cached value of the '{@link #getVariables() <em>Variables</em>}' containment reference list.
	 *
	 * @see #getVariables()
	 * @generated
	 * @ordered
	 */
	protected EList<BasicVariable> variables;

	/**
	 * @generated
	 */
	protected BasicRuleContextImpl()
	{
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return BasicUnitModelPackage.Literals.RULE_CONTEXT;
	}

	/**
	 * @generated
	 */
	public EList<BasicVariable> getVariables()
	{
		if (this.variables == null)
		{
			this.variables = new EObjectContainmentEList<BasicVariable>(BasicVariable.class, this,
					BasicUnitModelPackage.RULE_CONTEXT__VARIABLES);
		}
		return this.variables;
	}

	/**
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(final InternalEObject otherEnd, final int featureID, final NotificationChain msgs)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.RULE_CONTEXT__VARIABLES:
			return ((InternalEList<?>) getVariables()).basicRemove(otherEnd, msgs);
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
		case BasicUnitModelPackage.RULE_CONTEXT__VARIABLES:
			return getVariables();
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
		case BasicUnitModelPackage.RULE_CONTEXT__VARIABLES:
			getVariables().clear();
			getVariables().addAll((Collection<? extends BasicVariable>) newValue);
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
		case BasicUnitModelPackage.RULE_CONTEXT__VARIABLES:
			getVariables().clear();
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
		case BasicUnitModelPackage.RULE_CONTEXT__VARIABLES:
			return this.variables != null && !this.variables.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} // BasicRuleContextImpl
