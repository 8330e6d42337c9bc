/*
 * Runs the custom widget project wizard end to end inside the workbench, using the same open,
 * fill, Finish and read pattern as the editor wizard test. With defaults, the generated project
 * holds a Java plugin (ICMSamplePlugin), a widget web module packaged as an EAR (ICMSampleWidget),
 * registry JSON with images, and a top-level Build script. The tests edit one page each: widget
 * properties, events, actions and configurations. They also cover the check box that drops the
 * separate web module, and the navigatorAPI.jar field that must be filled and is remembered for
 * later wizard runs. Each test finds table rows and dialog buttons by position, so a change in
 * page layout breaks these indexes.
 */
package com.ibm.tsdl.icm.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

import com.ibm.tsdl.icm.ui.ICMNewWidgetWizard;
import com.ibm.tsdl.icm.ui.NewActionWizardPage;
import com.ibm.tsdl.icm.ui.NewConfigWizardPage;
import com.ibm.tsdl.icm.ui.NewICNPluginWizardPage;
import com.ibm.tsdl.icm.ui.NewPropEventWizardPage;
import com.ibm.tsdl.icm.ui.NewWidgetWizardPage;

/** The jobs of the custom widget project wizard. */
public class WidgetWizardTest extends WizardTestBase {

	/**
	 * PLUGIN is the plugin's Java package folder, whose WebContent holds the plugin scripts;
	 * WIDGET is the widget's Dojo package folder inside the web module.
	 */
	private static final String PLUGIN = "ICMSamplePlugin/src/com/ibm/icm/sample/plugin/";
	private static final String WIDGET = "ICMSampleWidget/WebContent/icmsample/pgwidget/";

	@Test
	public void finishWithDefaultsGeneratesTheWidgetProject() throws Exception {
		String jar = navigatorJar();
		open(new ICMNewWidgetWizard(), PROJECT, jar);
		finish();

		IProject project = project(PROJECT);
		assertNull(dialog.getShell());
		// The Java source folder sits under the plugin subfolder, not at the project root.
		assertJavaProject(project, "ICMSamplePlugin/src", jar);
		for (String folder : new String[] { "bin", "ICMRegistry/images", "ICMSamplePlugin/lib" }) {
			assertTrue(folder, project.getFolder(folder).exists());
		}
		for (String file : new String[] { "ICMRegistry/ICMSampleWidget.json", "ICMRegistry/Catalog.json",
				"ICMRegistry/images/comment_icon.png", "ICMRegistry/images/comment_preview.png",
				"ICMRegistry/images/comment_thumb.png", "ICMSamplePlugin/build.xml", PLUGIN + "WebContent/ICMSamplePlugin.js",
				PLUGIN + "WebContent/ICMSamplePlugin.css", "ICMSampleWidget/build.xml",
				"ICMSampleWidget/WebContent/META-INF/MANIFEST.MF", "ICMSampleWidget/WebContent/META-INF/application.xml",
				"ICMSampleWidget/WebContent/WEB-INF/web.xml", WIDGET + "templates/ICMSampleWidget.html",
				WIDGET + "resources/ICMSampleWidget.css", "Build/build.xml" }) {
			assertTrue(file, project.getFile(file).exists());
		}
		assertAllFilled(project);

		String java = read(project, PLUGIN + "ICMSamplePlugin.java");
		assertParses(java);
		// With defaults, the plugin returns null for the configuration pane, names its CSS file
		// and lists no actions.
		assertTrue(java, java.contains("return null;") && java.contains("return \"ICMSamplePlugin.css\";")
				&& java.contains("new PluginAction[] {}"));
		assertEquals(project.getFile(PLUGIN + "ICMSamplePlugin.java"), editedFile());
		String js = read(project, WIDGET + "ICMSampleWidget.js");
		// Splitting on "define(" yields one more piece than there are calls, as long as the text
		// does not end with one; for example "x define(a)" gives two pieces, meaning one call,
		// which is the count required here.
		assertEquals(js, 1, js.split("define\\(").length - 1);
		assertTrue(js, js.contains("declare(\"icmsample.pgwidget.ICMSampleWidget\""));
		assertBracketsClose(js);
		String pluginJs = read(project, PLUGIN + "WebContent/ICMSamplePlugin.js");
		// The plugin script maps the widget package to the web module's context root, which exists
		// only when the EAR is generated.
		assertTrue(pluginJs, pluginJs.contains("location: \"/ICMSampleWidget/icmsample\""));
		assertBracketsClose(pluginJs);
		assertTrue(read(project, WIDGET + "resources/ICMSampleWidget.css").contains(".icmICMSampleWidget {"));
		String build = read(project, "Build/build.xml");
		assertTrue(build, build.contains("../ICMSampleWidget/ICMSampleWidget.ear"));
		assertTrue(read(project, "ICMSamplePlugin/build.xml")
				.contains("value=\"com.ibm.icm.sample.plugin.ICMSamplePlugin\""));
	}

