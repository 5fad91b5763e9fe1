/*
 * A bound service that takes recording data from clients over a Messenger, writes each client's
 * byte chunks to a file, and on a stop message hands the finished file and audio to helper
 * encoders before posting an EncodeTask. Clients first send message 1, which creates a Session
 * keyed by the sender Messenger's hashCode. Message 3 stores a chunk on that Session and appends
 * it through writeRecordData. Message 5 closes the stream and runs the conversion steps, and
 * message 2 closes and drops the Session. Messages 3 and 5 only look a Session up, so message 1
 * must come first. The path, audio setting and clientId fields are shared by all sessions, so each
 * message overwrites them.
 */
package com.drarano.mydlink.recordLib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.analytics.RegistryFile;

import app.res.drawable.DrawableRes;
import com.drarano.sw1.utils.aacc;
import com.drarano.sw1.utils.hhaa;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordService extends Service {
    /**
     * Message 5 compares its integer "type" against these ordinals, so MJPEG is 0 and H264 is 1;
     * reordering the constants changes what clients must send.
     */
    public enum RecordType {MJPEG, H264};
    private final int fallbackId = -1;
    private final int initialCode = 0;
    private final int secondCode = 1;
    NotificationManager notificationManager;
    final Messenger messenger;
    /**
     * Registered reply Messengers; notifyClients looks for targets here and drops one when sending
     * to it fails.
     */
    ArrayList<Messenger> clients;
    /**
     * Set from msg.replyTo.hashCode() by every handled message, so helpers such as wavToAac report
     * to whichever client sent the latest message.
     */
    int clientId = 0;
    /**
     * Sessions keyed by the sender Messenger's hashCode, the same value stored in clientId.
     */
    HashMap<Integer, Session> sessions;

    private String rawAudioPath = "";
    String h264VideoPath = "";
    private String wavAudioPath = "";
    String aacAudioPath = "";
    String mp4VideoPath = "";
    String outputMp4Path = "";
    /**
     * Defaults only; message 5 replaces these four from the "REC" section of RegistryFile before
     * encoding.
     */
    long sampleRate = 8000;
    long bitRate = 176000;
    int channels = 1;
    /**
     * Message 5 overwrites these with the bundle's "record_fw" and "record_fh" values.
     */
    int recordWidth = 320;
    int recordHeight = 480;
    int recordTime = 10;

    /**
     * Per-client recording state; outputStream stays open across message 3 calls until message 5
     * or message 2 closes it.
     */
    class Session
    {
        RecordType type;
        byte[] data;
        String fileName;
        String filePath;
        String h264Path;
        String recPath;
        BufferedOutputStream outputStream;
        int sessionId;
        private String dirPath;

        public Session(int sessionId) {
            this.sessionId = sessionId;
        }

        /**
         * Builds recPath (created by ensureDirPath) plus fileName plus "/", then creates that last
         * level with mkdir, which makes only one directory. For example, recPath "/rec" and
         * fileName "a" give "/rec/a/".
         */
        public String getDirectory() {
            dirPath = ensureDirPath(recPath) + fileName + "/";
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            return dirPath;
        }
    }

    /**
     * The Messenger wraps an IncomingHandler, so all client messages are handled one at a time on
     * that handler's thread.
     */
    public RecordService() {
        clients = new ArrayList<Messenger>();
        messenger = new Messenger(new IncomingHandler());
        sessions = new HashMap<Integer, Session>();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * Posts a ScanNotifier to the main looper, so the message is shown from the UI thread whatever
     * thread calls this.
     */
    void showToast(String msg){
        Handler handler = new Handler(Looper.getMainLooper());
        ScanNotifier notifier = new ScanNotifier(this,msg);
        handler.post(notifier);
    }

    /**
     * Tells the current client, with code 7 and "MSG_DONE", then removes the temporary files named
     * in the shared path fields and shows the failure text.
     */
    void onRecordingFailed(){
        notifyClients(7, clientId, "MSG_DONE");
        deleteTempFiles();
        showToast(getString(StringResourceIds.recording_failed_msg));
    }

    /**
     * Uses the shared path fields, so it removes the files of the most recent stop request, not
     * those of a particular session.
     */
    void deleteTempFiles(){
        // delete tmp files
        deleteIfExists(rawAudioPath);
        deleteIfExists(h264VideoPath);
        deleteIfExists(wavAudioPath);
        deleteIfExists(aacAudioPath);
        deleteIfExists(mp4VideoPath);
    }

    /**
     * Builds a notification whose tap opens outputMp4Path with any video viewer and that cancels
     * itself when tapped.
     */
    final void showCompleteNotification() {
        String CONVERT_VIDEO_COMPLETE = getString(StringResourceIds.CONVERT_VIDEO_COMPLETE);
        Intent noConfigIntent = new Intent(Intent.ACTION_VIEW);
        noConfigIntent.setDataAndType(Uri.parse(outputMp4Path), "video/*");
        PendingIntent pendingIntent = PendingIntent.getActivity(RecordService.this, 0,
                noConfigIntent, 0);
        Notification.Builder mBuilder = new Notification.Builder(this);
        // From API 21 a separate small icon resource is used, while the large icon is always
        // ic_record.
        if (Build.VERSION.SDK_INT >= 21) {
            mBuilder.setSmallIcon(DrawableRes.ic_record_2);
        }else{
            mBuilder.setSmallIcon(DrawableRes.ic_record);
        }
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                DrawableRes.ic_record));
        mBuilder.setTicker(CONVERT_VIDEO_COMPLETE);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentTitle(getString(StringResourceIds.RECORDING_SUCCESS_MSG));
        mBuilder.setContentText(CONVERT_VIDEO_COMPLETE);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);
        // From Android O a notification needs a channel id; older versions use a priority instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(getString(StringResourceIds.record_channel_id));
        }
        else{
            mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        Notification note = mBuilder.getNotification();
        notificationManager.notify(
                StringResourceIds.record_notify, note);
    }

    /**
     * Passes its arguments to aacc.dgOn7vEA and returns that int unchanged, reporting the start,
     * the result and all arguments to the current client with code 6.
     */
    int wavToAac(String wavFile, String aacFile, int sampleRate, int bitRate, int channels, int profile) {
        int result;
        aacc encoder = new aacc();
        notifyClients(6, clientId, "start toAac");
        result = encoder.dgOn7vEA(wavFile, aacFile, sampleRate, bitRate, channels, profile);
        notifyClients(6, clientId, "end toAac result=" + result);
        String tips = "wav2aac => wav=" + wavFile + ",aac=" + aacFile + ",sr=" + sampleRate + ",br=" + bitRate + ",ch=" + channels + ",adts=" + profile;
        notifyClients(6, clientId, tips);
        return result;
    }

    /**
     * On the first call for a session it opens a new file at recPath plus fileName, which
     * truncates any existing file, and keeps the stream on the session. Later calls append to the
     * open stream. Null data writes nothing, and write errors are only logged.
     */
    void writeRecordData(int id) {
        Session session = sessions.get(id);
        if (session == null) {
            return;
        }

        byte[] data = session.data;
        BufferedOutputStream buf = session.outputStream;
        if (buf != null) {
            try {
                if (data != null) {
                    buf.write(data, 0, data.length);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else {
            // ensureDirPath creates recPath first, so opening the file does not fail for a missing
            // directory.
            try {
                String _file = ensureDirPath(session.recPath) + session.fileName;
                FileOutputStream stream = new FileOutputStream(_file);
                session.outputStream = new BufferedOutputStream(stream);
                session.filePath = _file;
                buf = session.outputStream;

                if (data != null) {
                    buf.write(data, 0, data.length);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Passes its arguments to hhaa.laK5foWN, reports the call to the current client and returns
     * that int result.
     */
    int combineToMp4(String vFile, String aFile, String oFile, int fw, int fh, int time) {
        int result;
        hhaa mp4Maker = new hhaa();
        notifyClients(6, clientId, "start toMp4");
        result = mp4Maker.laK5foWN(
                vFile,
                aFile,
                oFile,
                fw,
                fh,
                time);
        notifyClients(6, clientId, "end toMp4 result=" + result);
        String tips =
                "combine2mp4 => "
                        + "vFile=" + vFile
                        + " aFile=" + aFile
                        + " oFile=" + oFile
                        + " fw=" + fw
                        + " fh=" + fh
                        + " time=" + time;
        notifyClients(6, clientId, tips);
        return result;
    }

    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Registers the reply Messenger and starts an empty Session for it. A second
                // message 1 from the same client replaces its Session without closing any open
                // stream.
                case 1: {
                    int cid = 0;
                    clients.add(msg.replyTo);

                    cid = msg.replyTo.hashCode();
                    clientId = cid;
                    Session session = new Session(clientId);
                    sessions.put(clientId, session);
                    notifyClients(6, msg.replyTo.hashCode(), "MSG_ADD_CLIENT id=" + msg.replyTo.hashCode());
                }
                break;
                // Closes the open stream before clearSessionDir and removal, so the file handle is
                // released before its directory can be deleted.
                case 2: {
                    int cid = 0;
                    clients.remove(msg.replyTo);

                    cid=msg.replyTo.hashCode();
                    clientId = cid;
                    Session removed = sessions.get(clientId);
                    if (removed != null && removed.outputStream != null) {
                        try {
                            removed.outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    clearSessionDir(clientId);
                    sessions.remove(clientId);
                    notifyClients(6, msg.replyTo.hashCode(), "MSG_REMOVE_CLIENT id=" + msg.replyTo.hashCode());
                }
                break;
                // Each call replaces the Session's data with the new chunk and appends it.
                // fileName gets ".h264", so the file written matches h264Path.
                case 3: {
                    try {
                        if (msg != null) {
                            Bundle data = msg.getData();
                            if (data != null) {
                                int cid = 0;
                                byte[] recData = data
                                        .getByteArray("recordData");
                                String fileName = data
                                        .getString("filename");
                                String recPath = data
                                        .getString("pathrec");

                                cid=msg.replyTo.hashCode();
                                clientId = cid;
                                Session session = sessions.get(clientId);
                                session.type = RecordType.H264;
                                session.fileName = fileName + ".h264";
                                session.data = recData;
                                session.recPath = recPath;
                                session.h264Path = ensureDirPath(recPath) + fileName + ".h264";
                                writeRecordData(clientId);
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                break;
                case 4:
                break;
                // Stops an H264 recording. The do-while(false) lets the failure branch break out
                // and skip posting the EncodeTask, while still ending the case normally.
                case 5: {
                    Bundle data = msg.getData();
                    if (data != null) {
                        int cid = 0;

                        cid = msg.replyTo.hashCode();
                        clientId = cid;

                        int type = data.getInt("type");
                        String fileName = data.getString("filename");
                        String recPath = data.getString("pathrec");
                        Session session = sessions.get(clientId);
                        session.fileName = fileName;
                        session.recPath = recPath;
                        recordWidth=data.getInt("record_fw");
                        recordHeight=data.getInt("record_fh");

                        // Nothing happens here for an MJPEG type or for a session with no open
                        // stream, for example when no chunk was ever written.
                        do {
                            if (type == RecordType.H264.ordinal()) {
                                session.type = RecordType.H264;

                                BufferedOutputStream buf = session.outputStream;
                                if (buf != null) {
                                    String h264Path = session.h264Path;

                                    int result = -1;
                                    try {
                                        notifyClients(6, clientId, "MSG_STOP_RECORD id=" + clientId);

                                        // Flushing and closing before conversion makes sure every
                                        // buffered byte is in the file that the helpers then read.
                                        // The null reset makes a later message 3 open a fresh
                                        // file.
                                        buf.flush();
                                        buf.close();
                                        session.outputStream = null;

                                        // The temporary files sit directly in recPath with fixed
                                        // names, so two stops into the same directory use the same
                                        // temporary files.
                                        rawAudioPath = session.recPath + "/audio.raw";
                                        wavAudioPath = session.recPath + "/audio.wav";
                                        aacAudioPath = session.recPath + "/audio.aac";
                                        mp4VideoPath = session.recPath + "/video.mp4";
                                        // Example: recPath "/rec" and fileName "clip" give
                                        // "/rec/clip.mp4".
                                        outputMp4Path = ensureDirPath(session.recPath) + session.fileName + ".mp4";

                                        outputMp4Path = new String(outputMp4Path);
                                        rawAudioPath = new String(rawAudioPath);
                                        wavAudioPath = new String(wavAudioPath);
                                        aacAudioPath = new String(aacAudioPath);
                                        h264VideoPath = new String(h264Path);
                                        mp4VideoPath = new String(mp4VideoPath);
                                        outputMp4Path = new String(outputMp4Path);

                                        // Settings are reread on every stop, so changes in
                                        // RegistryFile take effect at the next recording.
                                        RegistryFile config=new RegistryFile(getApplicationContext());
                                        recordTime = Integer.valueOf(config.getValue("REC", "TIME"));
                                        sampleRate = Integer.valueOf(config.getValue("REC", "SR"));
                                        bitRate = Integer.valueOf(config.getValue("REC", "BR"));
                                        channels = Integer.valueOf(config.getValue("REC", "CH"));
                                        String tips = "";
                                        tips += "mTime=" + recordTime;
                                        tips += " mSR=" + sampleRate;
                                        tips += " mBR=" + bitRate;
                                        tips += " mCH=" + channels;
                                        notifyClients(6, clientId, tips);

                                        // ถ้า duration = 0 ไม่ต้อง save audio
                                        File a_file = new File(wavAudioPath);
                                        tips = "audio len=" + a_file.length();
                                        notifyClients(6, clientId, tips);
                                        // With wav length under 50 bytes or recordTime 0, result
                                        // stays -1, and EncodeTask is still posted with -1.
                                        if(a_file.length()>=50 && recordTime!=0) {
                                            // Before API 24 the result is the raw return value of
                                            // wavToAac. From API 24 AudioEncoder and combineToMp4
                                            // are used instead, and result becomes 1 only when
                                            // both output files exist and combineToMp4 returned 0,
                                            // otherwise it stays -1.
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                                                result = wavToAac(rawAudioPath, aacAudioPath, (int) sampleRate, (int) bitRate, channels, 1);
                                            else{
                                                AudioEncoder mRecorder = new AudioEncoder((int)sampleRate, (int)bitRate, channels);
                                                mRecorder.encodeToMp4(new File(rawAudioPath), aacAudioPath);
                                                File f = new File(aacAudioPath);
                                                int res=combineToMp4(h264VideoPath, "", mp4VideoPath, recordWidth, recordHeight, recordTime);
                                                if(f.exists() &&
                                                        new File(mp4VideoPath).exists() && res==0) result=1;
                                            }
                                        }

                                        // Only -1, 0 and 1 go on to EncodeTask. For example, a
                                        // wavToAac return of 2 removes the temporary files and
                                        // reports failure instead.
                                        if(result != 0 && result!=-1 && result != 1) {
                                            onRecordingFailed();
                                            break;
                                        }
                                        // EncodeTask runs 100 ms later on the main looper and
                                        // receives the result code computed above.
                                        Handler t = new Handler(Looper.getMainLooper());
                                        t.postDelayed(new EncodeTask(RecordService.this, result), 100); //delay before start transcode

                                    } catch (IOException e1) {
                                        onRecordingFailed();
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                        while(false);
                    }
                }
                break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Deletes the session's directory tree only for MJPEG sessions. getDirectory creates the
     * folder first, so the folder is never null here.
     */
    void clearSessionDir(int id) {
        Session session = sessions.get(id);
        if (session == null) {
            return;
        }

        if (session.type == RecordType.MJPEG) {
            String folder = session.getDirectory();
            if (folder != null) {
                File file = new File(folder);
                deleteRecursive(file);
            }
        }
    }

    /**
     * Creates all missing parent directories and returns the path with one trailing "/". File
     * drops a trailing separator, so "/rec/" and "/rec" both give "/rec/".
     */
    String ensureDirPath(String dirPath) {
        File path = new File(dirPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        return path.getPath() + "/";
    }

    /**
     * Children are deleted before their parent, because File.delete removes a directory only when
     * it is empty.
     */
    void deleteRecursive(File path) {
        if (path.isDirectory()) {
            File[] childs = path.listFiles();
            for (File child : childs) {
                deleteRecursive(child);
            }
        }

        path.delete();
    }

    /**
     * Deletion errors and exceptions are ignored apart from logging, so cleanup carries on with
     * the remaining files.
     */
    void deleteIfExists(String filename) {
        try {
            File f = new File(filename);
            if (f.exists()) {
                f.delete();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the string under key "msg" with what set to t, only to registered Messengers whose
     * hashCode equals cid.
     */
    void notifyClients(int t, int cid, String s) {
        // Walking backwards lets a failed target be removed from the list without skipping the
        // next element.
        for (int i = clients.size() - 1; i >= 0; i--) {
            Messenger target = clients.get(i);

            if (target.hashCode() == cid) {
               Message msg = new Message();
                msg.what = t;
                Bundle data = new Bundle();
                data.putString("msg", s);
                msg.setData(data);
                try {
                    target.send(msg);
                } catch (RemoteException e) {
                    clients.remove(target);
                    e.printStackTrace();
                }
            }
        }
    }
}
