/*
 * At workbench startup, checks whether a udev rules file exists at a fixed system path and, if it
 * is missing, asks the user on the UI thread whether to install it. Installing finds the rules
 * file shipped under the plugin's OS-specific directory, resolves it to a local canonical path and
 * copies it into place by running cp through a graphical sudo helper. Problems finding the helper
 * or the bundled file are shown in an error dialog. The startup check is skipped when the testMode
 * system property is true.
 */
package com.calrotec.avr.utilities;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.osgi.framework.Bundle;

/**
 * Asks the user if they want to install udev rules when the plugin is launched and the rules are missing
 */
public class InstallDriversDialog implements IStartup {
  private static final String UTILITIES_PLUGIN_ID = "com.calrotec.avr.utilities"; //$NON-NLS-1$
  private static final String RULES_PATH = "/etc/udev/rules.d/99-avrtools.rules"; //$NON-NLS-1$
  private static final String TEST_MODE = "testMode"; //$NON-NLS-1$
  

  /** 
  * Pops up a message asking the user whether they want to install udev rules
  * {@inheritDoc}
  * @see org.eclipse.ui.IStartup#earlyStartup()
  */
  public void earlyStartup() {
    // Only a case-insensitive "true" skips the check; any other value or no value lets it run.
    if (System.getProperty(TEST_MODE) != null && Boolean.parseBoolean(System.getProperty(TEST_MODE)))
      return;
    Display display = Display.getDefault();
    if (!isInstalled()) {
      // The question dialog must open on the UI thread, so it is queued with asyncExec instead of
      // being shown from the startup call.
      display.asyncExec(new Runnable() {
        public void run() {
          Shell shell = Display.getDefault().getActiveShell();
          if (MessageDialog.openQuestion(shell, Messages.InstallDriversDialog_Title, 
              Messages.InstallDriversDialog_Message)) {
              install();
          }
        }
      });
    }
  }
  
  private boolean isInstalled() {
    File file = new File(RULES_PATH);
    return file.exists();
  }

  public static String getRulesPath() {
    Bundle bundle = Platform.getBundle(UTILITIES_PLUGIN_ID);
    if (bundle != null) {
      Bundle[] fragments = Platform.getFragments(bundle);
      if (fragments != null) {
        // The $os$ segment makes FileLocator look under the directory for the running operating
        // system.
        URL url = FileLocator.find(bundle, new Path("$os$"+RULES_PATH), null); //$NON-NLS-1$
        if (url != null) {
          try {
            // Resolving turns the bundle URL into a local file URL, so getFile gives a filesystem
            // path.
            url = FileLocator.resolve(url);
            String path = url.getFile();
            File file = new File(path);
            if (!file.exists())
              return ""; //$NON-NLS-1$
            
            StringBuilder sb = new StringBuilder();
            sb.append(file.getCanonicalPath());
            return sb.toString();
          } catch (IOException e) {
            e.printStackTrace();
            return ""; //$NON-NLS-1$
          }
        }
      }
    }
    return ""; //$NON-NLS-1$
  }
  
  public static void install() {
    try {
      // gksudo is tried first and kdesu is the fallback; with neither present, the error dialog is
      // shown.
      File sudo = new File("/usr/bin/gksudo"); //$NON-NLS-1$
      if (!sudo.exists()) {
        sudo = new File("/usr/bin/kdesu"); //$NON-NLS-1$
        if (!sudo.exists()) {
          throw new RuntimeException("Cannot find /usr/bin/gksudo or /usr/bin/kdesu"); //$NON-NLS-1$
        }
      }
      String rules = getRulesPath();
      // An empty string is what getRulesPath returns when it cannot locate the bundled file.
      if (rules.length() == 0) {
        throw new RuntimeException("Cannot find the udev rules file in the plugin"); //$NON-NLS-1$
      }
      String[] cmd = new String[] { sudo.getAbsolutePath(), "cp", rules, RULES_PATH }; //$NON-NLS-1$
      // exec returns once the process starts, without waiting for the copy to finish.
      Runtime.getRuntime().exec(cmd);
    } catch (final Exception e) {
      // install is called from the prompt's runnable on the UI thread, so the current display is
      // available for posting the error.
      Display.getCurrent().asyncExec(new Runnable() {
        public void run() {
            MessageDialog.openError(Display.getCurrent().getActiveShell(),
                "Could not install udev rules", e.getMessage()); //$NON-NLS-1$
        }
      });
    }
  }
}
