/*
 * Plays a single recording through one MediaPlayer for an Activity and reports completion over the
 * Handler as message 202. It offers the same load, click, play, pause, loop and speed calls as
 * PlayerHandler, but runs no polling thread, so position messages are sent only when a caller
 * invokes sendCurMediaPositionMessage. Loading tries a file descriptor first and falls back to a
 * new player loaded by path, with no renaming. The shorter click and play forms delegate with
 * speed 1.0F.
 */
package com.privetia.englishprimary.second;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;

public class PlayerRecordHandler {

    private Handler myHandler; //主Activity通信的Handler
    private MediaPlayer mMediaPlayer;

    private Context mContext;
    private String mFilePath;
    /**
     * false until setLoop is called; initData leaves it unapplied, while changePlaySource and its
     * fallback apply the stored value.
     */
    private boolean looping;

    public PlayerRecordHandler(Context context,Handler handler){
        this.myHandler = handler;
        this.mContext = context;
        mMediaPlayer = new MediaPlayer();
        registerMediaPlayerComplete(mMediaPlayer);
    }


    /**
     * filePath must be non-null, because new File(null) throws before the try block.
     */
    public void initData(String filePath){
        this.mFilePath = filePath;
        File file = new File(mFilePath);
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                mMediaPlayer.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
            // Playback is not started; callers follow up with play or clickItemPlay.
            mMediaPlayer.prepare();
        } catch (Exception e) {
            try {
                // The replacement player gets registerMediaPlayerComplete here.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
                mMediaPlayer  = new MediaPlayer();
                registerMediaPlayerComplete(mMediaPlayer);
                mMediaPlayer.setDataSource(mFilePath);
                // Errors from this path-based retry are discarded, and later play calls absorb
                // their own errors in their catch blocks.
                mMediaPlayer.prepare();
            } catch (Exception e1) {

            }
        }
    }


    //点击播放
    public void clickItemPlay(int currentTime,float speed){

        // Seeks in both branches; only a player that is not playing gets the speed and start().
        try {
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.seekTo(currentTime);
                setPlayerSpeed(speed);
                mMediaPlayer.start();
            }else{
                mMediaPlayer.seekTo(currentTime);
            }
        } catch (Exception e) {

        }

    }

    //点击播放
    public void clickItemPlay(int currentTime){
        // When this click starts playback it resets the speed to 1.0F, unlike PlayerHandler's
        // one-argument form, which keeps the current speed.
        clickItemPlay(currentTime,1.0F);
    }


    //改变播放的资源
    public void changePlaySource(String playSource){
        // stop, reset, then setDataSource on the same player, because a new source is accepted
        // only from the idle state.
        this.mFilePath = playSource;
        File file = new File(mFilePath);
        try {

            if(mMediaPlayer.isPlaying()){
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();

            FileInputStream fis = new FileInputStream(file);
            try {
                mMediaPlayer.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
            mMediaPlayer.setLooping(looping);
            mMediaPlayer.prepare();

        } catch (Exception e) {

            try {
                // The fallback player is built with the completion listener.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
                mMediaPlayer = new MediaPlayer();
                registerMediaPlayerComplete(mMediaPlayer);
                mMediaPlayer.setDataSource(mFilePath);
                mMediaPlayer.setLooping(looping);
                mMediaPlayer.prepare();
            } catch (Exception e1) {

            }
        }
    }

    //暂停播放
    public void pause(){
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (Exception e) {

        }
    }

    //播放
    public void play(float speed){
        try {
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                setPlayerSpeed(speed);
                mMediaPlayer.start();
            }
        } catch (Exception e) {

        }
    }


    //播放
    public void play(){
        // Example: play(2.0F), then pause, then play() resumes at 1.0F on API 23 or later.
        play(1.0F);
    }


    //设置是否循环
    public void setLoop(boolean isLoop){

        this.looping = isLoop;

        if(mMediaPlayer != null){
            mMediaPlayer.setLooping(isLoop);
        }

    }


    /**
     * 发送媒体播放位置当前时间
     */
    public void sendCurMediaPositionMessage(int curTime){
        // what=201 with curTime as an Integer in obj.
        myHandler.obtainMessage(201,curTime).sendToTarget();
    }

    /**
     * 发送播放完成消息
     */
    public void sendCompletePlayMessage(){

        myHandler.obtainMessage(202).sendToTarget();
    }

    public void registerMediaPlayerComplete(MediaPlayer player){

        // Registered again for each new player, since the listener is attached per instance.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                sendCompletePlayMessage();
            }
        });

    }

    public void destory(){
        try{
            // Stops only while playing, then releases; the field is nulled so that later pause and
            // play calls skip it through their null checks.
            if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
                mMediaPlayer.stop();
            }
            if(mMediaPlayer != null){
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
        } catch (Exception e) {
        }
    }


    public void setPlayerSpeed(float speed){

        // Only from API 23 is PlaybackParams available; earlier versions keep normal speed.
        if (Build.VERSION.SDK_INT >= 23 ) {
            PlaybackParams pp=mMediaPlayer.getPlaybackParams();
            pp.setSpeed(speed);
            mMediaPlayer.setPlaybackParams(pp);
       }

    }
}
