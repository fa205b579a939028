/*
 * Builds an SWT form for the settings of a PalmOS project: project type, PRC name, database type
 * and name, version, creator ID and database attribute flags. The constructor lays out the widgets
 * and wires listeners, and initialize then fills them from the defaults provider. After that, the
 * getters read the widgets instead of the defaults. Every edit or type change is re-broadcast as
 * an SWT.Modify event on the panel itself, so a host page can call isValid and getLastError.
 * getProjectDataValues turns the current state into a map keyed by the same names the defaults
 * provider uses.
 */
package com.welmerex.eclipse.palmoscore.ui;

import com.welmerex.eclipse.palmoscore.Messages;
import com.welmerex.eclipse.palmoscore.projects.IProjectDataProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;

/**
 * The panel is both a widget and an IProjectDataProvider. Its own map mirrors the keys it reads
 * from the defaults provider, so panels and providers can be chained.
 */
public class PalmOSOptionsPanel extends Composite implements IProjectDataProvider {


	/**
	 * Keys are resolved through Messages.getString when labels and error texts are built.
	 */
	private static final String KEY_PRC_NAME_LABEL = "WizardPalmOSSettingsPage.prcNameLabel"; //$NON-NLS-1$

	private static final String KEY_MODIFY_PRC_NAME_LABEL = "WizardPalmOSSettingsPage.prcModifyNameLabel"; //$NON-NLS-1$

	private static final String KEY_CREATOR_ID_LABEL = "WizardPalmOSSettingsPage.creatorIDLabel"; //$NON-NLS-1$

	private static final String KEY_CREATOR_URL_LABEL = "WizardPalmOSSettingsPage.creatorIDURL.text"; //$NON-NLS-1$

	private static final String KEY_TYPE_LABEL = "WizardPalmOSSettingsPage.appTypeLabel"; //$NON-NLS-1$

	private static final String KEY_TYPE_APP_LABEL = "WizardPalmOSSettingsPage.appTypeAppLabel"; //$NON-NLS-1$

	private static final String KEY_TYPE_SLIB_LABEL = "WizardPalmOSSettingsPage.appTypeSLibLabel"; //$NON-NLS-1$

	private static final String KEY_TYPE_LIB_LABEL = "WizardPalmOSSettingsPage.appTypeLibLabel"; //$NON-NLS-1$

	private static final String KEY_TYPE_PDB_LABEL = "WizardPalmOSSettingsPage.appTypePDBLabel"; //$NON-NLS-1$

	private static final String KEY_DB_TYPE_LABEL = "WizardPalmOSSettingsPage.dbTypeLabel"; //$NON-NLS-1$

	private static final String KEY_DB_NAME_LABEL = "WizardPalmOSSettingsPage.dbNameLabel"; //$NON-NLS-1$

	private static final String KEY_VERSION_LABEL = "WizardPalmOSSettingsPage.versionLabel"; //$NON-NLS-1$

	private static final String KEY_BIT_LABEL = "WizardPalmOSSettingsPage.bitLabel"; //$NON-NLS-1$

	private static final String KEY_BACKUP_BIT_LABEL = "WizardPalmOSSettingsPage.backupBitLabel"; //$NON-NLS-1$

	private static final String KEY_COPY_PREVENT_BIT_LABEL = "WizardPalmOSSettingsPage.copyPreventBitLabel"; //$NON-NLS-1$

	private static final String KEY_HIDDEN_BIT_LABEL = "WizardPalmOSSettingsPage.hiddenBitLabel"; //$NON-NLS-1$

	private static final String KEY_RESET_BIT_LABEL = "WizardPalmOSSettingsPage.resetBitLabel"; //$NON-NLS-1$

	private static final String KEY_BUNDLE_BIT_LABEL = "WizardPalmOSSettingsPage.bundleBitLabel"; //$NON-NLS-1$

	private static final String ERR_INVALID_APP_NAME = "WizardPalmOSSettingsPage.invalidAppName.text"; //$NON-NLS-1$

	private static final String ERR_INVALID_CREATOR_ID = "WizardPalmOSSettingsPage.invalidCreatorID.text"; //$NON-NLS-1$
	
