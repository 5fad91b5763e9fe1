/*
 * Streams talk-back audio to a device over one long HTTP POST. open sends an empty POST to check
 * the status and set digest credentials, then reopens the same HttpEngine as an open-ended upload.
 * Each write sends a WAV-style header then the audio, decoded first for APPRO and raw otherwise;
 * write needs the connection, decoder and session that open sets.
 */
package app.audio.pipeline;

import app.audio.info.AudioInfo;
import app.http.engine.HttpEngine;
import app.logging.Logger;
import app.rentefen.model.CameraModel;
import com.drarano.audio.codec.LawDecoder;
import com.drarano.audio.codec.LawType;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;

public class DgtalkieUpStream extends UpStream {
    /**
     * Built on the first write and reused, so later writes only change its data size and, for
     * APPRO, its sequence.
     */
    private WavHeader pcmHeader;
    private String url;
    private AudioInfo session;
    private LawDecoder encoder;
    private byte[] pcmBuffer;
    /**
     * Wraps pcmBuffer's array, so bytes decoded into pcmBuffer are what gets sent, without
     * copying.
     */
    private ByteBuffer pcmByteBuffer;

    public DgtalkieUpStream() {
    }

    @Override
    public void open(AudioInfo session) throws Exception {
        super.open(session);
        HttpEngine.clearCache();
        this.session = session;

        url = String.format("http://%s/dev2/dgtalkie.cgi", endpoint);

        this.connection = new HttpEngine();
        this.connection.setUrl(url);
        this.connection.setMethod("POST");
        this.connection.setConnectTimeout(15000);
        // A zero-length probe POST whose status decides whether the stream may go ahead.
        this.connection.setContentLength(0L);

        connection.reconnect();

        int responseCode = this.connection.getStatusCode();
        // Both 200 and 401 go ahead, with credentials set only when an alias is present; 409, -1
        // and every other code abort open with an exception.
        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED
                || responseCode == HttpURLConnection.HTTP_OK) {
            if( session.getAlias() != null && session.getAlias().length() > 0 ) {
                this.connection.authenticateDigest(session.getAlias(), session.getPassword());
            }
        }
        else {
            if (responseCode == HttpURLConnection.HTTP_CONFLICT) {
                throw new Exception("DO NOT interfere with Other clients");
            }
            else if (responseCode == -1) {
                throw new Exception("responseCode is -1");
            }
            else {
                throw new Exception("responseCode exception");
            }
        }

