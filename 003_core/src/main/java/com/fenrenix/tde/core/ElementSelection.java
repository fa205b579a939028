/*
 * Shows two lists for picking workfile elements and giving them link names. The left list holds
 * elements with no link name and the right list holds those that have one. The list in esoList is
 * the source of truth: the add, remove and change buttons edit its objects, and
 * populateElementList and populateLinkList then bring the widgets in line with it. finalLinkNames
 * tracks the link names currently assigned. initialize must run before any list is filled, because
 * esoList is null until then. Refresh copies the remote folder into the project, reads its table
 * of contents and calls initialize again; the two search fields filter each list with regexes
 * built by checkmod.
 */
package com.fenrenix.tde.core;

import com.fenrenix.os2200.util.PrefKeyStoreConst;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.characterset.CharacterConversion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Element Selection widget that lets the user pick workfile elements and
 * assign link names to them
 * 
 */
public class ElementSelection extends Composite {

	private Label search;
	private Text search_text;
	private Label link_search;
	private Text link_search_text;
	/**
	 * The two visible lists. The backup fields are given the same List reference during filtering;
	 * they are not separate copies.
	 */
	private List elementList, linkList, elementListBackup, linkListBackup;
	private Button addButton, delButton;
	private Combo typeComboadd, charConvCombo;
	/**
	 * Last character set picked by checkListeneradd in the add-side combo.
	 */
	private String charConv;
	private Combo typeCombomod, charCheckmod;
	private String charConvMod;
	private Button changeButton;
	private Label eltLabel, buttLabel, linkLabel;
	/**
	 * Shows the cached refresh timestamp; filled by setLastRefreshedLabel.
	 */
	public Label lastRefreshed;
	/**
	 * eltNames and linkNames hold every element name and every raw link name (empty ones included)
	 * as of the last initialize; finalLinkNames holds only non-empty link names and changes as
	 * links are added, removed or retyped.
	 */
	private ArrayList eltNames, linkNames, finalLinkNames;
	/**
	 * Shallow clone of the list given to initialize, so its element objects are shared with the
	 * caller's list and edits made here show through there.
	 */
	private ArrayList esoList;// arraylist of elementselectionobjects
	private Font font;
	private boolean isCached = false;

	private Composite parent;
	private static final int SIZING_TEXT_FIELD_WIDTH = 250;
	public static final String defType = "<default>";
	/**
	 * Mutable copy of the known element types, minus the first entry, which the constructor drops;
	 * the add listener uses it to decide whether a name's extension is a recognised type.
	 */
	private java.util.List suppEditorTypes = new ArrayList(Arrays.asList(OS2200ProjectUpdate.eltTypes));
	/**
	 * Value passed to initialize; the change button checks for open editors only when it is 1.
	 */
	private int operation;
	private IProject project;
	private org.eclipse.core.runtime.Path CIFSPath;//CIFS target path
	/**
	 * Set once by the constructor and used as the QSF name of the InfoPack built on refresh.
	 */
	private final String WORK_FILE;
	/**
	 * Result of linking the project with the refreshed element names; its list is fed back into
	 * initialize.
	 */
	InfoPack infoPack;
	ArrayList infolist;
	private org.eclipse.swt.widgets.Button refresh;

	/**
	 * filters the element list by the search text
	 * 
	 */
	private ModifyListener workFileContentListener = new ModifyListener() {

		public void modifyText(ModifyEvent e) {
			try {
				// Repopulating first re-inserts everything the last filter removed, so each
				// keystroke filters the full list rather than the remnant of the previous search.
				populateElementList();
				String textSearch = search_text.getText();
				elementListBackup = elementList;
				String[] eltsasitems = elementList.getItems();
				// Stays empty unless the search ends in '%', so it then matches only an empty
				// item.
				String pattern1 = "";
				if (textSearch.length() == 0) {
					elementList = elementListBackup;

				}
				if (textSearch.length() != 0) {
					elementList.removeAll();
					String pattern, sendText, sendText1;
					String legal = "[[A-Z0-9 ]-_$./*#(+)]";
					// if textsearch contains '.', replace it with '/'
					if (textSearch.contains(".")) {
						// The left list shows names with '/' in place of '.', so the search must
						// use the same form.
						textSearch = textSearch.replace(".", "/");
					}
					// if last character is '%'
					if (textSearch.charAt(textSearch.trim().length() - 1) == '%') {
						// A trailing '%' builds two patterns. For "AB%", pattern is any-chars then
						// AB, and the '?' rule below then adds any-chars, so it matches names
						// containing AB. pattern1 is AB then any-chars, which matches names
						// starting with AB.
						sendText = "=" + textSearch.trim().substring(0, textSearch.trim().length() - 1);
						pattern = checkmod(sendText.toUpperCase());
						sendText1 = textSearch.trim().substring(0, textSearch.trim().length() - 1) + "=";
						pattern1 = checkmod(sendText1.toUpperCase());
					} else
						pattern = checkmod(textSearch.toUpperCase());
					// unless last character is '?'
					if (textSearch.charAt(textSearch.length() - 1) != '?')
						pattern = pattern + legal + "*";

					// Rebuilds the list from the snapshot taken before removeAll, keeping the
					// original order. Exceptions are swallowed, leaving the list as filtered up to
					// that point.
					for (int i = 0; i < eltsasitems.length; i++) {
						if (eltsasitems[i].matches(pattern) || eltsasitems[i].matches(pattern1))
							elementList.add(eltsasitems[i]);
					}
				}
			} catch (Exception e1) {
			}
		}
	};

