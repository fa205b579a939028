/*
 * Holds the process-wide macro table: an enum of 25 assignable shortcut keys, each with a display
 * label, and one shared HashMap from key to command string. Callers reach it through getInstance.
 * Add and update both just put, so either one replaces an existing command. The unused keys are
 * the full enum list minus the map's key set.
 */
package com.fenrenix.telnet.client.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public class TelnetMacroMap {

	/**
	 * toString returns the display label (such as "Ctrl + /") shown in the UI, while name() gives
	 * the constant name used as the stored identifier.
	 */
	public enum MacroKey {

		F2("F2"), F3("F3"), F4("F4"), F8("F8"), F9("F9"), F10("F10"), 
		Ctrl_F3("Ctrl + F3"), Ctrl_d("Ctrl + d"), Ctrl_g("Ctrl + g"), Ctrl_j("Ctrl + j"), Ctrl_k("Ctrl + k"), 
		Ctrl_l("Ctrl + l"), Ctrl_o("Ctrl + o"), Ctrl_p("Ctrl + p"), Ctrl_r("Ctrl + r"), Ctrl_t("Ctrl + t"), Ctrl_y(
				"Ctrl + y"), Ctrl_z("Ctrl + z"), Ctrl_0("Ctrl + 0"), Ctrl_1("Ctrl + 1"), Ctrl_2("Ctrl + 2"), Ctrl_7(
				"Ctrl + 7"), Ctrl_8("Ctrl + 8"), Ctrl_9("Ctrl + 9"), Ctrl_FRWSLASH("Ctrl + /");

		private final String name;

		private MacroKey(String s) {
			name = s;
		}

		@Override
		public String toString() {
			return this.name;
		}

	}

	public HashMap<MacroKey, String> ConfiguredMacro = new HashMap<MacroKey, String>();

	public static ArrayList<String> shortcutKeys = new ArrayList<String>();

	private static TelnetMacroMap macroMap = null;

	/**
	 * Creates the single instance on first call and returns that same object afterwards.
	 */
	public static TelnetMacroMap getInstance() {
		if (macroMap == null) {
			macroMap = new TelnetMacroMap();
		}

		return macroMap;
	}

	public HashMap<MacroKey, String> getConfiguredMacro() {
		return ConfiguredMacro;
	}

	/**
	 * Works on a fresh list from getMacroList, so removeAll never touches the enum values. The
	 * result keeps enum declaration order and is empty once all keys are assigned.
	 */
	public ArrayList<MacroKey> unusedShortcutKeys() {

		Set<MacroKey> used = ConfiguredMacro.keySet();
		ArrayList<MacroKey> keys = getMacroList();

		keys.removeAll(used);
		return keys;
	}
	
	/**
	 * Returns a copy of the key set, so callers can change the list without altering the map; the
	 * order follows HashMap iteration.
	 */
	public ArrayList<MacroKey> usedShortcutKeys() {

		Set<MacroKey> used = ConfiguredMacro.keySet();
		ArrayList<MacroKey> usedShortcutKeys = new ArrayList<MacroKey>();
		usedShortcutKeys.addAll(used);
		return usedShortcutKeys;
	}


	public void addToConfiguredMacro(MacroKey key, String value) {
		ConfiguredMacro.put(key, value);
	}

	public void updateConfiguredMacro(MacroKey key, String value) {
		ConfiguredMacro.put(key, value);
	}

	public void removeFromConfiguredMacro(MacroKey key) {
		ConfiguredMacro.remove(key);
	}

	/**
	 * Wraps Arrays.asList in a new ArrayList because the fixed-size list does not support
	 * removeAll.
	 */
	ArrayList<MacroKey> getMacroList() {

		return new ArrayList<TelnetMacroMap.MacroKey>(Arrays.asList(MacroKey.values()));
	}
}
