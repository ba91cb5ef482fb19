package scriptor.trans.io.model.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

import scriptor.trans.io.model.BasicScenario;
import scriptor.trans.io.model.BasicScenarioElement;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Scenario Element</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicScenarioElementImpl#getScenario <em>Scenario</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicScenarioElementImpl extends MinimalEObjectImpl.Container implements BasicScenarioElement
{
	/**
	 * @generated
	 */
	protected BasicScenarioElementImpl()
	{
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return BasicUnitModelPackage.Literals.SCENARIO_ELEMENT;
	}

	/**
	 * @generated
	 */
	public BasicScenario getScenario()
	{
		if (eContainerFeatureID() != BasicUnitModelPackage.SCENARIO_ELEMENT__SCENARIO)
			return null;
		return (BasicScenario) eInternalContainer();
	}

	/**
	 * @generated
	 */
	public NotificationChain basicSetScenario(final BasicScenario newScenario, NotificationChain msgs)
	{
		msgs = eBasicSetContainer((InternalEObject) newScenario, BasicUnitModelPackage.SCENARIO_ELEMENT__SCENARIO, msgs);
		return msgs;
	}

	/**
	 * @generated
	 */
	public void setScenario(final BasicScenario newScenario)
	{
		if (newScenario != eInternalContainer()
				|| (eContainerFeatureID() != BasicUnitModelPackage.SCENARIO_ELEMENT__SCENARIO && newScenario != null))
		{
			if (EcoreUtil.isAncestor(this, newScenario))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newScenario != null)
				msgs = ((InternalEObject) newScenario).eInverseAdd(this, BasicUnitModelPackage.SCENARIO__ELEMENTS,
						BasicScenario.class, msgs);
			msgs = basicSetScenario(newScenario, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.SCENARIO_ELEMENT__SCENARIO, newScenario, newScenario));
	}

	/**
	 * @generated
	 */
	@Override
	public NotificationChain eInverseAdd(final InternalEObject otherEnd, final int featureID, NotificationChain msgs)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.SCENARIO_ELEMENT__SCENARIO:
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			return basicSetScenario((BasicScenario) otherEnd, msgs);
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
		case BasicUnitModelPackage.SCENARIO_ELEMENT__SCENARIO:
			return basicSetScenario(null, msgs);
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
		case BasicUnitModelPackage.SCENARIO_ELEMENT__SCENARIO:
			return eInternalContainer().eInverseRemove(this, BasicUnitModelPackage.SCENARIO__ELEMENTS,
					BasicScenario.class, msgs);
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
		case BasicUnitModelPackage.SCENARIO_ELEMENT__SCENARIO:
			return getScenario();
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
		case BasicUnitModelPackage.SCENARIO_ELEMENT__SCENARIO:
			setScenario((BasicScenario) newValue);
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
		case BasicUnitModelPackage.SCENARIO_ELEMENT__SCENARIO:
			setScenario((BasicScenario) null);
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
		case BasicUnitModelPackage.SCENARIO_ELEMENT__SCENARIO:
			return getScenario() != null;
		}
		return super.eIsSet(featureID);
	}

} // BasicScenarioElementImpl
