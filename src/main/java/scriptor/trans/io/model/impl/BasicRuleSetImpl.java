package scriptor.trans.io.model.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

import scriptor.trans.io.model.BasicRule;
import scriptor.trans.io.model.BasicRuleSet;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Rule Set</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicRuleSetImpl#isMultiPasses <em>Multi Passes</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicRuleSetImpl#getRootRule <em>Root Rule</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicRuleSetImpl extends BasicModelDeclarationUnitImpl implements BasicRuleSet
{
	/**
	 * The default value of the '{@link #isMultiPasses() <em>Multi Passes</em>}' attribute.
	 *
	 * @see #isMultiPasses()
	 * @generated
	 * @ordered
	 */
	protected static final boolean MULTI_PASSES_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isMultiPasses() <em>Multi Passes</em>}' attribute.
	 *
	 * @see #isMultiPasses()
	 * @generated
	 * @ordered
	 */
	protected boolean multiPasses = MULTI_PASSES_EDEFAULT;

	/**
	 * The cached value of the '{@link #getRootRule() <em>Root Rule</em>}' containment reference.
	 *
	 * @see #getRootRule()
	 * @generated
	 * @ordered
	 */
	protected BasicRule rootRule;

	/**
	 * @generated
	 */
	protected BasicRuleSetImpl()
	{
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return BasicUnitModelPackage.Literals.RULE_SET;
	}

	/**
	 * @generated
	 */
	public boolean isMultiPasses()
	{
		return this.multiPasses;
	}

	/**
	 * @generated
	 */
	public void setMultiPasses(final boolean newMultiPasses)
	{
		final boolean oldMultiPasses = this.multiPasses;
		this.multiPasses = newMultiPasses;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.RULE_SET__MULTI_PASSES, oldMultiPasses, this.multiPasses));
	}

	/**
	 * @generated
	 */
	public BasicRule getRootRule()
	{
		return this.rootRule;
	}

	/**
	 * @generated
	 */
	public NotificationChain basicSetRootRule(final BasicRule newRootRule, NotificationChain msgs)
	{
		final BasicRule oldRootRule = this.rootRule;
		this.rootRule = newRootRule;
		if (eNotificationRequired())
		{
			final ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.RULE_SET__ROOT_RULE, oldRootRule, newRootRule);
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
	public void setRootRule(final BasicRule newRootRule)
	{
		if (newRootRule != this.rootRule)
		{
			NotificationChain msgs = null;
			if (this.rootRule != null)
				msgs = ((InternalEObject) this.rootRule).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE - BasicUnitModelPackage.RULE_SET__ROOT_RULE, null, msgs);
			if (newRootRule != null)
				msgs = ((InternalEObject) newRootRule).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE - BasicUnitModelPackage.RULE_SET__ROOT_RULE, null, msgs);
			msgs = basicSetRootRule(newRootRule, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.RULE_SET__ROOT_RULE, newRootRule, newRootRule));
	}

	/**
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(final InternalEObject otherEnd, final int featureID, final NotificationChain msgs)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.RULE_SET__ROOT_RULE:
			return basicSetRootRule(null, msgs);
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
		case BasicUnitModelPackage.RULE_SET__MULTI_PASSES:
			return isMultiPasses();
		case BasicUnitModelPackage.RULE_SET__ROOT_RULE:
			return getRootRule();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * @generated
	 */
	@Override
	public void eSet(final int featureID, final Object newValue)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.RULE_SET__MULTI_PASSES:
			setMultiPasses((Boolean) newValue);
			return;
		case BasicUnitModelPackage.RULE_SET__ROOT_RULE:
			setRootRule((BasicRule) newValue);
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
		case BasicUnitModelPackage.RULE_SET__MULTI_PASSES:
			setMultiPasses(MULTI_PASSES_EDEFAULT);
			return;
		case BasicUnitModelPackage.RULE_SET__ROOT_RULE:
			setRootRule((BasicRule) null);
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
		case BasicUnitModelPackage.RULE_SET__MULTI_PASSES:
			return this.multiPasses != MULTI_PASSES_EDEFAULT;
		case BasicUnitModelPackage.RULE_SET__ROOT_RULE:
			return this.rootRule != null;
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
		result.append(" (multiPasses: ");
		result.append(this.multiPasses);
		result.append(')');
		return result.toString();
	}

} // BasicRuleSetImpl
