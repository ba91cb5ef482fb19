package com.mia.studio.transformation.internal.launch;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;

/**
 * Typed options for a transformation launch, stored through the generic IPropertyContainer
 * accessors.
 */
public interface ILaunchProperties extends IPropertyContainer {

	/**
	 * Sets whether or not types of receivers and results of evaluation should be checked.
	 */
	void setCheckVariableTypes(boolean checkTypes) throws CoreException;
	
	/**
     * Gets whether types of receivers and results of evaluation should be checked.
     */
    boolean checkVariableTypes() throws CoreException;
	
	/**
	 * Sets whether transformation links should be deleted
	 */
	void setDeleteTransLinks(boolean deleteTransLinks) throws CoreException;
	
	 /**
     * Gets whether transformation links should be deleted
     */
    boolean deleteTransLinks() throws CoreException;
	
	/**
	 * Sets the name of the bundle to load scenario from.
	 */
	void setBundleSymbolicName(String symbolicName) throws CoreException;
	
	/**
	 * Gets the name of the bundle to load scenario from.
	 */
	String getBundleSymbolicName() throws CoreException;
	
	/**
     * Sets flag that controls whether non Eclipse models should remain in memory (except primitives).
     */
	void setWorkspaceOnly(boolean workspaceOnly) throws CoreException;
	
	/**
     * Tests flag that controls whether non Eclipse models should remain in memory (except primitives).
     */
	boolean isWorkspaceOnly() throws CoreException;
	
	/**
     * Sets the name of the scenario.
     */
    void setScenarioName(String name) throws CoreException;
    
    /**
     * Gets the name of the scenario.
     */
    String getScenarioName() throws CoreException;

	/**
     * Sets flag that controls whether trace should be generated with segments and filters.
     */
    void setUseTraceBySegments(boolean generateTraceWithSegments) throws CoreException;
    
    /**
     * Tests flag that controls whether trace should be generated with segments and filters.
     */
    boolean useTraceBySegments() throws CoreException;

	/**
     * Sets flag that controls whether trace should be generated with filters.
     */
    void setUseTraceByFilters(boolean generateTraceWithFilters) throws CoreException;
    
    /**
     * Tests flag that controls whether trace should be generated with filters.
     */
    boolean useTraceByFilters() throws CoreException;
    
    /**
     * Sets flag that controls whether complete trace should be generated.
     */
    void setUseTrace(boolean generateCompleteTrace) throws CoreException;
    
    /**
     * Tests flag that controls whether complete trace should be generated.
     */
    boolean useTrace() throws CoreException;
    
    /**
     * Sets flag that controls whether details should be shown in the console.
     */
    void setShowDetails(boolean showDetails) throws CoreException;
    
    /**
     * Tests flag that controls whether details should be shown in the console.
     */
    boolean showDetails() throws CoreException;

	/**
     * Gets whether the context should be cleared before the transformation is run
     * 
     * @return true if the context should be cleared
     */
    boolean clearContextBeforeTransformation() throws CoreException;

    /**
     * Sets whether the context should be cleared before the transformation is run
     */
    void clearContextBeforeTransformation(boolean clearContextBeforeTransformation) throws CoreException;

    /**
     * Gets whether the context should be cleared after the transformation is complete
     * 
     * @return true if the context should be cleared
     */
    boolean clearContextAfterTransformation() throws CoreException;

    /**
     * Sets whether the context should be cleared after the transformation is run
     */
    void setClearContextAfterTransformation(boolean clearContextAfterTransformation) throws CoreException;
    
    /**
     * Sets the model URI Mappings used to run the scenario.
     */
    void setModelURIs(List<String> modelURIs) throws CoreException;
    
    /**
     * Gets the model URI Mappings used to run the scenario.
     */
    List<String> getModelURIs() throws CoreException;
    
    /**
     * Gets the model Reader Factories used to run the scenario.
     */
    List<String> getModelReaderFactories() throws CoreException;
    
    /**
     * Sets the model Reader Factories used to run the scenario.
     */
    void setModelReaderFactories(List<String> modelReaderFactories) throws CoreException;
    
    /**
     * Gets the model refresh options set for the transformation.
     */
    List<String> getModelRefreshOptions() throws CoreException;
    
    /**
     * Sets the model refresh options for the transformation.
     */
    void setModelRefreshOptions(List<String> modelRefreshOptions) throws CoreException;
    
    /**
     * Gets the model in memory options set for the transformation.
     */
    List<String> getModelInMemoryOptions() throws CoreException;
    
    /**
     * Sets the model in memory options for the transformation.
     */
    void setModelInMemoryOptions(List<String> modelInMemoryOptions) throws CoreException;

  /**
   * Sets the trace location history.
   */
  void setTraceLocationHistory(List<String> traceLocationHistory) throws CoreException;
  
  /**
   * Gets the trace location history.
   */
  List<String> getTraceLocationHistory() throws CoreException;
  
  /**
   * Gets the metrics location history.
   */
  List<String> getMetricsLocationHistory() throws CoreException;
  
  /**
   * Sets the metrics location history.
   */
  void setMetricsLocationHistory(List<String> metricsLocationHistory) throws CoreException;
    
    /**
     * Gets whether the generated trace should be exported.
     * 
     * @return true when the generated trace should be exported
     */
    boolean exportTrace() throws CoreException;
    
    /**
     * Gets whether the generated metrics should be exported.
     * 
     * @return true when the generated metrics should be exported
     */
    boolean exportMetrics() throws CoreException;
    
    /**
     * Sets whether the generated trace should be exported.
     */
    void setExportTrace(boolean exportTrace) throws CoreException;
    
    /**
     * Sets whether the generated metrics should be exported.
     */
    void setExportMetrics(boolean exportMetrics) throws CoreException;
    
    /**
     * Gets the location of the generated trace.
     */
    String getTraceExportLocation() throws CoreException;
    
    /**
     * Sets the location of the generated trace.
     */
    void setTraceExportLocation(String traceExportLocation) throws CoreException;
    
    /**
     * Gets the location of the generated metrics.
     */
    String getMetricsExportLocation() throws CoreException;
    
    /**
     * Sets the location of the generated metrics.
     */
    void setMetricsExportLocation(String metricsExportLocation) throws CoreException;

	/**
	 * Environment variables passed to the launch; empty when none are stored.
	 */
	Map<String, String> getEnvironment() throws CoreException;

	/**
	 * Model save options; empty when none are stored.
	 */
	List<String> getModelSaveOptions() throws CoreException;

	/**
	 * Options for writing a model by moving elements; empty when none are stored.
	 */
	List<String> getWriteByMovingElementsOptions() throws CoreException;
	
	/**
     * Gets the id of the computed trace.
     */
    String getTraceID() throws CoreException;
    
    /**
     * Sets the id of the computed trace.
     */
    void setTraceID(String traceID) throws CoreException;

    /**
     * Sets the environment.
     */
	void setEnvironment(Map<String, String> environment) throws CoreException;

}
