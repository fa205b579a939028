package org.eclipse.ui.dialogs.patch;

/**
 * Interface that allows a message to be issued from an object.
 * 
 *
 */
public interface IIssueMessage {

	/**
	 * Report a message back to whatever class implements this interface.
	 * @param msg - the message to report.
	 */
	public void issueMessage(String msg);
	
}
