package com.welmerex.eclipse.palmos5dev.internal.scannerconfig;

import com.welmerex.eclipse.palmos4dev.internal.scannerconfig.PalmOS4ScannerInfoCollector;

/**
 * This class specifies scanner and builder information that pertains to PalmSimulator project targets.
 */
public class SimulatorTargetScannerInfoCollector extends PalmOS4ScannerInfoCollector {
}
