/*
 * Base JFace dialog that keeps an optional CPU model and gives subclasses helpers to test that
 * model and to read and write the Activator plug-in's preference store.
 */
package org.eclipse.cdt.debug.mi.ui.hjyadd;

import com.ccore.cdt.core.data.CCoreCPUModel;

import org.eclipse.cdt.internal.build.crossgcc.Activator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

public class CCoreDialog extends Dialog{
	
	/**
	 * Stays null when the one-argument constructor is used, so each isC check then returns false.
	 */
	private CCoreCPUModel currentCPUModel;
	/**
	 * Default labels, protected so subclasses can replace them.
	 */
	protected String readText="Read";
	protected String writeText="Write";
	
	public CCoreDialog(Shell parentShell,CCoreCPUModel currentCPUModel){
		super(parentShell);
		this.currentCPUModel=currentCPUModel;
	}
	
	public CCoreDialog(Shell parentShell){
		super(parentShell);
		
	}
	
	public CCoreCPUModel getCurrentCPUModel(){
		return currentCPUModel;
	}
	
	public boolean isC9K(){
		if(getCurrentCPUModel()==CCoreCPUModel.C9000)
			return true;
		else
			return false;
	}
	public boolean isC8K(){
		if(getCurrentCPUModel()==CCoreCPUModel.C8000)
			return true;
		else
			return false;
	}
	public boolean isC0(){
		if(getCurrentCPUModel()==CCoreCPUModel.C0)
			return true;
		else
			return false;
	}
	/**
	 * Each getter looks up Activator.getDefault() on every call, so the plug-in must be started; a
	 * key with no stored value gives the store's default, which is an empty string, 0 or false
	 * unless a default was set.
	 */
	protected String getPrefsValue(String key){
		return Activator.getDefault().getPreferenceStore().getString(key);
	}
	protected int getPrefsIntValue(String key){
		return Activator.getDefault().getPreferenceStore().getInt(key);
	}
	protected boolean getPrefsBooleanValue(String key){
		return Activator.getDefault().getPreferenceStore().getBoolean(key);
	}
	/**
	 * Writes go to the same store the getters read, so a value set here is seen by later getPrefs
	 * calls; the overload is chosen by the value's type.
	 */
	protected void setPrefsValue(String key, String value){
		Activator.getDefault().getPreferenceStore().setValue(key, value);
	}
	protected void setPrefsValue(String key, int value){
		Activator.getDefault().getPreferenceStore().setValue(key, value);
	}
	protected void setPrefsValue(String key, boolean value){
		Activator.getDefault().getPreferenceStore().setValue(key, value);
	}
}
