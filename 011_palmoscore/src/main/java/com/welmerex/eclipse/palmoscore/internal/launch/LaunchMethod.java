/*
 * Models how a program is started: a launch command code plus a bitmask choosing the launch call.
 * It turns that pair into menu text, a pod preferences string, or a two-number archive string that
 * the string constructor parses back. A code of -1 means do nothing. A code with an entry in the
 * static name table is well known, and every other code is custom.
 */
package com.welmerex.eclipse.palmoscore.internal.launch;

import com.welmerex.eclipse.palmoscore.Messages;

/*
 * This class represents one of the launch methods for a program
 */
public class LaunchMethod
{
	private static final char SPACE = ' ';
	private static final char OPENPAREN = '(';
	private static final char CLOSEPAREN = ')';
	private static final String EMPTY = "";
	private static final String SYSUIAPPSWITCH = "SysUIAppSwitch";
	private static final String SYSAPPLAUNCH = "SysAppLaunch";
	
	// This array should represent the launch method indicated by the cmdValue and
	// index
	public static final int DO_NOTHING_COMMAND = -1;
	public static final int CUSTOM_COMMAND = -2;
	public static final int INVALID_COMMAND = -3;
	public static final int SYSUIAPPSWITCHFLAG =  1;
	public static final int SYSAPPLAUNCHFLAG = 2;
	/**
	 * Index 0 holds " (SysUIAppSwitch)" and index 1 holds " (SysAppLaunch)". toMenuString picks
	 * one of them from cmdHow.
	 */
	private static String []  suffixArray =
	{
	    SPACE + (OPENPAREN + SYSUIAPPSWITCH + CLOSEPAREN),
	    SPACE + (OPENPAREN + SYSAPPLAUNCH + CLOSEPAREN)
	};
	/*
	 * Maps the cmdValues to the english command name.
	 */
	private static String [] nameMap;
	/**
	 * Holds the launch command code or one of the negative sentinels. It is public and can be
	 * changed directly.
	 */
	public int cmdValue;
	/**
	 * Holds the launch mechanism flags, where 1 is SysUIAppSwitch and 2 is SysAppLaunch. The
	 * no-argument constructor leaves it at 0.
	 */
	public int cmdHow;

	static
	{
		// Size 89 lets the highest code, 88, fit. Codes without an entry, such as 28 or 62, stay
		// null, so wellKnownName returns null for them and they count as custom.
		nameMap = new String [89];
		
		_add(0, "sysAppLaunchCmdNormalLaunch");
		_add(1, "sysAppLaunchCmdFind");
		_add(2, "sysAppLaunchCmdGoTo");
		_add(3, "sysAppLaunchCmdSyncNotify");
		_add(4, "sysAppLaunchCmdTimeChange");
		_add(5, "sysAppLaunchCmdSystemReset");
		_add(6, "sysAppLaunchCmdAlarmTriggered");
		_add(7, "sysAppLaunchCmdDisplayAlarm");
		_add(8, "sysAppLaunchCmdCountryChange");
		_add(9, "sysAppLaunchCmdSysRequestLocal");
		_add(10, "sysAppLaunchCmdSaveData");
		_add(11, "sysAppLaunchCmdInitDatabase");
		_add(12, "sysAppLaunchCmdSyncCallApplicationV10");
		_add(13, "sysAppLaunchCmdPanelCalledFromApp");
		_add(14, "sysAppLaunchCmdReturnFromPanel");
		_add(15, "sysAppLaunchCmdLookup");
		_add(16, "sysAppLaunchCmdSystemLock");
		_add(17, "sysAppLaunchCmdSysRequestRemote");
		_add(18, "sysAppLaunchCmdHandleSyncCallApp");
		_add(19, "sysAppLaunchCmdAddRecord");
		_add(20, "sysSvcLaunchCmdSetServiceID");
		_add(21, "sysSvcLaunchCmdGetServiceID");
		_add(22, "sysSvcLaunchCmdGetServiceList");
		_add(23, "sysSvcLaunchCmdGetServiceInfo");
		_add(24, "sysAppLaunchCmdFailedAppNotify");
		_add(25, "sysAppLaunchCmdEventHook");
		_add(26, "sysAppLaunchCmdExgReceiveData");
		_add(27, "sysAppLaunchCmdExgAskUser");
		_add(30, "sysDialLaunchCmdDial");
		_add(31, "sysDialLaunchCmdHangUp");
		_add(40, "sysSvcLaunchCmdGetQuickEditLabel");
		_add(50, "sysAppLaunchCmdURLParams");
		_add(51, "sysAppLaunchCmdNotify");
		_add(52, "sysAppLaunchCmdOpenDB");
		_add(53, "sysAppLaunchCmdAntennaUp");
		_add(54, "sysAppLaunchCmdGotoURL");
		_add(55, "sysAppLaunchCmdNppiNoUI");
		_add(56, "sysAppLaunchCmdNppiUI");
		_add(57, "sysAppLaunchCmdExgPreview");
		_add(58, "sysAppLaunchCmdCardLaunch");
		_add(59, "sysAppLaunchCmdExgGetData");
		_add(60, "sysAppLaunchCmdAttention");
		_add(61, "sysAppLaunchPnpsPreLaunch");
		_add(63, "sysAppLaunchCmdMultimediaEvent");
		_add(87, "sysAppLaunchCmdFepPanelAddWord");
		_add(88, "sysAppLaunchCmdLookupWord");
	}

