/*
 * Narrows the CDT platform page to the build targets that suit the project type chosen elsewhere
 * in the wizard. The constructor caches every defined target that is not a test target. Each call
 * to getTargets reads PROJECT_TYPE from the data provider, asks the target provider for that
 * type's target IDs, and maps those IDs onto the cached targets.
 */
package com.welmerex.eclipse.palmoscore.ui.wizards;

import com.welmerex.eclipse.palmoscore.projects.IProjectDataProvider;
import com.welmerex.eclipse.palmoscore.projects.IProjectTargetProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.ITarget;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.ui.wizards.CProjectPlatformPage;
import org.eclipse.cdt.managedbuilder.ui.wizards.NewManagedProjectWizard;

public class ProjectPlatformPageProxy extends CProjectPlatformPage {

	private IProjectDataProvider projectSelectionProvider;
	private IProjectTargetProvider targetProvider;
	private ArrayList targets;
	
	public ProjectPlatformPageProxy(String name, IProjectDataProvider dataProvider, IProjectTargetProvider targetProvider, NewManagedProjectWizard wiz){
		super(name,wiz);
		// Runs before the provider fields are set because the cached list is needed just below to
		// choose the initial selection; with no non-test targets defined, get(0) throws.
		populateTargets();
		this.projectSelectionProvider = dataProvider;
		this.targetProvider = targetProvider;
		this.selectedTarget = (ITarget)targets.get(0);
	}
	
	public ITarget[] getTargets() {
		Map projectOptions = projectSelectionProvider.getProjectDataValues();
		String[] targetIDs;
		// "slib", "lib" and "pdb" pick their own ID lists; any other value falls through to the
		// application targets.
		String type = (String)projectOptions.get("PROJECT_TYPE");
		if(type.equals("slib"))
			targetIDs = targetProvider.getSharedLibraryTargets();
		else if(type.equals("lib"))
			targetIDs = targetProvider.getStaticLibraryTargets();
		else if(type.equals("pdb"))
			targetIDs = targetProvider.getDatabaseTargets();
		else
			targetIDs = targetProvider.getApplicationTargets();
		
		// Results keep the order of the ID list; for each ID only the first cached target with
		// that ID is taken.
		ITarget[] targs = new ITarget[targetIDs.length];
		int index = 0;
		for(int i = 0; i < targetIDs.length; i++){
			for(Iterator it = targets.iterator();it.hasNext();){
				ITarget t = (ITarget)it.next();
				if(t.getId().equals(targetIDs[i])){
					targs[index++] = t;
					break;
				}
			}
		}
		// IDs with no cached target leave empty slots at the end, so the array is cut to the
		// matches: three IDs with two matches give a length-two array.
		if(index < targs.length){
			ITarget[] found = new ITarget[index];
			System.arraycopy(targs, 0, found, 0, index);
			targs = found;
		}
		return targs;
	}

	private void populateTargets() {
		ITarget[] allTargets = ManagedBuildManager.getDefinedTargets(null);
		targets = new ArrayList();
		for(int i = 0; i < allTargets.length; i++){
			ITarget t = allTargets[i];
			if(t.isTestTarget())
				continue;
			targets.add(t);
		}
		targets.trimToSize();
	}
	
	public ITarget getSelectedTarget(){
		return selectedTarget;
	}

}
