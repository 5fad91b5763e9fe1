package com.drarano.mydlink.recordLib;

/**
 * Runs on the main looper after a recording stops. result 1 merges the video-only MP4 with the
 * AAC track, 0 and -1 mux the H.264 file (with or without audio) into the output MP4.
 */
class EncodeTask implements Runnable {
    final RecordService service;
    final int result;

    EncodeTask(RecordService service, int result) {
        this.service = service;
        this.result = result;
    }

    @Override
    public void run() {
        int ret;
        if (result == 1) {
            ret = new AudioEncoder((int) service.sampleRate, (int) service.bitRate, service.channels)
                    .mergeTracks(service.mp4VideoPath, service.aacAudioPath, service.outputMp4Path);
        } else {
            String audio = result == 0 ? service.aacAudioPath : "";
            ret = service.combineToMp4(service.h264VideoPath, audio, service.outputMp4Path,
                    service.recordWidth, service.recordHeight, service.recordTime);
        }
        if (ret == 0) {
            service.deleteTempFiles();
            service.showCompleteNotification();
            service.notifyClients(7, service.clientId, "MSG_DONE");
        } else {
            service.onRecordingFailed();
        }
    }
}
