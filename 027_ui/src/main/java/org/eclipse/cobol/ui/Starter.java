/*
 * Runs once when the workbench starts, before any COBOL file is opened, to seed preferences and
 * install workbench listeners. It fills in missing COBOL defaults, stores "~" as the control
 * character when none is set, and writes the enable flag back. Then, on the UI thread, it
 * registers a perspective listener that toggles the os2200.contributions activity, and a workbench
 * listener for shutdown. At shutdown, unless a forced restart is flagged, the listener closes
 * editors and then disconnects mapped network drives whose host is known, each step gated by a
 * toggle command's state read through the shared command service field.
 */
package org.eclipse.cobol.ui;

import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.RuntimeExec;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.ui.preferences.COBOLBasePreferencePage;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.commands.ICommandService;

public class Starter implements IStartup 
{
    
    /** The COMMAND service for the workbench */
    private final ICommandService service = (ICommandService)PlatformUI
    	    .getWorkbench().getService(ICommandService.class);
    	
    /**
     * The platform calls this on a background thread after the workbench starts; preference work
     * happens here directly, while listener setup is pushed to the UI thread through syncExec,
     * which blocks until it finishes.
     */
    public void earlyStartup() 
    {
    	
        /* this is an advisor that runs on startup
         * purpose is to initialize various IDE properties
         * even before any COBOL file is opened
         */
	    // First, fill in any missing preference options
 	    COBOLBasePreferencePage.initDefaults(CorePlugin.getDefault().getPreferenceStore());
 	  
 	    // Takes the first open window; the perspective listener below is attached to this window
 	    // only, so perspective switches in other windows are not seen.
 	    final IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
 	   
 		IPreferenceStore store = PlatformUI.getPreferenceStore();

		/* Override the defined value of Control Character to "~" only if value is empty.  */
		String strControlCharacter = store.getString("ControlChar");
				
		// getString yields an empty string when the key has no stored or default value, so only
		// then is "~" written and saved; a non-empty value is left alone.
		if (strControlCharacter.length() == 0)
		{
		  store.setValue("ControlChar", "~");
		  // The cast assumes the workbench preference store is persistent; saving writes the value
		  // out now rather than waiting for a later flush.
		  try
	      {
	          ((IPersistentPreferenceStore)store).save(); 
	      }                    
	      catch(IOException e)
	      {
	      }
		}
		
		//Reading the preference store and writing the enable toggle back to the
		//Preference store.
		boolean control_Character = store.getBoolean("EnableControlChar");
		// getBoolean yields false for an unset key, so the flag is read and written back as it is,
		// then persisted by the save below.
		store.setValue("EnableControlChar", control_Character);
		try
        {
            ((IPersistentPreferenceStore)store).save(); 
        }                    
        catch(IOException e)
        {
        }
		
 	    Display.getDefault().syncExec(new Runnable() 
 	    {
	        public void run() 
	        {
	            IRunnableContext context = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
	            try 
	            {
	                // fork=true runs the runnable in a separate thread while the dialog shows
	                // progress, and cancelable=false gives it no cancel button; the listener
	                // registration below runs on that thread.
	                context.run(true, false, new IRunnableWithProgress() 
	                {	                    
	                    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException 
	                    {
	                       // UNKNOWN makes the monitor show indeterminate progress, since the
	                       // amount of work is not counted.
	                       monitor.beginTask("Finalizing Example plugins . . . ", IProgressMonitor.UNKNOWN);

	                       // Both callbacks route to hideOS2200Menu, so the activity follows the
	                       // perspective on activation and on every change inside it.
	                       workbenchWindow.addPerspectiveListener(new PerspectiveAdapter()
	                        {
	                        
	                        public void perspectiveActivated( IWorkbenchPage page, IPerspectiveDescriptor perspectiveDescriptor )
	                        {
	                            super.perspectiveActivated(page, perspectiveDescriptor);	                            
	                            hideOS2200Menu( perspectiveDescriptor );
	                        }
	                        
	                        /* (non-Javadoc)
	                         * @see org.eclipse.ui.PerspectiveAdapter#perspectiveChanged(org.eclipse.ui.IWorkbenchPage, org.eclipse.ui.IPerspectiveDescriptor, org.eclipse.ui.IWorkbenchPartReference, java.lang.String)
	                         */
	                        public void perspectiveChanged(IWorkbenchPage page,
	                                IPerspectiveDescriptor perspective,
	                                IWorkbenchPartReference partRef,
	                                String changeId)
	                        {	                            
	                            hideOS2200Menu( perspective );
	                        }
	                      } );
	                       
	                       PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener(){

	                           public boolean preShutdown(IWorkbench workbench, boolean forced) 
	                           {   
	                               
	                               // A set forced-restart flag skips all editor closing but still
	                               // lets shutdown go on; returning false from preShutdown would
	                               // veto the shutdown instead.
	                               if (OS2200FileInterface.forceRestart == true)
	                               {
	                                   return true;
	                               }
	                               
	                               // This closes every editor when the close-on-exit toggle is on,
	                               // and it also runs the drive disconnect pass; the next call
	                               // then closes editors still open that hold
	                               // OS2200FileEditorInput inputs.
	                               closeOpenEditorsOnExit();
	                               // Close the OFCS based editors.
	                               closeOFCSOpenEditors();
	                               return true;
	                           }

	                           public void postShutdown(IWorkbench workbench) 
	                           {
	                               // Runs after the workbench has shut down, so drives are
	                               // disconnected only after the editors were closed in
	                               // preShutdown.
	                               disconnectMapDriveOnExit();
	                           }
	                           
	                       });
	                      
	                    }
	                });
	            } 
	            catch (Exception e) 
	            {
	                // Failures while opening the dialog or registering the listeners are logged,
	                // not rethrown, so startup carries on.
	                CBDTUiPlugin.logError(e);
	            }
	        }
	    });
 	    
    }
    
    /**
     * When the disconnect-at-exit command's toggle state is true, lists connected drives from net
     * use and disconnects each one whose host is among the known host names. A drive that fails to
     * disconnect gets a trace message and a warning dialog, and the loop moves on to the next; any
     * exception ends the whole pass and is logged.
     */
    protected void disconnectMapDriveOnExit()
    {
        try
        {   
            
            Command disConnectMapDriveCommand = service.getCommand("com.fenrenix.jai.core.DisMapDriveAtExitCmd");
            State disConnectMapDriveState = disConnectMapDriveCommand.getState("org.eclipse.ui.commands.toggleState");
            // The state value is cast to Boolean; a null state throws here and lands in the catch
            // below.
            if(  ( ( (Boolean)disConnectMapDriveState.getValue()).booleanValue() == true ) )
            {
                List<String> l = getDriveList();

                // getDriveList returns null only when running the command failed; both null and an
                // empty list mean there is nothing to disconnect.
                if( l == null || l.size() <= 0)
                {
                    return ;
                }
                String path = null;
                Iterator<String> it = l.iterator();
                while(  it.hasNext() )
                {
                    path = it.next();
                    // Mappings whose host is not in the known host list are skipped and stay
                    // connected.
                    if( !isHostPresent( path) )
                    {
                        continue;
                    }
                    if( ( path != null) && ( path.length() > 0 ) )
                    {
                        RuntimeExec runtimeExecobj = RuntimeExec.getRuntimeExecInst();
                        if( runtimeExecobj.disConnectMapDrive( path ) == false )
                        {
                            CBDTUiPlugin.logTraceMessage( path + " was not disconnected. Please try manually to delete this drive.");
                            // A null parent opens the warning without a parent shell; one dialog
                            // appears per failed drive.
                            MessageDialog.openWarning( null , "Issue with restarting Eclispe", "Please delete the mapped drive manually and restart eclipse." );
                        }
                        else
                        {
                            CBDTUiPlugin.logTraceMessage( path + " disconnected successfully.");
                        }
                    }
                }
            }
            
        }
        catch( Exception e )
        {
            CBDTUiPlugin.logError( e );
        }
        
    }
    
    /**
     * Closes every editor on the active page, asking to save dirty ones, when the close-on-exit
     * toggle is on. Then it runs the same drive disconnect pass as disconnectMapDriveOnExit, so
     * with that toggle on, drives are handled both here in preShutdown and again in postShutdown.
     */
    protected void closeOpenEditorsOnExit()
    {
        try
        {
            Command CloseOpenEditorsOnExitCommand = service.getCommand("com.fenrenix.jai.core.CloseOpenEditorsOnExitCmd");
            State CloseOpenEditorsOnExitState = CloseOpenEditorsOnExitCommand.getState("org.eclipse.ui.commands.toggleState");
            if(  ( ( (Boolean) CloseOpenEditorsOnExitState.getValue()).booleanValue() == true) )
            {
                IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                IWorkbenchPage activePage = ( activeWindow == null ) ? null : activeWindow.getActivePage();
                if( activePage != null )
                    activePage.closeEditors( activePage.getEditorReferences(), true);                
            }        
            
            Command disConnectMapDriveCommand = service.getCommand("com.fenrenix.jai.core.DisMapDriveAtExitCmd");
            State disConnectMapDriveState = disConnectMapDriveCommand.getState("org.eclipse.ui.commands.toggleState");
            if(  ( ( (Boolean)disConnectMapDriveState.getValue()).booleanValue() == true ) )
            {
                List<String> l = getDriveList();

                if( l == null || l.size() <= 0)
                {
                    return ;
                }
                String path = null;
                Iterator<String> it = l.iterator();
                while(  it.hasNext() )
                {
                    path = it.next();
                    if( !isHostPresent( path) )
                    {
                        continue;
                    }
                    if( ( path != null) && ( path.length() > 0 ) )
                    {
                        RuntimeExec runtimeExecobj = RuntimeExec.getRuntimeExecInst();
                        if( runtimeExecobj.disConnectMapDrive( path ) == false )
                        {
                            CBDTUiPlugin.logTraceMessage( path + " was not disconnected. Please try manually to delete this drive.");
                            MessageDialog.openWarning( null , "Issue with restarting Eclispe", "Please delete the mapped drive manually and restart eclipse." );
                        }
                        else
                        {
                            CBDTUiPlugin.logTraceMessage( path + " disconnected successfully.");
                        }
                    }
                }
            }
            
        }
        catch( Exception e )
        {
            CBDTUiPlugin.logError( e );
        }
        
    }
    
    /**
     * Takes the host part of a UNC path: the text after the first double backslash up to the last
     * single backslash. For "Z: \\srv\dir", the first index is 3, plus 2 gives 5, and the last
     * index is 8, giving "srv". A deeper path such as "\\srv\a\b" gives "srv\a", which will not
     * match a plain host name.
     */
    private boolean isHostPresent( String path )
    {
        List<String> hostNames = null; 
        String pth = null;
        try
        {
            hostNames = OS2200FileInterface.getHostNames();
            pth = path.substring( path.indexOf( "\\\\" ) + 2, path.lastIndexOf( "\\" ));
        }
        catch( Exception e )
        {
            CBDTUiPlugin.logError( e );
        }
        return ( hostNames.contains( pth ) ) ;
        
    }
    
    /**
     * Runs net use and scans the captured output. Each pass jumps to the next "OK", takes the
     * trimmed text between it and the following network provider label as one entry, then cuts the
     * output at that label so the next pass starts after it. For example, "OK Z: \\srv\dir
     * <label>" adds "Z: \\srv\dir". Output with no match gives an empty list; an exception returns
     * whatever was collected, or null if the command itself failed.
     */
    private List<String> getDriveList()
    {
        List<String> l = null;
        try
        {
            RuntimeExec runtime = RuntimeExec.getRuntimeExecInst();
            runtime.executeCMD( "net use" );
            String outPut = runtime.getOut();
            String ary = null;
            l = new ArrayList<String>();
            while( ( outPut.contains( "OK" ) ) || ( outPut.contains( "DISCONNECTED" ) ) )
            {
                outPut = outPut.substring( outPut.indexOf( "OK" ) );
                ary = outPut.substring( outPut.indexOf( "OK" ) + 2, outPut.indexOf( "Microsoft Windows Network" ) ).trim();
                CBDTUiPlugin.logTraceMessage( ary + " to be disconncted." );
                l.add( ary );
                outPut = outPut.substring( outPut.indexOf( "Microsoft Windows Network" ) );
            }
        }
        catch( Exception e )
        {
            CBDTUiPlugin.logError( e );
        }
        return l;
    }
    
    /**
     * Enables the os2200.contributions activity only while the perspective with the checked id is
     * active (the id is compared ignoring case) and disables it for any other perspective. The
     * enabled set is copied before editing and written back only when add or remove actually
     * changed it.
     */
    private void hideOS2200Menu( IPerspectiveDescriptor perspectiveDescriptor )
    {
        try
        {
            IWorkbenchActivitySupport workbenchActivitySupport = PlatformUI.getWorkbench()
                    .getActivitySupport();
            IActivityManager activityManager = workbenchActivitySupport.getActivityManager();
            Set enabledActivityIds = new HashSet( activityManager.getEnabledActivityIds() );
    
            if( !perspectiveDescriptor.getId().equalsIgnoreCase( "com.fenrenix.tde.OS2200Perspective" ) )
            {
                if( enabledActivityIds.remove( "os2200.contributions" ) )
                    workbenchActivitySupport.setEnabledActivityIds( enabledActivityIds );
            }
            else
            {
                if( enabledActivityIds.add( "os2200.contributions" ) )
                    workbenchActivitySupport.setEnabledActivityIds( enabledActivityIds );
            }
        }
        catch( Exception exception )
        {
            CBDTUiPlugin.logError( exception );
        }
    }
    
    /**
     * Collects the editors on the active page whose input is an OS2200FileEditorInput and closes
     * them in one call, asking to save dirty ones; with no active window or page nothing is
     * closed.
     */
    private void closeOFCSOpenEditors()
    {
        try
        {
            IWorkbench workbench = PlatformUI.getWorkbench();
            IWorkbenchWindow iworkbenchWindow = workbench.getActiveWorkbenchWindow();
            if (iworkbenchWindow != null)
            {
                IWorkbenchPage page = iworkbenchWindow.getActivePage();
                if (page != null)
                {
                    IEditorReference[] editorRef = page.getEditorReferences();
                    IEditorInput input = null;
                    List<IEditorReference> ofcsList = new ArrayList<IEditorReference>(50);
                    for (int i = 0; i < editorRef.length; i++)
                    {
                        // getEditorInput declares PartInitException; if it is thrown, the loop
                        // ends in the catch below and no editor is closed.
                        input = editorRef[i].getEditorInput();
                        if (input instanceof OS2200FileEditorInput)
                        {
                            ofcsList.add(editorRef[i]);
                        }
                    }

                    IEditorReference[] toCloseEditorRef = ofcsList
                            .toArray(new IEditorReference[ofcsList.size()]);
                    page.closeEditors(toCloseEditorRef, true);
                }
            }
        }
        catch (Exception e)
        {
            CBDTUiPlugin.logError(e);
        }
    }
    
}
