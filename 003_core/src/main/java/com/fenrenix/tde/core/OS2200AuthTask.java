package com.fenrenix.tde.core;

import java.util.concurrent.Callable;

/**
 * Runs a share connection command for OS2200AuthInterface; the command's exit status becomes the
 * bean's id and the interface's return value, its output the bean's message.
 */
public class OS2200AuthTask implements Callable<String> {

	private final OS2200AuthInterface auth;
	private final OS2200ConnectBean bean;

	public OS2200AuthTask(OS2200AuthInterface auth, OS2200ConnectBean bean) {
		this.auth = auth;
		this.bean = bean;
	}

	public String call() throws Exception {
		RuntimeExec exec = RuntimeExec.getRuntimeExecInst();
		long status = exec.executeCMD(bean.getConnectCmd());
		bean.setId(status);
		bean.setMessage(exec.getOut());
		auth.setReturnValue(status);
		return bean.getMessage();
	}
}
