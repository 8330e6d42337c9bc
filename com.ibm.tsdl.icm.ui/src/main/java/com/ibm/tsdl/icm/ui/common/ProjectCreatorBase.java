/*
 * Creates a workspace project from user input unless one of that name already exists, then edits
 * its description. createProject stores the input map and the project handle; setBuilder and
 * setNatures dereference that handle, so createProject must run first. createContents is empty
 * here so subclasses can generate their own files.
 */
package com.ibm.tsdl.icm.ui.common;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardPage;

public class ProjectCreatorBase implements IProjectCreator
{
	public IProject projHandle;
	protected IProgressMonitor monitor;
	protected Map<String, String> map;
	
	@Override
	public IProject getProjHandle()
	{
		return this.projHandle;
	}
	
	@Override
	public void setMonitor(IProgressMonitor monitor)
	{
		this.monitor = monitor;
	}
	
	@Override
	public IProject createProject(Map<String, String> map) throws CoreException
	{
		this.map = map;
		String projectName = map.get("projectName");
		String location = map.get("location");

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		this.projHandle = workspace.getRoot().getProject(projectName);
		// An existing project is returned as it is, with its location and open state unchanged.
		if (!this.projHandle.exists()) {
			IProjectDescription desc = this.projHandle.getWorkspace().newProjectDescription(this.projHandle.getName());
			try
			{
				// A null location keeps the default workspace location. The value is a file system
				// path, quoted into a URI; a failure reaches the caller and no project is created.
				URI uri = (location == null) ? null : new URI(null, null, location, null);
				desc.setLocationURI(uri);
				this.projHandle.create(desc, null);
				// A new project starts closed, and opening it lets later getDescription calls and
				// content creation succeed.
				this.projHandle.open(null);
			} 
			catch (URISyntaxException e)
			{
				throw new CoreException(new Status(IStatus.ERROR, "com.ibm.tsdl.icm.ui", e.getMessage(), e));
			}
		}
		
		return this.projHandle;
	}
	
	
	@Override
	public void setBuilder(String projectBuilderId) throws CoreException
	{
		IProjectDescription desc = this.projHandle.getDescription();
		// The build spec is replaced by this single command, so any builders already on the
		// project are dropped.
		ICommand[] commands = new ICommand[1];
		commands[0] = desc.newCommand();
		commands[0].setBuilderName(projectBuilderId);
		desc.setBuildSpec(commands);
		this.projHandle.setDescription(desc, null);
	}
	
	@Override
	public void setNatures(String[] natureIds) throws CoreException
	{
		IProjectDescription desc = this.projHandle.getDescription();
		// The nature list is replaced outright rather than merged with the natures already set.
		desc.setNatureIds(natureIds);
		this.projHandle.setDescription(desc, null);
	}
	
	@Override
	public void createContents(WizardPage[] pages) throws CoreException
	{
		// do nothing
	}
}
