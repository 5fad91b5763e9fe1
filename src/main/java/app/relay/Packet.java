/*
 * Builds and parses 1024-byte frames held in one reusable ByteBuffer. Each frame has a 16-byte
 * header of four ints (command at offset 0, CID at 4, chunk count or index at 8, payload length at
 * 12) and then up to 1008 payload bytes. Every header int is byte-swapped on write and on read, so
 * on the wire it is in the reverse of ByteBuffer's default big-endian order. Most init methods
 * leave the buffer flipped to send all 1024 bytes. initTunnelData instead leaves the position at
 * 16 for the payload, and setPayloadLength must follow it.
 */
package app.relay;

import app.http.engine.TunnelLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Packet {
    private ByteBuffer buffer = null;

    public Packet() {
        this.buffer = ByteBuffer.wrap(new byte[1024]);
    }

    /**
     * Moves the position to addr and then puts it back, so the caller's position is unchanged.
     */
    private int readHeaderInt(int addr) {
        int curpos = this.buffer.position();
        ((Buffer) this.buffer).position(addr);
        int val = this.swapBytes(this.buffer.getInt());
        ((Buffer) this.buffer).position(curpos);
        return val;
    }

    /**
     * ORs the given command into the bits of 0xcdad0000 and marks the frame as one chunk, so
     * command 5 still has 5 in its low bits.
     */
    public void initFrame(int cid, int command) {
        this.initHeader(this.toMagicCommand(command),
                cid, 1);
    }

    public void initKeepAlive(int index) {
        this.initHeader(920468990, 0, index);
    }

    public void initDataChunk(int cid) {
        this.initHeader(922278165, cid, 4);
    }

    public void initTunnelData(int cid) {
        if (cid > 30 || cid < 0) {
            TunnelLog.logDebug(Packet.class.getName(), "genTunnelData", "cid=[" + cid + "][" + (cid >> 24 & 255) + "][" + (cid >> 16 & 255) + "][" + (cid >> 8 & 255) + "][" + (cid & 255) + "]");
        }

        ((Buffer) this.buffer).clear();
        // Writes only three header ints. The length slot at offset 12 is filled later by
        // setPayloadLength, once the payload is in place.
        this.buffer.putInt(this.swapBytes(922278165));
        this.buffer.putInt(this.swapBytes(cid));
        this.buffer.putInt(this.swapBytes(2));
        ((Buffer) this.buffer).position(16);
    }

    /**
     * Exposes exactly size payload bytes after the header. A size above 1008 would set the limit
     * past the capacity, which ByteBuffer rejects with an exception.
     */
    public ByteBuffer getPayloadBuffer(int size) {
        ((Buffer) this.buffer).limit(size + 16);
        ((Buffer) this.buffer).position(16);
        return this.buffer;
    }

    public int getCid() {
        return this.readHeaderInt(4);
    }

    /**
     * Writes the length, then moves to 1024 and flips, giving position 0 and limit 1024, so the
     * whole frame is sent whatever sz is.
     */
    public void setPayloadLength(int sz) {
        ((Buffer) this.buffer).position(12);
        this.buffer.putInt(this.swapBytes(sz));
        ((Buffer) this.buffer).position(1024);
        ((Buffer) this.buffer).flip();
    }

    /**
     * Clamps the stored length to 0..1008 before setting the limit. A stored 2000 gives limit
     * 1024, and a stored -5 gives an empty payload at position 16.
     */
    public ByteBuffer getReadBuffer() {
        int payloadLen = this.getPayloadLength();
        int maxPayload = this.buffer.capacity() - 16;
        if (payloadLen < 0) {
            payloadLen = 0;
        } else if (payloadLen > maxPayload) {
            payloadLen = maxPayload;
        }
        ((Buffer) this.buffer).limit(payloadLen + 16);
        ((Buffer) this.buffer).position(16);
        return this.buffer;
    }

    public ByteBuffer getBuffer() {
        return this.buffer;
    }

    /**
     * Reads the same slot as getChunkCount. That slot holds the chunk count from the init methods,
     * or the keep-alive index from initKeepAlive.
     */
    public int getChunkIndex() {
        return this.readHeaderInt(8);
    }

    public int getPayloadLength() {
        return this.readHeaderInt(12);
    }

    public int getChunkCount() {
        return this.readHeaderInt(8);
    }

    /**
     * Prints the four raw CID bytes in stored order, which is low byte first because of the swap.
     */
    public void logCid() {
        byte[] cidStr = new byte[4];
        int curpos = this.buffer.position();
        ((Buffer) this.buffer).position(4);
        this.buffer.get(cidStr);
        ((Buffer) this.buffer).position(curpos);
        TunnelLog.logDebug(Packet.class.getName(), "printHexCid", "CID=[" + (cidStr[0] & 255) + "][" + (cidStr[1] & 255) + "][" + (cidStr[2] & 255) + "][" + (cidStr[3] & 255) + "]");
    }

    /**
     * Restores the full 1024-byte window but does not clear old contents.
     */
    public void resetBuffer() {
        ((Buffer) this.buffer).position(0);
        ((Buffer) this.buffer).limit(1024);
    }

    public void initDataWithSeq(int seq) {
        this.initHeader(922278165, seq, 3);
    }

    public void initBye() {
        this.initHeader(920468991, 0, 0);
    }

    public void initAbort() {
        this.initHeader(920468992, 0, 0);
    }

    public void initProbe() {
        this.initHeader(920468994, 0, 0);
    }

    public void initReject() {
        this.initHeader(920468996, 0, 0);
    }

    public int getCommand() {
        return this.readHeaderInt(0);
    }

    public void initRetry() {
        this.initHeader(920468995, 0, 0);
    }

    private void initHeader(int command, int cid, int totalChunk) {
        if (cid > 30 || cid < 0) {
            TunnelLog.logDebug(Packet.class.getName(), "genMetaTunnelData", "cid=[" + cid + "][" + (cid >> 24 & 255) + "][" + (cid >> 16 & 255) + "][" + (cid >> 8 & 255) + "][" + (cid & 255) + "]");
        }

        ((Buffer) this.buffer).clear();
        this.buffer.putInt(this.swapBytes(command));
        this.buffer.putInt(this.swapBytes(cid));
        this.buffer.putInt(this.swapBytes(totalChunk));
        this.buffer.putInt(this.swapBytes(0));
        ((Buffer) this.buffer).position(1024);
        ((Buffer) this.buffer).flip();
    }

    private int toMagicCommand(int command) {
        return command | 0xcdad0000;
    }

    /**
     * Reverses the four bytes, so 0x11223344 becomes 0x44332211, and applying it twice gives back
     * the input.
     */
    private int swapBytes(int value) {
        return (value & 0xff) << 24 | (value >> 24 & 0xff | (0xff0000 & value) >> 8 | (0xff00 & value) << 8);
    }
}
