/*
 * Generates the web part of a widget project from the shared `map` and the `props`, `events` and
 * `actions` maps. `create` calls `createWebContent`, which picks the WebContent root (EAR or
 * non-EAR layout) and writes the HTML template, CSS and JavaScript under the package folder. In
 * the EAR layout it also writes the deployment descriptors and an Ant build file whose relative
 * paths match where those files are placed. It then writes one JavaScript file per action. The
 * generators write event and action values into `map` just before each `generateFromTemplate`
 * call, so those calls must stay inside their loops and run in the order shown.
 */
package com.ibm.tsdl.icm.ui;

import com.ibm.tsdl.icm.ui.common.CreateContentsBase;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;

public class CreateWebProject extends CreateContentsBase {

	/**
	 * Outer keys of `props` are used as JavaScript property names in `postCreate`. For `events`
	 * and `actions` only the inner maps are read, and their values are cast to String.
	 */
	Map<String, Map<String,Object>> props;
	Map<String, Map<String,Object>> events;
	Map<String, Map<String,Object>> actions;

	public CreateWebProject(Map<String,String> map, 
		Map<String,Map<String,Object>> props, 
		Map<String, Map<String,Object>> events, 
		Map<String, Map<String,Object>> actions) {
		super(map);
		this.props = props;
		this.events = events;
		this.actions = actions;
	}
	
	public void create() {
		createWebContent();
	}
	
	private void createWebContent() {

		String webContent;
		// EAR layout example: widgetClassText "MyWidget" and widgetPackageText "icm.pgwidget" give
		// webContent "MyWidget/WebContent" and path "MyWidget/WebContent/icm/pgwidget". Otherwise
		// the WebContent root sits under the ICN project's src folder, inside its package path.
		if (hasEar) {
			webContent = map.get("widgetClassText")+"/WebContent";
		} else {
			webContent = map.get("icnClassText")+"/src/"+
			map.get("icnPackageText").replaceAll("\\.","/")+"/WebContent";
		}
		String path = webContent + "/" + map.get("widgetPackageText").replaceAll("\\.","/");
		
		IFolder fTpl = createFolder(projHandle, path+"/templates");
		IFolder fRes = createFolder(projHandle, path+"/resources");
		createWidgetTemplate(fTpl);
		createWidgetCss(fRes);
		// The JavaScript file goes directly in the package folder, which is the parent of the
		// templates and resources folders created above.
		createWidgetJs(projHandle.getFolder(path));

		if (hasEar) {
			IFolder fMetaInf = createFolder(projHandle, webContent+"/META-INF");
			createManifest(fMetaInf);
			
			// WEB-INF is created here and then looked up again with getFolder, so web.xml lands in
			// WebContent/WEB-INF. That is the path the generated build.xml gives as webxml.
			createFolder(projHandle, webContent+"/WEB-INF");
			createWebXml(projHandle.getFolder(webContent+"/WEB-INF"));
			createApplicationXml(projHandle.getFolder(webContent+"/META-INF"));
			// build.xml goes in the parent of WebContent because its targets use paths relative to
			// that folder, such as ./WebContent/WEB-INF/web.xml and
			// ./WebContent/META-INF/application.xml.
			createBuildXml(projHandle.getFolder(webContent+"/.."));
		}
		
		// action
    	if (actions.size() > 0) {
    		String actPath = path;
            // Using the example above, actPath becomes "MyWidget/WebContent/icm/action", a sibling
            // of the pgwidget folder rather than a child of it.
            if (actPath.endsWith("/pgwidget")) {
          	  actPath = actPath.replaceAll("/pgwidget", "");
            }
    		actPath += "/action";
    		IFolder f = createFolder(projHandle, actPath);
    		
    		String actionClass = map.get("widgetPackageText");
            if (actionClass.endsWith(".pgwidget")) {
          	  actionClass = actionClass.replaceAll(".pgwidget", "");
            }
            actionClass += ".action.";
    		Set<String> keys = actions.keySet();
    		for (Iterator<String> it = keys.iterator(); it.hasNext();) {
    			String k = it.next();
    			Map<String, Object> actMap = actions.get(k);
    			Set<String> keys2 = actMap.keySet();
    			for (Iterator<String> it2 = keys2.iterator(); it2.hasNext();) {
    				String prop = it2.next();
    				// Each attribute of the action is copied into the shared map and overwrites
    				// any entry with the same name. createActionJs therefore names the file from
    				// this action's clazz.
    				map.put(prop, (String)actMap.get(prop));
    			}
    			map.put("actionClass", actionClass+map.get("clazz"));
    			createActionJs(f);
    		}
    	}
	}
	