	@Test
	public void propertiesAddedEditedAndRemovedReachTheWidget() throws Exception {
		open(new ICMNewWidgetWizard(), PROJECT, navigatorJar());
		NewPropEventWizardPage page = page(NewPropEventWizardPage.class);
		// Adds the property "label"; the next dialog adds "tabs" as a group property of type tab
		// by setting both combos.
		addOrEdit(page, 0, "Widget Properties", null, "label", "Label");
		addOrEdit(page, 0, "Widget Properties", shell -> {
			choose(all(shell, Combo.class).get(0), "group");
			all(shell, Combo.class).get(1).setText("tab");
		}, "tabs", "Tabs");
		selectRow(page, 0, "label");
		// The Edit button (index 1) keeps the id, sets the type to integer and toggles the second
		// check box, which the JSON below shows as "required":true.
		addOrEdit(page, 1, "Widget Properties", shell -> {
			all(shell, Combo.class).get(1).setText("integer");
			click(buttons(shell, SWT.CHECK).get(1));
		}, null, "Edited label", "width:10em");
		selectRow(page, 0, "tabs");
		// The third push button removes the selected "tabs" row, so neither the JSON nor the
		// widget script mentions tabs.
		click(buttons((Composite) page.getControl(), SWT.PUSH).get(2));
		assertRowIcon(page, 0);
		finish();

		IProject project = project(PROJECT);
		String json = read(project, "ICMRegistry/ICMSampleWidget.json");
		// The match is exact on key order and tab indentation, so any change to the generator's
		// JSON formatting fails this assertion even when the values are right.
		assertTrue(json, json.contains("\"propertyType\":\"property\",\n\t\t\t\"type\":\"integer\",\n\t\t\t\"id\":\"label\",\n"
				+ "\t\t\t\"title\":\"Edited label\",\n\t\t\t\"style\":\"width:10em\",\n\t\t\t\"disabled\":false,\n"
				+ "\t\t\t\"required\":true,\n\t\t\t\"visibility\":true\n"));
		assertFalse(json, json.contains("tabs"));
		String js = read(project, WIDGET + "ICMSampleWidget.js");
		// The widget script appends each property to the message it writes into messageNode.
		assertTrue(js, js.contains("\"label: \" + this.widgetProperties.label + \"<br>\";\n\t\t\tthis.messageNode.innerHTML = msg;"));
		assertFalse(js, js.contains("tabs"));
		assertBracketsClose(js);
	}

