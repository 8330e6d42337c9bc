/*
 * Builds the source tree of a plug-in inside projHandle: a lib folder, a package folder, a
 * JavaScript file, a CSS file, a Java class and build.xml, plus configuration-pane files when
 * configurations exist and one Java class per action. All the generators share the same string
 * map. Each one puts keys into the map before it calls generateFromTemplate, so the order of calls
 * matters. For example, ns, dojoModule and cssFileName must be set before any template that reads
 * them, and each action's values overwrite those of the action before it.
 */
package com.ibm.tsdl.icm.ui;

import com.ibm.tsdl.icm.ui.common.CreateContentsBase;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;

public class CreateIcnPlugin extends CreateContentsBase {
	/**
	 * Each inner map's values are copied into the shared map as Strings. createActionJava reads
	 * the name, description, properties and clazz keys, and createPluginJava reads clazz.
	 */
	Map<String,Map<String,Object>> actions;
	/**
	 * Each entry needs String "name", "label" and "description" values and a Boolean "required"
	 * value. A non-empty map turns on the configuration-pane files.
	 */
	Map<String,Map<String,Object>> configurations;
	
	public CreateIcnPlugin(Map<String,String> map, Map<String,Map<String,Object>> actions, Map<String,Map<String,Object>> configurations) {
		super(map);
		this.actions = actions;
		this.configurations = configurations;
	}
	
	public void create() {
		createFolder(projHandle, map.get("icnClassText") + "/lib");
		createSrc();
	}
	
	private void createSrc() {
		String icnPackage = map.get("icnPackageText");
		String javaClass = map.get("icnClassText");
		// For example, icnClassText "MyPlugin" and icnPackageText "com.example.plugin" give
		// "MyPlugin/src/com/example/plugin".
		String path = javaClass+"/src/"+icnPackage.replaceAll("\\.", "/");
		IFolder folder = createFolder(projHandle, path+"/WebContent");
		createFolder(projHandle, path+"/actions");
		String ns;
		// With hasEar set, ns is "pluginDojo" only when configurations exist, otherwise it is
		// empty. Without hasEar, ns is the first segment of widgetPackageText, split on '/' or
		// '.', so "acme.widgets" gives "acme".
		if (hasEar) {
			ns = configurations.size()>0 ? "pluginDojo" : "";
		} else {
			ns = map.get("widgetPackageText").split("[/\\.]")[0];
		}
		map.put("ns", ns);
		// An empty ns gives dojoModule the literal null; otherwise it is the quoted name.
		map.put("dojoModule", ns.length()>0 ? "\""+ns+"\"" : "null");

		map.put("cssFileName", "\""+javaClass+".css\"");
		createPluginJs(folder);
		createPluginCss(folder);
		createPluginJava(projHandle.getFolder(path));
		createBuildXml(projHandle.getFolder(javaClass));
		// The configuration-pane files go under WebContent/<ns>, so ns must already be set.
		if (configurations.size()>0) {
			createPluginConfigJs(createFolder(projHandle, path+"/WebContent/"+ns));
			createPluginConfigTemplate(createFolder(projHandle, path+"/WebContent/"+ns+"/templates"));
		}
		
		// Each action's entries are copied into the shared map before its class is generated. A
		// key missing from a later action keeps the earlier action's value. A non-String value
		// throws ClassCastException.
		if (actions.size()>0) {
			Iterator<String> it = actions.keySet().iterator();
			while(it.hasNext()) {
				String k = it.next();
				Map<String,Object> action = actions.get(k);
				Iterator<String> it2 = action.keySet().iterator();
				while(it2.hasNext()) {
					String k2 = it2.next();
					map.put(k2, (String)action.get(k2));
				}
				createActionJava(projHandle.getFolder(path+"/actions"));
			}
		}
	}
	
	
	private IFile createPluginJs(IFolder parent) {
		String js;
		// Without configurations, the three config keys are set to empty strings, so the templates
		// get blanks.
		if (configurations.size()>0) {
			map.put("configDeps", ",\n\t\"dojo/aspect\",\n\t\"dojo/json\",\n\t\"ecm/model/Desktop\",\n\t\"ecm/model/admin/PluginConfig\"");
			map.put("configModList", ", aspect, json, Desktop, PluginConfig");
			map.put("configAccess", generateFromTemplate("IcnPlugin/plugin-config-access.template", null));
		} else {
			map.put("configDeps", "");
			map.put("configModList", "");
			map.put("configAccess", "");
		}
		
		// With hasEar the full plug-in template is used. Otherwise, with configurations the noweb
		// template is used, and with neither a fixed stub comment is written.
		if (hasEar) {
			// The regex removes everything from the first dot on, so "acme.widgets" gives "acme".
			map.put("widgetNameSpace", map.get("widgetPackageText").replaceAll("\\..*", ""));
			js = generateFromTemplate("IcnPlugin/plugin-js.template", null);
		} else if (configurations.size()>0) {
			js = generateFromTemplate("IcnPlugin/plugin-js-noweb.template", null);
		} else {
			js = "/* Any global JavaScript code for this plug-in goes here */\n";
		}
		return createFile(parent, map.get("icnClassText")+".js", js);
	}

