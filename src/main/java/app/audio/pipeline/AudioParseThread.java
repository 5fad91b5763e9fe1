/*
 * Runs on its own thread to read an audio stream in fixed-size chunks, turn each chunk into a
 * frame through a StreamParser, and hand the frames to the play thread through the shared
 * BufferPool. run picks one of three readers from the AudioInfo: alpha model, uLaw, or plain PCM.
 * Each reader stores channels, sample rate and block align in the shared AudioInfo and sends event
 * 201504 with an AudioConfig once. It then takes free buffers, pumps frames into them and queues
 * them with addFilled, or recycles a buffer when pumping fails. Timeouts and socket or I/O errors
 * send event 201502 and end the loop; the reader then closes the stream, and setRunning(false)
 * from another thread also ends it.
 */
package app.audio.pipeline;

import app.audio.AudioPlayer;
import app.audio.info.AudioInfo;
import app.audio.parser.ParserFactory;
import app.audio.parser.StreamParser;
import app.http.engine.CryptoUtil;
import app.logging.Logger;
import app.rentefen.model.CameraModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Audio parse thread:
 *
 * 1. Demux stream for special format 2. Pump stream to frame buffer pool 3. Decode buffer 4. Notify audio
 * play thread to prepare audio data.
 * 
 */
public class AudioParseThread extends Thread {
	private final String logTag = "AudioParseThread";
	private InputStream stream;
	private BufferPool pool;
	private AudioInfo info;
	private FrameInfo frameInfo;
	private AudioPlayer.Listener listener = null;
	/**
	 * Chunk sizes for each read: 512 bytes for the alpha and PCM readers, 340 for the uLaw reader;
	 * each pass replaces the array with a new zeroed one of the same length.
	 */
	private byte[] pcmBuffer = new byte[512], ulawBuffer = new byte[340];
	/**
	 * Volatile because setRunning is called from the controlling thread while a reader loop checks
	 * it at the top of each pass.
	 */
	private volatile boolean running = true;
	/**
	 * One flag per reader; each is cleared once that reader has sent its single config event, so
	 * later frames do not send it again.
	 */
	private boolean headerPendingPcm = true, headerPendingAlpha = true, headerPendingUlaw = true;
	/**
	 * Set by run and cleared when a reader returns, so a second call to run while a reader is in
	 * progress does nothing.
	 */
	private boolean active = false;

	/**
	 * Constructor of AudioParseThread
	 * 
	 * @param stream
	 * @param info
	 * @param pool
	 * @param l
	 */
	public AudioParseThread(InputStream stream, AudioInfo info, BufferPool pool, AudioPlayer.Listener l) {
		this.stream = stream;
		this.info = info;
		this.pool = pool;
		frameInfo = new FrameInfo();
		listener = l;
	}
	
	private void notifyListener(int protocol, Object obj) {
    	if (listener != null) {
    		listener.onEvent(protocol, obj);
    	}
    }
	
