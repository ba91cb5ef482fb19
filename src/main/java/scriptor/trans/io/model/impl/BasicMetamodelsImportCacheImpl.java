package scriptor.trans.io.model.impl;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;

import scriptor.trans.io.model.BasicMetamodelImportClause;
import scriptor.trans.io.model.BasicMetamodelsImportCache;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Metamodels Import Cache</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{
 *
@link scriptor.trans.io.model.impl.BasicMetamodelsImportCacheImpl#getImportClauses
 * <em>Import Clauses</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicMetamodelsImportCacheImpl extends MinimalEObjectImpl.Container implements BasicMetamodelsImportCache
{
	/**
	 * The cached value of the '{@link #getImportClauses() <em>Import Clauses</em>}'
	 * reference list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getImportClauses()
	 * @generated
	 * @ordered
	 */
	protected EList<BasicMetamodelImportClause> importClauses;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	protected BasicMetamodelsImportCacheImpl()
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
		return BasicUnitModelPackage.Literals.METAMODELS_IMPORT_CACHE;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public EList<BasicMetamodelImportClause> getImportClauses() {
		if (this.importClauses == null)
		{
			this.importClauses = new EObjectResolvingEList<BasicMetamodelImportClause>(BasicMetamodelImportClause.class, this,
					0);
		}
		return this.importClauses;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated NOT
	 */
	public String getCacheJavaQualifiedName(String metaObject) {
		String basicMetaObjectname = metaObject.substring(metaObject.lastIndexOf(".") + 1);
		String javaPackageName = null;
		final int importClauseSuffix = ".*".length();

		for (final BasicMetamodelImportClause clause : getImportClauses()) {
			if (clause.getRelatedMetaobjects().contains(metaObject)) {
				String javaPackageImport = clause.getImportClause();
				// strip the trailing ".*" of the import clause
				javaPackageName = javaPackageImport.substring(0, javaPackageImport.length()
						- importClauseSuffix);
			}
		}
		if (javaPackageName == null) {
			return "JAVATYPE_NOT_FOUND_" + metaObject;
		}
		return javaPackageName + "." + basicMetaObjectname;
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
			return getImportClauses();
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
			getImportClauses().clear();
			getImportClauses().addAll((Collection<? extends BasicMetamodelImportClause>) newValue);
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
			getImportClauses().clear();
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
			return this.importClauses != null && !this.importClauses.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	public Object eInvoke(final int operationID, final EList<?> arguments) throws InvocationTargetException
	{
		switch (operationID)
		{
		case 0:
			return getCacheJavaQualifiedName((String) arguments.get(0));
		}
		return super.eInvoke(operationID, arguments);
	}

} // BasicMetamodelsImportCacheImpl
