package org.eclipse.cobol.ui.preferences;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.ui.common.COBOLDialogProperties;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The COBOL preference page: settings of COBOL sources, kept in the COBOL core plug-in's store.
 */
public class COBOLBasePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/** Reference format of the sources: FIXED_FORMAT or FREE_FORMAT. */
	public static final String REFERENCE_FORMAT = "ReferenceFormat";
	public static final String FIXED_FORMAT = "fixed";
	public static final String FREE_FORMAT = "free";

	public COBOLBasePreferencePage() {
		super(GRID);
		setPreferenceStore(CorePlugin.getDefault().getPreferenceStore());
		setDescription(COBOLDialogProperties.getString("basePageDescription"));
	}

	/** Sets the default of every COBOL setting in the store. */
	public static void initDefaults(IPreferenceStore store) {
		store.setDefault(REFERENCE_FORMAT, FIXED_FORMAT);
	}

	protected void createFieldEditors() {
		addField(new RadioGroupFieldEditor(REFERENCE_FORMAT, COBOLDialogProperties.getString("referenceFormat"), 1,
				new String[][] { { COBOLDialogProperties.getString("referenceFormatFixed"), FIXED_FORMAT },
						{ COBOLDialogProperties.getString("referenceFormatFree"), FREE_FORMAT } },
				getFieldEditorParent(), true));
	}

	public void init(IWorkbench workbench) {
	}
}
