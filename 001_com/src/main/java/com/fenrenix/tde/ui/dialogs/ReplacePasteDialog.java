/*
 * Asks the user what to do when a pasted element collides with an existing one: overwrite it, or
 * paste it under a different name. The choice is kept for the caller to read after the dialog
 * closes. createButtonBar starts with OK disabled. The radio-button listener and the name-field
 * listener turn it back on, with isOKEnable checking the typed name with verifyEltName and against
 * an existing file in the source directory. okPressed stores the final name, and for a replace the
 * apply-all flag, which geteltName and getApplyAllSelection return.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.Messages;

import java.io.File;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * This is replace paste dialog, which appears when element is pasted to
 * destination directory and element already exists 
 *
 */
public class ReplacePasteDialog extends TrayDialog
{
	/**
	 * Upper-cased in the constructor; it is the default text of the name field and the name
	 * returned when replacing.
	 */
	private String eltName;
	/**
	 * Starts null and is overwritten by every isOKEnable check and finally by okPressed, so read
	 * it only after open has returned OK.
	 */
	private String newEltName;
	/**
	 * Directory checked for collisions; a typed name maps to SourcePath, the separator, then the
	 * name with slashes turned into periods.
	 */
	private String SourcePath;
	private boolean isApplyedAllEnable = false;
	/**
	 * Set only in okPressed and only when replace is selected, so it stays false for a rename.
	 */
	private boolean isApplyedAll = false;
	
	private Button replaceexistingBtn;
	private Button diffNameBtn;
	private Button applyAllBtn;
	private Text eltNameTxt;
	private Label errorLb;
	
	/**
	 * Used to turn a typed name such as "ABC/XYZ" into the file name "ABC.XYZ" for the existence
	 * check.
	 */
	private static final String PERIOD = ".";
	private static final String SLASH = "/";
	
