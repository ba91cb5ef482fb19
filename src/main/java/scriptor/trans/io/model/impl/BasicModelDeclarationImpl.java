package scriptor.trans.io.model.impl;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

import scriptor.trans.common.DirectionKind;
import scriptor.trans.io.model.BasicModelDeclaration;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Model Declaration</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{
 *
@link scriptor.trans.io.model.impl.BasicModelDeclarationImpl#getMetaModel <em>Meta Model</em>}
 * </li>
 * <li>{@link scriptor.trans.io.model.impl.BasicModelDeclarationImpl#getModelID <em>Model ID</em>}
 * </li>
 * <li>{@link scriptor.trans.io.model.impl.BasicModelDeclarationImpl#getDirection <em>Direction</em>}
 * </li>
 * <li>{
 *
@link scriptor.trans.io.model.impl.BasicModelDeclarationImpl#getInternalModelDeclarations <em>
 * Internal Model Declarations</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicModelDeclarationImpl extends MinimalEObjectImpl.Container implements BasicModelDeclaration
{
	/**
	 * The default value of the '{@link #getMetaModel() <em>Meta Model</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getMetaModel()
	 * @generated
	 * @ordered
	 */
	protected static final String META_MODEL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMetaModel() <em>Meta Model</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getMetaModel()
	 * @generated
	 * @ordered
	 */
	protected String metaModel = META_MODEL_EDEFAULT;

	/**
	 * The default value of the '{@link #getModelID() <em>Model ID</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getModelID()
	 * @generated
	 * @ordered
	 */
	protected static final String MODEL_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getModelID() <em>Model ID</em>}' attribute. <!-- begin-user-doc
	 * --> <!-- end-user-doc -->
	 *
	 * @see #getModelID()
	 * @generated
	 * @ordered
	 */
	protected String modelID = MODEL_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getDirection() <em>Direction</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getDirection()
	 * @generated
	 * @ordered
	 */
	protected static final DirectionKind DIRECTION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDirection() <em>Direction</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getDirection()
	 * @generated
	 * @ordered
	 */
	protected DirectionKind direction = DIRECTION_EDEFAULT;

	/**
	 * The cached value of the '{@link #getInternalModelDeclarations()
	 * <em>Internal Model Declarations</em>}' containment reference list. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 *
	 * @see #getInternalModelDeclarations()
	 * @generated
	 * @ordered
	 */
	protected EList<BasicModelDeclaration> internalModelDeclarations;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	protected BasicModelDeclarationImpl()
	{
		super();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return BasicUnitModelPackage.Literals.MODEL_DECLARATION;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public String getMetaModel()
	{
		return this.metaModel;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public void setMetaModel(final String newMetaModel)
	{
		final String oldMetaModel = this.metaModel;
		this.metaModel = newMetaModel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					0, oldMetaModel, this.metaModel));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public String getModelID()
	{
		return this.modelID;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public void setModelID(final String newModelID)
	{
		final String oldModelID = this.modelID;
		this.modelID = newModelID;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					1, oldModelID, this.modelID));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public DirectionKind getDirection()
	{
		return this.direction;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public void setDirection(final DirectionKind newDirection)
	{
		final DirectionKind oldDirection = this.direction;
		this.direction = newDirection == null ? DIRECTION_EDEFAULT : newDirection;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					2, oldDirection, this.direction));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public EList<BasicModelDeclaration> getInternalModelDeclarations() {
		if (this.internalModelDeclarations == null)
		{
			this.internalModelDeclarations = new EObjectContainmentEList<BasicModelDeclaration>(BasicModelDeclaration.class, this,
					3);
		}
		return this.internalModelDeclarations;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(final InternalEObject otherEnd, final int featureID, final NotificationChain msgs)
	{
		switch (featureID)
		{
		case 3:
			return ((InternalEList<?>) getInternalModelDeclarations()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType)
	{
		switch (featureID)
		{
		case 0:
			return getMetaModel();
		case 1:
			return getModelID();
		case 2:
			return getDirection();
		case 3:
			return getInternalModelDeclarations();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(final int featureID, final Object newValue)
	{
		switch (featureID)
		{
		case 0:
			setMetaModel((String) newValue);
			return;
		case 1:
			setModelID((String) newValue);
			return;
		case 2:
			setDirection((DirectionKind) newValue);
			return;
		case 3:
			getInternalModelDeclarations().clear();
			getInternalModelDeclarations().addAll((Collection<? extends BasicModelDeclaration>) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	public void eUnset(final int featureID)
	{
		switch (featureID)
		{
		case 0:
			setMetaModel(META_MODEL_EDEFAULT);
			return;
		case 1:
			setModelID(MODEL_ID_EDEFAULT);
			return;
		case 2:
			setDirection(DIRECTION_EDEFAULT);
			return;
		case 3:
			getInternalModelDeclarations().clear();
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	public boolean eIsSet(final int featureID)
	{
		switch (featureID)
		{
		case 0:
			return META_MODEL_EDEFAULT == null ? this.metaModel != null : !META_MODEL_EDEFAULT
					.equals(this.metaModel);
		case 1:
			return MODEL_ID_EDEFAULT == null ? this.modelID != null : !MODEL_ID_EDEFAULT
					.equals(this.modelID);
		case 2:
			return DIRECTION_EDEFAULT == null ? this.direction != null : !DIRECTION_EDEFAULT
					.equals(this.direction);
		case 3:
			return this.internalModelDeclarations != null && !this.internalModelDeclarations.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	public String toString()
	{
		if (eIsProxy())
			return super.toString();

		final StringBuffer result = new StringBuffer(super.toString());
		result.append(" (metaModel: ");
		result.append(this.metaModel);
		result.append(", modelID: ");
		result.append(this.modelID);
		result.append(", direction: ");
		result.append(this.direction);
		result.append(')');
		return result.toString();
	}

} // BasicModelDeclarationImpl
