/*
 * Moves 1024-byte packets across a tunnel in one of two ways, chosen on each call by
 * config.isConnected(): through the HttpTunnel in bufferTunnel, or straight over a SocketChannel
 * driven by two selectors. read sends a packet and write fills one with received bytes. Both
 * methods dereference config, so it must be set before any call. The socket path also needs socket
 * and the matching selector, and returns -1 without them.
 */
package app.relay;

import app.http.engine.ConnectionInfo;
import app.http.engine.TunnelLog;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public abstract class BaseTunnelChannel implements TunnelIo {
    protected ConnectionInfo config = null;
    protected SocketChannel socket = null;
    protected Selector writeSelector = null;
    protected Selector readSelector = null;
    protected HttpTunnel bufferTunnel = null;

    @Override
    public int read(Packet p) {
        int result = -1;
        if (this.config.isConnected()) {
            // On the tunnel path, a null packet or a failed sendPacket gives -1, and success gives
            // 0 rather than a byte count.
            if (p == null || !this.bufferTunnel.sendPacket(p)) {
                return -1;
            }

            result = 0;
        } else {
            if (this.socket == null || this.writeSelector == null) {
                return -1;
            }

            if (p != null) {
                try {
                    ByteBuffer buf = p.getBuffer();
                    int sz = 0;
                    int count = 0;

                    // Polls the write selector every 10 ms and writes whenever the socket is
                    // writable, until the buffer has no bytes left. count adds up partial writes,
                    // so writes of 600 and then 424 bytes for one full frame return 1024.
                    while (sz != -1 && buf.hasRemaining()) {
                        int n = this.writeSelector.select(10L);
                        if (n > 0) {
                            Iterator<SelectionKey> itr = this.writeSelector.selectedKeys().iterator();
                            while (itr.hasNext()) {
                                SelectionKey key = itr.next();
                                itr.remove();
                                if (key.isWritable()) {
                                    int bytes = this.socket.write(p.getBuffer());
                                    if (bytes >= 0) {
                                        count += bytes;
                                        continue;
                                    }

                                    sz = -1;
                                }
                            }
                        } else if (n < 0) {
                            sz = -1;
                        }
                    }

                    result = sz != -1 ? count : sz;
                } catch (Exception e) {
                    e.printStackTrace();
                    TunnelLog.logError(this.getClass().getName(), "send", e);
                }
            }
        }

        return result;
    }

    @Override
    public int write(Packet p) {
        int sz;
        if (this.config.isConnected()) {
            sz = this.bufferTunnel.receive(p);
        } else if (this.socket != null && this.readSelector != null) {
            sz = -1;

            try {
                int count = 0;
                // select() has no timeout, so this blocks until a key is ready. The method returns
                // the bytes read, 0 when select reports no keys, and -1 on an exception or a
                // missing socket or selector.
                int n = this.readSelector.select();
                if (n > 0) {
                    Iterator<SelectionKey> itr = this.readSelector.selectedKeys().iterator();
                    while (itr.hasNext()) {
                        SelectionKey key = itr.next();
                        itr.remove();
                        if (key.isValid() && key.isReadable() && key.channel() == this.socket) {
                            count = this.socket.read(p.getBuffer());
                        }
                    }
                    sz = count;
                } else {
                    sz = 0;
                }
            } catch (Exception ignored) {
            }
        } else {
            sz = -1;
        }

        return sz;
    }
}
