/*
 * Runnable that calls fetchDeviceList on the owner's openApiController with the argument 1007 and
 * stores the result in pendingTask.
 */
package app.camera.ui;

class DeferredDialogTask implements Runnable {
	final RemoteDeviceFragment owner;

	DeferredDialogTask(RemoteDeviceFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.pendingTask = this.owner.openApiController
				.fetchDeviceList(Integer.valueOf(1007));
	}
}
