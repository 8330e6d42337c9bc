/*
 * Collects a list of named plug-in configurations on a wizard page. A one-column table shows the
 * names, and a LinkedHashMap keeps the property map the configuration dialog returns for each
 * name. The Add, Edit and Remove buttons built in createFields call three handlers that keep table
 * rows and map keys in step, so each row's text is the key for its properties. getProperties
 * returns null, and the collected data stays in the configurations field.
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

public class NewConfigWizardPage extends AbstractNewWizardPage {

	/**
	 * Keyed by configuration name in first-added order. Putting an existing name replaces its
	 * value without changing its position.
	 */
	Map<String, Map<String, Object>> configurations = new LinkedHashMap<>();

	private TableViewer configurationsViewer;

	public NewConfigWizardPage() {
		super("wizardPage");
		setTitle("Plug-in Configurations");
		setDescription("Define IBM Content Navigator plug-in configurations.");
	}

	@Override
	protected void createFields(Composite container) {
		// Row icons are made once and disposed with the page.
		final ResourceManager images = new LocalResourceManager(JFaceResources.getResources(), container);
		Label configLabel = new Label(container, SWT.NONE);
		configLabel.setText("Configurations:");
		
		Composite configArea = new Composite(container, SWT.NONE);
		// Two columns: the table on the left and a button column on the right. The 10-pixel
		// marginBottom leaves space below the whole area.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginBottom = 10;
		configArea.setLayout(layout);
		configArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Rows are plain name strings. The default LabelProvider text is the element's toString,
		// so item.getText() in the handlers equals the map key.
		configurationsViewer = new TableViewer(configArea, SWT.BORDER);
		configurationsViewer.setLabelProvider(new LabelProvider() {
			// Called for each row. Every configuration row gets the same icon from this plug-in's
			// bundle, and the Image comes from images rather than being created directly.
			public Image getImage(Object element) {
				Bundle bundle = Platform.getBundle("com.ibm.tsdl.icm.ui");
				URL url = FileLocator.find(bundle, new Path("icons/workgroups_16.png"), null);
				
				ImageDescriptor image = ImageDescriptor.createFromURL(url);
				
				return images.create(image);
			}
		});
		configurationsViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// The buttons stack in a single column aligned to the top of the right cell. Zero margins
		// line their tops up with the table.
		Composite configBtnContainer = new Composite(configArea, SWT.NONE);
		GridData data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		configBtnContainer.setLayoutData(data);
		layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		configBtnContainer.setLayout(layout);
		Button addConfigButton = new Button(configBtnContainer, SWT.PUSH);
		addConfigButton.setText("Add...");
		addConfigButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handleAddConfigButtonPressed();
			}
		});
		// setButtonLayoutData gives the button the standard JFace dialog-button width hint, so all
		// three buttons match.
		setButtonLayoutData(addConfigButton);
		Button editConfigButton = new Button(configBtnContainer, SWT.PUSH);
		editConfigButton.setText("Edit...");
		editConfigButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handleEditConfigButtonPressed();
			}
		});
		setButtonLayoutData(editConfigButton);
		Button removeConfigButton = new Button(configBtnContainer, SWT.PUSH);
		removeConfigButton.setText("Remove");
		removeConfigButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handleRemoveConfigButtonPressed();
			}
		});
		setButtonLayoutData(removeConfigButton);
	}

	/**
	 * Does nothing on Cancel or on an empty or null name. Otherwise it adds a row only when no row
	 * already shows that name, then writes the map entry either way. Example: adding "A" and then
	 * "A" again leaves one row holding the second dialog's properties.
	 */
	private void handleAddConfigButtonPressed() {
		CustomConfigDialog dialog = new CustomConfigDialog(getShell());
		if (dialog.open() == Window.OK) {
			if (dialog.confName == null || "".equals(dialog.confName)) {
				return;
			}

			// Duplicates are found by comparing the visible row text, which is the name string
			// itself.
			TableItem[] items = configurationsViewer.getTable().getItems();
			boolean exist = false;
			for (TableItem item : items) {
				if (item.getText().equals(dialog.confName)) {
					exist = true;
					break;
				}
			}

			if (!exist) {
				configurationsViewer.add(dialog.confName);
			}

			// Runs for both new and existing names, so the latest dialog result always wins.
			configurations.put(dialog.confName, dialog.getProperties());
		}
	}

	/**
	 * Opens the dialog only when exactly one row is selected. With no selection or several, it
	 * returns at once.
	 */
	private void handleEditConfigButtonPressed() {
		TableItem[] selections = configurationsViewer.getTable()
				.getSelection();
		if (selections.length != 1) {
			return;
		}

		// The row text keys into configurations, so the dialog opens filled with that
		// configuration's stored properties.
		Map<String, Object> map = configurations.get(selections[0].getText());

		CustomConfigDialog dialog = new CustomConfigDialog(getShell());
		dialog.setProperties(map);
		if (dialog.open() == Window.OK) {
			// The result is stored under the name the dialog returns, which renames the row if it changed.
			storeEdited(configurationsViewer, configurations, selections[0].getText(), dialog.confName,
					dialog.getProperties());
		}
	}

	/**
	 * Removes each selected row together with the map entry of the same name. With an empty
	 * selection the loop does nothing.
	 */
	private void handleRemoveConfigButtonPressed() {
		TableItem[] selections = configurationsViewer.getTable()
				.getSelection();
		for (TableItem item : selections) {
			String id = item.getText();
			configurationsViewer.remove(id);
			configurations.remove(id);
		}
	}

	@Override
	public Map<String, String> getProperties() {
		// should not be called
		return null;
	}

}
