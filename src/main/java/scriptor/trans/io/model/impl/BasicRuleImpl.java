package scriptor.trans.io.model.impl;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

import scriptor.trans.io.model.BasicRule;
import scriptor.trans.io.model.BasicRuleContext;
import scriptor.trans.io.model.BasicUnitModelFactory;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Rule</b></em>'. A new rule
 * starts with an empty context, so variables can be added to it at once. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicRuleImpl#getName <em>Name</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicRuleImpl#getDocumentation <em>Documentation</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicRuleImpl#getParent <em>Parent</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicRuleImpl#getSubRules <em>Sub Rules</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicRuleImpl#isEnabled <em>Enabled</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicRuleImpl#getContext <em>Context</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicRuleImpl extends MinimalEObjectImpl.Container implements BasicRule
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
	 * The cached value of the '{@link #getSubRules() <em>Sub Rules</em>}' containment reference list.
	 *
	 * @see #getSubRules()
	 * @generated
	 * @ordered
	 */
	protected EList<BasicRule> subRules;

	/**
	 * The default value of the '{@link #isEnabled() <em>Enabled</em>}' attribute.
	 *
	 * @see #isEnabled()
	 * @generated
	 * @ordered
	 */
	protected static final boolean ENABLED_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isEnabled() <em>Enabled</em>}' attribute.
	 *
	 * @see #isEnabled()
	 * @generated
	 * @ordered
	 */
	protected boolean enabled = ENABLED_EDEFAULT;

	/**
	 * The cached value of the '{@link #getContext() <em>Context</em>}' containment reference.
	 *
	 * @see #getContext()
	 * @generated
	 * @ordered
	 */
	protected BasicRuleContext context;

	/**
	 * <!-- begin-user-doc --> Creates the rule with an empty context. <!-- end-user-doc -->
	 *
	 * @generated NOT
	 */
	protected BasicRuleImpl()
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
		return BasicUnitModelPackage.Literals.RULE;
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
					BasicUnitModelPackage.RULE__NAME, oldName, this.name));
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
					BasicUnitModelPackage.RULE__DOCUMENTATION, oldDocumentation, this.documentation));
	}

	/**
	 * @generated
	 */
	public BasicRule getParent()
	{
		if (eContainerFeatureID() != BasicUnitModelPackage.RULE__PARENT)
			return null;
		return (BasicRule) eInternalContainer();
	}

	/**
	 * @generated
	 */
	public NotificationChain basicSetParent(final BasicRule newParent, NotificationChain msgs)
	{
		msgs = eBasicSetContainer((InternalEObject) newParent, BasicUnitModelPackage.RULE__PARENT, msgs);
		return msgs;
	}

	/**
	 * @generated
	 */
	public void setParent(final BasicRule newParent)
	{
		if (newParent != eInternalContainer()
				|| (eContainerFeatureID() != BasicUnitModelPackage.RULE__PARENT && newParent != null))
		{
			if (EcoreUtil.isAncestor(this, newParent))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newParent != null)
				msgs = ((InternalEObject) newParent).eInverseAdd(this, BasicUnitModelPackage.RULE__SUB_RULES,
						BasicRule.class, msgs);
			msgs = basicSetParent(newParent, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.RULE__PARENT, newParent, newParent));
	}

	/**
	 * @generated
	 */
	public EList<BasicRule> getSubRules()
	{
		if (this.subRules == null)
		{
			this.subRules = new EObjectContainmentWithInverseEList<BasicRule>(BasicRule.class, this,
					BasicUnitModelPackage.RULE__SUB_RULES, BasicUnitModelPackage.RULE__PARENT);
		}
		return this.subRules;
	}

	/**
	 * @generated
	 */
	public boolean isEnabled()
	{
		return this.enabled;
	}

	/**
	 * @generated
	 */
	public void setEnabled(final boolean newEnabled)
	{
		final boolean oldEnabled = this.enabled;
		this.enabled = newEnabled;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.RULE__ENABLED, oldEnabled, this.enabled));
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
					BasicUnitModelPackage.RULE__CONTEXT, oldContext, newContext);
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
						EOPPOSITE_FEATURE_BASE - BasicUnitModelPackage.RULE__CONTEXT, null, msgs);
			if (newContext != null)
				msgs = ((InternalEObject) newContext).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE - BasicUnitModelPackage.RULE__CONTEXT, null, msgs);
			msgs = basicSetContext(newContext, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.RULE__CONTEXT, newContext, newContext));
	}

	/**
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	@Override
	public NotificationChain eInverseAdd(final InternalEObject otherEnd, final int featureID, NotificationChain msgs)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.RULE__PARENT:
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			return basicSetParent((BasicRule) otherEnd, msgs);
		case BasicUnitModelPackage.RULE__SUB_RULES:
			return ((InternalEList<InternalEObject>) (InternalEList<?>) getSubRules()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	/**
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(final InternalEObject otherEnd, final int featureID, final NotificationChain msgs)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.RULE__PARENT:
			return basicSetParent(null, msgs);
		case BasicUnitModelPackage.RULE__SUB_RULES:
			return ((InternalEList<?>) getSubRules()).basicRemove(otherEnd, msgs);
		case BasicUnitModelPackage.RULE__CONTEXT:
			return basicSetContext(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * @generated
	 */
	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(final NotificationChain msgs)
	{
		switch (eContainerFeatureID())
		{
		case BasicUnitModelPackage.RULE__PARENT:
			return eInternalContainer().eInverseRemove(this, BasicUnitModelPackage.RULE__SUB_RULES,
					BasicRule.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	/**
	 * @generated
	 */
	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.RULE__NAME:
			return getName();
		case BasicUnitModelPackage.RULE__DOCUMENTATION:
			return getDocumentation();
		case BasicUnitModelPackage.RULE__PARENT:
			return getParent();
		case BasicUnitModelPackage.RULE__SUB_RULES:
			return getSubRules();
		case BasicUnitModelPackage.RULE__ENABLED:
			return isEnabled();
		case BasicUnitModelPackage.RULE__CONTEXT:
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
		case BasicUnitModelPackage.RULE__NAME:
			setName((String) newValue);
			return;
		case BasicUnitModelPackage.RULE__DOCUMENTATION:
			setDocumentation((String) newValue);
			return;
		case BasicUnitModelPackage.RULE__PARENT:
			setParent((BasicRule) newValue);
			return;
		case BasicUnitModelPackage.RULE__SUB_RULES:
			getSubRules().clear();
			getSubRules().addAll((Collection<? extends BasicRule>) newValue);
			return;
		case BasicUnitModelPackage.RULE__ENABLED:
			setEnabled((Boolean) newValue);
			return;
		case BasicUnitModelPackage.RULE__CONTEXT:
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
		case BasicUnitModelPackage.RULE__NAME:
			setName(NAME_EDEFAULT);
			return;
		case BasicUnitModelPackage.RULE__DOCUMENTATION:
			setDocumentation(DOCUMENTATION_EDEFAULT);
			return;
		case BasicUnitModelPackage.RULE__PARENT:
			setParent((BasicRule) null);
			return;
		case BasicUnitModelPackage.RULE__SUB_RULES:
			getSubRules().clear();
			return;
		case BasicUnitModelPackage.RULE__ENABLED:
			setEnabled(ENABLED_EDEFAULT);
			return;
		case BasicUnitModelPackage.RULE__CONTEXT:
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
		case BasicUnitModelPackage.RULE__NAME:
			return NAME_EDEFAULT == null ? this.name != null : !NAME_EDEFAULT.equals(this.name);
		case BasicUnitModelPackage.RULE__DOCUMENTATION:
			return DOCUMENTATION_EDEFAULT == null ? this.documentation != null : !DOCUMENTATION_EDEFAULT
					.equals(this.documentation);
		case BasicUnitModelPackage.RULE__PARENT:
			return getParent() != null;
		case BasicUnitModelPackage.RULE__SUB_RULES:
			return this.subRules != null && !this.subRules.isEmpty();
		case BasicUnitModelPackage.RULE__ENABLED:
			return this.enabled != ENABLED_EDEFAULT;
		case BasicUnitModelPackage.RULE__CONTEXT:
			return this.context != null;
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
		result.append(" (name: ");
		result.append(this.name);
		result.append(", documentation: ");
		result.append(this.documentation);
		result.append(", enabled: ");
		result.append(this.enabled);
		result.append(')');
		return result.toString();
	}

} // BasicRuleImpl
