/*
 * Runnable that, whenever it runs, posts a SHOW_INFO message with no object to the player's
 * handler, so the info display is handled on that handler's thread.
 */
package com.drarano.mydlink.fragment.view;

class ShowInfoTask implements Runnable {
    final MydlinkCamPlayer player;

    ShowInfoTask(MydlinkCamPlayer p) {
        this.player = p;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.player.messageHandler.sendMessage(this.player.messageHandler.obtainMessage(MydlinkCamPlayer.PlayerMessage.SHOW_INFO.ordinal(), null));
    }
}
