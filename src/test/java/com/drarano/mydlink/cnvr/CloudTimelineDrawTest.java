package com.drarano.mydlink.cnvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.camera.ui.LoginFragment;
import app.camera.ui.RemoteDeviceFragment;
import app.resources.id.ViewIds;

import com.drarano.mydlink.cnvr.base.CameraUtil;
import com.drarano.mydlink.cnvr.timeline.TimelineFragment;
import com.drarano.mydlink.cnvr.timeline.TimelineSpot;
import com.drarano.mydlink.cnvr.timeline.TimelineView;
import com.drarano.mydlink.cnvr.timeline.VideoTimeView;
import com.drarano.mydlink.cnvr.trimmode.TrimLineView;
import com.drarano.mydlink.cnvr.trimmode.TrimModeFragment;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import com.drarano.mydlinkplus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.CloudServer;

/** The cloud timeline reached from the start, drawn with real pixels: its art must decode to bitmaps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartHost.FrameworkTabHost.class, StartHost.FrameworkTabSpec.class, StartHost.LoadingWebView.class})
public class CloudTimelineDrawTest {
    MainActivity main;
    CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
        // The seed's two events of camera 30001 (motion, then sound), moved into the past hours.
        long now = System.currentTimeMillis() / 60000 * 60000;
        String seed = new String(Files.readAllBytes(Paths.get("stubs/cloud-seed.json")), "UTF-8")
                .replace("1765700000000", String.valueOf(now - 7200000)).replace("1765703600000", String.valueOf(now - 3600000));
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.getBytes("UTF-8"));
        cloud = new CloudServer(file.getPath(), 0);
        System.setProperty("mydlink.cloud.url", cloud.url());
    }

    @After
    public void tearDown() {
        AppBroadcasts.setLoginState(0);
        cloud.stop();
    }

    Fragment tab() {
        return main.getFragmentManager().findFragmentById(ViewIds.realtabcontent);
    }

    Fragment current() {
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    /** The first view of this class in the tree. */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v))
            return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<TimelineSpot> spots(TimelineView view) throws Exception {
        Field spots = TimelineView.class.getDeclaredField("spots");
        spots.setAccessible(true);
        return (List<TimelineSpot>) spots.get(view);
    }

    /** Draws the view with real pixels, writes it to target/screens and gives the pixels. */
    static Bitmap draw(View view, String name) throws Exception {
        return draw(view, 0, view.getHeight(), name);
    }

    /** Draws the band from top to bottom of a tall view. */
    static Bitmap draw(View view, int top, int bottom, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), bottom - top, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, -top);
        view.draw(canvas);
        new File("target/screens").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return bitmap;
    }

    /** The colours of the decoded event-spot bitmaps found in the drawing. */
    static Set<Integer> spotColours(Bitmap drawn) {
        Set<Integer> art = new HashSet<Integer>();
        for (int id : new int[] {R.drawable.timeline_motion, R.drawable.timeline_motion_plus, R.drawable.timeline_motion_gray,
                R.drawable.timeline_motion_plus_gray, R.drawable.timeline_sound, R.drawable.timeline_sound_plus,
                R.drawable.timeline_sound_gray, R.drawable.timeline_sound_plus_gray}) {
            Bitmap icon = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
            art.add(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        }
        Set<Integer> found = new HashSet<Integer>();
        for (int y = 0; y < drawn.getHeight(); y++)
            for (int x = 0; x < drawn.getWidth(); x++)
                if (art.contains(drawn.getPixel(x, y)))
                    found.add(drawn.getPixel(x, y));
        return found;
    }

    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void fromTheMenuTheTimelineItsPreviewAndTheTrimViewDrawTheEventSpots() throws Exception {
        StartHost.playServices(true);
        Intent next = StartHost.launch();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StartHost.introDone(main);
        assertTrue(StartHost.waitFor(() -> tab() instanceof LoginFragment, 10000));
        StartHost.signIn(tab().getView(), "demo@example.com", "demo1234");
        assertTrue(StartHost.waitFor(() -> AppBroadcasts.isRemoteSigned() && tab() instanceof RemoteDeviceFragment, 15000));

        tab().getView().findViewById(ViewIds.barLeftButton).performClick();
        StartHost.waitFor(() -> false, 200);
        current().getView().findViewById(R.id.menu_cloud_recording).performClick();
        assertTrue(StartHost.waitFor(() -> tab() instanceof TimelineFragment, 10000));
        TimelineView timeline = find(main.findViewById(R.id.MyTimelineViewGroup), TimelineView.class);
        assertTrue(StartHost.waitFor(() -> {
            try {
                return spots(timeline).size() == 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 15000));

        // The motion and the sound event each show their own spot.
        int top = (int) Math.min(spots(timeline).get(0).center.y, spots(timeline).get(1).center.y) - 100;
        int bottom = (int) Math.max(spots(timeline).get(0).center.y, spots(timeline).get(1).center.y) + 100;
        assertEquals(2, spotColours(draw(timeline, top, bottom, "cloud-timeline-events")).size());

        // A tap on a spot brings the play point there; the preview draws its frame and takes taps.
        TimelineSpot spot = spots(timeline).get(0);
        tap(timeline, spot.center.x, spot.center.y);
        StartHost.waitFor(() -> false, 1500);
        StartHost.snap(main, null, "cloud-timeline");
        VideoTimeView preview = find(main.findViewById(R.id.MyTimelineViewGroup), VideoTimeView.class);
        draw(preview, "cloud-timeline-preview");
        assertTrue(preview.isInside(preview.getBackgroundBitmap().getWidth() / 2f, preview.getBackgroundBitmap().getHeight() / 2f));

        // The screen's draw lets the timeline find the spot under the pointer.
        StartHost.waitFor(() -> false, 500);
        // At the event, Trim opens the trim view, which draws the event's spot too.
        tab().getView().findViewById(R.id.trim).performClick();
        assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentByTag("FragmentTrimMode") != null, 10000));
        Fragment trim = main.getFragmentManager().findFragmentByTag("FragmentTrimMode");
        StartHost.waitFor(() -> false, 1500);
        StartHost.snap(main, null, "cloud-trim");
        assertTrue(spotColours(draw(find(trim.getView(), TrimLineView.class), "cloud-trim-line")).size() > 0);
    }

    @Test
    public void aCameraWithoutADownloadedPictureShowsTheNoIconArt() {
        assertNotNull(CameraUtil.loadCameraIcon(RuntimeEnvironment.getApplication(), "DCS-8000LH", "B0:C5:54:00:00:01"));
    }
}
