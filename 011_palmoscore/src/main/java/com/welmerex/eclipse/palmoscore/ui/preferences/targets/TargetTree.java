/*
 * Groups environments into lists keyed by type string, with one list created up front for each
 * entry of ITargetEnvironment.TargetTypes. The keys are kept in a TreeMap, so getTargetElements
 * returns them in sorted order, including types that have no targets. The removal methods return
 * what should be selected next.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences.targets;

import com.welmerex.eclipse.palmoscore.targets.ITargetEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Class for maintaining a tree of target environments grouped by type
 */
public class TargetTree {
	
	private Map targetTree;

	public TargetTree() {
		String[] targetTypes = ITargetEnvironment.TargetTypes;		
		targetTree = new TreeMap();
		
		for (int i = 0; i < targetTypes.length; i++) {
			ArrayList targetList = new ArrayList();
			targetTree.put(targetTypes[i], targetList);
		}
	}
	
	public TargetTree(ITargetEnvironment[] targets) {
		this();
		for (int i = 0; i < targets.length; i++) {
			ITargetEnvironment target = targets[i];
			addTarget(target);
		}
	}
	
	public Object[] getTargetElements() {
		return targetTree.keySet().toArray();
	}

	public List getTargetList(String targetType) {
		return (List) targetTree.get(targetType);
	}
	
	public ITargetEnvironment getTarget(String targetType, int index) {
		return (ITargetEnvironment) getTargetList(targetType).get(index);
	}
	
	public void addTarget(ITargetEnvironment target) {
		List targetList = getTargetList(target.getType());
		// A target whose type has no list is skipped without error.
		if (targetList != null) {
			targetList.add(target);
		}
	}
	
	public void addTarget(int index, ITargetEnvironment target) {
		List targetList = getTargetList(target.getType());
		targetList.add(index, target);
	}
	
	public Object removeTarget(ITargetEnvironment target) {		
		List targetList = getTargetList(target.getType());		
		// If the target is absent, indexOf gives -1, nothing is removed and the type string is
		// returned.
		return removeTarget(targetList, target, targetList.indexOf(target));
	}
	
	public Object removeTarget(String targetType, int index) {
		List targetList = getTargetList(targetType);
		ITargetEnvironment target = (ITargetEnvironment) targetList.get(index);
		return removeTarget(targetList, target, index);
	}

	/**
	 * Example: removing b at index 1 from [a,b,c] returns a; removing a at 0 returns b; removing
	 * the last element returns the type key.
	 */
	private Object removeTarget(List targetList, ITargetEnvironment target, int index) {
		targetList.remove(target);
		if (index > 0) {
			return targetList.get(index - 1);
		} else if (index == 0 && targetList.size() > 0) {
			return targetList.get(0);
		} else {
			return target.getType();
		}
	}
}
