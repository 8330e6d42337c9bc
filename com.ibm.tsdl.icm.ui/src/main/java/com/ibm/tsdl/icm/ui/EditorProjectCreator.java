/*
 * Fills a new editor project by running four creator steps in a fixed order, each built from the
 * inherited map; only the ICN plug-in step also gets the configurations from the config page.
 */
package com.ibm.tsdl.icm.ui;

import com.ibm.tsdl.icm.ui.common.ProjectCreatorBase;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.WizardPage;

public class EditorProjectCreator extends ProjectCreatorBase {
	public void createContents(WizardPage[] pages) throws CoreException {
		// Index 4 must be the NewConfigWizardPage. The editor wizard's page array puts configPage at
		// that index.
		NewConfigWizardPage configPage = (NewConfigWizardPage) pages[4];

		// The cast above runs before any step, so a wrong page at index 4 fails before anything is
		// created.
		CreateEditorJavaProject createEditorJavaProject = new CreateEditorJavaProject(
				map);
		createEditorJavaProject.create();

		CreateEditorRegistry createEditorRegistry = new CreateEditorRegistry(
				map);
		createEditorRegistry.create();

		CreateEditorIcnPlugin createEditorIcnPlugin = new CreateEditorIcnPlugin(
				map, configPage.configurations);
		createEditorIcnPlugin.create();

		CreateEditorWidget createEditorWidget = new CreateEditorWidget(map);
		createEditorWidget.create();
	}
}
