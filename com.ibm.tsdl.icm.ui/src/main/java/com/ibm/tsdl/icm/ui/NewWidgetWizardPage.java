/*
 * Builds a custom widget page. It has five labeled text fields in a two-column group and, outside
 * that group, a checkbox for packaging the widget in its own EAR, which starts checked.
 * getProperties returns the field texts and the checkbox state as strings keyed by field name.
 */
package com.ibm.tsdl.icm.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class NewWidgetWizardPage extends AbstractNewWizardPage {

    public Text widgetIdText;
    public Text widgetTitleText;
    public Text widgetDescText;
    public Text widgetPackageText;
    public Text widgetClassText;
    /**
     * Private, unlike the text fields. Its state reaches callers only as a string from
     * getProperties.
     */
    private Button widgetEarButton;

    public NewWidgetWizardPage() {
        super("wizardPage");
        setTitle("Custom Widget Definition");
        setDescription("Configure the custom widget.");
    }

    @Override
    protected void createFields(final Composite container) {

        final Group group = new Group(container, SWT.NONE);
        group.setText("Widget information");
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        group.setLayout(new GridLayout(2, false));

        widgetIdText = createLabelAndText(group, "ID:", "ICMSampleWidget");

        widgetTitleText = createLabelAndText(group, "Title:", "Simple Custom Widget");
        widgetDescText = createLabelAndText(group, "Description:", "Simple custom widget");
        widgetPackageText = createLabelAndText(group, "Widget Package:", "icmsample.pgwidget");
        widgetClassText = createLabelAndText(group, "Class Name:", "ICMSampleWidget");

        // Added directly to container rather than the group, so it sits below the labeled fields.
        widgetEarButton = new Button(container, SWT.CHECK);
        widgetEarButton.setText("Package the custom widget in a separate EAR file");
        widgetEarButton.setSelection(true);

    }

    @Override
    public Map<String, String> getProperties() {
        final Map<String, String> map = new HashMap<String, String>();

        map.put("widgetIdText", widgetIdText.getText());
        map.put("widgetTitleText", widgetTitleText.getText());
        map.put("widgetDescText", widgetDescText.getText());
        map.put("widgetPackageText", widgetPackageText.getText());
        map.put("widgetClassText", widgetClassText.getText());
        // Stored as the string "true" or "false" so the map stays String-valued, like the text
        // entries.
        map.put("widgetEarButton", widgetEarButton.getSelection() ? "true" : "false");

        return map;
    }

}
