package org.eclipse.cdt.dsf.iss.ui.fch;

import java.util.HashMap;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.debug.internal.ui.DelegatingModelPresentation;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelChangedListener;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelDelta;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxy;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputRequestor;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.TreeModelViewer;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ViewerInputService;
import org.eclipse.debug.internal.ui.views.DebugModelPresentationContext;
import org.eclipse.debug.ui.AbstractDebugView;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.contexts.AbstractDebugContextProvider;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.debug.ui.contexts.IDebugContextService;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.services.IEvaluationService;

public  class  FunctionCallHistoryView extends AbstractDebugView implements IDebugContextListener{

	public final static String ID = "org.eclipse.cdt.dsf.iss.ui.fch.view";
	public final static String Context_ID = "org.eclipse.cdt.dsf.iss.ui.fch.context";

	/* Used to get the correct model presentation instance */
	private IDebugModelPresentation fPresentation = null;
	private IPresentationContext fPresentationContext = null;
	private IContextActivation fActivatedContext = null;

	private SelectionListener fScrollSelectionListener = null;
	private ScrollBar fscrollV = null;
	private ScrollBar fscrollH = null;
	private Tree fTree = null;

	/**
	 * Updates the viewer input in the UI thread.
	 */
	private IViewerInputRequestor fRequester = new IViewerInputRequestor() {
		public void viewerInputComplete( IViewerInputUpdate update ) {
			// A cancelled update leaves the current input in place.
			if ( !update.isCanceled() )
				viewerInputUpdateComplete( update );
		}	
	};

	/**
	 * Service for determining which parent to display based on the current
	 * debug context selection.
	 */
	private ViewerInputService fInputService;
	
	/**
	 * Updates the viewer input in the UI thread.
	 */
	protected void viewerInputUpdateComplete(IViewerInputUpdate update) {
		setViewerInput(update.getInputElement());
	}
	/**
	 * Sets the given context as the input for the viewer.
	 * Subclasses can override as necessary.
	 * 
	 * @param context new viewer input
	 */
	protected void setViewerInput( Object context ) {

		Object current = getViewer().getInput();
		// Two nulls, or an equal input, leave the viewer untouched, so identical inputs do not
		// reset the tree.
		if (current == null && context == null)  return ;
		if (current != null && current.equals(context)) return ;

		showViewer();
		getViewer().setInput( context );
		// Explicitly update label objects to get any asynchronous updates
		// to start happening ASAP.
		updateObjects();
	}
	
	class TreeViewerContextProvider extends AbstractDebugContextProvider implements IModelChangedListener {
		private ISelection fContext= null;
		private TreeModelViewer fViewer= null;
		public TreeViewerContextProvider(TreeModelViewer viewer) {
			super(FunctionCallHistoryView.this);
			fViewer = viewer;
			fViewer.addModelChangedListener(this);
		}
		protected void dispose() {
			fContext= null;
			fViewer.removeModelChangedListener(this);
			fViewer = null;
		}
		/**
		 * The context is read and written under the same lock, while the event is fired outside
		 * it.
		 */
		public synchronized ISelection getActiveContext()  {
			return fContext;
		}
		protected void activate(ISelection selection) {
			synchronized(this) {
				fContext= selection;
			}
			fire(new DebugContextEvent(this, selection, DebugContextEvent.ACTIVATED));
		}
		public void modelChanged(IModelDelta delta, IModelProxy proxy) {
			IModelDelta[] childDeltas = delta.getChildDeltas();
			int childCount = childDeltas.length ;
			TreePath[] rootPath =  fViewer.getElementPaths(fViewer.getInput());
			// Needs at least one child delta and a path to the input; the last child under the
			// first root path is then selected.
			if (childCount > 0 && rootPath.length >0){
				Object itemToSelect = fViewer.getChildElement (rootPath[0], childCount - 1 );
				if (itemToSelect != null) {
					fViewer.setSelection(new StructuredSelection( itemToSelect ), true );
					// Places the thumb in proportion to the last child's index. With 4 children,
					// min 0 and max 100: 3*100/4 = 75. With thumb 30, 75+30 >= 100, so the result
					// becomes 100-30-2 = 68.
					int selection = (childCount -1 )*(fscrollV.getMaximum() - fscrollV.getMinimum()) ;
					selection = selection / childCount;
					// The 2-unit margin keeps the position strictly inside the end and start
					// conditions that the scroll listener treats as "reached end" or "reached
					// start".
					if (selection + fscrollV.getThumb() >= fscrollV.getMaximum())
						selection = fscrollV.getMaximum() - fscrollV.getThumb() - 2 ;
					else{
						if (selection  <= fscrollV.getMinimum())
							selection = fscrollV.getMinimum() + 2 ;
					}
					fscrollV.setSelection( selection ) ;
				}
			}
			// Shown again after every model change, whether or not anything was selected.
			if (fscrollH != null)
				fscrollH.setVisible(true);
		}
		