  /**
   * This message, and the default-ID one below it, only ever set lastError as a warning; isValid
   * still returns true after either of them.
   */
  private static final String ERR_INVALID_CREATOR_ID_LOWER = "WizardPalmOSSettingsPage.invalidCreatorID.lower"; //$NON-NLS-1$
  private static final String ERR_INVALID_CREATOR_ID_DEFAULT = "WizardPalmOSSettingsPage.invalidCreatorID.default"; //$NON-NLS-1$
  
  private static final String ERR_INVALID_VERSION = "WizardPalmOSSettingsPage.invalidVersion.text"; //$NON-NLS-1$

	private static final String ERR_INVALID_NAME_PARENS = "WizardPalmOSSettingsPage.invalidAppName.parens.text"; //$NON-NLS-1$

	private static final String ERR_INVALID_DB_TYPE = "WizardPalmOSSettingsPage.invalidDBType.text"; //$NON-NLS-1$

	private static final String ERR_INVALID_DB_NAME = "WizardPalmOSSettingsPage.invalidDBName.text"; //$NON-NLS-1$

	/**
	 * The same four-character value appears as a literal in isValid, where it raises the
	 * default-ID warning.
	 */
	private static final String DEFAULT_CREATOR_ID = "STRT"; //$NON-NLS-1$

	/**
	 * The app and shared-library type radios swap dbTypeField between this value and the "libr"
	 * value, but only when the field holds the other default.
	 */
	private static final String DEFAULT_APP_DB_TYPE = "appl"; //$NON-NLS-1$

	private static final String DEFAULT_SLIB_DB_TYPE = "libr"; //$NON-NLS-1$

	// begin attributes

	private boolean allowTypeApp = true;

	private boolean allowTypeLib = true;

	private boolean allowTypeSLib = true;

	private boolean allowTypePDB = false;

	/**
	 * Set to true only at the end of initialize. Until then every getter that checks it returns
	 * the provider's default instead of widget contents, and isValid does not take the
	 * library/database short-circuit.
	 */
	private boolean initialized = false;

	/**
	 * Becomes true through prcField's modify listener. It is reset after any programmatic setText,
	 * so that a later artifactNameChanged may overwrite the field.
	 */
	private boolean prcFieldChanged = false;

	/**
	 * Works like prcFieldChanged but for dbNameField. While it is false, getDBName returns the
	 * provider's DB_NAME default rather than the field text.
	 */
	private boolean dbNameFieldChanged = false;

	/**
	 * When false, the PRC name field is disabled and shows an explanatory message. No listener is
	 * attached to it, ARTIFACT_NAME is left out of the data map, and name checks are skipped in
	 * isValid.
	 */
	private boolean enablePRCField = true;

	// end attributes

	// begin controls
	Button typeApp;

	Button typeLib;

	Button typeSLib;

	Button typePDB;

	private Text prcField;

	Text creatorIDField;

	Text dbTypeField;

	Text dbNameField;

	Text versionField;

	Button backupBit;

	Button copyPreventBit;

	Button hiddenBit;

	Button resetBit;

	Button bundleBit;

	// end controls

	private String lastError;

	private Vector modifyListeners = new Vector();

	/**
	 * Queried afresh through getDefaultValues every time a default is needed; this panel does not
	 * keep the returned map.
	 */
	private IProjectDataProvider defaultsProvider;

	/**
	 * Limit applied to both the PRC name and the database name. Example: a 40-character name fails
	 * isValid and is cut to its first 31 characters in getProjectDataValues.
	 */
	private static final int MAX_PROJECT_NAME_LENGTH = 31;

