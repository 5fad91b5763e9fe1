/*
 * Holds the state of one router connection for the UI: a ready flag, network data, the chosen
 * device, its name and its host. It starts not ready, with null network data and device and empty
 * name and host strings. Each field is set and read only through plain accessors that do no
 * checking.
 */
package app.router.data;

import app.rentefen.client.DeviceConfig;
import app.ui.base.DataManager;

public class RouterState {
    private boolean ready = false;
    private DataManager networkInfo = null;
    private DeviceConfig currentRouter = null;
    private String routerName = "";
    private String host = "";

    public RouterState() {
        this.ready = false;
    }

    public void setNetworkInfo(DataManager net) {
        this.networkInfo = net;
    }

    public DataManager getNetworkInfo() {
        return this.networkInfo;
    }

    public DeviceConfig getCurrentRouter() {
        return currentRouter;
    }

    public String getHost() {
        return host;
    }

    public String getRouterName() {
        return routerName;
    }

    public void setCurrentRouter(DeviceConfig currentRouter) {
        this.currentRouter = currentRouter;
    }

    public void setRouterName(String routerName) {
        this.routerName = routerName;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}
