/*
 * Holds audio bytes in a ByteBuffer that append grows on demand, plus a length and timestamp set
 * apart from the bytes; getArray with getPosition gives the written region.
 */
package app.audio.pipeline;

import java.nio.ByteBuffer;

public class AudioBuffer {
	private ByteBuffer buffer;
	private int length;
	private int timestamp;

	public AudioBuffer(ByteBuffer buffer) {
		this.buffer = buffer;
	}
	
	public void append(byte[] src, int pos, int amount) {

		if(pos==-1 || amount==-1)
			return;

		// Example: capacity 10, position 6, amount 4 gives 10, which is not below 10, so a new
		// buffer of exactly 10 bytes is built; it is then full, so any further append reallocates
		// again.
		if (buffer.position() + amount < buffer.capacity()) {
			//buffer有足够的空间，把src拷贝到buffer里去
			buffer.put(src, pos, amount);
		} else if (buffer.position() + amount >= buffer.capacity()) {
			//buffer没有足够的空间，重新分配新的buffer，把原来的buffer的元素和src的元素拷贝到新的buffer里去
			ByteBuffer tempBuffer = ByteBuffer.allocate(buffer.position() + amount);
			tempBuffer.put(buffer.array(), 0, buffer.position());
			tempBuffer.put(src, pos, amount);
			//清除原来的buffer
			this.clear();
			buffer = tempBuffer;
		}		
	}	
	
	public void fill(byte[] array) {
		buffer.clear();
		buffer.put(array);
	}
	
	public ByteBuffer getBuffer() {
		return buffer;
	}

	public int getLength() {
		return length;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public byte[] getArray() {
		return buffer.array();
	}

	public int getPosition() {
		return buffer.position();
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public void clear() {
		buffer.clear();
	}

	public void setLength(int numBytes) {
		this.length = numBytes;
	}
}
