/*
 * Reads a 40-byte header from each audio frame into one shared WavHeader, copies its fields into
 * FrameInfo, and later decodes the payload to PCM. The codec type from the last parsed header
 * picks the decode path: zero selects a lazily created G72x decoder, and any other value selects
 * G711. Decoding happens only for APPRO or NIPCA cameras. parse must run before decode so that the
 * header is current, and reset releases the G72x decoder.
 */
package app.audio.parser;

import android.util.Log;

import app.audio.info.AudioInfo;
import app.audio.pipeline.AudioBuffer;
import app.audio.pipeline.AudioPlayThread;
import app.audio.pipeline.FrameInfo;
import app.audio.pipeline.WavHeader;
import app.http.engine.ByteSearch;
import app.rentefen.model.CameraModel;

import com.drarano.audio.codec.G711;
import com.drarano.audio.codec.G72x;

public class G726Parser extends StreamParser {
    private static final byte[] emptyPattern = {};

    private G72x decoder = null;
    private WavHeader header = new WavHeader();
    private short[] pcmBuffer = new short[1024];
    private byte[] byteBuffer = null;

    @Override
    public void parse(FrameInfo frameInfo, byte[] frame) {
        frameInfo.reset();

        int articulationIndex = ByteSearch.indexOf(frame, emptyPattern, 0);

        if (articulationIndex == -1) {
            return;
        }

        // Stays -1 when fewer than 40 bytes follow the match, so callers see no payload offset.
        int offset = -1;

        if (frame.length - articulationIndex >= 40) {
            System.arraycopy(frame, articulationIndex, header.buffer().array(), 0, 40);
            // Publishes the codec type through a static field of AudioPlayThread, shared across
            // every instance.
            AudioPlayThread.instanceCount = header.getCodecType();
            offset = articulationIndex + 40;
            frameInfo.frameSize = header.getFrameSize();
            frameInfo.timestamp = header.getTimestamp();
            frameInfo.sequence = header.getSequence();
            frameInfo.channels = header.getChannels();
            frameInfo.sampleRate = header.getSampleRate();
            frameInfo.bitsPerSample = header.getBitsPerSample();
        }
        frameInfo.dataOffset = offset;

    }

    @Override
    public void decode(AudioBuffer buffer, AudioInfo info) {
        if (info.getCameraModel() == CameraModel.APPRO || info.getCameraModel() == CameraModel.NIPCA) {
            if(header.getCodecType() == 0) {
                if (decoder == null) {
                    Log.i("DlinkPCMParser", "----------------The G72x decode type-----------------");
                    decoder = new G72x(3);
                    decoder.init(32000, 0, 1);
                }
                // Decodes into the fixed 1024-sample pcmBuffer, so toBytes always returns 2048
                // bytes whatever the input length.
                decoder.decode(pcmBuffer, buffer.getArray(), 512);
                buffer.fill(toBytes(pcmBuffer));
            }else{
                // Reallocated only when the payload size changes, and sized at two output bytes
                // per input byte; e.g. 320 buffered bytes need a 640-byte array.
                if (byteBuffer == null || byteBuffer.length != buffer.getPosition() * 2) {
                    Log.i("DlinkPCMParser", "----------------The other decode type-----------------");
                    byteBuffer = new byte[buffer.getPosition() * 2];
                }
                G711.decode(buffer.getArray(), 0, buffer.getPosition(), byteBuffer);
                buffer.fill(byteBuffer);
            }

        }
    }


    @Override
    public void reset() {
        if (decoder != null && decoder.isInitialized()) {
            decoder.release();
        }
    }
}