        this.connection.setReadTimeout(Integer.MAX_VALUE);
        this.connection.setHeader("Connection", "Keep-Alive");
        this.connection.setHeader("Content-Type", "audio/ACAS");
        // A huge content length keeps the request body open so audio can be written for the whole
        // session, and the read timeout is Integer.MAX_VALUE milliseconds.
        this.connection.setContentLength(2000000000L);
        this.connection.setUseChannel(false);
        this.connection.connect(url);
        encoder = new LawDecoder(LawType.DEFAULT);
        pcmBuffer = new byte[2048];
        pcmByteBuffer = ByteBuffer.wrap(pcmBuffer);
    }

    @Override
    public void write(AudioBuffer writeBuffer) throws Exception {
        if(session.getModel() == CameraModel.APPRO){
            if(pcmHeader == null){
                Logger.info("DgtalkieUpStream", "write", "Trace: Construct new pcm Audio header");
                pcmHeader = new WavHeader();
                pcmHeader.setRiffSize(0xF6010000);
                pcmHeader.setFormatCode((short)1);
                pcmHeader.setChannels((short)1);
                pcmHeader.setFormatTag(8000);
                pcmHeader.setBitsPerSample((short)16);
            }
            // Decodes the bytes from 0 up to the buffer's position into pcmBuffer; transfer is the
            // decoded length, used as the header's data size and as the send limit.
            int transfer = encoder.decode(writeBuffer.getArray(), writeBuffer.getPosition(), pcmBuffer);
            //设置Wav数据长度
            this.pcmHeader.setDataSize(transfer);
            //设置sequence
            this.pcmHeader.setSequence(this.pcmHeader.getSequence() + 1);
            //write to channel
            pcmByteBuffer.position(0);
            // Position goes to 0 before the limit is set, so only bytes 0 to transfer of the
            // decoded data are written.
            pcmByteBuffer.limit(transfer);
            // mark and reset bring the header's position back to where it was before the write
            // advanced it, so the same header bytes go out again on the next call.
            this.pcmHeader.buffer().mark();
            this.connection.getChannel().write(this.pcmHeader.buffer());
            this.pcmHeader.buffer().reset();
            this.connection.getChannel().write(pcmByteBuffer);
        }else if(session.getModel() == CameraModel.ALPHA){
            if(pcmHeader == null){
                Logger.info("DgtalkieUpStream", "write", "Trace: Construct new pcm Audio header");
                pcmHeader = new WavHeader();
                pcmHeader.setRiffSize(0xF6010000);
                pcmHeader.setFormatCode((short)0x10);
                pcmHeader.setChannels((short)1);
                pcmHeader.setFormatTag(16000);
                pcmHeader.setBitsPerSample((short)16);
            }
            Logger.debug("DgtalkieUpStream", "write", "Trace: The channel is connected "+this.connection.getChannel().isConnected());
            //设置Wav数据长度
            this.pcmHeader.setDataSize(writeBuffer.getPosition());
            //write to channel
            ByteBuffer byteBuffer = this.pcmHeader.buffer();
            Logger.debug("DgtalkieUpStream", "write", "Trace: Header positon is "+byteBuffer.position()+" Header limit is "+byteBuffer.limit());
            // After a full previous write the header's position sits at its end, and flip moves it
            // back to 0 so the whole header is resent. The channel write is inside the log
            // argument, so it runs whether or not debug output is on.
            if(byteBuffer.position()!=0) byteBuffer.flip();
            Logger.debug("DgtalkieUpStream", "write", "Trace: Header positon is "+byteBuffer.position()+" Header limit is "+byteBuffer.limit());
            Logger.debug("DgtalkieUpStream", "write", "Trace: Write audio header length is "+this.connection.getChannel().write(byteBuffer));
            ByteBuffer buffer = writeBuffer.getBuffer();
            // flip makes the audio buffer's limit its fill point and its position 0 for the write;
            // afterwards its position is at that limit, so it must be cleared before it is filled
            // again.
            buffer.flip();
            Logger.debug("DgtalkieUpStream", "write", "Trace: Write audio content length is "+this.connection.getChannel().write(buffer));
        }else{
            // Same as the ALPHA branch but with the header set to 8000 where ALPHA uses 16000.
            if(pcmHeader == null){
                Logger.info("DgtalkieUpStream", "write", "Trace: Construct new pcm Audio header");
                pcmHeader = new WavHeader();
                pcmHeader.setRiffSize(0xF6010000);
                pcmHeader.setFormatCode((short)16);
                pcmHeader.setChannels((short)1);
                pcmHeader.setFormatTag(8000);
                pcmHeader.setBitsPerSample((short)16);
            }
            Logger.debug("DgtalkieUpStream", "write", "The channel is connected "+this.connection.getChannel().isConnected());
            //设置Wav数据长度
            this.pcmHeader.setDataSize(writeBuffer.getPosition());
            //write to channel
            ByteBuffer byteBuffer = this.pcmHeader.buffer();
            Logger.debug("DgtalkieUpStream", "write", "Header positon is "+byteBuffer.position()+" Header limit is "+byteBuffer.limit());
            if(byteBuffer.position()!=0) byteBuffer.flip();
            Logger.debug("DgtalkieUpStream", "write", "Header positon is "+byteBuffer.position()+" Header limit is "+byteBuffer.limit());
            Logger.debug("DgtalkieUpStream", "write", "Write audio header length is "+this.connection.getChannel().write(byteBuffer));
            ByteBuffer buffer = writeBuffer.getBuffer();
            buffer.flip();
            Logger.debug("DgtalkieUpStream", "write", "Write audio content length is "+this.connection.getChannel().write(buffer));
        }
    }


}
