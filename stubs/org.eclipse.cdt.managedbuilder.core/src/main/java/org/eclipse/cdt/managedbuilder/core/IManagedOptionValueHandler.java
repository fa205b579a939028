/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

/** Told when an option's value is set (option attribute valueHandler). */
public interface IManagedOptionValueHandler {
	int EVENT_OPEN = 1;
	int EVENT_APPLY = 2;
	int EVENT_SETDEFAULT = 3;
	int EVENT_CLOSE = 4;
	int EVENT_LOAD = 5;

	boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event);

	boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument);

	boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue);
}