	/**
	 * Writes one setter line and one getter line per configuration. For example, the name "url"
	 * gives this.urlBox.set("value", config.url || "", false); and config.url =
	 * this.urlBox.get("value");.
	 */
	private IFile createPluginConfigJs(IFolder parent) {
		String confSetters = "";
		String confGetters = "";
		Iterator<String> it = configurations.keySet().iterator();
		while (it.hasNext()) {
			String k = it.next();
			Map<String,Object> configuration = configurations.get(k);
			String name = (String)configuration.get("name");
			confSetters += "\t\t\tthis."+name+"Box.set(\"value\", config."+name+" || \"\", false);\n";
			confGetters += "\t\t\tconfig."+name+" = this."+name+"Box.get(\"value\");\n";
		}
		map.put("confSetters", confSetters);
		map.put("confGetters", confGetters);
		
		String js = generateFromTemplate("IcnPlugin/plugin-config-js.template", null);
		return createFile(parent, "ConfigurationPane.js", js);
	}
	
	private IFile createPluginConfigTemplate(IFolder parent) {
		String html = "<div>\n    <table class=\"propertyTable\" role=\"presentation\">\n";
		Iterator<String> it = configurations.keySet().iterator();
		while (it.hasNext()) {
			String k = it.next();
			Map<String,Object> configuration = configurations.get(k);
			this.map.put("confName", (String)configuration.get("name"));
			this.map.put("confLabel", (String)configuration.get("label"));
			this.map.put("confDesc", (String)configuration.get("description"));
			this.map.put("confRequired", configuration.get("required").toString());
			// "required" must be a non-null Boolean. When it is false, the row is hidden through
			// the inline style. After the loop, the conf* keys still hold the last configuration's
			// values.
			this.map.put("confRequiredStyle", ((Boolean)configuration.get("required")).booleanValue()? "" : " style=\"display:none\"" );
			html += generateFromTemplate("IcnPlugin/plugin-config-template.template", null);
		}
		html += "    </table>\n</div>\n";
		return createFile(parent, "ConfigurationPane.html", html);
	}
	
	private IFile createPluginCss(IFolder parent) {
		String css = map.get("icnClassText")+".css";
		String widgetCss = map.get("widgetClassText")+".css";
		// For example, with hasEar, widgetClassText "MyWidget" and widgetPackageText
		// "acme.widgets", the import is "/MyWidget/acme/widgets/resources/MyWidget.css". Without
		// hasEar, the path starts at "acme/".
		String path = hasEar ? "/"+map.get("widgetClassText")+"/" : "";
		path += map.get("widgetPackageText").replaceAll("\\.", "/")+"/resources/"+widgetCss;
		String str = "@import url(\""+path+"\");\n";
		
		return createFile(parent, css, str);
	}
	
