/*
 * Collects the settings for a Content Navigator plug-in: a descriptive name, a Java package, a
 * class name, a version and the path to a navigator jar. The isEditor flag given at construction
 * picks which set of default texts the first three fields get. The jar path is kept across
 * sessions in a dialog-settings section named after this class. createFields opens or creates that
 * section and fills the path from it, and the Browse handler writes a newly chosen path back.
 * getProperties returns all five field texts keyed by field name.
 */
package com.ibm.tsdl.icm.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class NewICNPluginWizardPage extends AbstractNewWizardPage {

    public Text icnNameText;
    public Text icnPackageText;
    public Text icnClassText;
    public Text icnVersionText;
    public Text icnNavJarText;

    /**
     * Fixed at construction and read only in createFields to choose default texts.
     */
    private boolean isEditor;

    private Button browseButton;

    /**
     * Assigned in createFields. handleBrowseButtonPressed reads it, and that handler can only be
     * reached through the Browse button created afterwards.
     */
    private IDialogSettings section;

    /**
     * The key under which the last chosen jar path is stored in section.
     */
    private final static String NAVIGATOR_JAR_LOCATION = "NAVIGATOR_JAR_LOCATION";

    public NewICNPluginWizardPage(boolean isEditor) {
        super("wizardPage");
        this.isEditor = isEditor;
        setTitle("Content Navigator Plug-in");
        setDescription("Create a Content Navigator plug-in.");
    }

    @Override
    protected void createFields(final Composite container) {
        final IDialogSettings dialogSettings = Activator.getDefault().getDialogSettings();
        // The section is keyed by the runtime class name, so a subclass would get a separate
        // stored path.
        section = dialogSettings.getSection(getClass().getName());
        if (section == null) {
            section = dialogSettings.addNewSection(getClass().getName());
        }

        Group group = new Group(container, SWT.NONE);
        group.setText("Content Navigator plug-in information");
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        group.setLayout(new GridLayout(2, false));

        icnNameText = createLabelAndText(group, "Descriptive Name:", isEditor ? "IBM Case Manager Custom Editor plug-in"
                : "IBM Case Manager Custom plug-in");
        icnPackageText = createLabelAndText(group, "Java Package:", isEditor ? "com.ibm.ecm.extension.mycustomeditors"
                : "com.ibm.icm.sample.plugin");
        icnClassText = createLabelAndText(group, "Class Name:", isEditor ? "MyCustomEditorPlugin" : "ICMSamplePlugin");

        icnVersionText = createLabelAndText(group, "Version:", "1.0.0");
        // Replaces the version field's layout data with a 110-pixel width hint and no fill, so the
        // field stays narrow.
        GridData gd = new GridData();
        gd.widthHint = 110;
        icnVersionText.setLayoutData(gd);

        group = new Group(container, SWT.NONE);
        group.setText("Locate navigatorAPI.jar file");
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        group.setLayout(new GridLayout(2, false));
        icnNavJarText = new Text(group, SWT.BORDER | SWT.SINGLE);
        icnNavJarText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Added before the initial setText below. SWT fires Modify on setText, so dialogChanged
        // also runs for the restored path.
        icnNavJarText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                dialogChanged();
            }
        });
        // A missing setting comes back as null. It is turned into an empty string because SWT's
        // setText rejects null.
        String location = section.get(NAVIGATOR_JAR_LOCATION);
        if (location == null) {
            location = "";
        }
        icnNavJarText.setText(location);

        browseButton = new Button(group, SWT.PUSH);
        browseButton.setText("Browse...");
        browseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                handleBrowseButtonPressed();
            }
        });
        setButtonLayoutData(browseButton);

    }

    @Override
    public Map<String, String> getProperties() {
        final Map<String, String> map = new HashMap<String, String>();

        map.put("icnNameText", icnNameText.getText());
        map.put("icnPackageText", icnPackageText.getText());
        map.put("icnClassText", icnClassText.getText());
        map.put("icnVersionText", icnVersionText.getText());
        map.put("icnNavJarText", icnNavJarText.getText());

        return map;
    }

    /**
     * Starts the file dialog in the typed path, or in the saved one when the field is empty, and
     * shows only files matching nav*.jar. On Cancel, open returns null and nothing changes.
     * Otherwise the chosen path fills the field and is saved to section for later sessions.
     */
    private void handleBrowseButtonPressed() {
        final FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);

        String path = icnNavJarText.getText();
        if ("".equals(path)) {
            path = section.get(NAVIGATOR_JAR_LOCATION);
        }
        dialog.setFilterPath(path);
        dialog.setFilterExtensions(new String[] { "nav*.jar" });
        final String newPath = dialog.open();
        if (newPath != null) {
            icnNavJarText.setText(newPath);
            section.put(NAVIGATOR_JAR_LOCATION, newPath);
        }

    }

}