	public PalmOSOptionsPanel(Composite parent, int style,
			IProjectDataProvider defaults, boolean enablePRCField) {

		super(parent, style);
		this.defaultsProvider = defaults;
		this.enablePRCField = enablePRCField;
		// Two columns: labels on the left, controls on the right. Empty Label widgets below fill
		// the left cell wherever a control has no caption.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		this.setLayout(layout);

		Label label;
		GridData gd;

		// create primary layout

		// begin type label and buttons
		label = new Label(this, SWT.NONE);
		label.setText(Messages.getString(KEY_TYPE_LABEL));

		typeApp = new Button(this, SWT.RADIO | SWT.LEFT);
		typeApp.setText(Messages.getString(KEY_TYPE_APP_LABEL));
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.BEGINNING;
		gd.grabExcessHorizontalSpace = true;
		typeApp.setLayoutData(gd);
		// Enabled state comes from the allow flags as they stand at construction time; initialize
		// recomputes it later.
		typeApp.setEnabled(allowTypeApp);

		// A blank left cell, so the next radio lines up under the first one in the right column.
		new Label(this, SWT.NONE);

		typeSLib = new Button(this, SWT.RADIO | SWT.LEFT);
		typeSLib.setText(Messages.getString(KEY_TYPE_SLIB_LABEL));
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.BEGINNING;
		gd.grabExcessHorizontalSpace = true;
		typeSLib.setLayoutData(gd);
		typeSLib.setEnabled(allowTypeSLib);

		new Label(this, SWT.NONE);

		typeLib = new Button(this, SWT.RADIO | SWT.LEFT);
		typeLib.setText(Messages.getString(KEY_TYPE_LIB_LABEL));
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.BEGINNING;
		gd.grabExcessHorizontalSpace = true;
		typeLib.setLayoutData(gd);
		typeLib.setEnabled(allowTypeLib);

		new Label(this, SWT.NONE);

		typePDB = new Button(this, SWT.RADIO | SWT.LEFT);
		typePDB.setText(Messages.getString(KEY_TYPE_PDB_LABEL));
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.BEGINNING;
		gd.grabExcessHorizontalSpace = true;
		typePDB.setLayoutData(gd);
		typePDB.setEnabled(allowTypePDB);

		// Two empty labels make one blank row that separates the type radios from the text fields.
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);

		// begin prc name label and area
		label = new Label(this, SWT.NONE);
		label.setText(Messages.getString(KEY_PRC_NAME_LABEL));

		prcField = new Text(this, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.CENTER;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = false;
		prcField.setLayoutData(gd);
		prcField.setEnabled(enablePRCField);
		if (!enablePRCField) {
			// The text shown here is a message, not a name. Because no modify listener is
			// attached, getPRCField never reads it.
			prcField.setText(Messages.getString(KEY_MODIFY_PRC_NAME_LABEL));
		}

		// begin dbType label and field
		label = new Label(this, SWT.NONE);
		label.setText(Messages.getString(KEY_DB_TYPE_LABEL));

		dbTypeField = new Text(this, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.CENTER;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = false;
		dbTypeField.setLayoutData(gd);

		// begin dbName label and field
		label = new Label(this, SWT.NONE);
		label.setText(Messages.getString(KEY_DB_NAME_LABEL));

		dbNameField = new Text(this, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.CENTER;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = false;
		dbNameField.setLayoutData(gd);

		// begin version label and field
		label = new Label(this, SWT.NONE);
		label.setText(Messages.getString(KEY_VERSION_LABEL));

		versionField = new Text(this, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.CENTER;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = false;
		versionField.setLayoutData(gd);

		// begin creatorID label and field
		label = new Label(this, SWT.NONE);
		label.setText(Messages.getString(KEY_CREATOR_ID_LABEL));

		creatorIDField = new Text(this, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.CENTER;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = false;
		creatorIDField.setLayoutData(gd);

		label = new Label(this, SWT.NONE);
		label.setText(Messages.getString(KEY_CREATOR_URL_LABEL));
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.CENTER;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = false;
		// Spanning both columns lets the creator-ID help text take a full row.
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);

		// begin database attribute bits
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);
		label = new Label(this, SWT.NONE);
		label.setText(Messages.getString(KEY_BIT_LABEL));
		label = new Label(this, SWT.NONE);

		backupBit = new Button(this, SWT.CHECK | SWT.LEFT);
		backupBit.setText(Messages.getString(KEY_BACKUP_BIT_LABEL));
		// Preselected here, but initialize overwrites it from the DATABASE_BACKUP default.
		backupBit.setSelection(true);

		copyPreventBit = new Button(this, SWT.CHECK | SWT.LEFT);
		copyPreventBit.setText(Messages.getString(KEY_COPY_PREVENT_BIT_LABEL));
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.BEGINNING;
		gd.grabExcessHorizontalSpace = true;
		copyPreventBit.setLayoutData(gd);

		hiddenBit = new Button(this, SWT.CHECK | SWT.LEFT);
		hiddenBit.setText(Messages.getString(KEY_HIDDEN_BIT_LABEL));

		resetBit = new Button(this, SWT.CHECK | SWT.LEFT);
		resetBit.setText(Messages.getString(KEY_RESET_BIT_LABEL));
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.BEGINNING;
		gd.grabExcessHorizontalSpace = true;
		resetBit.setLayoutData(gd);

		bundleBit = new Button(this, SWT.CHECK | SWT.LEFT);
		bundleBit.setText(Messages.getString(KEY_BUNDLE_BIT_LABEL));

		// add listeners
		typeApp.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only the shared-library default is replaced, so a database type the user typed
				// survives a switch to application. setText also fires dbTypeField's own modify
				// listener, so listeners see two Modify events here.
				if (typeApp.getSelection()
						&& dbTypeField.getText().equals(DEFAULT_SLIB_DB_TYPE)) {
					dbTypeField.setText(DEFAULT_APP_DB_TYPE);
					sendModifyEvent();
				}
			}
		});

