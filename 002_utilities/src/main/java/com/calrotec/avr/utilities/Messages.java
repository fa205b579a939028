/*
 * Holds the texts of the driver installation dialog: when the class loads, NLS fills each public
 * static String from the bundle key of the same name.
 */
package com.calrotec.avr.utilities;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  private static final String BUNDLE_NAME = "com.calrotec.avr.utilities.messages"; //$NON-NLS-1$
  public static String InstallDriversDialog_Title;
  public static String InstallDriversDialog_Message;
  static {
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {
  }
}
