/*
 * Wizard page that collects the widget package name and description and the catalog category ID
 * and title, each prefilled with a default, in a two-column group.
 */
package com.ibm.tsdl.icm.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class NewCatalogWizardPage extends AbstractNewWizardPage {
	public Text pkgNameText;
	public Text pkgDescText;
	public Text catIdText;
	public Text catTitleText;

	/**
	 * @wbp.parser.entryPoint
	 */
	public NewCatalogWizardPage() {
		super("wizardPage");
		setTitle("Widget Catalog");
		setDescription("Configure the custom widget package.");
	}

	protected void createFields(Composite container) {
		Group group = new Group(container, SWT.NONE);
		group.setText("Package information");
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setLayout(new GridLayout(2, false));

		// Each call adds one label and one text field, which fills one row of the two-column
		// group.
		pkgNameText = createLabelAndText(group, "Name:",
				"IBM Case Manager Custom Widget Package");
		pkgDescText = createLabelAndText(group, "Description:",
				"IBM Case Manager Custom Widget Package");
		catIdText = createLabelAndText(group, "Category ID:", "CustomWidgets");
		catTitleText = createLabelAndText(group, "Category Title:",
				"Custom Widgets");
	}

	/**
	 * Reads the four texts at call time into a map keyed by the field names. ICMNewWidgetWizard
	 * merges this map into its finish map, where a later page's matching key would replace these
	 * values.
	 */
	public Map<String, String> getProperties() {
		Map<String, String> map = new HashMap<String, String>();

		map.put("pkgNameText", pkgNameText.getText());
		map.put("pkgDescText", pkgDescText.getText());
		map.put("catIdText", catIdText.getText());
		map.put("catTitleText", catTitleText.getText());

		return map;
	}
}
