/*
 * Background thread that fills in thumbnails for a shared list of playback clips and sends the
 * result handler a message after each one. configure must be called before the thread starts, or
 * run exits at once. Each clip not yet marked isNew is first removed from the local folder, then
 * downloaded from the camera's SD card with one retry. The image is decoded at reduced size and
 * stored on the clip. A default image is used when no file can be read, and cancel sets a volatile
 * flag that run checks after downloads and before each notification.
 */
package com.drarano.mydlink.playback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import app.camera.model.PlaybackState;
import app.res.drawable.DrawableRes;
import app.obtevel.control.CameraController;
import app.logging.Logger;
import app.camera.stream.SessionRegistry;

import com.drarano.mydlink.common.CameraUtils;

public class ThumbnailThread extends Thread
{
    Context context;
    Handler resultHandler;

    private String logTag = "ThumbnailThread";
    String remoteDir;
    String localDir;
    List<PlaybackClip> items;
    PlaybackState camera;
    int thumbWidth;
    /**
     * Volatile so that a cancel call from another thread is seen by the loop in run.
     */
    volatile boolean stopped = false;
    /**
     * Set only by configure; run exits at once while it is false.
     */
    boolean configured = false;

    public ThumbnailThread(Context ctx, Handler handler, List<PlaybackClip> thumbs)
    {
        context = ctx;
        resultHandler = handler;
        items = thumbs;
    }

    /**
     * Must run before start. localPath is joined to the file name by plain concatenation, so it
     * has to end with its separator.
     */
    public void configure(final PlaybackState cam, final String remotePath, final String localPath, final int width)
    {
        configured = true;
        camera = cam;
        remoteDir = remotePath;
        localDir = localPath;
        thumbWidth = width;
    }



    /**
     * Falls back to the default_thumbnail drawable when the file cannot be loaded, then shrinks
     * either bitmap to thumbWidth.
     */
    protected Bitmap createThumbnail(String filename)
    {
        Bitmap thumb = loadBitmap(filename);
        if (thumb == null)
        {
            thumb = BitmapFactory.decodeResource(context.getResources(), DrawableRes.default_thumbnail);
        }
        thumb = CameraUtils.shrinkBitmap(thumbWidth, thumb);
        return thumb;
    }


    @Override
    public void run()
    {
        while (!stopped)
        {
            if (!configured)
            {
                Logger.i(logTag, "run", "Trace: ThumbnailThread init = " + configured);
                return;
            }
            try
            {
                // The session is looked up once per pass; when none exists, no download is tried
                // and each clip gets whatever loadBitmap returned, possibly null.
                CameraController cameraController = SessionRegistry.getInstance().getSession(camera.getSessionKey());
                for (int i = 0; i < items.size(); i++)
                {
                    final PlaybackClip item = items.get(i);
                    // The name is URL-encoded once and used both for the local file and in the
                    // download request.
                    final String filename = CameraUtils.urlEncode(item.thumbnailFileName);
                    final String localFile = localDir + filename;
                    boolean status = false;

                    // isNew is set after a successful download, so clips handled in an earlier
                    // pass are skipped.
                    if (!item.isNew)
                    {
                        try
                        {
                            File file = new File(localFile);
                            if (file.exists())
                            {
                                file.delete();
                            }
                        } catch (Exception err)
                        {
                            err.printStackTrace();
                        }
                        try
                        {
                            Thread.sleep(10L);
                        } catch (Exception err)
                        {
                            err.printStackTrace();
                        }
                        Bitmap bitmap = loadBitmap(localFile);
                        if (bitmap == null && cameraController != null)
                        {
                            String jpegURL = cameraController.getSdcardDownloadContent(remoteDir, filename);
                            status = CameraUtils.downloadImage(camera, jpegURL, localFile);
                            if (!status)
                            {
                                // A failed download gets one more attempt through
                                // downloadImageRetry.
                                status = CameraUtils.downloadImageRetry(camera, jpegURL, localFile);
                            }
                            // A cancel during the download ends the thread before the clip or the
                            // handler are touched.
                            if (stopped)
                            {
                                return;
                            }
                            if (status)
                            {
                                item.isNew = true;
                            }
                            Logger.i(logTag, "run", "Trace: ThumbnailThread status = " + status);
                            // createThumbnail runs even when both downloads failed, which gives
                            // the clip the default image.
                            item.thumbnail = createThumbnail(localFile);
                        } else
                        {
                            item.thumbnail = bitmap;
                        }
                        if (stopped)
                        {
                            return;
                        }
                        // One what 100 message is sent for each processed clip.
                        resultHandler.sendEmptyMessage(100);
                    }
                }
                return;
            } catch (Exception e)
            {
                e.printStackTrace();
                Logger.e(logTag, "run", e.getMessage());
                // After an exception the while loop starts a new pass from the first clip; clips
                // already marked isNew are skipped on that pass.
                continue;
            }
        }
    }



    /**
     * Reads only the bounds first. Wider images are decoded with inSampleSize set to outWidth
     * divided by thumbWidth and then shrunk to thumbWidth; for example a 640-pixel-wide image with
     * thumbWidth 160 decodes at sample size 4. Images no wider than thumbWidth are decoded as they
     * are. Returns null for a missing file or when decoding throws.
     */
    protected Bitmap loadBitmap(String fileName)
    {

        Bitmap originBitmap = null;
        Bitmap shrinkBitmap = null;
        File file = new File(fileName);
        FileInputStream in = null;

        if (!file.exists()) return null;
        try
        {
            in = new FileInputStream(file);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, opts);
            // The stream is closed and reopened because the bounds pass has already consumed it.
            in.close();
            in = null;
            if (opts.outWidth > thumbWidth)
            {
                in = new FileInputStream(file);
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = opts.outWidth / thumbWidth;
                if (opts.inSampleSize < 1)
                    opts.inSampleSize = 1;

                originBitmap = BitmapFactory.decodeStream(in, null, opts);
                shrinkBitmap = CameraUtils.shrinkBitmap(thumbWidth, originBitmap);
                in.close();
            }
            else
            {
                in = new FileInputStream(file);
                shrinkBitmap = BitmapFactory.decodeStream(in);
                in.close();
            }

        } catch (Exception err)
        {
            err.printStackTrace();
            Logger.e(logTag, "getBitmapFromFile", err.getMessage());
        } finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (Exception closeErr)
                {
                    closeErr.printStackTrace();
                }
            }
        }

        // The intermediate decode is recycled and a collection is requested before the shrunk
        // bitmap is returned.
        if (originBitmap != null)
        {
            originBitmap.recycle();
            originBitmap = null;
            System.gc();
        }
        return shrinkBitmap;
    }

    /**
     * Only sets the flag, so a download already in progress finishes before run sees it.
     */
    public void cancel()
    {
        stopped = true;
    }

}