		typeSLib.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (typeSLib.getSelection()
						&& dbTypeField.getText().equals(DEFAULT_APP_DB_TYPE)) {
					dbTypeField.setText(DEFAULT_SLIB_DB_TYPE);
					sendModifyEvent();
				}
			}
		});

		// static library and database projects have no database settings
		typeLib.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// SWT sends selection events to the radio being deselected as well. Using the
				// negated selection therefore re-enables the database fields when another type is
				// picked.
				boolean val = !typeLib.getSelection();
				backupBit.setEnabled(val);
				copyPreventBit.setEnabled(val);
				hiddenBit.setEnabled(val);
				resetBit.setEnabled(val);
				bundleBit.setEnabled(val);
				dbTypeField.setEnabled(val);
				dbNameField.setEnabled(val);
				creatorIDField.setEnabled(val);
				versionField.setEnabled(val);
				sendModifyEvent();
			}
		});

		typePDB.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Same enable and disable logic as the static-library radio. Database projects
				// also hide the database settings.
				boolean val = !typePDB.getSelection();
				backupBit.setEnabled(val);
				copyPreventBit.setEnabled(val);
				hiddenBit.setEnabled(val);
				resetBit.setEnabled(val);
				bundleBit.setEnabled(val);
				dbTypeField.setEnabled(val);
				dbNameField.setEnabled(val);
				creatorIDField.setEnabled(val);
				versionField.setEnabled(val);
				sendModifyEvent();
			}

		});

		// Only an editable PRC field can mark itself user-changed. With the field disabled,
		// prcFieldChanged stays false and getPRCField keeps returning the provider's
		// ARTIFACT_NAME.
		if (enablePRCField) {
			prcField.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					prcFieldChanged = true;
					sendModifyEvent();
				}
			});
		}

		creatorIDField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				sendModifyEvent();
			}
		});

		dbTypeField.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				sendModifyEvent();
			}
		});

		dbNameField.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// Any text change, including setText from initialize or artifactNameChanged, lands
				// here. Those callers reset the flag afterwards.
				dbNameFieldChanged = true;
				sendModifyEvent();
			}
		});

		versionField.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				sendModifyEvent();
			}
		});

	}

	/**
	 * This method validates the options. It does not affect the enabled state of
	 * the project settings wizard page.
	 * 
	 * @return true if the contents are valid
	 */
	public boolean isValid() {
		String aString;
		// Cleared first, so a stale message from an earlier call cannot survive a passing check.
		lastError = null;

		// short-circuit validation if static library or database project
		if (!typeApp.getSelection() && !typeSLib.getSelection()
				&& initialized) {
			return true;
		}

		if (enablePRCField) {
			aString = getPRCField();
			// validate prc name
			if (aString == null || aString.length() == 0
					|| aString.length() >  MAX_PROJECT_NAME_LENGTH) {
				lastError = Messages.getString(ERR_INVALID_APP_NAME);
				return false;
			}

			if (aString.indexOf("(") != -1 || aString.indexOf(")") != -1) {//$NON-NLS-1$ //$NON-NLS-2$
				lastError = Messages.getString(ERR_INVALID_NAME_PARENS);
				return false;
			}
		}
		// validate creatorID

		aString = getCreatorID();
		// Creator IDs must be exactly four characters. Example: "ABC" or "ABCDE" fails, and a null
		// default fails as well.
		if (aString == null || aString.length() != 4) {
			lastError = Messages.getString(ERR_INVALID_CREATOR_ID);
			return false;
		}

		// validate chars
		for (int i = 0; i < aString.toCharArray().length; i++) {
			// Only printable ASCII, codes 32 to 126, is allowed. A tab (9) or an accented letter
			// above 126 is rejected.
			if ((aString.toCharArray()[i] < 32)
					|| (aString.toCharArray()[i] > 126)) {
				lastError = Messages.getString(ERR_INVALID_CREATOR_ID);
				return false;
			}
		}

		// all-lowercase and default creator IDs only produce a warning
		char[] start = aString.toCharArray();
		if (Character.isLowerCase(start[0]) && Character.isLowerCase(start[1])
				&& Character.isLowerCase(start[2])
				&& Character.isLowerCase(start[3])) {
			lastError = Messages.getString(ERR_INVALID_CREATOR_ID_LOWER);
		}
		// This warning replaces any lowercase one. Both cannot apply at once, since this ID is
		// uppercase.
		if ("STRT".equals(aString))
			lastError = Messages.getString(ERR_INVALID_CREATOR_ID_DEFAULT);

		// validate dbName
		aString = getDBName();

		// Same limits as the PRC name: length 1 to 31 and no parentheses.
		if (aString == null || aString.length() == 0
				|| aString.length() > MAX_PROJECT_NAME_LENGTH) {
			lastError = Messages.getString(ERR_INVALID_DB_NAME);

			return false;
		}
		if (aString.indexOf("(") != -1 || aString.indexOf(")") != -1) {//$NON-NLS-1$ //$NON-NLS-2$
			lastError = Messages.getString(ERR_INVALID_NAME_PARENS);
			return false;
		}

		// validate dbType

		aString = getDBType();
		// The database type follows the same four-character printable-ASCII rule as the creator
		// ID.
		if (aString == null || aString.length() != 4) {
			lastError = Messages.getString(ERR_INVALID_DB_TYPE);
			return false;
		}

		// validate chars
		for (int i = 0; i < aString.toCharArray().length; i++) {
			if ((aString.toCharArray()[i] < 32)
					|| (aString.toCharArray()[i] > 126)) {
				lastError = Messages.getString(ERR_INVALID_DB_TYPE);
				return false;
			}
		}

		// validate version
		if (getVersion() == null) {
			lastError = Messages.getString(ERR_INVALID_VERSION);
			return false;
		}
		// The version must parse as a decimal int. Example: "1.0" and "" throw
		// NumberFormatException and fail, "-1" parses but is rejected below, and "3" passes.
		try {
			Integer.valueOf(getVersion());
		} catch (NumberFormatException e) {
			lastError = Messages.getString(ERR_INVALID_VERSION);
			return false;
		}
		if (Integer.valueOf(getVersion()).intValue() < 0) {
			lastError = Messages.getString(ERR_INVALID_VERSION);
			return false;
		}

		return true;
	}

	/**
	 * Mostly reads through the private getters, so before initialize the map echoes the provider's
	 * defaults; project type uses the same rule. Flag entries are command-style strings such as
	 * "-h", or "" when the flag is off.
	 */
	public java.util.Map getProjectDataValues() {
		Map vals = new HashMap();
		String value;

		if (enablePRCField) {
			value = getPRCField();
			if (value != null && value.length() > MAX_PROJECT_NAME_LENGTH) {
				// Truncation happens here only. isValid would already have reported an over-long
				// name.
				value = value.substring(0, MAX_PROJECT_NAME_LENGTH);
			}
			vals.put("ARTIFACT_NAME", value); //$NON-NLS-1$
		}

		vals.put("CREATOR_ID", getCreatorID()); //$NON-NLS-1$

		vals.put("DB_TYPE", getDBType()); //$NON-NLS-1$

		vals.put("DB_NAME", getDBName()); //$NON-NLS-1$

		vals.put("DATABASE_VERSION", getVersion()); //$NON-NLS-1$

		vals.put("DATABASE_HIDDEN", getHiddenBit()); //$NON-NLS-1$

		vals.put("DATABASE_BACKUP", getBackupBit()); //$NON-NLS-1$

		vals.put("DATABASE_PROTECT", getCopyPreventBit()); //$NON-NLS-1$

		vals.put("DATABASE_RESET", getResetBit()); //$NON-NLS-1$

		vals.put("DATABASE_BUNDLE", getBundleBit()); //$NON-NLS-1$

		vals.put("PROJECT_TYPE", getProjectType()); //$NON-NLS-1$
		return vals;

	}

	// begin public methods
	public String getLastError() {
		return lastError;
	}

	/**
	 * Changes only the flag. The radios' enabled state is updated when initialize runs next.
	 */
	public void allowApplicationProject(boolean v) {
		allowTypeApp = v;
	}

	public void allowSharedLibProject(boolean v) {
		allowTypeSLib = v;
	}

	public void allowStaticLibProject(boolean v) {
		allowTypeLib = v;
	}

	public void allowDatabaseProject(boolean v) {
		allowTypePDB = v;
	}

	// end public methods

	public void initialize(boolean val) {

		// initialize defaults
		java.util.Map defaults = getDefaultValues();

		Object value;

		value = defaults.get("PROJECT_TYPE"); //$NON-NLS-1$

		// Example: PROJECT_TYPE "slib" selects the shared-library radio. A null or unknown value
		// falls through to the application radio.
		if (value != null && ((String) value).equals("slib")) { //$NON-NLS-1$
			typeSLib.setSelection(true);
			typeLib.setEnabled(val && allowTypeLib);
			typeApp.setEnabled(val && allowTypeApp);
			typePDB.setEnabled(val && allowTypePDB);
		} else if (value != null
				&& ((String) value).equals("lib")) { //$NON-NLS-1$
			typeLib.setSelection(true);
			// setSelection does not fire selection events in SWT. The listener is invoked by hand
			// so the database fields get disabled for a static library.
			typeLib.notifyListeners(SWT.Selection, new Event());
			typeSLib.setEnabled(val && allowTypeSLib);
			typeApp.setEnabled(val && allowTypeApp);
			typePDB.setEnabled(val && allowTypePDB);
		} else if (value != null
				&& ((String) value).equals("pdb")) { //$NON-NLS-1$
			typePDB.setSelection(true);
			typePDB.notifyListeners(SWT.Selection, new Event());
			typeSLib.setEnabled(val && allowTypeSLib);
			typeApp.setEnabled(val && allowTypeApp);
			typeLib.setEnabled(val && allowTypeLib);
		} else {
			typeApp.setSelection(true);
			typeSLib.setEnabled(val && allowTypeSLib);
			typeLib.setEnabled(val && allowTypeLib);
			typePDB.setEnabled(val && allowTypePDB);
		}

		if (enablePRCField) {
			value = defaults.get("ARTIFACT_NAME"); //$NON-NLS-1$

			if (value != null) {
				prcField.setText((String) value);
			}
		}
		// Reset after setText, because the modify listener would otherwise have flagged the
		// default name as a user edit.
		prcFieldChanged = false;

		value = defaults.get("CREATOR_ID"); //$NON-NLS-1$

		if (value != null) {
			creatorIDField.setText((String) value);
		}

		value = defaults.get("DATABASE_VERSION"); //$NON-NLS-1$

		if (value != null) {
			versionField.setText((String) value);
		}

		value = defaults.get("DB_TYPE"); //$NON-NLS-1$

		if (value != null) {
			dbTypeField.setText((String) value);
		}

		value = defaults.get("DB_NAME"); //$NON-NLS-1$

		if (value != null) {
			dbNameField.setText((String) value);
		}

		// Reset for the same reason as prcFieldChanged: the DB_NAME default set just above fired
		// the modify listener.
		dbNameFieldChanged = false;

		// a bit is set when its default flag string is not blank
		value = defaults.get("DATABASE_HIDDEN"); //$NON-NLS-1$
		hiddenBit.setSelection(value != null && !((String) value).trim().equals(""));//$NON-NLS-1$

		value = defaults.get("DATABASE_BACKUP"); //$NON-NLS-1$
		backupBit.setSelection(value != null && !((String) value).trim().equals(""));//$NON-NLS-1$

		value = defaults.get("DATABASE_PROTECT"); //$NON-NLS-1$
		copyPreventBit.setSelection(value != null && !((String) value).trim().equals(""));//$NON-NLS-1$

		value = defaults.get("DATABASE_RESET"); //$NON-NLS-1$
		resetBit.setSelection(value != null && !((String) value).trim().equals(""));//$NON-NLS-1$

		value = defaults.get("DATABASE_BUNDLE"); //$NON-NLS-1$
		bundleBit.setSelection(value != null && !((String) value).trim().equals(""));//$NON-NLS-1$

		// From here on, the getters switch from provider defaults to widget contents.
		initialized = true;
	}

	// register listeners
	/**
	 * Adds the listener to the collection of listeners who will be notified when
	 * the user changes the receiver's text, by sending it one of the messages
	 * defined in the <code>ModifyListener</code> interface.
	 * 
	 * @param listener
	 *          the listener which should be notified
	 * 
	 * @exception IllegalArgumentException
	 *              <ul>
	 *              <li>ERROR_NULL_ARGUMENT - if the listener is null</li>
	 *              </ul>
	 * @exception SWTException
	 *              <ul>
	 *              <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 *              <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread
	 *              that created the receiver</li>
	 *              </ul>
	 * 
	 * @see ModifyListener
	 * @see #removeModifyListener
	 */
	public void addModifyListener(ModifyListener listener) {
		// Listeners go on the panel's own SWT.Modify slot, which sendModifyEvent fires whenever
		// any field or type changes.
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Modify, typedListener);
	}

	/**
	 * Removes the listener from the collection of listeners who will be notified
	 * when the user changes the receiver's text.
	 * 
	 * @param listener
	 *          the listener which should no longer be notified
	 * 
	 * @exception IllegalArgumentException
	 *              <ul>
	 *              <li>ERROR_NULL_ARGUMENT - if the listener is null</li>
	 *              </ul>
	 * @exception SWTException
	 *              <ul>
	 *              <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 *              <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread
	 *              that created the receiver</li>
	 *              </ul>
	 * 
	 * @see ModifyListener
	 * @see #addModifyListener
	 */
	public void removeModifyListener(ModifyListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		// TypedListener compares equal to the listener it wraps, so passing the plain
		// ModifyListener removes the wrapper added earlier.
		removeListener(SWT.Modify, listener);
	}

	/**
	 * Called when the provider's artifact name may have changed. It refreshes the PRC and database
	 * name fields only while the user has not edited them.
	 */
	public void artifactNameChanged() {
		if (!prcFieldChanged && enablePRCField) {
			prcField.setText((String) getDefaultValues().get(
					"ARTIFACT_NAME")); //$NON-NLS-1$
			// setText just fired the modify listener and set the flag. Clearing it keeps the field
			// following the provider.
			prcFieldChanged = false;
		}

		if (!dbNameFieldChanged) {
			dbNameField.setText((String) getDefaultValues().get(
					"ARTIFACT_NAME")); //$NON-NLS-1$
			// Same reset for the database name. Note that getDBName reads DB_NAME from the
			// provider, not this field, while the flag stays false.
			dbNameFieldChanged = false;
		}

	}

	final void sendModifyEvent() {
		// The Event carries no data; listeners must query the panel, for example through isValid.
		notifyListeners(SWT.Modify, new Event());
	}

	//  begin private methods
	private String getProjectType() {
		// The checks run in a fixed order: static library, shared library, database, then
		// application. Application is the fallback when nothing else is selected.
		String val;
		if (!initialized) {
			val = (String) getDefaultValues().get("PROJECT_TYPE"); //$NON-NLS-1$
		} else if (typeLib.getSelection()) {
			val = "lib"; //$NON-NLS-1$
		} else if (typeSLib.getSelection()) {

			val = "slib"; //$NON-NLS-1$
		} else if (typePDB.getSelection()) {

			val = "pdb"; //$NON-NLS-1$
		} else {
			val = "appl"; //$NON-NLS-1$
		}
		return val;
	}

	private String getPRCField() {
		// Stays "" only when the user changed the field while it is disabled, a path the listener
		// setup never takes.
		String val = "";//$NON-NLS-1$

		if (!prcFieldChanged) {
			val = (String) getDefaultValues().get("ARTIFACT_NAME"); //$NON-NLS-1$
		} else if (enablePRCField) {
			val = prcField.getText();
		}
		return val;
	}

	private String getCreatorID() {
		String val;
		if (!initialized) {
			val = (String) getDefaultValues().get("CREATOR_ID"); //$NON-NLS-1$
		} else {

			val = creatorIDField.getText();
		}
		return val;
	}

	private String getVersion() {
		String val;
		if (!initialized) {
			val = (String) getDefaultValues().get("DATABASE_VERSION"); //$NON-NLS-1$
		} else {

			val = versionField.getText();
		}
		return val;
	}

	private String getDBType() {
		String val;
		if (!initialized) {
			val = (String) getDefaultValues().get("DB_TYPE"); //$NON-NLS-1$
		} else {
			val = dbTypeField.getText();
		}
		return val;
	}

	private String getDBName() {
		String val;
		if (!dbNameFieldChanged) {
			val = (String) getDefaultValues().get("DB_NAME"); //$NON-NLS-1$
		} else {
			val = dbNameField.getText();
		}
		return val;
	}

	/**
	 * Before initialize, the provider's flag string is returned trimmed. Afterwards the box maps
	 * to "-h" or "". The other flag getters follow the same pattern with their own strings.
	 */
	private String getHiddenBit() {
		String val;
		if (!initialized) {
			val = ((String) getDefaultValues().get("DATABASE_HIDDEN")).trim(); //$NON-NLS-1$
		} else {
			val = (hiddenBit.getSelection()) ? "-h" : "";//$NON-NLS-1$ //$NON-NLS-2$
		}
		return val;
	}

	private String getResetBit() {
		String val;
		if (!initialized) {
			val = ((String) getDefaultValues().get("DATABASE_RESET")).trim(); //$NON-NLS-1$
		} else {

			val = (resetBit.getSelection()) ? "-r" : "";//$NON-NLS-1$ //$NON-NLS-2$
		}
		return val;
	}

	private String getBackupBit() {
		String val;
		if (!initialized) {
			val = ((String) getDefaultValues().get("DATABASE_BACKUP")).trim(); //$NON-NLS-1$
		} else {

			val = (backupBit.getSelection()) ? "-b" : "";//$NON-NLS-1$ //$NON-NLS-2$
		}
		return val;
	}

	private String getCopyPreventBit() {
		String val;
		if (!initialized) {
			val = ((String) getDefaultValues().get("DATABASE_PROTECT")).trim(); //$NON-NLS-1$
		} else {

			val = (copyPreventBit.getSelection()) ? "-p" : "";//$NON-NLS-1$ //$NON-NLS-2$
		}
		return val;
	}

	private String getBundleBit() {
		String val;
		if (!initialized) {
			val = ((String) getDefaultValues().get("DATABASE_BUNDLE")).trim(); //$NON-NLS-1$
		} else {

			// Unlike the other flags, the bundle flag's command-style string is a whole word
			// rather than a single letter.
			val = (bundleBit.getSelection()) ? "-dbFlagBundle" : "";//$NON-NLS-1$ //$NON-NLS-2$
		}
		return val;
	}

	/**
	 * Maps a project type to its default database type. Example: "slib" gives "libr", and null,
	 * "appl" or "pdb" give "appl".
	 */
	private String getDBTypeDefault(String projectType) {
		String val = DEFAULT_APP_DB_TYPE;
		if (projectType != null && projectType.equals("slib")) { //$NON-NLS-1$
			val = DEFAULT_SLIB_DB_TYPE;
		}
		return val;
	}

	private java.util.Map getDefaultValues() {
		// Each call asks the provider again, so defaults that change between calls are picked up
		// by every getter and by artifactNameChanged.
		return defaultsProvider.getProjectDataValues();
	}

}