	static void _add(int idx, String name)
	{
		nameMap[idx] = name;
	}
	
	/**
	 * Default LaunchMethod for a program. 
	 * Default values represent Do Nothing
	 *
	 */
	public LaunchMethod()
	{
		cmdValue = DO_NOTHING_COMMAND;
	}

	/**
	 * 
	 * @param cmdValue Launch command value
	 * @param how bitmask of available launch mechanisms. currently mask used is 0x1 and 0x2
	 */
	public LaunchMethod(int cmdValue, int how)
	{
		this.cmdValue = cmdValue;
		this.cmdHow = how;
	}

	/**
	 * Reads the form written by toArchiveString: "0 2" gives code 0 and how 2. Any other token
	 * count, including a double space, leaves INVALID_COMMAND with how 0. If only the second token
	 * is not a number, the first number is kept and how stays 0.
	 */
	public LaunchMethod(String methodString)
	{
		cmdValue = INVALID_COMMAND;
		cmdHow = 0;
		String[] components = methodString.split(" ");
		if(components.length == 2)
		{
			try
			{
				cmdValue = Integer.parseInt(components[0]);
				cmdHow = Integer.parseInt(components[1]);
			} catch(NumberFormatException e)
			{
				//do nothing
			}
		}
	}

	public String toMenuString()
	{
		if (isDoNothing())
			return getString("LaunchTab.Do_Nothing");
		else
		{
			int index;
			StringBuffer buffer;

			if (isWellKnown())
				buffer = new   StringBuffer(wellKnownName());
			else
				buffer = new StringBuffer( getString("LaunchTab.Custom"));

			// Flag 1 selects the SysUIAppSwitch suffix, and any other value, including 0 or 3,
			// selects SysAppLaunch. For example, code 0 with how 1 gives
			// "sysAppLaunchCmdNormalLaunch (SysUIAppSwitch)".
			switch (cmdHow)
			{
				case SYSUIAPPSWITCHFLAG:
					index = 0;
					break;
				case SYSAPPLAUNCHFLAG:
					index = 1;
					break;
				default:
					index = 1;
			}
			return buffer.append(suffixArray[index]).toString();
		}
	}

	/**
	 * Code 5 with how 2 gives "5 Sublaunch", and code 5 with how 1 gives "5". The do-nothing text
	 * here is a fixed string, not a localized message.
	 */
	public String toPodPrefString()
	{
		if (isDoNothing())
			return "Do Nothing";
		else
		{
			StringBuffer buffer = new StringBuffer("");
			buffer.append(cmdValue);
			if(cmdHow == SYSAPPLAUNCHFLAG)//how == sub launch
				buffer.append(" Sublaunch");
			return buffer.toString();
		}
	}
	

	/**
	 * The default instance writes "-1 0", which the string constructor reads back as do nothing.
	 */
	public String toArchiveString()
	{
		StringBuffer buffer = new StringBuffer( Integer.toString(cmdValue));
		buffer.append(' ').append(cmdHow);
		return buffer.toString();
	}

	public boolean isDoNothing()
	{
		return cmdValue == DO_NOTHING_COMMAND;
	}

	public boolean isWellKnown()
	{
		return !isDoNothing() && wellKnownName() != null;
	}

	public boolean isCustom()
	{
		return !isDoNothing() && wellKnownName() == null;
	}

	public String wellKnownName()
	{
		// The range check makes the negative sentinels and codes above 88 yield null instead of
		// indexing outside the table.
		if (cmdValue >= 0 && cmdValue < nameMap.length)
			return nameMap[cmdValue];
		else
			return null;
	}

	/**
	 * This takes a LaunchMethod parameter, so it overloads Object.equals rather than overriding
	 * it. Only calls whose argument is typed as LaunchMethod compare both fields.
	 */
	public boolean equals(LaunchMethod other)
	{
		if (cmdValue == other.cmdValue && cmdHow == other.cmdHow)
			return true;

		return false;
	}

	private String getString(String key)
	{
		return Messages.getString(key);
	}
}
