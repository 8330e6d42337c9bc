/*
 * Collects custom widget properties and events on one page through two list editors stacked one
 * above the other. Each editor has a one-column table of ids, a LinkedHashMap from id to the map a
 * dialog returns, and Add, Edit and Remove buttons. Those buttons call handlers that keep table
 * rows and map keys in step. Properties use the property dialog and events use the event dialog,
 * and each table has its own row icon. getProperties returns null, and the gathered data stays in
 * the props and events fields.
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

public class NewPropEventWizardPage extends AbstractNewWizardPage {

	/**
	 * Maps each property id to its dialog properties, in first-added order. A property row's text
	 * is its key here.
	 */
	Map<String, Map<String, Object>> props = new LinkedHashMap<>();

	/**
	 * Has the same shape as props, but is keyed by event id and filled from the event dialog.
	 */
	Map<String, Map<String, Object>> events = new LinkedHashMap<>();

	private TableViewer propViewer;

	private TableViewer eventViewer;

	public NewPropEventWizardPage() {
		super("wizardPage");
		setTitle("Widget Properties and Events");
		setDescription("Define custom widget properties and events.");
	}

	@Override
	protected void createFields(Composite container) {
		// Row icons are made once and disposed with the page.
		final ResourceManager images = new LocalResourceManager(JFaceResources.getResources(), container);
		Label propLabel = new Label(container, SWT.NONE);
		propLabel.setText("Properties:");
		
		Composite propArea = new Composite(container, SWT.NONE);
		// Two columns: the table, then a button column. The 10-pixel marginBottom separates this
		// area from the Events label below.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginBottom = 10;
		propArea.setLayout(layout);
		propArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Rows are plain id strings. The default LabelProvider text is their toString, which is
		// what the handlers compare and use as map keys.
		propViewer = new TableViewer(propArea, SWT.BORDER);
		propViewer.setLabelProvider(new LabelProvider() {
			// Called for each row. Every property row uses the same icon from this plug-in's
			// bundle.
			public Image getImage(Object element) {
				Bundle bundle = Platform.getBundle("com.ibm.tsdl.icm.ui");
				URL url = FileLocator.find(bundle, new Path("icons/properties.png"), null);
				
				ImageDescriptor image = ImageDescriptor.createFromURL(url);
				
				return images.create(image);
			}
		});
		propViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite propBtnContainer = new Composite(propArea, SWT.NONE);
		GridData data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		propBtnContainer.setLayoutData(data);
		layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		propBtnContainer.setLayout(layout);
		// Add, Edit and Remove each call their property handler. setButtonLayoutData gives each
		// button the standard dialog-button width.
		Button addPropButton = new Button(propBtnContainer, SWT.PUSH);
		addPropButton.setText("Add...");
		addPropButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handleAddPropButtonPressed();
			}
		});
		setButtonLayoutData(addPropButton);
		Button editPropButton = new Button(propBtnContainer, SWT.PUSH);
		editPropButton.setText("Edit...");
		editPropButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handleEditPropButtonPressed();
			}
		});
		setButtonLayoutData(editPropButton);
		Button removePropButton = new Button(propBtnContainer, SWT.PUSH);
		removePropButton.setText("Remove");
		removePropButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handleRemovePropButtonPressed();
			}
		});
		setButtonLayoutData(removePropButton);
		
		
		Label eventLabel = new Label(container, SWT.NONE);
		eventLabel.setText("Events:");
		Composite eventArea = new Composite(container, SWT.NONE);
		// Uses the same two-column layout as the property area but without the 10-pixel bottom
		// margin.
		layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		eventArea.setLayout(layout);
		eventArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		eventViewer = new TableViewer(eventArea, SWT.BORDER);
		eventViewer.setLabelProvider(new LabelProvider() {
			// Called for each event row. It uses a different icon file from the property table, so
			// the two lists look different.
			public Image getImage(Object element) {
				Bundle bundle = Platform.getBundle("com.ibm.tsdl.icm.ui");
				URL url = FileLocator.find(bundle, new Path("icons/edit_wiring_18.png"), null);
				
				ImageDescriptor image = ImageDescriptor.createFromURL(url);
				
				return images.create(image);
			}
		});
		eventViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite eventBtnContainer = new Composite(eventArea, SWT.NONE);
		data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		eventBtnContainer.setLayoutData(data);
		layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		eventBtnContainer.setLayout(layout);
		// These buttons mirror the property buttons but call the event handlers, which work on
		// eventViewer and events.
		Button addEventButton = new Button(eventBtnContainer, SWT.PUSH);
		addEventButton.setText("Add...");
		addEventButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handleAddEventButtonPressed();
			}
		});
		setButtonLayoutData(addEventButton);
		Button editEventButton = new Button(eventBtnContainer, SWT.PUSH);
		editEventButton.setText("Edit...");
		editEventButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handleEditEventButtonPressed();
			}
		});
		setButtonLayoutData(editEventButton);
		Button removeEventButton = new Button(eventBtnContainer, SWT.PUSH);
		removeEventButton.setText("Remove");
		removeEventButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handleRemoveEventButtonPressed();
			}
		});
		setButtonLayoutData(removeEventButton);
	}

	/**
	 * Does nothing on Cancel or on an empty or null id. Otherwise it adds a row only when no row
	 * already shows the id, and always writes the map entry. Example: adding "p1" twice leaves one
	 * row holding the second dialog's properties.
	 */
	private void handleAddPropButtonPressed() {
		CustomPropDialog dialog = new CustomPropDialog(getShell());
		if (dialog.open() == Window.OK) {
			if (dialog.propId == null || "".equals(dialog.propId)) {
				return;
			}

			// Duplicates are found by comparing the visible row text, which is the id string.
			TableItem[] items = propViewer.getTable().getItems();
			boolean exist = false;
			for (TableItem item : items) {
				if (item.getText().equals(dialog.propId)) {
					exist = true;
					break;
				}
			}

			if (!exist) {
				propViewer.add(dialog.propId);
			}

			props.put(dialog.propId, dialog.getProperties());
		}
	}

	/**
	 * Needs exactly one selected row. Its text keys into props to fill the dialog before it opens.
	 */
	private void handleEditPropButtonPressed() {
		TableItem[] selections = propViewer.getTable().getSelection();
		if (selections.length != 1) {
			return;
		}

		Map<String, Object> map = props.get(selections[0].getText());

		CustomPropDialog dialog = new CustomPropDialog(getShell());
		dialog.setProperties(map);
		if (dialog.open() == CustomPropDialog.OK) {
			props.put(dialog.propId, dialog.getProperties());
		}
	}

	/**
	 * Removes each selected row together with the props entry of the same id. With no selection
	 * nothing happens.
	 */
	private void handleRemovePropButtonPressed() {
		TableItem[] selections = propViewer.getTable().getSelection();
		for (TableItem item : selections) {
			String id = item.getText();
			propViewer.remove(id);
			props.remove(id);
		}
	}

	/**
	 * Works like the property add but uses evId and events. It ignores Cancel and an empty id, and
	 * on a repeated id it overwrites the entry without adding a second row.
	 */
	private void handleAddEventButtonPressed() {
		CustomEventDialog dialog = new CustomEventDialog(getShell());
		if (dialog.open() == Window.OK) {
			if (dialog.evId == null || "".equals(dialog.evId)) {
				return;
			}

			TableItem[] items = eventViewer.getTable().getItems();
			boolean exist = false;
			for (TableItem item : items) {
				if (item.getText().equals(dialog.evId)) {
					exist = true;
					break;
				}
			}

			if (!exist) {
				eventViewer.add(dialog.evId);
			}

			events.put(dialog.evId, dialog.getProperties());
		}
	}

	/**
	 * Returns unless exactly one event row is selected. The row text looks up the stored map that
	 * fills the dialog.
	 */
	private void handleEditEventButtonPressed() {
		TableItem[] selections = eventViewer.getTable().getSelection();
		if (selections.length != 1) {
			return;
		}

		Map<String, Object> map = events.get(selections[0].getText());

		CustomEventDialog dialog = new CustomEventDialog(getShell());
		dialog.setProperties(map);
		if (dialog.open() == CustomEventDialog.OK) {
			// The result is stored under the id the dialog returns, which renames the row if it changed.
			storeEdited(eventViewer, events, selections[0].getText(), dialog.evId, dialog.getProperties());
		}
	}

	/**
	 * Drops every selected event row and its events entry by the same id.
	 */
	private void handleRemoveEventButtonPressed() {
		TableItem[] selections = eventViewer.getTable().getSelection();
		for (TableItem item : selections) {
			String id = item.getText();
			eventViewer.remove(id);
			events.remove(id);
		}
	}

	@Override
	public Map<String, String> getProperties() {
		// should not be called
		return null;
	}

}
