package com.fenrenix.os2200.util;

import org.eclipse.core.runtime.QualifiedName;

/** Names of the persistent properties that the OS 2200 plug-ins keep on workspace resources. */
public class OS2200ArchitectureConstant {

	private static final String QUALIFIER = "com.fenrenix.os2200"; //$NON-NLS-1$

	/** Character set a linked file was converted with. */
	public static final QualifiedName TRANS_WRITTEN = new QualifiedName(QUALIFIER, "transWritten"); //$NON-NLS-1$
	/** Location of the unconverted (raw) file a link stands for. */
	public static final QualifiedName ORIGINAL_RAW = new QualifiedName(QUALIFIER, "originalRaw"); //$NON-NLS-1$
	/** Workspace path of the original link. */
	public static final QualifiedName ORIGINAL_LINK = new QualifiedName(QUALIFIER, "originalLink"); //$NON-NLS-1$
	/** Character set of a linked file. */
	public static final QualifiedName CHAR_SET = new QualifiedName(QUALIFIER, "charSet"); //$NON-NLS-1$
	/** "True" when the cached copy is in step with the host, "False" when not. */
	public static final QualifiedName SYNC_FILE = new QualifiedName(QUALIFIER, "syncFile"); //$NON-NLS-1$
	/** "True" while a cached element is an empty placeholder not yet downloaded. */
	public static final QualifiedName ZEROKB_FILE = new QualifiedName(QUALIFIER, "zeroKBFile"); //$NON-NLS-1$
	/** "True" while a project's host share is connected. */
	public static final QualifiedName IS_CONNECTED = new QualifiedName(QUALIFIER, "isConnected"); //$NON-NLS-1$
	/** Marks a resource that stands for a host directory. */
	public static final QualifiedName IS_DIRECTORY = new QualifiedName(QUALIFIER, "isDirectory"); //$NON-NLS-1$
	/** The compare tool chosen for a resource. */
	public static final QualifiedName COMP_TOOL = new QualifiedName(QUALIFIER, "compTool"); //$NON-NLS-1$
}
