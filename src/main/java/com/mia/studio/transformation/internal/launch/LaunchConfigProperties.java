/*
 * Reads options straight from an Eclipse launch configuration and writes them through a working
 * copy. Each setter gets an editable copy from checkEditable, sets one attribute, then calls save.
 * Save persists the change and swaps fConfig for the saved configuration, so later reads see the
 * new value.
 */
package com.mia.studio.transformation.internal.launch;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

class LaunchConfigProperties extends AbstractLaunchProperties implements ILaunchConfigProperties {

	private ILaunchConfiguration fConfig;
	
	public LaunchConfigProperties(ILaunchConfiguration launchConfig) {
		fConfig = launchConfig;
	}

	/**
	 * If the held configuration is already a working copy it is edited in place; otherwise a fresh
	 * working copy is taken from it.
	 */
	ILaunchConfigurationWorkingCopy checkEditable() throws CoreException {
	    ILaunchConfigurationWorkingCopy workingCopy = null;
	    if (getLaunchConfig() instanceof ILaunchConfigurationWorkingCopy) {
	        workingCopy = (ILaunchConfigurationWorkingCopy) getLaunchConfig();
	    }
	    else {
	        workingCopy = getLaunchConfig().getWorkingCopy();
	    }
		return workingCopy;
	}
	
	public ILaunchConfiguration getLaunchConfig() {
		return fConfig;
	}

	@Override
	public void setBoolean(String propertyName, boolean propertyValue) throws CoreException {
		ILaunchConfigurationWorkingCopy workingCopy = checkEditable();
		workingCopy.setAttribute(propertyName,  propertyValue);
		save(workingCopy);
	}
	
	@Override
	public void setString(String propertyName, String propertyValue) throws CoreException {
		ILaunchConfigurationWorkingCopy workingCopy = checkEditable();
		workingCopy.setAttribute(propertyName,  propertyValue);
		save(workingCopy);
	}

	@Override
	public void setList(String propertyName, List<String> propertyValue) throws CoreException {
		ILaunchConfigurationWorkingCopy workingCopy = checkEditable();
		workingCopy.setAttribute(propertyName, propertyValue);
		save(workingCopy);
	}

	/**
	 * When fConfig is itself the working copy, nothing is saved here, and the change stays in that
	 * copy until its owner saves it. Otherwise doSave persists the change and its returned
	 * configuration replaces fConfig, so each setter call on a saved configuration causes one
	 * save.
	 */
	void save(ILaunchConfigurationWorkingCopy workingCopy) throws CoreException {
		if (fConfig != workingCopy) {
			fConfig = workingCopy.doSave();
		}		
	}
	
	@Override
	public void setMap(String propertyName, Map<String,String> map) throws CoreException {
		ILaunchConfigurationWorkingCopy workingCopy = checkEditable();
		workingCopy.setAttribute(propertyName, map);
		save(workingCopy);
	}
	
	/**
	 * Reads from the current fConfig, which is either the last saved configuration or the held
	 * working copy, and falls back to defaultValue when the attribute is absent.
	 */
	@Override
	public boolean getProperty(String propertyName, boolean defaultValue) throws CoreException {
		return getLaunchConfig().getAttribute(propertyName, defaultValue);
	}
	
	@Override
	public String getProperty(String propertyName, String defaultValue) throws CoreException {
		return getLaunchConfig().getAttribute(propertyName, defaultValue);
	}
	
	@Override
	public List<String> getProperty(String propertyName, List<String> defaultValue) throws CoreException {
		return getLaunchConfig().getAttribute(propertyName, defaultValue);
	}
	

	@Override
	public Map<String, String> getProperty(String propertyName, Map<String, String> defaultValue) throws CoreException {
		return getLaunchConfig().getAttribute(propertyName, defaultValue);
	}
}
