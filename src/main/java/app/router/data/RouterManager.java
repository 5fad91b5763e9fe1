/*
 * Keeps one shared session to the device controller and walks its device list to find which
 * devices are online. connect installs the inner callback and must run before any other method,
 * since connection stays null until then and every other call goes through it. The callback reacts
 * to numbered controller events: it fetches the device list, probes each device in turn by
 * position, fills the online list and reports summary codes to the caller's listener.
 * getNextRouter and getPreviousRouter then cycle through that online list around currentRouter.
 */
package app.router.data;

import app.rentefen.client.DeviceConfig;
import app.rentefen.client.NvrController;
import app.rentefen.client.SessionListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RouterManager {
    private NvrController connection;
    private static RouterManager instance = null;
    private List<DeviceConfig> routers;
    private DeviceConfig currentRouter;
    private List<DeviceConfig> onlineRouters = new ArrayList<>();
    /**
     * Position of the device being probed; it moves up by one per probe result and returns to 0
     * only when a full pass ends.
     */
    private int index = 0;
    private SessionListener listener;

    public OutputStream getOutputStream() {
        return connection.getOutputStream();
    }

    /**
     * Finds currentRouter in onlineRouters by index and returns the entry before it, wrapping
     * around: with [A, B, C] and current A it returns C. Returns null when the current device is
     * not in the list or the list is empty, and a null currentRouter throws.
     */
    public DeviceConfig getPreviousRouter() {
        DeviceConfig router = null;
        for (int i = 0; i < onlineRouters.size(); i++) {
            if (onlineRouters.get(i).getIndex().equals(currentRouter.getIndex())) {
                if (i == 0) {
                    router = onlineRouters.get(onlineRouters.size() - 1);
                } else {
                    router = onlineRouters.get(i - 1);
                }
            }
        }
        return router;
    }

    private RouterCallback callback;
    private String clientID = "";
    private String messageID = "";
    public void refresh(){
        connection.connect();
    }

    public void connectRouter(){
        connection.selectCamera(currentRouter);
    }

    public void disconnect(){
        connection.disconnect();
    }

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static RouterManager getInstance() {
        if(instance == null) {
            instance = new RouterManager();
        }
        return instance;
    }

    public DeviceConfig getCurrentRouter() {
        return currentRouter;
    }

    public List<DeviceConfig> getRouterList(){
        return routers;
    }

    public InputStream getInputStream() {
        return connection.getInputStream();
    }

    /**
     * Mirrors getPreviousRouter: with [A, B, C] and current C it returns A. The loop does not stop
     * at a match, so if two entries share an index the last one decides.
     */
    public DeviceConfig getNextRouter() {
        DeviceConfig router = null;
        for(int i=0; i<onlineRouters.size(); i++){
            if(onlineRouters.get(i).getIndex().equals(currentRouter.getIndex())){
                if(i == onlineRouters.size() -1){
                    router = onlineRouters.get(0);
                }else{
                    router = onlineRouters.get(i+1);
                }
            }
        }
        return router;
    }

    public void connect(String host, String port, String clientID, String messageID, SessionListener listener){
        callback = new RouterCallback();
        this.listener = listener;
        this.clientID = clientID;
        this.messageID = messageID;
        connection = NvrController.getInstance();
        connection.init(host, port, clientID, messageID, callback);
    }

    /**
     * Reuses the client and message IDs and the callback stored by connect, so connect must have
     * run first; unlike connect it also opens the link right away.
     */
    public void reconnect(String host, String port, SessionListener listener){
        this.listener = listener;
        connection.init(host, port, this.clientID, this.messageID, callback);
        connection.connect();
    }

    public void setListener(SessionListener listener){
        this.listener = listener;
    }

    public void sendCommand(String cmdIn){
        connection.sendCommand(cmdIn);
    }

    public void start(){
        connection.stop();
    }

    public void setCurrentRouter(DeviceConfig router){
        this.currentRouter = router;
    }

    // Handles the controller's numeric event codes and forwards results to the listener.
    private class RouterCallback implements SessionListener{

        @Override
        public void onStateChanged(int event, Object data) {
            // Event 1 stores the controller's device list and asks it to reconnect; event 3 and
            // event 5 read routers, so they rely on this having run.
            if(event == 1){
                routers = connection.getCameras();
                connection.reconnect();
            }else if(event == 2){
                listener.onStateChanged(500, null);
            }else if(event == 3){
                // Event 3 starts a probing pass at the current index and empties the online list
                // first so passes do not stack; with no devices the listener gets code 2 instead.
                if(routers.size() > 0) {
                    onlineRouters.clear();
                    connection.startCamera(routers.get(index));
                } else {
                    listener.onStateChanged(2, null);
                }
            } else if(event == 4) {
                listener.onStateChanged(2, null);
            }else if(event == 5){
                // Event 5 is one probe result: the entry in routers with a matching index takes
                // its online flag, and the reported object itself joins the online list when it is
                // online.
                index++;
                if(DeviceConfig.class.isInstance(data)) {
                    DeviceConfig camData = (DeviceConfig) data;
                    for(DeviceConfig cam : routers){
                        if(camData.getIndex().equals(cam.getIndex())){
                            cam.setOnline(camData.isOnline());
                            if(camData.isOnline()){
                                onlineRouters.add(camData);
                            }
                        }
                    }
                }
                // With 3 devices, the first two results start probes at positions 1 and 2; the
                // third raises index to 3, so it resets to 0 and the listener gets code 1 to mark
                // the pass done.
                if(index >= routers.size()) {
                    index = 0;
                    listener.onStateChanged(1, null);
                } else {
                    connection.startCamera(routers.get(index));
                }
            }else if(event == 6){
                if(NvrController.Header.class.isInstance(data)) {
                    NvrController.Header header = (NvrController.Header) data;
                    int tag = header.getTag();
                    // The header tag picks the port value for the selected device, and any other
                    // tag leaves the port unchanged. Height is then taken from the header's width
                    // and width from its height before the session is kept alive.
                    if (tag == 875967048) {
                        connection.getSelectedCamera().setPort(8);
                    } else if (tag == 1246582094) {
                        connection.getSelectedCamera().setPort(9);
                    }
                    connection.getSelectedCamera().setHeight(header.getWidth());
                    connection.getSelectedCamera().setWidth(header.getHeight());
                    connection.keepSessionAlive();
                }
            }else if(event == 7){
                listener.onStateChanged(2, null);
            }else if(event == 8){
                connection.sendSessionRequest();
            }else if(event == 9){
                listener.onStateChanged(2, null);
            }else if(event == 10){
                listener.onStateChanged(100, null);
            }
        }
    }

}
