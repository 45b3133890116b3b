/*
 * Handler tied to an AuthFlow that closes the flow's progress dialog on message 2; every other
 * code is ignored.
 */
package com.huawei.hwid.openapi.quicklogin.adplayer;

import android.os.Handler;
import android.os.Message;

class FlowHandler extends Handler {
	final AuthFlow owner;

	FlowHandler(AuthFlow owner) {
		this.owner = owner;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 2:
			this.owner.dismissDialog();
		}
	}
}
