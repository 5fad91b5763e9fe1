/*
 * Runs one relay tunnel. open creates a RelayTunnel as the channel, and startThreads starts a
 * SendThread and a RecvThread that share this object's queues. SendThread drains sendQueue, filled
 * through enqueueSend, into channel.read, sends keep-alives, and returns packets to the recvQueue
 * pool. RecvThread fills pooled packets through channel.write, handles control frames, and passes
 * data frames to dispatchRecv. dispatchRecv files them under key cid % 30 + 1 for waitForData and
 * pollRecvList. RecvThread sets closed on exit, and SendThread then clears idleFlag so TunnelPool
 * can reuse the tunnel.
 */
package app.relay;

import app.http.engine.ConnectionInfo;
import app.http.engine.TraceLog;
import app.http.engine.TunnelConfig;
import app.http.engine.TunnelLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Represents a single relay tunnel connection.
 * Manages the lifecycle of a tunnel including creation, the send/receive threads and shutdown.
 * Incoming data is routed to per-CID (Connection ID) queues.
 */
public class Tunnel extends Thread {

    private int state;                          // 0: opening, 1: open, 2: failed, 4: closing
    private int connected;                      // Connection status
    private TunnelIo channel;                   // Active I/O channel
    int[] result;                               // Result code storage
    /**
     * Bit n is set by enqueueSend for key n = cid % 30 + 1 and cleared by clearCid. dispatchRecv
     * drops received packets whose key bit is clear.
     */
    int activeCidMask;                                // Bitmask for active connections
    int pendingCidMask;                               // Bitmask for pending data
    boolean closed;                              // Closure flag
    boolean paused;                              // Pause state
    long sendCount;                             // Outgoing message count
    long recvCount;                             // Incoming message count
    long sendBytes;                             // Outgoing byte count
    long recvBytes;                             // Incoming byte count
    int flags;                                  // Status flags
    long lastActiveTime;                        // Time of the shutdown request
    RecvThread recvThread;                      // Background receiver thread
    SendThread sendThread;                      // Background sender thread
    long timeoutMs;
    private int idleFlag;                       // Idle state flag
    private ConnectionInfo config;              // Connection configuration
    ArrayList<Packet> sendQueue;                // Outgoing packet queue
    /**
     * Capped at 256 entries by recycleBuffer. takeRecvPacket creates a new Packet when the pool is
     * empty.
     */
    ArrayList<Packet> recvQueue;                // Pool of reusable packets
    HashMap<Integer, ArrayList<Packet>> cidQueues;  // Per-CID data queues
    private RelayTunnel relayTunnel;            // Relay channel instance
    /**
     * Fills keys 1..30 only, matching the cid % 30 + 1 mapping, so raw CIDs 0 and 30 both map to
     * key 1 and CID 31 maps to key 2.
     */
    public Tunnel(ConnectionInfo config) {
        this.activeCidMask = 0;
        this.pendingCidMask = 0;
        this.closed = false;
        this.paused = false;
        this.sendCount = 0L;
        this.recvCount = 0L;
        this.sendBytes = 0L;
        this.recvBytes = 0L;
        this.flags = 0;
        this.lastActiveTime = 0L;
        this.recvThread = null;
        this.sendThread = null;
        this.timeoutMs = 0L;
        this.idleFlag = 0;
        this.config = config;
        this.sendQueue = new ArrayList();
        this.recvQueue = new ArrayList();
        this.cidQueues = new HashMap(30);
        for (int cid = 0; cid < 30; ++cid) {
            this.cidQueues.put(cid + 1, new ArrayList());
        }
        this.relayTunnel = new RelayTunnel(config);
    }

