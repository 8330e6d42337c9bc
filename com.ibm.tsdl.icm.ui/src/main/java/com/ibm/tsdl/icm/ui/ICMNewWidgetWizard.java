/*
 * Eclipse new-project wizard that collects settings from seven pages and generates an ICM custom
 * widget project. performFinish merges the project name, location and the catalog, widget and
 * plug-in pages' values into a string map and validates the navigator API jar path. It then runs
 * doFinish on a worker thread. doFinish passes the map and the seven-page array to a
 * WidgetProjectCreator, then queues opening the generated plug-in class on the UI thread.
 */
package com.ibm.tsdl.icm.ui;

import com.ibm.tsdl.icm.ui.common.IProjectCreator;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.ide.IDE;

public class ICMNewWidgetWizard extends Wizard implements INewWizard {
	private static final String WIZARD_NAME = "New ICM Custom Widget Project";
	private static final String PAGE_NAME = "ICM Custom Widget Project Wizard";

	/**
	 * All seven pages in display order; the creator reads page content from this array rather than
	 * from the merged map.
	 */
	private WizardPage[] pages;

	private WizardNewProjectCreationPage projectPage;
	private NewCatalogWizardPage catalogPage;
	private NewWidgetWizardPage widgetPage;
	private NewPropEventWizardPage propEventPage;
	private NewActionWizardPage actionPage;
	private NewICNPluginWizardPage icnPluginPage;
	private NewConfigWizardPage configPage;

	public ICMNewWidgetWizard() {
		setNeedsProgressMonitor(true);
		setWindowTitle(WIZARD_NAME);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// nothing interesting to do here
	}

	@Override
	public void addPages() {
		projectPage = new WizardNewProjectCreationPage(PAGE_NAME);
		projectPage.setTitle("ICM Custom Widget Project");
		projectPage.setDescription("Create an ICM custom widget project.");
		addPage(projectPage);

		catalogPage = new NewCatalogWizardPage();
		addPage(catalogPage);

		widgetPage = new NewWidgetWizardPage();
		addPage(widgetPage);

		propEventPage = new NewPropEventWizardPage();
		addPage(propEventPage);

		actionPage = new NewActionWizardPage();
		addPage(actionPage);

		icnPluginPage = new NewICNPluginWizardPage(false);
		addPage(icnPluginPage);

		configPage = new NewConfigWizardPage();
		addPage(configPage);

		// WidgetProjectCreator receives this array. Here index 4 is actionPage, not the config page as
		// in the editor wizard.
		pages = new WizardPage[] { projectPage, catalogPage, widgetPage, propEventPage, actionPage, icnPluginPage,
				configPage };
	}

	@Override
	public boolean performFinish() {
		final Map<String, String> map = new HashMap<String, String>();

		map.put("projectName", projectPage.getProjectName());
		// Null while the page's default location is in use; otherwise only the path part of the
		// chosen location URI is kept.
		map.put("location", projectPage.useDefaults() ? null : projectPage.getLocationURI()
				.getPath());
		// When two pages use the same key, the later page's value overwrites the earlier one.
		// propEventPage, actionPage and configPage are not merged here; they reach the creator only
		// through pages.
		map.putAll(catalogPage.getProperties());
		map.putAll(widgetPage.getProperties());
		map.putAll(icnPluginPage.getProperties());

		// An empty jar path aborts the finish with an error, and returning false keeps the wizard
		// open for correction.
		if ("".equals(map.get("icnNavJarText"))) {
			MessageDialog.openError(getShell(), "Error",
					"Path for navigatorAPI.jar is missing.");
			return false;
		}

		// run in another thread to avoid hanging the UI
		IRunnableWithProgress op = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException {
				try {
					doFinish(monitor, map);
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				} finally {
					monitor.done(); // tell the progress monitor we are done
				}
			}
		};

		try {
			// Runs doFinish on a forked thread with no Cancel button; the progress dialog blocks
			// the wizard until it returns.
			getContainer().run(true, false, op);
		} catch (final InterruptedException e) {
			return false;
		} catch (final InvocationTargetException e) {
			// Shows the message of the CoreException raised inside doFinish rather than the
			// wrapper's, and keeps the wizard open.
			Throwable realException = e.getTargetException();
			MessageDialog
					.openError(getShell(), "Error", realException.getMessage());
			return false;
		}

		return true;
	}

	// the actual file creation
	private void doFinish(IProgressMonitor monitor, final Map<String, String> map)
			throws CoreException {
		// Two work units: the first is reported after generation, the second after the editor
		// opening is queued.
		monitor.beginTask("Creating an ICM custom widget project", 2);

		final IProjectCreator projectCreator = new WidgetProjectCreator();
		projectCreator.setMonitor(monitor);
		// The project must exist before the builder, natures and page contents are applied to it,
		// so createProject comes first.
		projectCreator.createProject(map);
		projectCreator.setBuilder("org.eclipse.jdt.core.javabuilder");
		String[] natures = new String[] { "org.eclipse.jdt.core.javanature",
				"org.eclipse.wst.jsdt.core.jsNature",
				"com.ibm.tsdl.icm.ui.nature.ICMProjectNature" };
		projectCreator.setNatures(natures);
		projectCreator.createContents(pages);
		monitor.worked(1);
		monitor.setTaskName("Opening file for editing...");

		// Workbench windows and editors belong to the UI thread, while this code runs on the
		// forked worker; asyncExec hands the opening over without blocking.
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();
				IWorkbenchPage page = window.getActivePage();
				try {
					String icnPackage = map.get("icnPackageText");
					String javaClass = map.get("icnClassText");
					// For package com.example.plugin and class MyPlugin this yields
					// MyPlugin/src/com/example/plugin/MyPlugin.java: unlike the editor wizard, the
					// source sits under a folder named after the class.
					String path = javaClass + "/src/"
							+ icnPackage.replaceAll("\\.", "/") + "/"
							+ javaClass + ".java";
					IProject projHandle = projectCreator.getProjHandle();
					IFile file = projHandle.getFile(new Path(path));
					// A PartInitException is swallowed, so a failed open still leaves the project
					// created and the wizard finished.
					IDE.openEditor(page, file, true);
				} catch (PartInitException e) {
				}
			}
		});

		monitor.worked(1);
	}
}