	/**
	 * Alpha audio stream decoder.
	 * 
	 */
	private void readAlpha() {
		// total counts consecutive failed reads and is reset on each successful one; frameSize
		// stays 0 until the header chunk is parsed, which keeps frames out of the pool before
		// then.
		int length = 0, total = 0, frameSize = 0;
		StreamParser parser = ParserFactory.create(4099);
		while (running) {
			try {
				pcmBuffer = new byte[pcmBuffer.length];
				length = CryptoUtil.readFully(stream, pcmBuffer);
				if (length != -1) {
					total = 0;
					// The first chunk read is used as the header only: it fills frameInfo and the
					// shared AudioInfo and is not pumped into a buffer.
					if (headerPendingAlpha) {
						parser.parse(frameInfo, pcmBuffer);
						frameSize = frameInfo.frameSize;
						info.setChannels(frameInfo.channels);
						info.setSampleRate(frameInfo.sampleRate);
						info.setBlockAlign(frameInfo.blockAlign);
						headerPendingAlpha = false;
						AudioPlayer.AudioConfig as = new AudioPlayer.AudioConfig();
						as.sampleRate = frameInfo.sampleRate;
						as.channels = frameInfo.channels;
						as.bitsPerSample = 16;
						notifyListener(201504, as);
					}
					else if (frameSize > 0) {
						// With no free buffer the chunk is dropped and the loop reads the next
						// one, with no extra read from the stream.
						AudioBuffer buf = pool.takeFree();
						if (buf != null) {
							// The alpha path pumps the whole chunk, from offset 0 over length
							// bytes, rather than a frameInfo offset and size.
							if (parser.pump(buf, pcmBuffer, length, 0, length, stream) >= 0) {
								pool.addFilled(buf);
							}
							else {
								pool.recycle(buf);
							}
						}
					}
					total = 0;
				}
				else {
					// A read returning -1 counts as a failure; with a 100 ms sleep after each of
					// the first 200, the 201st consecutive failure ends the loop, so at least 200
					// × 100 ms = 20 s pass without data before the timeout event.
					total++;
					Logger.debug(logTag, "getPCM_93x", "Trace: Read failde count is " + total);
					if (total > 200) {
						Logger.warn(logTag, "getPCM_93x", "Trace: Read audio stream timeout");
                        notifyListener(201502, "AudioParseThread: Read audio stream timeout");
						break;
					}
					else {
						try {
							Thread.sleep(100);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
							Logger.error(logTag, "getPCM_93x", e.getMessage());
						}
						continue;
					}
				}
			}
			catch (SocketTimeoutException e) {
				Logger.error(logTag, "getPCM_93x", "HttpAudioStream socketTimeoutException");
				e.printStackTrace();
				notifyListener(201502, "AudioParseThread: HttpAudioStream SocketTimeoutException");
				break;
			}

			catch (SocketException e) {
				Logger.error(logTag, "getPCM_93x", "HttpAudioStream in SocketException");
				e.printStackTrace();
				notifyListener(201502, "AudioParseThread: HttpAudioStream SocketException");
				break;
			}

			catch (IOException e) {
				Logger.error(logTag, "getPCM_93x", "IOException in HttpAudioStream");
				e.printStackTrace();
				notifyListener(201502, "AudioParseThread: HttpAudioStream IOException");
				break;
			}

			catch (Exception e) {
				Logger.error(logTag, "getPCM_93x", "other Exception in HttpAudioStream");
				e.printStackTrace();
				notifyListener(201502, "AudioParseThread: HttpAudioStream other Exception");
				continue;
			}
		}

		// The stream is closed whenever the loop is left, whether by break or by running turning
		// false.
		try {
			if (this.stream != null) {
				this.stream.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			Logger.error(logTag, "getPCM_93x", e.getMessage());
		}
		active = false;
	}
	
	/**
	 * uLaw audio stream decoder.
	 * 
	 */
	private void readUlaw() {
		int length = 0, total = 0;
		StreamParser parser = ParserFactory.create(4097);
		
		// The uLaw header is read straight from the stream once, before the loop; if parseHeader
		// returns false, no config event is sent, the AudioInfo keeps its earlier values, and
		// reading still goes on.
		if (headerPendingUlaw) {
			try {
				if (parser.parseHeader(stream, frameInfo)) {
					info.setChannels(frameInfo.channels);
					info.setBlockAlign(frameInfo.blockAlign);
					info.setSampleRate(frameInfo.sampleRate);
					headerPendingUlaw = false;
					AudioPlayer.AudioConfig as = new AudioPlayer.AudioConfig();
					as.sampleRate = frameInfo.sampleRate;
					as.channels = frameInfo.channels;
					as.bitsPerSample = 16;
					notifyListener(201504, as);
				}
			}
			catch (IOException e) {
				// On a header I/O error the stream is closed and the reader returns; if close
				// itself throws, the event is not sent and execution goes on into the read loop.
				try {
					stream.close();
					notifyListener(201502, "AudioParseThread: HttpAudioStream IOException");
					return;
				}
				catch (IOException e1) {
					e1.printStackTrace();
					e.printStackTrace();
					Logger.error(logTag, "getULAW_940", e.getMessage());
				}
			}
		}
		while (running) {
			try {
				ulawBuffer = new byte[ulawBuffer.length];
				length = CryptoUtil.readFully(stream, ulawBuffer);
				if (length != -1) {
					total = 0;
					// Every chunk is parsed for its own frame header, and only a positive
					// frameSize leads to taking a buffer.
					parser.parse(frameInfo, ulawBuffer);
					
					if (frameInfo.frameSize > 0) {
						AudioBuffer buf = pool.takeFree();
						// No free buffer: the rest of this frame is skipped and the next read starts.
						if (buf == null) {
							parser.readFully(ulawBuffer, length, frameInfo.dataOffset, frameInfo.frameSize, stream);
							continue;
						}
						// The length set here is what AudioPlayThread.dropIfLate reads as its
						// receive value, beside this timestamp.
						buf.setTimestamp(frameInfo.timestamp);
						buf.setLength(frameInfo.frameSize);
						
						// pump is given the chunk, its read length, the frame's dataOffset and
						// frameSize, and the stream; decode runs whatever pump returned, and only
						// a non-negative result queues the buffer.
						int ret = parser
								.pump(buf, ulawBuffer, length,
										frameInfo.dataOffset, frameInfo.frameSize, stream);
						parser.decode(buf, info);
						
						if (ret >= 0)
							pool.addFilled(buf);
						else
							pool.recycle(buf);
					}
				}
				else {
					total++;
					Logger.debug(logTag, "getULAW_940", "Trace: Read failde count is " + total);
					if (total > 200) {
						Logger.warn(logTag, "getULAW_940", "Trace: Read audio stream timeout");
                        notifyListener(201502, "AudioParseThread: Read audio stream timeout");
						break;
					}
					else {
						try {
							Thread.sleep(100);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
							Logger.error(logTag, "getULAW_940", e.getMessage());
						}
						continue;
					}
				}
			}
			catch (SocketTimeoutException e) {
				Logger.error(logTag, "getULAW_940", "HttpAudioStream SocketTimeoutException");
				e.printStackTrace();
				notifyListener(201502, "AudioParseThread: HttpAudioStream SocketTimeoutException");
				break;
			}

			catch (SocketException e) {
				Logger.error(logTag, "getULAW_940", "HttpAudioStream in SocketException");
				e.printStackTrace();
				notifyListener(201502, "AudioParseThread: HttpAudioStream SocketException");
				break;
			}

			catch (IOException e) {
				Logger.error(logTag, "getULAW_940", "IOException in HttpAudioStream");
				e.printStackTrace();
				notifyListener(201502, "AudioParseThread: HttpAudioStream IOException");
				break;
			}

			catch (Exception e) {
				Logger.error(logTag, "getULAW_940", "other Exception in HttpAudioStream");
				e.printStackTrace();
				notifyListener(201502, "AudioParseThread: HttpAudioStream other Exception");
				continue;
			}
		}

		try {
			if (this.stream != null) {
				this.stream.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			Logger.error(logTag, "getULAW_940", e.getMessage());
		}
		active = false;
	}
	
	/**
	 * Run AudioParseThread by call overwritten function run().
	 * 
	 */
	@Override
	public void run() {
		if (!active) {
			active = true;
			// The alpha model is checked first, so an alpha source uses readAlpha even if isUlaw
			// is also true; a source that is neither alpha nor uLaw is read as PCM.
			if (info.getModel() == CameraModel.ALPHA) {
				readAlpha();
			}
			else if (info.isUlaw()) {
				readUlaw();
			}
			else {
				readPcm();
			}
		}
	}
	
	/**
	 * PCM audio stream decoder.
	 * 
	 */
	private void readPcm() {
		int length = 0, total = 0;
		StreamParser parser = ParserFactory.create(4096);
		while (running) {
			try {
				pcmBuffer = new byte[pcmBuffer.length];
				length = CryptoUtil.readFully(stream, pcmBuffer);
				if (length != -1) {
					total = 0;
					parser.parse(frameInfo, pcmBuffer);
					if (frameInfo.frameSize > 0) {
						AudioBuffer buf = pool.takeFree();
						// As in the uLaw reader, a frame that gets no free buffer is consumed
						// through parser.readFully and skipped.
						if (buf==null) {
							parser.readFully(pcmBuffer, length, frameInfo.dataOffset, frameInfo.frameSize, stream);
							continue;
						}
						buf.setTimestamp(frameInfo.timestamp);
						buf.setLength(frameInfo.frameSize);
						// Unlike the other readers, PCM sends its config event on the first frame
						// that also got a free buffer, so the event waits while the pool has none
						// free.
						if (headerPendingPcm) {
							info.setChannels(frameInfo.channels);
							info.setSampleRate(frameInfo.sampleRate);
							info.setBlockAlign(frameInfo.blockAlign);
							headerPendingPcm = false;
							AudioPlayer.AudioConfig as = new AudioPlayer.AudioConfig();
							as.sampleRate = frameInfo.sampleRate;
							as.channels = frameInfo.channels;
							as.bitsPerSample = 16;
							notifyListener(201504, as);
						}
						int ret = parser.pump(
								buf, pcmBuffer, length,
								frameInfo.dataOffset, frameInfo.frameSize, stream);
						parser.decode(buf, info);
						if (ret >= 0)
							pool.addFilled(buf);
						else
							pool.recycle(buf);
					}
				}
				else {
					total++;
					Logger.debug(logTag, "getPCM", "Trace: Read failed count is " + total);
					if (total > 200) {
						Logger.warn(logTag, "getPCM", "Trace: Read audio stream timeout");
                        notifyListener(201502, "AudioParseThread: Read audio stream timeout");
						break;
					}
					else {
						try {
							Thread.sleep(100);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
							Logger.error(logTag, "getPCM ", "getPCM InterruptedException");
						}
						continue;
					}
				}
			}
			catch (SocketTimeoutException e) {
				Logger.error(logTag, "getPCM", "HttpAudioStream SocketTimeoutException");
				e.printStackTrace();
				notifyListener(201502, "AudioParseThread: HttpAudioStream SocketTimeoutException");
				break;
			}
			catch (SocketException e) {
				Logger.error(logTag, "getPCM", "HttpAudioStream in SocketException");
				e.printStackTrace();
				notifyListener(201502, "AudioParseThread: HttpAudioStream SocketException");
				break;
			}

			catch (IOException e) {
				Logger.error(logTag, "getPCM", "other Exception in HttpAudioStream");
				e.printStackTrace();
				notifyListener(201502, "AudioParseThread: HttpAudioStream IOException");
				break;
			}

			catch (Exception e) {
				Logger.error(logTag, "getPCM", "other Exception in HttpAudioStream");
				e.printStackTrace();
				notifyListener(201502, "AudioParseThread: HttpAudioStream other Exception");
				continue;
			}
		}

		try {
			if (this.stream != null) {
				this.stream.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// reset runs after the close attempt whether or not close threw.
			parser.reset();
		}
		active = false;
	}

	/**
	 * Set running flag.
	 *
	 * @param b
	 */
	public void setRunning(boolean b) {
		// A reader blocked inside readFully only sees the change after that read returns.
		running = b;
	}
}
