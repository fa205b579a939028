/*
 * Backs a launch-configuration tab where the user picks a launch code from a sorted, fixed list of
 * LaunchMethod entries or types a custom code, and enters launch data as plain text or as hex.
 * initializeFrom maps the stored "launch_code" attribute back onto a combo entry (plus the custom
 * text box), and performApply writes the chosen entry back in its archive form. The combo's item
 * indices match positions in the static list, so every lookup goes straight through the selection
 * index. Launch data is held in the text box in whichever format the hex checkbox shows, and the
 * two converters at the end translate between the formats.
 */
package com.welmerex.eclipse.palmoscore.internal.launch.ui;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.Messages;
import com.welmerex.eclipse.palmoscore.internal.launch.LaunchMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ListIterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LaunchTab extends AbstractLaunchConfigurationTab
{
    private static final char SPACE= ' ';//$NON-NLS-1$

    private static final char BACKSLASH= '\\';//$NON-NLS-1$

    private static final char ZERO= '0';//$NON-NLS-1$

    private static final char EKS= 'x';//$NON-NLS-1$

    /**
     * Characters from space through '~' count as printable; anything outside that range is kept as
     * a \x escape when hex is turned back into text.
     */
    private static final char MIN_ASCII= SPACE;

    private static final char MAX_ASCII= '~';//$NON-NLS-1$

    private static final String EMPTY= ""; //$NON-NLS-1$

    /**
     * Return values for the static list's comparator, kept as named constants so each sorting
     * branch reads as a rule.
     */
    private static final int LESSTHAN= -1;
    private static final int EQUALTO= 0;
    private static final int GREATERTHAN= 1;


    private Label fLaunchCodeLabel;
    private Combo fLaunchCodeCombo;
    private Label fCustomLaunchCodeLabel;
    private Text fCustomLaunchCodeText;
    private Label fLaunchDataLabel;
    private Text fLaunchDataText;
    /**
     * dummy1 and dummy2 are empty labels that fill the first column of the two-column grid, which
     * places the checkbox and the warning in the second column.
     */
    private Label dummy1;
    private Button fDisplayAsHex;
    private Label dummy2;
    private Label fWarning;

    /**
     * Used by both the custom-code and the launch-data text boxes, so any edit refreshes the
     * dialog and validation runs again.
     */
    private ModifyListener fBasicModifyListener =
     new ModifyListener() {
        /**
         * @see ModifyListener#modifyText(ModifyEvent)
         */
        public void modifyText(ModifyEvent e) {
            updateLaunchConfigurationDialog();
        }
    };

    /**
     * Order matters: after the sort below, an entry's position is also its combo index, which
     * createControl, initializeFrom, performApply and isValid all rely on.
     */
    static ArrayList fgSysAppLaunchCmdList = new ArrayList(35);
    static {
		// launch code, launch flag
		_add(-1, 0);
		_add(0, 1);
		_add(1, 2);
		_add(2, 1);
		_add(3, 2);
		_add(4, 2);
		_add(5, 2);
		_add(6, 2);
		_add(7, 2);
		_add(8, 2);
		_add(10, 2);
		_add(11, 2);
		_add(13, 1);
		_add(14, 1);
		_add(15, 2);
		_add(19, 2);
		_add(26, 2);
		_add(27, 2);
		_add(50, 1);
		_add(50, 2);
		_add(51, 2);
		_add(52, 1);
		_add(54, 1);
		_add(57, 2);
		_add(58, 2);
		_add(59, 2);
		_add(60, 2);
		_add(61, 2);
		_add(63, 2);
		_add(87, 2);
		_add(88, 2);
		_add(-2, 1);
		_add(-2, 2);

		// Entries for which isDoNothing holds sort first and those for which isCustom holds sort
		// last. The rest are ordered by wellKnownName, and on a name tie the entry with cmdHow 1
		// comes before the other.
		Collections.sort(fgSysAppLaunchCmdList,new Comparator() {
			public int compare(Object o1, Object  o2) {
				LaunchMethod llm1 = (LaunchMethod)o1, llm2 = (LaunchMethod)o2;
				if (llm1.isDoNothing()) {
					if (llm2.isDoNothing())
						return EQUALTO; // can't get that right anyway
					return LESSTHAN; // do nothing is first
				}
				if (llm2.isDoNothing())
					return GREATERTHAN; // do nothing is first
				if (llm1.isCustom()) {
					if (llm2.isCustom())
						return llm1.cmdHow == 1 ? LESSTHAN : GREATERTHAN;
					return GREATERTHAN; // customs are last
				} else if (llm2.isCustom()) {
					return LESSTHAN;
				}
				// For example, the two entries built from code 50 (cmdHow 1 and 2) share a name,
				// so the cmdHow 1 entry lands just before the cmdHow 2 entry.
				int c = llm1.wellKnownName().compareTo(llm2.wellKnownName());
				if (c != 0)
					return c;
				return llm1.cmdHow == 1 ? LESSTHAN : GREATERTHAN;
			}
			public boolean equals (Object o) {
				return false;
			}

		});
    }

	/**
	 * Appends one entry to the static list; it is only meant to be called from the static
	 * initializer before the sort runs.
	 */
	static void _add(int cmdValue, int cmdHow) { 
		fgSysAppLaunchCmdList.add(new LaunchMethod(cmdValue, cmdHow));
	}


	/**
     * @see ILaunchConfigurationTab#createControl(Composite)
     */
    public void createControl(Composite parent) {
        Composite comp = new Composite(parent, SWT.NONE);
        setControl(comp);
        // Two columns: a label on the left and its control on the right, with rows filled in
        // creation order.
        GridLayout topLayout = new GridLayout(2, false);
        comp.setLayout(topLayout);
        GridData gd;
        // Launch code
        fLaunchCodeLabel = new Label(comp, SWT.NONE); 
        fLaunchCodeLabel.setText(getString("LaunchTab.Launch_code"));
        fLaunchCodeCombo = new Combo(comp, SWT.READ_ONLY);
		ListIterator pGrLaunchCodeFunctions =
		 fgSysAppLaunchCmdList.listIterator();
		while (pGrLaunchCodeFunctions.hasNext()) {
		    LaunchMethod mtd = (LaunchMethod)pGrLaunchCodeFunctions.next();
		    fLaunchCodeCombo.add(mtd.toMenuString());
	        // The entry with launch code 0 is preselected, so a fresh tab already shows a
	        // selection before initializeFrom runs.
	        if (mtd.cmdValue == 0) {
		        fLaunchCodeCombo.select(fLaunchCodeCombo.getItemCount()-1);
        	}
        }
        
        fLaunchCodeCombo.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // The selection index is used directly as a list index, which works only because
                // the combo was filled from the same list in the same order.
                int selidx = fLaunchCodeCombo.getSelectionIndex();
                LaunchMethod llm = 
                 (LaunchMethod)fgSysAppLaunchCmdList.get(selidx);
                updateCustomLaunchCode(llm.isCustom());
                updateLaunchConfigurationDialog();
            }
        });
        gd = new GridData(GridData.FILL_HORIZONTAL);
        fLaunchCodeCombo.setLayoutData(gd);
        // Custom launch code
        fCustomLaunchCodeLabel = new Label(comp, SWT.NONE); 
        fCustomLaunchCodeLabel.setText(getString("LaunchTab.Custom_code"));
		fCustomLaunchCodeText = new Text(comp, SWT.SINGLE | SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        fCustomLaunchCodeText.setLayoutData(gd);
        fCustomLaunchCodeText.addModifyListener(fBasicModifyListener);
        // Launch data
        fLaunchDataLabel = new Label(comp, SWT.NONE); 
        fLaunchDataLabel.setText(getString("LaunchTab.Launch_data"));
		fLaunchDataText = new Text(comp, SWT.SINGLE | SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        fLaunchDataText.setLayoutData(gd);
        fLaunchDataText.addModifyListener(fBasicModifyListener);
        // Display as hex button
        dummy1 = new Label(comp, SWT.NONE);
        fDisplayAsHex = new Button(comp, SWT.CHECK);
        fDisplayAsHex.setText(getString("LaunchTab.Display_as_hex"));
        fDisplayAsHex.addSelectionListener(new SelectionAdapter() {

            /**
             * @see SelectionListener#widgetSelected(SelectionEvent)
             */
            public void widgetSelected(SelectionEvent e) {
                // The box is converted to the new format first, so the refresh that follows
                // validates text that already matches the checkbox.
                updateLaunchDataText();
                updateLaunchConfigurationDialog();
            }
        });
        dummy2 = new Label(comp, SWT.NONE);
        fWarning = new Label(comp, SWT.WRAP);
        fWarning.setText(getString("LaunchTab.Warning"));
        // The wrapping warning is given a width hint so that its long text wraps instead of
        // widening the tab.
        gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
        gd.widthHint = 200;
        fWarning.setLayoutData(gd);
        
    }

    /**
     * @see ILaunchConfigurationTab#initializeFrom(ILaunchConfiguration)
     */
    public void initializeFrom(ILaunchConfiguration configuration) {
		// The code is first read as a string in archive form. A CoreException, which the launch
		// API raises when the attribute holds another type, causes a second read as an int.
		LaunchMethod mtd = null;
        try {
            String lc = configuration.getAttribute("com.welmerex.launch.launch_code", EMPTY);
			mtd = new LaunchMethod(lc);
        } catch (CoreException ce) {
			// not a string; try as an integer
			try {
				// For an integer attribute, the first list entry with the same code is reused;
				// with duplicate codes such as 50, that is the entry sorted first.
				int launchCode = configuration.getAttribute("com.welmerex.launch.launch_code", 0);
				ListIterator iter = fgSysAppLaunchCmdList.listIterator();
				while (iter.hasNext()) {
					LaunchMethod t = (LaunchMethod)iter.next();
					if (t.cmdValue == launchCode) {
						mtd = t;
						break;
					}
				}
				// A code found nowhere in the list becomes a LaunchMethod with cmdHow 2, which the
				// custom branch below then shows.
				if (mtd == null)
					mtd = new LaunchMethod(launchCode, 2);
		    } catch (CoreException ce2) {
		    }
        }

		// If both reads failed, mtd stays null and the combo keeps whatever it already shows.
		if (mtd != null) {
			int idx = 0;
			ListIterator iter = fgSysAppLaunchCmdList.listIterator();
			while (iter.hasNext()) {
				if (mtd.equals((LaunchMethod)iter.next())) {
					fLaunchCodeCombo.select(idx);
					updateCustomLaunchCode(false);
					break;
				}
				idx++;
			}
			// idx reaches the list size only when no entry matched. The code is then treated as
			// custom: the custom entry with the same cmdHow is selected if there is one, and the
			// numeric value goes into the text box.
			if (idx >= fgSysAppLaunchCmdList.size()) {
				// OK, so it's custom. If there is a custom entry with
				// matching flag, select that.
				idx = 0;
				iter = fgSysAppLaunchCmdList.listIterator();
				while (iter.hasNext()) {
					LaunchMethod t = (LaunchMethod)iter.next();
					if (t.isCustom() && t.cmdHow == mtd.cmdHow) {
						fLaunchCodeCombo.select(idx);
						break;
					}
					idx++;
				}
				fCustomLaunchCodeText.setText(String.valueOf(mtd.cmdValue));
        		updateCustomLaunchCode(true);
			}
		}

        try {
            String launchData = configuration.getAttribute("com.welmerex.launch.launch_data", EMPTY);
            // Stored launch data is always plain text; it is shown as hex only if the checkbox is
            // already ticked.
            setLaunchDataInBox(launchData);
        } catch (CoreException ce) {
        }

    }

    /**
     * @see ILaunchConfigurationTab#performApply(ILaunchConfigurationWorkingCopy)
     */
    public void performApply(ILaunchConfigurationWorkingCopy configuration) {

		// With no valid selection the launch code is left untouched, but the launch data is still
		// written below.
		int idx = fLaunchCodeCombo.getSelectionIndex();
		if (idx >= 0 && idx < fgSysAppLaunchCmdList.size()) {
        LaunchMethod mtd = (LaunchMethod)fgSysAppLaunchCmdList.get(idx);

        if (mtd.isCustom()) {
                String custom= fCustomLaunchCodeText.getText();
				// Text that does not parse is saved as code 0; isValid normally blocks this,
				// because it reports such text as invalid.
				int code = 0;
				try {
					code = Integer.valueOf(custom);
				} catch (NumberFormatException nfe) {
				}
				mtd = new LaunchMethod(code, mtd.cmdHow);
            }
            // A custom selection is replaced by a new LaunchMethod that carries the typed code and
            // the custom entry's cmdHow, so what gets archived is the real code.
            configuration.setAttribute("com.welmerex.launch.launch_code", mtd.toArchiveString());
        }
        // In hex mode this is the decoded text, which is null if the box holds something that is
        // not valid hex.
        configuration.setAttribute("com.welmerex.launch.launch_data", getLaunchDataFromBox());
    }

    /**
     * @see ILaunchConfigurationTab#canSave()
     */
    public boolean canSave() {
        // Saving is allowed under the same rules as validity; no configuration is needed because
        // only the widgets are checked.
        return isValid(null);
    }

    /**
     * @see ILaunchConfigurationTab#isValid(ILaunchConfiguration)
     */
    public boolean isValid(ILaunchConfiguration config) {
        setErrorMessage(null);
        // Validate custom launch code
        int selidx = fLaunchCodeCombo.getSelectionIndex();
        // The custom code is checked only when the selected entry is a custom one; otherwise the
        // text box is ignored.
        if (selidx >= 0 && selidx < fgSysAppLaunchCmdList.size()
                && ((LaunchMethod)fgSysAppLaunchCmdList.get(selidx)).isCustom()) {
            String custom = fCustomLaunchCodeText.getText();
            try {
                int code = Integer.valueOf(custom).intValue();
                // Accepted custom codes run from 32768 to 65535 inclusive, so for example 40000
                // passes while 100 and 70000 are rejected.
                if (code < 32768 || code > 65535) {
                    setErrorMessage(getString("LaunchTab.Custom_launch_code_out_of_range"));
                    return false;
                }
            } catch (NumberFormatException nfe) {
                setErrorMessage(getString("LaunchTab.Custom_launch_code_invalid"));
                return false;
            }
        }
        // Validate launch data
        String data = fLaunchDataText.getText();
        // The data is valid if it converts in the box's current format: in hex mode it must
        // decode, and in text mode it must encode, which rejects, for example, a backslash not
        // followed by x.
        boolean converted = fDisplayAsHex.getSelection() ? convertFromHex(data) != null : convertToHex(data) != null;
        if (!converted) {
            setErrorMessage(getString("LaunchTab.Custom_launch_data_invalid"));
            return false;
        }
        return super.isValid(config);
    }

    /**
     * @see ILaunchConfigurationTab#setDefaults(ILaunchConfigurationWorkingCopy)
     */
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
    }

    /**
     * @see ILaunchConfigurationTab#getName()
     */
    public String getName() {
        return getString("LaunchTab.TabTitle");
    }

	/**
	 * @see ILaunchConfigurationTab#getImage()
	 */
	public Image getImage() {
		return CorePlugin.getImage(5);
	}


    private String getString(String key) {
        return Messages.getString(key);
    }

    /**
     * The custom label and text box are enabled together, only while a custom entry is selected.
     */
    private void updateCustomLaunchCode(boolean enabled) {
        fCustomLaunchCodeLabel.setEnabled(enabled);
        fCustomLaunchCodeText.setEnabled(enabled);
    }

    final void updateLaunchDataText() {
        // This runs after the checkbox has toggled, so the box still holds the opposite format: it
        // is read as !isHex and, when switching to hex, re-encoded.
        boolean isHex = fDisplayAsHex.getSelection();
        String data = getLaunchDataFromBox(!isHex);
        if (data != null && isHex)
            data = convertToHex(data);
        // For example, switching "41 zz" from hex to text fails to decode, so the checkbox is
        // flipped back and the text stays as typed.
        if (data == null) {
            // the box cannot be converted, so keep its text and its old format
            fDisplayAsHex.setSelection(!isHex);
            return;
        }
        fLaunchDataText.setText(data);
    }

    private String getLaunchDataFromBox() {
        return getLaunchDataFromBox(fDisplayAsHex.getSelection());
    }

    /**
     * In hex mode this returns null when the box cannot be decoded, and callers must handle that.
     */
    private String getLaunchDataFromBox(boolean isHex) {
        String data = fLaunchDataText.getText();
        if (isHex)
            data = convertFromHex(data);
        return data;
    }

    private void setLaunchDataInBox(String data) {
        setLaunchDataInBox(data, fDisplayAsHex.getSelection());
    }

    /**
     * Launch data arrives as plain text; it is converted only when it has to be shown as hex.
     */
    private void setLaunchDataInBox(String data, boolean isHex) {
        if (isHex) {
            data = convertToHex(data);
        }
        fLaunchDataText.setText(data);
    }


	/**
	 * States shared by both converters: the pending backslash, the 'x' and the first digit carry
	 * over from one character to the next.
	 */
	private final static int s_normalChar = 0;
	private final static int s_seenBackSlash = 1;
	private final static int s_seenEKS = 2;
	private final static int s_seenFirstHex = 3;


	/**
	 * Turns text into hex digits. Ordinary characters go through CorePlugin.formatHexByte, and a
	 * \x escape contributes its two digits as typed. A backslash followed by anything other than
	 * x, or a non-hex digit, makes the result null.
	 */
	private String convertToHex(String toconvert) {
		String accum = EMPTY;
		int fsm_state = s_normalChar;
		char firstHex = ZERO;
		for (int i = 0; i < toconvert.length(); i++) {
			char cUp = toconvert.charAt(i);
			switch (fsm_state) {
				// Only the state after a backslash can reject a character outright; the 'x' must
				// be lowercase.
				case s_seenBackSlash:
					if (cUp == EKS) {
						fsm_state = s_seenEKS;
					} else {
						// backslash sequences other than \x are questionable in
						// input data
						return null;
					}
					break;
				// The second digit completes the escape, so "\x41" adds "41" and returns to normal
				// text.
				case s_seenFirstHex:
					accum = appendNybblesAsHex(accum, firstHex, cUp);
					if (accum == null)
						return null;
					fsm_state = s_normalChar;
					break;
				// The first digit is only stored here and is not checked until the second digit
				// arrives.
				case s_seenEKS:
					firstHex = cUp;
					fsm_state = s_seenFirstHex;
					break;
				case s_normalChar: // fall through
				default:
					switch (cUp) {
						case BACKSLASH:
							fsm_state = s_seenBackSlash;
							break;
						default:
							// A plain character, including a space, is encoded on its own without
							// being checked against the printable range.
							accum = accum + CorePlugin.formatHexByte(cUp);
					}
			}
		}
		// A trailing backslash or "\x" with no digit adds nothing, while a single trailing digit
		// such as "\x5" adds "05".
		if (fsm_state == s_seenFirstHex) {
			// backslash sequence unfinished, but we'll accept it as \x0firstHex
			accum = appendNybblesAsHex(accum, ZERO, firstHex);
			if (accum == null)
				return null;
		}
		return accum;
	}

	/**
	 * Returns null unless the two characters parse as a base-16 number; otherwise it appends them
	 * unchanged, keeping their case.
	 */
	private String appendNybblesAsHex(String accum, char firstHex, char secondHex) {
		StringBuffer sb= new StringBuffer(2);
		sb.append(firstHex);
		sb.append(secondHex);
		String f= sb.toString();
		try {
			// only checks that both characters are hex digits
			char chc = (char)Integer.parseInt(f, 16);
		} catch (NumberFormatException nfe) {
		    return null;
		}
		return accum + f;
	}

	/**
	 * Decodes space-separated hex pairs into text, one byte per pair. A lone digit before a space
	 * or at the end counts as that digit with a leading zero, so "4 41" becomes "\x04A".
	 */
	private String convertFromHex(String tohexify) {
		String accum = EMPTY;
		int fsm_state = s_normalChar;
		char firstHex = ZERO;
		for (int i = 0; i < tohexify.length(); i++) {
			char cUp = tohexify.charAt(i); 
			// In the normal state, any non-space character starts a byte; whether it is a hex
			// digit is checked only when the pair is parsed.
			if (fsm_state == s_normalChar) {
				if (cUp != SPACE) {
					firstHex = cUp;
					fsm_state = s_seenFirstHex;
				} else {
					// spaces between bytes are skipped
				}
			} else {
				if (cUp != SPACE) {
					accum = appendNybblesAsASCII(accum, firstHex, cUp);
				} else {
					// a single digit followed by a space is taken as 0firstHex
					accum = appendNybblesAsASCII(accum, ZERO, firstHex);
				}
				if (accum == null)
					return null;
				fsm_state = s_normalChar;
			}
		}
		// The input ended after a single digit, so that digit is padded with a leading zero, just
		// like a digit followed by a space.
		if (fsm_state != s_normalChar) {
			accum = appendNybblesAsASCII(accum, ZERO, firstHex);
			if (accum == null)
				return null;
		}
		return accum;
	}

	/**
	 * Turns one pair of digits into text. A printable result is added as its character, and
	 * anything else is added as a \x escape with the digits as typed.
	 */
	private String appendNybblesAsASCII(String accum, char firstHex, char secondHex) {
		StringBuffer sb= new StringBuffer(2);
		sb.append(firstHex);
		sb.append(secondHex);
		String f= sb.toString();
		char chc = ZERO;
		try {
			// Two hex digits give a value from 0 to 255; a character that is not a hex digit makes
			// the whole conversion return null.
			chc = (char)Integer.parseInt(f, 16);
		} catch (NumberFormatException nfe) {
		    return null;
		}
		// non-printable bytes and the backslash are kept as \x escapes
		if (chc < MIN_ASCII || chc > MAX_ASCII || chc == BACKSLASH) {
			return accum + BACKSLASH + EKS + f;
		}
		// The backslash is escaped above because convertToHex treats a bare backslash as the start
		// of an escape; with the escape, "5c" decodes to "\x5c" and encodes back to "5c".
		return accum + chc;
	}


}
