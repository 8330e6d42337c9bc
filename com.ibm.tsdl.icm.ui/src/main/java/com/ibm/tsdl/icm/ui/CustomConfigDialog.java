/*
 * Shows a dialog that edits one configuration property: its name, label, description and required
 * flag. A caller may pass an existing property map through setProperties before the dialog opens.
 * createDialogArea builds the fields with sample defaults, then initializeFields overwrites them
 * from that map. On OK, okPressed copies the widget values into the public fields, and
 * getProperties packs them into a map with the same keys. If the dialog is cancelled, those fields
 * stay null and false, and getProperties returns exactly that.
 */
package com.ibm.tsdl.icm.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Custom Configuration Dialog
 */
public class CustomConfigDialog extends CustomDialogBase
{

    private Text confNameText;
    private Text confLabelText;
    private Text confDescText;
    private Button confRequiredButton;
    
    /**
     * Read only when createDialogArea runs, so setProperties must be called before the dialog
     * opens to take effect.
     */
    private Map<String, Object> initialValues = null;

    public String confName;
    public String confLabel;
    public String confDesc;
    public boolean confRequired;
    
    
    protected CustomConfigDialog(Shell parentShell)
    {
    	super(parentShell);
    	padding = true;
    }

    protected Point getInitialSize() 
    {
    	return new Point(700, 320);
    }

    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText("Configuration Properties");
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite)super.createDialogArea(parent);

        // Two columns pair each label with its field.
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 20;
        layout.marginHeight = 15;
        composite.setLayout(layout);

 		// The third argument is the default text, which stays when no initial values are given.
 		confNameText = (Text)createLabelAndText(composite, "Name:", "externalUrl", false);
 		confLabelText = (Text)createLabelAndText(composite, "Label:", "External URL", false);
 		confDescText = (Text)createLabelAndText(composite, "Description:", "Specify an external URL.", false);
 		// With checkbox true this returns a Button. The "" default leaves it unchecked.
 		confRequiredButton = (Button)createLabelAndText(composite, "Required", "", true);

        // Must come after the widgets are created, since it writes into them.
        initializeFields(initialValues);
        
        return composite;
    }


    private void initializeFields(Map<String, Object> map) {
    	if (map == null) return;
    	
    	// A missing key yields null, which SWT's Text.setText rejects with an
    	// IllegalArgumentException.
    	confNameText.setText((String)map.get("name"));
    	confLabelText.setText((String)map.get("label"));
    	confDescText.setText((String)map.get("description"));
    	// Unboxing needs a non-null "required", or a NullPointerException is thrown.
    	confRequiredButton.setSelection((Boolean)map.get("required"));
    }
    
    public void setProperties(Map<String, Object> map) {
    	initialValues = map;
    }
    /**
     * Keys match initializeFields. "required" is stored as a Boolean.
     */
    public Map<String, Object> getProperties() {
    	Map<String, Object> map = new LinkedHashMap<String, Object>();
    	map.put("name", confName);
    	map.put("label", confLabel);
    	map.put("description", confDesc);
    	map.put("required", confRequired);
    	return map;
    }
    
    ///////////////////////////////// EVENT HANDLERS /////////////////////////////////////

    protected void okPressed()
    {

    	// Captured before super.okPressed closes the dialog and disposes the widgets.
    	confName = confNameText.getText();
    	confLabel = confLabelText.getText();
    	confDesc = confDescText.getText();
    	confRequired = confRequiredButton.getSelection();

        super.okPressed();
    }

}
