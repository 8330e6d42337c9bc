/*
 * Modal dialog for defining one custom property or property group: its kind, data or group type,
 * ID, title, style and three flags. A caller may pass an existing property map through
 * setProperties before opening, and createDialogArea builds the widgets with defaults and then
 * overlays that map. On OK the widget values are copied into the public fields. getProperties
 * packs those fields into a map under the same keys that initializeFields reads, so a map returned
 * from one edit can seed the next.
 */
package com.ibm.tsdl.icm.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CustomPropDialog extends CustomDialogBase {
	private Combo propPropertyTypeCombo;
	private Combo propTypeCombo;
	private Text propIdText;
	private Text propTitleText;
	private Text propStyleText;
	private Button propDisabledButton;
	private Button propRequiredButton;
	private Button propVisibilityButton;
	/**
	 * Seed values stored by setProperties and applied once the dialog area is built; null means a
	 * new property, so the widget defaults stay in place.
	 */
	private Map<String, Object> initialValues = null;

	/**
	 * Choices for the Type combo while the property type is "property"; GROUP_TYPES replaces them
	 * when it is "group".
	 */
	private String[] PROPERTY_TYPES = new String[] { "boolean", "datetime",
			"float", "integer", "string" };
	private String[] GROUP_TYPES = new String[] { "tab", "section", "dropdown",
			"propertyPanel" };

	public String propPropertyType;
	public String propType;
	public String propId;
	public String propTitle;
	public String propStyle;
	public boolean propDisabled;
	public boolean propRequired;
	public boolean propVisibility;

	/**
	 * @wbp.parser.entryPoint
	 */
	protected CustomPropDialog(Shell parentShell) {
		super(parentShell);
		padding = true;
	}

	protected Point getInitialSize() {
		return new Point(700, 320);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Widget Properties");
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 20;
		layout.marginHeight = 15;
		composite.setLayout(layout);

		String[] propTypes = new String[] { "property", "group" };
		propPropertyTypeCombo = createLabelAndCombo(composite,
				"Property type:", propTypes, "property");
		// Switching between property and group swaps the Type list to match the chosen kind.
		propPropertyTypeCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handlePropertyTypeChanged();
			}
		});

		propTypeCombo = createLabelAndCombo(composite, "Type:", PROPERTY_TYPES,
				"string");
		propIdText = (Text) createLabelAndText(composite, "ID:",
				"CustomProperty1", false);
		propTitleText = (Text) createLabelAndText(composite, "Title:",
				"Custom property 1", false);
		propStyleText = (Text) createLabelAndText(composite, "Style:", "",
				false);
		propDisabledButton = (Button) createLabelAndText(composite, "Disabled",
				"", true);
		propRequiredButton = (Button) createLabelAndText(composite, "Required",
				"", true);
		propVisibilityButton = (Button) createLabelAndText(composite,
				"Visibility", "true", true);

		// Must run after every widget above exists, since it writes into all of them.
		initializeFields(initialValues);

		return composite;
	}

	/**
	 * The current Type text is captured before setItems replaces the list and is set again
	 * afterwards, so switching the kind keeps the entry that was there.
	 */
	private void handlePropertyTypeChanged() {
		String current = propTypeCombo.getText();

		if ("property".equals(propPropertyTypeCombo.getText())) {
			propTypeCombo.setItems(PROPERTY_TYPES);
		} else if ("group".equals(propPropertyTypeCombo.getText())) {
			propTypeCombo.setItems(GROUP_TYPES);
		}

		propTypeCombo.setText(current);
	}

	private void initializeFields(Map<String, Object> map) {
		if (map == null) {
			return;
		}

		propPropertyTypeCombo.setText((String) map.get("propertyType"));
		propTypeCombo.setText((String) map.get("type"));
		propIdText.setText((String) map.get("id"));
		// When an existing property is loaded, its ID is shown but cannot be changed.
		propIdText.setEnabled(false);
		propTitleText.setText((String) map.get("title"));
		propStyleText.setText((String) map.get("style"));
		propDisabledButton.setSelection((Boolean) map.get("disabled"));
		propRequiredButton.setSelection((Boolean) map.get("required"));
		propVisibilityButton.setSelection((Boolean) map.get("visibility"));

		// Called last so the Type list matches the loaded property type while keeping the loaded
		// type text.
		handlePropertyTypeChanged();
	}

	public void setProperties(Map<String, Object> map) {
		this.initialValues = map;
	}

	/**
	 * Reads the fields filled by okPressed, not the widgets, so the strings are null and the flags
	 * false until the dialog has been confirmed with OK.
	 */
	public Map<String, Object> getProperties() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();

		map.put("propertyType", propPropertyType);
		map.put("type", propType);
		map.put("id", propId);
		map.put("title", propTitle);
		map.put("style", propStyle);
		map.put("disabled", propDisabled);
		map.put("required", propRequired);
		map.put("visibility", propVisibility);

		return map;
	}

	protected void okPressed() {
		// Widget values are copied before super.okPressed closes the dialog and disposes its
		// widgets, after which they can no longer be read.
		propPropertyType = propPropertyTypeCombo.getText();
		propType = propTypeCombo.getText();
		propId = propIdText.getText();
		propTitle = propTitleText.getText();
		propStyle = propStyleText.getText();
		propDisabled = propDisabledButton.getSelection();
		propRequired = propRequiredButton.getSelection();
		propVisibility = propVisibilityButton.getSelection();

		super.okPressed();
	}
}
