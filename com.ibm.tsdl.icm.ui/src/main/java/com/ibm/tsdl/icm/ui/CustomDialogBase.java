/*
 * Base dialog with helpers that add label and input pairs to a two-column grid. A text row takes
 * one label cell and one stretching text cell; a checkbox row spans both columns. Subclasses set
 * padding in their constructors to choose whether labels are indented.
 */
package com.ibm.tsdl.icm.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CustomDialogBase extends Dialog
{

    /**
     * When true, label text is prefixed with four spaces; the combo labels use the same prefix.
     */
    protected boolean padding = true;
    
    protected CustomDialogBase(Shell parentShell)
    {
        super(parentShell);
    }

    /**
     * Returns a Control so callers cast it to Button or Text depending on the checkbox flag. In
     * checkbox mode the label becomes the button text, and only the exact string "true" turns the
     * selection on.
     */
    protected Control createLabelAndText(Composite parent, String labelString,
            String defaultString, boolean checkbox){
        if(checkbox) {
	  	  Button chk = new Button(parent, SWT.CHECK);
	  	  chk.setText(labelString);
	      GridData data = new GridData();
	      data.horizontalSpan = 2;
	      chk.setLayoutData(data);
	      if ("true".equals(defaultString))
	    	  chk.setSelection(true);
	      
	      return chk;
        } else {
	  	  Label label = new Label(parent, SWT.NONE);
	  	  label.setText((padding ? "    " : "")+labelString);
	      GridData data = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
	      label.setLayoutData(data);
	
	      Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
	      text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	      text.setText(defaultString);
	      return text;
        }
    }
    /**
     * Overload that creates an editable combo.
     */
    protected Combo createLabelAndCombo(Composite parent, String labelString, String[] items, String defaultString) {
    	return createLabelAndCombo(parent, labelString, items, defaultString, false);
    }
    protected Combo createLabelAndCombo(Composite parent, String labelString, String[] items, String defaultString, boolean readonly) {
    	Label label = new Label(parent, SWT.NONE);
  	  	label.setText((padding ? "    " : "")+labelString);
    	GridData data = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
    	label.setLayoutData(data);
    	Combo combo = new Combo(parent, readonly ? SWT.READ_ONLY : SWT.NONE);
    	combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    	combo.setItems(items);
    	// An empty default selects the first item, so for example {"subscribed", "published"}
    	// opens on "subscribed". Any other default is set as the combo text.
    	if("".equals(defaultString)) {
    		combo.select(0);
    	} else {
    		combo.setText(defaultString);
    	}
    	return combo;
    }

}
