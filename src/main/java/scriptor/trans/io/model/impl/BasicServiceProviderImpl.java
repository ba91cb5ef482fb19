package scriptor.trans.io.model.impl;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.InternalEList;

import scriptor.trans.io.model.BasicImport;
import scriptor.trans.io.model.BasicService;
import scriptor.trans.io.model.BasicServiceProvider;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Service Provider</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicServiceProviderImpl#getImports <em>Imports</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicServiceProviderImpl#getServices <em>Services</em>}</li>
 * </ul>
 *
 * @generated
 */
public abstract class BasicServiceProviderImpl extends MinimalEObjectImpl.Container implements BasicServiceProvider
{
	/**
	 * The cached value of the '{@link #getImports() <em>Imports</em>}' containment reference list.
	 *
	 * @see #getImports()
	 * @generated
	 * @ordered
	 */
	protected EList<BasicImport> imports;

	/**
	 * The cached value of the '{@link #getServices() <em>Services</em>}' containment reference list.
	 *
	 * @see #getServices()
	 * @generated
	 * @ordered
	 */
	protected EList<BasicService> services;

	/**
	 * @generated
	 */
	protected BasicServiceProviderImpl()
	{
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return BasicUnitModelPackage.Literals.SERVICE_PROVIDER;
	}

	/**
	 * @generated
	 */
	public EList<BasicImport> getImports()
	{
		if (this.imports == null)
		{
			this.imports = new EObjectContainmentEList<BasicImport>(BasicImport.class, this,
					BasicUnitModelPackage.SERVICE_PROVIDER__IMPORTS);
		}
		return this.imports;
	}

	/**
	 * @generated
	 */
	public EList<BasicService> getServices()
	{
		if (this.services == null)
		{
			this.services = new EObjectContainmentWithInverseEList<BasicService>(BasicService.class, this,
					BasicUnitModelPackage.SERVICE_PROVIDER__SERVICES, BasicUnitModelPackage.SERVICE__PROVIDER);
		}
		return this.services;
	}

	/**
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	@Override
	public NotificationChain eInverseAdd(final InternalEObject otherEnd, final int featureID, final NotificationChain msgs)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.SERVICE_PROVIDER__SERVICES:
			return ((InternalEList<InternalEObject>) (InternalEList<?>) getServices()).basicAdd(otherEnd, msgs);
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
		case BasicUnitModelPackage.SERVICE_PROVIDER__IMPORTS:
			return ((InternalEList<?>) getImports()).basicRemove(otherEnd, msgs);
		case BasicUnitModelPackage.SERVICE_PROVIDER__SERVICES:
			return ((InternalEList<?>) getServices()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * @generated
	 */
	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.SERVICE_PROVIDER__IMPORTS:
			return getImports();
		case BasicUnitModelPackage.SERVICE_PROVIDER__SERVICES:
			return getServices();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(final int featureID, final Object newValue)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.SERVICE_PROVIDER__IMPORTS:
			getImports().clear();
			getImports().addAll((Collection<? extends BasicImport>) newValue);
			return;
		case BasicUnitModelPackage.SERVICE_PROVIDER__SERVICES:
			getServices().clear();
			getServices().addAll((Collection<? extends BasicService>) newValue);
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
		case BasicUnitModelPackage.SERVICE_PROVIDER__IMPORTS:
			getImports().clear();
			return;
		case BasicUnitModelPackage.SERVICE_PROVIDER__SERVICES:
			getServices().clear();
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
		case BasicUnitModelPackage.SERVICE_PROVIDER__IMPORTS:
			return this.imports != null && !this.imports.isEmpty();
		case BasicUnitModelPackage.SERVICE_PROVIDER__SERVICES:
			return this.services != null && !this.services.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} // BasicServiceProviderImpl
