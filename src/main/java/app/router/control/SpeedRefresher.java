/*
 * Worker thread that re-reads the internet status page when the admin request type is allowed,
 * stores it in the shared settings and posts ROUTER_SPEED_REFRESHED. An empty reply updates
 * nothing and posts nothing.
 */
package app.router.control;

import android.text.TextUtils;

class SpeedRefresher extends Thread {

    final RouterController controller;

    SpeedRefresher(RouterController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.requestTypes.contains(RouterController.TYPE_ADMIN)) {

            String commandStr = "/mydlink/get_Internet.asp";
            String result = this.controller.performRequest(commandStr);
            if(!TextUtils.isEmpty(result)) {
                RouterSettings.getInstance().setInternetSettings(result);
                if (this.controller.handler != null) {
                    this.controller.handler.sendMessage(this.controller.handler.obtainMessage(0, RouterController.RouterEvent.ROUTER_SPEED_REFRESHED));
                }
            }
        }
    }
}
