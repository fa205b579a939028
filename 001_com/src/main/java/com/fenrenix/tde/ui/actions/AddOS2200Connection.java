package com.fenrenix.tde.ui.actions;

import com.fenrenix.telnet.accounts.preferencepages.ClientConnectionUI;

/**
 * The host connection dialog in its add form, opened from the Host Manager. The Host Manager
 * shows the new connection when the dialog reports it.
 */
public class AddOS2200Connection extends ClientConnectionUI
{
	public AddOS2200Connection()
	{
		super(0);
	}

	public void clickDone()
	{
		shell.close();
		shell.dispose();
	}
}
