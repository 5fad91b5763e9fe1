/*
 * A plain enum of message-kind constants, with no fields or behaviour.
 */
package app.nvr.cameralist;

public enum MessageType {
    MSG_OFFLINE_ON, MSG_OFFLINE_OFF, MSG_CONNECT_FAIL, MSG_CONNECTING, MSG_CLOSEDLG, MSG_READY_PLAY
}
