package scriptor.trans.io.model.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

import scriptor.trans.io.model.BasicQARule;
import scriptor.trans.io.model.BasicQARulePart;
import scriptor.trans.io.model.BasicUnitModelPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>QA Rule</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link scriptor.trans.io.model.impl.BasicQARuleImpl#getQuery <em>Query</em>}</li>
 * <li>{@link scriptor.trans.io.model.impl.BasicQARuleImpl#getAction <em>Action</em>}</li>
 * </ul>
 *
 * @generated
 */
public class BasicQARuleImpl extends BasicRuleImpl implements BasicQARule
{
	/**
	 * The cached value of the '{@link #getQuery() <em>Query</em>}' containment reference.
	 *
	 * @see #getQuery()
	 * @generated
	 * @ordered
	 */
	protected BasicQARulePart query;

	/**
	 * The cached value of the '{@link #getAction() <em>Action</em>}' containment reference.
	 *
	 * @see #getAction()
	 * @generated
	 * @ordered
	 */
	protected BasicQARulePart action;

	/**
	 * @generated
	 */
	protected BasicQARuleImpl()
	{
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return BasicUnitModelPackage.Literals.QA_RULE;
	}

	/**
	 * @generated
	 */
	public BasicQARulePart getQuery()
	{
		return this.query;
	}

	/**
	 * @generated
	 */
	public NotificationChain basicSetQuery(final BasicQARulePart newQuery, NotificationChain msgs)
	{
		final BasicQARulePart oldQuery = this.query;
		this.query = newQuery;
		if (eNotificationRequired())
		{
			final ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.QA_RULE__QUERY, oldQuery, newQuery);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * @generated
	 */
	public void setQuery(final BasicQARulePart newQuery)
	{
		if (newQuery != this.query)
		{
			NotificationChain msgs = null;
			if (this.query != null)
				msgs = ((InternalEObject) this.query).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE - BasicUnitModelPackage.QA_RULE__QUERY, null, msgs);
			if (newQuery != null)
				msgs = ((InternalEObject) newQuery).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE - BasicUnitModelPackage.QA_RULE__QUERY, null, msgs);
			msgs = basicSetQuery(newQuery, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.QA_RULE__QUERY, newQuery, newQuery));
	}

	/**
	 * @generated
	 */
	public BasicQARulePart getAction()
	{
		return this.action;
	}

	/**
	 * @generated
	 */
	public NotificationChain basicSetAction(final BasicQARulePart newAction, NotificationChain msgs)
	{
		final BasicQARulePart oldAction = this.action;
		this.action = newAction;
		if (eNotificationRequired())
		{
			final ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.QA_RULE__ACTION, oldAction, newAction);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * @generated
	 */
	public void setAction(final BasicQARulePart newAction)
	{
		if (newAction != this.action)
		{
			NotificationChain msgs = null;
			if (this.action != null)
				msgs = ((InternalEObject) this.action).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE - BasicUnitModelPackage.QA_RULE__ACTION, null, msgs);
			if (newAction != null)
				msgs = ((InternalEObject) newAction).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE - BasicUnitModelPackage.QA_RULE__ACTION, null, msgs);
			msgs = basicSetAction(newAction, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BasicUnitModelPackage.QA_RULE__ACTION, newAction, newAction));
	}

	/**
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(final InternalEObject otherEnd, final int featureID, final NotificationChain msgs)
	{
		switch (featureID)
		{
		case BasicUnitModelPackage.QA_RULE__QUERY:
			return basicSetQuery(null, msgs);
		case BasicUnitModelPackage.QA_RULE__ACTION:
			return basicSetAction(null, msgs);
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
		case BasicUnitModelPackage.QA_RULE__QUERY:
			return getQuery();
		case BasicUnitModelPackage.QA_RULE__ACTION:
			return getAction();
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
		case BasicUnitModelPackage.QA_RULE__QUERY:
			setQuery((BasicQARulePart) newValue);
			return;
		case BasicUnitModelPackage.QA_RULE__ACTION:
			setAction((BasicQARulePart) newValue);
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
		case BasicUnitModelPackage.QA_RULE__QUERY:
			setQuery((BasicQARulePart) null);
			return;
		case BasicUnitModelPackage.QA_RULE__ACTION:
			setAction((BasicQARulePart) null);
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
		case BasicUnitModelPackage.QA_RULE__QUERY:
			return this.query != null;
		case BasicUnitModelPackage.QA_RULE__ACTION:
			return this.action != null;
		}
		return super.eIsSet(featureID);
	}

} // BasicQARuleImpl
