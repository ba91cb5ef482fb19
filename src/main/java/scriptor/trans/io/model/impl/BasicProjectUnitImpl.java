package scriptor.trans.io.model.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

import scriptor.trans.io.model.BasicItem;
import scriptor.trans.io.model.BasicMetamodelsImportCache;
import scriptor.trans.io.model.BasicProjectUnit;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Project Unit</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicProjectUnitImpl#getName <em>Name</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicProjectUnitImpl#getDocumentation
 * <em>Documentation</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicProjectUnitImpl#getVersion <em>Version</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicProjectUnitImpl#getLockID <em>Lock ID</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicProjectUnitImpl#getCount <em>Count</em>}</li>
 * <li>{
 *
@link scriptor.trans.io.model.impl.BasicProjectUnitImpl#getCacheImportsToMetaObjectNamesMap
 * <em>Cache Imports To Meta Object Names Map</em>}</li>
 * </ul>
 *
 * @generated
 */
public abstract class BasicProjectUnitImpl extends BasicServiceProviderImpl implements BasicProjectUnit
{
	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 *
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 *
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getDocumentation() <em>Documentation</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getDocumentation()
	 * @generated
	 * @ordered
	 */
	protected static final String DOCUMENTATION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDocumentation() <em>Documentation</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getDocumentation()
	 * @generated
	 * @ordered
	 */
	protected String documentation = DOCUMENTATION_EDEFAULT;

