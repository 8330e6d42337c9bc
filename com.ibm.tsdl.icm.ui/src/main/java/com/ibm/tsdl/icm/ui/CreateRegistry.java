/*
 * Writes an ICMRegistry folder with a widget definition JSON named after the widget class, a
 * Catalog.json listing one category and one widget, and three images copied into an images
 * subfolder. Both JSON texts are built by hand in a StringBuffer through the inner formatter,
 * which tracks the current tab depth. Property and event maps become arrays of objects, or a bare
 * [] when empty. Other values come from the shared string map.
 */
package com.ibm.tsdl.icm.ui;

import com.ibm.tsdl.icm.ui.common.CreateContentsBase;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;

public class CreateRegistry extends CreateContentsBase {
	/**
	 * Each outer value is one JSON object in the array. Its inner keys become that object's keys,
	 * in the map's iteration order.
	 */
	Map<String,Map<String,Object>> props;
	Map<String,Map<String,Object>> events;
	
	/**
	 * Appends to the caller's buffer. Indent counts tabs and starts at 1. Keys and values are not
	 * escaped.
	 */
	private class JsonFormatter {
		private StringBuffer sb;
		/**
		 * Depth 1 puts keys one tab inside the outermost brace that callers write themselves.
		 */
		private int indent = 1;
		
		public JsonFormatter(StringBuffer sb) {
			this.sb = sb;
		}
		
		public void addIndent(int n) {
			for (int i=0;i<n;i++) {
				sb.append("\t");
			}
		}
		
		/**
		 * Pass quote=false for literals such as [] or numbers and booleans.
		 */
		public void addProp(String key, String val, boolean last, boolean quote) {
			addIndent(indent);
			String q = quote ? "\"" : "";
			// E.g. key "id", val "w1", last false, quote true at depth 1 gives a tab, then
			// "id":"w1", and a newline.
			sb.append("\""+key+"\":"+q+val+q+ (last ? "" : ",") + "\n");
		}
		public void addProp(String key, String val, boolean last) {
			addProp(key, val, last, true);
		}
		public void addProp(String key, String val) {
			addProp(key, val, false, true);
		}

		public void setIndent(int indent) {
			this.indent = indent;
		}
		
		/**
		 * Objects sit at indent+1 and their properties at indent+2. The indent is restored
		 * afterwards.
		 */
		public void addPropArray(String key, Map<String,Map<String,Object>> entries, boolean last) {
			addIndent(indent);
			sb.append("\""+key+"\":[\n");
			// E.g. at depth 1 the key gets one tab, each "{" two tabs and each object's properties
			// three.
			indent = indent + 2;
			Iterator<String> it = entries.keySet().iterator();
			while (it.hasNext()) {
				// The brace is written before next() is read, which is fine because hasNext
				// already confirmed an entry exists.
				addIndent(indent-1);
				sb.append("{\n");
				String k = it.next();
				Map<String,Object> entry = entries.get(k);
				Iterator<String> it2 = entry.keySet().iterator();
				while (it2.hasNext()) {
					String k2 = it2.next();
					Object val = entry.get(k2);
					// A null value throws. Only String values are quoted, and others are written
					// via toString.
					addProp(k2, val.toString(), !it2.hasNext(), val instanceof String);
				}
				addIndent(indent-1);
				// hasNext is checked after this object was consumed, so only the final object
				// lacks a comma.
				sb.append(it.hasNext() ? "},\n" : "}\n");
			}
			// Restoring here lets later addProp calls continue at the caller's depth.
			indent = indent - 2;
			addIndent(indent);
			sb.append("]"+ (last ? "" : ",") +"\n");	
		}
	}
		
	public CreateRegistry(Map<String,String> map, Map<String,Map<String,Object>> props, Map<String,Map<String,Object>> events) {
		super(map);
		this.props = props;
		this.events = events;
	}
	