	@Test
	public void subscribedAndPublishedEventsReachTheWidget() throws Exception {
		open(new ICMNewWidgetWizard(), PROJECT, navigatorJar());
		NewPropEventWizardPage page = page(NewPropEventWizardPage.class);
		// The fourth push button adds an event; with no fields changed, the dialog adds the
		// default subscribed event sample.DoSomething that is selected below.
		addOrEdit(page, 3, "Widget Events", null);
		addOrEdit(page, 3, "Widget Events", shell -> {
			choose(all(shell, Combo.class).get(0), "published");
			choose(all(shell, Combo.class).get(1), "wiring");
		}, "sample.SendCase", "Send the case");
		selectRow(page, 1, "sample.DoSomething");
		// Editing renames that event; the table still has two rows, with the renamed one at index
		// 1.
		addOrEdit(page, 4, "Widget Events", null, "sample.DoOther");
		Table events = all((Composite) page.getControl(), Table.class).get(1);
		assertEquals(2, events.getItemCount());
		assertEquals("sample.DoOther", events.getItem(1).getText());
		assertRowIcon(page, 1);
		finish();

		IProject project = project(PROJECT);
		String json = read(project, "ICMRegistry/ICMSampleWidget.json");
		// The renamed event keeps the handler name derived from its first id,
		// handle_DoSomethingEvent.
		assertTrue(json, json.contains("\"id\":\"sample.DoOther\"") && json.contains("\"direction\":\"subscribed\"")
				&& json.contains("\"functionName\":\"handle_DoSomethingEvent\""));
		assertTrue(json, json.contains("\"id\":\"sample.SendCase\"") && json.contains("\"direction\":\"published\"")
				&& json.contains("\"type\":\"wiring\"") && !json.contains("sample.DoSomething"));
		String js = read(project, WIDGET + "ICMSampleWidget.js");
		assertTrue(js, js.contains("handle_DoSomethingEvent: function(payload)"));
		// The publish function name drops the dot from the event id: "sample.SendCase" gives
		// publish_sampleSendCase.
		assertTrue(js, js.contains("publish_sampleSendCase: function()") && js.contains("(\"sample.SendCase\""));
		assertBracketsClose(js);
		String html = read(project, WIDGET + "templates/ICMSampleWidget.html");
		assertTrue(html, html.contains("onClick:publish_sampleSendCase\">Publish sample.SendCase (wiring)</button>"));
		assertFalse(html, html.contains("publish_sampleDoSomething"));
	}

	@Test
	public void actionsBecomeJavaAndJavaScriptClasses() throws Exception {
		open(new ICMNewWidgetWizard(), PROJECT, navigatorJar());
		NewActionWizardPage page = page(NewActionWizardPage.class);
		// Four dialogs are opened from the same first button: the default action, OpenCaseAction,
		// the default class again with a new name, and one with an empty fourth text field. The
		// table ends with two rows, and the default class ICMSampleAction returns "Renamed
		// action".
		addOrEdit(page, 0, "Action Properties", null);
		addOrEdit(page, 0, "Action Properties", null, "Open case", "Opens the case", "caseId", "OpenCaseAction");
		addOrEdit(page, 0, "Action Properties", null, "Renamed action");
		addOrEdit(page, 0, "Action Properties", null, null, null, null, "");
		assertEquals(2, all((Composite) page.getControl(), Table.class).get(0).getItemCount());
		assertRowIcon(page, 0);
		finish();

		IProject project = project(PROJECT);
		String plugin = read(project, PLUGIN + "ICMSamplePlugin.java");
		assertParses(plugin);
		// The plugin lists one constructor call per action, in table order, with fully qualified
		// class names.
		assertTrue(plugin, plugin.contains("new com.ibm.icm.sample.plugin.actions.ICMSampleAction(),\n"
				+ "\t\t\tnew com.ibm.icm.sample.plugin.actions.OpenCaseAction()\n"));
		for (String clazz : new String[] { "ICMSampleAction", "OpenCaseAction" }) {
			String java = read(project, PLUGIN + "actions/" + clazz + ".java");
			assertParses(java);
			assertTrue(java, java.contains("public class " + clazz + " extends PluginAction")
					&& java.contains("return \"icmsample.action." + clazz + "\";"));
			String js = read(project, "ICMSampleWidget/WebContent/icmsample/action/" + clazz + ".js");
			assertTrue(js, js.contains("declare(\"icmsample.action." + clazz + "\""));
			assertBracketsClose(js);
		}
		String open = read(project, PLUGIN + "actions/OpenCaseAction.java");
		// The action's properties are JSON embedded in a Java string literal, so their quotes
		// appear escaped in the source.
		assertTrue(open, open.contains("return \"Open case\";") && open.contains("\"\\\"id\\\": \\\"caseId\\\",\" +"));
		String sample = read(project, PLUGIN + "actions/ICMSampleAction.java");
		assertTrue(sample, sample.contains("\\\"id\\\": \\\"label\\\",") && sample.contains("\\\"id\\\": \\\"message\\\","));
		assertTrue(sample, sample.contains("return \"Renamed action\";"));
		// Exactly two files in the actions folder show that the renamed and the empty-field
		// dialogs left no extra class behind.
		assertEquals(2, project.getFolder(PLUGIN + "actions").members().length);
	}

