/*
 * A filter trace point whose conditional value is a model element. It also keeps the element's
 * resource and URI fragment so the element can be looked up again when that resource changes.
 */
package com.mia.trans.trace;

import com.mia.resource.MiaResource;

import org.eclipse.emf.ecore.EObject;

import scriptor.trans.rules.Variable;

/**
 * the conditional value is an EObject
 * 
 */
public class FilterModelElement extends FilterTracePoint
{
	private MiaResource	miaResource;
	private String		uRIFragment;

	public FilterModelElement(TracePointsManager manager, TraceableByTracePoints traceable, Variable contextVariable)
	{
		super(manager, traceable, contextVariable);
	}

	public MiaResource getMiaResource()
	{
		return miaResource;
	}

	public void setMiaResource(MiaResource newMiaResource)
	{
		miaResource = newMiaResource;
	}

	public String getURIFragment()
	{
		return uRIFragment;
	}

	public void setURIFragment(String newURIFragment)
	{
		uRIFragment = newURIFragment;
	}

	@Override
	public EObject getConditionalValue()
	{
		return (EObject) super.getConditionalValue();
	}

	@Override
	void update(MiaResource resource)
	{
		// Identity check: only the resource this filter's element came from triggers a reload.
		if (getMiaResource() == resource) {
			setConditionalValue(getMiaResource().getEObject(getURIFragment()));
			// The element is resolved again from the stored fragment; if the resource no longer
			// holds it, the filter asks its manager to drop it.
			if (getConditionalValue() == null)
				getManager().removeTracePoint(this);
		}
	}
}
