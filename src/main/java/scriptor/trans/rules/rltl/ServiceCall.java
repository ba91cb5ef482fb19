package scriptor.trans.rules.rltl;

import com.mia.common.ResolveException;

import java.util.ArrayList;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;

/**
 * A call to a named service with operand arguments; resolve binds it to a service at build time
 * and evaluate runs it through the transformation manager.
 */
public final class ServiceCall {
	/**
	 * Key word for service parser detection
	 */
	public static final String CALL_KEYWORD = "#";
	/**
	 * Service name
	 */
	private String callName;
	/**
	 * Array of Operand
	 */
	private Operand[] callParameters;
	/**
	 * Service to call
	 */
	private Service calledService;

	/**
	 * @param callName
	 * @param callParameters
	 */
	public ServiceCall(String callName, Operand[] callParameters) {
		this.callName = callName;
		this.callParameters = callParameters;
	}

	/**
	 * @param context
	 * @return Object
	 * @throws EvaluationException
	 */
	protected Object evaluate(InterpretedContext context)
			throws EvaluationException {
		// Arguments are evaluated in declaration order before the service is invoked, so every
		// operand value is computed even if the call later fails.
		List parameters = new ArrayList();

		// Prepare parameters
		for (int i = 0; i < getCallParameters().length; i++) {
			parameters.add(getCallParameters()[i].getValue(context));
		}

		// Evaluate service
		// if service found
		if (getCalledService() != null) { 
			// A service bound by resolve is invoked directly; otherwise the call falls back to
			// lookup by name at run time.
			return context.getTransformationManager().invoke(getCalledService(), parameters);
		} else {
			return context.getTransformationManager().invoke(callName, parameters);
		}
	}
	
	/**
	 * @return Service
	 */
	public Service getCalledService(){
		return this.calledService;
	}

	/**
	 * @return String
	 */
	public String getCallName() {
		return callName;
	}

	/**
	 * @return parameters
	 */
	public Operand[] getCallParameters() {
		return callParameters;
	}

	/**
	 * @param context
	 * @param fromOperator
	 * @throws ResolveException
	 */
	protected void resolve(BuilderContext context, Operator fromOperator)
			throws ResolveException {
		// Cleared first so a failed resolve never leaves a service bound from an earlier resolve.
		this.setCalledService(null);
		
		Service owner = context.getHelper().getOwner();
		Service.FindResult resolve = context.getHelper().findService(getCallName(),
				getCallParameters().length);
		if (resolve == null) {
			// The unresolved call is still recorded by name and arity before the build error is
			// raised.
			context.getHelper().addCall(getCallName(),
					getCallParameters().length);
			throw context.createBuildException(fromOperator,
					"Unresolved call to " + Service.kind() + " \"" + getCallName() + "\" with "
							+ getCallParameters().length + " parameter(s)");
		} else {
			context.getHelper().addCall(resolve.getService());
			if (!resolve.isVisible())
				throw context.createBuildException(fromOperator,
						resolve.getService().getVisibility() + " " + Service.kind() + " \"" +
						resolve.getService().getShortSignature()
										+ "\" is non visible from " + owner);

			if (!resolve.getService().isEnabled()) {
				throw context.createBuildException(fromOperator,
						Service.kind() + " \"" + resolve.getService().getShortSignature()
								+ "\" is not enabled and can't be evaluated");
			}
			//save the right service 
			this.setCalledService(resolve.getService());
			if (resolve.getService().hasError()) {
				throw context.createBuildException(fromOperator, Service.kind() + " "
						+ resolve.getService().getShortSignature()
						+ " has errors", 1);
			}
		}

		// Operands are resolved only after the service check passes; any thrown build error skips
		// them.
		for (int i = 0; i < getCallParameters().length; i++) {
			getCallParameters()[i].resolve(context, fromOperator);
		}
	}

	/**
	 * 
	 * @param calledService
	 */
	private void setCalledService(Service calledService){
		this.calledService = calledService;
	}
	
	/**
	 * Display service name with its parameters<br> 
	 * <i>ex: #doSomething(5, "toto")</i>
	 */
	public String toString() {
		//Copy service in a buffer
		StringBuffer buffer = new StringBuffer();
		// Builds the argument list with ", " between items; with zero parameters the result is
		// just the name and "()".
		for (int i = 0; i < getCallParameters().length; i++) {
			//Copy the parameter's current service
			buffer.append(getCallParameters()[i].toString());
			//if this is not the last parameter add a comma
			if (i < getCallParameters().length - 1) {
				buffer.append(", ");
			}
		}
		// return Service format
		// Add services arguments list
		return ServiceCall.CALL_KEYWORD+getCallName() + "(" + buffer + ")";
	}
}
