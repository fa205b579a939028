package org.eclipse.cdt.dsf.iss.ui.fch;

/** Virtual function Event mask constant definition */
public class FCHUserEvent {
	/* Virtual function Change Events*/
	
	public final static int COLLAPSE		= 0x00000040;	/* Collapse the parent node. */
	
	/**
	 * Each constant is a single distinct bit, so several events can be combined into one mask with
	 * OR.
	 */
	public final static int SHOWNEXT		= 0x00000080;	/* Show the next record. */
	public final static int SHOWPREV		= 0x00000100;	/* Show the previous record */
	
	
	public final static int SHOWFASTNEXT	= 0x00000200;	/* skip to next next record. */
	public final static int SHOWFASTPREV	= 0x00000400;	/* skip to pre pre record. */
	
	public final static int NO_CHANGE = 0x00000000; /* Initial Value */
}
