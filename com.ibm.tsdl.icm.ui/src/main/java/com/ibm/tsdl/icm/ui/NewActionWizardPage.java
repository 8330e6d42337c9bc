/*
 * Wizard page where the user builds a list of custom actions, each defined in a CustomActionDialog
 * and identified by its action class name. A table shows one row per class name, while the actions
 * map holds the dialog's full property map under the same name. The Add, Edit and Remove handlers
 * keep the rows and the map in step. getProperties returns null, so the collected actions are held
 * only in the actions field.
 */
package com.ibm.tsdl.icm.ui;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.osgi.framework.Bundle;

public class NewActionWizardPage extends AbstractNewWizardPage {
	/**
	 * Keyed by action class name, matching each table row's text; LinkedHashMap keeps actions in
	 * the order they were first added.
	 */
	Map<String, Map<String, Object>> actions = new LinkedHashMap<String, Map<String, Object>>();
	private TableViewer actionsViewer;

	/**
	 * @wbp.parser.entryPoint
	 */
	public NewActionWizardPage() {
		super("wizardPage");
		setTitle("Actions");
		setDescription("Define custom actions.");
	}

	protected void createFields(Composite container) {
		// Row icons are made once and disposed with the page.
		final ResourceManager images = new LocalResourceManager(JFaceResources.getResources(), container);
		Label actionLabel = new Label(container, SWT.NONE);
		actionLabel.setText("Actions:");

		Composite actionArea = new Composite(container, SWT.NONE);
		// Two-column area: the table fills the first column, and the buttons sit stacked and
		// top-aligned in the second.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginBottom = 10;
		actionArea.setLayout(layout);
		actionArea.setLayoutData(new GridData(GridData.FILL_BOTH));

		actionsViewer = new TableViewer(actionArea, SWT.BORDER);
		actionsViewer.setLabelProvider(new LabelProvider() {
			@Override
			public Image getImage(Object element) {
				Bundle bundle = Platform.getBundle("com.ibm.tsdl.icm.ui");
				URL url = FileLocator.find(bundle, new Path(
						"icons/add_activity.png"), null);
				ImageDescriptor image = ImageDescriptor.createFromURL(url);
				return images.create(image);
			}
		});
		actionsViewer.getTable().setLayoutData(
				new GridData(GridData.FILL_BOTH));

		Composite actionBtnContainer = new Composite(actionArea, SWT.NONE);
		GridData data = new GridData(SWT.FILL);
		data.verticalAlignment = SWT.BEGINNING;
		actionBtnContainer.setLayoutData(data);

		layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		actionBtnContainer.setLayout(layout);

		Button addActionButton = new Button(actionBtnContainer, SWT.PUSH);
		addActionButton.setText("Add...");
		addActionButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				handleAddActionButtonPressed();
			}
		});
		setButtonLayoutData(addActionButton);

		Button editActionButton = new Button(actionBtnContainer, SWT.PUSH);
		editActionButton.setText("Edit...");
		editActionButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				handleEditActionButtonPressed();
			}
		});
		setButtonLayoutData(editActionButton);

		Button removeActionButton = new Button(actionBtnContainer, SWT.PUSH);
		removeActionButton.setText("Remove");
		removeActionButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				handleRemoveActionButtonPressed();
			}
		});
		setButtonLayoutData(removeActionButton);
	}

	/**
	 * A cancelled dialog or an empty or null class name adds nothing. When the class is already
	 * listed, no second row is added but its stored properties are replaced, so adding MyAction
	 * twice leaves one row holding the second dialog's values.
	 */
	private void handleAddActionButtonPressed() {
		CustomActionDialog dialog = new CustomActionDialog(getShell());
		if (dialog.open() == Window.OK) {
			if (dialog.actClazz == null || "".equals(dialog.actClazz)) {
				return;
			}

			TableItem[] items = actionsViewer.getTable().getItems();
			boolean exist = false;
			for (TableItem item : items) {
				// Rows are matched by exact, case-sensitive text.
				if (item.getText().equals(dialog.actClazz)) {
					exist = true;
					break;
				}
			}

			if (!exist) {
				actionsViewer.add(dialog.actClazz);
			}
			actions.put(dialog.actClazz, dialog.getProperties());
		}
	}

	/**
	 * Acts only when exactly one row is selected; the dialog opens pre-filled with the properties
	 * stored for that row.
	 */
	private void handleEditActionButtonPressed() {
		TableItem[] selections = actionsViewer.getTable().getSelection();
		if (selections.length != 1) {
			return;
		}

		Map<String, Object> map = actions.get(selections[0].getText());

		CustomActionDialog dialog = new CustomActionDialog(getShell());
		dialog.setProperties(map);
		if (dialog.open() == Window.OK) {
			// Stored under the class name the dialog returns, which renames the row if it changed.
			storeEdited(actionsViewer, actions, selections[0].getText(), dialog.actClazz, dialog.getProperties());
		}
	}

	/**
	 * Removes every selected row together with its stored properties, matched by the row text.
	 */
	private void handleRemoveActionButtonPressed() {
		for (TableItem item : actionsViewer.getTable().getSelection()) {
			String id = item.getText();
			actionsViewer.remove(id);
			actions.remove(id);
		}
	}

	public Map<String, String> getProperties() {
		return null;
	}
}
