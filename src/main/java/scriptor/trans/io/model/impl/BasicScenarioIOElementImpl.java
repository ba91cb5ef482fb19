package scriptor.trans.io.model.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

import scriptor.trans.io.model.BasicScenarioIOElement;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Scenario IO Element</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicScenarioIOElementImpl#getModelID <em>Model ID</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicScenarioIOElementImpl#isLoad <em>Load</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicScenarioIOElementImpl extends BasicScenarioElementImpl implements BasicScenarioIOElement
{
	/**
	 * The default value of the '{@link #getModelID() <em>Model ID</em>}' attribute.
	 *
	 * @see #getModelID()
	 * @generated
	 * @ordered
	 */
	protected static final String MODEL_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getModelID() <em>Model ID</em>}' attribute.
	 *
	 * @see #getModelID()
	 * @generated
	 * @ordered
	 */
	protected String modelID = MODEL_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #isLoad() <em>Load</em>}' attribute.
	 *
	 * @see #isLoad()
	 * @generated
	 * @ordered
	 */
	protected static final boolean LOAD_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isLoad() <em>Load</em>}' attribute.
	 *
	 * @see #isLoad()
	 * @generated
	 * @ordered
	 */
	protected boolean load = LOAD_EDEFAULT;

	/**
	 * @generated
	 */
	protected BasicScenarioIOElementImpl()
	{
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return BasicUnitModelPackage.Literals.SCENARIO_IO_ELEMENT;
	}

	/**
	 * @generated
	 */
	public String getModelID()
	{
		return this.modelID;
	}

	/**
	 * @generated
	 */
	public void setModelID(final String newModelID)
	{
		final String oldModelID = this.modelID;
		this.modelID = newModelID;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.SCENARIO_IO_ELEMENT__MODEL_ID, oldModelID, this.modelID));
	}

	/**
	 * @generated
	 */
	public boolean isLoad()
	{
		return this.load;
	}

	/**
	 * @generated
	 */
	public void setLoad(final boolean newLoad)
	{
		final boolean oldLoad = this.load;
		this.load = newLoad;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.SCENARIO_IO_ELEMENT__LOAD, oldLoad, this.load));
	}

	/**
	 * @generated
	 */
	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.SCENARIO_IO_ELEMENT__MODEL_ID:
			return getModelID();
		case BasicUnitModelPackage.SCENARIO_IO_ELEMENT__LOAD:
			return isLoad();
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
		case BasicUnitModelPackage.SCENARIO_IO_ELEMENT__MODEL_ID:
			setModelID((String) newValue);
			return;
		case BasicUnitModelPackage.SCENARIO_IO_ELEMENT__LOAD:
			setLoad((Boolean) newValue);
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
		case BasicUnitModelPackage.SCENARIO_IO_ELEMENT__MODEL_ID:
			setModelID(MODEL_ID_EDEFAULT);
			return;
		case BasicUnitModelPackage.SCENARIO_IO_ELEMENT__LOAD:
			setLoad(LOAD_EDEFAULT);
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
		case BasicUnitModelPackage.SCENARIO_IO_ELEMENT__MODEL_ID:
			return MODEL_ID_EDEFAULT == null ? this.modelID != null : !MODEL_ID_EDEFAULT.equals(this.modelID);
		case BasicUnitModelPackage.SCENARIO_IO_ELEMENT__LOAD:
			return this.load != LOAD_EDEFAULT;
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
		result.append(" (modelID: ");
		result.append(this.modelID);
		result.append(", load: ");
		result.append(this.load);
		result.append(')');
		return result.toString();
	}

} // BasicScenarioIOElementImpl
