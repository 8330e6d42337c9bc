/*
 * Dialog for editing one action's name, description, property list and class name. A caller may
 * pass existing values through setProperties before the dialog opens; createDialogArea shows the
 * defaults and then overwrites them with those values. On OK the text is copied into public
 * fields, and getProperties returns them as a map with the same four keys that initializeFields
 * reads.
 */
package com.ibm.tsdl.icm.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Custom Action Dialog
 */
public class CustomActionDialog extends CustomDialogBase
{

    private Text actNameText;
    private Text actDescText;
    private Text actPropsText;
    private Text actClazzText;
    
    /**
     * Stays null unless setProperties is called, in which case the defaults in createDialogArea
     * are kept as they are.
     */
    private Map<String, Object> initialValues = null;

    /**
     * These fields are set only by okPressed and remain null if the dialog is cancelled.
     */
    public String actName;
    public String actDesc;
    public String actProps;
    public String actClazz;
    
    
    /**
     * With padding on, the base class indents each label by four spaces.
     */
    protected CustomActionDialog(Shell parentShell)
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
        newShell.setText("Action Properties");
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite)super.createDialogArea(parent);

        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 20;
        layout.marginHeight = 15;
        composite.setLayout(layout);

 		actNameText = (Text)createLabelAndText(composite, "Name:", "ICM Sample Action", false);
 		actDescText = (Text)createLabelAndText(composite, "Description:", "An action to do something", false);
 		actPropsText = (Text)createLabelAndText(composite, "Properties:", "label, message", false);
 		actClazzText = (Text)createLabelAndText(composite, "Class Name:", "ICMSampleAction", false);

        initializeFields(initialValues);
        
        return composite;
    }

    /**
     * The keys match those written by getProperties, so a map returned from one dialog can seed
     * another.
     */
    private void initializeFields(Map<String, Object> map) {
    	if (map == null) return;
    	
 		actNameText.setText((String)map.get("name"));
 		actDescText.setText((String)map.get("description"));
 		actPropsText.setText((String)map.get("properties"));
 		actClazzText.setText((String)map.get("clazz"));
    }
    
    public void setProperties(Map<String, Object> map) {
    	initialValues = map;
    }
    /**
     * Uses a LinkedHashMap so the keys come out in the order name, description, properties, clazz.
     */
    public Map<String, Object> getProperties() {
    	Map<String, Object> map = new LinkedHashMap<String, Object>();
    	map.put("name", actName);
    	map.put("description", actDesc);
    	map.put("properties", actProps);
    	map.put("clazz", actClazz);
    	return map;
    }
    
    ///////////////////////////////// EVENT HANDLERS /////////////////////////////////////

    protected void okPressed()
    {

    	// The text must be read before super.okPressed, because the JFace dialog closes there and
    	// its widgets are disposed.
    	actName = actNameText.getText();
    	actDesc = actDescText.getText();
    	actProps = actPropsText.getText();
    	actClazz = actClazzText.getText();

        super.okPressed();
    }

}
