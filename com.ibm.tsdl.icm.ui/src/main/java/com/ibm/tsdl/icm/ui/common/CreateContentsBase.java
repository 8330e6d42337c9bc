package com.ibm.tsdl.icm.ui.common;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Shared helpers for the generators. The project handle is looked up from the "projectName" map
 * entry at construction, and the project may not exist yet.
 */
public abstract class CreateContentsBase
{
    /** project handle */
    protected IProject projHandle;

    /** user input values */
    protected Map<String, String> map;

    protected boolean hasEar;
    
    public CreateContentsBase(Map<String, String> map)
    {
        this.map = map;
        // project handle
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        this.projHandle = workspace.getRoot().getProject(map.get("projectName"));
        // Only the exact string "true" turns this on; a null or other value means no EAR.
        this.hasEar = "true".equals(map.get("widgetEarButton"));
    }

    /**
     * Generates this part of the project from the map.
     */
    public abstract void create() throws CoreException;

    /**
     * Create a folder structure below a parent resource, skipping any folders that already exist.
     * 
     * @param parent
     *            the resource to start from
     * @param path
     *            a relative path to create below parent, <b>must not be null</b>
     * @return The last folder created, or null if parent is null or missing
     */
    public IFolder createFolder(IResource parent, String path)
    {
        // Recursion ends here too: if parent is neither a project nor a folder, folder stays null
        // and the next call returns null.
        if (parent == null || !parent.exists())
            return null;

        try
        {
            String[] segments = path.split("/");
            String folderName = segments[0];
            IFolder folder = null;
            if (parent.getType() == IResource.PROJECT)
            {
                folder = ((IProject) parent).getFolder(folderName);
            }
            else if (parent.getType() == IResource.FOLDER)
            {
                folder = ((IFolder) parent).getFolder(folderName);
            }

            // Existing folders are reused, so generating into the same tree twice does not fail.
            if (folder != null && !folder.exists())
            {
                folder.create(false, true, null);
            }

            // For example, "a/b/c" makes or reuses "a", then recurses with "b/c" below it until
            // one segment is left.
            if (path.indexOf('/') == -1)
                return folder;
            else
                return createFolder(folder, path.split("/", 2)[1]);
        }
        catch (CoreException e)
        {
            // On failure the error is only printed and null is returned, so callers must handle a
            // null folder.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * New file creation or overwriting existing file with context
     * 
     * @param container
     *            target container
     * @param fileName
     *            file path relative to the container
     * @param contents
     *            file contents
     * @return the file handle
     */
    public IFile createFile(IContainer container, String fileName, String contents)
    {
        IFile file = null;
        // Encoded with the platform default charset.
        InputStream stream = new ByteArrayInputStream(contents.getBytes());
        file = container.getFile(new Path(fileName));

        try
        {
            if (file.exists())
            {
                // overwrite if the file exists
                file.setContents(stream, true, true, null);
            }
            else
            {
                file.create(stream, true, null);
            }
            stream.close();
        }
        catch (Exception e)
        {
            // Errors are printed, not rethrown; the returned handle may point to a file that was
            // never written.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * File copy
     * 
     * @param fromSource
     *            source resource path in the plugin bundle
     * @param toDest
     *            destination resource path
     * @param container
     *            container
     * @param monitor
     *            progress monitor
     */
    public void copyFile(String fromSource, String toDest, IContainer container, IProgressMonitor monitor)
    {
        try
        {
        	final Bundle bundle = Platform.getBundle("com.ibm.tsdl.icm.ui");
            // A missing bundle resource yields a null URL; the exception that follows is printed
            // and nothing is copied.
            URL sourceURL = bundle.getResource(fromSource);

            // Resolves to a plain file URL so java.io.File can read it, extracting it from a jar
            // first if needed.
            URL realURL = FileLocator.toFileURL(sourceURL);
            File sourceFile = new File(realURL.getFile());

            InputStream stream = new FileInputStream(sourceFile);
            IFile file = container.getFile(new Path(toDest));
            if (file.exists())
            {
                // overwrite if the file exists
                file.setContents(stream, true, true, monitor);
            }
            else
            {
                file.create(stream, true, monitor);
            }
            stream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads a template from the plugin bundle and replaces each ${key} placeholder with the map value
     * 
     * @param template
     *            template file name below /resources/templates/
     * @param monitor
     *            progress monitor
     * @return the generated text
     */
    public String generateFromTemplate(String template, IProgressMonitor monitor)
    {
        StringBuffer sb = new StringBuffer();

        String line = null;
        try
        {
        	final Bundle bundle = Platform.getBundle("com.ibm.tsdl.icm.ui");
            URL sourceURL = bundle.getResource("/resources/templates/"+template);

            URL realURL = FileLocator.toFileURL(sourceURL);
            File sourceFile = new File(realURL.getFile());

            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(sourceFile)));
            while ((line = reader.readLine()) != null)
            {
                // Every map key is tried on every line. Placeholders with no key are left
                // unchanged, and null values become empty text.
                Set<String> set = map.keySet();
                Iterator<String> it = set.iterator();
                while (it.hasNext())
                {
                    String key = it.next();
                    String value = map.get(key);
                    if (value == null)
                    {
                        value = "";
                    }
                    // escape the value so it is inserted literally
                    value = value.replaceAll("\\\\", "\\\\\\\\").replace("$", "\\$");
                    line = line.replaceAll("\\$\\{" + key + "\\}", value);
                }
                // Every line, including the last, ends with "\n" whatever the template's line
                // endings were. After an error, whatever text was read so far is returned.
                sb.append(line + "\n");
            }
            reader.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
