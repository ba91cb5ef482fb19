/*
 * Default factory behind ILaunchPropertiesFactory.INSTANCE. create() returns a fresh in-memory
 * store, and create(config) wraps the given configuration reference directly.
 */
package com.mia.studio.transformation.internal.launch;

import org.eclipse.debug.core.ILaunchConfiguration;

class LaunchPropertiesFactory implements ILaunchPropertiesFactory {

    @Override
    public ILaunchProperties create() {
        return new BasicLaunchProperties();
    }

    @Override
    public ILaunchConfigProperties create(ILaunchConfiguration config) {
        return new LaunchConfigProperties(config);
    }

}
