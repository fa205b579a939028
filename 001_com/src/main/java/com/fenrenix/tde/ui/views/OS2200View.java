/*
 * Shows the workspace's OS 2200 projects as a tree and wires the view's actions around that tree.
 * An open project expands into the members its Pseudo2200Proj supplies, and a work file expands
 * into its linked resources. createPartControl builds the viewer and registers open-project, copy,
 * paste, move, rename and delete as selection listeners, and most as global handlers. It also sets
 * up drag and drop and a context menu that is rebuilt on every show. The volatile currentSel
 * mirrors the selection, so the copy action and the drag source read one shared value.
 * resourceChanged refreshes affected open projects and the tree on the UI thread, and dispose
 * undoes the registrations and frees the clipboard.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.actions.DeleteResourceAction;
import com.fenrenix.tde.ui.actions.MoveResourceAction;
import com.fenrenix.tde.ui.actions.OpenFileAction;
import com.fenrenix.tde.ui.actions.OpenProjectAction;
import com.fenrenix.tde.ui.actions.PasteAction;
import com.fenrenix.tde.ui.actions.PropertiesActionGroup;
import com.fenrenix.tde.ui.actions.RenameAction;
import com.fenrenix.tde.ui.listeners.OS2200ExplorerDropListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DecorationContext;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ResourceTransfer;
import org.eclipse.ui.part.ViewPart;

/**
 * The project tree of the OS 2200 perspective: each OS 2200 project (a closed one without children)
 * with its work file and the files linked to the work file's elements. Opening a file fetches its
 * element from the host first when it is still a placeholder.
 */
public class OS2200View extends ViewPart implements IResourceChangeListener {

	public static final String ID = "com.fenrenix.tde.ui.views.OS2200View"; //$NON-NLS-1$

	private TreeViewer viewer;

	/**
	 * Set in dragStart to whether the drag was allowed, and reset in dragFinished; others read it
	 * through isDragged.
	 */
	private boolean dragged;

	private Clipboard clipboard;

	private OpenProjectAction openProject;

