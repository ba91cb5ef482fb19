package com.mia.studio.transformation.internal.launch;

import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Properties backed by a launch configuration, so values persist with it.
 */
public interface ILaunchConfigProperties extends ILaunchProperties {

  /**
   * Returns the ILaunchConfiguration the property values are retrieved from/saved to.
   * 
   * @return the ILaunchConfiguration the property values are retrieved from/saved to
   */
  ILaunchConfiguration getLaunchConfig();

}
