package scriptor.trans.io.model.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

import scriptor.trans.io.model.BasicImport;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Import</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicImportImpl#getName <em>Name</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicImportImpl#getDocumentation <em>Documentation</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicImportImpl extends MinimalEObjectImpl.Container implements BasicImport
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
	 * @generated
	 */
	protected BasicImportImpl()
	{
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return BasicUnitModelPackage.Literals.IMPORT;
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
					BasicUnitModelPackage.IMPORT__NAME, oldName, this.name));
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
					BasicUnitModelPackage.IMPORT__DOCUMENTATION, oldDocumentation, this.documentation));
	}

	/**
	 * @generated
	 */
	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.IMPORT__NAME:
			return getName();
		case BasicUnitModelPackage.IMPORT__DOCUMENTATION:
			return getDocumentation();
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
		case BasicUnitModelPackage.IMPORT__NAME:
			setName((String) newValue);
			return;
		case BasicUnitModelPackage.IMPORT__DOCUMENTATION:
			setDocumentation((String) newValue);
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
		case BasicUnitModelPackage.IMPORT__NAME:
			setName(NAME_EDEFAULT);
			return;
		case BasicUnitModelPackage.IMPORT__DOCUMENTATION:
			setDocumentation(DOCUMENTATION_EDEFAULT);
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
		case BasicUnitModelPackage.IMPORT__NAME:
			return NAME_EDEFAULT == null ? this.name != null : !NAME_EDEFAULT.equals(this.name);
		case BasicUnitModelPackage.IMPORT__DOCUMENTATION:
			return DOCUMENTATION_EDEFAULT == null ? this.documentation != null : !DOCUMENTATION_EDEFAULT
					.equals(this.documentation);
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
		result.append(')');
		return result.toString();
	}

} // BasicImportImpl
