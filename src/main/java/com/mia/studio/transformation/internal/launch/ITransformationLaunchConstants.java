/*
 * Names the keys under which each launch option is stored, the defaults getters fall back to when
 * a key is unset, and the launch configuration type identifier. Keys are plain attribute names, so
 * renaming one leaves values saved under the old name unread, and the getter then returns its
 * default.
 */
package com.mia.studio.transformation.internal.launch;

public interface ITransformationLaunchConstants {
  
  static final String CHECK_VARIABLES_TYPES = "mia.transformation.checkVariableTypes"; //$NON-NLS-1$
  
  static final String DELETE_TRANS_LINKS = "mia.transformation.deleteTransLinks"; //$NON-NLS-1$
  
  static final String SYMBOLIC_NAME = "mia.transformation.bundleSymbolicName"; //$NON-NLS-1$
  
  static final String WORKSPACE_ONLY = "mia.transformation.workspaceOnly"; //$NON-NLS-1$
  
  static final String ARTEFACT_NAME = "mia.transformation.scenarioName"; //$NON-NLS-1$
  
  /**
   * Read and written by the segments getter and setter alike, with
   * DEFAULT_GENERATE_TRACE_WITH_SEGMENTS as its default.
   */
  static final String GENERATE_TRACE_WITH_SEGMENTS_AND_FILTERS = "mia.transformation.useTrace.bySegments"; //$NON-NLS-1$
  
  static final String GENERATE_TRACE_WITH_FILTERS = "mia.transformation.useTrace.byFilters"; //$NON-NLS-1$
  
  static final String GENERATE_COMPLETE_TRACE = "mia.transformation.useTrace"; //$NON-NLS-1$
  
  static final String SHOW_DETAILS_IN_EVAL_CONSOLE = "mia.transformation.showDetails"; //$NON-NLS-1$
  
  static final String CLEAR_CONTEXT_BEFORE_TRANSFORMATION = "mia.transformation.clearContext"; //$NON-NLS-1$
  
  static final String CLEAR_CONTEXT_AFTER_TRANSFORMATION = "mia.transformation.clearContextAfter"; //$NON-NLS-1$
  
  static final String MODEL_URI_MAPPINGS = "mia.transformation.modelURIMappings"; //$NON-NLS-1$
  
  static final String MODEL_READER_MAPPINGS = "mia.transformation.modelReaderMappings"; //$NON-NLS-1$
  
  static final String MODEL_REFRESH_OPTIONS = "mia.transformation.modelRefreshOptions"; //$NON-NLS-1$

  static final String MODEL_IN_MEMORY_OPTIONS = "mia.transformation.modelUseInMemoryOptions"; //$NON-NLS-1$

  static final String TRACE_LOCATION_HISTORY = "mia.transformation.traceExportLocation.history"; //$NON-NLS-1$
  
  /**
   * The two metrics keys use the mia.analysis prefix, and the history key is the location key plus
   * a .history suffix, the same pattern the trace keys follow.
   */
  static final String METRICS_LOCATION_HISTORY = "mia.analysis.metricsFile.history"; //$NON-NLS-1$
  
  static final String EXPORT_TRACE = "mia.transformation.exportTrace"; //$NON-NLS-1$

  static final String EXPORT_METRICS = "mia.transformation.exportMetrics"; //$NON-NLS-1$

  static final String TRACE_EXPORT_LOCATION = "mia.transformation.traceExportLocation"; //$NON-NLS-1$

  static final String METRICS_EXPORT_LOCATION = "mia.analysis.metricsFile"; //$NON-NLS-1$

  static final String MODEL_SAVE_OPTIONS = "mia.transformation.modelSaveOptions"; //$NON-NLS-1$
  
  static final String MODEL_WRITE_BY_MOVING_ELEMENTS_OPTIONS = "mia.transformation.writeModelByMovingElements"; //$NON-NLS-1$

  static final String TRACE_IDENTIFIER = "mia.transformation.traceIdentifier"; //$NON-NLS-1$

  /**
   * A plain new Object: it carries no value, so its only use is as a unique identity.
   */
  static final Object FAMILY_SCENARIO_EVALUATION = new Object();

  /**
   * Type identifier for transformation launch configurations.
   */
  String LAUNCH_TYPE = "com.mia.studio.transformation.core.launch";
  
  /**
   * Interface fields are implicitly public static final; these defaults are what
   * AbstractLaunchProperties passes to getProperty for unset keys.
   */
  static final boolean DEFAULT_CHECK_VARIABLES_TYPES = true;
  
  static final boolean DEFAULT_DELETE_TRANS_LINKS = true;
  
  static final boolean DEFAULT_WORKSPACE_ONLY = false;
  
  static final boolean DEFAULT_GENERATE_TRACE_WITH_SEGMENTS = false;
  
  static final boolean DEFAULT_GENERATE_TRACE_WITH_FILTERS = false;
  
  static final boolean DEFAULT_GENERATE_COMPLETE_TRACE = false;
  
  static final boolean DEFAULT_SHOW_DETAILS_IN_EVAL_CONSOLE = false;
  
  static final boolean DEFAULT_CLEAR_CONTEXT_BEFORE_TRANSFORMATION = true;
  
  static final boolean DEFAULT_CLEAR_CONTEXT_AFTER_TRANSFORMATION = false;

  static final boolean DEFAULT_EXPORT_TRACE = false;

  static final boolean DEFAULT_EXPORT_METRICS = false;

  /**
   * A relative file name with no directory, returned by the location getter when no export
   * location was set.
   */
  static final String DEFAULT_TRACE_EXPORT_LOCATION = "trace.xml"; //$NON-NLS-1$

  static final String DEFAULT_METRICS_EXPORT_LOCATION = "metrics.xml"; //$NON-NLS-1$
  
}
