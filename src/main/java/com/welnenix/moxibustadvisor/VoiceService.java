/*
 * A started service that plays one sound resource per start request while shown as a foreground
 * service. Each onStartCommand releases any current player, enters the foreground, builds a
 * MediaPlayer from the voiceId int extra and starts it. When the player is built in createPlayer,
 * completion or an error releases it, sets mp to null and leaves the foreground. The service
 * cannot be bound, and the public next, last, pause and stop methods act on whatever player is
 * current.
 */
package com.welnenix.moxibustadvisor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.welnenix.moxa.R;

public class VoiceService extends Service {
    private MediaPlayer mp;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * next and last both replay the loaded sound from the start; neither picks a different
     * resource.
     */
    public void next(){
        start();
    }

    public void last(){
        start();

    }

    /**
     * Works as a toggle: it pauses while playing and resumes otherwise, and it ignores a null
     * player.
     */
    public void pause(){
        if(mp == null){
            return;
        }
        if(mp.isPlaying()){
           mp.pause();
        }else {
            mp.start();
        }
    }

    public void stop(){
        if(mp == null){
            return;
        }
        if(mp.isPlaying()){
            mp.stop();
        }
    }

    public void start(){
        try{
            // A stopped MediaPlayer must be prepared again before it can start, so stop, prepare
            // and start must run in this order. Any exception is only logged.
            mp.stop();
            mp.prepare();
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                   @Override
                   public void onCompletion(MediaPlayer mp){}
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener(){
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    try {
                        mp.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }catch(Exception e){
            Log.v("VoiceService", String.valueOf(e.getMessage()));
        }
    }


    /**
     * Once mp is null, later calls here and in pause and stop return early.
     */
    private void releasePlayer(){
        if(mp == null){
            return;
        }
        if(mp.isPlaying()){
            mp.stop();
        }
        mp.release();
        mp = null;
        stopForeground();
    }

    private boolean createPlayer(int soundId){
        // MediaPlayer.create returns a prepared player, or null when the resource cannot be
        // loaded; a false result makes onStartCommand stop the service.
        mp = MediaPlayer.create(this, soundId);
        if(mp != null){
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    releasePlayer();
                    return false;
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer mp){
                    releasePlayer();
                }
            });
        }
        return mp != null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Releasing first means a new request cuts off any sound that is still playing.
        releasePlayer();
        // Foreground is entered before the player is built, on every path, including a null intent
        // and a failed create.
        startForeground();
        if(intent != null){
            int soundId = intent.getIntExtra("voiceId", 0);
            if(createPlayer(soundId)){
                try{
                    mp.start();
                }catch(Exception ex){
                    ex.printStackTrace();
                    releasePlayer();
                }
            }else{
                stopSelf();
            }
        }else{
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // 显示前台服务通知（Android 8.0 及以上）
    private void startForeground() {
        String channelId = "voice_play";
        String channelName = "语音播放";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Below Android O no channel or notification is created, and the service does not enter
        // the foreground.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null){
            NotificationChannel channel = new NotificationChannel(channelId,channelName,importance);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setContentText(getString(R.string.moxa_voice_play));
            builder.setContentTitle(getString(R.string.app_name));
            builder.setSmallIcon(R.drawable.icon);

            manager.createNotificationChannel(channel);
            // The notification id stays 1, so each new request replaces the same notification.
            startForeground(1, builder.build());
        }
    }

    private void stopForeground(){
        // Matches the version check in startForeground, so the foreground is left only where it
        // can have been entered.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            stopForeground(true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Frees the player if the service is destroyed during playback.
        releasePlayer();
        super.onDestroy();
    }
}
