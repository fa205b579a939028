package com.fenrenix.tde.ui.dynamic;

import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.tde.ui.handler.SendMailBase;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * When an element is opened/selected in the editor area, this 
 * contribution implements the right-click context menu option of
 * "Send Via Email".
 * The right-click on the element implements this menu item displaying the same.
 *
 */
public class OS2200EditorMailContribution extends  ContributionItem{

	private MenuItem menuItem;
	private ImageDescriptor sendMailIcon;
	private  Image sendMailImage;
	private static final String fileIconPath = "/icons/Send-Using-Email.png"; //$NON-NLS-1$
	
	/**
	 * Constructor
	 */
	public OS2200EditorMailContribution()
	{
		// The icon is loaded only by this constructor. The image belongs to this instance and is
		// freed in dispose().
		sendMailIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault()
                .getBundle().getEntry(fileIconPath));
		
		sendMailImage = sendMailIcon.createImage();
	}
	
	@Override
	public void dispose()
	{
		// The null check covers instances built with the id constructor, which never create an
		// image.
		if (sendMailImage != null) {
			sendMailImage.dispose();
		}
		sendMailImage = null;
		sendMailIcon = null;
		super.dispose();
	}
	
	/**
	 * Parametric constructor
	 * @param id the id
	 */
	public OS2200EditorMailContribution(String id) {
		// No icon is loaded here, so menu items from this instance have no image.
		super(id);
	}
	
	/**
	 * This method do the dynamic context menu addition
	 */
	@Override
	public void fill(Menu menu, int index)
	{
			// The item is added only when mail is configured; otherwise the menu gets nothing from
			// this contribution.
			if (SendMailBase.isOutlookConfigured()) {
	
				// Inserted at the position the menu manager passes in. menuItem is replaced on
				// each fill.
				menuItem = new MenuItem(menu, SWT.PUSH, index);
									
				menuItem.setText(Messages.getString("SendEmail.1")); //$NON-NLS-1$
				menuItem.setImage(sendMailImage);
	
				menuItem.addSelectionListener(new SelectionAdapter() {
	
					public void widgetSelected(SelectionEvent e) {
						SendMailBase.sendViaEmail();
					}
	
				});
				
			}
	}
}