	/**
	 * Constructor
	 * @param parentShell
	 * @param eltName
	 * @param SourcePath   
	 * @param isApplyedAllEnable
	 */
	public ReplacePasteDialog(Shell parentShell, String eltName, String SourcePath, boolean isApplyedAllEnable)
	{
		super(parentShell);
		// A null element name throws NullPointerException here.
		this.eltName = eltName.toUpperCase();
		this.SourcePath = SourcePath;
		this.isApplyedAllEnable = isApplyedAllEnable;

	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		
		composite.getShell().setText(Messages.getString("ReplacePasteDialog.1")); //$NON-NLS-1$

		setHelpAvailable(true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.fenrenix.tde.ui.Save_Conflict"); //$NON-NLS-1$

		try
		{
			// createComponents replaces this with an equivalent two-column layout.
			GridLayout layout = new GridLayout(2, false);
			composite.setLayout(layout);

			createComponents(composite);
		}
		catch (Exception e)
		{
			// A failure while building the widgets is only printed, so the dialog still opens with
			// whatever was created.
			e.printStackTrace();
		}
		return composite;
	}

	/**
	 * Creates the basic UI
	 * @param parent
	 */
	protected void createComponents(Composite parent)
	{
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		parent.setLayout(layout);

		GridData g1 = new GridData();
		g1.widthHint = 145;
		g1.heightHint = 20;
		g1.horizontalSpan = 1;
		
		GridData g1r = new GridData();
		g1r.widthHint = 200;
		g1r.heightHint = 20;
		g1r.horizontalSpan = 1;

		// Spans both columns, giving the header and the error label a row each.
		GridData g2 = new GridData();
		g2.widthHint = 300;
		g2.horizontalSpan = 2;
		
		Label headerLabel1 = new Label(parent, SWT.NONE);
		headerLabel1.setText(Messages.getString("ReplacePasteDialog.2")); //$NON-NLS-1$
		headerLabel1.setLayoutData(g2);
		
		// In the two-column grid this radio and the apply-all box share one row, and the
		// different-name radio and the name field share the next.
		replaceexistingBtn = new Button(parent,  SWT.RADIO|SWT.LEFT);
		replaceexistingBtn.setText(Messages.getString("ReplacePasteDialog.3")); //$NON-NLS-1$
		replaceexistingBtn.addSelectionListener(selListener);
		replaceexistingBtn.setOrientation(4);
		
		applyAllBtn = new Button(parent, SWT.CHECK);
		applyAllBtn.setText(Messages.getString("ReplacePasteDialog.5")); //$NON-NLS-1$
		applyAllBtn.addSelectionListener(selListener);
		applyAllBtn.setOrientation(4);
		
		//enable the apply all button for multiple selection
		if(!isApplyedAllEnable)
		{
			// Hidden rather than removed, so the control still exists and okPressed can read its
			// (unchecked) state.
			applyAllBtn.setVisible(false);
		}
		
		diffNameBtn = new Button(parent, SWT.RADIO|SWT.LEFT);
		diffNameBtn.setText(Messages.getString("ReplacePasteDialog.4")); //$NON-NLS-1$
		diffNameBtn.addSelectionListener(selListener);
		diffNameBtn.setOrientation(4);
		
		eltNameTxt = new Text(parent, SWT.BORDER|SWT.LEFT);
		// The text is set before the listeners are added, so no modify callback runs while
		// building, before the OK button exists.
		eltNameTxt.setText(eltName);
		eltNameTxt.addVerifyListener(new VerifyListener()
		{
			public void verifyText(VerifyEvent e)
			{
				// Inserted text is upper-cased before it is applied, so typing "abc" shows "ABC".
				e.text = e.text.toUpperCase();

			}
		});
		eltNameTxt.addModifyListener(txtChange);
		eltNameTxt.setEnabled(false);
		eltNameTxt.setLayoutData(g1r);		
		
		//Error Label
		errorLb = new Label(parent, 4);
        // Red label that starts with the conflict message for the original name.
        errorLb.setForeground(errorLb.getDisplay().getSystemColor(SWT.COLOR_RED));
        errorLb.setText(Messages.getString("OS2200FileNameConflictDialog.4",eltName)); //$NON-NLS-1$
        errorLb.setLayoutData(g2);
	
	}
	
	/**
	 * 
	 * @return boolean if element name is existing return false , else return true
	 */
	private boolean isOKEnable() {
		// Also stores the current text in newEltName as a side effect.
		newEltName = eltNameTxt.getText().toString();
		if (OS2200FileInterface.verifyEltName(newEltName))
		{
			// For example, SourcePath "/ws/p" and name "A/B" give "/ws/p/A.B" on a system whose
			// separator is a slash.
			File SourceFile = new File(SourcePath + File.separator
					+ newEltName.replace(SLASH, PERIOD));
			if (SourceFile.exists())
			{
				errorLb.setText(Messages.getString("OS2200FileNameConflictDialog.4",newEltName)); //$NON-NLS-1$
				return false;
			}
			getButton(0).setEnabled(true);
			errorLb.setText(""); //$NON-NLS-1$
			return true;
		}
		else
		{
			// Shown when verifyEltName rejects the name.
			errorLb.setText(Messages.getString("OS2200FileNameConflictDialog.5")); //$NON-NLS-1$
			return false;
		}
	}
	
	/**
	 * Text box modify event 
	 */
	ModifyListener txtChange = new ModifyListener() {

		// Runs after every edit of the name field, so OK tracks the validity of the current text.
		@Override
		public void modifyText(ModifyEvent ev)
		{
			//enable ok button
			getButton(0).setEnabled(isOKEnable());
		}
	};
	
	/**
	 * Button selection Listener
	 */
	SelectionListener selListener = new SelectionListener()
	{

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {}

		@Override
		public void widgetSelected(SelectionEvent e)
		{
			// Fires for either radio and for the apply-all box. Replace always allows OK and
			// restores the original conflict message. The other branch disables apply-all, which
			// only applies to a replace, and lets isOKEnable decide.
			if(replaceexistingBtn.getSelection())
			{
				applyAllBtn.setEnabled(true);
				eltNameTxt.setEnabled(false);
				// enable ok button
				errorLb.setText(Messages.getString("OS2200FileNameConflictDialog.4",eltName));
				getButton(0).setEnabled(true);
			}
			else
				{
					applyAllBtn.setEnabled(false);
					eltNameTxt.setEnabled(true);
					// enable ok button
					getButton(0).setEnabled(isOKEnable());
				}
		}
	};
	
	/**
	 * Action to do on ok button 
	 */
	@Override
	protected void okPressed()
	{
		// Decides which name is returned; the typed text is used only when the different-name
		// radio is selected.
		if(replaceexistingBtn.getSelection())
		{
			newEltName = eltName;
			isApplyedAll = applyAllBtn.getSelection(); 
		}
		else
			{
				newEltName = eltNameTxt.getText().toString();
			}
		// Sets the OK return code and closes the dialog.
		super.okPressed();
	}
	
	/**
	 * @return new element name
	 */
	public String geteltName()
	{
		return newEltName;
	}
	
	/**
	 * @return Boolean -if true apply this action to all the elements
	 */
	public boolean getApplyAllSelection()
	{
		return isApplyedAll;
	}
	
	@Override
    protected Control createButtonBar(Composite parent)
    {
        // super creates the OK and Cancel buttons, so getButton works only after this call.
        Control ctrl = super.createButtonBar(parent);
        // In JFace, button 0 is OK and button 1 is Cancel; their labels change here, and OK stays
        // disabled until an option is chosen.
        getButton(0).setText(Messages.getString("OS2200FileNameConflictDialog.6")); //$NON-NLS-1$
        getButton(1).setText(Messages.getString("OS2200FileNameConflictDialog.7")); //$NON-NLS-1$
        getButton(0).setEnabled(false);
        return ctrl;
    }

}
