package scriptor.trans.io.model.impl;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

import scriptor.trans.io.model.BasicModelDeclaration;
import scriptor.trans.io.model.BasicModelDeclarationUnit;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Model Declaration Unit</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{
 *
@link scriptor.trans.io.model.impl.BasicModelDeclarationUnitImpl#getModelDeclarations
 * <em>Model Declarations</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicModelDeclarationUnitImpl extends BasicProjectUnitImpl implements
		BasicModelDeclarationUnit
{
	/**
	 * The cached value of the '{@link #getModelDeclarations() <em>Model Declarations</em>}'
	 * containment reference list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getModelDeclarations()
	 * @generated
	 * @ordered
	 */
	protected EList<BasicModelDeclaration> modelDeclarations;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	protected BasicModelDeclarationUnitImpl()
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
		return BasicUnitModelPackage.Literals.MODEL_DECLARATION_UNIT;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public EList<BasicModelDeclaration> getModelDeclarations() {
		if (this.modelDeclarations == null)
		{
			this.modelDeclarations = new EObjectContainmentEList<BasicModelDeclaration>(BasicModelDeclaration.class, this,
					8);
		}
		return this.modelDeclarations;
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
		case 8:
			return ((InternalEList<?>) getModelDeclarations()).basicRemove(otherEnd, msgs);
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
		case 8:
			return getModelDeclarations();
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
		case 8:
			getModelDeclarations().clear();
			getModelDeclarations().addAll((Collection<? extends BasicModelDeclaration>) newValue);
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
		case 8:
			getModelDeclarations().clear();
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
		case 8:
			return this.modelDeclarations != null && !this.modelDeclarations.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} // BasicModelDeclarationUnitImpl
