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
 * This is a contribution item class for Editor Context Menu.
 *  
 *Base Class: ContributionItem
 * 
 */
public class OS2200EditorMailContribution extends ContributionItem
{
	/**
	 * Set again on every fill call, so it refers only to the most recently created item.
	 */
	private MenuItem menuItem;
    private ImageDescriptor sendMailIcon;
    private Image sendMailImage;
    private static final String fileIconPath = "/icons/Send-Using-Email.png";//$NON-NLS-1$
    
	/**
	 * Loads the send-mail icon from this plug-in's bundle and creates the image once. Each menu
	 * item built by fill shares this image, so it must outlive them until dispose.
	 */
	public OS2200EditorMailContribution() 
	{
		 sendMailIcon = ImageDescriptor
	                .createFromURL(UiPlugin.getDefault().getBundle().getEntry(fileIconPath));
		 sendMailImage = sendMailIcon.createImage(); 
	}

	/**
	 * This function disposes the send mail image held by this contribution. This should be called 
	 * as part of clean-up.
	 */
    public void dispose()
    {
        // Fields are nulled after release, so a second dispose call finds null and does not
        // dispose the image twice.
        if(sendMailImage!=null)
        {
            sendMailImage.dispose();
            
        }
        sendMailImage = null;
        sendMailIcon = null;
        super.dispose();
    }
	
	
	/**
	 * This constructor creates no icon or image; dispose then has nothing to release.
	 */
	public OS2200EditorMailContribution(String id) 
	{
		super(id);
	}
	
	/**
	 * This shows, if Outlook is configured, the Send Via Email option in the Context Menu.
	 * 
	 * @param menu containing all context menu contribution
	 * @param index position where the contribution should be inserted.
	 */

	public void fill(Menu menu, int index) {
		// When Outlook is not configured this contributes nothing to the menu.
		if(SendMailBase.isOutlookConfigured())
		{
			menuItem = new MenuItem(menu, SWT.PUSH, index);
			menuItem.setText(Messages.getString("SendEmail.1")); //$NON-NLS-1$
			menuItem.setImage(sendMailImage);
			menuItem.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					SendMailBase.sendViaEmail();
				}
			});
		}

	}
	
	
	

}
