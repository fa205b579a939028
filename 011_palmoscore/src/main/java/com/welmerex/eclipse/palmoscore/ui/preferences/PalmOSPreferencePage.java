/*
 * Builds a read-only summary page of four titled groups, for the GNU compiler, the PalmOS
 * compiler, PalmOS resources and target settings, each holding only an introductory label. All
 * texts come from message keys prefixed with "PalmOSPreferencePage.", and the page shows no
 * Default or Apply buttons because its label editors load and store nothing.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences;

import com.welmerex.eclipse.palmoscore.ui.preferences.editors.LabelFieldEditor;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class PalmOSPreferencePage extends AbstractPreferencePage {

    private static final String PAGE = "PalmOSPreferencePage.";
    private static final String GNUCOMPILER = "GNUCompiler";
    private static final String PALMOSCOMPILER = "PalmOSCompiler";
    private static final String PALMOSRESOURCES = "PalmOSResource";
    private static final String TARGETSETTINGS = "TargetSettings";

    public PalmOSPreferencePage() {
        super(FieldEditorPreferencePage.FLAT);
	setDescription(getText("description"));
        noDefaultAndApplyButton();
    }

    protected void createFieldEditors() {
        Composite p = getFieldEditorParent();
	addLabel(p, GNUCOMPILER);
	addLabel(p, PALMOSCOMPILER);
	addLabel(p, PALMOSRESOURCES);
	addLabel(p, TARGETSETTINGS);

        // The FLAT field editor parent comes without a layout, so it gets a GridLayout here.
        GridLayout gl = new GridLayout();
        gl.marginHeight = 15;
        gl.verticalSpacing = 15;
        p.setLayout(gl);
    }

    private void addLabel(final Composite p, final String key) {
        // Titles and texts come from the key plus "Label" and "Intro", so GNUCompiler reads
        // PalmOSPreferencePage.GNUCompilerLabel and PalmOSPreferencePage.GNUCompilerIntro.
        final Group g = createGroup(p, getText(key + "Label"), 1, 1);
	addField(new LabelFieldEditor((String)null, getText(key + "Intro"), g));
        // The cast requires createGroup to have given the group a GridLayout; any other layout
        // throws ClassCastException.
        GridLayout gl = (GridLayout)g.getLayout();
        gl.marginHeight = 10;
        gl.marginWidth = 10;
        g.setLayout(gl);
    }

    private String getText(final String key) {
	return getResource(PAGE + key);
    }
}
