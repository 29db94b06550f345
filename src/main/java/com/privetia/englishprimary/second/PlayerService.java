/*
 * Runs a MediaPlayer inside an unbound Service that is driven by broadcasts: PlayerReceiver
 * handles click-to-seek, change-source, pause and play actions, and the service answers with
 * broadcasts for start-up, position and completion. onCreate registers the receiver, announces
 * start-up, and starts a thread that broadcasts the position every 500 ms. Each source change
 * replaces mMediaPlayer, so the swap, the polling read and the release in onDestroy all lock on
 * the service instance. The player built in onCreate has no source, so play actions have nothing
 * loaded until a change-source broadcast arrives.
 */
package com.privetia.englishprimary.second;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.privetia.englishprimary.common.Constant;

import java.io.IOException;

public class PlayerService extends  Service {

    private MediaPlayer mMediaPlayer;
    private PlayerReceiver receiver;
    private volatile boolean threadRun; //移动线程运行标识

    public void onCreate(){

        super.onCreate();
        mMediaPlayer = new MediaPlayer();
        receiver = new PlayerReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_CLICK_ITEM_PLAYER);
        intentFilter.addAction(Constant.ACTION_CHANGE_PLAYSOURCE);
        intentFilter.addAction(Constant.ACTION_PAUSE);
        intentFilter.addAction(Constant.ACTION_PLAYER);

        Log.v("info","start service");
        this.registerReceiver(receiver, intentFilter);

        // Sent after the receiver is registered, so anything waiting for this broadcast can send
        // actions that will be caught.
        sendCompleteStartMessage();

        threadRun = true;
        startListenerMove();//开启媒体播放位置监听线程
    }

    public void onStart(Intent intent, int startId){
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     *  启动移动监听线程
     */
    public void startListenerMove(){
        // Unlike PlayerHandler, this thread sends the position whether or not playback is running.
        // The lock keeps the read from overlapping the release and replacement in the receiver and
        // in onDestroy.
        Thread thread = new Thread(new Runnable(){

            @Override
            public void run() {

                while(threadRun){
                    try {
                        Thread.sleep(500);
                        synchronized (PlayerService.this) {
                            if(threadRun && mMediaPlayer != null){
                                sendCurMediaPositionMessage(mMediaPlayer.getCurrentPosition());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();

    }


    public void sendCurMediaPositionMessage(int curTime){

        Intent intent = new Intent();
        // The position is in milliseconds, under EXTRA_MEIDA_CUR.
        intent.putExtra(Constant.EXTRA_MEIDA_CUR, curTime);
        intent.setAction(Constant.ACTION_MEDIA_CUR);
        sendBroadcast(intent);

    }


    public void sendCompletePlayMessage(){

        Intent intent = new Intent();
        intent.setAction(Constant.ACTION_COMPLETE_MEDIAPLAY);
        sendBroadcast(intent);

    }


    public void sendCompleteStartMessage(){

        Intent intent = new Intent();
        intent.setAction(Constant.ACTION_COMPLETE_START_SERVICE);
        sendBroadcast(intent);

    }


    public void registerMediaPlayerComplete(MediaPlayer player){
        // Attached to each player built for a new source.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.v("info","send complete play msg");
                sendCompletePlayMessage();
            }
        });
    }


    @Override
    public void onDestroy(){
        try{
            // threadRun is cleared before the lock is taken, so after the release below the
            // polling thread sees either false or a null player.
            threadRun = false;
            synchronized (this) {
                if(mMediaPlayer != null){
                    if(mMediaPlayer.isPlaying()){
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
            // If unregistering throws, the catch absorbs the error and super.onDestroy still runs.
            this.unregisterReceiver(receiver);
        }catch(Exception e){

        }
        super.onDestroy();
    }


    class PlayerReceiver extends BroadcastReceiver{

        /**
         * Each action is tested in its own if. An intent with no extras makes getExtras() return
         * null, and the outer catch drops the NullPointerException.
         */
        public void onReceive(Context context,Intent intent){

            try{
                //点击播放事件
                if(intent.getAction().equals(Constant.ACTION_CLICK_ITEM_PLAYER)){
                    if(!mMediaPlayer.isPlaying()){
                        try {
                            // seekTo runs before start(), so playback begins at the requested
                            // position.
                            mMediaPlayer.seekTo(intent.getExtras().getInt(Constant.EXTRA_CLICK_PLAYER_TIME));
                            mMediaPlayer.start();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // While playing, only the position changes.
                        mMediaPlayer.seekTo(intent.getExtras().getInt(Constant.EXTRA_CLICK_PLAYER_TIME));
                    }

                }

                //改变播放的资源
                if(intent.getAction().equals(Constant.ACTION_CHANGE_PLAYSOURCE)){
                    try {

                        // The player is stopped outside the lock, but released and replaced inside
                        // it, so the polling thread cannot read the player in the middle of the
                        // swap.
                        if(mMediaPlayer.isPlaying()){
                            mMediaPlayer.stop();
                        }
                        synchronized (PlayerService.this) {
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                            mMediaPlayer = new MediaPlayer();
                        }
                        registerMediaPlayerComplete(mMediaPlayer);

                        Log.v("info","player source:" + intent.getExtras().getString(Constant.EXTRA_DATA_SOURCE));
                        // The source is set by path string, and prepare() blocks onReceive, which
                        // runs on the main thread, until the file is ready.
                        mMediaPlayer.setDataSource(intent.getExtras().getString(Constant.EXTRA_DATA_SOURCE));
                        mMediaPlayer.prepare();

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                //暂停播放
                if(intent.getAction().equals(Constant.ACTION_PAUSE)){
                    // The null check covers a receive after onDestroy has released the player.
                    if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
                        mMediaPlayer.pause();
                    }
                }


                //播放
                if(intent.getAction().equals(Constant.ACTION_PLAYER)){
                    Log.v("info","start play");
                    if(mMediaPlayer != null && !mMediaPlayer.isPlaying()){
                        mMediaPlayer.start();
                    }
                }
            }catch (Exception e){

            }
        }
    }


}
