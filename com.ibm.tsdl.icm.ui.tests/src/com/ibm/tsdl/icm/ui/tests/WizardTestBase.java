package com.ibm.tsdl.icm.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;
import java.util.jar.JarOutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;

import com.ibm.tsdl.icm.ui.NewICNPluginWizardPage;

/**
 * Drives a wizard in a WizardDialog inside the running workbench, on its UI thread, as a person
 * would: fields typed, buttons pressed, modal dialogs filled from a timer.
 */
public abstract class WizardTestBase {

	static final String PROJECT = "icmProject";

	/** Exposes the protected finishPressed() so a test can press Finish. */
	static class TestWizardDialog extends WizardDialog {
		TestWizardDialog(Shell parent, IWizard wizard) {
			super(parent, wizard);
			setBlockOnOpen(false);
		}

		void pressFinish() {
			finishPressed();
		}
	}

	protected final Display display = Display.getCurrent();
	protected INewWizard wizard;
	protected TestWizardDialog dialog;

	/** A jar file that stands for navigatorAPI.jar. */
	protected static String navigatorJar() throws Exception {
		File jar = new File(System.getProperty("java.io.tmpdir"), "icm-tests/navigatorAPI.jar");
		if (!jar.exists()) {
			jar.getParentFile().mkdirs();
			new JarOutputStream(new FileOutputStream(jar)).close();
		}
		return jar.getPath();
	}

	/** Opens the wizard with a project name and the jar path typed in. */
	protected void open(INewWizard newWizard, String project, String jar) {
		wizard = newWizard;
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		dialog = new TestWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		dialog.open();
		texts((Composite) wizard.getPages()[0].getControl()).get(0).setText(project);
		if (jar != null) {
			page(NewICNPluginWizardPage.class).icnNavJarText.setText(jar);
		}
		spin(100);
	}