	/**
	 * filters the link list by the link search text
	 */
	private ModifyListener projectContentListener = new ModifyListener() {

		// Same filtering as the element search, but without the '.'-to-'/' swap, because link
		// names are shown with their dots.
		public void modifyText(ModifyEvent e) {
			try {
				populateLinkList();
				linkListBackup = linkList;
				String[] eltsasitems = linkList.getItems();
				String pattern1 = "";
				if (link_search_text.getText().length() == 0) {
					linkList = linkListBackup;
				}
				if (link_search_text.getText().length() != 0) {
					linkList.removeAll();
					String pattern, sendText, sendText1;
					String legal = "[[A-Z0-9 ]-_$/.*#(+)]";
					// if last character is '%'
					if (link_search_text.getText().charAt(link_search_text.getText().trim().length() - 1) == '%') {
						sendText = "=" + link_search_text.getText().trim().substring(0, link_search_text.getText().trim().length() - 1);
						pattern = checkmod(sendText.toUpperCase());
						sendText1 = link_search_text.getText().trim().substring(0, link_search_text.getText().trim().length() - 1) + "=";
						pattern1 = checkmod(sendText1.toUpperCase());
					} else
						pattern = checkmod(link_search_text.getText().toUpperCase());
					// unless last character is '?'
					if (link_search_text.getText().charAt(link_search_text.getText().length() - 1) != '?')
						pattern = pattern + legal + "*";

					for (int i = 0; i < eltsasitems.length; i++) {
						// Items are trimmed before matching because genprojlistname appends two
						// spaces and an optional charset suffix to each link name.
						if (eltsasitems[i].trim().matches(pattern) || eltsasitems[i].trim().matches(pattern1))
							linkList.add(eltsasitems[i]);
					}
				}
			} catch (Exception e1) {

			}

		}

	};

	/**
	 * listener on > button moves selected items from the element list to the
	 * link list
	 */
	private Listener addButtonListener = new Listener() {

		// For each selected element, builds a link name from the element name, its stored type and
		// the type picked in the add combo. It records that name on the matching element object,
		// then rebuilds the right list. The event argument is never read, which lets the
		// double-click handler pass null.
		public void handleEvent(Event e) {
			String subType = typeComboadd.getText();
			boolean assignedType = true;

			// An empty combo or defType means no type was picked, so the element's own type and
			// extension decide the link name.
			if ((subType.length() == 0) || subType.equals(defType)) {
				subType = "";
				assignedType = false;
			}

			int selected[] = elementList.getSelectionIndices();
			for (int i = selected.length - 1; i >= 0; i--) {
				String item = elementList.getItem(selected[i]);
				// if item contains '/' then replace with '.'
				if (item != null && item.contains("/")) {
					item = item.replace("/", ".");
				}
				String extn = null;
				// if item contains '.'
				if (item.contains(".")) {
					int index = item.indexOf(".");
					extn = item.substring(index + 1, item.length());
					item = item.substring(0, index + extn.length() + 1);
				} else {
					// A name with no dot loses a trailing part starting at its last '(' that is
					// not at position 0, e.g. "ABC(2)" becomes "ABC".
					int parenInd = item.lastIndexOf("(");
					if (parenInd > 0)
						item = item.substring(0, parenInd);
				}
				// Looked up with a case-insensitive comparison against the trimmed stored element
				// names.
				ElementSelectionObject eso = findESObyElt(elementList.getItem(selected[i]).replace("/", "."));
				String converted = item;
				// NoCIFS entries get no link name here, yet they are still removed from the left
				// list below.
				if (!eso.elementType.equals("NoCIFS")) {
					int indo = converted.lastIndexOf(".");
					if ((eso.elementType != "") && (!assignedType)) {

						// With no type picked, an extension that is not a supported type has its
						// dots turned to dashes, e.g. "PROG.XYZ" becomes "PROG-XYZ". A name
						// without an extension gets the stored type appended, e.g. "PROG" plus
						// type C gives "PROG.C".
						if (indo != -1) {
							String Eext = converted.substring(indo + 1);
							Eext = Eext.toUpperCase();
							if ((Eext == null) || (!suppEditorTypes.contains(Eext)))
								converted = converted.replace('.', '-');
							if (subType.length() != 0) {
								converted = converted + subType;
							}
							eso.elementType.toUpperCase().matches(Eext);
							OS2200CorePlugin.logger.debug("****** replacing . with - " + converted);

						} else {
							if (eso.elementType.length() != 0) {
								converted = converted + "." + eso.elementType;
							}
						}
					} else {
						// With a type picked, a differing extension is turned into part of the
						// name, e.g. "PROG.ABC" with type C gives "PROG-ABC.C". The check uses the
						// extension as a regex against the type, so extension C with type C leaves
						// the name as it is.
						if (indo != -1) {
							String Eext = converted.substring(indo + 1);
							Eext = Eext.toUpperCase();
							if (!subType.toUpperCase().matches(Eext)) {
								if (subType.trim().length() > 0) {
									converted = (converted.replace('.', '-')) + "." + subType;
								}
								OS2200CorePlugin.logger.debug("****** replacing . with - " + converted);

							}
						} else if (subType.length() != 0) {
							converted = converted + "." + subType;
						}
					}
					// Marks the element as linked, so populateLinkList shows it and
					// populateElementList skips it. The add-side charset text is stored with it.
					eso.linkName = converted;
					finalLinkNames.add(converted);
					eso.ConvName = getCharConv();
				}
			}
			// Removes all selected indices at once, after the loop, so the indices used inside the
			// loop stay valid.
			elementList.remove(selected);
			populateLinkList();
			enableAdd();
			// reapply the link filter
			if (link_search_text.getText() != null)
				link_search_text.setText(link_search_text.getText());

		}
	};

