/*
 * Runs the custom editor project wizard end to end inside the workbench. Each test opens a fresh
 * ICMNewEditorWizard with a project name and a jar path typed in, then sets page controls or fills
 * the modal Add/Edit dialogs that WizardTestBase answers from a display timer. It then presses
 * Finish and reads the files generated in the workspace project. The cleanup after each test
 * closes the dialog and editors and deletes every project, so every test can reuse the PROJECT
 * name.
 */
package com.ibm.tsdl.icm.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.junit.Test;

import com.ibm.tsdl.icm.ui.ICMNewEditorWizard;
import com.ibm.tsdl.icm.ui.NewConfigWizardPage;
import com.ibm.tsdl.icm.ui.NewEditorWizardPage;

/** The jobs of the custom editor project wizard. */
public class EditorWizardTest extends WizardTestBase {

	/**
	 * SRC is the generated Java package folder and MODULE the web module under it; its "sample"
	 * folder matches the "sample" that the generated plugin class returns.
	 */
	private static final String SRC = "src/com/ibm/ecm/extension/mycustomeditors/";
	private static final String MODULE = SRC + "WebContent/sample/";

	@Test
	public void finishWithDefaultsGeneratesTheEditorProject() throws Exception {
		String jar = navigatorJar();
		open(new ICMNewEditorWizard(), PROJECT, jar);
		// Picks the third editor type, after which the registry check below expects "float".
		page(NewEditorWizardPage.class).editorTypeCombo.select(2);
		finish();

		IProject project = project(PROJECT);
		// A null shell means Finish closed the dialog.
		assertNull(dialog.getShell());
		assertJavaProject(project, "src", jar);
		assertTrue(project.getFolder("bin").exists());
		assertTrue(project.getFolder("lib").exists());
		assertAllFilled(project);

		String registry = read(project, "ICMRegistry/Extensions.json");
		for (String value : new String[] { "\"My Custom Editors\"", "\"A set of custom editors.\"", "\"1.0.0\"",
				"\"SampleEditor\"", "\"Simple Custom Editor\"", "\"This is a simple sample custom editor\"", "\"float\"",
				"\"sample.SampleEditor\"" }) {
			assertTrue(value + " in " + registry, registry.contains(value));
		}
		String java = read(project, SRC + "MyCustomEditorPlugin.java");
		assertParses(java);
		assertTrue(java, java.contains("package com.ibm.ecm.extension.mycustomeditors;"));
		assertTrue(java, java.contains("return \"sample\";"));
		// With no configuration added, the plugin class has no configuration-pane method, and the
		// plugin JavaScript below loads no PluginConfig.
		assertFalse(java, java.contains("getConfigurationDijitClass"));
		// Finish leaves the generated plugin class open in the active editor.
		assertEquals(project.getFile(SRC + "MyCustomEditorPlugin.java"), editedFile());

		String pluginJs = read(project, SRC + "WebContent/MyCustomEditorPlugin.js");
		assertTrue(pluginJs, pluginJs.contains("\"sample/Initializer\""));
		assertFalse(pluginJs, pluginJs.contains("PluginConfig"));
		assertBracketsClose(pluginJs);
		String editor = read(project, MODULE + "SampleEditor.js");
		assertTrue(editor, editor.contains("declare(\"sample.SampleEditor\""));
		assertTrue(editor, editor.contains("./templates/SampleEditor.html"));
		assertBracketsClose(editor);
		assertTrue(read(project, MODULE + "Initializer.js").contains("sample/resources/SampleEditor.css"));
		assertTrue(read(project, MODULE + "templates/SampleEditor.html").contains("class=\"SampleEditor\""));
		assertTrue(read(project, MODULE + "resources/SampleEditor.css").contains(".SampleEditor"));
		String config = read(project, MODULE + "registry/RegistryConfiguration.js");
		assertTrue(config, config.contains("\"SampleEditor\": {") && config.contains("[\"float\"]"));
		String build = read(project, "build.xml");
		assertTrue(build, build.contains("com/ibm/ecm/extension/mycustomeditors/WebContent/**")
				&& build.contains("location=\"" + jar + "\""));
	}

	@Test
	public void finishAtALocationWithASpaceCreatesTheProjectThere() throws Exception {
		// The folder name holds a space, so the wizard must pass the chosen path through without
		// splitting or quoting it.
		File location = new File(System.getProperty("java.io.tmpdir"), "icm tests/" + PROJECT);
		open(new ICMNewEditorWizard(), PROJECT, navigatorJar());
		Composite first = (Composite) wizard.getPages()[0].getControl();
		// Toggling the first check box on the first page lets the second text field take a
		// location other than the default.
		click(buttons(first, SWT.CHECK).get(0));
		texts(first).get(1).setText(location.getPath());
		finish();

		assertEquals(location.getPath(), project(PROJECT).getLocation().toOSString());
		assertTrue(new File(location, "build.xml").exists());
	}

	@Test
	public void configurationsReachThePlugin() throws Exception {
		open(new ICMNewEditorWizard(), PROJECT, navigatorJar());
		NewConfigWizardPage configs = page(NewConfigWizardPage.class);
		// Adds the default row as is, then a second row; the check box click makes serverName
		// required, which assertConfigurationPane checks as the second template row.
		addOrEdit(configs, 0, "Configuration Properties", null);
		addOrEdit(configs, 0, "Configuration Properties", shell -> click(buttons(shell, SWT.CHECK).get(0)),
				"serverName", "Server name", "The server to reach.");
		selectRow(configs, 0, "externalUrl");
		// Edits the selected externalUrl row, changing only the third text field; the template
		// then shows that text as "Home page:".
		addOrEdit(configs, 1, "Configuration Properties", null, null, "Home page");
		finish();

		IProject project = project(PROJECT);
		assertConfigurationPane(project, MODULE, "externalUrl", "serverName");
		assertTrue(read(project, MODULE + "ConfigurationPane.js").contains("declare(\"sample.ConfigurationPane\""));
		assertTrue(read(project, MODULE + "templates/ConfigurationPane.html").contains("Home page:"));
		String java = read(project, SRC + "MyCustomEditorPlugin.java");
		assertParses(java);
		assertTrue(java, java.contains("return \"sample.ConfigurationPane\";"));
		String pluginJs = read(project, SRC + "WebContent/MyCustomEditorPlugin.js");
		assertTrue(pluginJs, pluginJs.contains("\"ecm/model/admin/PluginConfig\"") && pluginJs.contains("sample.config"));
		assertBracketsClose(pluginJs);
	}

	@Test
	public void missingNavigatorJarStopsFinish() throws Exception {
		// The base class opens the wizard with an empty jar field and expects an error dialog and
		// no project.
		assertFinishRefusedWithoutJar(new ICMNewEditorWizard());
	}
}
