package scriptor.trans.io.model.impl;

import java.util.Collection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EDataTypeEList;

import scriptor.trans.io.model.BasicServiceSet;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Service Set</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicServiceSetImpl#getMetaModels <em>Meta Models</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicServiceSetImpl extends BasicProjectUnitImpl implements BasicServiceSet
{
	/**
	 * The cached value of the '{@link #getMetaModels() <em>Meta Models</em>}' attribute list.
	 *
	 * @see #getMetaModels()
	 * @generated
	 * @ordered
	 */
	protected EList<String> metaModels;

	/**
	 * @generated
	 */
	protected BasicServiceSetImpl()
	{
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return BasicUnitModelPackage.Literals.SERVICE_SET;
	}

	/**
	 * @generated
	 */
	public EList<String> getMetaModels()
	{
		if (this.metaModels == null)
		{
			this.metaModels = new EDataTypeEList<String>(String.class, this,
					BasicUnitModelPackage.SERVICE_SET__META_MODELS);
		}
		return this.metaModels;
	}

	/**
	 * @generated
	 */
	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.SERVICE_SET__META_MODELS:
			return getMetaModels();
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
		case BasicUnitModelPackage.SERVICE_SET__META_MODELS:
			getMetaModels().clear();
			getMetaModels().addAll((Collection<? extends String>) newValue);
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
		case BasicUnitModelPackage.SERVICE_SET__META_MODELS:
			getMetaModels().clear();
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
		case BasicUnitModelPackage.SERVICE_SET__META_MODELS:
			return this.metaModels != null && !this.metaModels.isEmpty();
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
		result.append(" (metaModels: ");
		result.append(this.metaModels);
		result.append(')');
		return result.toString();
	}

} // BasicServiceSetImpl
