/*
 * Shows a log file from the workspace as read-only text in a view and adds Find/Replace to it. The
 * workbench calls init first, which keeps the site. createPartControl then finds the file under
 * the workspace root, reads all of it into the shared Document and registers the find action with
 * the site's action bars. The action reaches the text through getAdapter, and the two listeners
 * keep the action's state in step with text and selection changes.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.Messages;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.IFindReplaceTargetExtension;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.console.ConsoleResourceBundleMessages;
import org.eclipse.ui.internal.console.IConsoleHelpContextIds;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.FindReplaceAction;
import org.eclipse.ui.texteditor.IUpdate;

public class LogView extends ViewPart {

	private TextViewer viewer;
	/**
	 * Created with the view, so the viewer can bind to it even when the log file cannot be read;
	 * the view then stays empty.
	 */
	private Document document = new Document();
	
	/** Table of all global actions. */
	protected Map fGlobalActions = new HashMap();
	
	/** Actions providing selection specific content assistance. */
	protected ArrayList fSelectionActions = new ArrayList();
	/**
	 * Set in init and read by createActions; it is null until the workbench has called init.
	 */
	private IViewSite viewSite;
	
	public LogView() {
		
	}
	@Override
	public void createPartControl(Composite parent) {
		OS2200CorePlugin.logger.debug("Inside createPartControl Method");
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		// The relative path from the message bundle is appended to the workspace location on disk,
		// so the log is always looked up beneath the workspace root.
		IPath path = myWorkspaceRoot.getLocation().append(
									new Path(Messages.getString("MailLogInfoHandler.logfile.sourcepath")));
		
		viewer = new TextViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData viewerData = new GridData(GridData.FILL_BOTH
				| GridData.GRAB_HORIZONTAL);
		viewer.getControl().setLayoutData(viewerData);
		viewer.setEditable(false);
		viewer.setDocument(document);
		try {
			// Sets the Data into the document 
			setDocumentData(path);	   
		    IFindReplaceTargetExtension findReplaceTarget = (IFindReplaceTargetExtension) viewer.getFindReplaceTarget();
		    // Needs viewSite from init and runs only when setDocumentData did not throw, so a
		    // failed load leaves the view without Find/Replace.
		    createActions();
		    viewer.addSelectionChangedListener(selectionChangedListener);
		    viewer.addTextListener(textListener);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error("Error while setting the data to the document:"+e.getMessage());
			e.printStackTrace();
		}
	}

	private void setDocumentData(IPath path) throws CoreException {
		OS2200CorePlugin.logger.debug("Inside set document data Method");
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(path.toString());
		} catch (FileNotFoundException e) {
			OS2200CorePlugin.logger.error("Error while creating the input Stream:"+e.getMessage());
			e.printStackTrace();
		}
		if (stream != null) {
			// When the file was missing, stream is null and the document keeps its initial empty
			// text.
			document.set(convertStreamToString(stream));
		}
	}
	
	/**
	 * Reads the stream with the platform default charset. An IOException mid-read is logged, and
	 * the lines read so far are returned.
	 */
	public static String convertStreamToString(InputStream inputStream) {
		OS2200CorePlugin.logger.debug("Inside convert stream to string Method");
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line, the last one included, ends with a single newline, so "a\r\nb"
				// becomes "a\nb\n".
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			OS2200CorePlugin.logger.error("Error while reading the file:"+e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				// The caller's stream is closed here even when reading failed.
				inputStream.close();
			} catch (IOException e) {
				OS2200CorePlugin.logger.error("Error while closing the file:"+e.getMessage());
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	@Override
	public void setFocus() {
		OS2200CorePlugin.logger.debug("Inside setfocus method");
	}
	
	private ISelectionChangedListener selectionChangedListener= 	new ISelectionChangedListener() {
		 
		public void selectionChanged(SelectionChangedEvent event) {
			updateSelectionDependentActions();
		}
	};
	
	protected void updateSelectionDependentActions() {
		// Each entry is an action id, resolved through fGlobalActions by updateAction.
		Iterator iterator= fSelectionActions.iterator();
		while (iterator.hasNext())
			updateAction((String)iterator.next());
	}
	
	private ITextListener textListener= new ITextListener() {
		public void textChanged(TextEvent event) {
			// Before createActions has run, the map has no FIND entry, so this lookup returns null
			// and nothing is updated.
			IUpdate findReplace= (IUpdate) fGlobalActions.get(ActionFactory.FIND.getId());
			if (findReplace != null)
				findReplace.update();
		}
	};
	
	protected void updateAction(String actionId) {
		IAction action= (IAction)fGlobalActions.get(actionId);
		// Actions that do not implement IUpdate are skipped silently.
		if (action instanceof IUpdate)
			((IUpdate) action).update();
	}
	
	protected void createActions() {
		IActionBars actionBars = viewSite.getActionBars();	
		ResourceBundle bundle = ConsoleResourceBundleMessages.getBundle();
		// The key prefix selects the action's label strings in the console bundle. Passing this
		// view as the part makes the action get its target through getAdapter.
		FindReplaceAction fraction = new FindReplaceAction(bundle,"find_replace_action_", this);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(fraction, IConsoleHelpContextIds.CONSOLE_FIND_REPLACE_ACTION);
		setGlobalAction(actionBars, ActionFactory.FIND.getId(), fraction);
		actionBars.updateActionBars();
	}
	
	protected void setGlobalAction(IActionBars actionBars, String actionID, IAction action) {
		// Kept in the map as well, so the text listener and updateAction can find the handler
		// again by its id.
		fGlobalActions.put(actionID, action);
		actionBars.setGlobalActionHandler(actionID, action);
	}
	
	// Returns an object which is an instance of the given class
	public Object getAdapter(Class required) {
		// The find action asks for this type to search the viewer's text.
		if (IFindReplaceTarget.class.equals(required)){
			return viewer.getFindReplaceTarget();
		}
		if (Widget.class.equals(required)){
			return viewer.getTextWidget();
		}	
		// Any other type yields null, and the call does not fall back to the superclass.
		return null;
	}
	
	@Override
	public void init(IViewSite site, IMemento memento)
			throws PartInitException {
		super.init(site, memento);
		viewSite = site;
	}
			
}
