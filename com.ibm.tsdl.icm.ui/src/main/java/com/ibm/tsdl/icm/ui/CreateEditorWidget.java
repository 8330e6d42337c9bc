/*
 * Builds the editor widget's web resources under the plugin's WebContent folder: a module folder
 * with templates, resources and registry subfolders, then an HTML template, a CSS file, a registry
 * configuration, the widget script and an initializer, each from its own template. The module
 * folder path comes from the two package names in the inherited map.
 */
package com.ibm.tsdl.icm.ui;

import com.ibm.tsdl.icm.ui.common.CreateContentsBase;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;

public class CreateEditorWidget extends CreateContentsBase {

	public CreateEditorWidget(Map<String, String> map) {
		super(map);
	}

	@Override
	public void create() {
		createEditorContent();

	}

	private void createEditorContent() {

		// folder structure

		String icnPackage = this.map.get("icnPackageText");
		String widgetPackage = this.map.get("editorPackageText").replaceAll(
				"\\.", "/");

		// With icnPackageText com.acme.plugin and editorPackageText acme.editor this gives
		// src/com/acme/plugin/WebContent/acme/editor; its first segment, acme, is the same ns
		// folder CreateEditorIcnPlugin puts its configuration pane in.
		String srcDir = "src/" + icnPackage.replaceAll("\\.", "/")
				+ "/WebContent";
		String modDir = srcDir + "/" + widgetPackage;

		// widget templates
		IFolder dir = super.createFolder(this.projHandle, modDir + "/templates");

		// css resources
		IFolder rsrc = super.createFolder(this.projHandle, modDir
				+ "/resources");

		// registry definitions
		IFolder reg = super.createFolder(this.projHandle, modDir + "/registry");

		// files
		createWidgetTemplate(dir);
		createWidgetCss(rsrc);
		createWidgetRegistry(reg);
		// The script and initializer sit in the module folder itself, reached through getFolder;
		// it is the parent of the three subfolders created above.
		createWidgetJs(this.projHandle.getFolder(modDir));

		createWidgetIni(this.projHandle.getFolder(modDir));

	}

	private IFile createWidgetTemplate(IFolder parent) {
		String srcFile = "Editor/widget-template.template";

		String contents = generateFromTemplate(srcFile, null);

		// The HTML, CSS and JS files share the editorClassText base name, so MyEditor gives
		// MyEditor.html, MyEditor.css and MyEditor.js.
		String fileName = this.map.get("editorClassText") + ".html";

		return super.createFile(parent, fileName, contents);
	}

	private IFile createWidgetCss(IFolder parent) {
		String srcFile = "Editor/widget-css.template";

		String contents = generateFromTemplate(srcFile, null);

		String fileName = this.map.get("editorClassText") + ".css";

		return super.createFile(parent, fileName, contents);
	}

	private IFile createWidgetRegistry(IFolder parent) {
		String srcFile = "Editor/widget-registry.template";

		String contents = generateFromTemplate(srcFile, null);

		String fileName = "RegistryConfiguration.js";

		return super.createFile(parent, fileName, contents);
	}

	private IFile createWidgetJs(IFolder parent) {
		String srcFile = "Editor/widget-js.template";

		String contents = generateFromTemplate(srcFile, null);

		String fileName = this.map.get("editorClassText") + ".js";

		return super.createFile(parent, fileName, contents);
	}

	private IFile createWidgetIni(IFolder parent) {
		String srcFile = "Editor/widget-ini.template";

		String contents = generateFromTemplate(srcFile, null);

		String fileName = "Initializer.js";

		return super.createFile(parent, fileName, contents);
	}

}
