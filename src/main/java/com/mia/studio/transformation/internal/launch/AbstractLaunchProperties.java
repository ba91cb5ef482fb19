/*
 * Maps each named launch option onto a typed key-value store. Every setter writes one constant key
 * through setBoolean, setString, setList or setMap, and every getter reads that key back through
 * the getProperty overload picked by the type of its default argument. The storage itself lives in
 * the subclass, so the same option logic serves both an in-memory store and a launch
 * configuration. A value that was never set comes back as the default passed here, so a setter and
 * its getter must name the same key for a round trip to work.
 */
package com.mia.studio.transformation.internal.launch;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Abstract because the IPropertyContainer storage methods are left to subclasses; only the mapping
 * from options to keys and defaults is fixed here.
 */
public abstract class AbstractLaunchProperties implements ILaunchProperties {

  @Override
  public void setCheckVariableTypes(boolean checkTypes) throws CoreException {
    setBoolean(ITransformationLaunchConstants.CHECK_VARIABLES_TYPES, checkTypes);
  }

  @Override
  public void setDeleteTransLinks(boolean deleteTransLinks) throws CoreException {
    setBoolean(ITransformationLaunchConstants.DELETE_TRANS_LINKS, deleteTransLinks);
  }

  @Override
  public void setBundleSymbolicName(String bundleSymbolicName) throws CoreException {
    setString(ITransformationLaunchConstants.SYMBOLIC_NAME, bundleSymbolicName);
  }

  @Override
  public void setWorkspaceOnly(boolean workspaceOnly) throws CoreException {
    setBoolean(ITransformationLaunchConstants.WORKSPACE_ONLY, workspaceOnly);
  }
  
  @Override
  public void setScenarioName(String name) throws CoreException {
    setString(ITransformationLaunchConstants.ARTEFACT_NAME, name);
  }

  /**
   * Writes the key whose constant name mentions segments and filters, which is the same key
   * useTraceBySegments reads, so this pair stays consistent.
   */
  @Override
  public void setUseTraceBySegments(boolean generateTraceWithSegments) throws CoreException {
    setBoolean(ITransformationLaunchConstants.GENERATE_TRACE_WITH_SEGMENTS_AND_FILTERS,
            generateTraceWithSegments);
  }

  @Override
  public void setUseTraceByFilters(boolean generateTraceWithFilters) throws CoreException {
    setBoolean(ITransformationLaunchConstants.GENERATE_TRACE_WITH_FILTERS, generateTraceWithFilters);
  }

  @Override
  public void setUseTrace(boolean generateCompleteTrace) throws CoreException {
    setBoolean(ITransformationLaunchConstants.GENERATE_COMPLETE_TRACE, generateCompleteTrace);
  }

  @Override
  public void setShowDetails(boolean showDetails) throws CoreException {
    setBoolean(ITransformationLaunchConstants.SHOW_DETAILS_IN_EVAL_CONSOLE, showDetails);
  }

  @Override
  public void setModelURIs(List<String> modelURIs) throws CoreException {
    setList(ITransformationLaunchConstants.MODEL_URI_MAPPINGS, modelURIs);
  }

  @Override
  public void setModelRefreshOptions(List<String> modelRefreshOptions) throws CoreException {
    setList(ITransformationLaunchConstants.MODEL_REFRESH_OPTIONS, modelRefreshOptions);
  }
  
  @Override
  public void setTraceLocationHistory(List<String> traceLocationHistory) throws CoreException {
      setList(ITransformationLaunchConstants.TRACE_LOCATION_HISTORY, traceLocationHistory);
  }

  @Override
  public void setExportTrace(boolean exportTrace) throws CoreException {
    setBoolean(ITransformationLaunchConstants.EXPORT_TRACE, exportTrace);
  }
  
  @Override
  public void setExportMetrics(boolean exportMetrics) throws CoreException {
      setBoolean(ITransformationLaunchConstants.EXPORT_METRICS, exportMetrics);
  }
  
  @Override
  public void setMetricsExportLocation(String metricsExportLocation) throws CoreException {
      setString(ITransformationLaunchConstants.METRICS_EXPORT_LOCATION, metricsExportLocation);
  }

  /**
   * Stored under the attribute name the Eclipse debug platform defines for environment variables
   * rather than under a key from ITransformationLaunchConstants.
   */
  @Override
  public void setEnvironment(Map<String, String> environment) throws CoreException {
    setMap(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, environment);
  }

  @Override
  public void setTraceID(String traceID) throws CoreException {
      setString(ITransformationLaunchConstants.TRACE_IDENTIFIER, traceID);
  }

  /**
   * Falls back to DEFAULT_CHECK_VARIABLES_TYPES, which is true, so a fresh store reports type
   * checking as on until setCheckVariableTypes(false) is called.
   */
  @Override
  public boolean checkVariableTypes() throws CoreException {
    boolean attribute = getProperty(ITransformationLaunchConstants.CHECK_VARIABLES_TYPES,
            ITransformationLaunchConstants.DEFAULT_CHECK_VARIABLES_TYPES);
    return attribute;
  }