	@Test
	public void configurationsReachThePlugin() throws Exception {
		open(new ICMNewWidgetWizard(), PROJECT, navigatorJar());
		NewConfigWizardPage page = page(NewConfigWizardPage.class);
		addOrEdit(page, 0, "Configuration Properties", null);
		// Adds the default externalUrl row, then caseType, whose check box click makes it the
		// required second template row.
		addOrEdit(page, 0, "Configuration Properties", shell -> click(buttons(shell, SWT.CHECK).get(0)), "caseType",
				"Case type", "The case type to open.");
		assertRowIcon(page, 0);
		finish();

		IProject project = project(PROJECT);
		// Without a separate web module package, the configuration pane goes under the plugin's
		// pluginDojo folder.
		assertConfigurationPane(project, PLUGIN + "WebContent/pluginDojo/", "externalUrl", "caseType");
		String java = read(project, PLUGIN + "ICMSamplePlugin.java");
		assertParses(java);
		assertTrue(java, java.contains("return \"pluginDojo\";") && java.contains("return \"pluginDojo.ConfigurationPane\";"));
		String js = read(project, PLUGIN + "WebContent/ICMSamplePlugin.js");
		assertTrue(js, js.contains("\"ecm/model/admin/PluginConfig\"") && js.contains("pluginDojo.config"));
		assertBracketsClose(js);
	}

	@Test
	public void withoutEarTheWidgetLivesInThePlugin() throws Exception {
		// Two runs use the project names icmProject0 and icmProject1; only the second adds a
		// configuration, so the plugin script can be compared with and without one.
		String[] pluginJs = new String[2];
		for (int run = 0; run < 2; run++) {
			open(new ICMNewWidgetWizard(), PROJECT + run, navigatorJar());
			// Toggling the widget page's first check box drops the separate web module: no
			// ICMSampleWidget folder, no EAR in the build script, and the widget files move under
			// the plugin's WebContent.
			click(buttons((Composite) page(NewWidgetWizardPage.class).getControl(), SWT.CHECK).get(0));
			if (run == 1) {
				addOrEdit(page(NewConfigWizardPage.class), 0, "Configuration Properties", null);
			}
			finish();

			IProject project = project(PROJECT + run);
			assertFalse(project.getFolder("ICMSampleWidget").exists());
			String web = PLUGIN + "WebContent/icmsample/pgwidget/";
			for (String file : new String[] { "ICMSampleWidget.js", "templates/ICMSampleWidget.html",
					"resources/ICMSampleWidget.css" }) {
				assertTrue(file, project.getFile(web + file).exists());
			}
			String build = read(project, "Build/build.xml");
			assertFalse(build, build.contains(".ear"));
			String java = read(project, PLUGIN + "ICMSamplePlugin.java");
			assertTrue(java, java.contains("return \"icmsample\";"));
			// The plugin CSS imports the widget stylesheet, because the widget is no longer served
			// from its own module.
			assertTrue(read(project, PLUGIN + "WebContent/ICMSamplePlugin.css")
					.contains("@import url(\"icmsample/pgwidget/resources/ICMSampleWidget.css\");"));
			pluginJs[run] = read(project, PLUGIN + "WebContent/ICMSamplePlugin.js");
		}
		// With neither configuration nor separate module, the plugin script is only its
		// placeholder comment line.
		assertEquals("/* Any global JavaScript code for this plug-in goes here */\n", pluginJs[0]);
		// With a configuration, the script loads the config module but maps no packages, since the
		// widget shares the plugin's web content.
		assertTrue(pluginJs[1], pluginJs[1].contains("icmsample.config") && !pluginJs[1].contains("packages"));
		assertBracketsClose(pluginJs[1]);
		assertTrue(project(PROJECT + 1).getFile(PLUGIN + "WebContent/icmsample/ConfigurationPane.js").exists());
	}

	@Test
	public void navigatorJarIsRequiredAndRemembered() throws Exception {
		assertFinishRefusedWithoutJar(new ICMNewWidgetWizard());


		String jar = navigatorJar();
		// browse drives the native file dialog through xdotool key presses and a clipboard paste,
		// so this part needs xdotool and a visible X display.
		browse(jar);
		assertEquals(jar, page(NewICNPluginWizardPage.class).icnNavJarText.getText());
		dialog.close();
		// A null jar means open types nothing, so the field must show the path remembered from the
		// previous wizard.
		open(new ICMNewWidgetWizard(), PROJECT, null);
		assertEquals(jar, page(NewICNPluginWizardPage.class).icnNavJarText.getText());
	}
}
