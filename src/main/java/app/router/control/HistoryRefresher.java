/*
 * Background thread that fetches the router's DNS query log through the controller's GET path,
 * passes the raw text to the shared settings parser, then posts ROUTER_HISTORY_REFRESH using the
 * message code the caller chose.
 */
package app.router.control;

class HistoryRefresher extends Thread {

    final RouterController controller;
    final int messageWhat;

    HistoryRefresher(RouterController controller, int messageWhat) {
        this.controller = controller;
        this.messageWhat = messageWhat;

    }

    @Override
    public void run() {
        String commandStr = "/mydlink/get_LogDnsQuery.asp";
        String result = this.controller.performRequest(commandStr);

        RouterSettings.getInstance().parseDnsQuery(result);

        if (this.controller.handler != null) {
            this.controller.handler.sendMessage(this.controller.handler.obtainMessage(messageWhat, RouterController.RouterEvent.ROUTER_HISTORY_REFRESH));
        }
    }
}
