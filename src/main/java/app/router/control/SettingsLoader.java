/*
 * Worker thread for a full settings load. It resolves the /mydlink/ base address and logs in; on
 * success it fetches every permitted page, and a refused login becomes ROUTER_ERROR with arg1 set.
 */
package app.router.control;

import app.logging.Logger;

class SettingsLoader extends Thread {

    final RouterController controller;

    SettingsLoader(RouterController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {

        String commandStr = "/mydlink/";
        // Page names such as get_Network.asp are appended directly to this address.
        String url = this.controller.resolveUrl(commandStr);
        Logger.info(this.controller.tag, "getAllSettingsOfRouter", "commandStr:" + url);

        if (this.controller.login ()) {
            this.controller.loadAllSettings(url);
        }else{
            // arg1 1 tells the router refused the login, which the screens say as such.
            if (this.controller.handler != null) {
                this.controller.handler.sendMessage(this.controller.handler.obtainMessage(0, 1, 0, RouterController.RouterEvent.ROUTER_ERROR));
            }
        }


    }
}