	/**
	 * Builds the widget's HTML template. Its root div class is "icm" followed by widgetClassText,
	 * and it gets one button per published event.
	 */
	private String generateWidgetTemplate() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("<div class=\"icm").append(map.get("widgetClassText")).append("\">\n");
		String id;
	    sb.append("\t<div><b>Sample Widget</b></div>\n");
	    
	    Set<String> keys = events.keySet();
	    for (Iterator<String> it = keys.iterator(); it.hasNext();) {
	    	String k = it.next();
	    	Map<String, Object> event = events.get(k);
			id = (String)event.get("id");
	    	if ("published".equals(event.get("direction"))) {
	    		// The button's onClick handler name drops the dots from the event id. For example,
	    		// "sample.DoSomething" gives publish_sampleDoSomething, which matches the "_id"
	    		// value set in generateWidgetJs for the publisher template.
	    		sb.append("\t<button data-dojo-type=\"dijit/form/Button\" data-dojo-attach-event=\"onClick:publish_").
	    			append(id.replaceAll("\\.","")).
	    			append("\">Publish ").
	    			append(id).append(" (").append(event.get("type")).append(")</button><br>\n");
	    	}
	    }
	    // messageNode is the attach point that the generated postCreate fills with the property
	    // listing.
	    sb.append("\t<div data-dojo-attach-point=\"messageNode\" style=\"margin-left:10px\"></div>\n");
	    sb.append("\t<div data-dojo-attach-point=\"receiverNode\" style=\"margin-left:10px\"></div>\n");
	    sb.append("</div>\n");
		return sb.toString();
	}
	
	/**
	 * Builds the widget JavaScript in this order: the head template, then one subscriber or
	 * publisher section per event, then a postCreate function, then the closing lines.
	 */
	private String generateWidgetJs() {

		StringBuffer sb = new StringBuffer();
		sb.append(generateFromTemplate("WebProject/widget-js-head.template", null));
		
	    Set<String> keys = events.keySet();
	    for (Iterator<String> it = keys.iterator(); it.hasNext();) {
	    	String k = it.next();
			Map<String, Object> eventMap = events.get(k);
	    	if ("subscribed".equals(eventMap.get("direction"))) {
				// Subscribed events need only id and functionName. Any event whose direction is
				// not "subscribed" is handled as a publisher.
				map.put("id", (String)eventMap.get("id"));
				map.put("functionName", (String)eventMap.get("functionName"));
	    		sb.append(generateFromTemplate("WebProject/subscriber.template", null));
	    	} else {
		    	String id = (String)eventMap.get("id");
		    	map.put("id", id);
		    	map.put("_id", id.replaceAll("\\.",""));
		    	map.put("title", (String)eventMap.get("title"));
		    	sb.append(generateFromTemplate("WebProject/publisher.template", null));
	    	}
	    }
		
		sb.append("\t\tpostCreate: function(){\n");
		
		// When props is empty, postCreate is written with an empty body and messageNode stays
		// empty.
		if (props.size() > 0) {
			sb.append("\t\t\tvar msg =\n");
			keys = props.keySet();
			for (Iterator<String> it = keys.iterator(); it.hasNext();) {	
				String prop = it.next();
				// Only the last property's line ends the expression with a semicolon. For
				// properties a and b the output is "a: " + this.widgetProperties.a + "<br>" + then
				// "b: " + this.widgetProperties.b + "<br>";
				String end = (it.hasNext() ? " + \"<br>\" +\n" : " + \"<br>\";\n");
				sb.append("\t\t\t\t\"").append(prop).append(": \" + this.widgetProperties.").append(prop).append(end);
			}
			sb.append("\t\t\tthis.messageNode.innerHTML = msg;\n");
		}
		sb.append("\t\t}\n");
		sb.append("\t});\n");
		sb.append("});\n");
		
		return sb.toString();
	}
	/**
	 * A minimal manifest; the trailing blank line ends its main section.
	 */
	private String generateManifest() {
		StringBuffer sb = new StringBuffer();
		sb.append("Manifest-Version: 1.0\n");
		sb.append("Class-Path: \n");
		sb.append("\n");
		return sb.toString();
	}
	private String generateWebXml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<web-app id=\"WebApp_ID\" version=\"2.5\" xmlns=\"http://java.sun.com/xml/ns/javaee\" " +
				"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
				"xsi:schemaLocation=\"http://java.sun.com/xml/ns/javaee http://java.sun.com/xml/ns/javaee/web-app_2_5.xsd\">\n");
		sb.append("\t<display-name>").append(map.get("widgetClassText")).append("</display-name>\n");
		sb.append("\t<welcome-file-list>\n");
		sb.append("\t\t<welcome-file>index.html</welcome-file>\n");
		sb.append("\t\t<welcome-file>index.htm</welcome-file>\n");
		sb.append("\t\t<welcome-file>index.jsp</welcome-file>\n");
		sb.append("\t\t<welcome-file>default.html</welcome-file>\n");
		sb.append("\t\t<welcome-file>default.htm</welcome-file>\n");
		sb.append("\t\t<welcome-file>default.jsp</welcome-file>\n");
		sb.append("\t</welcome-file-list>\n");
		sb.append("</web-app>\n");
		return sb.toString();
	}
	/**
	 * The web-uri is widgetClassText plus ".war", the same name the createWAR target in build.xml
	 * produces, so the EAR descriptor points at the built module.
	 */
	private String generateApplicationXml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		sb.append("<application id=\"Application_ID\" version=\"1.4\"\n");
		sb.append("\txmlns=\"http://java.sun.com/xml/ns/j2ee\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n");
		sb.append("\txsi:schemaLocation=\"http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/application_1_4.xsd\">\n");
		sb.append("\t<display-name>").append(map.get("widgetClassText")).append("</display-name>\n");
		sb.append("\t<module>\n");
		sb.append("\t\t<web>\n");
		sb.append("\t\t\t<web-uri>").append(map.get("widgetClassText")).append(".war</web-uri>\n");
		sb.append("\t\t\t<context-root>/").append(map.get("widgetClassText")).append("</context-root>\n");
		sb.append("\t\t</web>\n");
		sb.append("\t</module>\n");
		sb.append("</application>\n");
		return sb.toString();
	}
	/**
	 * The "all" target runs clean, createWAR and createEAR in that order. createEAR packages every
	 * *.war in the base directory, so the WAR must be built first.
	 */
	private String generateBuildXml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		sb.append("<project name=\"ICM Client Build\" default=\"all\" basedir=\".\">\n");
		sb.append("\n");
		sb.append("<target name=\"clean\">\n");
		sb.append("\t<delete>\n");
		sb.append("\t\t<fileset dir=\".\">\n");
		sb.append("\t\t\t<include name=\"*.war\" />\n");
		sb.append("\t\t\t<include name=\"*.ear\" />\n");
		sb.append("\t\t</fileset>\n");
		sb.append("\t</delete>\n");
		sb.append("</target>\n");
		sb.append("\n");
		sb.append("<target name=\"createWAR\">\n");
		sb.append("\t<war destfile=\"./").append(map.get("widgetClassText")).append(".war\" " +
					"webxml=\"./WebContent/WEB-INF/web.xml\" update=\"true\">\n");
		sb.append("\t\t<fileset dir=\"./WebContent\">\n");
		sb.append("\t\t\t<include name=\"**/*.*\" />\n");
		sb.append("\t\t</fileset>\n");
		sb.append("\t</war>\n");
		sb.append("</target>\n");
		sb.append("\n");
		sb.append("<target name=\"createEAR\">\n");
		sb.append("\t<ear destfile=\"./").append(map.get("widgetClassText")).append(".ear\" " +
					"appxml=\"./WebContent/META-INF/application.xml\" update=\"true\">\n");
		sb.append("\t\t<fileset dir=\".\" includes=\"*.war\"/>\n");
		sb.append("\t</ear>\n");
		sb.append("</target>\n");
		sb.append("\n");
		sb.append("<target name=\"all\" depends=\"clean,createWAR,createEAR\"></target>\n");
		sb.append("</project>\n");
		return sb.toString();
	}

	
	/**
	 * Widget files are named after widgetClassText: an .html file in templates, a .css file in
	 * resources and a .js file in the package folder.
	 */
	private IFile createWidgetTemplate(IFolder parent) {
		String content = generateWidgetTemplate();
		return createFile(parent, map.get("widgetClassText")+".html", content);
	}
	
	private IFile createWidgetCss(IFolder parent) {
		String content = generateFromTemplate("WebProject/widget-css.template", null);
		return createFile(parent, map.get("widgetClassText")+".css", content);
	}
	
	private IFile createWidgetJs(IFolder parent) {
		String content = generateWidgetJs();
		return createFile(parent, map.get("widgetClassText")+".js", content);
	}
	
	/**
	 * The file name comes from the clazz entry that the action loop has just written into map.
	 */
	private IFile createActionJs(IFolder parent) {
		String content = generateFromTemplate("WebProject/action-js.template", null);
		return createFile(parent, map.get("clazz")+".js", content);
	}
	
	private IFile createManifest(IFolder parent) {
		String content = generateManifest();
		return createFile(parent, "MANIFEST.MF", content);
	}
	
	private IFile createWebXml(IFolder parent) {
		String content = generateWebXml();
		return createFile(parent, "web.xml", content);
	}
	
	private IFile createApplicationXml(IFolder parent) {
		String content = generateApplicationXml();
		return createFile(parent, "application.xml", content);
	}
	
	private IFile createBuildXml(IFolder parent) {
		String content = generateBuildXml();
		return createFile(parent, "build.xml", content);
	}
}
