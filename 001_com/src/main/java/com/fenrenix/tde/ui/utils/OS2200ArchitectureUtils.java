/*
 * Synchronises OS 2200 project files between the local workspace and their host copies, and shows
 * the results in the project tree view. Static methods download or upload single files or batches
 * and record the outcome in the SYNC_FILE and ZEROKB_FILE persistent properties. The instance
 * methods walk the view's current selection in the background and sort each file into shared sets:
 * out of sync, dirty in an editor, uninitialised, or offline. getListOfSelection must run before
 * the getters are read, and isListOfSelectionCancled tells whether that run was cancelled and its
 * sets cleared. All viewer and editor access is sent to the UI thread through Display.syncExec or
 * asyncExec, and getViewObject is the common way to reach the tree view.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.dialogs.SaveConflictDialog;
import com.fenrenix.tde.ui.dialogs.SyncInfoObject;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OS2200WorkFile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;

public class OS2200ArchitectureUtils {

	private static IPreferenceStore ips = PlatformUI.getPreferenceStore();
	/**
	 * Passed to findViewReference and showView, so it must equal the ID under which the tree view
	 * is registered with the workbench.
	 */
	private static final String OS2200ViewId = "com.fenrenix.tde.ui.views.OS2200View";
	/**
	 * Filled by checkSyncStatus with files whose local or host copy has changed. It is replaced by
	 * a new set on each getListOfSelection run over a non-empty selection, and callers read it
	 * through the getter afterwards.
	 */
	private HashSet<SyncInfoObject> listOfOutOffSync;
	/**
	 * Same classification as the out-of-sync set, but only for files that have unsaved changes in
	 * an open text editor, so callers can deal with the editor contents separately.
	 */
	private HashSet<SyncInfoObject> listOfDirtyIFile;
	/**
	 * Files that "Sync with Local" finds missing locally or still uninitialised; checkSyncStatus
	 * also marks them ZEROKB_FILE "True".
	 */
	private HashSet<IFile> listOfunInitalizedFiles;
	private static TDECoreUtilities synchronizer = TDECoreUtilities
			.getInstance();
	/**
	 * Typed Object because it can hold IFile instances, selection objects or project and workfile
	 * names as Strings. Both updatestatus and getListOfSelection replace it, so it reflects
	 * whichever ran last.
	 */
	private HashSet<Object> listOfOffLineSelection;
	/**
	 * Scratch holder for the latest classification; each branch builds a new SyncInfoObject before
	 * adding it to a set, so no earlier entry is changed.
	 */
	private SyncInfoObject SyncInfoobj = null;
	/**
	 * Static, so its value is shared by every instance. It is reset at the start of
	 * getListOfSelection and set to true only when the user cancels that run.
	 */
	private static boolean isListOfSelectionCancled = false;
	/**
	 * Static flag that starts as true and is read and written only through the two accessors
	 * below.
	 */
	private static boolean isZeroKBElement = true;

	/**
	 * Returns the live set, not a copy; it is null until getListOfSelection has processed a
	 * non-empty selection.
	 */
	public HashSet<SyncInfoObject> getListOfOutOffSync() {
		return listOfOutOffSync;
	}

	public HashSet<SyncInfoObject> getListOfDirtyIFile() {
		return listOfDirtyIFile;
	}

	public static boolean isZeroKBElement() {
		return isZeroKBElement;
	}

	public static void setZeroKBElement(boolean isZeroKBElement) {
		OS2200ArchitectureUtils.isZeroKBElement = isZeroKBElement;
	}

	public static boolean isListOfSelectionCancled() {
		return isListOfSelectionCancled;
	}

	/**
	 * Also filled by updatestatus, which gives it a new set on every run, unlike the other three
	 * sets.
	 */
	public HashSet<Object> getListOfOffLineSelection() {
		return listOfOffLineSelection;
	}

	public HashSet<IFile> getListOfunInitalizedFiles() {
		return listOfunInitalizedFiles;
	}

	/**
	 * For downloading the files with zero KB.. if success return true else
	 * return false;
	 */
	public static boolean startDownlodingElements(final IResource[] rss) {

		// Looked up once, before the loop. It may be null, which is why the refresh runnable
		// checks it.
		final OS2200View projectTree = getViewObject();
		// Starts true and only ever changes to false, so one failed download does not stop the
		// others. Example: three files where the second download returns a message gives false,
		// and the third is still tried.
		boolean status = true;
		for (IResource resource : rss) {
			// Only files are processed. The ".project" and ".settings" entries are excluded by the
			// lower-cased suffix of the resource's string form, and folders fall through
			// untouched.
			if (resource instanceof IFile
					&& !resource.toString().toLowerCase().endsWith(".project")
					&& !resource.toString().toLowerCase().endsWith(".settings")) {
				try {
					IPath path = resource.getRawLocation();
					// A null raw location means the resource has no file-system location; the code
					// treats it as gone and deletes it from the workspace with force.
					if (path == null)// the file no longer exists, so remove it
										// from the project
					{
						OS2200CorePlugin.logger.warn("'"+resource.getName() + "' does not exist and it will removed from the project list.");
						resource.delete(true,null);
						   
					} else {
						final IFile file = (IFile) resource;
						// Only uninitialised files are downloaded; any other file is left as it is
						// and does not affect the returned status.
						if (TDECoreUtilities.isUnInitializedFile(file)) {
							
							IProject pro = file.getProject();
							// A closed project ends the whole loop at once and returns the status
							// so far, so resources after it in the array are never visited.
							if(!pro.isOpen())
							{
								OS2200CorePlugin.logger.info(""+pro.getName()+"is closed.");
								return status;
							}
							String status1 = TDECoreUtilities.getInstance()
									.downloadingUnInitializedElement(file, false);
							// A non-empty returned string is a failure message; an empty one is
							// success and leads to a viewer refresh.
							if (status1.length() != 0)
								status = false;
							else {
								
								// The tree viewer must be touched on the UI thread; syncExec also
								// blocks until the refresh has finished.
								Display.getDefault().syncExec(new Runnable() {
									public void run() {
										try {
											if (projectTree != null) {
												projectTree.getViewer()
														.refresh(file, true);
											}
										} catch (Exception e) {
											OS2200CorePlugin.logger.info(e
													.getMessage(), e);
										}
									}
								});
							}
							// Runs after both success and failure so that the workspace sees the
							// file's current disk state.
							file.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
						}// end of zeroKB check for selected elements
					}
				} catch (CoreException e) {
					// Failures from delete or refreshLocal are logged, and the loop goes on with
					// the next resource.
					OS2200CorePlugin.logger.warn(e.getMessage(), e);
				}
			}
		}
		return status;
	}

	/**
	 * Downloads the zero KB files of the given list while showing a progress
	 * dialog.
	 */
	public static void startDownlodingElements(final HashSet<IFile> zeroKBList) {
		// Batch version of the download that reports progress per file instead of returning a
		// status.
		final OS2200View projectTree = getViewObject();
		// Display.getActiveShell must be called on the UI thread, so this method must be called
		// from there.
		IRunnableContext context = new ProgressMonitorDialog(Display
				.getDefault().getActiveShell());
		try {
			// The work is forked to a separate thread, and cancellation is disabled in the dialog,
			// so the isCanceled check below is seldom true.
			context.run(true, false, new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					// One unit of work per file; monitor.worked(1) is skipped only for a file that
					// triggers the cancel return.
					monitor.beginTask("Element downloading", zeroKBList.size());
					for (IFile element : zeroKBList) {
						try {
							monitor.subTask("Element downloading: '"
									+ element.getFullPath() + "'");
							String localPath = element.getRawLocation()
									.toOSString();
							// A null host path means the file has no host mapping. Such a file is
							// skipped, but it is still refreshed and counted.
							String hostPath = TDECoreUtilities
									.getCIFSPathFromFilePath(localPath);
							if (hostPath != null) {
								File sourceFilePath = new File(hostPath);
								File destFilePath = new File(localPath);
								// A last-modified time of 0 on the local copy is the marker for a
								// not-yet-downloaded file. Files already populated, or missing on
								// either side, are left alone.
								if (sourceFilePath.exists()
										&& destFilePath.exists()
										&& destFilePath.lastModified() == 0) {
									String status = TDECoreUtilities
											.getInstance().copyToLocal(
													sourceFilePath, destFilePath);
									if (status.length() == 0) {
										// On a successful copy the file is marked as in sync and
										// no longer zero-KB.
										element.setPersistentProperty(
												OS2200ArchitectureConstant.SYNC_FILE,
												"True");
										element
												.setPersistentProperty(
														OS2200ArchitectureConstant.ZEROKB_FILE,
														"False");
										final IFile file = element;
										Display.getDefault().syncExec(
												new Runnable() {
													public void run() {
														try {
															if (projectTree != null) {
																projectTree
																		.getViewer()
																		.refresh(
																				file,
																				true);
															}
														} catch (Exception e) {
															OS2200CorePlugin.logger
																	.info(
																			e.getMessage(),
																			e);
														}
													}
												});
									} else {
										// On failure the file is marked zero-KB again and its
										// timestamp is reset to 0, so it still meets the condition
										// above on the next attempt.
										element
												.setPersistentProperty(
														OS2200ArchitectureConstant.ZEROKB_FILE,
														"True");
										destFilePath.setLastModified((long) 0);

										final IFile file = element;
										Display.getDefault().syncExec(
												new Runnable() {
													public void run() {
														try {
															if (projectTree != null) {
																projectTree
																		.getViewer()
																		.refresh(
																				file,
																				true);
															}
														} catch (Exception e) {
															OS2200CorePlugin.logger
																	.info(
																			e.getMessage(),
																			e);
														}
													}
												});
									}
								}
							}
						} catch (CoreException e) {
							OS2200CorePlugin.logger.warn(e.getMessage(), e);
						}
						// Checked after each file; returning here leaves that file without a
						// refresh and without a worked unit.
						if (monitor.isCanceled()) {
							monitor.done();
							return;
						}
						try {
							element.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
						} catch (CoreException e1) {
							OS2200CorePlugin.logger.warn(e1.getMessage(), e1);
						}
						monitor.worked(1);
					}
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			// Exceptions from the runnable are only logged; the caller receives no sign of
			// failure.
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		} catch (InterruptedException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
	}

	/**
	 * Looks at the active page of the active window, so it must run on the UI thread, where
	 * checkSyncStatus is called. Only AbstractTextEditor instances count; any other editor type,
	 * or no editor open on the file, returns false.
	 */
	private boolean isEditordirty(IFile file) {
		WorkbenchPage workbrenchpage = (WorkbenchPage) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();

		IEditorPart part = workbrenchpage.findEditor(new FileEditorInput(file));

		if (part instanceof AbstractTextEditor) {
			AbstractTextEditor textEditor = (AbstractTextEditor) part;

			if (textEditor.isDirty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only when a dirty text editor on the file was found and its save was run.
	 * Whether the save itself succeeded is not reported.
	 */
	public static boolean saveDirtyEditor(final IFile file) {

		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		// Uses the first workbench window rather than the active one, so at least one window must
		// be open.
		IWorkbenchPage pg = windows[0].getActivePage();
		if (pg != null) {
			IEditorPart part = pg
					.findEditor(new FileEditorInput(file));
			if (part instanceof AbstractTextEditor) {

				final AbstractTextEditor textEditor = (AbstractTextEditor) part;

				if (textEditor.isDirty()) {
					Display.getDefault().syncExec(new Runnable(){
						public void run() {
							textEditor.doSave(new NullProgressMonitor());
						}
					});
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Copies the local file to its host path and records the result in SYNC_FILE. It returns true
	 * only when copyToHost reports no message.
	 */
	public static boolean initiateUplodingElement(IFile file) {
		try {
			final OS2200View projectTree = OS2200ArchitectureUtils
					.getViewObject();

			File sourceFile = new File(file.getRawLocation().toOSString());
			// Null means the local path has no host mapping; the else branch marks the file out of
			// sync and returns false without any dialog.
			String destFilePath = TDECoreUtilities
					.getCIFSPathFromFilePath(sourceFile.toString());
			if (destFilePath != null) {
				File destFile = new File(destFilePath);
				String result = TDECoreUtilities.getInstance().copyToHost(
						sourceFile, destFile);

					// An empty result string means the copy succeeded; any other text is the
					// failure message.
					if (result.length() == 0) {
						file.setPersistentProperty(
								OS2200ArchitectureConstant.SYNC_FILE, "True");
						file.setPersistentProperty(
								OS2200ArchitectureConstant.ZEROKB_FILE, "False");

						final IFile file_f = file;
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								// The project view is used inside this runnable, so it has to
								// exist when the upload succeeds.
								projectTree.getViewer().refresh(file_f, true);
							}
						});

						file.setPersistentProperty(
								OS2200ArchitectureConstant.SYNC_FILE, "True");
						// Refreshes the workspace resource so that it picks up the property and
						// disk changes.
						file.refreshLocal(IResource.DEPTH_INFINITE, null);
						return true;
					} else {
						file.setPersistentProperty(
								OS2200ArchitectureConstant.SYNC_FILE, "False");
						file.refreshLocal(IResource.DEPTH_INFINITE, null);
						String cifsPath = TDECoreUtilities.getCIFSPathFromFilePath(file.getRawLocation().toOSString());
						// The host path in the error text is replaced with the OS 2200 form before
						// it is shown. Example: a message that names the CIFS path of the file
						// shows the 2200-format name in its place.
						String os2200Format = OS2200CompareUtils.get2200FormatFromPath(file.getRawLocation().toOSString());
						// show the OS 2200 form of the path instead of the CIFS path
						result =  result.replace(cifsPath,os2200Format);
						// Opens a modal error dialog, so this branch needs the caller to be on the
						// UI thread.
						MessageDialog.openError(Display.getDefault()
								.getActiveShell(), "Error Synchronizing "
								+ file.getName(),
								"Synchronization failed for the following reason.\n"
										+ result);
						os2200Format = null;
						cifsPath = null;
						return false;
					}

			} else {
				file.setPersistentProperty(
						OS2200ArchitectureConstant.SYNC_FILE, "False");
				file.refreshLocal(IResource.DEPTH_INFINITE, null);
				return false;
			}

		} catch (Exception e) {
			// Any exception is logged and the method falls through to return false.
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Copies the host copy over the local file. It returns false when there is no mapping, the
	 * project is not connected, the copy fails or an exception occurs.
	 */
	public static boolean initiateDownlodingElement(IFile file) {
		boolean status = true;
		try {
			final OS2200View projectTree = OS2200ArchitectureUtils
					.getViewObject();

			File destFilePath = new File(file.getRawLocation().toOSString());
			FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(
					destFilePath.toString());

			IProject proj = file.getProject();
			// connectOS2200 returning 0 is treated as a successful connection; any other value is
			// treated as offline.
			long isConnected = OS2200ProjectUpdate.connectOS2200(proj, false);
			if (fileInfo != null && isConnected == 0) {

				File remFile = new File(fileInfo.getRemoteFile());
				// When the host copy is gone, the local file is deleted from the workspace and
				// status stays true. Example: an element removed on the host makes this method
				// delete the local file and return true.
				if (!remFile.exists()) {
					file.delete(true, null);
				} else {
					String sourceFilePath = fileInfo.getRemoteFile();
					File sourceFile = new File(sourceFilePath);
					String result = TDECoreUtilities.getInstance().copyToLocal(
							sourceFile, destFilePath);

					// An empty message from copyToLocal means success, and the file is then marked
					// in sync and not zero-KB.
					if (result.length() == 0) {
						file.setPersistentProperty(
								OS2200ArchitectureConstant.SYNC_FILE, "True");
						file.setPersistentProperty(
								OS2200ArchitectureConstant.ZEROKB_FILE, "False");

						final IFile file_f = file;
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								projectTree.getViewer().refresh(file_f, true);
							}
						});

						file.setPersistentProperty(
								OS2200ArchitectureConstant.SYNC_FILE, "True");
						file.refreshLocal(IResource.DEPTH_INFINITE, null);
					} else {
						file.setPersistentProperty(
								OS2200ArchitectureConstant.SYNC_FILE, "False");
						file.refreshLocal(IResource.DEPTH_INFINITE, null);
						status = false;
					}
				}

			} else {
				// Reached when there is no FileInfo or no connection; the file is marked out of
				// sync without any copy being attempted.
				file.setPersistentProperty(
						OS2200ArchitectureConstant.SYNC_FILE, "False");
				file.refreshLocal(IResource.DEPTH_INFINITE, null);
				status = false;
			}

		} catch (Exception e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
			status = false;
		}
		return status;
	}

	/**
	 * Refreshes the sync properties of every selected item in a background job and reports the
	 * offline items in a dialog at the end. It returns as soon as the job is scheduled.
	 */
	public void updatestatus() {

		// Fetched on the calling thread before the job starts, because getViewObject works with
		// the workbench page.
		final OS2200View projectTree = getViewObject();
		Job updatestatusjob = new Job("Status Update") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {

				if (projectTree != null) {
					IStructuredSelection selection = projectTree
							.getCurrentSel();
					if (selection instanceof TreeSelection) {
						List<?> selectedList = ((TreeSelection) selection)
								.toList();
						// Replaced on every run, so the offline list shows only the items from
						// this update.
						listOfOffLineSelection = new HashSet<Object>();

						if (selectedList != null && selectedList.size() > 0) {
							// One work unit per selected item; projects and workfiles restart the
							// task with their own member count in updatestatusForSelection.
							int totalWorkCount = (selectedList.size());
							monitor.beginTask("Getting list of async element(s)...",totalWorkCount);
							for (int i = 0; i < selectedList.size(); i++) {
								try {
									int runningCount = i+1;
									String taskMonitorHader = "Getting list of async element(s) from ("+runningCount+"/"+(selectedList.size())+") '";
									// Check for Workfile or Project or File
									if (selectedList.get(i) instanceof IFile) {
										monitor.setTaskName(taskMonitorHader + selectedList.get(i) + "'...");
										final IFile file = (IFile) selectedList.get(i);
										monitor.subTask("analyzing... " + file.getFullPath());
										IProject proj = file.getProject();
										// The connection is tried once for each selected file, and
										// the result is stored on the project as IS_CONNECTED.
										long isConnected = OS2200ProjectUpdate.connectOS2200(proj, false);
										if (isConnected == 0) {
											proj.setPersistentProperty(
													OS2200ArchitectureConstant.IS_CONNECTED,
													"True");
											Display.getDefault().syncExec(
													new Runnable() {
														public void run() {
															try {
																// Three-way classification: an uninitialised file
																// gets only ZEROKB_FILE "True" and its SYNC_FILE is
																// left as it was; a file not physically in sync gets
																// both properties "False"; anything else is zero-KB
																// "False" and sync "True".
																if (TDECoreUtilities
																		.isUnInitializedFile(file)) {
																	file
																			.setPersistentProperty(
																					OS2200ArchitectureConstant.ZEROKB_FILE,
																							"True");
																} else if (!TDECoreUtilities
																		.isPhysicallyInSync(file.getRawLocation().toFile())) {
																	file
																			.setPersistentProperty(
																					OS2200ArchitectureConstant.ZEROKB_FILE,
																							"False");
																	file
																			.setPersistentProperty(
																					OS2200ArchitectureConstant.SYNC_FILE,
																							"False");
																} else {
																	file
																			.setPersistentProperty(
																					OS2200ArchitectureConstant.ZEROKB_FILE,
																							"False");
																	file
																			.setPersistentProperty(
																					OS2200ArchitectureConstant.SYNC_FILE,
																							"True");
																}

																// This is already on the UI thread, so the nested
																// syncExec runs its refresh straight away.
																Display
																		.getDefault()
																		.syncExec(
																				new Runnable() {

																					public void run() {

																						projectTree
																								.getViewer()
																								.refresh(
																										file,
																										true);
																					}
																				});

															} catch (Exception e) {
																OS2200CorePlugin.logger.warn(e.getMessage(), e);
															}
														}
													});

										} else {
											// Offline files are collected for the summary dialog
											// and the project is marked not connected; the file's
											// own properties are left unchanged.
											listOfOffLineSelection.add(file);
											proj
													.setPersistentProperty(
															OS2200ArchitectureConstant.IS_CONNECTED,
															"False");
										}

									}// end of IFile checking..
									else {
										// Projects and workfiles are expanded into their members
										// by the helper; other selection types do nothing there.
										updatestatusForSelection(selectedList
												.get(i), taskMonitorHader,
												projectTree, monitor);
									}
								} catch (CoreException e) {
									OS2200CorePlugin.logger.warn(e.getMessage(),
											e);
								}
								// On cancel the tree is refreshed and the job ends with
								// CANCEL_STATUS, so the offline dialog is not shown.
								if (monitor.isCanceled()) {

									Display.getDefault().syncExec(
											new Runnable() {
												public void run() {
													projectTree.getViewer()
															.refresh();
												}
											});
									return Status.CANCEL_STATUS;
								}
                                 monitor.worked(1);
							}// end for loop
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									projectTree.getViewer().refresh();
								}
							});
						}// end of checking size of selection
					} else {

						OS2200CorePlugin.logger
								.debug("Could not able to get the list from project selection");
					}
				}// end of get Active window
				OS2200CorePlugin.logger
						.debug("Could not able to get the OS2200 project view");
				
				
				// The dialog has to open on the UI thread, because the job runs on a worker
				// thread.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
				
						if (listOfOffLineSelection != null
								&& listOfOffLineSelection.size() > 0) {
							StringBuffer offLinestr = new StringBuffer();
							int count = 1;
							offLinestr
									.append("List of off-line Selection: "
											+ listOfOffLineSelection
													.size()+"\n\n");
							for (Object elementname : listOfOffLineSelection) {
								offLinestr.append("\t"+elementname.toString()+"\n");
								 // Lists at most five entries. Example: with 8 offline items,
								 // count reaches 5 after the fifth name, so "3 more..." is added
								 // and the loop stops. With exactly 5 items, all five are listed.
								 if (count >= 5 && listOfOffLineSelection.size() > 5) {
				                     offLinestr.append("\t"+(listOfOffLineSelection.size()-5)+" more..."+"\n");
				                     break; 
				                 }
				                 count++;
							}
							
					
							MessageDialog.openInformation(Display.getDefault().getActiveShell(), "info", offLinestr.toString());
							
				
						}// end of offline disply..
					}
				});
				return Status.OK_STATUS;
			}// end of run
		};

		// setUser(true) shows the job's progress to the user, and Job.LONG gives it long-running
		// priority.
		updatestatusjob.setUser(true);
		updatestatusjob.setPriority(Job.LONG);
		updatestatusjob.schedule();
	}

	/**
	 * Handles a project or workfile selection by visiting only its direct members; members() does
	 * not recurse into folders. Any other object leaves res null, and nothing happens.
	 */
	private void updatestatusForSelection(Object selectedPath,
			String taskMonitorHader, OS2200View projectTree,
			IProgressMonitor monitor) {
		try {
			IResource[] res = null;
			// -1 is the not-connected default for selection types that are neither a project nor a
			// workfile.
			long isConnected = -1;
			if (selectedPath instanceof IProject) {
				isConnected = OS2200ProjectUpdate.connectOS2200(
						(IProject) selectedPath, false);

				res = ((IProject) selectedPath).members();
				taskMonitorHader = taskMonitorHader +((IProject) selectedPath).getName()
						+ "'...";

			} else if (selectedPath instanceof OS2200WorkFile) {

				isConnected = OS2200ProjectUpdate.connectOS2200(
						((OS2200WorkFile) selectedPath).getProject(), false);
				res = ((OS2200WorkFile) selectedPath).members();
				taskMonitorHader = taskMonitorHader +((OS2200WorkFile) selectedPath).getName()
				+ "'...";
			}

			if (res != null && res.length > 0) {
				
				monitor.beginTask(taskMonitorHader,res.length);
			
				for (int i = 0; i < res.length; i++) {
					if (res[i] instanceof IFile
							&& !res[i].toString().toLowerCase().endsWith(
									".project")
							&& !res[i].toString().toLowerCase().endsWith(
									".settings")) {
						final IFile file = (IFile) res[i];
						monitor.subTask(" analyzing... " + file.getFullPath());
						final IProject proj = file.getProject();
						// A member without a raw location is deleted and skipped with continue,
						// which also skips the cancel check and worked(1) for it.
						if (res[i].getRawLocation() == null)// the file no
															// longer exists,
															// so remove it
															// from the project
						{
							
							res[i].delete(true,null);
							continue;
						} else {
							// Same three-way property classification as the file branch of
							// updatestatus.
							if (isConnected == 0) {
								proj.setPersistentProperty(
										OS2200ArchitectureConstant.IS_CONNECTED,
										"True");

								Display.getDefault().syncExec(new Runnable() {
									public void run() {
										try {
											if (TDECoreUtilities
													.isUnInitializedFile(file)) {

												file
														.setPersistentProperty(
																OS2200ArchitectureConstant.ZEROKB_FILE,
																"True");
											} else if (!TDECoreUtilities
													.isPhysicallyInSync(file.getRawLocation().toFile())) {
												file
														.setPersistentProperty(
																OS2200ArchitectureConstant.ZEROKB_FILE,
																"False");
												file
														.setPersistentProperty(
																OS2200ArchitectureConstant.SYNC_FILE,
																"False");
											} else {
												file
														.setPersistentProperty(
																OS2200ArchitectureConstant.ZEROKB_FILE,
																"False");
												file
														.setPersistentProperty(
																OS2200ArchitectureConstant.SYNC_FILE,
																"True");
											}

											Display.getDefault().syncExec(
													new Runnable() {
														public void run() {
															projectTree
																	.getViewer()
																	.refresh(
																			file,
																			true);
														}
													});
										} catch (Exception e) {
											OS2200CorePlugin.logger
													.debug(e.getMessage(), e);
										}
									}
								});

							} else {
								// The first offline file ends the whole container: it is recorded
								// and the method returns. Example: an offline workfile with ten
								// files adds only its first file to the offline set.
								listOfOffLineSelection.add(file);
								proj.setPersistentProperty(
										OS2200ArchitectureConstant.IS_CONNECTED,
										"False");
								return;
							}
						}

					}
				// Returning here lets the caller's own isCanceled check see the cancel and stop
				// its loop.
				if (monitor.isCanceled()){
					return;
				}
				monitor.worked(1);
				}// end for

			}

		} catch (CoreException e) {
			// CoreExceptions from members() or the property writes are logged at debug level only.
			OS2200CorePlugin.logger.debug(e.getMessage(), e);
		}
	}

	/**
	 * Runs a modal, cancellable progress dialog and blocks until the selection has been sorted
	 * into the shared sets. The operationType strings checked by checkSyncStatus are "Sync with
	 * Local", "Sync with Host" and "Fetch Latest"; any other string adds no entries.
	 */
	public void getListOfSelection(final String operationType) {
		// Reset first, so that a cancel from an earlier run is not reported for this one.
		isListOfSelectionCancled = false;
		final OS2200View projectTree = getViewObject();
		IRunnableContext context = new ProgressMonitorDialog(Display
				.getDefault().getActiveShell());
		try {
			context.run(true, true, new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {

					if (projectTree != null) {
						IStructuredSelection selection = projectTree
								.getCurrentSel();
						if (selection instanceof TreeSelection) {
							List<?> selectedList = ((TreeSelection) selection)
									.toList();

							if (selectedList != null && selectedList.size() > 0) {
								// The sets are created only for a non-empty selection; otherwise
								// they keep the contents of the last run or stay null.
								listOfOutOffSync = new HashSet<SyncInfoObject>();
								listOfDirtyIFile = new HashSet<SyncInfoObject>();
								listOfOffLineSelection = new HashSet<Object>();
								listOfunInitalizedFiles = new HashSet<IFile>();
								for (int i = 0; i < selectedList.size(); i++) {
									try {
										int runningCount = i+1;
										String taskMonitorHader = "Getting list of async element(s) from ("+runningCount+"/"+(selectedList.size())+") '";
										
										if (selectedList.get(i) instanceof IFile) {
											// Called again for each selected file, and each call
											// uses the total selection size as the unit count.
											monitor.beginTask(taskMonitorHader + selectedList.get(i)+ "'...", selectedList.size());
											final IFile file = (IFile) selectedList.get(i);
											monitor.subTask("Analyzing "
													+ file.getFullPath());
											IProject proj = file.getProject();
											long isConnected = OS2200ProjectUpdate.connectOS2200(proj, false);
											if (isConnected == 0) {
												// checkSyncStatus calls isEditordirty, which needs
												// the active workbench window, so it is sent to the
												// UI thread.
												Display.getDefault().syncExec(new Runnable() {
													public void run() {
														checkSyncStatus(file,operationType);													
													}
												});
											} else {
												// Unlike updatestatus, this records the offline file
												// only and writes no IS_CONNECTED property.
												listOfOffLineSelection.add(file);
											}
										}// end of IFile checking..
										else {
											getListOfIFile(selectedList.get(i),taskMonitorHader,operationType,monitor);
										}
									} catch (Exception e) {
										// A failure on one item is logged, and the remaining items
										// are still processed.
										OS2200CorePlugin.logger.warn(e.getMessage(),e);
									}if (monitor.isCanceled()) {
											listOfDirtyIFile.clear();
											listOfOutOffSync.clear();
											listOfunInitalizedFiles.clear();
											listOfOffLineSelection.clear();
											isListOfSelectionCancled = true;
											return;
									}
								monitor.worked(1);
								}// end for loop
							}// end of checking size of selection

						} else {
							OS2200CorePlugin.logger
									.debug("Could not able to get the list from project selection");
						}
					}// end of get Active window
					else {
						OS2200CorePlugin.logger
								.info("Could not able to get the OS2200 project view");
					}// end of else
				}// end of run
			});// end of runnable
		} catch (InvocationTargetException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		} catch (InterruptedException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
	}

	/**
	 * Expands a project or workfile into its direct members and classifies each file through
	 * checkSyncStatus. Its offline handling records the container once, not each file.
	 */
	private void getListOfIFile(Object selectedPath, String taskMonitorHader,String operationType,IProgressMonitor monitor) {
		try {
			final OS2200View projectTree = getViewObject();
			IResource[] res = null;
			long isConnected = -1;
			// Stays empty for any other selection type, which leads the offline branch to record
			// selectedPath itself.
			String selectionName = "";
			if (selectedPath instanceof IProject) {
				isConnected = OS2200ProjectUpdate.connectOS2200((IProject) selectedPath, false);

				res = ((IProject) selectedPath).members();
				selectionName = ((IProject) selectedPath).getName();
				taskMonitorHader = taskMonitorHader +selectionName+ "'...";
			} else if (selectedPath instanceof OS2200WorkFile) {

				isConnected = OS2200ProjectUpdate.connectOS2200(((OS2200WorkFile) selectedPath).getProject(),false);
				res = ((OS2200WorkFile) selectedPath).members();
				selectionName = ((OS2200WorkFile) selectedPath).getName();
				taskMonitorHader = taskMonitorHader + selectionName+"'...";
			}

			if (res != null && res.length > 0) {
				monitor.beginTask(taskMonitorHader,res.length);
			for (int i = 0; i < res.length; i++) {
						if (res[i] instanceof IFile&& !res[i].toString().toLowerCase().endsWith(".project")&& !res[i].toString().toLowerCase().endsWith(".settings")) {
							final IFile file = (IFile) res[i];
							monitor.subTask(" Analyzing "+ file.getFullPath());
							if (isConnected == 0) {
									Display.getDefault().syncExec(new Runnable() {
											public void run() {
												checkSyncStatus(file,operationType);
											}
										});
							}// end of connected check
							else {
									// The offline entry is the container's name when there is one;
									// the break ends the loop on the first file. Example: offline
									// project "P" with four files adds "P" once and visits no
									// further members.
									if(selectionName.trim().length()>0)
									{
										 listOfOffLineSelection.add(selectionName);
										 break;
									}
									else
									{
									listOfOffLineSelection.add(selectedPath);
									break;
									}
							}
						}// end of ifile check
						// Cancel handling matches the caller's, so cancelling inside a container
						// also clears all sets.
						if (monitor.isCanceled()) {
							listOfDirtyIFile.clear();
							listOfOutOffSync.clear();
							listOfunInitalizedFiles.clear();
							listOfOffLineSelection.clear();
							isListOfSelectionCancled = true;
							return;
						}
						monitor.worked(1);
				}// end for
				}

			// The full tree refresh runs for every container, including offline or empty ones.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
						projectTree.getViewer().refresh();
				}
			});
		}// end of try
		catch (CoreException e) {
			OS2200CorePlugin.logger.debug(e.getMessage(), e);
		}
	}

	/**
	 * Sorts one file into a shared set according to the operation, and may update its SYNC_FILE or
	 * ZEROKB_FILE property. It must run on the UI thread because of isEditordirty, and the sets
	 * must already have been created by getListOfSelection.
	 */
	private void checkSyncStatus(final IFile file, String operationType) {
		try {
			IPath path = file.getRawLocation();
			// A file without a location is deleted and the method returns before the refresh at
			// the end.
			if (path == null)// the file no longer exists, so remove it from
								// the project
			{
				file.delete(true,null);
				return;
			}
			else {
			
				FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(
						path.toOSString());
				// A file without FileInfo is ignored: it gets no set entry and no refresh.
				if (fileInfo == null) {
					return;
				}

				if ("Sync with Local".equals(operationType)) {
					// For a dirty editor the state is taken from the host side: a missing host
					// copy is UnInitialized, a modified host copy is conflict, and otherwise
					// harmonious. Only the first two also set SYNC_FILE "False".
					if (isEditordirty(file))// the file has unsaved changes in
											// an editor
					{
						if (!new File(fileInfo.getRemoteFile()).exists()) {
							SyncInfoobj = new SyncInfoObject(file,
									"UnInitialized");

							file.setPersistentProperty(
									OS2200ArchitectureConstant.SYNC_FILE,
									"False");
						} else if (fileInfo.remoteFileModified()) {
							SyncInfoobj = new SyncInfoObject(file, "conflict");

							file.setPersistentProperty(
									OS2200ArchitectureConstant.SYNC_FILE,
									"False");
						} else {
							SyncInfoobj = new SyncInfoObject(file, "harmonious");
						}
						listOfDirtyIFile.add(SyncInfoobj);

					} else {
						// check the file is available in the local or not
						if (new File(fileInfo.getLocalFile()).exists()
								&& !TDECoreUtilities.isUnInitializedFile(file)) {

							if (fileInfo.localFileModified()) {
								if (!new File(fileInfo.getRemoteFile()).exists()) {
									SyncInfoobj = new SyncInfoObject(file,"UnInitialized");
								} else if (fileInfo.remoteFileModified()) {
									SyncInfoobj = new SyncInfoObject(file,"conflict");
								} else {
									SyncInfoobj = new SyncInfoObject(file,"harmonious");
								}
								listOfOutOffSync.add(SyncInfoobj);

								file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE,"False");
							}
						} else {
							// A file that is missing locally or uninitialised is listed as
							// uninitialised and marked zero-KB.
							listOfunInitalizedFiles.add(file);
							file.setPersistentProperty(
									OS2200ArchitectureConstant.ZEROKB_FILE,
										"True");
						}
					}
				} else if ("Sync with Host".equals(operationType)) {
					// Host branch precedence: host copy deleted, then host copy modified, then
					// file uninitialised. A file whose host copy is present and unmodified, and
					// that is initialised, produces no entry.
					if (!(new File(fileInfo.getRemoteFile()).exists())) {
						if (isEditordirty(file)) {
							SyncInfoobj = new SyncInfoObject(file,	"element_deleted");
							listOfDirtyIFile.add(SyncInfoobj);
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE,"False");
						} else {
							SyncInfoobj = new SyncInfoObject(file,"element_deleted");
							listOfOutOffSync.add(SyncInfoobj);
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE,"False");
						}
					} else if (fileInfo.remoteFileModified()) {
						if (isEditordirty(file)) {
							if (fileInfo.localFileModified()) {
								SyncInfoobj = new SyncInfoObject(file,"conflict");
							} else {
								SyncInfoobj = new SyncInfoObject(file,"harmonious");
							}
							listOfDirtyIFile.add(SyncInfoobj);
						} else {
							// Without a dirty editor, being uninitialised takes precedence over
							// local changes. Example: a modified host copy with an unmodified,
							// initialised local file gives harmonious.
							if (TDECoreUtilities.isUnInitializedFile(file)) {
								SyncInfoobj = new SyncInfoObject(file,"UnInitialized");
							} else if (fileInfo.localFileModified()) {
									SyncInfoobj = new SyncInfoObject(file,"conflict");
							} else {
									SyncInfoobj = new SyncInfoObject(file,"harmonious");
							}
							listOfOutOffSync.add(SyncInfoobj);
						}
					} else if (TDECoreUtilities.isUnInitializedFile(file)) {
							SyncInfoobj = new SyncInfoObject(file,"UnInitialized");
							file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE,"True");
							listOfOutOffSync.add(SyncInfoobj);
					}
				} else if ("Fetch Latest".equals(operationType)) {
					// In this branch a dirty editor matters only when the host copy has been
					// deleted; every other result goes to listOfOutOffSync, checked in the order
					// uninitialised, host modified, local modified.
					if (!(new File(fileInfo.getRemoteFile()).exists())) {
						if (isEditordirty(file)) {
							SyncInfoobj = new SyncInfoObject(file,"element_deleted");
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
							listOfDirtyIFile.add(SyncInfoobj);
						} else {
							SyncInfoobj = new SyncInfoObject(file,"element_deleted");
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
							listOfOutOffSync.add(SyncInfoobj);
						}
					} else if (TDECoreUtilities.isUnInitializedFile(file)) {
						SyncInfoobj = new SyncInfoObject(file, "UnInitialized");
						listOfOutOffSync.add(SyncInfoobj);
					} else if (fileInfo.remoteFileModified()) {
						if (fileInfo.localFileModified()) {
							SyncInfoobj = new SyncInfoObject(file, "conflict");
						} else {
							SyncInfoobj = new SyncInfoObject(file, "harmonious");
						}
						listOfOutOffSync.add(SyncInfoobj);

					} else if (fileInfo.localFileModified()) {
						SyncInfoobj = new SyncInfoObject(file, "harmonious");
						listOfOutOffSync.add(SyncInfoobj);
						
					}
				}
			}// end of else
			// asyncExec queues the refresh to run after the current UI work; the view is looked up
			// again when the refresh runs.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					OS2200ArchitectureUtils.getViewObject().getViewer().refresh(
							file, true);
				}
			});
			} catch (Exception e) {
			// Any failure in the classification is logged at error level, and the file is left out
			// of every set.
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}

	}

	/**
	 * Decides between upload, download and no action by comparing three timestamps: the cached
	 * original host time, the current host time and the local time.
	 */
	public static boolean syncElement(IFile ifilePath) {
		File localFilePath = null;
		localFilePath = new File(ifilePath.getRawLocation().toOSString());
		FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(
				ifilePath.getRawLocation().toOSString());
		if (fileInfo == null) {
			return false;
		}
		long cachetimeStamp = fileInfo.getOrigRemoteFileLastModTimestamp();
		File cifsFilePath = new File(fileInfo.getRemoteFile());
		long hostTime_stamp = cifsFilePath.lastModified();
		long localTime_stamp = localFilePath.lastModified();
		// Equal host and local times mean there is nothing to do. Example: host 100 and local 100
		// returns true without any copy.
		if (hostTime_stamp == localTime_stamp) {
			return true;
		}
		// A host time that differs from the cached one means the host copy changed after it was
		// cached. Example: cache 100, host 200, local 150 opens the conflict dialog.
		if (cachetimeStamp != hostTime_stamp) {
			SaveConflictDialog saveConflict = new SaveConflictDialog(Display
					.getDefault().getActiveShell(), ifilePath, "Sync with Local");

			// Only a return code of 0 from the dialog goes on to copy the local file to the host;
			// any other code returns false.
			if (saveConflict.open() == 0) {
				String status = TDECoreUtilities.getInstance().copyToHost(
						localFilePath, cifsFilePath);
				if (status.length() == 0) {
					return true;
				} else
					return false;
			} else {
				return false;
			}
		} else if (cachetimeStamp != localTime_stamp) {
			String status = TDECoreUtilities.getInstance().initiateCopying(
					cifsFilePath, localFilePath, 1);
			if (status.length() == 0) {
				return true;
			} else
				return false;
		}
		return false;
	}

	/**
	 * Refreshes the viewer directly on the calling thread, so callers must be on the UI thread.
	 */
	public static void getProjectRefresh() {

		final OS2200View projectTree = getViewObject();
		if (projectTree != null) {
			projectTree.getViewer().refresh();
		}
	}

	/**
	 * Finds the tree view on the first window's active page and restores it if needed, or opens it
	 * with showView, which can bring the view into sight. It returns null when there is no active
	 * page or the view cannot be opened.
	 */
	public static OS2200View getViewObject() {
		OS2200View cView = null;
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		IWorkbenchPage pg = windows[0].getActivePage();
		if (pg != null) {
			IViewReference vr = pg.findViewReference(OS2200ViewId);
			// getView(true) restores a view that has a reference but has not been created yet.
			if (vr != null)
				cView = (OS2200View) vr.getView(true);
			if (cView == null) {
				try {
					cView = (OS2200View) pg.showView(OS2200ViewId);
				} catch (PartInitException e) {
					OS2200CorePlugin.logger.debug(e.getMessage(), e);
				}
			}

		}
		return cView;
	}

	/**
	 * Builds the OS 2200 name of a file by appending the file name to the project's "workFile"
	 * property. It returns null if any step throws; for example, getNature throws CoreException
	 * for a closed project.
	 */
	public static String getOS2200PathFromIFile(IFile file) {
		String retPath = null;
		try {
			IProject project = file.getProject();
			Properties props = OS2200ProjectUpdate.getProperties(project);
			String workfile = props.getProperty("workFile");
			String elt = file.getRawLocation().lastSegment();
			// For projects with the OS2200 nature, every dot becomes a slash. Example: "PROG.SRC"
			// becomes "PROG/SRC", and "A.B.C" becomes "A/B/C".
			if (elt.contains(".")) {
				if (project.getNature("com.fenrenix.tde.core.OS2200") != null) {
					elt = elt.replace(".", "/");
				}
			}
			retPath = workfile + elt;
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e);
		}
		return retPath;
	}
}