	/** Presses Browse... and, once the file dialog shows, pastes the path into its location entry. */
	protected void browse(String path) throws Exception {
		Clipboard clipboard = new Clipboard(display);
		clipboard.setContents(new Object[] { path }, new Transfer[] { TextTransfer.getInstance() });
		int windows = visibleWindows();
		new Thread(() -> {
			try {
				for (int i = 0; i < 100 && visibleWindows() <= windows; i++) {
					Thread.sleep(200);
				}
				for (String keys : new String[] { "ctrl+l", "ctrl+a", "ctrl+v", "Return" }) {
					Thread.sleep(700);
					xdotool("key", keys);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		press((Composite) page(NewICNPluginWizardPage.class).getControl(), "Browse...");
		clipboard.dispose();
	}

	private static int visibleWindows() throws Exception {
		return xdotool("search", "--onlyvisible", "--name", ".*").split("\n").length;
	}

	private static String xdotool(String... args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList("xdotool"));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return out;
	}

	@SuppressWarnings("unchecked")
	protected <T extends IWizardPage> T page(Class<T> type) {
		for (IWizardPage p : wizard.getPages()) {
			if (type.isInstance(p)) {
				return (T) p;
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	/** Presses Finish and lets the queued editor opening run. */
	protected void finish() {
		assertTrue("wizard can finish", wizard.canFinish());
		dialog.pressFinish();
		spin(500);
	}

	/** Fills the modal dialog titled title from a timer, then presses its button. */
	protected void whenOpen(String title, String button, Consumer<Shell> fill) {
		display.timerExec(300, new Runnable() {
			int tries = 50;

			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (!shell.isDisposed() && title.equals(shell.getText())) {
						fill.accept(shell);
						press(shell, button);
						return;
					}
				}
				if (--tries > 0) {
					display.timerExec(300, this);
				}
			}
		});
	}

	/** Presses Add... or Edit... on a page and fills the dialog it opens with the given texts. */
	protected void addOrEdit(IWizardPage page, int buttonIndex, String title, Consumer<Shell> more, String... values) {
		whenOpen(title, "OK", shell -> {
			List<Text> texts = texts(shell);
			for (int i = 0; i < values.length; i++) {
				if (values[i] != null) {
					texts.get(i).setText(values[i]);
				}
			}
			if (more != null) {
				more.accept(shell);
			}
		});
		click(buttons((Composite) page.getControl(), SWT.PUSH).get(buttonIndex));
	}

	/** Selects row row of the index-th table of a page. */
	protected void selectRow(IWizardPage page, int table, String row) {
		Table t = all((Composite) page.getControl(), Table.class).get(table);
		for (int i = 0; i < t.getItemCount(); i++) {
			if (row.equals(t.getItem(i).getText())) {
				t.setSelection(i);
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}

	/** The first row of a page's table shows the page's 16x16 icon, not the missing-image mark. */
	protected static void assertRowIcon(IWizardPage page, int table) {
		assertEquals(16, all((Composite) page.getControl(), Table.class).get(table).getItem(0).getImage().getBounds().width);
	}

	/** Chooses item of a read-only combo as a person would, so its selection listener runs. */
	protected static void choose(Combo combo, String item) {
		combo.select(Arrays.asList(combo.getItems()).indexOf(item));
		combo.notifyListeners(SWT.Selection, null);
	}

	protected static void click(Button button) {
		if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, null);
	}

	protected static void press(Composite root, String text) {
		for (Button b : buttons(root, SWT.PUSH)) {
			if (text.equals(b.getText())) {
				click(b);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	protected static List<Text> texts(Composite root) {
		return all(root, Text.class);
	}

	protected static List<String> labels(Composite root) {
		List<String> list = new ArrayList<>();
		for (Label l : all(root, Label.class)) {
			list.add(l.getText());
		}
		return list;
	}

	protected static List<Button> buttons(Composite root, int style) {
		List<Button> list = new ArrayList<>();
		for (Button b : all(root, Button.class)) {
			if ((b.getStyle() & style) != 0) {
				list.add(b);
			}
		}
		return list;
	}

	protected static <T extends Control> List<T> all(Composite root, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Control c : root.getChildren()) {
			if (type.isInstance(c)) {
				list.add(type.cast(c));
			}
			if (c instanceof Composite) {
				list.addAll(all((Composite) c, type));
			}
		}
		return list;
	}

	protected void spin(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		while (display.readAndDispatch()) {
			// drain
		}
	}

	protected static IProject project(String name) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	protected static String read(IProject project, String path) throws Exception {
		IFile file = project.getFile(path);
		assertTrue(path + " exists", file.exists());
		return new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Every generated text file holds something and no unreplaced placeholder. */
	protected static void assertAllFilled(IResource resource) throws Exception {
		resource.accept(r -> {
			if (r.getType() == IResource.FILE && !r.getName().endsWith(".png") && !r.getName().startsWith(".")) {
				try {
					String text = new String(((IFile) r).getContents().readAllBytes(), StandardCharsets.UTF_8);
					assertFalse(r + " is empty", text.isBlank());
					assertFalse(r + " holds ${", text.contains("${"));
				} catch (Exception e) {
					throw new AssertionError(r.toString(), e);
				}
			}
			return true;
		});
	}

	/** The project carries the three natures and a .classpath with its source folder, the JRE and the jar. */
	protected static void assertJavaProject(IProject project, String source, String jar) throws Exception {
		assertEquals(Arrays.asList("org.eclipse.jdt.core.javanature", "org.eclipse.wst.jsdt.core.jsNature",
				"com.ibm.tsdl.icm.ui.nature.ICMProjectNature"), Arrays.asList(project.getDescription().getNatureIds()));
		String classpath = read(project, ".classpath");
		assertTrue(classpath, classpath.contains("kind=\"src\" path=\"" + source + "\""));
		assertTrue(classpath, classpath.contains("org.eclipse.jdt.launching.JRE_CONTAINER"));
		assertTrue(classpath, classpath.contains("kind=\"lib\" path=\"" + jar + "\""));
		assertTrue(classpath, classpath.contains("kind=\"output\" path=\"bin\""));
	}

	/** The Java source parses with no problem. */
	protected static void assertParses(String java) {
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(java.toCharArray());
		CompilationUnit unit = (CompilationUnit) parser.createAST(null);
		assertEquals(java, 0, unit.getProblems().length);
	}

	/** Every bracket outside string literals closes in order. */
	protected static void assertBracketsClose(String js) {
		Deque<Character> open = new ArrayDeque<>();
		char quote = 0;
		for (char c : js.toCharArray()) {
			if (quote != 0) {
				quote = c == quote ? 0 : quote;
			} else if (c == '"') {
				quote = c;
			} else if ("([{".indexOf(c) >= 0) {
				open.push(c);
			} else if (")]}".indexOf(c) >= 0) {
				assertFalse(js, open.isEmpty());
				assertEquals(js, "([{".charAt(")]}".indexOf(c)), (char) open.pop());
			}
		}
		assertTrue(js, open.isEmpty());
	}

	/** With the jar field empty, Finish shows the error, keeps the wizard open and creates nothing. */
	protected void assertFinishRefusedWithoutJar(INewWizard newWizard) {
		open(newWizard, PROJECT, "");
		String[] message = new String[1];
		whenOpen("Error", "OK", shell -> message[0] = String.join("|", labels(shell)));
		dialog.pressFinish();
		spin(200);
		assertNotNull(message[0]);
		assertTrue(message[0], message[0].contains("Path for navigatorAPI.jar is missing."));
		assertNotNull("wizard stays open", dialog.getShell());
		assertFalse(project(PROJECT).exists());
	}

	/**
	 * The configuration pane sets and gets each configuration, and its template has a row for each:
	 * the first not required, with its mark hidden, the second required.
	 */
	protected static void assertConfigurationPane(IProject project, String folder, String... names) throws Exception {
		String pane = read(project, folder + "ConfigurationPane.js");
		for (String name : names) {
			assertTrue(pane, pane.contains("this." + name + "Box.set(\"value\", config." + name + " || \"\", false);"));
			assertTrue(pane, pane.contains("config." + name + " = this." + name + "Box.get(\"value\");"));
		}
		assertBracketsClose(pane);
		String[] rows = read(project, folder + "templates/ConfigurationPane.html").split("<tr>");
		assertEquals(names.length + 1, rows.length);
		assertTrue(rows[1], rows[1].contains(names[0] + "Box") && rows[1].contains("style=\"display:none\"")
				&& rows[1].contains("required: false"));
		assertTrue(rows[2], rows[2].contains(names[1] + "Box") && !rows[2].contains("display:none")
				&& rows[2].contains("required: true"));
	}

	/** The file opened in the active editor. */
	protected static IFile editedFile() {
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		assertNotNull("an editor is open", editor);
		return ((IFileEditorInput) editor.getEditorInput()).getFile();
	}

	@After
	public void cleanUp() throws Exception {
		if (dialog != null && dialog.getShell() != null) {
			dialog.close();
		}
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.closeAllEditors(false);
		for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			p.delete(true, true, null);
		}
	}
}
