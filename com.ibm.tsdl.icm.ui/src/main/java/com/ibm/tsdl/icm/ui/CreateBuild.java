/*
 * Adds a Build folder to the project and writes a build.xml into it, generated from a template.
 */
package com.ibm.tsdl.icm.ui;

import com.ibm.tsdl.icm.ui.common.CreateContentsBase;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;

public class CreateBuild extends CreateContentsBase {

	public CreateBuild(Map<String, String> map) {
		super(map);
	}

	@Override
	public void create() {
		// directory structure
		IFolder folder = super.createFolder(this.projHandle, "Build");

		// content
		// ... build.xml
		createBuildXml(folder);
	}

	private IFile createBuildXml(IFolder parent) {
		// The inherited hasEar flag picks the template: true gives build-xml.template, false the
		// noweb variant.
		String srcFile = (this.hasEar) ? "Build/build-xml.template"
				: "Build/build-xml-noweb.template";
		String contents = generateFromTemplate(srcFile, null);

		String fileName = "build.xml";

		return super.createFile(parent, fileName, contents);
	}
}
