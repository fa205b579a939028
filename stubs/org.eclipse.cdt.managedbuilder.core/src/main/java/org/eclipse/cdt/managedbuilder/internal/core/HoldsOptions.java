/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.runtime.IConfigurationElement;

/** A tool chain or tool: its own options override the super-class options they extend. */
public abstract class HoldsOptions extends BuildObject implements IHoldsOptions {
	protected final List<Option> options = new ArrayList<>();

	protected HoldsOptions(IConfigurationElement element) {
		super(element);
		for (IConfigurationElement child : element.getChildren("option"))
			options.add(Definitions.add(new Option(this, child)));
	}

	/** A project's copy of superClass, with a copy of each of its options. */
	protected HoldsOptions(HoldsOptions superClass, String id) {
		super(superClass, id);
		for (IOption option : superClass.getOptions())
			options.add(new Option(this, (Option) option, option.getId() + "." + ManagedBuildManager.getRandomNumber()));
	}

	/** A holder with no super-class nor options of its own yet. */
	protected HoldsOptions(String id) {
		super((BuildObject) null, id);
	}

	/** A reference to superClass under its id (a target's tool in a configuration): options are its own once set. */
	protected HoldsOptions(HoldsOptions superClass) {
		super(superClass, superClass.getId());
	}

	/** The id of this holder's own option made for option. */
	protected String ownOptionId(IOption option) {
		return option.getId() + "." + ManagedBuildManager.getRandomNumber();
	}

	public IOption[] getOptions() {
		List<IOption> all = new ArrayList<>();
		if (superClass != null)
			for (IOption option : ((HoldsOptions) superClass).getOptions())
				all.add(option);
		for (Option own : options) {
			int i = 0;
			while (i < all.size() && !own.isKindOf(all.get(i).getId()))
				i++;
			if (i < all.size())
				all.set(i, own);
			else
				all.add(own);
		}
		return all.toArray(new IOption[0]);
	}

	public IOption getOptionById(String optionId) {
		for (IOption option : getOptions())
			if (option.getId().equals(optionId))
				return option;
		return null;
	}

	public IOption getOptionBySuperClassId(String optionId) {
		for (IOption option : getOptions())
			if (((Option) option).isKindOf(optionId))
				return option;
		return null;
	}

	/** This holder's own option for option: option itself, or a new one extending it. */
	Option ownOption(IOption option) {
		for (Option own : options)
			if (own == option)
				return own;
		Option own = new Option(this, (Option) option, ownOptionId(option));
		options.add(own);
		return own;
	}
}
