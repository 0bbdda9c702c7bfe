/*
 * Task that MessageManager.postDialog posts to the main thread to show a message dialog that
 * cannot be cancelled.
 */
package com.pelvalia.data.message;

class ShowRunnable implements Runnable {

	final MessageManager manager;
	final Message message;
	final boolean showFlag;

	ShowRunnable(MessageManager manager, Message message, boolean finishOnClick) {
		this.manager = manager;
		this.message = message;
		this.showFlag = finishOnClick;
	}

	@Override
	public void run() {
		// The context is read when this runs, not when it was posted, so a detach in between makes
		// it null and showDialog returns without showing anything.
		manager.showDialog(manager.context, message, null, null, true, showFlag, false);
	}

}