	/** The tree's selection as last changed, for callers on worker threads. */
	private volatile IStructuredSelection currentSel = org.eclipse.jface.viewers.TreeSelection.EMPTY;

	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ContentProvider());
		// Wraps the nested LabelProvider below in the workbench label decorator, so each element's
		// text and image pass through that decorator as well.
		viewer.setLabelProvider(new OS2200ViewDecoratingStyledCellLabelProvider(new LabelProvider(),
				PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator(),
				DecorationContext.DEFAULT_CONTEXT));
		// The workspace root is the input; ContentProvider.getElements casts it to IWorkspaceRoot,
		// so any other input would throw.
		viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
		// Each double-click builds a new OpenFileAction and hands it the clicked selection before
		// run, so no open action is kept between clicks.
		viewer.addDoubleClickListener(event -> {
			OpenFileAction open = new OpenFileAction(getSite().getPage());
			open.selectionChanged((IStructuredSelection) event.getSelection());
			open.run();
		});
		getSite().setSelectionProvider(viewer);

		openProject = new OpenProjectAction(getSite());
		final RenameAction rename = new RenameAction(getSite().getShell(), viewer);
		final DeleteResourceAction delete = new DeleteResourceAction(getSite().getShell(), viewer);
		// Registered before the action listeners, so with JFace notifying in registration order,
		// currentSel already holds the new selection when those actions react.
		viewer.addSelectionChangedListener(event -> currentSel = (IStructuredSelection) event.getSelection());
		viewer.addSelectionChangedListener(openProject);
		viewer.addSelectionChangedListener(rename);
		viewer.addSelectionChangedListener(delete);
		// While this view is active, the workbench's Rename and Delete commands go to these two
		// actions.
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.RENAME.getId(), rename);
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.DELETE.getId(), delete);

		// One clipboard is shared by copy and paste and is freed in dispose.
		clipboard = new Clipboard(getSite().getShell().getDisplay());
		final PasteAction paste = new PasteAction(getSite().getShell(), clipboard);
		final SelectionListenerAction copy = new SelectionListenerAction(Messages.getString("OS2200View.copy")) { //$NON-NLS-1$
			public void run() {
				// Puts the selection on the clipboard in two forms: as workspace resources for
				// ResourceTransfer and as disk paths for FileTransfer. A target that accepts
				// either kind can then paste it.
				List<? extends IResource> resources = getSelectedResources();
				clipboard.setContents(new Object[] { resources.toArray(new IResource[0]), locations(getCurrentSel()) },
						new Transfer[] { ResourceTransfer.getInstance(), FileTransfer.getInstance() });
				// Paste hears of the new clipboard contents only through this call, because
				// otherwise it is notified only when the selection changes.
				paste.selectionChanged(getCurrentSel());
			}

			// Copy is enabled only for a selection made purely of workspace resources. A selection
			// with no resources, or one that includes a non-resource such as an OS2200WorkFile,
			// disables copy and, through dragStart, dragging.
			protected boolean updateSelection(IStructuredSelection selection) {
				return super.updateSelection(selection) && !getSelectedResources().isEmpty()
						&& getSelectedNonResources().isEmpty();
			}
		};
		final MoveResourceAction move = new MoveResourceAction(getSite().getShell());
		viewer.addSelectionChangedListener(copy);
		viewer.addSelectionChangedListener(paste);
		viewer.addSelectionChangedListener(move);
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.COPY.getId(), copy);
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.PASTE.getId(), paste);
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.MOVE.getId(), move);

		viewer.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE, new Transfer[] { FileTransfer.getInstance() },
				new DragSourceAdapter() {
					public void dragStart(DragSourceEvent event) {
						// A drag may start only when copy would be allowed; dragged records
						// whether this drag actually started.
						event.doit = copy.isEnabled();
						setDragged(event.doit);
					}

					public void dragSetData(DragSourceEvent event) {
						// the drop copies the files at these places: placeholders are downloaded first
						for (Object o : getCurrentSel().toList())
							if (o instanceof IFile && TDECoreUtilities.isUnInitializedFile((IFile) o))
								TDECoreUtilities.getInstance().downloadingUnInitializedElement((IFile) o, true);
						// The drop receives the disk paths of the selected resources, after the
						// placeholder files above have been downloaded.
						event.data = locations(getCurrentSel());
					}

					public void dragFinished(DragSourceEvent event) {
						setDragged(false);
					}
				});
		// File drops onto the tree are handled by OS2200ExplorerDropListener, which is handed this
		// view.
		viewer.addDropSupport(DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT,
				new Transfer[] { FileTransfer.getInstance() }, new OS2200ExplorerDropListener(this));

		final PropertiesActionGroup properties = new PropertiesActionGroup(this);
		properties.fillActionBars(getViewSite().getActionBars());

		MenuManager menuManager = new MenuManager();
		// The menu is emptied before each show, so this listener refills it every time, and Open
		// Project appears only while it is enabled.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(manager -> {
			if (openProject.isEnabled())
				manager.add(openProject);
			manager.add(copy);
			manager.add(paste);
			manager.add(move);
			manager.add(rename);
			manager.add(delete);
			manager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			manager.add(new GroupMarker("group.properties")); //$NON-NLS-1$
			// The properties group gets the selection as it stands when the menu opens; it is set
			// before fillContextMenu reads it.
			properties.setContext(new ActionContext(viewer.getSelection()));
			properties.fillContextMenu(manager);
		});
		viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
		// Registering the menu with the site lets other plug-ins contribute items into the
		// MB_ADDITIONS group added above.
		getSite().registerContextMenu(menuManager, viewer);

		// Both this view and the open-project action follow POST_CHANGE events; dispose removes
		// both listeners.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
		ResourcesPlugin.getWorkspace().addResourceChangeListener(openProject, IResourceChangeEvent.POST_CHANGE);
	}

	public void resourceChanged(IResourceChangeEvent event) {
		final List<IProject> changed = new ArrayList<IProject>();
		// The children of the workspace root's delta are projects, hence the cast. Only this top
		// level is examined, so a change deep inside a project counts as a change to that project.
		for (IResourceDelta delta : event.getDelta().getAffectedChildren())
			changed.add((IProject) delta.getResource());
		// Resource events may arrive off the UI thread, so the refresh is queued on the display.
		// The view may be disposed by the time the refresh runs, hence the check first.
		Display.getDefault().asyncExec(() -> {
			if (viewer == null || viewer.getControl().isDisposed())
				return;
			// Only open projects are refreshed through Pseudo2200Proj; the whole viewer is
			// refreshed afterwards in every case.
			for (IProject project : changed)
				if (project.isOpen())
					Pseudo2200Proj.refresh(project);
			viewer.refresh();
		});
	}

	/**
	 * Removes both resource listeners registered in createPartControl, then frees the clipboard if
	 * it was ever made.
	 */
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(openProject);
		if (clipboard != null)
			clipboard.dispose();
		super.dispose();
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public IStructuredSelection getCurrentSel() {
		return currentSel;
	}

	/** True while resources dragged from this tree are being dropped. */
	public boolean isDragged() {
		return dragged;
	}

	public void setDragged(boolean dragged) {
		this.dragged = dragged;
	}

	/** @return the places on disk of the selected resources */
	private static String[] locations(IStructuredSelection selection) {
		// Non-resources and resources without a local location (getLocation returns null) are
		// skipped, so the array can be shorter than the selection, even empty.
		List<String> files = new ArrayList<String>();
		for (Object o : selection.toList())
			if (o instanceof IResource && ((IResource) o).getLocation() != null)
				files.add(((IResource) o).getLocation().toOSString());
		return files.toArray(new String[0]);
	}

	/**
	 * A closed project's natures are checked by loading its project description file from disk. A
	 * project with no location, or any CoreException such as an unreadable description, counts as
	 * not OS 2200 and is hidden.
	 */
	static boolean isOS2200Project(IProject project) {
		try {
			// a closed project's natures are read from its description file
			if (!project.isOpen())
				return project.getLocation() != null
						&& ResourcesPlugin.getWorkspace().loadProjectDescription(project.getLocation()
								.append(IProjectDescription.DESCRIPTION_FILE_NAME)).hasNature(OS2200CorePlugin.NATURE_ID);
			return project.hasNature(OS2200CorePlugin.NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * Top level: OS 2200 projects only. An open project expands into its Pseudo2200Proj members, a
	 * work file into its linked resources, and every other element is a leaf.
	 */
	private static class ContentProvider implements ITreeContentProvider {

		public Object[] getElements(Object input) {
			List<IProject> projects = new ArrayList<IProject>();
			for (IProject project : ((IWorkspaceRoot) input).getProjects())
				if (isOS2200Project(project))
					projects.add(project);
			return projects.toArray();
		}

		public Object[] getChildren(Object element) {
			if (element instanceof IProject && ((IProject) element).isOpen())
				return Pseudo2200Proj.getPseudo2200Proj((IProject) element).members();
			if (element instanceof OS2200WorkFile)
				return ((OS2200WorkFile) element).members();
			return new Object[0];
		}

		public Object getParent(Object element) {
			if (element instanceof OS2200WorkFile)
				return ((OS2200WorkFile) element).getProject();
			// Only a work file reports a parent, its project; every other element gets null.
			return null;
		}

		public boolean hasChildren(Object element) {
			// Matches getChildren by type: an open project or a work file always shows an expand
			// arrow, even if its members turn out empty, while closed projects and files show
			// none.
			return (element instanceof IProject && ((IProject) element).isOpen()) || element instanceof OS2200WorkFile;
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}
	}

	private static class LabelProvider extends WorkbenchLabelProvider {

		/**
		 * A work file is not a workspace resource, so its text and a folder icon are supplied
		 * here; every other element keeps the workbench defaults.
		 */
		protected String decorateText(String input, Object element) {
			if (element instanceof OS2200WorkFile)
				return ((OS2200WorkFile) element).getName();
			return super.decorateText(input, element);
		}

		protected ImageDescriptor decorateImage(ImageDescriptor input, Object element) {
			if (element instanceof OS2200WorkFile)
				return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FOLDER);
			return super.decorateImage(input, element);
		}
	}
}
