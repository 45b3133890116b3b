/*
 * Runnable for a new thread: it prepares a looper, creates the AuthHandler on it, and then loops
 * so that handler's messages run on this thread.
 */
package com.huawei.hwid.openapi.quicklogin.looper;

import android.os.Looper;

import com.huawei.hwid.openapi.quicklogin.LoginResultHolder;

class LooperThread implements Runnable {
	private LoginResultHolder session;

	public LooperThread(LoginResultHolder session) {
		this.session = session;
	}

	public void run() {
		Looper.prepare();
		new AuthHandler(session);
		Looper.loop();
	}
}
