/*
 * Creates an ICMRegistry folder in the project and fills it with one Extensions.json file,
 * generated from the editor's extensions template using the values in the inherited map.
 */
package com.ibm.tsdl.icm.ui;

import com.ibm.tsdl.icm.ui.common.CreateContentsBase;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;

public class CreateEditorRegistry extends CreateContentsBase {

	public CreateEditorRegistry(Map<String, String> map) {
		super(map);
	}

	@Override
	public void create() {
		IFolder folder = super.createFolder(this.projHandle, "ICMRegistry");
		createExtensions(folder);

	}

	private IFile createExtensions(IFolder parent) {
		String srcFile = "Editor/extensions-json.template";

		String contents = generateFromTemplate(srcFile, null);

		String fileName = "Extensions.json";

		return super.createFile(parent, fileName, contents);
	}

}