    /**
     * Any nonzero code from resetClosed or open becomes 99. On that path relayTunnel is closed and
     * set to null, and the mode is set to 2.
     */
    private int createRelayTunnel() {
        int result = this.relayTunnel.resetClosed();
        if (result == 0) {
            result = this.relayTunnel.open();
        }
        if (result == 0) {
            TunnelLog.logDebug(Tunnel.class.getName(), "runRelay", "Change type to Relay");
            TunnelLog.logDebug(Tunnel.class.getName(), "runRelay", "Create Tunnel Success, using RELAY-TUNNEL");
            return 0;
        } else {
            TunnelLog.logDebug(Tunnel.class.getName(), "runRelay", "Create Relay Tunnel Fail.[" + result + "]");
            result = 99;
            this.relayTunnel.close();
            this.relayTunnel = null;
            TunnelConfig.setMode(2);
            return result;
        }
    }

    public int enqueueSend(Packet output) {
        int ret = 0;
        // Shift binds looser than + and %, so the bit index is cid % 30 + 1, and CID 5 sets bit 6.
        // Setting the bit before queuing lets replies on that CID pass dispatchRecv. The method
        // always returns 0.
        this.activeCidMask = 1 << output.getCid() % 30 + 1 | this.activeCidMask;
        try {
            synchronized (this.sendQueue) {
                this.sendQueue.add(output);
                // Wakes a SendThread that is waiting for work.
                this.sendQueue.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Only clears the threads' loop flags and does not join them. SendThread holds its own
     * reference to the queue list, so it keeps working on the emptied list after the fields are
     * nulled. Afterwards takeRecvPacket returns null and recycleBuffer does nothing. Always
     * returns 0.
     */
    public int shutdown() {
        int result = 0;
        this.lastActiveTime = System.currentTimeMillis();
        if (this.recvThread != null) {
            this.recvThread.stopRunning();
        }
        if (this.sendThread != null) {
            this.sendThread.stopRunning();
        }
        if (this.relayTunnel != null) {
            this.relayTunnel.close();
        }
        if (this.sendQueue != null) {
            this.sendQueue.clear();
        }
        if (this.recvQueue != null) {
            this.recvQueue.clear();
        }
        this.relayTunnel = null;
        this.sendQueue = null;
        this.recvQueue = null;
        return result;
    }

    public int open() {
        this.result = new int[1];
        this.idleFlag = 1;
        this.state = 0;
        if (this.config.port != -10) {
            this.result[0] = -1;
        }
        int rtnX = 0;
        try {
            rtnX = this.createRelayTunnel();
        } catch (Exception ex) {
            ex.printStackTrace();
            rtnX = 99;
        }
        // state goes 0, then 1, then 2 on failure. On failure createRelayTunnel has already set
        // mode 2, and this method then sets mode 1, so the mode ends at 1.
        this.state = 1;
        if (rtnX == 0) {
            this.connected = 1;
            this.channel = this.relayTunnel;
        } else {
            TunnelConfig.setMode(1);
            this.channel = null;
            this.state = 2;
        }

        // Returns 0 only when the relay opened, in which case connected is 1 and channel is the
        // relay tunnel.
        return this.state == 1 ? 0 : 99;
    }

    public ConnectionInfo getConfig() {
        return this.config;
    }

    public int getStatus() {
        return this.state;
    }

    public int getConnected() {
        return this.connected;
    }

    /**
     * idleFlag is 1 from open until SendThread exits. A tunnel that was constructed but never
     * opened also reports idle.
     */
    public boolean isIdle() {
        return this.idleFlag == 0;
    }

    /**
     * Does nothing and returns -1 unless state is 1. Otherwise it queues a frame built by
     * initRetry and sleeps 3 s so SendThread can send it before the caller moves on.
     */
    public int sendStartPacket() {
        int result = -1;
        if (this.state == 1) {
            Packet p = this.takeRecvPacket();
            p.initRetry();
            this.enqueueSend(p);

            try {
                Thread.sleep(3000L);
            } catch (Exception ignored) {
            }

            result = 0;
        }
        return result;
    }

    public void sendBye() {
        // State 4 makes RecvThread stop once lastActiveTime is more than 3 s old. That time is 0
        // until shutdown runs, so without shutdown the receiver stops on its next pass.
        this.state = 4;
        Packet p = this.takeRecvPacket();
        if (p != null) {
            p.initBye();
            this.enqueueSend(p);
        }
    }

    public void resetStats() {
        this.sendCount = 0L;
        this.recvCount = 0L;
        this.sendBytes = 0L;
        this.recvBytes = 0L;
    }

    /**
     * Both threads use the channel chosen by open, so call this only after open returned 0. After
     * a failed open the channel is null.
     */
    public int startThreads() {
        this.recvThread = new RecvThread(this.channel);
        this.sendThread = new SendThread(this.channel);
        this.recvThread.start();
        this.sendThread.start();
        return 0;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Packets beyond the 256 limit are not kept. After shutdown has nulled the pool, nothing
     * happens.
     */
    public void recycleBuffer(Packet input) {
        if (this.recvQueue != null) {
            try {
                synchronized (this.recvQueue) {
                    if (this.recvQueue.size() < 256) {
                        this.recvQueue.add(input);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a queue key (1..30), not a raw CID, and clears bit cid directly. Pending received
     * packets go back to the pool. Then any queued data frames (the command initDataChunk writes)
     * whose key matches are dropped from sendQueue.
     */
    public void clearCid(int cid) {
        ArrayList<Packet> data = this.cidQueues.get(cid);
        this.activeCidMask = this.activeCidMask & ~(1 << cid);
        this.pendingCidMask = this.pendingCidMask & ~(1 << cid);
        if (data != null && data.size() > 0) {
            synchronized (data) {
                while (data.size() > 0) {
                    this.recycleBuffer(data.remove(0));
                }
            }
        }

        if (this.sendQueue != null) {
            try {
                if (this.sendQueue.size() > 0) {
                    synchronized (this.sendQueue) {
                        // Walks backward so that removing index i never shifts an entry that has
                        // not yet been visited.
                        for (int i = this.sendQueue.size() - 1; i >= 0; --i) {
                            Packet p = this.sendQueue.get(i);
                            if (p.getCid() % 30 + 1 == cid && p.getCommand() == 922278165) {
                                this.sendQueue.remove(i);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getCloseCode() {
        return this.closed ? -1 : 0;
    }

    /**
     * Counts packets by raw CID, unlike the queue keys, and refuses at once when 64 or more are
     * queued for it. When the queue holds 1024 or more, it waits up to waitMs for SendThread's
     * notifyAll after a drain. For example, 1030 queued with a drain inside the wait gives true.
     */
    public boolean waitForSendSlot(int cid, int waitMs) {
        try {
            synchronized (this.sendQueue) {
                int count = 0;
                Iterator<Packet> it = this.sendQueue.iterator();

                while (it.hasNext()) {
                    Packet p = it.next();
                    if (p.getCid() == cid) {
                        ++count;
                    }
                }

                if (count >= 64) {
                    return false;
                }

                if (this.sendQueue.size() >= 1024) {
                    this.sendQueue.wait((long) waitMs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return this.sendQueue.size() < 1024;
    }

    /**
     * Does not block: it returns the oldest packet for the key, or null. Pair it with waitForData
     * to wait.
     */
    public Packet pollRecvList(int cid) {
        Packet result = null;
        ArrayList<Packet> data = this.cidQueues.get(cid);
        if (data != null && data.size() > 0) {
            synchronized (data) {
                result = data.remove(0);
            }
        }

        return result;
    }

    /**
     * Returns null only after shutdown. A reused packet keeps its old bytes; resetBuffer restores
     * position 0 and limit 1024, and the init methods overwrite the header.
     */
    public synchronized Packet takeRecvPacket() {
        Packet pkt = null;
        if (this.recvQueue == null) {
            return null;
        }

        try {
            synchronized (this.recvQueue) {
                if (this.recvQueue.size() > 0) {
                    pkt = this.recvQueue.remove(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pkt == null) {
            pkt = new Packet();
        }
        pkt.resetBuffer();

        return pkt;
    }

    /**
     * A packet is queued only when its key bit was set by enqueueSend. Otherwise data frames are
     * logged, and every packet that is not accepted goes back to the pool. Queued packets are not
     * returned to the pool here.
     */
    public void dispatchRecv(Packet pkt) {
        int cid = pkt.getCid() % 30 + 1;
        ArrayList<Packet> dataQueue = null;
        if ((1 << cid & this.activeCidMask) != 0) {
            dataQueue = this.cidQueues.get(cid);
            if (dataQueue != null) {
                synchronized (dataQueue) {
                    dataQueue.add(pkt);
                    dataQueue.notifyAll();
                }
            } else {
                pkt.logCid();
            }
        } else {
            if (pkt.getCommand() == 922278165) {
                pkt.logCid();
                TunnelLog.logDebug(Tunnel.class.getName(), "addRecvDataMap", "======= Unexpected Data Chunk from Tunnel: " + cid + ", dropped (size: " + pkt.getPayloadLength() + ")");
            }
            recycleBuffer(pkt);
        }
    }

    /**
     * Waits up to timeoutMs for dispatchRecv's notifyAll; under Object.wait, a timeout of 0 waits
     * with no limit. Returns false for keys outside 1..30, and ignores interrupts.
     */
    public boolean waitForData(int cid, int timeoutMs) {
        ArrayList<Packet> data = this.cidQueues.get(cid);
        if (data != null && data.size() == 0) {
            try {
                synchronized (data) {
                    if (data.size() == 0) {
                        data.wait((long) timeoutMs);
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }
        return data != null && data.size() > 0;
    }

    private class SendThread extends Thread {

        private TunnelIo channel = null;
        private boolean running = true;

        public SendThread(TunnelIo channel) {
            super("SendThread");
            this.channel = channel;
        }

        public void stopRunning() {
            this.running = false;
        }

        @Override
        public void run() {
            // Held locally, so the list stays reachable after shutdown nulls the field.
            ArrayList<Packet> sendData = Tunnel.this.sendQueue;
            ArrayList<Packet> tmpSendData = new ArrayList();
            long lastRecvTime = 0L;
            int keepSeq = 0;

            try {
                while (this.running) {
                    int sz;
                    // The 1 s wait limits idle time, so the keep-alive check below still runs when
                    // nothing is queued.
                    if (sendData.size() == 0) {
                        try {
                            synchronized (sendData) {
                                if (sendData.size() == 0) {
                                    sendData.wait(1000L);
                                }
                            }
                        } catch (InterruptedException ignored) {
                        }
                    }

                    if (sendData.size() > 0) {
                        // Moves the whole queue into a private list so channel I/O runs without
                        // holding the lock. notifyAll wakes callers blocked in waitForSendSlot.
                        synchronized (sendData) {
                            tmpSendData.addAll(sendData);
                            sendData.clear();
                            sendData.notifyAll();
                        }
                    }

                    while (tmpSendData.size() > 0) {
                        Packet p = tmpSendData.remove(0);
                        Tunnel.this.sendCount++;
                        // Adds the payload length from the header, not the number of bytes the
                        // channel wrote.
                        Tunnel.this.sendBytes += (long) p.getPayloadLength();
                        sz = this.channel.read(p);
                        Tunnel.this.recycleBuffer(p);
                        // A -1 from the channel stops the thread, and any packets still in
                        // tmpSendData are not sent.
                        if (sz == -1) {
                            this.running = false;
                            break;
                        }
                    }

                    // lastRecvTime holds the time of the last keep-alive and starts at 0. One
                    // keep-alive is sent on the first pass, then another after each gap of more
                    // than 20 s.
                    long ts = System.currentTimeMillis();
                    if (this.running && ts - lastRecvTime > 20000L) {
                        if (Tunnel.this.config.isConnected()) {
                            TraceLog.log("send KeepAlive");
                            // On the tunnel path, send gets a null packet and the sequence number.
                            // Otherwise a pooled packet from initKeepAlive carries the sequence in
                            // its header slot at offset 8.
                            this.channel.send(Tunnel.this.config, null, keepSeq++);
                        } else {
                            Packet p = Tunnel.this.takeRecvPacket();
                            if (p != null) {
                                TunnelLog.logDebug(this.getClass().getName(), "SendDataThread", "Send keep alive message [" + keepSeq + "].");
                                p.initKeepAlive(keepSeq);
                                this.channel.send(Tunnel.this.config, p, keepSeq);
                                Tunnel.this.recycleBuffer(p);
                                keepSeq++;
                            }
                        }
                        lastRecvTime = ts;
                    }
                }

                // Keeps the channel open until RecvThread sets closed, so the receiver never reads
                // a closed channel. It polls every 10 ms.
                while (!Tunnel.this.closed) {
                    try {
                        Thread.sleep(10L);
                    } catch (Exception ignored) {
                    }
                }

                this.channel.close();
            } catch (Exception ex) {
                TunnelLog.logError(SendThread.class.getName(), "SendDataThread", ex);
            }

            // Reached even after an exception, and marks the tunnel idle so TunnelPool can reuse
            // it.
            Tunnel.this.idleFlag = 0;
        }
    }

    private class RecvThread extends Thread {

        TunnelIo channel = null;
        boolean running = true;

        public RecvThread(TunnelIo channel) {
            super("RecvThread");
            this.channel = channel;
        }

        public void stopRunning() {
            this.running = false;
        }

        @Override
        public void run() {
            Packet p = null;
            int recvSz = 0;
            int recvRetryCount = 0;

            try {
                while (this.running) {
                    // Once state is 4, leaves the loop when lastActiveTime is more than 3 s old.
                    if (Tunnel.this.state == 4 && System.currentTimeMillis() - Tunnel.this.lastActiveTime > 3000L) {
                        this.running = false;
                        break;
                    }

                    // A packet that was not dispatched is kept and reused on the next pass instead
                    // of taking another from the pool.
                    if (p == null) {
                        p = Tunnel.this.takeRecvPacket();
                    }

                    if (p != null) {
                        p.resetBuffer();
                        recvSz = this.receiveTunnelData(this.channel, p);
                        // Only data frames give a positive size (1024). A keep-alive gives 0,
                        // which neither dispatches a packet nor counts as a retry.
                        if (recvSz > 0) {
                            Tunnel.this.recvCount++;
                            Tunnel.this.recvBytes += (long) p.getPayloadLength();
                            Tunnel.this.dispatchRecv(p);
                            p = null;
                            recvRetryCount = 0;
                        } else {
                            // A bye frame is answered with an abort frame; the receiver then moves
                            // to state 4 and stops.
                            if (recvSz == -200) {
                                this.running = false;
                                Tunnel.this.state = 4;
                                Packet v = Tunnel.this.takeRecvPacket();
                                v.initAbort();
                                Tunnel.this.enqueueSend(v);
                                TraceLog.log("Tunnel_SIG_BYE Tunnel_SIG_BYE  -200");
                            } else if (recvSz == -201) {
                                // An abort frame (-201), and below it a reject frame (-302), just
                                // stop the receiver.
                                this.running = false;
                            } else if (recvSz == -302) {
                                this.running = false;
                            } else if (recvSz == -301) {
                                // A frame built by initRetry is answered with a reject frame. The
                                // 3 s sleep gives SendThread time to send it before the receiver
                                // stops.
                                Packet reject = Tunnel.this.takeRecvPacket();
                                reject.initReject();
                                Tunnel.this.enqueueSend(reject);

                                try {
                                    Thread.sleep(3000L);
                                } catch (Exception ignored) {
                                }

                                this.running = false;
                            } else if (recvSz == -400) {
                                // -400 means a read returned 0 or less.
                                this.running = false;
                            } else if (recvSz < 0) {
                                // Any other negative, such as -1 from an exception, stops the
                                // receiver after 3 in a row. recvRetryCount resets on each
                                // dispatched packet.
                                ++recvRetryCount;
                                if (recvRetryCount >= 3) {
                                    this.running = false;
                                }

                                TunnelLog.logDebug(this.getClass().getName(), "RecvDataThread", "recvRetryCount = " + recvRetryCount);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                TunnelLog.logError(RecvThread.class.getName(), "RecvDataThread", ex);
            }

            // Stops SendThread and sets closed, which ends SendThread's wait so that it closes the
            // channel.
            Tunnel.this.sendThread.stopRunning();
            TraceLog.log("------------The tunnel is all closed----------");
            Tunnel.this.closed = true;
            TunnelLog.logDebug(RecvThread.class.getName(), "RecvDataThread", "Tunnel Closed!!");
        }

        /**
         * Reads until 1024 bytes have arrived in total, because one channel.write may fill only
         * part of the frame. Any read of 0 or less gives -400 and skips classification, since size
         * stays below 1024.
         */
        private int receiveTunnelData(TunnelIo channel, Packet p) {
            int result = 0;
            try {
                p.resetBuffer();
                int size = 0;

                int sz;
                while (true) {
                    sz = channel.write(p);
                    if (sz <= 0) {
                        TraceLog.log("receiveTunnelData sz = " + sz);
                        result = -400;
                        break;
                    }

                    size += sz;
                    if (size >= 1024) {
                        result = 0;
                        break;
                    }
                }

                boolean bSearchCookie = false;
                if (size == 1024) {
                    // Matches the command against the values the Packet init methods write and
                    // maps each control frame to a negative code. A keep-alive is logged and gives
                    // 0.
                    switch (p.getCommand()) {
                        case 920468990:
                            TunnelLog.logDebug(this.getClass().getName(), "recv", "Receive Keep alive message [" + p.getChunkIndex() + "]");
                            p.resetBuffer();
                            break;
                        case 920468991:
                            result = -200;
                            break;
                        case 920468992:
                            result = -201;
                            break;
                        case 920468995:
                            result = -301;
                            break;
                        case 920468996:
                            result = -302;
                            break;
                        case 922278165:
                            result = size;
                            break;
                        default:
                            // Any other command means the stream is out of step with frame
                            // boundaries.
                            bSearchCookie = true;
                    }
                }

                if (bSearchCookie) {
                    System.out.println("SHOULD NOT OCCUR!!! Search for a KNOWN cookie[remove video boundary]");
                    TunnelLog.logDebug(this.getClass().getName(), "recv", "Data alignment error, search the correct cookie");

                    boolean bFound = false;
                    // Repeats until the data-frame command is found or a read fails.
                    while (!bFound && result != -400) {
                        ByteBuffer buf = p.getBuffer();
                        ((Buffer) buf).position(0);
                        // readCount starts at 0 and is post-incremented. The first mismatch
                        // rewinds to 0, and each later mismatch moves the start one byte further.
                        int readCount = buf.position();

                        // Slide through the buffer byte by byte looking for the data chunk magic
                        while (!bFound && buf.remaining() > 4) {
                            // Each int is swapped into header order before the compare. The scan
                            // ends when 4 or fewer bytes remain.
                            int val = buf.getInt();
                            val = (val & 0xff) << 24 | (val >> 24 & 0xff | (0xff0000 & val) >> 8 | (0xff00 & val) << 8);
                            if (val == 922278165) {
                                bFound = true;
                            } else {
                                ((Buffer) buf).position(readCount++);
                            }
                        }

                        // Steps back over the 4 matched bytes so the frame starts at the front of
                        // the copied tail.
                        if (bFound) {
                            ((Buffer) buf).position(buf.position() - 4);
                        }

                        // Moves the tail to offset 0 and refills the buffer to 1024 bytes: a match
                        // at offset 100 moves 924 bytes and reads 100 more. With no match, only
                        // the few bytes left after the scan are kept, and the loop scans the
                        // refilled buffer again.
                        byte[] tmp = new byte[buf.remaining()];
                        buf.get(tmp);
                        ((Buffer) buf).position(0);
                        buf.put(tmp);
                        size = tmp.length;

                        do {
                            sz = channel.write(p);
                            if (sz <= 0) {
                                result = -400;
                                break;
                            }

                            size += sz;
                        } while (size < 1024);

                        // The result is 1024 only when a match was found and the refill completed.
                        if (bFound && result != -400) {
                            result = size;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // RecvThread treats -1 as a retryable error.
                result = -1;
            }

            if (result <= 0) {
                TunnelLog.logDebug(RecvThread.class.getName(), "receiveTunnelData", "RECV Thread returns: " + result);
            }

            return result;
        }
    }
}
