/*
 * Runs on the main looper after RecordFinalizeTask and builds the final recording according to
 * action, the code that task computed. Action 0 muxes the H.264 file with the AAC file, 1 merges
 * the video MP4 with the audio, -1 muxes the video alone, and any other value fails. On success it
 * deletes the intermediate files, announces the new file to the media scanner and tells the user.
 * Otherwise the fragment's failure handler runs.
 */
package app.camera.ui;

import android.content.Intent;
import android.net.Uri;

import com.drarano.mydlink.recordLib.AudioEncoder;

import java.io.File;

import app.res.drawable.StringResources;

class PostRecordTask implements Runnable {

    final RecordFinalizeTask task;
    final int action;

    PostRecordTask(RecordFinalizeTask task, int action) {
        this.task = task;
        this.action = action;
    }

    @Override
    public void run() {
        int ret;
        if(action == 0){
            ret = task.parent.owner.combineToMp4(task.fileName, task.filePath, task.title, task.width,
                    task.height, (int)task.parent.owner.recordedMillis);
        }else if(action == 1){
            AudioEncoder audioEncoder = new AudioEncoder((int) task.startTime, (int) task.endTime, task.channels);
            ret = audioEncoder.mergeTracks(task.parent.owner.videoMp4Path, task.filePath, task.title);
        }else if(action == -1){
            // Action -1 comes from a missing or too-short audio file or a failed encode, so the
            // video is muxed with an empty audio path.
            ret = task.parent.owner.combineToMp4(task.fileName, "", task.title, task.width,
                    task.height, (int)task.parent.owner.recordedMillis);
        }else {
            ret = -1;
        }
        if(ret == 0){
            task.parent.owner.deleteRecordFiles();
            // The notification and toast need an attached activity, but the temporary files are
            // deleted even when the fragment is detached.
            if(task.parent.owner.getActivity() != null){
                task.parent.owner.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(task.parent.owner.recordMp4Path))));
                task.parent.owner.showRecordNotification();
                String msg = task.parent.owner.getString(StringResources.RECORDING_SUCCESS_MSG)
                        + " : " + task.parent.owner.recordMp4Path;
                task.parent.owner.showToast(msg);
            }
        }else{
            task.parent.owner.onRecordFailed();
        }
    }
}
