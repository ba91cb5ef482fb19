package scriptor.trans.io.model.impl;

import com.mia.resource.VisibilityKind;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

import scriptor.trans.io.model.BasicUnitModelPackage;
import scriptor.trans.io.model.BasicVariable;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Variable</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicVariableImpl#getName <em>Name</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicVariableImpl#getKind <em>Kind</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicVariableImpl#getTypeName <em>Type Name</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicVariableImpl#getVisibility <em>Visibility</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicVariableImpl extends MinimalEObjectImpl.Container implements BasicVariable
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
	 * The default value of the '{@link #getKind() <em>Kind</em>}' attribute.
	 *
	 * @see #getKind()
	 * @generated
	 * @ordered
	 */
	protected static final String KIND_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getKind() <em>Kind</em>}' attribute.
	 *
	 * @see #getKind()
	 * @generated
	 * @ordered
	 */
	protected String kind = KIND_EDEFAULT;

	/**
	 * The default value of the '{@link #getTypeName() <em>Type Name</em>}' attribute.
	 *
	 * @see #getTypeName()
	 * @generated
	 * @ordered
	 */
	protected static final String TYPE_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTypeName() <em>Type Name</em>}' attribute.
	 *
	 * @see #getTypeName()
	 * @generated
	 * @ordered
	 */
	protected String typeName = TYPE_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getVisibility() <em>Visibility</em>}' attribute (the
	 * package's default literal "PUBLIC").
	 *
	 * @see #getVisibility()
	 * @generated NOT
	 * @ordered
	 */
	protected static final VisibilityKind VISIBILITY_EDEFAULT = VisibilityKind.PUBLIC;

	/**
	 * The cached value of the '{@link #getVisibility() <em>Visibility</em>}' attribute.
	 *
	 * @see #getVisibility()
	 * @generated
	 * @ordered
	 */
	protected VisibilityKind visibility = VISIBILITY_EDEFAULT;

	/**
	 * @generated
	 */
	protected BasicVariableImpl()
	{
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return BasicUnitModelPackage.Literals.VARIABLE;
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
					BasicUnitModelPackage.VARIABLE__NAME, oldName, this.name));
	}

	/**
	 * @generated
	 */
	public String getKind()
	{
		return this.kind;
	}

	/**
	 * @generated
	 */
	public void setKind(final String newKind)
	{
		final String oldKind = this.kind;
		this.kind = newKind;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.VARIABLE__KIND, oldKind, this.kind));
	}

	/**
	 * @generated
	 */
	public String getTypeName()
	{
		return this.typeName;
	}

	/**
	 * @generated
	 */
	public void setTypeName(final String newTypeName)
	{
		final String oldTypeName = this.typeName;
		this.typeName = newTypeName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.VARIABLE__TYPE_NAME, oldTypeName, this.typeName));
	}

	/**
	 * @generated
	 */
	public VisibilityKind getVisibility()
	{
		return this.visibility;
	}

	/**
	 * @generated
	 */
	public void setVisibility(final VisibilityKind newVisibility)
	{
		final VisibilityKind oldVisibility = this.visibility;
		this.visibility = newVisibility;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.VARIABLE__VISIBILITY, oldVisibility, this.visibility));
	}

	/**
	 * @generated
	 */
	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.VARIABLE__NAME:
			return getName();
		case BasicUnitModelPackage.VARIABLE__KIND:
			return getKind();
		case BasicUnitModelPackage.VARIABLE__TYPE_NAME:
			return getTypeName();
		case BasicUnitModelPackage.VARIABLE__VISIBILITY:
			return getVisibility();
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
		case BasicUnitModelPackage.VARIABLE__NAME:
			setName((String) newValue);
			return;
		case BasicUnitModelPackage.VARIABLE__KIND:
			setKind((String) newValue);
			return;
		case BasicUnitModelPackage.VARIABLE__TYPE_NAME:
			setTypeName((String) newValue);
			return;
		case BasicUnitModelPackage.VARIABLE__VISIBILITY:
			setVisibility((VisibilityKind) newValue);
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
		case BasicUnitModelPackage.VARIABLE__NAME:
			setName(NAME_EDEFAULT);
			return;
		case BasicUnitModelPackage.VARIABLE__KIND:
			setKind(KIND_EDEFAULT);
			return;
		case BasicUnitModelPackage.VARIABLE__TYPE_NAME:
			setTypeName(TYPE_NAME_EDEFAULT);
			return;
		case BasicUnitModelPackage.VARIABLE__VISIBILITY:
			setVisibility(VISIBILITY_EDEFAULT);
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
		case BasicUnitModelPackage.VARIABLE__NAME:
			return NAME_EDEFAULT == null ? this.name != null : !NAME_EDEFAULT.equals(this.name);
		case BasicUnitModelPackage.VARIABLE__KIND:
			return KIND_EDEFAULT == null ? this.kind != null : !KIND_EDEFAULT.equals(this.kind);
		case BasicUnitModelPackage.VARIABLE__TYPE_NAME:
			return TYPE_NAME_EDEFAULT == null ? this.typeName != null : !TYPE_NAME_EDEFAULT.equals(this.typeName);
		case BasicUnitModelPackage.VARIABLE__VISIBILITY:
			return VISIBILITY_EDEFAULT == null ? this.visibility != null : !VISIBILITY_EDEFAULT
					.equals(this.visibility);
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
		result.append(", kind: ");
		result.append(this.kind);
		result.append(", typeName: ");
		result.append(this.typeName);
		result.append(", visibility: ");
		result.append(this.visibility);
		result.append(')');
		return result.toString();
	}

} // BasicVariableImpl
