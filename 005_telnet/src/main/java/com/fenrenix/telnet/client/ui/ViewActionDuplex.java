package com.fenrenix.telnet.client.ui;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * View action that toggles the telnet view between buffered and duplex mode
 * and keeps the action's caption and icon in step with the current mode.
 */

public class ViewActionDuplex implements IViewActionDelegate {

	/**
	 * Records which mode was last drawn, so setCaptions can skip updates that would change
	 * nothing.
	 */
	private enum STATE {
		BUFFERED, NONBUFFERED
	}

	private TelnetView myview = null;
	private ImageDescriptor duplexImageDescriptor = ClientPlugin
			.imageDescriptorFromPlugin("com.fenrenix.telnet.client",
					"icons/duplex.gif");
	private ImageDescriptor bufferedImageDescriptor = ClientPlugin
			.imageDescriptorFromPlugin("com.fenrenix.telnet.client",
					"icons/buffered.gif");
	private IAction action = null;
	private STATE previousState = null;
	
	
	/**
	 *  Initializes this action delegate with the view it will work with.  <p> 
	 * This method is called directly after instantiating the delegate. 
	 * The delegate should hang onto the view in order to access the selection or 
	 * to access the view's site.  </p> 
	 *
	 * @param view the view which this action delegate works with
	 */
	public void init(IViewPart view) {
		OS2200CorePlugin.logger.debug("");
		// The view must be a TelnetView, or this cast throws ClassCastException.
		myview = (TelnetView) view;

	}

	/**
	 * The action has been activated. 
	 * Toggles buffered mode on the view and updates the captions.
	 * @param action the action proxy that handles the presentation portion of the action
	 */	
	public void run(IAction action) {
		OS2200CorePlugin.logger.debug("");
		try {
			// The toggle comes before setCaptions so the captions describe the new mode. If either
			// throws, the exception is only logged and the captions may no longer match the mode.
			myview.toggleBuffered();
			setCaptions(action);
		} catch (Exception e) {
			OS2200CorePlugin.logger.warn(e);
		}
	}

	private void setCaptions(IAction action) {
		// First determine the current state of buffered
		STATE thisState = myview.getBuffered() ? STATE.BUFFERED
				: STATE.NONBUFFERED;

		// if the action and previous state have been set and
		// not changed then there's nothing to do
		if (action != null && this.action == action) {
			// This skips the redraw only when both the action and the mode match the last call.
			// previousState starts null, so the first call always draws.
			if (previousState != null && previousState == thisState) {
				return;
			}
		}
	 
		// Either the state is not the same as last time (which
		// may be the first time) or the action is different from
		// the one we got before (again, possibly the first time here)
		this.action = action;

		// The action shows the mode a click switches to, while the view image shows the current
		// mode. When buffered, the action gets the duplex icon and the view gets the buffered one,
		// and the reverse otherwise.
		if (myview.getBuffered()) {
			// Currently, buffered
			action.setToolTipText(Messages.getString("ViewActionDuplex.1")); //$NON-NLS-1$
			action.setText(Messages.getString("ViewActionDuplex.1")); //$NON-NLS-1$
			action.setImageDescriptor(duplexImageDescriptor);
			Image image = bufferedImageDescriptor.createImage();
			myview.setImage(image);
			previousState = STATE.BUFFERED;
		} else {
			// Currently, not buffered
			action.setToolTipText(Messages.getString("ViewActionDuplex.2")); //$NON-NLS-1$
			action.setText(Messages.getString("ViewActionDuplex.2")); //$NON-NLS-1$
			action.setImageDescriptor(bufferedImageDescriptor);
			Image image = duplexImageDescriptor.createImage();
			myview.setImage(image);
			previousState = STATE.NONBUFFERED;
		}
	}

	/**
	 * Notifies this action delegate that the selection has changed.
	 * <p>
	 * The action delegate can use the selection to decide whether the action 
	 * is applicable; however the decision whether the action is applicable 
	 * should not be based on the selection state alone.
	 * Updating the enablement state based on a selection change is not necessary 
	 * since <code>IAction.selectionChanged</code> is sent automatically before 
	 * this method is called. However the action delegate may update its internal 
	 * state to reflect the new selected element.
	 * </p>
	 * 
	 * @param action the action proxy that handles presentation portion of the action
	 * @param selection the current selection, or <code>null</code> if there is no selection.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		setCaptions(action);
	}
}
