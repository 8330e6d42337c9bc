/*
 * Defines a wizard page for a custom editor. createFields builds a two-column group of labeled
 * text fields plus a type combo, and getProperties reads their current text into a flat string
 * map. The fields are assigned only in createFields, so getProperties needs the controls to exist
 * first.
 */
package com.ibm.tsdl.icm.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class NewEditorWizardPage extends AbstractNewWizardPage {

    public Text editorIdText;
    public Text editorTitleText;
    public Text editorDescText;
    public Text editorPackageText;
    public Text editorClassText;
    public Combo editorTypeCombo;

    public NewEditorWizardPage() {
        super("wizardPage");
        setTitle("Custom Editor Definition");
        setDescription("Configure the custom editor.");
    }

    @Override
    protected void createFields(final Composite container) {

        final Group group = new Group(container, SWT.NONE);
        group.setText("Widget information");
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        group.setLayout(new GridLayout(2, false));

        editorIdText = createLabelAndText(group, "ID:", "SampleEditor");
        editorTitleText = createLabelAndText(group, "Title:", "Simple Custom Editor");
        editorDescText = createLabelAndText(group, "Description:", "This is a simple sample custom editor");
        editorPackageText = createLabelAndText(group, "Editor Package:", "sample");
        editorClassText = createLabelAndText(group, "Class Name:", "SampleEditor");
        // The combo's choices are fixed to these five type names.
        final String[] types = { "boolean", "datetime", "float", "integer", "string" };
        editorTypeCombo = createLabelAndCombo(group, "Type:", types, "string", true);

    }

    @Override
    public Map<String, String> getProperties() {
        // Each key is the field's name and each value is its raw text as typed. A new map is
        // returned on every call.
        final Map<String, String> map = new HashMap<String, String>();

        map.put("editorIdText", editorIdText.getText());
        map.put("editorTitleText", editorTitleText.getText());
        map.put("editorDescText", editorDescText.getText());
        map.put("editorPackageText", editorPackageText.getText());
        map.put("editorClassText", editorClassText.getText());
        map.put("editorTypeCombo", editorTypeCombo.getText());
        // Derives a path from the package by turning each dot into a slash, so "com.acme.editors"
        // becomes "com/acme/editors". replaceAll takes a regex, so the dot must be escaped; an
        // unescaped dot would match and replace every character.
        map.put("editorNameSpace", map.get("editorPackageText").replaceAll("\\.", "/"));

        return map;
    }

}