	/**
	 * listener on character set combo check
	 * 
	 */
	private Listener checkListeneradd = new Listener() {

		public void handleEvent(Event e) {
			// charConv is only refreshed when this handler runs; getCharConv reads the combo
			// directly instead.
			int index = charConvCombo.getSelectionIndex();
			if (index < 0)
				index = 0; // fall back to the first item
			charConv = charConvCombo.getItem(index);
		}
	};

	/**
	 * listener on character set combo check
	 * 
	 */
	private Listener checkCharConvListener = new Listener() {

		public void handleEvent(Event e) {
			int index = charCheckmod.getSelectionIndex();
			if (index < 0)
				index = 0; // fall back to the first item
			charConvMod = charCheckmod.getItem(index);
		}
	};

	/**
	 * listener on < button moves selected items from the link list back to
	 * the element list
	 */
	private Listener delButtonListener = new Listener() {

		// Returns selected links to the element list by clearing their link names. It refuses,
		// showing an error and changing nothing, if any selected link is open in an editor of this
		// project or contains the CharacterConvert.4 message text.
		public void handleEvent(Event e) {
			int selected[] = linkList.getSelectionIndices();

			/*
			 * refuse when a selected link is open in an editor of this
			 * project or carries a character conversion
			 */
			String openEdits = "";
			StringBuffer openEditorList = new StringBuffer("");
			for (int i = 0; i < selected.length; i++) {
				String lname = linkList.getItem(selected[i]).trim();
		        // isElementsOpen returns "" when the link is not open, so a non-empty buffer means
		        // at least one selected link is open.
		        openEditorList.append(isElementsOpen(lname));
				if ((lname.indexOf(Messages.getString("CharacterConvert.4"))) > -1)
		            openEdits += lname + "\n";
			}

			if (openEditorList.length() > 0)
			{
				MessageDialog.openError(null, Messages.getString("OS2200FileInterface.conflictError"),  //$NON-NLS-1$
						Messages.getString("OS2200FileInterface.46", openEditorList.append("\n").toString())); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			
			if (!openEdits.equals(""))
			{
				MessageDialog.openError(null,
						Messages.getString("OS2200FileInterface.11"),  //$NON-NLS-1$
						Messages.getString("OS2200FileInterface.46", openEdits) ); //$NON-NLS-1$
				return;
			}
			
	        for (int i = 0; i < selected.length; i++) {
	        	String lname = linkList.getItem(selected[i]).trim();
	        	if (lname.contains(".")) {
					int index = lname.indexOf(".");
					String extn = lname.substring(index + 1, lname.length());
					lname = lname.substring(0, index + extn.length() + 1).trim();
				}
	        	// Strips the displayed charset suffix, e.g. "PROG.C  (JAPANESE(LETSJ))" is cut
	        	// just before the '(' that precedes JAPANESE and trimmed to "PROG.C". This works
	        	// because populateLinkList upper-cases the items.
	        	if (lname.toUpperCase().contains("Japanese(LetsJ)".
						toUpperCase()))
					lname = lname.substring(0, lname.toUpperCase()
							.indexOf("Japanese".toUpperCase()) - 1).trim();
	        	ElementSelectionObject eso = findESObyLink(lname);
	        	// An element flagged as deleted is dropped from esoList entirely, so it does not
	        	// return to the left list; any other element just loses its link name and
	        	// reappears there.
	        	if (eso.elementType.equals(OS2200ProjectUpdate.DeletedFlag))
	        		removeLink(lname);
	        	else
	        		eso.linkName = "";
	        	eso.ConvName = null;
	        	finalLinkNames.remove(lname);  
	        	// link names are kept without their type suffix
	        	if (lname.contains(".")) {
	        		// Cuts at the last dot, e.g. "A.B.C" is removed from linkNames as "A.B".
	        		int lastDot = lname.lastIndexOf(".");
					lname = lname.substring(0, lastDot);
	        	}
				linkNames.remove(lname);

	        }
	        linkList.remove(selected);
	        // populateElementList inserts the freed elements at their esoList positions, and
	        // re-setting the search text reapplies the element filter.
	        populateElementList();
	        enableDel();
	        if (search_text.getText() != null)
	        	search_text.setText(search_text.getText());
	    }
	};
	
	private Listener refreshButtonListener = new Listener() {

		public void handleEvent(Event event) {
			// Refreshes from the remote folder, updates the timestamp label, then clears the
			// search so the full rebuilt element list is shown.
			refreshList();
			org.eclipse.core.runtime.Path projPath = TDECoreUtilities.getFullProjectpath(CIFSPath);
			setLastRefreshedLabel(CIFSPath, projPath.toFile());
			search_text.setText("");
		}
	};
	
    /**
     * Copies the remote folder into the project folder, reads the table of contents there and
     * wraps each entry as an element object. The objects are sorted with
     * ElementSelectionObjectComparator and the existing project links are matched to them through
     * lnkProjWithElementNames. An IOException from the copy is only printed, and the refresh goes
     * on with whatever the project folder already holds.
     */
    private void refreshList() {
    	
    	CIFSPath.toFile();
		org.eclipse.core.runtime.Path projPath = TDECoreUtilities.getFullProjectpath(CIFSPath);
		try {
			TDECoreUtilities.synchronize(CIFSPath.toFile(), projPath.toFile(), true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		java.util.List<String> tocList = TDECoreUtilities.readTOC(projPath.toFile().getAbsoluteFile());
		
		java.util.List<ElementSelectionObject>cifsTOCList = new ArrayList<ElementSelectionObject>(tocList.size());
		
		for(String item : tocList) 
		{
			ElementSelectionObject eso = new ElementSelectionObject(item, "", "");
			cifsTOCList.add(eso);
		}
		InfoPack ipk = new InfoPack();
		ipk.setQSFName(WORK_FILE);
		Collections.sort(cifsTOCList, new ElementSelectionObjectComparator());
		ipk.setInfoList((ArrayList) cifsTOCList); 
		infoPack = OS2200FileInterface.lnkProjWithElementNames(this.project, ipk);
		infolist = infoPack.getInfoList();
        // Reinitializing with the current operation replaces both lists and esoList.
        this.initialize(infolist, operation, project, CIFSPath, true);
	}
    
    /**
     * sets last refreshed time label.
     * @param CIFSPath path whose cached refresh timestamp is shown
     * @param projPath project path
     */
    public void setLastRefreshedLabel(org.eclipse.core.runtime.Path CIFSPath, File projPath) {    	
		
		String filePath;
		filePath = CIFSPath.toFile().getAbsolutePath();		
		// The timestamp is read from preferences under CACHE_TIMESTAMP joined with the absolute
		// remote path; a missing or empty value blanks the label.
		String date = PrefKeyStoreConst.getPrefValue(PrefKeyStoreConst.CACHE_TIMESTAMP+filePath);
		if(date == null || date.isEmpty()){	
			lastRefreshed.setText("");
			OS2200CorePlugin.logger.debug("No last refresh date and time for "+filePath);
		}
		else{			
			lastRefreshed.setText(Messages.getString("ElementSelection.lastRefreshed", date));
			OS2200CorePlugin.logger.debug(filePath+" last refreshed on " +date);
		}		
	}
    
    /**
	 * checks whether the element is open in an editor of this project
	 * 
	 * @param selectedElt
	 * @return the element name after a newline if open, otherwise ""
	 */
	private String isElementsOpen(String selectedElt)
	{
		// Scans the editors of the active page, skipping any whose input is not a file or whose
		// project name differs, ignoring case, from this project's name. The name must equal the
		// editor name exactly, with case. A missing window or page counts as not open.
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow iworkbenchWindow = workbench.getActiveWorkbenchWindow();
		if (iworkbenchWindow != null) {
			IWorkbenchPage page = iworkbenchWindow.getActivePage();
			if (page != null) {
				IEditorReference[] editorRef = page.getEditorReferences();
				for (int i = 0; i < editorRef.length; i++) {
					IEditorInput input;
					String editProjNAme;
					try {
						input = editorRef[i].getEditorInput();
						if (!(input instanceof IFileEditorInput))
							continue;
						editProjNAme = ((IFileEditorInput) input).getFile().getProject().getName();			
						if(!((project.getName().equalsIgnoreCase(editProjNAme)))) continue;
						if(!(selectedElt.equals(editorRef[i].getName()))) continue;
						else {
							// The leading newline lets the caller join several results into one
							// multi-line message.
							return ("\n "+ selectedElt);
						}
					} catch (PartInitException e) {
						e.printStackTrace();
					}

				}
			}
		}
		return "";
	}

	/**
	 * listener on change button applies the chosen type and character set
	 * to the selected links
	 */
	private Listener changeButtonListener = new Listener() {

		// Re-derives the link name of each selected link from the type chosen in the mod combo and
		// stores the mod combo's character set. An empty combo counts as defType, which clears the
		// stored type.
		public void handleEvent(Event e) {
			String newSubType = typeCombomod.getText();
			if (newSubType.length() == 0)
				newSubType = defType;

			int[] selected = linkList.getSelectionIndices();
			/**
			 * refuse when a selected link is open in an editor of this project
			 */
			if (operation == 1) {
				String openEdits = getActiveEditors(selected);				
				// getActiveEditors always appends one final "\n", so a length over 1 means at
				// least one editor name was found.
				if (openEdits.length() > 1) {
					MessageDialog.openError(null,
							Messages.getString("OS2200FileInterface.11"), //$NON-NLS-1$
							Messages.getString("OS2200FileInterface.46", openEdits)); //$NON-NLS-1$
					return;
				}
			}

			for (int i = 0; i < selected.length; i++) {
				
				String lname = linkList.getItem(selected[i]).trim();
				if (lname.toUpperCase().contains("JAPANESE(LETSJ)"))
				{
					// Cuts the displayed charset suffix by a fixed length based on
					// CharacterConversion.JAPANESE.
					lname = lname.substring(0, lname.length() - (CharacterConversion.JAPANESE.length() + 4)).trim();
				}
				finalLinkNames.remove(lname);
				ElementSelectionObject eso = findESObyLink(lname);
				String type;
				if (newSubType.equals(defType)) {
					type = "";
					eso.elementType = "";
					eso.editOpen = false;
				} else {
					type = newSubType;
					eso.elementType = type;
				}

				lname = generateLinkName(eso, type);
				eso.linkName = lname;
				finalLinkNames.add(lname);
				// The charset is upper-cased and "<NONE>" is stored as null, so genprojlistname
				// adds no suffix.
				eso.ConvName = charCheckmod.getText().toUpperCase();
				if (eso.ConvName.equalsIgnoreCase("<NONE>"))
					eso.ConvName = null;
				// Removing and re-adding at the same index keeps the link list in order.
				linkList.remove(selected[i]);
				linkList.add(genprojlistname(eso), selected[i]);
				lname=null;
			}
			enableDel();
		}
	};

	/**
	 * Builds an upper-cased link name from the element name and a type. "PROG" with type C gives
	 * "PROG.C". "PROG.C" with type c keeps "PROG.C", because the extension already matches
	 * ignoring case. "A.B.C" with type D turns every dot into a dash and gives "A-B-C.D". An empty
	 * type leaves the name unchanged.
	 */
	private String generateLinkName(ElementSelectionObject eso, String sType) {

		String eName = eso.elementName;
		String outName = null;
		if (sType.length() != 0)
			outName = eName + "." + sType;
		else
			outName = eName;

		int lastdot = eName.lastIndexOf('.');
		if (lastdot != -1) {
			if (eName.substring(lastdot + 1).equalsIgnoreCase(sType))
				outName = eName;
			else {
				if (sType.length() > 0)
					outName = eName.replaceAll("\\.", "-") + "." + sType;
			}
		}

		return outName.toUpperCase();
	}

	/**
	 * Turns a search string into a regex over the allowed-character class: '*' becomes one or more
	 * allowed characters, '=' zero or more, and '?' exactly one. The characters - $ . # ( + ) /
	 * are escaped with a backslash; anything else is copied unchanged. For example "A*B" becomes
	 * A, then the class with "+", then B.
	 */
	public String checkmod(String text) {

		String result = "", legal = "[[A-Z0-9 ]-_$./*#(+)]";
		for (int i = 0; i < text.length(); i++) {

			if (text.charAt(i) != '-' && text.charAt(i) != '$' && text.charAt(i) != '.' &&
					text.charAt(i) != '#' && text.charAt(i) != '(' && text.charAt(i) != '+' && text.charAt(i) != ')' &&
					text.charAt(i) != '/') {
				if (text.charAt(i) == '*')
					result = result + legal + "+";
				else if (text.charAt(i) == '=')
					result = result + legal + "*";
				else if (text.charAt(i) == '?')
					result = result + legal;
				else
					result = result + text.charAt(i);
			} else
				result = result + "\\" + text.charAt(i);
		}
		return result;
	}

	/**
	 * Create the composite and all its contents.
	 * 
	 * @param parent
	 *            Parent composite in which the control will be placed.
	 * @param style
	 *            Style flags passed into the control.
	 */
	public ElementSelection(Composite parent, String workFile, int style) {

		super(parent, style);
		font = parent.getFont();
		WORK_FILE = workFile;
		suppEditorTypes.remove(0); // drop the first type entry
		OS2200CorePlugin.logger.debug("");

		this.parent = parent;

		// The three columns are element side, button column and link side. GridLayout fills cells
		// in creation order, so adding or removing any widget below shifts every later widget into
		// a different cell.
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		setLayout(layout);
		GridData frameData = new GridData(GridData.FILL_BOTH);
		setLayoutData(frameData);

		eltLabel = new Label(this, SWT.LEFT);
		eltLabel.setFont(font);
		GridData eltGrid = new GridData(GridData.FILL_HORIZONTAL);
		eltLabel.setLayoutData(eltGrid);
		eltLabel.setText(Messages.getString("ElementSelection.17"));

		buttLabel = new Label(this, SWT.NONE);
		buttLabel.setFont(font);
		linkLabel = new Label(this, SWT.LEFT);
		linkLabel.setFont(font);
		GridData linkGrid = new GridData(GridData.FILL_HORIZONTAL);
		linkLabel.setLayoutData(linkGrid);
		linkLabel.setText(Messages.getString("ElementSelection.18"));

		search = new Label(this, SWT.LEFT);
		search.setFont(font);
		GridData eltGrid1 = new GridData(GridData.FILL_HORIZONTAL);
		search.setLayoutData(eltGrid1);
		search.setText(Messages.getString("ElementSelection.59"));

		buttLabel = new Label(this, SWT.NONE);
		buttLabel.setFont(font);
		link_search = new Label(this, SWT.LEFT);
		link_search.setFont(font);
		GridData linkGrid1 = new GridData(GridData.FILL_HORIZONTAL);
		link_search.setLayoutData(linkGrid1);
		link_search.setText(Messages.getString("ElementSelection.59"));

		search_text = new Text(this, SWT.BORDER | SWT.SINGLE);
		search_text.setFont(font);
		GridData eltGrid12 = new GridData(GridData.FILL_HORIZONTAL);
		search_text.setLayoutData(eltGrid12);
		search_text.setText("");

		buttLabel = new Label(this, SWT.NONE);
		buttLabel.setFont(font);
		link_search_text = new Text(this, SWT.BORDER | SWT.SINGLE);
		link_search_text.setFont(font);
		GridData linkGrid12 = new GridData(GridData.FILL_HORIZONTAL);
		link_search_text.setLayoutData(linkGrid12);
		link_search_text.setText("");

		elementList = new List(this, 2850);
		elementList.setFont(font);
		GridData elementListData = new GridData(GridData.FILL_BOTH);
		elementList.setLayoutData(elementListData);
		Listener elementListSelected = new Listener() {

			public void handleEvent(Event event) {
				enableAdd();
			}
		};
		elementList.addListener(SWT.Selection, elementListSelected);
		elementList.addMouseListener(new MouseListener() {

			public void mouseUp(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
			}

			public void mouseDoubleClick(MouseEvent e) {
				// Double-click reuses the add button's handler, which never reads its event, so
				// null is fine.
				addButtonListener.handleEvent(null);
			}

		});

		Composite dummy = new Composite(this, SWT.BORDER);
		dummy.setFont(font);
		GridLayout dummyLayout = new GridLayout();
		dummyLayout.numColumns = 1;
		dummy.setLayout(dummyLayout);

		addButton = new Button(dummy, SWT.ARROW | SWT.RIGHT);
		addButton.setFont(font);
		addButton.setText(">");
		addButton.setToolTipText(Messages.getString("OS2200FileInterface.49"));
		GridData moveButtonData = new GridData();
		addButton.setLayoutData(moveButtonData);
		addButton.addListener(SWT.Selection, addButtonListener);

		delButton = new Button(dummy, SWT.ARROW | SWT.LEFT);
		delButton.setFont(font);
		delButton.setText("<");
		delButton.setToolTipText(Messages.getString("OS2200FileInterface.50"));
		delButton.addListener(SWT.Selection, delButtonListener);

		linkList = new List(this, 2850);
		linkList.setFont(font);
		GridData linkListData = new GridData(GridData.FILL_BOTH);
		linkList.setLayoutData(linkListData);
		Listener linkListSelected = new Listener() {

			public void handleEvent(Event event) {
				enableDel();
			}
		};
		linkList.addListener(SWT.Selection, linkListSelected);
		linkList.addMouseListener(new MouseListener() {

			public void mouseUp(MouseEvent e) {

			}

			public void mouseDown(MouseEvent e) {

			}

			public void mouseDoubleClick(MouseEvent e) {
				delButtonListener.handleEvent(null);
			}

		});

		search_text.addModifyListener(workFileContentListener);
		link_search_text.addModifyListener(projectContentListener);

		// Typed search text is upper-cased because both lists show upper-cased names and the
		// patterns match case-sensitively.
		search_text.addVerifyListener(new VerifyListener() {

			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});

		link_search_text.addVerifyListener(new VerifyListener() {

			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
		
		refresh = new org.eclipse.swt.widgets.Button(this, SWT.NONE);
		refresh.setText("Refresh");
		String imageData = TDECoreUtilities.getPluginDirectoryPath(
				"com.fenrenix.tde.core").append(
						"icons/Refresh.png").toOSString();
		// SWT images hold native resources that garbage collection does not free, so the image is
		// disposed together with the button.
		final Image refreshImage = new Image(parent.getDisplay(), imageData);
		refresh.setImage(refreshImage);
		refresh.addListener(SWT.Dispose, new Listener() {

			public void handleEvent(Event event) {
				refreshImage.dispose();
			}
		});
		refresh.setToolTipText("Refresh TOC List");
		GridData g3 = new GridData();
		g3.horizontalSpan = 3;
		refresh.setLayoutData(g3);
		refresh.addListener(SWT.Selection, refreshButtonListener);
		
		lastRefreshed = new Label(this, SWT.NONE);
		lastRefreshed.setText("");
		GridData g4 = new GridData(GridData.FILL_HORIZONTAL);
		g4.horizontalSpan = 3;
		lastRefreshed.setLayoutData(g4);

		Label headings = new Label(this, SWT.WRAP);
		headings.setFont(font);
		headings.setText(Messages.getString("OS2200FileInterface.51")); //$NON-NLS-1$

		// Empty label that fills the middle column of the headings row.
		headings = new Label(this, SWT.WRAP);

		headings = new Label(this, SWT.WRAP);
		headings.setFont(font);
		headings.setText(Messages.getString("OS2200FileInterface.52")); //$NON-NLS-1$

		// more specific fields related to the add side
		Composite frame2 = new Composite(this, 2080);
		frame2.setFont(font);
		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 1;
		frame2.setLayout(layout2);

		GridData frame2Data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		frame2.setLayoutData(frame2Data);
		GridData typeComboData2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);

		Label lbed1 = new Label(frame2, SWT.NONE);
		lbed1.setText(Messages.getString("ElementSelection.16"));
		typeComboadd = new Combo(frame2, 2088);
		typeComboadd.setFont(font);
		typeComboadd.setLayoutData(typeComboData2);
		typeComboadd.setItems(OS2200ProjectUpdate.eltTypes);
		typeComboadd.select(0);

		Label lbcc1 = new Label(frame2, SWT.NONE);
		lbcc1.setText(Messages.getString("ElementSelection.15"));
		charConvCombo = new Combo(frame2, 2088);
		charConvCombo.setFont(font);
		charConvCombo.setLayoutData(typeComboData2);
		charConvCombo.setItems(CharacterConversion.ListCharSetsArray());
		charConvCombo.select(0);
		new Label(this, SWT.NONE);// dummy label
		// more specific fields related to the mod side
		Composite frame4 = new Composite(this, 2084);
		frame4.setFont(font);
		GridLayout layout4 = new GridLayout();
		layout4.numColumns = 2;
		layout4.makeColumnsEqualWidth = false;
		frame4.setLayout(layout4);

		GridData frame4Data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		frame4.setLayoutData(frame4Data);
		GridData typeComboData4 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);

		Label lbed2 = new Label(frame4, SWT.NONE);
		lbed2.setText(Messages.getString("ElementSelection.16"));
		new Label(frame4, SWT.NONE);// for layout
		typeCombomod = new Combo(frame4, 2088);
		typeCombomod.setFont(font);
		typeCombomod.setLayoutData(typeComboData4);
		typeCombomod.setItems(OS2200ProjectUpdate.eltTypes);
		typeCombomod.select(0);

		changeButton = new Button(frame4, SWT.NONE);
		changeButton.setFont(font);
		changeButton.setText(Messages.getString("ElementSelection.28"));

		Label lbcc2 = new Label(frame4, SWT.NONE);
		lbcc2.setText(Messages.getString("ElementSelection.15"));
		new Label(frame4, SWT.NONE);

		charCheckmod = new Combo(frame4, 2088);
		charCheckmod.setFont(font);
		charCheckmod.setLayoutData(typeComboData2);
		charCheckmod.setItems(CharacterConversion.ListCharSetsArray());
		charCheckmod.select(0);

		changeButton.addListener(SWT.Selection, changeButtonListener);

		// Both lists start empty, so these calls disable every move and change control until
		// something is selected.
		enableAdd();
		enableDel();

		elementList.addKeyListener(new KeyListener() {

			boolean flag = true;

			int base = 0;

			int prevbase = 0;

			StringBuffer match = new StringBuffer();

			public void keyReleased(KeyEvent e) {
				prevbase = e.time;
				selectForSearch(elementList, match.toString());
			}

			public void keyPressed(KeyEvent e) {
				// Type-ahead: a key starts a new buffer only if more than 2000 ms have passed
				// since the buffer began and more than 250 ms since the last key release. After a
				// reset, base equals e.time, so the key is always appended. Typing P then R within
				// two seconds gives "PR", and release selects the first item starting with PR.
				flag = ((e.time - base) > 2000) && ((e.time - prevbase) > 250);

				if (flag) {
					base = e.time;
					match.delete(0, match.length());
				}
				if (((e.time - base) < 2000) || ((e.time - prevbase) < 250)) {
					match.append(e.character);
				}
			}

		});

		linkList.addKeyListener(new KeyListener() {

			boolean flag = true;

			int base = 0;

			int prevbase = 0;

			StringBuffer match = new StringBuffer();

			public void keyReleased(KeyEvent e) {
				prevbase = e.time;
				selectForSearch(linkList, match.toString());
			}

			public void keyPressed(KeyEvent e) {
				flag = ((e.time - base) > 2000) && ((e.time - prevbase) > 250);

				if (flag) {
					base = e.time;
					match.delete(0, match.length());
				}
				if (((e.time - base) < 2000) || ((e.time - prevbase) < 250)) {
					match.append(e.character);
				}
			}

		});

	}

	/**
	 * The two lists' selections exclude each other. Selecting on the left clears the right
	 * selection, and the call to enableDel then sees zero selected, disables the right-side
	 * controls and does not call back, so the recursion stops.
	 */
	public void enableAdd() {

		boolean val = elementList.getSelectionCount() > 0;
		typeComboadd.setEnabled(val);
		charConvCombo.setEnabled(val);
		addButton.setEnabled(val);
		if (val == true) {
			linkList.setSelection(-1); // unselect
			enableDel();
		}
	}

	public void enableDel() {
		boolean val = linkList.getSelectionCount() > 0;
		typeCombomod.setEnabled(val);
		charCheckmod.setEnabled(val);
		delButton.setEnabled(val);
		changeButton.setEnabled(val);
		if (val == true) {
			elementList.setSelection(-1);
			enableAdd();
		}

	}

	/**
	 * populate the left and right lists from the element selection objects
	 * 
	 * @param esolist
	 * @param op
	 * @param proj
	 * @param CIFSPath
	 * @param isCached
	 * 
	 */
	public boolean initialize(ArrayList esolist, int op, IProject proj, org.eclipse.core.runtime.Path CIFSPath, boolean isCached) {

		operation = op;
		project = proj;
		this.CIFSPath = CIFSPath;
		elementList.removeAll();
		linkList.removeAll();
		int DeletedCount = 0;
		OS2200CorePlugin.logger.debug("");

		eltNames = new ArrayList();
		linkNames = new ArrayList();
		finalLinkNames = new ArrayList();

		if (esolist != null) {
			// The populate methods below read esoList, so it must be assigned before they run.
			esoList = (ArrayList) esolist.clone();
			for (int i = 0; i < esolist.size(); i++) {
				// populate names from infopack
				ElementSelectionObject eso = (ElementSelectionObject) esolist.get(i);
				eltNames.add(eso.elementName);
				linkNames.add(eso.linkName);
				if (eso.linkName.length() > 0)
					finalLinkNames.add(eso.linkName);
			
				// counts the deletables
				if (eso.elementType.equals(OS2200ProjectUpdate.DeletedFlag))
					DeletedCount++;

			}

			populateElementList();
			populateLinkList();

			if (DeletedCount > 0)
				MessageDialog.openWarning(null, Messages.getString("OS2200ProjectUpdate.31"), Messages.getString("OS2200ProjectUpdate.24"));

			return true;
		}
		return true;
	}

	/**
	 * populate the left list with the elements that have no link name
	 */
	private void populateElementList() {
		OS2200CorePlugin.logger.debug("");
		int x = 0;
		for (int i = 0; i < esoList.size(); i++) {
			ElementSelectionObject eso = (ElementSelectionObject) esoList.get(i);
			if ((eso.linkName.length() < 1)) {
				String newelt = null;
				newelt = eso.elementName;
				if (newelt != null && newelt.contains("."))
				{
					newelt = newelt.replace(".", "/");
				}
				// Example: the widget shows [A, C] and unlinked names are A, B, C. At x=1 the item
				// C differs from B, so B is inserted, giving [A, B, C]; at x=2, C already matches.
				if (x >= elementList.getItemCount()) { // add still more
					// elements
					elementList.add(newelt.toUpperCase(), x);
				} else if (!(newelt.equalsIgnoreCase(elementList.getItem(x).toString()))) {
					elementList.add(newelt.toUpperCase(), x);
				}
				x++;
			}
		}
	}

	/**
	 * populate the right list with the elements that have a link name
	 */
	private void populateLinkList() {
		OS2200CorePlugin.logger.debug("");
		int x = 0;

		for (int i = 0; i < esoList.size(); i++) {
			ElementSelectionObject eso = (ElementSelectionObject) esoList.get(i);
			if ((eso.linkName.length() > 0)) {
				String newelt = genprojlistname(eso);
				if (x >= linkList.getItemCount()) { // add still more elements
					linkList.add(newelt.toUpperCase(), x);
				} else if (!(newelt.equalsIgnoreCase(linkList.getItem(x).toString()))) {
					linkList.add(newelt.toUpperCase(), x);
				}
				x++;
			}
		}

	}

	/**
	 * generates a string of project list name
	 * 
	 * @param eso
	 * @return s
	 */
	private String genprojlistname(ElementSelectionObject eso) {
		// Yields e.g. "PROG.C  (Japanese(LetsJ))" when that charset is set, otherwise the link
		// name followed by two spaces; callers trim and strip this form before looking names up.
		String letj = "";
		if (eso.ConvName != null)
			if (eso.ConvName.equalsIgnoreCase("Japanese(LetsJ)"))
				letj = "(" + eso.ConvName + ")";
		return (eso.linkName + "  " + letj);
	}

	/**
	 * used by caller to get the list of left element names
	 * 
	 * @return AL
	 */
	public ArrayList getElementNames() {
		// Reflects only the last initialize; adding and removing links do not change it.
		return eltNames;// array list of always element names
	}

	/**
	 * used by caller to get the list of user defined link names
	 * 
	 * @return AL
	 */
	public ArrayList getLinkNames() {
		// Returns the live list, which later add, remove and change actions keep editing.
		return finalLinkNames;
	}

	/**
	 * used by caller to get the current character set to be applied
	 * 
	 * @return s
	 */
	private String getCharConv() {
		// Reads the add-side combo at call time, so the charset recorded is the one showing when
		// the add button is pressed.
		return charConvCombo.getText();// a single string
	}

	/**
	 * used by caller to get the current character set to be applied
	 * 
	 * @return s
	 */
	private String getCharConvCheckmod() {
		return charCheckmod.getText();// a single string
	}

	/**
	 * used by caller to get the list of element selection objects
	 * 
	 * @return AL
	 */
	public ArrayList getESOList() {
		// The same list this widget edits, including entries dropped by removeLink.
		return esoList;
	}

	/**
	 * Returns the first element whose trimmed name equals the argument ignoring case, or null.
	 */
	private ElementSelectionObject findESObyElt(String elt) {
		for (int i = 0; i < esoList.size(); i++) {
			ElementSelectionObject eso = (ElementSelectionObject) esoList.get(i);
			if (eso.elementName.trim().equalsIgnoreCase(elt))
				return eso;
		}
		return null;
	}

	/**
	 * Returns the first element whose trimmed link name equals the argument ignoring case, or
	 * null.
	 */
	private ElementSelectionObject findESObyLink(String link) {
		OS2200CorePlugin.logger.debug("link " + link);
		for (int i = 0; i < esoList.size(); i++) {
			ElementSelectionObject eso = (ElementSelectionObject) esoList.get(i);
			if (eso.linkName.trim().equalsIgnoreCase(link))
				return eso;
		}
		return null;
	}

	/**
	 * Removes only the first element whose link name equals the argument exactly, with case; no
	 * match changes nothing.
	 */
	private void removeLink(String link) {
		OS2200CorePlugin.logger.debug("link " + link);
		int deadIndex = -1;
		for (int i = 0; i < esoList.size(); i++) {
			ElementSelectionObject eso = (ElementSelectionObject) esoList.get(i);
			if (eso.linkName.equals(link)) {
				deadIndex = i;
				break;
			}
		}
		if (deadIndex >= 0)
			esoList.remove(deadIndex);

	}

	public boolean isCached() {
		return isCached;
	}

	public void setCached(boolean isCached) {
		this.isCached = isCached;
	}
	
	/**
	 * Collects the selected link names with their charset suffix stripped, then lists the open
	 * editors of this project whose trimmed names are among them. Each name is preceded by "\n"
	 * and one "\n" always ends the string, e.g. "\nPROG.C\n".
	 */
	private String getActiveEditors(int[] selected) {
		StringBuffer tmp = new StringBuffer("");
		java.util.List<String> lst = new ArrayList<String>(selected.length);
		if (selected.length >0)
		{
			for (int i = 0; i < selected.length; i++) {

				String lname = linkList.getItem(selected[i]).trim();
				if (lname.toUpperCase().contains(CharacterConversion.JAPANESE.toUpperCase()))
				{
					lname = lname.substring(0, lname.length() - (CharacterConversion.JAPANESE.length() + 4)).trim();
				}
				lst.add(lname);
			}
		}

		String editProjNAme = "";
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow iworkbenchWindow = workbench.getActiveWorkbenchWindow();
		if (iworkbenchWindow != null) {
			IWorkbenchPage page = iworkbenchWindow.getActivePage();
			if (page != null) {
				IEditorReference[] editorRef = page.getEditorReferences();
				for (int i = 0; i < editorRef.length; i++) {
					IEditorInput input;
					try {
						input = editorRef[i].getEditorInput();
						if (input instanceof IFileEditorInput) {
							editProjNAme = ((IFileEditorInput) input).getFile().getProject().getName();
						}
					} catch (PartInitException e) {
						e.printStackTrace();
					}				
					if((project.getName().equalsIgnoreCase(editProjNAme)))
					{
						if (lst.contains(editorRef[i].getName().trim())) {
							tmp.append("\n");
							tmp.append(editorRef[i].getName());}
					}
					// Reset on each pass so an editor whose input is not a file, or fails to load,
					// is not matched against the previous editor's project; a null name never
					// equals the project name.
					editProjNAme = null;
				}
			}
		}	
		tmp.append("\n");
		return tmp.toString();
	}
	
	/**
	 * Selects the first item whose trimmed text starts with the upper-cased buffer; with no match
	 * the selection is left as it was.
	 */
	private void selectForSearch(org.eclipse.swt.widgets.List temp, String match1) {

		String items[] = temp.getItems();

		int i =0;
		for (String item : items) {
			String element = item.trim();

			if (element.startsWith(match1.toUpperCase())) {
				temp.setSelection(i);
				break;
			}
			i++;
			element = null;
		}
	}

}