	/**
	 * The default value of the '{@link #getVersion() <em>Version</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getVersion()
	 * @generated
	 * @ordered
	 */
	protected static final int VERSION_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getVersion() <em>Version</em>}' attribute. <!-- begin-user-doc
	 * --> <!-- end-user-doc -->
	 *
	 * @see #getVersion()
	 * @generated
	 * @ordered
	 */
	protected int version = VERSION_EDEFAULT;

	/**
	 * The default value of the '{@link #getLockID() <em>Lock ID</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getLockID()
	 * @generated
	 * @ordered
	 */
	protected static final String LOCK_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLockID() <em>Lock ID</em>}' attribute. <!-- begin-user-doc
	 * --> <!-- end-user-doc -->
	 *
	 * @see #getLockID()
	 * @generated
	 * @ordered
	 */
	protected String lockID = LOCK_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getCount() <em>Count</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getCount()
	 * @generated
	 * @ordered
	 */
	protected static final int COUNT_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getCount() <em>Count</em>}' attribute. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 *
	 * @see #getCount()
	 * @generated
	 * @ordered
	 */
	protected int count = COUNT_EDEFAULT;

	/**
	 * The cached value of the '{@link #getCacheImportsToMetaObjectNamesMap()
	 * <em>Cache Imports To Meta Object Names Map</em>}' reference. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 *
	 * @see #getCacheImportsToMetaObjectNamesMap()
	 * @generated
	 * @ordered
	 */
	protected BasicMetamodelsImportCache cacheImportsToMetaObjectNamesMap;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	protected BasicProjectUnitImpl()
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
		return BasicUnitModelPackage.Literals.PROJECT_UNIT;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public void setName(final String newName)
	{
		final String oldName = this.name;
		this.name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					2, oldName, this.name));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public String getDocumentation()
	{
		return this.documentation;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public void setDocumentation(final String newDocumentation)
	{
		final String oldDocumentation = this.documentation;
		this.documentation = newDocumentation;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					3, oldDocumentation,
					this.documentation));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public int getVersion()
	{
		return this.version;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public void setVersion(final int newVersion)
	{
		final int oldVersion = this.version;
		this.version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					4, oldVersion, this.version));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public String getLockID()
	{
		return this.lockID;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public void setLockID(final String newLockID)
	{
		final String oldLockID = this.lockID;
		this.lockID = newLockID;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					5, oldLockID, this.lockID));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public int getCount()
	{
		return this.count;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public void setCount(final int newCount)
	{
		final int oldCount = this.count;
		this.count = newCount;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					6, oldCount, this.count));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public BasicMetamodelsImportCache getCacheImportsToMetaObjectNamesMap() {
		if (this.cacheImportsToMetaObjectNamesMap != null && this.cacheImportsToMetaObjectNamesMap.eIsProxy())
		{
			final InternalEObject oldCacheImportsToMetaObjectNamesMap = (InternalEObject) this.cacheImportsToMetaObjectNamesMap;
			this.cacheImportsToMetaObjectNamesMap = (BasicMetamodelsImportCache) eResolveProxy(oldCacheImportsToMetaObjectNamesMap);
			if (this.cacheImportsToMetaObjectNamesMap != oldCacheImportsToMetaObjectNamesMap)
			{
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE,
							7, oldCacheImportsToMetaObjectNamesMap,
							this.cacheImportsToMetaObjectNamesMap));
			}
		}
		return this.cacheImportsToMetaObjectNamesMap;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public BasicMetamodelsImportCache basicGetCacheImportsToMetaObjectNamesMap()
	{
		return this.cacheImportsToMetaObjectNamesMap;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public void setCacheImportsToMetaObjectNamesMap(final BasicMetamodelsImportCache newCacheImportsToMetaObjectNamesMap)
	{
		final BasicMetamodelsImportCache oldCacheImportsToMetaObjectNamesMap = this.cacheImportsToMetaObjectNamesMap;
		this.cacheImportsToMetaObjectNamesMap = newCacheImportsToMetaObjectNamesMap;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					7, oldCacheImportsToMetaObjectNamesMap,
					this.cacheImportsToMetaObjectNamesMap));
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
		case 2:
			return getName();
		case 3:
			return getDocumentation();
		case 4:
			return getVersion();
		case 5:
			return getLockID();
		case 6:
			return getCount();
		case 7:
			if (resolve)
				return getCacheImportsToMetaObjectNamesMap();
			return basicGetCacheImportsToMetaObjectNamesMap();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	public void eSet(final int featureID, final Object newValue)
	{
		switch (featureID)
		{
		case 2:
			setName((String) newValue);
			return;
		case 3:
			setDocumentation((String) newValue);
			return;
		case 4:
			setVersion((Integer) newValue);
			return;
		case 5:
			setLockID((String) newValue);
			return;
		case 6:
			setCount((Integer) newValue);
			return;
		case 7:
			setCacheImportsToMetaObjectNamesMap((BasicMetamodelsImportCache) newValue);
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
		case 2:
			setName(NAME_EDEFAULT);
			return;
		case 3:
			setDocumentation(DOCUMENTATION_EDEFAULT);
			return;
		case 4:
			setVersion(VERSION_EDEFAULT);
			return;
		case 5:
			setLockID(LOCK_ID_EDEFAULT);
			return;
		case 6:
			setCount(COUNT_EDEFAULT);
			return;
		case 7:
			setCacheImportsToMetaObjectNamesMap((BasicMetamodelsImportCache) null);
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
		case 2:
			return NAME_EDEFAULT == null ? this.name != null : !NAME_EDEFAULT.equals(this.name);
		case 3:
			return DOCUMENTATION_EDEFAULT == null ? this.documentation != null : !DOCUMENTATION_EDEFAULT
					.equals(this.documentation);
		case 4:
			return this.version != VERSION_EDEFAULT;
		case 5:
			return LOCK_ID_EDEFAULT == null ? this.lockID != null : !LOCK_ID_EDEFAULT
					.equals(this.lockID);
		case 6:
			return this.count != COUNT_EDEFAULT;
		case 7:
			return this.cacheImportsToMetaObjectNamesMap != null;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	public int eBaseStructuralFeatureID(final int derivedFeatureID, final Class<?> baseClass)
	{
		if (baseClass == BasicItem.class)
		{
			switch (derivedFeatureID)
			{
			case 2:
				return 0;
			case 3:
				return 1;
			default:
				return -1;
			}
		}
		return super.eBaseStructuralFeatureID(derivedFeatureID, baseClass);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	public int eDerivedStructuralFeatureID(final int baseFeatureID, final Class<?> baseClass)
	{
		if (baseClass == BasicItem.class)
		{
			switch (baseFeatureID)
			{
			case 0:
				return 2;
			case 1:
				return 3;
			default:
				return -1;
			}
		}
		return super.eDerivedStructuralFeatureID(baseFeatureID, baseClass);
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
		result.append(" (name: ");
		result.append(this.name);
		result.append(", documentation: ");
		result.append(this.documentation);
		result.append(", version: ");
		result.append(this.version);
		result.append(", lockID: ");
		result.append(this.lockID);
		result.append(", count: ");
		result.append(this.count);
		result.append(')');
		return result.toString();
	}

} // BasicProjectUnitImpl
