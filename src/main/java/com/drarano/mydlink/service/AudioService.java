/*
 * A bound service that plays the raw silence resource on a loop through a MediaPlayer at full
 * volume. Clients bind, take the service from AudioBinder, then call startSilence to create and
 * start the player and stopSilence to stop and release it. onDestroy also calls stopSilence.
 */
package com.drarano.mydlink.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import app.res.drawable.RawRes;

public class AudioService extends Service {

    public final class AudioBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }


    private MediaPlayer player;
    private boolean active = true;

    /**
     * Returns false if any step throws. MediaPlayer.create returns null on failure, so the next
     * call fails and is caught here too. Each call assigns a new player to the field.
     */
    public boolean startSilence() {
        boolean result = true;


        try {
            player = MediaPlayer.create(this, RawRes.silence);
            player.setLooping(true);
            player.setVolume(1, 1);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;


    }

    public void stopSilence() {
        try {
            if (player != null) {
                player.stop();
                player.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A killed service is recreated, with a null intent.
        return START_STICKY;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {

        // Stops playback when the service is torn down, so the player does not outlive it.
        stopSilence();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh binder, but every binder returns this same service instance.
        return new AudioBinder();
    }
}
