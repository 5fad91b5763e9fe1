/*
 * Finishes a recording on a background thread and hands the outcome to PostRecordTask. If the
 * audio file is missing or under 50 bytes, the code is -1 and only video is kept. Below Android
 * 7.0 the fragment encodes the WAV to AAC and its return code is passed on as it is. From 7.0 on,
 * the audio and the H.264 stream are each written to an MP4, which gives 1 when both files exist
 * and muxing returned 0, and -1 otherwise.
 */
package app.camera.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.drarano.mydlink.recordLib.AudioEncoder;

import java.io.File;

class RecordFinalizeTask implements Runnable {

    final RecordBreakTask parent;
    final File file;
    final long startTime;
    final long endTime;
    final int channels;
    final int width;
    final int height;
    final String fileName;
    final String filePath;
    final String title;

    RecordFinalizeTask(RecordBreakTask parent, File file, long startTime, long endTime,
                       int channels, int width, int height, String fileName, String filePath,
                       String title) {
        this.parent = parent;
        this.file = file;
        this.startTime = startTime;
        this.endTime = endTime;
        this.channels = channels;
        this.width = width;
        this.height = height;
        this.fileName = fileName;
        this.filePath = filePath;
        this.title = title;
    }

    @Override
    public void run() {
        int ret;
        if(file == null || file.length() < 50){ //audio file is not available
            ret = -1;
        }else{
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){ // SDK version < 7.0
                ret = parent.owner.wavToAac(parent.owner.audioInputPath, parent.owner.aacAudioPath, (int) startTime,(int) endTime, channels, 1);
            }else{ // SDK version >= 7.0
                AudioEncoder audioEncoder = new AudioEncoder((int) startTime, (int) endTime, channels);
                // This encodes parent.file, the field of RecordBreakTask, not the file checked
                // above.
                audioEncoder.encodeToMp4(parent.file, parent.owner.aacAudioPath);
                File audio = new File(parent.owner.aacAudioPath);
                int retOfCtoM = parent.owner.combineToMp4(parent.owner.h264FilePath, "", parent.owner.videoMp4Path, width,
                        height,
                        (int)parent.owner.recordedMillis);
                File video = new File(parent.owner.videoMp4Path);
                if (audio.exists() && video.exists() && retOfCtoM == 0) {
                    ret = 1;
                }else{
                    ret = -1;
                }
            }
        }
        // Only 0, -1 and 1 go to PostRecordTask, as its action, after 100 ms on the main looper.
        // Any other code from wavToAac ends in onRecordFailed here on the worker thread.
        if(ret == 0 || ret == -1 || ret == 1) {
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new PostRecordTask(this, ret), 100);
        } else {
            parent.owner.onRecordFailed();
        }
    }
}
