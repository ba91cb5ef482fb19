package scriptor.trans.io.model.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

import scriptor.trans.io.model.BasicParameter;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Parameter</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicParameterImpl#getName <em>Name</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicParameterImpl#getDocumentation <em>Documentation</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicParameterImpl#getTypeName <em>Type Name</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicParameterImpl#getTypeKind <em>Type Kind</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicParameterImpl extends MinimalEObjectImpl.Container implements BasicParameter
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
	 * The default value of the '{@link #getTypeKind() <em>Type Kind</em>}' attribute.
	 *
	 * @see #getTypeKind()
	 * @generated
	 * @ordered
	 */
	protected static final String TYPE_KIND_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTypeKind() <em>Type Kind</em>}' attribute.
	 *
	 * @see #getTypeKind()
	 * @generated
	 * @ordered
	 */
	protected String typeKind = TYPE_KIND_EDEFAULT;

	/**
	 * @generated
	 */
	protected BasicParameterImpl()
	{
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return BasicUnitModelPackage.Literals.PARAMETER;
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
					BasicUnitModelPackage.PARAMETER__NAME, oldName, this.name));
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
					BasicUnitModelPackage.PARAMETER__DOCUMENTATION, oldDocumentation, this.documentation));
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
					BasicUnitModelPackage.PARAMETER__TYPE_NAME, oldTypeName, this.typeName));
	}

	/**
	 * @generated
	 */
	public String getTypeKind()
	{
		return this.typeKind;
	}

	/**
	 * @generated
	 */
	public void setTypeKind(final String newTypeKind)
	{
		final String oldTypeKind = this.typeKind;
		this.typeKind = newTypeKind;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.PARAMETER__TYPE_KIND, oldTypeKind, this.typeKind));
	}

	/**
	 * @generated
	 */
	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.PARAMETER__NAME:
			return getName();
		case BasicUnitModelPackage.PARAMETER__DOCUMENTATION:
			return getDocumentation();
		case BasicUnitModelPackage.PARAMETER__TYPE_NAME:
			return getTypeName();
		case BasicUnitModelPackage.PARAMETER__TYPE_KIND:
			return getTypeKind();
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
		case BasicUnitModelPackage.PARAMETER__NAME:
			setName((String) newValue);
			return;
		case BasicUnitModelPackage.PARAMETER__DOCUMENTATION:
			setDocumentation((String) newValue);
			return;
		case BasicUnitModelPackage.PARAMETER__TYPE_NAME:
			setTypeName((String) newValue);
			return;
		case BasicUnitModelPackage.PARAMETER__TYPE_KIND:
			setTypeKind((String) newValue);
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
		case BasicUnitModelPackage.PARAMETER__NAME:
			setName(NAME_EDEFAULT);
			return;
		case BasicUnitModelPackage.PARAMETER__DOCUMENTATION:
			setDocumentation(DOCUMENTATION_EDEFAULT);
			return;
		case BasicUnitModelPackage.PARAMETER__TYPE_NAME:
			setTypeName(TYPE_NAME_EDEFAULT);
			return;
		case BasicUnitModelPackage.PARAMETER__TYPE_KIND:
			setTypeKind(TYPE_KIND_EDEFAULT);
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
		case BasicUnitModelPackage.PARAMETER__NAME:
			return NAME_EDEFAULT == null ? this.name != null : !NAME_EDEFAULT.equals(this.name);
		case BasicUnitModelPackage.PARAMETER__DOCUMENTATION:
			return DOCUMENTATION_EDEFAULT == null ? this.documentation != null : !DOCUMENTATION_EDEFAULT
					.equals(this.documentation);
		case BasicUnitModelPackage.PARAMETER__TYPE_NAME:
			return TYPE_NAME_EDEFAULT == null ? this.typeName != null : !TYPE_NAME_EDEFAULT.equals(this.typeName);
		case BasicUnitModelPackage.PARAMETER__TYPE_KIND:
			return TYPE_KIND_EDEFAULT == null ? this.typeKind != null : !TYPE_KIND_EDEFAULT.equals(this.typeKind);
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
		result.append(", typeName: ");
		result.append(this.typeName);
		result.append(", typeKind: ");
		result.append(this.typeKind);
		result.append(')');
		return result.toString();
	}

} // BasicParameterImpl
