package scriptor.trans.trace;

import com.mia.resource.VisibilityKind;

import java.util.List;

import scriptor.trans.rules.Service;
import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.internal.ServiceResultContext;

/**
 * Trace step associated with the execution of a service.
 */
public class ServiceStep extends ErrorStep {

   /**
    * @uml.property  name="parameters"
    */
   private List parameters;
   /**
    * @uml.property  name="result"
    */
   private Object result;

   /**
    * Constructor for ServiceStep.
    */
   ServiceStep(Service service, List parameters) {
      super(service);
      // The list is kept and returned as given, without a copy.
      this.parameters = parameters;
   }

   /** Return the service the trace step is about.
    * @uml.property  name="service"
    */
   public Service getService() {
      return (Service)getEvaluatedObject();
   }

   /** the parameter values of the service call.
	* @uml.property  name="parameters"
	*/
   public List getParameters() {
      return parameters;
   }

   /** @uml.property  name="result"
    */
   public Object getResult() {
      return result;
   }

   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#setResult(java.lang.Object)
    */
   void setResult(Object value) {
      result = value;
   }
   
   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#getName()
    */
   public String getName() {
      return getService().getName();
   }
   
   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#createResultContext()
    */
   public ServiceResultContext createResultContext() {
      Service svc = getService();
      Service.Parameter[] params = svc.getParameters();
      ServiceResultContext context  = new ServiceResultContext();
      context.setReturnValue(result);
      context.setReturnType(svc.getReturnType());
      // One variable is declared for each declared parameter, even when fewer values were
      // recorded. Missing values are declared but left unset.
      for (int i = 0; i < params.length; i++) {
         Object value = null;
         if (parameters != null && i < parameters.size())
            value = parameters.get(i);
         // Traced objects are declared with the generic object type rather than the parameter's
         // declared type.
         if (value instanceof TracedMIAObject)
            context.addVariable(params[i].getName(), VisibilityKind.PUBLIC, TypeKind.ObjectType.OBJECT);
         else
            context.addVariable(params[i].getName(), VisibilityKind.PUBLIC, params[i].getType());
         if (value != null)
            context.setValue(params[i].getName(), value);
      }
      return context;
   }
}
