package scriptor.trans.io.model.impl;

import com.mia.resource.VisibilityKind;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

import scriptor.trans.io.model.BasicParameter;
import scriptor.trans.io.model.BasicService;
import scriptor.trans.io.model.BasicServiceProvider;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Service</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicServiceImpl#getName <em>Name</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicServiceImpl#getDocumentation <em>Documentation</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicServiceImpl#getBody <em>Body</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicServiceImpl#getReturnTypeKind <em>Return Type Kind</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicServiceImpl#getReturnTypeName <em>Return Type Name</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicServiceImpl#getVisibility <em>Visibility</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicServiceImpl#getParameters <em>Parameters</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicServiceImpl#getProvider <em>Provider</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicServiceImpl#isEnabled <em>Enabled</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicServiceImpl#getKind <em>Kind</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicServiceImpl extends MinimalEObjectImpl.Container implements BasicService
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
	 * The default value of the '{@link #getBody() <em>Body</em>}' attribute.
	 *
	 * @see #getBody()
	 * @generated
	 * @ordered
	 */
	protected static final String BODY_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBody() <em>Body</em>}' attribute.
	 *
	 * @see #getBody()
	 * @generated
	 * @ordered
	 */
	protected String body = BODY_EDEFAULT;

	/**
	 * The default value of the '{@link #getReturnTypeKind() <em>ReturnTypeKind</em>}' attribute.
	 *
	 * @see #getReturnTypeKind()
	 * @generated
	 * @ordered
	 */
	protected static final String RETURN_TYPE_KIND_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getReturnTypeKind() <em>ReturnTypeKind</em>}' attribute.
	 *
	 * @see #getReturnTypeKind()
	 * @generated
	 * @ordered
	 */
	protected String returnTypeKind = RETURN_TYPE_KIND_EDEFAULT;

	/**
	 * The default value of the '{@link #getReturnTypeName() <em>ReturnTypeName</em>}' attribute.
	 *
	 * @see #getReturnTypeName()
	 * @generated
	 * @ordered
	 */
	protected static final String RETURN_TYPE_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getReturnTypeName() <em>ReturnTypeName</em>}' attribute.
	 *
	 * @see #getReturnTypeName()
	 * @generated
	 * @ordered
	 */
	protected String returnTypeName = RETURN_TYPE_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getVisibility() <em>Visibility</em>}' attribute (the package's
	 * default literal "PUBLIC").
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
	 * The cached value of the '{@link #getParameters() <em>Parameters</em>}' containment reference list.
	 *
	 * @see #getParameters()
	 * @generated
	 * @ordered
	 */
	protected EList<BasicParameter> parameters;

	/**
	 * The default value of the '{@link #isEnabled() <em>Enabled</em>}' attribute (services start
	 * enabled).
	 *
	 * @see #isEnabled()
	 * @generated
	 * @ordered
	 */
	protected static final boolean ENABLED_EDEFAULT = true;

	/**
	 * The cached value of the '{@link #isEnabled() <em>Enabled</em>}' attribute.
	 *
	 * @see #isEnabled()
	 * @generated
	 * @ordered
	 */
	protected boolean enabled = ENABLED_EDEFAULT;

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
	protected BasicServiceImpl()
	{
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return BasicUnitModelPackage.Literals.SERVICE;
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
					BasicUnitModelPackage.SERVICE__NAME, oldName, this.name));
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
					BasicUnitModelPackage.SERVICE__DOCUMENTATION, oldDocumentation, this.documentation));
	}

	/**
	 * @generated
	 */
	public String getBody()
	{
		return this.body;
	}

	/**
	 * @generated
	 */
	public void setBody(final String newBody)
	{
		final String oldBody = this.body;
		this.body = newBody;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.SERVICE__BODY, oldBody, this.body));
	}

	/**
	 * @generated
	 */
	public String getReturnTypeKind()
	{
		return this.returnTypeKind;
	}

	/**
	 * @generated
	 */
	public void setReturnTypeKind(final String newReturnTypeKind)
	{
		final String oldReturnTypeKind = this.returnTypeKind;
		this.returnTypeKind = newReturnTypeKind;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.SERVICE__RETURN_TYPE_KIND, oldReturnTypeKind, this.returnTypeKind));
	}

	/**
	 * @generated
	 */
	public String getReturnTypeName()
	{
		return this.returnTypeName;
	}

	/**
	 * @generated
	 */
	public void setReturnTypeName(final String newReturnTypeName)
	{
		final String oldReturnTypeName = this.returnTypeName;
		this.returnTypeName = newReturnTypeName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.SERVICE__RETURN_TYPE_NAME, oldReturnTypeName, this.returnTypeName));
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
					BasicUnitModelPackage.SERVICE__VISIBILITY, oldVisibility, this.visibility));
	}

	/**
	 * @generated
	 */
	public EList<BasicParameter> getParameters()
	{
		if (this.parameters == null)
		{
			this.parameters = new EObjectContainmentEList<BasicParameter>(BasicParameter.class, this,
					BasicUnitModelPackage.SERVICE__PARAMETERS);
		}
		return this.parameters;
	}

	/**
	 * @generated
	 */
	public BasicServiceProvider getProvider()
	{
		if (eContainerFeatureID() != BasicUnitModelPackage.SERVICE__PROVIDER)
			return null;
		return (BasicServiceProvider) eInternalContainer();
	}

	/**
	 * @generated
	 */
	public NotificationChain basicSetProvider(final BasicServiceProvider newProvider, NotificationChain msgs)
	{
		msgs = eBasicSetContainer((InternalEObject) newProvider, BasicUnitModelPackage.SERVICE__PROVIDER, msgs);
		return msgs;
	}

	/**
	 * @generated
	 */
	public void setProvider(final BasicServiceProvider newProvider)
	{
		if (newProvider != eInternalContainer()
				|| (eContainerFeatureID() != BasicUnitModelPackage.SERVICE__PROVIDER && newProvider != null))
		{
			if (EcoreUtil.isAncestor(this, newProvider))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newProvider != null)
				msgs = ((InternalEObject) newProvider).eInverseAdd(this,
						BasicUnitModelPackage.SERVICE_PROVIDER__SERVICES, BasicServiceProvider.class, msgs);
			msgs = basicSetProvider(newProvider, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.SERVICE__PROVIDER, newProvider, newProvider));
	}

	/**
	 * @generated
	 */
	public boolean isEnabled()
	{
		return this.enabled;
	}

	/**
	 * @generated
	 */
	public void setEnabled(final boolean newEnabled)
	{
		final boolean oldEnabled = this.enabled;
		this.enabled = newEnabled;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.SERVICE__ENABLED, oldEnabled, this.enabled));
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
					BasicUnitModelPackage.SERVICE__KIND, oldKind, this.kind));
	}

	/**
	 * @generated
	 */
	@Override
	public NotificationChain eInverseAdd(final InternalEObject otherEnd, final int featureID, NotificationChain msgs)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.SERVICE__PROVIDER:
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			return basicSetProvider((BasicServiceProvider) otherEnd, msgs);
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
		case BasicUnitModelPackage.SERVICE__PARAMETERS:
			return ((InternalEList<?>) getParameters()).basicRemove(otherEnd, msgs);
		case BasicUnitModelPackage.SERVICE__PROVIDER:
			return basicSetProvider(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * @generated
	 */
	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(final NotificationChain msgs)
	{
		switch (eContainerFeatureID())
		{
		case BasicUnitModelPackage.SERVICE__PROVIDER:
			return eInternalContainer().eInverseRemove(this, BasicUnitModelPackage.SERVICE_PROVIDER__SERVICES,
					BasicServiceProvider.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	/**
	 * @generated
	 */
	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.SERVICE__NAME:
			return getName();
		case BasicUnitModelPackage.SERVICE__DOCUMENTATION:
			return getDocumentation();
		case BasicUnitModelPackage.SERVICE__BODY:
			return getBody();
		case BasicUnitModelPackage.SERVICE__RETURN_TYPE_KIND:
			return getReturnTypeKind();
		case BasicUnitModelPackage.SERVICE__RETURN_TYPE_NAME:
			return getReturnTypeName();
		case BasicUnitModelPackage.SERVICE__VISIBILITY:
			return getVisibility();
		case BasicUnitModelPackage.SERVICE__PARAMETERS:
			return getParameters();
		case BasicUnitModelPackage.SERVICE__PROVIDER:
			return getProvider();
		case BasicUnitModelPackage.SERVICE__ENABLED:
			return isEnabled();
		case BasicUnitModelPackage.SERVICE__KIND:
			return getKind();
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
		case BasicUnitModelPackage.SERVICE__NAME:
			setName((String) newValue);
			return;
		case BasicUnitModelPackage.SERVICE__DOCUMENTATION:
			setDocumentation((String) newValue);
			return;
		case BasicUnitModelPackage.SERVICE__BODY:
			setBody((String) newValue);
			return;
		case BasicUnitModelPackage.SERVICE__RETURN_TYPE_KIND:
			setReturnTypeKind((String) newValue);
			return;
		case BasicUnitModelPackage.SERVICE__RETURN_TYPE_NAME:
			setReturnTypeName((String) newValue);
			return;
		case BasicUnitModelPackage.SERVICE__VISIBILITY:
			setVisibility((VisibilityKind) newValue);
			return;
		case BasicUnitModelPackage.SERVICE__PARAMETERS:
			getParameters().clear();
			getParameters().addAll((Collection<? extends BasicParameter>) newValue);
			return;
		case BasicUnitModelPackage.SERVICE__PROVIDER:
			setProvider((BasicServiceProvider) newValue);
			return;
		case BasicUnitModelPackage.SERVICE__ENABLED:
			setEnabled((Boolean) newValue);
			return;
		case BasicUnitModelPackage.SERVICE__KIND:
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
		case BasicUnitModelPackage.SERVICE__NAME:
			setName(NAME_EDEFAULT);
			return;
		case BasicUnitModelPackage.SERVICE__DOCUMENTATION:
			setDocumentation(DOCUMENTATION_EDEFAULT);
			return;
		case BasicUnitModelPackage.SERVICE__BODY:
			setBody(BODY_EDEFAULT);
			return;
		case BasicUnitModelPackage.SERVICE__RETURN_TYPE_KIND:
			setReturnTypeKind(RETURN_TYPE_KIND_EDEFAULT);
			return;
		case BasicUnitModelPackage.SERVICE__RETURN_TYPE_NAME:
			setReturnTypeName(RETURN_TYPE_NAME_EDEFAULT);
			return;
		case BasicUnitModelPackage.SERVICE__VISIBILITY:
			setVisibility(VISIBILITY_EDEFAULT);
			return;
		case BasicUnitModelPackage.SERVICE__PARAMETERS:
			getParameters().clear();
			return;
		case BasicUnitModelPackage.SERVICE__PROVIDER:
			setProvider((BasicServiceProvider) null);
			return;
		case BasicUnitModelPackage.SERVICE__ENABLED:
			setEnabled(ENABLED_EDEFAULT);
			return;
		case BasicUnitModelPackage.SERVICE__KIND:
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
		case BasicUnitModelPackage.SERVICE__NAME:
			return NAME_EDEFAULT == null ? this.name != null : !NAME_EDEFAULT.equals(this.name);
		case BasicUnitModelPackage.SERVICE__DOCUMENTATION:
			return DOCUMENTATION_EDEFAULT == null ? this.documentation != null : !DOCUMENTATION_EDEFAULT.equals(this.documentation);
		case BasicUnitModelPackage.SERVICE__BODY:
			return BODY_EDEFAULT == null ? this.body != null : !BODY_EDEFAULT.equals(this.body);
		case BasicUnitModelPackage.SERVICE__RETURN_TYPE_KIND:
			return RETURN_TYPE_KIND_EDEFAULT == null ? this.returnTypeKind != null : !RETURN_TYPE_KIND_EDEFAULT.equals(this.returnTypeKind);
		case BasicUnitModelPackage.SERVICE__RETURN_TYPE_NAME:
			return RETURN_TYPE_NAME_EDEFAULT == null ? this.returnTypeName != null : !RETURN_TYPE_NAME_EDEFAULT.equals(this.returnTypeName);
		case BasicUnitModelPackage.SERVICE__VISIBILITY:
			return VISIBILITY_EDEFAULT == null ? this.visibility != null : !VISIBILITY_EDEFAULT.equals(this.visibility);
		case BasicUnitModelPackage.SERVICE__PARAMETERS:
			return this.parameters != null && !this.parameters.isEmpty();
		case BasicUnitModelPackage.SERVICE__PROVIDER:
			return getProvider() != null;
		case BasicUnitModelPackage.SERVICE__ENABLED:
			return this.enabled != ENABLED_EDEFAULT;
		case BasicUnitModelPackage.SERVICE__KIND:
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
		result.append(" (name: ");
		result.append(this.name);
		result.append(", documentation: ");
		result.append(this.documentation);
		result.append(", body: ");
		result.append(this.body);
		result.append(", returnTypeKind: ");
		result.append(this.returnTypeKind);
		result.append(", returnTypeName: ");
		result.append(this.returnTypeName);
		result.append(", visibility: ");
		result.append(this.visibility);
		result.append(", enabled: ");
		result.append(this.enabled);
		result.append(", kind: ");
		result.append(this.kind);
		result.append(')');
		return result.toString();
	}

} // BasicServiceImpl
