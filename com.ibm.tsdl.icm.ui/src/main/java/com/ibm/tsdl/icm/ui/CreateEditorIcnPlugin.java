/*
 * Generates the plugin side of an editor project: a lib folder, the plugin's JavaScript and Java
 * classes, a build.xml and, only when configuration entries exist, a configuration pane script and
 * HTML. The methods pass values through the inherited string map, putting derived keys into it
 * before each generateFromTemplate call. The keys set in createSrc are in place before every later
 * create call.
 */
package com.ibm.tsdl.icm.ui;

import com.ibm.tsdl.icm.ui.common.CreateContentsBase;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;

public class CreateEditorIcnPlugin extends CreateContentsBase {

	/**
	 * Only the values are read here, each a map read for name, label, description and required; an
	 * empty map skips every configuration block and file.
	 */
	Map<String, Map<String, Object>> configurations;

	public CreateEditorIcnPlugin(Map<String, String> map,
			Map<String, Map<String, Object>> configurations) {
		super(map);
		this.configurations = configurations;

	}

	@Override
	public void create() {

		super.createFolder(this.projHandle, "lib");
		createSrc();

	}

	private void createSrc() {
		// Package dots become slashes, so an icnPackageText of com.acme.plugin gives a resource
		// folder of src/com/acme/plugin/WebContent.
		String namespace = this.map.get("icnPackageText").replaceAll("\\.",
				"/");
		String className = this.map.get("icnClassText");

		String resDirName = "src/" + namespace + "/WebContent";

		IFolder res = super.createFolder(this.projHandle, resDirName);

		// ns is the first segment of editorPackageText split on a slash or dot, so acme.editor
		// gives acme; an empty package gives an empty ns.
		String ns = this.map.get("editorPackageText").split("[/\\.]")[0];
		this.map.put("ns", ns);
		this.map.put("dojoModule", "\"" + ns + "\"");
		this.map.put("cssFileName", "\"" + className + ".css\"");
		createPluginJs(res);

		// The Java class goes in the package folder, the parent of WebContent, reached by
		// getFolder rather than createFolder.
		createPluginJava(this.projHandle.getFolder("src/" + namespace));

		createBuildXml(this.projHandle);

		// create config dijit if needed
		if (configurations.size() > 0) {
			IFolder mod = super.createFolder(this.projHandle, "src/" + namespace
					+ "/WebContent/" + ns);
			createPluginConfigJs(mod);

			IFolder tmp = super.createFolder(
					this.projHandle,
					"src/" + namespace + "/WebContent/" + ns + "/templates");
			createPluginConfigTemplate(tmp);
		}

	}

	private IFile createPluginJs(IFolder parent) {
		String srcFile = "IcnPlugin/plugin-config-access.template";

		// add configuration specific block
		if (configurations.size() > 0) {
			// The config-access block is generated into configAccess before the main template; the
			// else branch sets the same three keys to empty so they exist either way.
			this.map.put("configDeps", ",\n\t\"dojo/aspect\",\n\t\"dojo/json\",\n\t\"ecm/model/Desktop\",\n\t\"ecm/model/admin/PluginConfig\"");
			this.map.put("configModList", ", aspect, json, Desktop, PluginConfig");
			
			this.map.put("configAccess", generateFromTemplate(srcFile, null));
		} else {
			this.map.put("configDeps", "");
			this.map.put("configModList", "");
			this.map.put("configAccess", "");
		}

		srcFile = "Editor/plugin-js.template";

		String content = generateFromTemplate(srcFile, null);

		String fileName = this.map.get("icnClassText") + ".js";

		return super.createFile(parent, fileName, content);
	}

	private IFile createPluginConfigJs(IFolder parent) {
		String prop, setters = "", getters = "";
		Set<String> keys = configurations.keySet();
		Iterator<String> iter = keys.iterator();

		// Each entry adds one setter and one getter line: name server gives
		// this.serverBox.set("value", config.server || "", false); and config.server =
		// this.serverBox.get("value");, in the key set's iteration order.
		while (iter.hasNext()) {
			Map<String, Object> value = configurations.get(iter.next());

			prop = (String) value.get("name");
			setters += "\t\t\tthis."
					+ prop
					+ "Box.set(\"value\", config."
					+ prop
					+ " || \"\", false);\n";
			getters += "\t\t\tconfig." + prop + " = this." + prop
					+ "Box.get(\"value\");\n";
		}

		this.map.put("confSetters", setters);
		this.map.put("confGetters", getters);

		String srcFile = "IcnPlugin/plugin-config-js.template";

		String content = generateFromTemplate(srcFile, null);

		String fileName = "ConfigurationPane.js";

		return super.createFile(parent, fileName, content);

	}

	private IFile createPluginConfigTemplate(final IFolder parent) {
		String srcFile = "IcnPlugin/plugin-config-template.template";

		String content = "<div>\n    <table class=\"propertyTable\" role=\"presentation\">\n";

		Set<String> keys = configurations.keySet();
		Iterator<String> iter = keys.iterator();

		// The row template is generated once per entry after the conf keys take that entry's
		// values, so the map keeps the last entry's values afterwards.
		while (iter.hasNext()) {
			Map<String, Object> value = configurations.get(iter.next());

			this.map.put("confName", (String) value.get("name"));
			this.map.put("confLabel", (String) value.get("label"));
			this.map.put("confDesc", (String) value.get("description"));
			// required must hold a Boolean, as it is both printed and unboxed; false puts an
			// inline display:none style into confRequiredStyle.
			this.map.put("confRequired", value.get("required").toString());
			this.map.put("confRequiredStyle",
					((Boolean) value.get("required")) ? "" : " style=\"display:none\"");
			content += generateFromTemplate(srcFile, null);
		}
		content += "    </table>\n</div>\n";

		String fileName = "ConfigurationPane.html";

		return super.createFile(parent, fileName, content);

	}

	private IFile createPluginJava(IFolder parent) {
		// Without configurations configDijitClass is empty, so the Java template gets no config
		// dijit block.
		this.map.put("configDijitClass", (configurations.size() > 0)
				? generateFromTemplate("IcnPlugin/plugin-config-dijit-class.template", null) : "");

		String srcFile = "Editor/plugin-java.template";

		String content = generateFromTemplate(srcFile, null);

		String fileName = this.map.get("icnClassText") + ".java";

		return super.createFile(parent, fileName, content);
	}

	private IFile createBuildXml(IContainer parent) {
		String nameSpace = this.map.get("icnPackageText").replaceAll("\\.",
				"/");
		this.map.put("icnNameSpace", nameSpace);
		String srcFile = "Editor/build-xml.template";

		String content = generateFromTemplate(srcFile, null);

		String fileName = "build.xml";

		return super.createFile(parent, fileName, content);
	}

}
