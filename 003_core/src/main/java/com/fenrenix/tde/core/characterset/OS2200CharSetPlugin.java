package com.fenrenix.tde.core.characterset;

import org.apache.log4j.Logger;

/** The character-set part of the core: holds the logger the core plug-in hands to it. */
public class OS2200CharSetPlugin {

	public static final String PLUGIN_ID = "com.fenrenix.tde.core.characterset"; //$NON-NLS-1$

	public static Logger logger = Logger.getLogger("com.fenrenix.os2200"); //$NON-NLS-1$
}
