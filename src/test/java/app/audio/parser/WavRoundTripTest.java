package app.audio.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.audio.pipeline.FrameInfo;
import com.drarano.mydlink.recordLib.AudioEncoder;

/**
 * The WAV a recording's audio becomes (AudioEncoder) reads back through the WAV stream parser:
 * format fields at their offsets, audio from byte 44.
 */
public class WavRoundTripTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recordedAudioIsAWavTheParserReads() throws Exception {
        byte[] pcm = new byte[2000];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) (i * 31);
        }
        File raw = tmp.newFile("audio.raw");
        File wav = tmp.newFile("audio.wav");
        Files.write(raw.toPath(), pcm);

        new AudioEncoder(16000, 16, 2).writeWavFile(raw, wav);

        byte[] bytes = Files.readAllBytes(wav.toPath());
        assertEquals(44 + pcm.length, bytes.length);
        assertEquals("RIFF", new String(bytes, 0, 4));
        assertEquals("data", new String(bytes, 36, 4));
        FrameInfo info = new FrameInfo();
        new WavParser().parse(info, bytes);
        assertEquals(2, info.channels);
        assertEquals(16000, info.sampleRate);
        assertEquals(16, info.bitsPerSample);
        assertEquals(44, info.dataOffset);
        assertArrayEquals(pcm, Arrays.copyOfRange(bytes, info.dataOffset, bytes.length));
    }
}
