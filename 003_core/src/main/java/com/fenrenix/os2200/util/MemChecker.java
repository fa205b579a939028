package com.fenrenix.os2200.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Guards the editors against files too large for the memory left. The limits come from the
 * workbench preferences FREE_MEM_FACTOR (per cent of the heap that must stay free) and
 * FILE_SIZE_FACTOR (heap bytes needed per byte of file), set by Configure Editor Scalability.
 */
public class MemChecker {

	private static final String FREE_MEM_FACTOR = "FREE_MEM_FACTOR"; //$NON-NLS-1$
	private static final String FILE_SIZE_FACTOR = "FILE_SIZE_FACTOR"; //$NON-NLS-1$
	private static final long MB = 1024 * 1024;

	private static MemChecker instance;

	/** Warning windows this class opened and that are still open. */
	private final List<Shell> windows = new ArrayList<Shell>();

	private MemChecker() {
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		store.setDefault(FREE_MEM_FACTOR, 10);
		store.setDefault(FILE_SIZE_FACTOR, 6);
	}

	public static synchronized MemChecker getInstance() {
		if (instance == null)
			instance = new MemChecker();
		return instance;
	}

	private static long freeMemory() {
		Runtime rt = Runtime.getRuntime();
		return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
	}

	/**
	 * @param showMessage whether to tell the user when the file is too large
	 * @return whether opening the file would need more memory than is free
	 */
	public boolean isLargeFile(File file, boolean showMessage) {
		long need = file.length() * PlatformUI.getPreferenceStore().getInt(FILE_SIZE_FACTOR);
		boolean large = need > freeMemory();
		if (large && showMessage)
			warn(file.getName() + ": " + file.length() / MB + " MB is too large to open with the memory left (" //$NON-NLS-1$ //$NON-NLS-2$
					+ freeMemory() / MB + " MB)."); //$NON-NLS-1$
		return large;
	}

	/**
	 * @param showMessage whether to tell the user when memory is low
	 * @param collect whether to run the garbage collector before measuring
	 * @return whether more than FREE_MEM_FACTOR per cent of the heap is free
	 */
	public boolean hasEnoughMemory(boolean showMessage, boolean collect) {
		if (collect)
			System.gc();
		long limit = Runtime.getRuntime().maxMemory() / 100 * PlatformUI.getPreferenceStore().getInt(FREE_MEM_FACTOR);
		boolean enough = freeMemory() > limit;
		if (!enough && showMessage)
			warn("The editor is low on memory (" + freeMemory() / MB + " MB free)."); //$NON-NLS-1$ //$NON-NLS-2$
		return enough;
	}

	public boolean hasAtleast20MBFreeMemory() {
		return freeMemory() >= 20 * MB;
	}

	/** Opens the file in the program the desktop associates with it. */
	public void openInExternalEditor(File file) {
		if (!Program.launch(file.getAbsolutePath()))
			warn("No program could open " + file.getAbsolutePath()); //$NON-NLS-1$
	}

	/** Closes the warning windows still open. */
	public void closeAllWindows() {
		Display.getDefault().syncExec(() -> {
			for (Shell shell : windows)
				if (!shell.isDisposed())
					shell.close();
			windows.clear();
		});
	}

	private void warn(String text) {
		Display display = Display.getDefault();
		display.asyncExec(() -> {
			MessageDialog dialog = new MessageDialog(display.getActiveShell(), "Memory", null, text, //$NON-NLS-1$
					MessageDialog.WARNING, new String[] { "OK" }, 0) { //$NON-NLS-1$
				{
					setShellStyle(getShellStyle() & ~SWT.APPLICATION_MODAL | SWT.MODELESS);
				}
			};
			dialog.setBlockOnOpen(false);
			dialog.open();
			windows.add(dialog.getShell());
		});
		if (UtilLogger.getLogger() != null)
			UtilLogger.getLogger().warn(text);
	}
}