	private IFile createPluginJava(IFolder parent) {
		map.put("configDijitClass", configurations.size()>0 ? generateFromTemplate("IcnPlugin/plugin-config-dijit-class.template", null) : "");
		String actionsArray = "";
		if (actions.size()>0) {
			Iterator<String> it = actions.keySet().iterator();
			while(it.hasNext()) {
				String k = it.next();
				Map<String,Object> action = actions.get(k);
				// The empty-string check marks the first element, which gets no leading comma. Two
				// actions A and B give "\n\t\t\tnew pkg.actions.A(),\n\t\t\tnew
				// pkg.actions.B()\n\t\t". With no actions the key stays empty.
				actionsArray += "".equals(actionsArray) ? "\n" : ",\n";
				actionsArray += "\t\t\tnew "+map.get("icnPackageText")+".actions."+action.get("clazz")+"()";
			}
			actionsArray += "\n\t\t";
		}
		map.put("actionsArray", actionsArray);
		String java = generateFromTemplate("IcnPlugin/plugin-java.template", null);
		return createFile(parent, map.get("icnClassText")+".java", java);
	}
	
	private IFile createBuildXml(IFolder parent) {
		String xml = generateFromTemplate("IcnPlugin/build-xml.template", null);
		return createFile(parent, "build.xml", xml);
	}
	
	private IFile createActionJava(IFolder parent) {
		int indent = 3;
		String name = map.get("name");
		String description = map.get("description");
		String properties = map.get("properties");
		String clazz = map.get("clazz");
		String jsClass = map.get("widgetPackageText");
		// For example, "acme.pgwidget" with clazz "MyAction" gives "acme.action.MyAction".
		if (jsClass.endsWith(".pgwidget")) {
			jsClass = jsClass.replaceAll(".pgwidget", "");
		}
		jsClass += ".action."+clazz;

		map.put("actionModelClass", jsClass);
		
		// The jsonString value is Java source made of tab-indented string literals joined with "
		// +". When evaluated, it forms the action's JSON.
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append(toJson("{", null, indent));
		sb.append(toJson("ICM_ACTION_COMPATIBLE", "true", indent));
		sb.append(toJson("context", "null", indent));
		sb.append(toJson("name", "\""+name+"\"", indent));
		sb.append(toJson("description", "\""+description+"\"", indent));
		sb.append(toJson("properties", "[", indent, true));
		// Spaces are removed before splitting, so "a, b" gives two property objects, and only the
		// last one has no trailing comma. An empty properties string still gives one entry whose
		// id is empty.
		String[] props = properties.replaceAll(" ", "").split(",");
		for (int i = 0; i < props.length; i++) {
			String prop = props[i];
			sb.append(toJson("{", null, indent+1));
			sb.append(toJson("id", "\""+prop+"\"", indent+2));
			sb.append(toJson("title", "\""+prop+"\"", indent+2));
			sb.append(toJson("defaultValue", "\"\"", indent+2));
			sb.append(toJson("type", "\"string\"", indent+2));
			sb.append(toJson("isLocalized", "false", indent+2, true));
			sb.append(toJson(i<props.length-1 ? "}," : "}", null, indent+1));
		}
		// The closing fragment is passed with end set, so no " +" follows it, which ends the
		// expression.
		sb.append(toJson("]}", null, indent, true));
		map.put("jsonString", sb.toString());
		
		String java = generateFromTemplate("IcnPlugin/action-java.template", null);
		
		return createFile(parent, clazz+".java", java);
	}
	
	// Builds one line of a Java string-concatenation expression that yields a JSON fragment
	private String toJson(String key, String val, int indent, boolean end) {
		String str = "";
		for (int i = 0; i<indent;i++) {
			str += "\t";
		}
		// A null val emits the key itself as a quoted literal, used for braces and brackets. For
		// example, toJson("{", null, 3) gives three tabs, then "{", then " +".
		if (val==null) {
			str += "\""+key+"\"" + (end ? "" : " +\n");
		} else {
			// Quotes in val are escaped so it can sit inside the Java literal. For example,
			// ("name", "\"Foo\"") gives "\"name\": \"Foo\"," +. With val present, end drops only
			// the comma, never the " +".
			String escaped = val.replaceAll("\"", "\\\\\"");
			String comma = end ? "" : ",";
			str += "\"\\\""+key+"\\\": "+escaped+comma+"\" +\n";
		}
		return str;
	}
	
	private String toJson(String key, String val, int indent) {
		return toJson(key, val, indent, false);
	}
	
}