		public StructuredViewer getViewer() {
			return fViewer;
		}
	}
	private TreeViewerContextProvider fTreeViewerDebugContextProvider= null;
	
	/**
	 * Listener that updates debug context when selection in the tree viewer changes.
	 */
	private ISelectionChangedListener fTreeViewerSelectionChangedListener =
		new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
	 			// A selection in the tree is published as the window's active debug context.
	 			fTreeViewerDebugContextProvider.activate(event.getSelection());
			}
	};	
	
	public  FunctionCallHistoryView()  {
 
	}

	/* This method is used to get the tree view's model presentation
	 * for the given debug model id.
	 */
	public IDebugModelPresentation getPresentation(String id){
		// The cast holds because createViewer always assigns a DelegatingModelPresentation; before
		// that the field is null.
		return ((DelegatingModelPresentation)fPresentation).getPresentation( id );
	}
	
	/**
	 * Returns the context for the debugger view that contains
	 * this part.
	 * @return the current debug context(selection) for the
	 *  debugger view that contains this part.
	 */
	protected ISelection getDebugContext() {
		IViewSite site = (IViewSite) getSite();
		IDebugContextService contextService =  DebugUITools.getDebugContextManager().getContextService(site.getWorkbenchWindow());
		return contextService.getActiveContext();
	}

	/**
	 * Create the view part controls
	 */
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);

		( (IPageBookViewPage) getDefaultPage() ).getSite().setSelectionProvider( getViewer() );
	
		/* Register the tree viewer as a debug context provider for the window */
		 DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow()).addDebugContextProvider(fTreeViewerDebugContextProvider);
	 
		
	}

	/**
	 * Build the Tree viewer
	 */
	protected Viewer createViewer(Composite parent) {
	
		fPresentation = new DelegatingModelPresentation();
		fPresentationContext = new DebugModelPresentationContext( ID, this, fPresentation );
		
		// VIRTUAL creates tree items lazily as they are shown.
		TreeModelViewer viewer = new TreeModelViewer(parent, SWT.VIRTUAL | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI, fPresentationContext);
		
	
		// Setup tree viewer scroll bars after the viewer is created
		addScrollbar(parent, viewer);
		viewer.addSelectionChangedListener(fTreeViewerSelectionChangedListener);
		// Must exist before createPartControl registers it with the window's context service after
		// super.createPartControl returns.
		fTreeViewerDebugContextProvider= new TreeViewerContextProvider(viewer);
		/* Register the view as a debug context listener */
		DebugUITools.getDebugContextManager().addDebugContextListener(this);
		

		/*
		 * Create the input service
		 */
		fInputService = new ViewerInputService( (TreeModelViewer)viewer, fRequester );	
		IContextService ctx = (IContextService)getSite().getService(IContextService.class);
		// The activation is kept so dispose can deactivate it.
		fActivatedContext = ctx.activateContext(Context_ID);
		// Resolves input from the context that is already active when the view is built.
		contextActivated(getDebugContext());
		
		return viewer ;
	}
	
	/**
	 * Cleanup the Window and all registrations.
	 */
	public void dispose(){
		/* Release the strong reference to the model presentation */
		fPresentation.dispose();
		fPresentationContext.dispose();
		fPresentationContext = null ;
		// Must run before the provider's dispose, which sets its viewer to null.
		fTreeViewerDebugContextProvider.getViewer().removeSelectionChangedListener(fTreeViewerSelectionChangedListener);
		fTreeViewerSelectionChangedListener = null;
		// The provider is unregistered from the window before it is disposed.
		DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow()).removeDebugContextProvider(fTreeViewerDebugContextProvider);
		fTreeViewerDebugContextProvider.dispose();
		fTreeViewerDebugContextProvider = null;
		DebugUITools.getDebugContextManager().removeDebugContextListener(this);
		
		IContextService ctx = (IContextService)getSite().getService(IContextService.class);
		if ( fActivatedContext != null ) {
			ctx.deactivateContext( fActivatedContext );
		}
		fActivatedContext = null;
		
		fInputService.dispose();
		super.dispose();

	}
	
	/**  The SelectionAdapter is being used to listen for user events on the tree scroller.
	 *   When the vertical scroller reaches its end or its start, the fast next or
	 *   fast previous record command is executed.
	 */
	private void  addScrollbar(Composite parent, TreeModelViewer viewer){
		
		fTree = (Tree )viewer.getControl();

		fScrollSelectionListener = 
			new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				/*
				 * Get the evaluation service from cached context.
				 * Used to find command(s) to execute.
				 */
				IEvaluationService evaluationService = (IEvaluationService) getViewSite().
											getService(IEvaluationService.class); 
				// The listener is attached only to the vertical bar, so the source is always that
				// bar.
				final ScrollBar sb = (ScrollBar)e.getSource();
				final String FAST_NEXT_FCH_RECORD_ID = "org.eclipse.cdt.dsf.iss.ui.fch.command.FastNextFCHRecord";
				final String FAST_PREV_FCH_RECORD_ID = "org.eclipse.cdt.dsf.iss.ui.fch.command.FastPrevFCHRecord";
				
				// The thumb touching the maximum runs the fast-next command, and the selection at
				// the minimum runs fast-previous.
				if (sb.getSelection() + sb.getThumb() >= sb.getMaximum()) {
					// Any exception from lookup or execution, including an undefined or disabled
					// command, is dropped, so scrolling carries on without the command.
					try{
						ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().
															getService(ICommandService.class);
						Command next = commandService.getCommand(FAST_NEXT_FCH_RECORD_ID);
						// Pass the current evaluation context as the application context.
						next.executeWithChecks(new ExecutionEvent(next, new HashMap<Object, Object>(),null, evaluationService.getCurrentState()));
					}
					catch (Exception e1) {
						}
				}
				else if (sb.getSelection() <= sb.getMinimum()) {
					try{
						ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().
																		getService(ICommandService.class);
						Command prev = commandService.getCommand(FAST_PREV_FCH_RECORD_ID);
						prev.executeWithChecks(new ExecutionEvent(prev, new HashMap<Object, Object>(),null, evaluationService.getCurrentState()));
					}
					catch (Exception e1) {
						}
					
				}
			}
		};
		ScrollBar scrollV = fTree.getVerticalBar();
		// If the tree has no vertical bar, fscrollV stays null.
		if (scrollV != null){
			scrollV.addSelectionListener(fScrollSelectionListener);
			fscrollV = scrollV ;
		}
		ScrollBar scrollH = fTree.getHorizontalBar();
		if (scrollH != null){
	         /* Keep the horizontal scroller enabled */ 
	         scrollH.setEnabled(true);
	         fscrollH = scrollH;
		}
	}

	/*
	 * Create the actions for the view
	 */
	protected void createActions() {
	}

	protected String getHelpContextId() {
		return null ;
	}

	/*
	 * Fill the context menu for the viewer.
	 */
	protected void fillContextMenu(IMenuManager menu) {
			
	}	

	/*
	 * The view has no toolbar buttons.
	 */
	protected void configureToolBar(IToolBarManager tbm) {
	
	}
	
	protected void becomesVisible() {
		super.becomesVisible();
		
		/*
		 * Update the viewer with the current state.
		 */
		ISelection selection = getDebugContext();
		// Catches up on contexts that contextActivated skipped while the view was hidden.
		contextActivated(selection);
		if (selection != null)
			fTreeViewerDebugContextProvider.activate(selection);
	}
	
	protected void becomesHidden() {
			
		// The input is cleared while hidden. becomesVisible resolves it again from the current
		// debug context.
		fInputService.resolveViewerInput( ViewerInputService.NULL_INPUT );

		super.becomesHidden();
		
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.contexts.IDebugContextListener#debugContextChanged(org.eclipse.debug.ui.contexts.DebugContextEvent)
	 */
	public void debugContextChanged(DebugContextEvent event) {
		// Activations from this view's own provider are ignored. Otherwise a selection in the tree
		// would resolve the viewer input again from that selection.
		if ((event.getFlags() & DebugContextEvent.ACTIVATED) > 0 && !event.getSource().equals(fTreeViewerDebugContextProvider)) {
			contextActivated(event.getContext());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {

		fTreeViewerDebugContextProvider.getViewer().getControl().setFocus();

	}
	/*
	 * Resolves the viewer input from the given debug context.
	 */
	protected void contextActivated(ISelection selection) {
		
		// Nothing is resolved while the view is unavailable or hidden.
		if (!isAvailable() || !isVisible()){
			return;
		}
		// Non-structured selections leave the input unchanged. Only the first element decides the
		// input.
		if (selection instanceof IStructuredSelection) {
			Object source = ((IStructuredSelection) selection).getFirstElement();
			
			fInputService.resolveViewerInput(source);
		}
	}

}
