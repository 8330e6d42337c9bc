/*
 * Fills an already created project by running five generator objects in turn, each given the
 * shared user-input map and some also given values read from wizard pages. The map is only
 * assigned by createProject, so that call has to come before this one.
 */
package com.ibm.tsdl.icm.ui;

import com.ibm.tsdl.icm.ui.common.ProjectCreatorBase;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.WizardPage;

public class WidgetProjectCreator extends ProjectCreatorBase
{	
	@Override
	public void createContents(WizardPage[] pages) throws CoreException
	{
		// java project
		CreateJavaProject cjp = new CreateJavaProject(this.map);
		cjp.create();

		// retrieve data from wizard pages
		NewPropEventWizardPage propEventPage = (NewPropEventWizardPage) pages[3];
		NewActionWizardPage actionPage = (NewActionWizardPage) pages[4];
		NewConfigWizardPage configPage = (NewConfigWizardPage) pages[6];

		// registry
		CreateRegistry cr = new CreateRegistry(this.map, propEventPage.props, propEventPage.events);
		cr.create();
		// icn-plugin
		CreateIcnPlugin cip = new CreateIcnPlugin(this.map, actionPage.actions, configPage.configurations);
		cip.create();
		// web project
		CreateWebProject cwp = new CreateWebProject(this.map, propEventPage.props, propEventPage.events, actionPage.actions);
		cwp.create();		
		// build.xml
		CreateBuild cb = new CreateBuild(this.map);
		cb.create();		
	}
}
