/*
 * Builds an extensions-package page with three labeled text fields for name, description and
 * version, laid out in a two-column group. getProperties copies their current text into a new map
 * keyed by each field's name. It reads the Text fields directly, so it depends on createFields
 * having run.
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

public class NewExtensionWizardPage extends AbstractNewWizardPage {

    public Text pkgNameText;
    public Text pkgDescText;
    public Text pkgVerText;

    public NewExtensionWizardPage() {
        super("wizardPage");
        setTitle("Extensions Package");
        setDescription("Configure the extensions package.");
    }

    @Override
    protected void createFields(final Composite container) {

        final Group group = new Group(container, SWT.NONE);
        group.setText("Package information");
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        group.setLayout(new GridLayout(2, false));

        pkgNameText = createLabelAndText(group, "Name:", "My Custom Editors");
        pkgDescText = createLabelAndText(group, "Description:", "A set of custom editors.");
        pkgVerText = createLabelAndText(group, "Version:", "1.0.0");

    }

    @Override
    public Map<String, String> getProperties() {
        // A fresh map on each call, so a caller can change it without touching the page.
        final Map<String, String> map = new HashMap<String, String>();

        map.put("pkgNameText", pkgNameText.getText());
        map.put("pkgDescText", pkgDescText.getText());
        map.put("pkgVerText", pkgVerText.getText());

        return map;
    }

}
