package org.eclipse.ui.dialogs.patch;

import java.util.ArrayList;

/*
 * Class used to report messages to the appropriate place for display. This
 * class was created because we only want to report the message that accurately
 * represents the error that occurred. To do this each diagnostic gets its own
 * message index, and the most recently issued message is also kept as the
 * current diagnostic. The message passed to issueMessage should be the message
 * related to the error that occurred.
 */
public class ErrorMessages {
	private ArrayList<String> errorMsg = new ArrayList<String>();

	public static int CURRENTDIAGNOSTIC = 0;

	private IIssueMessage owner = null;

	/*
	 * constructor that takes the class that we will report messages back to.
	 */
	public ErrorMessages(IIssueMessage owner) {
		this.owner = owner;
		// Slot 0 is reserved for the most recently issued message, so handed-out indexes start at
		// 1.
		this.errorMsg.add("");
	}

	/*
	 * Method to add a new error message index and then returns that index. If
	 * this index is passed to issueMessage then the message will be reported at
	 * that time.
	 */
	public int addMsgIndex() {
		errorMsg.add("");
		// The first call returns 1, the second 2.
		return (errorMsg.size() - 1);
	}

	/*
	 * Issue message to the error message handler
	 */
	public void issueMessage(int index, String msg) {
		if (msg == null) {
			// Null becomes blank so getMsg can test length without failing.
			msg = "";
		}
		// A blank message clears slot 0, letting the lowest-indexed non-blank message be reported
		// instead.
		this.errorMsg.set(CURRENTDIAGNOSTIC, msg);
		this.errorMsg.set(index, msg);
		this.owner.issueMessage(this.getMsg());
	}

	/*
	 * This method returns the error message for the specified index
	 */
	public String getMsg(int index) {
		return (this.errorMsg.get(index));
	}

	/*
	 * This method returns the first non-blank message in index order. Index 0
	 * holds the most recently issued message.
	 */
	public String getMsg() {
		String msg = "";
		for (int x = 0; x < this.errorMsg.size(); x++) {
			msg = this.errorMsg.get(x);
			if (msg.length() > 0) {
				break;
			}
		}
		// Blank when every slot is blank.
		return (msg);
	}
}
