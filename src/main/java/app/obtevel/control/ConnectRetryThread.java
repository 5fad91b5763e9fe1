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
			if (controller.retryCount < 10) {
				try {
					controller.readStatusStream();
					Thread.sleep(3000);
				} catch (Exception e1) {
					controller.listener.onStatus(null);

					e.printStackTrace();
					controller.logError("connect_retry", e);
					controller.retryCount++;
				}
			}
		}
	}
}
