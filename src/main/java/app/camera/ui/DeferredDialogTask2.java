/*
 * Does the same work as DeferredDialogTask: it fetches the device list with argument 1007 into the
 * owner's pendingTask.
 */
package app.camera.ui;

class DeferredDialogTask2 implements Runnable {
	final RemoteDeviceFragment owner;

	DeferredDialogTask2(RemoteDeviceFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.pendingTask = this.owner.openApiController
				.fetchDeviceList(Integer.valueOf(1007));
	}
}
