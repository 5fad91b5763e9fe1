/*
 * Moves AudioBuffers between two fair bounded queues of equal capacity: takeFree and recycle use
 * the free queue, addFilled and takeFilled the filled one. The free queue starts full of
 * preallocated buffers, five of 20 KiB by default.
 */
package app.audio.pipeline;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BufferPool {
	private ArrayBlockingQueue<AudioBuffer> filledRxBuffers;
	public ArrayBlockingQueue<AudioBuffer> freeBuffers;
	private int capacity = 5;

	public BufferPool() {
		freeBuffers = new ArrayBlockingQueue<AudioBuffer>(capacity, true);
		filledRxBuffers = new ArrayBlockingQueue<AudioBuffer>(capacity, true);
		for(int i=0; i<capacity; i++) {
			ByteBuffer buffer = ByteBuffer.allocate(20*1024);
			AudioBuffer ab = new AudioBuffer(buffer);
			freeBuffers.add(ab);
		}
	}

	public BufferPool(int capacity, int bufferLength) {
		this.capacity = capacity;
		freeBuffers = new ArrayBlockingQueue<AudioBuffer>(this.capacity, true);
		filledRxBuffers = new ArrayBlockingQueue<AudioBuffer>(this.capacity, true);
		for(int i=0; i<this.capacity; i++) {
			ByteBuffer buffer = ByteBuffer.allocate(bufferLength);
			AudioBuffer ab = new AudioBuffer(buffer);
			freeBuffers.add(ab);
		}
	}

	// 将数据buffer加入filledRxBuffers
	public boolean addFilled(AudioBuffer aBuffer) {
		// add throws IllegalStateException when the queue is full; that is caught and reported as
		// false, so the buffer is not queued.
		try{
			return filledRxBuffers.add(aBuffer);
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public boolean recycle(AudioBuffer aBuffer) {
		aBuffer.clear();
		try{
			return freeBuffers.add(aBuffer);
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	// 对filledRxBuffers的取操作
	public synchronized AudioBuffer takeFilled() {
		try{
			// Waits up to 5 seconds and returns null on timeout; the method is synchronized, so a
			// second caller blocks on the pool's monitor while the first waits.
			return filledRxBuffers.poll(5, TimeUnit.SECONDS);
		}catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public AudioBuffer takeFree() {
		try{
			//当对应数据不存在的时候，返回null
			return freeBuffers.poll(5, TimeUnit.NANOSECONDS);
		}catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
