/*
 * Opens a read-only side-by-side compare of two files given as paths. compare() maps each path
 * through the optional files map and turns a path starting with two slashes into backslash form.
 * It then stops quietly on a directory, an inaccessible file or a file that cannot be initialized.
 * Each remaining path becomes a compare element, copied first into the temporary directory when
 * its absolute path has a single segment. openInCompare then schedules a UI job that opens or
 * reuses a compare editor labelled with the paths as first passed in.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import java.io.File;
import java.util.Map;

import org.eclipse.compare.CompareUI;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.internal.ui.TeamUIPlugin;
import org.eclipse.team.internal.ui.Utils;
import org.eclipse.team.internal.ui.history.CompareFileRevisionEditorInput;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IReusableEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class OS2200Compare {
	private String strFile1;

	private String strFile2;

	private IWorkbenchPart targetPart;

	private Shell shell;

	private IWorkbenchWindow window;
	
	/**
	 * Optional lookup from a given path to the path actually read; a null map or a missing key
	 * leaves the path unchanged.
	 */
	private Map<String, String> filesMap;

	public OS2200Compare(String path1, String path2, Map<String, String> files) {
		strFile1 = path1;
		strFile2 = path2;
		filesMap = files;
	}

	public void compare() {
		OS2200CorePlugin.logger.debug("");
		// Copies of the paths as passed in, taken before any mapping, so the compare editor's
		// labels and title show these rather than the resolved paths.
		String os2200Path1 = new String(strFile1);
		String os2200Path2 = new String(strFile2);
		
		if ((filesMap != null) && (filesMap.containsKey(strFile1))) {
			strFile1 = filesMap.get(strFile1);
		}
		
		if ((filesMap != null) && (filesMap.containsKey(strFile2))) {
			strFile2 = filesMap.get(strFile2);
		}
		
		// A path beginning with two slashes has every slash turned into a backslash, so
		// //host/share/F becomes \\host\share\F.
		if (strFile1.startsWith("//")) {
			strFile1 = strFile1.replace("/", "\\");
		}
		
		if(strFile2.startsWith("//")) {
			strFile2 = strFile2.replace("/", "\\");
		}
		
		//..Test to make sure neither entry is a directory ...//
		if(OS2200CompareUtils.checkDirectory(strFile1)) {
			// A directory on either side ends the compare with nothing logged.
			return;
		}
		
		if(OS2200CompareUtils.checkDirectory(strFile2)) {
			return;
		}
		
		// checkFileAccess may write a replacement path into this buffer. The same buffer serves
		// both checks and is cleared in between, so the second result never carries text from the
		// first.
		StringBuffer sbf = new StringBuffer();
		
		if (!OS2200CompareUtils.checkFileAccess(strFile1, sbf)) {
			OS2200CorePlugin.logger.info(strFile1 +
					Messages.getString("OS2200Compare.2")); //$NON-NLS-1$
			
			return;
		}
		
		// Non-blank buffer text becomes the path to compare, but it is only substituted after the
		// integrity checks below, which still run on the mapped path.
		String tmp1 = "";
		
		if (sbf.toString().trim().length() > 0) {
			tmp1 = sbf.toString();
		}
		
		sbf.delete(0, sbf.length());
		
		if(!OS2200CompareUtils.checkFileAccess(strFile2, sbf)) {
			OS2200CorePlugin.logger.info(strFile2 +
					Messages.getString("OS2200Compare.2")); //$NON-NLS-1$
			return;
		}
		
		String tmp2 = "";
		
		if (sbf.toString().trim().length() > 0) {
			tmp2 = sbf.toString();
		}
		
		sbf = null;
		
		//..Make sure the files are initialized
		if (!checkFileIntegrity(strFile1)) {
			OS2200CorePlugin.logger.info(strFile1 +
					Messages.getString("OS2200Compare.3")); //$NON-NLS-1$
			
			return;
		}
		
		if (!checkFileIntegrity(strFile2)) {
			OS2200CorePlugin.logger.info(strFile2 +
					Messages.getString("OS2200Compare.3")); //$NON-NLS-1$
			
			return;
		}

		if (tmp1.length() > 0) {
			strFile1 = tmp1;
		}
		
		if (tmp2.length() > 0) {
			strFile2 = tmp2;
		}
		
		// A null element means a copy to the temporary directory failed and was already logged, so
		// no editor opens.
		ITypedElement left = getElementFor(new File(strFile1));
		ITypedElement right = getElementFor(new File(strFile2));
		if (left == null || right == null) {
			return;
		}
		openInCompare(null, left, right, os2200Path1, os2200Path2);
	}

	/**
	 * When the absolute path has one segment, such as a device plus a single name, the file is
	 * first copied into java.io.tmpdir under that name and the copy is compared. A non-blank
	 * message from copyToLocal counts as failure: it is logged with the path and null is returned.
	 */
	private ITypedElement getElementFor(File file) {
		OS2200CorePlugin.logger.debug("");
		String absPath = file.getAbsolutePath();
		String newPath = null;
		
		IPath path = new Path(absPath);
		
		if(path.segmentCount() == 1) {
			newPath = new File(System.getProperty("java.io.tmpdir"), //$NON-NLS-1$
					path.segment(0)).getPath();

			String message = TDECoreUtilities.getInstance().copyToLocal(new File(absPath), new File(newPath));
			if (message.trim().length() > 0) {
				OS2200CorePlugin.logger.info(absPath + "\n" + message); //$NON-NLS-1$
				return null;
			}
			
			file = new File(newPath);
		}
		
		ITypedElement base = new LocalNonWorkspaceTypedElement(new Path(file
				.getAbsolutePath()));
		return base;
	}

	/**
	 * Looks for an open compare editor that can be reused, then does the editor work in a UIJob so
	 * it runs on the UI thread. An editor already showing an equal input is just activated,
	 * another reusable one is given the new input, and with none a new compare editor opens. The
	 * ancestor passed in is null, so the compare is two-way.
	 */
	private void openInCompare(final ITypedElement ancestor,
			final ITypedElement left, final ITypedElement right, String os2200Path1, String os2200Path2) {
		OS2200CorePlugin.logger.debug("");
		final IWorkbenchPage workBenchPage = getTargetPage();
		final OS2200CompareEditorInput input = new OS2200CompareEditorInput(
				ancestor, left, right, workBenchPage, os2200Path1, os2200Path2);
		final IEditorPart editor = Utils.findReusableCompareEditor(input,
				workBenchPage,
				new Class[] { CompareFileRevisionEditorInput.class });

		OS2200CorePlugin.logger
				.info(" Comparing " + strFile1 + " and " + strFile2); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		Job compare = new UIJob(" Comparing " + strFile1 + " and " + strFile2) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

					public IStatus runInUIThread(IProgressMonitor monitor) {

						if (editor != null) {
							IEditorInput otherInput = editor.getEditorInput();

							if (otherInput.equals(input)) {
								// simply provide focus to editor
								workBenchPage.activate(editor);
							} else {
								// otherwise, reuse the existing viewer

								CompareUI.reuseCompareEditor(input,
										(IReusableEditor) editor);
									workBenchPage.activate(editor);
								

							}
						} else {
							CompareUI.openCompareEditor(input);

						}

						return Status.OK_STATUS;
					}

					protected void canceling() {
						super.canceling();

					}
				};
		compare.schedule();
	}

	/**
	 * Uses the target part's page when there is one, else the active page from the team UI plugin.
	 */
	protected IWorkbenchPage getTargetPage() {
		OS2200CorePlugin.logger.debug("");
		if (getTargetPart() == null) {

			return TeamUIPlugin.getActivePage();
		}
		return getTargetPart().getSite().getPage();
	}

	/**
	 * Looks up the active part only while none is cached; with no active page it falls back to the
	 * active part of the first workbench window.
	 */
	protected IWorkbenchPart getTargetPart() {
		OS2200CorePlugin.logger.debug("");
		if (targetPart == null) {
			IWorkbenchPage page = TeamUIPlugin.getActivePage();
			if (page != null) {
				targetPart = page.getActivePart();
			} else {
				IWorkbench workBench = PlatformUI.getWorkbench();
				targetPart = workBench.getWorkbenchWindows()[0]
						.getActivePage().getActivePart();
			}
		}
		return targetPart;
	}

	/**
	 * Tries the stored shell, then the target part's shell, the stored window's shell and the
	 * active workbench window's shell; returns null when there is no workbench or no active
	 * window.
	 */
	protected Shell getShell() {
		OS2200CorePlugin.logger.debug("");
		if (shell != null)
			return shell;

		if (targetPart != null)
			return targetPart.getSite().getShell();

		if (window != null)
			return window.getShell();

		IWorkbench workbench = TeamUIPlugin.getPlugin().getWorkbench();
		if (workbench == null)
			return null;
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		if (window == null)
			return null;
		return window.getShell();
	}
	
	/**
	 * A file reported as uninitialized is filled by copying from the CIFS path derived from it. A
	 * non-blank copy message is shown in an error dialog through syncExec, which waits for the
	 * dialog, and gives false. Any exception is logged and also gives false.
	 */
	private boolean checkFileIntegrity(String strFile) {
		OS2200CorePlugin.logger.debug("");

		try {
			if (TDECoreUtilities.isUnInitializedFile(strFile)) {
				OS2200CorePlugin.logger.info(strFile + Messages.getString("OS2200Compare.4")); //$NON-NLS-1$
	
				final String cifsPath = TDECoreUtilities.getCIFSPathFromFilePath(strFile);
				final String message = TDECoreUtilities.getInstance()
						.copyToLocal(new File(cifsPath), new File(strFile));
	
				if (message.trim().length() > 0) {
					PlatformUI.getWorkbench().getDisplay()
							.syncExec(new Runnable() {
								public void run() {
									MessageDialog
											.openError(
													PlatformUI
															.getWorkbench()
															.getDisplay()
															.getActiveShell(),
													Messages.getString("OS2200Compare.1"), //$NON-NLS-1$
													cifsPath + "\n" + message); //$NON-NLS-1$
								}
							});
					
					return false;
				}

				OS2200CorePlugin.logger.info(Messages.getString("OS2200Compare.5")); //$NON-NLS-1$
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			return false;
		}

		return true;
	}

}