  @Override
  public boolean deleteTransLinks() throws CoreException {
    boolean attribute = getProperty(ITransformationLaunchConstants.DELETE_TRANS_LINKS,
            ITransformationLaunchConstants.DEFAULT_DELETE_TRANS_LINKS);
    return attribute;
  }

  /**
   * The (String) cast on null is required: a bare null would match the String, List and Map
   * overloads of getProperty alike and fail to compile as ambiguous. The result is null when no
   * bundle name was set.
   */
  @Override
  public String getBundleSymbolicName() throws CoreException {
    String attribute = getProperty(ITransformationLaunchConstants.SYMBOLIC_NAME, (String)null);
    return attribute;
  }

  @Override
  public boolean isWorkspaceOnly() throws CoreException {
    boolean attribute = getProperty(ITransformationLaunchConstants.WORKSPACE_ONLY,
            ITransformationLaunchConstants.DEFAULT_WORKSPACE_ONLY);
    return attribute;
  }
  
  @Override
  public String getScenarioName() throws CoreException {
    String attribute = getProperty(ITransformationLaunchConstants.ARTEFACT_NAME, (String)null);
    return attribute;
  }

  @Override
  public boolean useTraceBySegments() throws CoreException {
    boolean attribute = getProperty(ITransformationLaunchConstants.GENERATE_TRACE_WITH_SEGMENTS_AND_FILTERS,
            ITransformationLaunchConstants.DEFAULT_GENERATE_TRACE_WITH_SEGMENTS);
    return attribute;
  }

  @Override
  public boolean useTraceByFilters() throws CoreException {
    boolean attribute = getProperty(ITransformationLaunchConstants.GENERATE_TRACE_WITH_FILTERS,
            ITransformationLaunchConstants.DEFAULT_GENERATE_TRACE_WITH_FILTERS);
    return attribute;
  }

  @Override
  public boolean useTrace() throws CoreException {
    boolean attribute = getProperty(ITransformationLaunchConstants.GENERATE_COMPLETE_TRACE,
            ITransformationLaunchConstants.DEFAULT_GENERATE_COMPLETE_TRACE);
    return attribute;
  }

  @Override
  public boolean showDetails() throws CoreException {
    boolean attribute = getProperty(ITransformationLaunchConstants.SHOW_DETAILS_IN_EVAL_CONSOLE,
            ITransformationLaunchConstants.DEFAULT_SHOW_DETAILS_IN_EVAL_CONSOLE);
    return attribute;
  }
  
  /**
   * Defaults to true, while the after-transformation flag defaults to false, so a fresh store
   * clears the context only before a run.
   */
  @Override
  public boolean clearContextBeforeTransformation() throws CoreException {
    boolean attribute = getProperty(ITransformationLaunchConstants.CLEAR_CONTEXT_BEFORE_TRANSFORMATION,
            ITransformationLaunchConstants.DEFAULT_CLEAR_CONTEXT_BEFORE_TRANSFORMATION);
    return attribute;
  }
  
  /**
   * This setter reuses the getter's name with a boolean parameter instead of a set prefix; the two
   * overloads differ only in their parameter list.
   */
  @Override
  public void clearContextBeforeTransformation(boolean clearContextBeforeTransformation) throws CoreException {
      setBoolean(ITransformationLaunchConstants.CLEAR_CONTEXT_BEFORE_TRANSFORMATION, clearContextBeforeTransformation);
    }
  
  @Override
  public boolean clearContextAfterTransformation() throws CoreException {
    boolean attribute = getProperty(ITransformationLaunchConstants.CLEAR_CONTEXT_AFTER_TRANSFORMATION,
            ITransformationLaunchConstants.DEFAULT_CLEAR_CONTEXT_AFTER_TRANSFORMATION);
    return attribute;
  }
  
  @Override
  public void setClearContextAfterTransformation(boolean clearContextAfterTransformation) throws CoreException {
      setBoolean(ITransformationLaunchConstants.CLEAR_CONTEXT_AFTER_TRANSFORMATION, clearContextAfterTransformation);
  }

  /**
   * The empty default from Collections.emptyList is immutable, and BasicLaunchProperties also
   * returns stored lists as unmodifiable views, so callers should copy a returned list before
   * changing it.
   */
  @Override
  public List<String> getModelURIs() throws CoreException {
    List<String> attribute = getProperty(ITransformationLaunchConstants.MODEL_URI_MAPPINGS,
            Collections.<String>emptyList());
    return attribute;
  }

  /**
   * The explicit <String> type witness on emptyList makes the argument a List<String>, which
   * selects the List overload of getProperty.
   */
  @Override
  public List<String> getModelReaderFactories() throws CoreException {
    List<String> attribute = getProperty(ITransformationLaunchConstants.MODEL_READER_MAPPINGS,
        Collections.<String>emptyList());
    return attribute;
  }
  
