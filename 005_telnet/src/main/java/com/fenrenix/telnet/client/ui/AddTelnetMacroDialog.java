package com.fenrenix.telnet.client.ui;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.telnet.client.ui.TelnetMacroMap.MacroKey;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddTelnetMacroDialog extends Dialog {

	/**
	 * Parent Composite
	 */
	private Composite parentComposite;

	/**
	 * Combo having the selectable shortcut keys
	 */
	private Combo keySelect;

	/**
	 * Text for Telnet Macro Command
	 */
	private Text commandText;

	/**
	 * Original Key (In case existing macro is edited)
	 */
	private MacroKey orginalkey;

	/**
	 * Original Command (In case existing macro is edited)
	 */
	private String orginalCommand;

	/**
	 * Whether Dialog used to add or edit macro
	 */
	private boolean addMacro = false;

	/**
	 * Escaped new line sequence as typed by the user
	 */
	private static final String NEW_LINE_CHAR = "\\n";

	/**
	 * Regular expression matching the escaped new line sequence
	 */
	private static final String ESCAPE_NEW_LINE_CHAR = "\\\\n";

	/**
	 * Icon for this dialog
	 */
	private ImageDescriptor telnetMacroIcon;

	/**
	 * Icon Image for this dialog
	 */
	private Image telnetMacroImage;

	/**
	 * Relative path to the icon image
	 */
	private static final String telnetMacroPath = "/icons/Telnet-Macro.png"; //$NON-NLS-1$

	/**
	 * Constructor
	 * 
	 * @param parentShell
	 */
	protected AddTelnetMacroDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE);
		setBlockOnOpen(true);

		telnetMacroIcon = ImageDescriptor
				.createFromURL(ClientPlugin.getDefault().getBundle()
						.getEntry(telnetMacroPath));
		// Only the add constructor creates the icon image, so an edit dialog shows no shell icon.
		// The image is disposed in okPressed.
		telnetMacroImage = telnetMacroIcon.createImage();
		addMacro = true;
	}

	/**
	 * Constructor
	 * 
	 * @param parentShell
	 * @param key
	 * @param command
	 */
	protected AddTelnetMacroDialog(Shell parentShell, MacroKey key,
			String command) {
		super(parentShell);

		this.orginalkey = key;
		this.orginalCommand = command;

		setShellStyle(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE);
		setBlockOnOpen(true);

		addMacro = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets
	 * .Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {
		// The OK button exists only after super.createContents builds the button bar. The initial
		// enable check must therefore come after it, because the command text was already filled
		// in createDialogArea.
		Control control = super.createContents(parent);
		parent.getShell().setImage(telnetMacroImage);
		// Enable or disable OK button based on whether any command or Macro Key
		// selected
		if ((commandText.getText().trim().length() > 0)
				&& (!keySelect.getText().isEmpty())) {
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		} else {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
		return control;
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		this.parentComposite = parent;

		Composite mainComp = new Composite(parent, SWT.NONE);

		if (addMacro) {
			parent.getShell().setText(
					Messages.getString("AddTelnetMacroDialog.1")); //$NON-NLS-1$
		} else {
			parent.getShell().setText(
					Messages.getString("AddTelnetMacroDialog.2")); //$NON-NLS-1$
		}

		// Two columns hold a label and its control. The note label spans both.
		GridLayout pathGrid = new GridLayout(2, false);
		pathGrid.marginWidth = 20;
		pathGrid.marginHeight = 20;
		pathGrid.horizontalSpacing = 20;
		pathGrid.verticalSpacing = 10;
		mainComp.setLayout(pathGrid);

		// Key Select Combo Label
		Label keyLabel = new Label(mainComp, SWT.NONE);
		keyLabel.setText(Messages.getString("TelnetMacroDialog.2")); //$NON-NLS-1$
		GridData hostLabelData = new GridData();
		keyLabel.setLayoutData(hostLabelData);

		// Key Select Combo
		keySelect = new Combo(mainComp, SWT.BORDER | SWT.READ_ONLY);
		GridData hostSelectData = new GridData();
		hostSelectData.widthHint = 140;
		keySelect.setLayoutData(hostSelectData);

		// In case of add macro, unused short combo keys are displayed
		// In case of edit macro, already used shortcut keys are displayed
		ArrayList<MacroKey> shortcutKeys = new ArrayList<MacroKey>();
		// Add offers only unused keys, so a new macro cannot take over an existing shortcut. Edit
		// offers the keys already in use.
		if (addMacro) {
			shortcutKeys = TelnetMacroMap.getInstance().unusedShortcutKeys();
		} else {
			shortcutKeys = TelnetMacroMap.getInstance().usedShortcutKeys();
		}

		for (MacroKey key : shortcutKeys) {
			keySelect.add(key.toString()); // Used for display
			keySelect.setData(key.toString(), key); // Used to get key object
													// corresponding to string
		}

		// For existing macro, display original key in case of edit macro
		if ((!addMacro) && (orginalkey != null)
				&& (keySelect.indexOf(orginalkey.toString()) >= 0)) {
			// When editing, the original key is preselected and the combo is locked, so only the
			// command can change. If that key is not among the used keys, the combo stays enabled
			// and empty.
			keySelect.select(keySelect.indexOf(orginalkey.toString()));
			keySelect.setEnabled(false);
		}

		// On selecting a key, OK button should be enabled or disabled based on
		// whether command text is empty or not
		keySelect.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if ((commandText.getText().trim().length() > 0)
						&& (!keySelect.getText().isEmpty())) {
					getButton(IDialogConstants.OK_ID).setEnabled(true);
				} else {
					getButton(IDialogConstants.OK_ID).setEnabled(false);
				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		// Command on which Macro is recorded
		Label commandLabel = new Label(mainComp, SWT.NONE);
		commandLabel.setText(Messages.getString("TelnetMacroDialog.3")); //$NON-NLS-1$

		// Command Text
		commandText = new Text(mainComp, SWT.BORDER);

		GridData commandTextData = new GridData(GridData.FILL_HORIZONTAL);
		commandTextData.widthHint = 300;
		commandText.setLayoutData(commandTextData);

		// On changing command, OK button should be enabled or disabled based on
		// whether command text is empty or not
		commandText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Setting the original command at construction fires this listener before the
				// button bar exists, when getButton returns null.
				if (getButton(IDialogConstants.OK_ID) != null) {
					if ((commandText.getText().trim().length() > 0)
							&& (!keySelect.getText().isEmpty())) {
						getButton(IDialogConstants.OK_ID).setEnabled(true);
					} else {
						getButton(IDialogConstants.OK_ID).setEnabled(false);
					}
				}

			}
		});

		// Display original command
		if (orginalCommand != null) {
			commandText.setText(orginalCommand);
		}

		// Creating Label to display note
		Label noteLabel = new Label(mainComp, SWT.NONE);
		noteLabel.setText(Messages.getString("AddTelnetMacroDialog.3")); //$NON-NLS-1$
		GridData labeltData = new GridData(GridData.FILL_HORIZONTAL);
		labeltData.horizontalSpan = 2;
		noteLabel.setLayoutData(labeltData);

		return parent;
	}

	@Override
	protected void okPressed() {

		try {

			String cmd = commandText.getText().trim();
			String tempCmd = ""; //$NON-NLS-1$
			String warningMsg = null;

			// If macro contains new line character, user can create macro for
			// only 1 command
			// Remove the string after that string
			// If empty string, don't worry and remove the new line character

			cmd = cmd.trim();
			// NEW_LINE_CHAR is the two typed characters backslash and n, not a real line break.
			// split() takes a regex, so ESCAPE_NEW_LINE_CHAR matches that pair. Example:
			// "LOGON\nSTATUS\nQUIT" gives 3 parts, which triggers the warning.
			if (cmd.contains(NEW_LINE_CHAR)) {

				// Split on the escaped new line sequence
				String[] cmds = cmd.split(ESCAPE_NEW_LINE_CHAR);

				// If command contains more than 1 command, create warning: two
				// parts are two commands when neither is empty
				if (cmds.length > 2 || (cmds.length == 2 && !cmds[0].trim().isEmpty()
						&& !cmds[1].trim().isEmpty())) {
					warningMsg = Messages
							.getString("AddTelnetMacroDialog.4"); //$NON-NLS-1$
				}

				// Create temp command from first split of new line and for
				// consistency put new line at end
				for (String cmdPart : cmds) {
					cmd = cmdPart.trim();
					if (!cmd.isEmpty()) {
						// Keeps only the first non-empty trimmed part and puts one escaped new
						// line after it. Example: " \n ls \n pwd" becomes "ls\n". Leading empty
						// parts from an initial "\n" are skipped.
						tempCmd = cmd + NEW_LINE_CHAR;
						break;
					}
				}

				// If temp command is empty i.e. the macro only contains new
				// line string, put warning and unable to create macro
				if (tempCmd.isEmpty()) {
					OS2200CorePlugin.logger
							.debug("TelnetMacro : Command is empty"); //$NON-NLS-1$
					MessageDialog.openInformation(parentComposite.getShell(),
							Messages.getString("TelnetMacroDialog.1"), //$NON-NLS-1$
							Messages.getString("AddTelnetMacroDialog.5")); //$NON-NLS-1$
					getButton(IDialogConstants.OK_ID).setEnabled(false);
					// This return still runs the finally block, so the dialog closes without
					// saving anything.
					return;
				} else {
					cmd = tempCmd;

					// If earlier warning message is set, get user confirmation
					// about multiple command
					if (warningMsg != null) {
						OS2200CorePlugin.logger
								.debug("TelnetMacro : Contains multiple command"); //$NON-NLS-1$
						boolean okPressed = MessageDialog
								.openConfirm(
										parentComposite.getShell(),
										Messages.getString("TelnetMacroDialog.1"), warningMsg); //$NON-NLS-1$
						if (!okPressed) {
							// Cancelling the confirmation also closes the dialog through the
							// finally block, with no macro saved.
							return;
						}
					}
				}
			}

			// Add or edit macro in map
			TelnetMacroMap.getInstance().addToConfiguredMacro(
					(MacroKey) keySelect.getData(keySelect.getText()), cmd);

		} finally {
			// Runs on every exit from okPressed, including the early returns, so the icon is
			// released and the dialog always closes here.
			if (telnetMacroImage != null) {
				telnetMacroImage.dispose();
				telnetMacroImage = null;
			}

			close();
		}

	}

}
