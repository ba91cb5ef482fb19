/*
 * Defines the lookups a service uses to reach global definitions (environments, models,
 * metaclasses, other services and local variables) and to record the calls it makes. Service
 * creates a BasicServiceBuilderHelper for this on first use, and its type resolver forwards
 * environment, model and metaclass lookups here.
 */
package scriptor.trans.rules;

import com.mia.metamodel.MetamodelDefinition;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;

/**
 * A service builder helper provides access to global definitions from a service.
 */
public interface ServiceBuilderHelper
{
	// --------------------------------------------------
	// Methods
	// --------------------------------------------------
	public void addCall(Service service);

	/**
	 * Records a call identified only by name and argument count, for a callee that may not have
	 * been resolved yet.
	 */
	public void addCall(String serviceName, int parameterCount);

	public DeclarativeContext createDeclarativeContext();

	public MetamodelDefinition findEnvironment(String environmentAlias);

	public Variable findLocalVariable(String variableName);

	public EClass findMetaObject(String modelName, String eClassName);

	List<EClass> getMetaCandidatesForAmbiguousReference(String modelName,
			String eclassName);

	public ModelID findModelID(String modelAlias);

	public Service.FindResult findService(
		String serviceName,
		int parameterCount);

	/**
	 * Same as the two-argument lookup, but the returned visibility is judged from the given
	 * invoking provider.
	 */
	public Service.FindResult findService(
		String serviceName,
		int parameterCount,
		ServiceProvider invoker);

	public List<Service.FindResult> findServices(String serviceName);

	public EClassifier findTargetOfLink(
		String modelName,
		String eClassName,
		String linkName);

	public Collection getAllLocalVariables();

	public List<EClass> getAllMetaObject(String modelName);

	public List<ModelDeclaration> getAllModelDeclarations();

	/** Get the element using this builder helper. */
	public Service getOwner();

	public void removeCalls();
}
