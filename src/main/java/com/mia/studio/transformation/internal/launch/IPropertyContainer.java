/*
 * Typed storage contract with one setter and one getProperty overload per value type. Overloads
 * are chosen by the default argument's static type, and both implementations here return that
 * default when the name has no stored value.
 */
package com.mia.studio.transformation.internal.launch;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;

public interface IPropertyContainer {
  void setBoolean(String propertyName, boolean propertyValue) throws CoreException;

  void setString(String propertyName, String propertyValue) throws CoreException;

  void setList(String propertyName, List<String> propertyValue) throws CoreException;

  void setMap(String propertyName, Map<String,String> propertyValue) throws CoreException;

  boolean getProperty(String propertyName, boolean defaultValue) throws CoreException;

  String getProperty(String propertyName, String defaultValue) throws CoreException;

  List<String> getProperty(String propertyName, List<String> defaultValue) throws CoreException;

  Map<String,String> getProperty(String propertyName, Map<String,String> defaultValue) throws CoreException;
}
