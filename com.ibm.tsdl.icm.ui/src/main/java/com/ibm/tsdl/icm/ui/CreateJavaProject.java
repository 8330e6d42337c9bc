/*
 * Turns projHandle into a Java project. It creates a bin folder and a <icnClassText>/src folder,
 * opens the project, and sets its raw classpath to the source folder, the JRE container and the
 * library path from icnNavJarText, with bin as the output location. Any exception during this
 * setup is rethrown as a CoreException with ERROR status, carrying the cause and its message.
 */
package com.ibm.tsdl.icm.ui;

import com.ibm.tsdl.icm.ui.common.CreateContentsBase;

import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IAccessRule;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;

public class CreateJavaProject extends CreateContentsBase {

	public CreateJavaProject(Map<String,String> map) {
		super(map);
	}

	public void create() throws CoreException {
		createFolder(projHandle, "bin");
		
		try {
			IFolder folder = createFolder(projHandle, map.get("icnClassText")+"/src");
			IJavaProject javaProject = JavaCore.create(projHandle);
			projHandle.open(null);
			IClasspathEntry src = JavaCore.newSourceEntry(folder.getFullPath());
			IClasspathEntry jre = JavaCore.newContainerEntry(new Path(JavaRuntime.JRE_CONTAINER), new IAccessRule[0], new IClasspathAttribute[0], false);
			String navJarPath = map.get("icnNavJarText");
			// An empty jar field is replaced with "/", so the library entry is built from a root
			// path rather than an empty one.
			if ("".equals(navJarPath)) {
				navJarPath = "/";
			}
			IClasspathEntry lib = JavaCore.newLibraryEntry(new Path(navJarPath), null, null);
			IClasspathEntry[] entries = new IClasspathEntry[]{src, jre, lib};
			// The output location is the bin folder created at the start of create.
			javaProject.setRawClasspath(entries, projHandle.getFullPath().append("bin"), null);
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.tsdl.icm.ui", e.getMessage(), e));
		}
	}
	
}
