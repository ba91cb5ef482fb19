package scriptor.trans;

import com.mia.core.AbstractProperties;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.studio.common.core.internal.utils.CommandLine;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import scriptor.trans.rules.SystemContext;

/**
 * Abstract class for handling options of the tool (scriptor).
 */
public abstract class ScriptorAbstractProperties extends AbstractProperties {

  /**
   * The scriptor is assigned before initialize() runs, because initialization reaches the
   * directories through it. Subclass field initializers have not run yet at that point.
   */
  public ScriptorAbstractProperties(Scriptor scriptor) {
    this.scriptor = scriptor;
    initialize();
  }

  @Override
  public ScriptorDirectories getDirectories() {
    return getScriptor().getDirectories();
  }

  // ************************************** Variables **************************************

  /**
   * Scriptor.
   */
  private Scriptor scriptor;

  // ************************************** Methods **************************************

  /**
   * Returns nested scriptor.
   */
  protected Scriptor getScriptor() {
    return scriptor;
  }

  protected String getUserFileName() {
    return "MIATransformation.ini";
  }

  protected File getMiaToolUserData() {
    return scriptor.getDirectories().getMiaTransformationUserData();
  }

  protected void setPropertyValue(Properties properties, String propertyName, String propertyValue) {
    properties.setProperty(propertyName, propertyValue);
  }

  protected void setPropertyValue(Properties properties, String propertyName, boolean propertyValue) {
    properties.setProperty(propertyName, propertyValue + "");
  }
  
  protected void addCommandLineProperty(String propertyName, Object propertyValue) {
    getCommandLineProperties().put(propertyName, propertyValue);
    // A renamed property is stored under both names, so lookups by either name see the value.
    if (isRenamedProperty(propertyName)) {
      String renamedProperty = getRenamedProperty(propertyName);
      getCommandLineProperties().put(renamedProperty, propertyValue);
    }
  }
  
  /**
   * Completes the context with properties passed in command line.
   * @param systemContext context to complete
   */
  public void completeContextWithCommandLineProperties(SystemContext systemContext){
    Enumeration<Object> keys = getCommandLineProperties().keys();
    while(keys.hasMoreElements()){
      // Keys are cast to String. A value that is not a String comes back null from getProperty.
      String key = (String) keys.nextElement();
      String value = getCommandLineProperties().getProperty(key);
      systemContext.setValue(key, value);
    }
  }

  protected List<String> getPropertyValues(Properties properties, String propertyName) {
    String propertyValue = properties.getProperty(propertyName);
    return getValues(propertyValue, ';');
  }
  
  /**
   * Loads command line properties.
   */
  protected void loadCommandLineProperties() {
    CommandLine commandLine = getScriptor().getEnvironmentManager().getCommandLine();
    Iterator<String> i = commandLine.getPropertyNames();
    while (i.hasNext()) {
      String propertyName = i.next();
      String propertyValue = commandLine.getProperty(propertyName);
      addCommandLineProperty(propertyName, propertyValue);
    }
  }
  
  /**
   * Loads command line properties from the list of parameters.
   */
  protected void loadCommandLineProperties(String[] args) {
    // A null array loads nothing. An odd count drops the trailing argument, e.g. 5 arguments give
    // pairs (0,1) and (2,3).
    int length = args == null ? 0 : (args.length % 2 == 0 ? args.length : args.length - 1);

    // Loads project properties :
    String key;
    String value;
    // For each property
    for (int i = 0; i < length - 1; /* NOP */) {
      // Gets key and value
      key = args[i++];
      // A single leading dash is removed, e.g. "-out" is stored as "out".
      if (key.startsWith("-")) {
        key = key.substring(1);
      }
      value = args[i++];
      addCommandLineProperty(key, value);
    }
  }

  protected void setPropertyValues(Properties properties, String propertyName, List<String> propertyValues) {
    properties.setProperty(propertyName, getValues(propertyValues, ';'));
  }
  
  /**
   * Reads property value, seek on command line or in the metamodel definition.
   * If value is not found return given default value.
   * @param environment metamodel definition
   * @param propertyName name of the property
   * @param defaultValue value returned when the property is not found
   * @return the property value, or the default value
   */
  protected String getPropertyValue(MetamodelDefinition environment, String propertyName,String defaultValue) {
    // The command line overrides the metamodel definition. The default is used only when neither
    // holds the property.
    String propertyValue = getCommandLineProperties().getProperty(propertyName);
    if (propertyValue == null) {
      propertyValue = environment.getProperty(propertyName);
    }
    if(propertyValue==null){
      return defaultValue;
    }
    return propertyValue;
  }
  
  protected List<String> getPropertyValues(MetamodelDefinition environment, String propertyName) {
    String propertyValue = getCommandLineProperties().getProperty(propertyName);
    if (propertyValue == null) {
      propertyValue = environment.getProperty(propertyName);
    }
    return getValues(propertyValue, ';');
  }

  protected void setPropertyValue(MetamodelDefinition environment, String propertyName, String propertyValue) {
    // Written to both stores, so later reads, which check the command line first, see the new
    // value.
    getCommandLineProperties().setProperty(propertyName, propertyValue);
    environment.setProperty(propertyName, propertyValue);
  }

  protected void setPropertyValues(MetamodelDefinition environment, String propertyName,
    List<String> propertyValues) {
    // Values are joined with ';', the same separator the getPropertyValues readers use.
    String value = getValues(propertyValues, ';');
    getCommandLineProperties().setProperty(propertyName, value);
    environment.setProperty(propertyName, value);
  }
}