  @Override
  public void setModelReaderFactories(List<String> modelReaderFactories) throws CoreException {
      setList(ITransformationLaunchConstants.MODEL_READER_MAPPINGS, modelReaderFactories);
  }
  
  @Override
  public List<String> getModelRefreshOptions() throws CoreException {
    List<String> attribute = getProperty(ITransformationLaunchConstants.MODEL_REFRESH_OPTIONS,
            Collections.<String>emptyList());
    return attribute;
  }
  
  @Override
  public List<String> getModelInMemoryOptions() throws CoreException {
    List<String> attribute = getProperty(ITransformationLaunchConstants.MODEL_IN_MEMORY_OPTIONS,
        Collections.<String>emptyList());
    return attribute;
  }
  
  @Override
  public void setModelInMemoryOptions(List<String> modelInMemoryOptions) throws CoreException {
      setList(ITransformationLaunchConstants.MODEL_IN_MEMORY_OPTIONS, modelInMemoryOptions);
  }
  
  @Override
  public List<String> getTraceLocationHistory() throws CoreException {
      // Reads the history key, which is separate from TRACE_EXPORT_LOCATION holding the current
      // location; each has its own setter.
      List<String> attribute = getProperty(ITransformationLaunchConstants.TRACE_LOCATION_HISTORY, Collections.<String>emptyList());
      return attribute;
  }
  
  /**
   * The metrics history and metrics export location keys carry a different prefix from the other
   * transformation keys, so they are separate entries from the trace ones.
   */
  @Override
  public List<String> getMetricsLocationHistory() throws CoreException {
      List<String> attribute = getProperty(ITransformationLaunchConstants.METRICS_LOCATION_HISTORY, Collections.<String>emptyList());
      return attribute;
  }

  @Override
  public void setMetricsLocationHistory(List<String> metricsLocationHistory) throws CoreException {
      setList(ITransformationLaunchConstants.METRICS_LOCATION_HISTORY, metricsLocationHistory);
  }
  

  @Override
  public boolean exportTrace() throws CoreException {
    boolean attribute = getProperty(ITransformationLaunchConstants.EXPORT_TRACE,
            ITransformationLaunchConstants.DEFAULT_EXPORT_TRACE);
    return attribute;
  }
  
  @Override
  public boolean exportMetrics() throws CoreException {
      boolean attribute = getProperty(ITransformationLaunchConstants.EXPORT_METRICS,
              ITransformationLaunchConstants.DEFAULT_EXPORT_METRICS);
      return attribute;
  }

  /**
   * Unlike the other String getters, this one has a non-null default: an unset trace location
   * reads as "trace.xml", and getMetricsExportLocation likewise yields "metrics.xml".
   */
  @Override
  public String getTraceExportLocation() throws CoreException {
      String attribute = getProperty(ITransformationLaunchConstants.TRACE_EXPORT_LOCATION,
              ITransformationLaunchConstants.DEFAULT_TRACE_EXPORT_LOCATION);
      return attribute;
  }
  
  @Override
  public void setTraceExportLocation(String traceExportLocation) throws CoreException {
      setString(ITransformationLaunchConstants.TRACE_EXPORT_LOCATION, traceExportLocation);
  }

  @Override
  public String getMetricsExportLocation() throws CoreException {
      String attribute = getProperty(ITransformationLaunchConstants.METRICS_EXPORT_LOCATION,
              ITransformationLaunchConstants.DEFAULT_METRICS_EXPORT_LOCATION);
      return attribute;
  }

  /**
   * An unset key yields an empty list, so callers can iterate the result without a null check.
   */
  @Override
  public List<String> getModelSaveOptions() throws CoreException {
    List<String> attribute = getProperty(ITransformationLaunchConstants.MODEL_SAVE_OPTIONS,
            Collections.<String>emptyList());
    return attribute;
  }

  @Override
  public List<String> getWriteByMovingElementsOptions() throws CoreException {
    List<String> attribute = getProperty(ITransformationLaunchConstants.MODEL_WRITE_BY_MOVING_ELEMENTS_OPTIONS,
            Collections.<String>emptyList());
    return attribute;
  }

  /**
   * The trace identifier also defaults to null when unset, so callers must handle a missing id.
   */
  @Override
  public String getTraceID() throws CoreException {
      String attribute = getProperty(ITransformationLaunchConstants.TRACE_IDENTIFIER, (String)null);
      return attribute;
  }

  /**
   * Returns an immutable empty map when unset; the <String,String> type witness selects the Map
   * overload of getProperty.
   */
  @Override
  public Map<String, String> getEnvironment() throws CoreException {
    Map<String, String> attribute = getProperty(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES,
            Collections.<String,String>emptyMap());
    return attribute;
  }

}
