package com.ibm.tsdl.icm.ui.common;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Creates a workspace project from the wizard's input values and then fills it from the wizard
 * pages.
 */
public interface IProjectCreator
{

	/**
	 * get opened project
	 */
	public IProject getProjHandle();

	/**
	 * set Monitor for wizard
	 * 
	 * @param monitor -
	 *            Progress Monitor
	 */
	public void setMonitor(IProgressMonitor monitor);

	/**
	 * create project
	 * 
	 * @param map -
	 *            user's input values
	 */
	public IProject createProject(Map<String, String> map) throws CoreException;

	/**
	 * set project builder
	 * 
	 * @param projectBuilderId -
	 *            builder extension id
	 */
	public void setBuilder(String projectBuilderId) throws CoreException;

	/**
	 * set project nature
	 * 
	 * @param natureIds -
	 *            nature extension ids
	 */
	public void setNatures(String[] natureIds) throws CoreException;

	/**
	 * Generates the project's files from the wizard pages' data.
	 */
	public void createContents(WizardPage[] pages) throws CoreException;
}
