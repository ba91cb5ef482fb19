/*
 * Keeps launch options in memory in four synchronized hash maps, one per value type, so the same
 * name can hold a boolean, a string, a list and a map independently. Lists and maps are copied on
 * write and handed out as unmodifiable views, and a missing entry yields the caller's default.
 */
package com.mia.studio.transformation.internal.launch;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;

class BasicLaunchProperties extends AbstractLaunchProperties {
  private final Map<String, String> fNameToStrMap = Collections
          .synchronizedMap(new HashMap<String, String>());
  private final Map<String, Boolean> fNameToBoolMap = Collections
          .synchronizedMap(new HashMap<String, Boolean>());
  private final Map<String, List<String>> fNameToListMap = Collections
          .synchronizedMap(new HashMap<String, List<String>>());
  private final Map<String, Map<String, String>> fNameToMapMap = Collections
          .synchronizedMap(new HashMap<String, Map<String, String>>());

  public void setBoolean(String propertyName, boolean propertyValue) throws CoreException {
    fNameToBoolMap.put(propertyName, propertyValue);
  }

  public void setString(String propertyName, String propertyValue) throws CoreException {
    fNameToStrMap.put(propertyName, propertyValue);
  }

  /**
   * A null list is ignored and leaves any earlier value in place. Otherwise a copy is stored, so
   * later changes to the caller's list have no effect here.
   */
  public void setList(String propertyName, List<String> propertyValue) throws CoreException {
    if (propertyValue != null) {
      fNameToListMap.put(propertyName, new LinkedList<String>(propertyValue));
    }
  }

  public void setMap(String propertyName, Map<String, String> propertyValue) throws CoreException {
    if (propertyValue != null) {
      fNameToMapMap.put(propertyName, new HashMap<String, String>(propertyValue));
    }
  }

  /**
   * A missing Boolean is replaced by the default before the return unboxes it, so unboxing never
   * sees null.
   */
  public boolean getProperty(String propertyName, boolean defaultValue) throws CoreException {
    Boolean result = fNameToBoolMap.get(propertyName);
    if (result == null) {
      result = defaultValue;
    }
    return result;
  }

  /**
   * A String stored as null reads as absent: after setTraceExportLocation(null),
   * getTraceExportLocation returns "trace.xml".
   */
  public String getProperty(String propertyName, String defaultValue) throws CoreException {
    String result = fNameToStrMap.get(propertyName);
    if (result == null) {
      result = defaultValue;
    }
    return result;
  }

  /**
   * The returned view wraps the stored copy, so callers cannot alter the stored list through it.
   */
  public List<String> getProperty(String propertyName, List<String> defaultValue) throws CoreException {
    List<String> result = fNameToListMap.get(propertyName);
    if (result == null) {
      result = defaultValue;
    } else {
      result = Collections.unmodifiableList(result);
    }
    return result;
  }
  
  public Map<String,String> getProperty(String propertyName, Map<String,String> defaultNameToValueMap) throws CoreException {
    Map<String,String> result = fNameToMapMap.get(propertyName);
    if (result == null) {
      result = defaultNameToValueMap;
    } else {
      result = Collections.unmodifiableMap(result);
    }
    return result;
  }
}
