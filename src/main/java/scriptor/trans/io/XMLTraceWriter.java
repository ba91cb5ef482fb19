/*
 * Writes a list of trace steps to a UTF-8 XML document under a Trace root. writeStep picks a
 * writer from the step's runtime type, and each writer emits an element with the encoded name,
 * then type-specific children such as models, contexts and objects, then the substeps through
 * writeStepBody. The recursion adds two spaces of indent at each element level. Removed steps are
 * dropped together with their substeps. RuleActionsStep and SubRuleStep emit no element of their
 * own; their substeps appear at the parent's level. Values are written as Object elements carrying
 * the variable name, the value's string form and a class name.
 */
package scriptor.trans.io;

import com.mia.openapi.trans.LocalContext;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import scriptor.trans.rules.Rule;
import scriptor.trans.rules.RuleSetCall;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.Variable;
import scriptor.trans.trace.RuleActionStep;
import scriptor.trans.trace.RuleActionsStep;
import scriptor.trans.trace.RuleQueryStep;
import scriptor.trans.trace.RuleSetCallerStep;
import scriptor.trans.trace.RuleSetStep;
import scriptor.trans.trace.RuleStep;
import scriptor.trans.trace.ScenarioLoadModelStep;
import scriptor.trans.trace.ScenarioStep;
import scriptor.trans.trace.ScenarioWriteModelStep;
import scriptor.trans.trace.ServiceStep;
import scriptor.trans.trace.SubRuleStep;
import scriptor.trans.trace.TraceStep;
import scriptor.trans.trace.TracedMIAObject;
import scriptor.trans.trace.TracedModel;

public class XMLTraceWriter extends XMLWriter {

	/**
	 * Write a trace into an output stream.
	 * @param trace          the trace steps to save.
	 * @param o              the output stream.
	 * @throws IOException   if saving fails.
	 */
	public void fileOut(List trace, OutputStream o) throws IOException {
		// The writer encodes in UTF-8 to match the XML declaration, and buffers writes until it is
		// closed.
		Writer os = new OutputStreamWriter(new BufferedOutputStream(o), "UTF-8");

		os.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + LF);

		os.write("<Trace>" + LF);

		Iterator iter = trace.iterator();
		while(iter.hasNext()){
			TraceStep step = (TraceStep) iter.next();

			// Top-level steps start at a two-space indent inside Trace.
			writeStep(step, os, "  ");
		}


