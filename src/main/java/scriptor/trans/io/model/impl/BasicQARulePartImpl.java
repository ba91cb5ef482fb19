package scriptor.trans.io.model.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

import scriptor.trans.io.model.BasicQARulePart;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>QA Rule Part</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicQARulePartImpl#getKind <em>Kind</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicQARulePartImpl extends BasicServiceProviderImpl implements BasicQARulePart
{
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
	 * @generated
	 */
	protected BasicQARulePartImpl()
	{
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return BasicUnitModelPackage.Literals.QA_RULE_PART;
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
					BasicUnitModelPackage.QA_RULE_PART__KIND, oldKind, this.kind));
	}

	/**
	 * @generated
	 */
	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.QA_RULE_PART__KIND:
			return getKind();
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
		case BasicUnitModelPackage.QA_RULE_PART__KIND:
			setKind((String) newValue);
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
		case BasicUnitModelPackage.QA_RULE_PART__KIND:
			setKind(KIND_EDEFAULT);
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
		case BasicUnitModelPackage.QA_RULE_PART__KIND:
			return KIND_EDEFAULT == null ? this.kind != null : !KIND_EDEFAULT.equals(this.kind);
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
		result.append(" (kind: ");
		result.append(this.kind);
		result.append(')');
		return result.toString();
	}

} // BasicQARulePartImpl
