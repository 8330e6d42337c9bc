/*
 * Turns the project into a Java project with bin and src folders and a raw classpath of the source
 * folder, the default JRE container and the jar named by icnNavJarText, compiling into bin.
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

public class CreateEditorJavaProject extends CreateContentsBase {
	public CreateEditorJavaProject(Map<String, String> map) {
		super(map);
	}

	@Override
	public void create() throws CoreException {
		// bin is made before the try, so a failure here is not wrapped in the CoreException below.
		super.createFolder(this.projHandle, "bin");
		try {
			IFolder srcDir = super.createFolder(this.projHandle, "src");

			// java project
			IJavaProject jProj = JavaCore.create(this.projHandle);
			this.projHandle.open(null);

			// library
			// ... source
			IClasspathEntry src = JavaCore.newSourceEntry(srcDir
					.getFullPath());

			// ... java run time
			IClasspathEntry jre = JavaCore.newContainerEntry(new Path(
					JavaRuntime.JRE_CONTAINER),
					new IAccessRule[0], new IClasspathAttribute[0],
					false);

			// ... navigator
			String navPath = this.map.get("icnNavJarText");
			// An empty jar path becomes the root path /, so newLibraryEntry still gets a path.
			navPath = ("".equals(navPath)) ? "/" : navPath;
			IClasspathEntry nav = JavaCore.newLibraryEntry(new Path(
					navPath), null,
					null);

			// add entries, output to "bin"
			IClasspathEntry[] classpathEntries = new IClasspathEntry[] { src,
					jre, nav };
			// Setting the raw classpath replaces any existing entries with exactly these three and
			// sets the output folder to the project's bin.
			jProj.setRawClasspath(classpathEntries, this.projHandle
					.getFullPath().append("bin"), null);
		} catch (Exception e) {
			// Failures reach the wizard, which shows them and stays open.
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.tsdl.icm.ui", e.getMessage(), e));
		}

	}

}
