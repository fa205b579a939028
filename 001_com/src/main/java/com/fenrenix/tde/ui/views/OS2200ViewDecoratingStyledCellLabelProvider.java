/*
 * Supplies upper-cased labels and hover tooltips for the OS 2200 view's tree, whose elements are
 * projects, folders, files and OS2200WorkFile nodes. getStyledText and getToolTipText each branch
 * on the element's type, and anything unmatched falls back to the superclass or gets no tooltip.
 * Tooltips for OS 2200 projects combine stored project properties with the host account found by
 * the project's host ID. Work-file tooltips are built from the segments of the work file's path.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class OS2200ViewDecoratingStyledCellLabelProvider extends
DecoratingStyledCellLabelProvider 
{
 
	public OS2200ViewDecoratingStyledCellLabelProvider(
			DelegatingStyledCellLabelProvider.IStyledLabelProvider labelProvider, ILabelDecorator decorator,
			IDecorationContext decorationContext) 
	{
		super(labelProvider, decorator, decorationContext);
		
	}
	
	
	@Override
	public String getToolTipText(Object element) 
	{
		
		String tmp = null;
		if (element instanceof IFile )
		{
			try
			{	
				/*	Checks with the local resource rather than with the project attributes	*/
				if (((IFile) element).getProject().hasNature("com.fenrenix.tde.core.OS2200"))
				{
					// Files in OS 2200 projects show their cache location converted to OS 2200
					// file format rather than the plain file name.
					tmp = TDECoreUtilities.getOS2200FormatfromCachePath(((IFile) element).getRawLocation());
				}
				else
				{
					tmp = ((IFile) element).getName();
				}
			}
			catch (CoreException e) 
			{
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
				// Returns tmp without the upper-casing applied at the end.
				return tmp;
				
			}
			
		}
		
		else if (element instanceof OS2200WorkFile)
		{
			OS2200WorkFile wfile = (OS2200WorkFile) element;
			IPath path = new Path(wfile.getWorkfilePath());
			wfile = null;
			// Example: a path "HOST/QUAL" gives "QUAL ON HOST", and "HOST/X/QUAL/FILE" gives
			// "QUAL*FILE ON HOST" (segment 1 is not used). Any other segment count leaves tmp
			// null, so no tooltip is shown.
			if (path.segmentCount() == 2)
			{
				tmp = path.segment(1) + " ON " + path.segment(0);
			}
			else if (path.segmentCount() == 4)
			{
				tmp = path.segment(2) + "*" +  path.segment(3) + " ON " + path.segment(0);
			}
		}

		else if (element instanceof IProject)
		{
			try
			{
				// isOpen is tested first because hasNature throws CoreException for a closed
				// project.
				if (((IProject) element).isOpen() && 
				((IProject) element).hasNature("com.fenrenix.tde.core.OS2200"))
				{
					Properties props = OS2200ProjectUpdate.getProperties((IProject)element);
					String wkFile = props.getProperty("workFile");

					LoginAccount la = LoginAccount.getLoginAccount(props.getProperty("hostID"));
					// With no login account for the stored host ID, the plain project name is
					// returned early and is not upper-cased.
					if (la == null)
					{
						return ((IProject) element).getName();
					}
					// Example: project "p", work file "wf" and CIFS host "h1" give "(p)  wf ON
					// h1", which is upper-cased below.
					tmp = "(" + ((IProject) element).getName() + ")" + "  " + 
					wkFile + " ON " + la.getHostAccount().getCifsHostId();
				}
				else
				{
					tmp = ((IProject) element).getName();
					
				}
			} catch (CoreException e) 
			{
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
				return tmp;
			}
		}		

		else if (element instanceof IFolder)
		{
			tmp = ((IFolder)element).getName();
		}
		//-- No tooltip for elements without a text
		tmp = tmp == null ? null : tmp.toUpperCase();
		return tmp;
	}
	
	
	/**
	 * The four known element types get their name upper-cased with no styling applied, and every
	 * other type goes to the decorating superclass.
	 */
	@Override
	protected StyledString getStyledText(Object element) 
	{
		
		if (element instanceof IProject)
		{
			IProject proj = (IProject)element;
			StyledString styledString = 
					new StyledString(proj.getName().toUpperCase());
			return styledString;
		}
		else if (element instanceof OS2200WorkFile)	
		{
			OS2200WorkFile file = (OS2200WorkFile)element;		
			StyledString styledString = 
					new StyledString(file.getName().toUpperCase());
			return styledString;
		}
		else if(element instanceof IFile)
		{
			IFile f=(IFile)element;
			StyledString styledString =	new StyledString(f.getName().toUpperCase());
			return styledString;
		}
		else if(element instanceof IFolder){
			IFolder folder=(IFolder) element;
			StyledString styledString =	new StyledString(folder.getName().toUpperCase());
			return styledString;
		}
		return super.getStyledText(element);
	}



	/**
	 * Adds nothing and delegates straight to the superclass.
	 */
	@Override
	public Image getToolTipImage(Object object) 
	{
		
		return super.getToolTipImage(object);
	}
}
