package com.drarano.mydlink.litewizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.openapi.OpenApiHelper;
import standin.CloudServer;

/**
 * The wizard's log lines are written to a log file and uploaded to the cloud stand-in
 * (sessionLogging); a file whose lines all went up is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {
    CloudServer cloud;
    File dir;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer("stubs/cloud-seed.json", 0);
        System.setProperty(OpenApiHelper.CLOUD_URL_PROPERTY, cloud.url());
        dir = Files.createTempDirectory("wizlog").toFile();
    }

    @After
    public void tearDown() {
        System.clearProperty(OpenApiHelper.CLOUD_URL_PROPERTY);
        cloud.stop();
    }

    String[] logFiles() {
        return dir.list((d, name) -> name.startsWith("log_"));
    }

    @Test
    public void wizardLogIsUploadedAndRemoved() throws Exception {
        OpenApiHelper api = new OpenApiHelper(RuntimeEnvironment.getApplication(), OpenApiHelper.ServerType.LITE_RETAIL);
        // The wizard runs signed in: the upload goes out under the user's token.
        final int[] signedIn = {0};
        api.addListener((id, data) -> { if (id == 1019) signedIn[0] = 1; });
        api.getUserTokenByUserPass("api.auto.cloud.example", "demo@example.com", "demo1234", 7);
        for (int i = 0; i < 200 && signedIn[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        LogUploader uploader = new LogUploader(RuntimeEnvironment.getApplication(), api, dir.getPath());
        uploader.logDeviceInfo();
        uploader.setStep(6);
        uploader.logCommand("scan");
        uploader.logResponse("model=DCS-8000LH&hw=A1", true);
        assertEquals(1, logFiles().length);

        uploader.sendPendingLogs();
        assertTrue(uploader.isSending());
        for (int i = 0; i < 500 && uploader.isSending(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertFalse(uploader.isSending());
        assertEquals(0, logFiles().length);
    }
}