		os.write("</Trace>");
		// Closing the writer flushes the buffer and also closes the underlying stream.
		os.close();
	}

	protected void writeStep(TraceStep step, Writer os, String indent) throws IOException {
		// A removed step writes nothing, and its substeps are not visited either.
		if(step.isRemoved()){
			// skip removed steps
		}
		else if(step instanceof ScenarioStep){
			writeScenarioStep((ScenarioStep) step, os, indent);
		}
		else if(step instanceof ScenarioLoadModelStep){
			writeLoadModelStep((ScenarioLoadModelStep) step, os, indent);
		}
		else if(step instanceof ScenarioWriteModelStep){
			writeWriteModelStep((ScenarioWriteModelStep) step, os, indent);
		}
		else if(step instanceof RuleSetCallerStep){
			writeRuleSetCallerStep((RuleSetCallerStep) step, os, indent);
		}
		else if(step instanceof RuleSetStep){
			writeRuleSetStep((RuleSetStep) step, os, indent);
		}
		else if(step instanceof RuleStep){
			writeRuleStep((RuleStep) step, os, indent);
		}
		else if(step instanceof RuleQueryStep){
			writeRuleQueryStep((RuleQueryStep) step, os, indent);
		}
		else if(step instanceof RuleActionsStep){
			writeRuleActionsStep((RuleActionsStep) step, os, indent);
		}
		else if(step instanceof RuleActionStep){
			writeRuleActionStep((RuleActionStep) step, os, indent);
		}
		else if(step instanceof SubRuleStep){
			writeSubRuleStep((SubRuleStep) step, os, indent);
		}
		else if(step instanceof ServiceStep){
			writeServiceStep((ServiceStep) step, os, indent);
		}
	}

	protected void writeScenarioStep(ScenarioStep step, Writer os, String indent) throws IOException {
		os.write(indent + "<ScenarioStep name=\"" + encode(step.getScenario().getName()) + "\">" + LF);

		this.writeStepBody(step, os, indent + "  ");

		os.write(indent+"</ScenarioStep>" + LF);
	}

	protected void writeLoadModelStep(ScenarioLoadModelStep step, Writer os, String indent) throws IOException {
		// The element is named after the model ID, and the traced model is written before the
		// substeps.
		os.write(indent + "<LoadModelStep name=\"" + encode(step.getScenarioElement().getModelID().getID()) + "\">" + LF);

		this.writeTracedModel(step.getTracedModel(), os, indent + "  ");

		this.writeStepBody(step, os, indent + "  ");

		os.write(indent+"</LoadModelStep>" + LF);
	}

	protected void writeWriteModelStep(ScenarioWriteModelStep step, Writer os, String indent) throws IOException {
		os.write(indent + "<WriteModelStep name=\"" + encode(step.getScenarioElement().getModelID().getID()) + "\">" + LF);

		this.writeTracedModel(step.getTracedModel(), os, indent + "  ");

		this.writeStepBody(step, os, indent + "  ");

		os.write(indent+"</WriteModelStep>" + LF);
	}

	protected void writeRuleSetCallerStep(RuleSetCallerStep step, Writer os, String indent) throws IOException {
		os.write(indent + "<RuleSetCallStep name=\""
				+ encode(step.getCall().getName())
				+ "\">" + LF);

	    // A context is written only when the call is a RuleSetCall, using that call's variables.
	    if(step.getCall() instanceof RuleSetCall)
	        this.writeContext((RuleSetCall) step.getCall(), step.getContext(), os, indent + "  ");

		this.writeStepBody(step, os, indent + "  ");

		os.write(indent+"</RuleSetCallStep>" + LF);
	}

	protected void writeRuleSetStep(RuleSetStep step, Writer os, String indent) throws IOException {
		// The pass number goes into the attribute without encoding.
		os.write(indent + "<RuleSetStep name=\""
				+ encode(step.getRuleSet().getName())
				+ "\" pass=\"" + step.getPass()
				+ "\">" + LF);

		this.writeTracedModels(step.getTracedModels(), os, indent + "  ");

		// The context lists the variables of the rule set's root rule.
		this.writeContext(step.getRuleSet().getRootRule(), step.getContext(), os, indent + "  ");

		this.writeStepBody(step, os, indent + "  ");

		os.write(indent+"</RuleSetStep>" + LF);
	}

	protected void writeRuleStep(RuleStep step, Writer os, String indent) throws IOException {
		os.write(indent + "<RuleStep name=\""
				+ encode(step.getRule().getName())
				+ "\">" + LF);

		this.writeStepBody(step, os, indent + "  ");

		os.write(indent+"</RuleStep>" + LF);
	}

	protected void writeRuleQueryStep(RuleQueryStep step, Writer os, String indent) throws IOException {
		os.write(indent + "<RuleQueryStep name=\""
				+ encode(step.getName())
				+ "\">" + LF);

	    // Each query result becomes its own Context element, all using the variables of the same
	    // rule.
	    this.writeContexts(step.getRule(), step.getQueryResults(), os, indent + "  ");

		this.writeStepBody(step, os, indent + "  ");

		os.write(indent+"</RuleQueryStep>" + LF);
	}

	protected void writeRuleActionsStep(RuleActionsStep step, Writer os, String indent) throws IOException {
		// No element is written, so the substeps appear at this step's own indent, as siblings of
		// the steps around it.
		this.writeStepBody(step, os, indent);
	}

	protected void writeRuleActionStep(RuleActionStep step, Writer os, String indent) throws IOException {
		os.write(indent + "<RuleActionStep name=\""
				+ encode(step.getName())
				+ "\">" + LF);

	    // An action step has one result, so it gets a single Context element.
	    this.writeContext(step.getRule(), step.getResult(), os, indent + "  ");

		this.writeStepBody(step, os, indent + "  ");

		os.write(indent+"</RuleActionStep>" + LF);
	}

	protected void writeSubRuleStep(SubRuleStep step, Writer os, String indent) throws IOException {
		// Like RuleActionsStep, only the substeps are written, at the same indent.
		this.writeStepBody(step, os, indent);
	}

	protected void writeObject(String var, Object value, Writer os, String indent) throws IOException {
		String className = null;
		String nameValue = null;

		if(value == null){
			// A null value is written with both name and class set to "null".
			nameValue = "null";
			className = "null";
		}
		else{
			nameValue = value.toString();

			if(value instanceof TracedMIAObject){
				// Traced objects are reported by their model type name, not by their Java class.
				className = ((TracedMIAObject) value).getType().getName();
			}
			else{
				className = value.getClass().getName();
			}
		}

		os.write(indent + "<Object variable=\"" + encode(var)
				+ "\" name=\"" + encode(nameValue)
				+ "\" class=\"" + encode(className)
				+ "\" />" + LF);
	}

	protected void writeServiceStep(ServiceStep step, Writer os, String indent) throws IOException {
		os.write(indent + "<ServiceStep name=\""
				+ encode(step.getService().getName())
				+ "\">" + LF);

	    Iterator iter = step.getParameters().iterator();
        Service.Parameter[] par = step.getService().getParameters();
	    // Parameters are written only when the step has recorded parameters. The
	    // loop reads one recorded value per declared parameter, so fewer recorded values than
	    // declared parameters throws.
	    if(iter.hasNext()) {
	        // Declared names label the recorded values in order; for example, declared parameters
	        // (a, b) with recorded values [x, y] give Object elements a=x and b=y, and recorded
	        // values past the declared count are not written.
	        for(int i=0; i<par.length; i++){
	            Object param = iter.next();

	            this.writeObject(par[i].getName(), param, os, indent + "  ");
	        }
	    }

            // The returned value is written after the parameters, and only for a service whose
            // return type is not void.
            if(!step.getService().getReturnType().isVoid())
                this.writeObject("Returned value", step.getResult(), os, indent + "  ");

		this.writeStepBody(step, os, indent + "  ");

		os.write(indent+"</ServiceStep>" + LF);
	}

	protected void writeStepBody(TraceStep step, Writer os, String indent) throws IOException {
		// An empty substep list writes nothing, leaving the parent element with no child steps.
		if(!step.getSubsteps().isEmpty()){
		    Iterator iter = step.getSubsteps().iterator();
		    while(iter.hasNext()){
		        TraceStep subStep = (TraceStep) iter.next();

		        this.writeStep(subStep, os, indent);
		    }
		}
	}

	protected void writeTracedModels(List models, Writer os, String indent) throws IOException {
		os.write(indent + "<Models>" + LF);

		Iterator iter = models.iterator();
		while(iter.hasNext()){
			TracedModel tm = (TracedModel) iter.next();

			this.writeTracedModel(tm, os, indent + "  ");
		}

		os.write(indent+"</Models>" + LF);
	}

	protected void writeTracedModel(TracedModel tm, Writer os, String indent) throws IOException {
		// The model's string form is used as its name.
		os.write(indent + "<Model name=\"" + encode(tm.toString()) + "\"/>" + LF);
	}

	protected void writeContexts(Rule rule, List contexts, Writer os, String indent) throws IOException {
		Iterator iter = contexts.iterator();
		while(iter.hasNext()){
			LocalContext context = (LocalContext) iter.next();

			writeContext(rule, context, os, indent);
		}
	}

    protected void writeContext(Rule rule, LocalContext context, Writer os, String indent) throws IOException {
		os.write(indent + "<Context>" + LF);

	    // Variables are written in the order the rule's context declares them, each value looked
	    // up by name in the given local context.
	    Iterator iter = rule.getContext().getVariables().iterator();
	    while(iter.hasNext()){
	        Variable var = (Variable) iter.next();

	        Object value = context.getValue(var.getName());
	        this.writeObject(var.getName(), value, os, indent + "  ");
	    }

		os.write(indent+"</Context>" + LF);
	}
}
