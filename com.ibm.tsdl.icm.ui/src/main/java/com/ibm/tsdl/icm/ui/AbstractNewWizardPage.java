package com.ibm.tsdl.icm.ui;

import java.util.Map;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Base wizard page that lays out labelled text and combo fields supplied by
 * subclasses and exposes their values as properties.
 */

abstract class AbstractNewWizardPage extends WizardPage {

	protected AbstractNewWizardPage(String pageName) {
		super(pageName);
	}

	/**
	 * Adds a label and a full-width single-line text field. The listener is attached before
	 * setText, so setting the initial value already calls dialogChanged.
	 */
	protected Text createLabelAndText(Composite container, String labelText,
			String text) {
		Label label = new Label(container, SWT.NULL);
		label.setText(labelText);

		Text ret = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		ret.setLayoutData(gd);
		ret.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		ret.setText(text);
		return ret;
	}

	abstract protected void createFields(Composite container);

	protected Combo createLabelAndCombo(Composite container, String labelText,
			String[] values, String selectedValue, boolean readonly) {
		Label label = new Label(container, SWT.NULL);
		label.setText(labelText);
		GridData gData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		label.setLayoutData(gData);
		Combo ret = new Combo(container, (readonly) ? SWT.READ_ONLY : SWT.NULL);
		ret.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		ret.setItems(values);
		// An empty selectedValue selects the first item. Any other value is set as the combo text;
		// on a read-only combo SWT ignores text that matches no item.
		if ("".equals(selectedValue))
			ret.select(0);
		else
			ret.setText(selectedValue);
		return ret;
	}

	protected Combo createLabelAndCombo(Composite container, String labelText,
			String[] values, String selectedValue) {
		return createLabelAndCombo(container, labelText, values, selectedValue,
				false);
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		// Dialog units come from the parent's font and are initialized before any field is built.
		initializeDialogUnits(parent);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		createFields(container);
		initialize();
		// Order matters: fields exist, the subclass fills their values, and only then is the
		// status refreshed. This way the page starts out complete.
		dialogChanged();
		setControl(container);
	}

	public abstract Map<String, String> getProperties();

	/**
	 * Stores the values an Edit dialog returned for the row oldId under the id it returned. A changed
	 * id renames the entry: the old row and key go, and the new id gets a row at the end unless it is
	 * already listed. An empty id changes nothing, as in the add handlers.
	 */
	protected static void storeEdited(TableViewer viewer, Map<String, Map<String, Object>> entries,
			String oldId, String id, Map<String, Object> values) {
		if (id == null || "".equals(id)) {
			return;
		}
		if (!oldId.equals(id)) {
			viewer.remove(oldId);
			entries.remove(oldId);
			if (!entries.containsKey(id)) {
				viewer.add(id);
			}
		}
		entries.put(id, values);
	}

	/**
	 * Hook for subclasses to initialize field values.
	 */
	protected void initialize() {
	}

	/**
	 * Called whenever a field changes; clears the error status.
	 */
	protected void dialogChanged() {
		updateStatus(null/* error msg */);
	}

	private void updateStatus(String message) {
		setErrorMessage(message);
		// The page is complete exactly when there is no error message.
		setPageComplete(message == null);
	}
}
