/*
 * Shared factory handle whose INSTANCE builds an in-memory store or a configuration-backed one.
 */
package com.mia.studio.transformation.internal.launch;

import org.eclipse.debug.core.ILaunchConfiguration;

public interface ILaunchPropertiesFactory {
    ILaunchPropertiesFactory INSTANCE = new LaunchPropertiesFactory();

    ILaunchProperties create();

    ILaunchConfigProperties create(ILaunchConfiguration config);
}
