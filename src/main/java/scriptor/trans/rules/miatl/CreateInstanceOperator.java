package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;
import com.mia.resource.MiaEcoreUtil;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.ActionOperator;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.ServiceOperator;

/** Operation to create a new instance within the model.
 * Synchronous create operation with following signature:
 * (model ID, type).
 *
 */
public final class CreateInstanceOperator extends Operator
		implements ActionOperator, ServiceOperator
{
	public final static String KEYWORD = "createInstance";
	
	/** Variable to assign the value. */
	private MIAVariable variable;
	
	/** ID of the model. */
	private String modelID;
	
	/** Name of the meta created. */
	private String typeName;
	
	/** EMF Meta created */
	private EClass meta;
	
	/** Constructor. */
	public CreateInstanceOperator(MIAVariable variable, String modelID, String typeName)
	{
		this.variable = variable;
		this.typeName = typeName;
		setModelID(modelID);
	}
	
	public void evaluateAction(InterpretedContext context)
			throws EvaluationException
	{
		evaluateService(context);
	}
	
	public Object evaluateService(InterpretedContext context)
			throws EvaluationException
	{
		// meta is set only by resolve, so resolve must run before evaluation.
		EObject object = context.getTransformationManager().createInstance(getModelID(), meta, true);
		if( getVariable() != null )
			getVariable().setValue(context, object);
		return object;
	}
	
	/** Returns the ID of the model to create the MOF element in. */
	public String getModelID()
	{
		return modelID;
	}
	
	/** Returns the name of the meta. */
	public String getTypeName()
	{
		return typeName;
	}
	
	/** Returns the variable to assign the value. */
	public MIAVariable getVariable()
	{
		return variable;
	}
	
	public void resolve(BuilderContext context)
			throws ResolveException
	{
		if( getModelID() == null )
			throw context.createBuildException(this, "Missing model ID");
		if( context.getHelper().findModelID(getModelID()) == null )
			throw context.createBuildException(this,
					"Unknown model ID \"" + getModelID() + "\"");
		meta = context.getHelper().findMetaObject(getModelID(), getTypeName());
		// No unique meta was found: either no type has this name, or several do and a qualified
		// name is needed.
		if( meta == null )
		{
			List<EClass> candidates = context.getHelper().getMetaCandidatesForAmbiguousReference(getModelID(), getTypeName());
			if( candidates == null || candidates.size() <= 0 ) {
				throw context.createBuildException(this, MessageFormat.format("Cannot create instance of unknown type \"{0}\"",
					getTypeName()));
			}
			else {
				// Lists the qualified names of all candidates, separated by commas, in the error
				// message.
				Iterator anIt = candidates.iterator();
				String candidatesQualifiedNames = MiaEcoreUtil.getQualifiedName((EClass) anIt.next());
				while (anIt.hasNext()) {
					candidatesQualifiedNames += ", " + MiaEcoreUtil.getQualifiedName((EClass) anIt.next());
				}
				throw context.createBuildException(this, "Type \"" + getTypeName() + "\" is ambiguous for model \"" + getModelID() + "\". Use a qualified name among {" + candidatesQualifiedNames + "}.");
			}
		}
		// The variable is optional; without one the created object is only returned.
		if( getVariable() != null )
			getVariable().resolve(context, this);
	}
	
	/** Sets the ID of the model to create the MOF element in. */
	public void setModelID(String modelID)
	{
		this.modelID = modelID;
	}
	
	public String toString()
	{
		return ((getVariable() != null) ? getVariable().getName() + " = " : "")
				+ KEYWORD + "(" + getModelID() + ", \"" + getTypeName() + "\")";
	}
}
