package scriptor.trans.io.model.impl;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

import scriptor.trans.io.model.BasicMetamodelImportClause;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Metamodel Import Clause</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicMetamodelImportClauseImpl#getImportClause
 * <em>Import Clause</em>}</li>
 * <li>{
 *
@link scriptor.trans.io.model.impl.BasicMetamodelImportClauseImpl#getRelatedMetaobjects
 * <em>Related Metaobjects</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicMetamodelImportClauseImpl extends MinimalEObjectImpl.Container implements BasicMetamodelImportClause
{
	/**
	 * The default value of the '{@link #getImportClause() <em>Import Clause</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getImportClause()
	 * @generated
	 * @ordered
	 */
	protected static final String IMPORT_CLAUSE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getImportClause() <em>Import Clause</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getImportClause()
	 * @generated
	 * @ordered
	 */
	protected String importClause = IMPORT_CLAUSE_EDEFAULT;

	/**
	 * The cached value of the '{@link #getRelatedMetaobjects() <em>Related Metaobjects</em>}'
	 * attribute list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getRelatedMetaobjects()
	 * @generated
	 * @ordered
	 */
	protected EList<String> relatedMetaobjects;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	protected BasicMetamodelImportClauseImpl()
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
		return BasicUnitModelPackage.Literals.METAMODEL_IMPORT_CLAUSE;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public String getImportClause()
	{
		return this.importClause;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public void setImportClause(final String newImportClause)
	{
		final String oldImportClause = this.importClause;
		this.importClause = newImportClause;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					0, oldImportClause,
					this.importClause));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public EList<String> getRelatedMetaobjects() {
		if (this.relatedMetaobjects == null)
		{
			this.relatedMetaobjects = new EDataTypeUniqueEList<String>(String.class, this,
					1);
		}
		return this.relatedMetaobjects;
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
			return getImportClause();
		case 1:
			return getRelatedMetaobjects();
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
			setImportClause((String) newValue);
			return;
		case 1:
			getRelatedMetaobjects().clear();
			getRelatedMetaobjects().addAll((Collection<? extends String>) newValue);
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
			setImportClause(IMPORT_CLAUSE_EDEFAULT);
			return;
		case 1:
			getRelatedMetaobjects().clear();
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
			return IMPORT_CLAUSE_EDEFAULT == null ? this.importClause != null : !IMPORT_CLAUSE_EDEFAULT
					.equals(this.importClause);
		case 1:
			return this.relatedMetaobjects != null && !this.relatedMetaobjects.isEmpty();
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
		result.append(" (importClause: ");
		result.append(this.importClause);
		result.append(", relatedMetaobjects: ");
		result.append(this.relatedMetaobjects);
		result.append(')');
		return result.toString();
	}

} // BasicMetamodelImportClauseImpl
