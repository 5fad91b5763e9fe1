/*
 * Opens a tunnel for one config on a background thread. While holding the lock on the manager's
 * connections map, it skips configs that already have a worker and copies the config. It then
 * builds a TunnelWorker wired to a ConnectionCallback, starts it, and records it under the
 * config's getConnectTimeout() value.
 */
package app.tunnel;

import app.tunnel.config.TunnelConfig;
import app.tunnel2.TunnelWorker;

class ConnectTask implements Runnable{

    final TunnelManager manager;
    final TunnelConfig device;
    final boolean useHttps;
    final int serviceType;

    ConnectTask(TunnelManager manager, TunnelConfig device, boolean useHttps, int serviceType) {
        this.manager = manager;
        this.device = device;
        this.useHttps = useHttps;
        this.serviceType = serviceType;
    }

    @Override
    public void run()
    {
        if( device == null ){
            return;
        }

        // Checking and inserting under one lock means two tasks for the same key cannot both
        // create a worker.
        synchronized (manager.connections) {
        // a tunnel for this device already exists
        TunnelWorker connection = manager.connections.get(device.getConnectTimeout());
        if( connection != null ){
            return;
        }

        TunnelConfig devInfo = new TunnelConfig();
        // copyDeviceInfo returns false only for a null argument; neither can be null here.
        if( manager.copyDeviceInfo(devInfo, device) ){

            connection= new TunnelWorker();
            connection.setMultiTunnel(useHttps);
            connection.setContext(manager.context);
            TunnelManager.ConnectionCallback connectionTask = manager.new ConnectionCallback(device, connection, serviceType);
            manager.connectionTasks.put(connection,connectionTask);

            // Only a type other than the manager's default is written to the worker's copy; e.g.
            // manager type 0 and task type 2 call setBufferSize(2).
            if( serviceType != manager.serviceType ){
                devInfo.setBufferSize(serviceType);
            }
            connection.setDevice(devInfo);
            connection.setListener(connectionTask);
            connection.createTunnel();
            manager.connections.put(device.getConnectTimeout(), connection);

        }
        }

    }
}