	public void create() {
		// ICMRegistry is created first so the images folder can be nested inside it.
		IFolder folder = createFolder(projHandle, "ICMRegistry");
		createWidgetDef(folder);
		createCatalog(folder);
		
		IFolder imageFolder = createFolder(projHandle, "ICMRegistry/images");
		// The preview, icon and thumbnail paths in the JSON point at these copies relative to
		// ICMRegistry.
		copyFile("/resources/ICMRegistry/images/comment_icon.png", "comment_icon.png", imageFolder, null);
		copyFile("/resources/ICMRegistry/images/comment_preview.png", "comment_preview.png", imageFolder, null);
		copyFile("/resources/ICMRegistry/images/comment_thumb.png", "comment_thumb.png", imageFolder, null);
	}
	
	private String generateWidgetDef() {
		StringBuffer sb = new StringBuffer();
		JsonFormatter fmt = new JsonFormatter(sb);
		sb.append("{\n");
		// The top-level fields below repeat the widget entry written in generateCatalog with the
		// same values.
		fmt.addProp("id", map.get("widgetIdText"));
		fmt.addProp("title", map.get("widgetTitleText"));
		fmt.addProp("category", map.get("catIdText"));	
		fmt.addProp("description", map.get("widgetDescText"));	
		// Must match the file name written by createWidgetDef.
		fmt.addProp("definition", map.get("widgetClassText")+".json");	
		fmt.addProp("preview", "images/comment_preview.png");	
		fmt.addProp("icon", "images/comment_icon.png");	
		fmt.addProp("runtimeClassName", map.get("widgetPackageText")+"."+map.get("widgetClassText"));	
		fmt.addProp("help", "");	
		fmt.addProp("previewThumbnail", "images/comment_thumb.png");	
		// An empty map is written as a raw literal. With quote false the brackets stay unquoted.
		if (props.size()==0) {
			fmt.addProp("properties", "[]", false, false);
		} else {
			fmt.addPropArray("properties", props, false);
		}
		if (events.size()==0) {
			// events is the last property, so no trailing comma.
			fmt.addProp("events", "[]", true, false);
		} else {
			fmt.addPropArray("events", events, true);
		}
		sb.append("}\n");
		return sb.toString();
	}	
	
	private String generateCatalog() {
		StringBuffer sb = new StringBuffer();
		JsonFormatter fmt = new JsonFormatter(sb);
		sb.append("{\n");

		// The indent is still the default 1 here, so these four keys sit directly in the outer
		// object.
		fmt.addProp("Name", map.get("pkgNameText"));
		fmt.addProp("Description", map.get("pkgDescText"));
		fmt.addProp("Locale", "");
		fmt.addProp("Version", "1.0");
		
		sb.append("\t\"Categories\":[\n\t\t{\n");
		// Matches the hand-written "\t\t{" nesting. It stays 3 for the Widgets block too.
		fmt.setIndent(3);
		fmt.addProp("id", map.get("catIdText"));
		fmt.addProp("title", map.get("catTitleText"), true);
		// The comma after "]" is needed because the Widgets array follows.
		sb.append("\t\t}\n\t],\n");

		sb.append("\t\"Widgets\":[\n\t\t{\n");
		fmt.addProp("id", map.get("widgetIdText"));
		fmt.addProp("title", map.get("widgetTitleText"));
		fmt.addProp("category", map.get("catIdText"));	
		fmt.addProp("description", map.get("widgetDescText"));
		fmt.addProp("definition", map.get("widgetClassText")+".json");
		fmt.addProp("preview", "images/comment_preview.png");
		fmt.addProp("icon", "images/comment_icon.png");
		fmt.addProp("runtimeClassName", map.get("widgetPackageText")+"."+map.get("widgetClassText"));
		fmt.addProp("help", "");
		// last=true because previewThumbnail is the final key inside the widget object.
		fmt.addProp("previewThumbnail", "images/comment_thumb.png", true);
		// No comma follows this closing bracket because Widgets is the last top-level key.
		sb.append("\t\t}\n\t]\n");
		
		sb.append("}\n");
		
		return sb.toString();
	}
	
	private IFile createWidgetDef(IFolder parent) {
		String json = generateWidgetDef();
		// The file name gives the same string as the "definition" field in both JSON texts.
		return createFile(parent, map.get("widgetClassText")+".json", json);
	}
	
	private IFile createCatalog(IFolder parent) {
		String json = generateCatalog();
		return createFile(parent, "Catalog.json", json);
	}
}
