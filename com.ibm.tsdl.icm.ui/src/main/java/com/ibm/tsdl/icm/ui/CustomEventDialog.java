/*
 * Dialog for editing one widget event: direction, id, title, type or handler function name, and
 * description. The direction combo drives which field is active: subscribed events use a function
 * name, and published events use a type. initializeFields loads optional values from setProperties
 * and then calls handleDirectionChanged, so the enabled state always matches the direction shown.
 * okPressed copies every field into public strings, and getProperties rebuilds a map that holds
 * either type or functionName, depending on direction.
 */
package com.ibm.tsdl.icm.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Custom Event Dialog
 */
public class CustomEventDialog extends CustomDialogBase
{

    private Text evIdText;
    private Text evTitleText;
    private Text evFuncNameText;
    private Text evDescText;
    private Combo evDirectionCombo;
    private Combo evTypeCombo;
    
    private Map<String, Object> initialValues = null;

    public String evId;
    public String evTitle;
    public String evFuncName;
    public String evDirection;
    public String evType;
    public String evDesc;
    
    
    protected CustomEventDialog(Shell parentShell)
    {
    	super(parentShell);
    	// Labels in this dialog are not indented.
    	padding = false;
    }

    protected Point getInitialSize() 
    {
    	return new Point(700, 270);
    }

    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText("Widget Events");
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite)super.createDialogArea(parent);

        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 20;
        layout.marginHeight = 15;
        composite.setLayout(layout);
        
        String dirs[] = new String[] {"subscribed", "published"};
        evDirectionCombo = createLabelAndCombo(composite, "Direction:", dirs, "", true);
        
 		evIdText = (Text)createLabelAndText(composite, "ID:", "sample.DoSomething", false);
 		evTitleText = (Text)createLabelAndText(composite, "Title:", "Do something", false);
 		
 		// The listener is added only after the type combo and function name field exist, because
 		// handleDirectionChanged uses both of them.
 		evDirectionCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleDirectionChanged();
			}
		});
 		String[] types = new String[] {"broadcast", "wiring"};
 		evTypeCombo = createLabelAndCombo(composite, "Type:", types, "", true);
 		evFuncNameText = (Text)createLabelAndText(composite, "Function name:", "handle_DoSomethingEvent", false);
 		
        evDescText = (Text)createLabelAndText(composite, "Description:", "Display the case in payload.", false);

        initializeFields(initialValues);
        
        return composite;
    }

    /**
     * For "subscribed", the type is cleared and disabled, and the function name is enabled. For
     * any other direction, the function name is cleared and disabled, and the type is enabled. The
     * cleared field reaches okPressed as "".
     */
    private void handleDirectionChanged() {

    	if (evDirectionCombo.getText().startsWith("subscribed")) {
    		evTypeCombo.setText("");
    		evTypeCombo.setEnabled(false);
    		evFuncNameText.setEnabled(true);
    	} else {
    		evTypeCombo.setEnabled(true);
    		evFuncNameText.setText("");
    		evFuncNameText.setEnabled(false);
    	}
    }
    
    /**
     * handleDirectionChanged also runs when no values were given. The default "subscribed"
     * direction therefore starts with the type combo disabled.
     */
    private void initializeFields(Map<String, Object> map) {
    	if (map != null) {
        	evDirectionCombo.setText((String)map.get("direction"));
        	evIdText.setText((String)map.get("id"));
        	evTitleText.setText((String)map.get("title"));
        	// Only the field that belongs to the direction is loaded. The other field keeps its
        	// default until handleDirectionChanged clears it.
        	if ("published".equals(map.get("direction"))) {
        		evTypeCombo.setText((String)map.get("type"));
        	} else {
        		evFuncNameText.setText((String)map.get("functionName"));
        	}
        	evDescText.setText((String)map.get("description"));
    	}
    	handleDirectionChanged();
    }
    
    public void setProperties(Map<String, Object> map) {
    	initialValues = map;
    }
    /**
     * Any direction other than "published" stores functionName instead of type. This matches how
     * generateWidgetJs splits events into subscribers and publishers.
     */
    public Map<String, Object> getProperties() {
    	Map<String, Object> map = new LinkedHashMap<String, Object>();
    	map.put("id", evId);
    	map.put("title", evTitle);
    	map.put("direction", evDirection);
    	if ("published".equals(evDirection)) {
    		map.put("type", evType);
    	} else {
    		map.put("functionName", evFuncName);
    	}
    	map.put("description", evDesc);
    	return map;
    }
    
    ///////////////////////////////// EVENT HANDLERS /////////////////////////////////////

    protected void okPressed()
    {
    	// All six fields are read, including the disabled one, and this must happen before
    	// super.okPressed closes the dialog.
    	evId = evIdText.getText();
    	evTitle = evTitleText.getText();
    	evFuncName = evFuncNameText.getText();
    	evDirection = evDirectionCombo.getText();
    	evType = evTypeCombo.getText();
    	evDesc = evDescText.getText();

        super.okPressed();
    }

}
