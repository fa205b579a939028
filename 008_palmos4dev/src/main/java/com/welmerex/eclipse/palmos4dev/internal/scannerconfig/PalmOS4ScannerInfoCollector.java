/*
 * Reuses CDT's default GNU Windows scanner info collector, replacing only the provider command
 * with the m68k-palmos-gcc compiler.
 */
package com.welmerex.eclipse.palmos4dev.internal.scannerconfig;

import org.eclipse.cdt.managedbuilder.internal.scannerconfig.DefaultGnuWinScannerInfoCollector;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class PalmOS4ScannerInfoCollector extends DefaultGnuWinScannerInfoCollector
{

  public IPath getESIProviderCommand()
  {
    return new Path("m68k-palmos-gcc");
  }
}
