/*
 * Runs the status stream read on its own thread. If the read throws, the listener gets a null
 * status and the read is retried every 3 seconds, until one attempt returns or the controller's
 * retryCount reaches 10. retryCount is not reset here, so successive threads share that limit.
 */
package app.obtevel.control;

class ConnectRetryThread extends Thread {
	final ObteVelStatusController controller;

	ConnectRetryThread(ObteVelStatusController controller) {
		this.controller = controller;
	}

	public void run() {
		try {
			controller.readStatusStream();
		} catch (Exception e) {
			controller.listener.onStatus(null);

			e.printStackTrace();
			controller.logError("connect", e);
			controller.retryCount++;
			while (controller.retryCount < 10) {
				try {
					Thread.sleep(3000);
					controller.readStatusStream();
					break;
				} catch (Exception e1) {
					controller.listener.onStatus(null);

					e1.printStackTrace();
					controller.logError("connect_retry", e1);
					controller.retryCount++;
				}
			}
		}
	}
}
