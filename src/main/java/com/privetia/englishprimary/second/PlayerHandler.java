/*
 * Wraps one MediaPlayer for an Activity: initData loads and prepares a file, the click, play,
 * pause, loop and speed methods drive playback, and destory releases the player. Progress and
 * completion go back over the Activity's Handler as messages 201 (current position) and 202
 * (completion). A MoveThread polls the player every 100 ms while threadRun is true and reads the
 * same mMediaPlayer field that the load methods may replace with a new instance. If loading
 * through a file descriptor fails, the player is rebuilt and loaded by path, after
 * Constant.FILE_MP3 is appended to paths that lack it.
 */
package com.privetia.englishprimary.second;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;

import com.privetia.englishprimary.common.Constant;

import java.io.File;
import java.io.FileInputStream;

public class PlayerHandler {

    private Handler myHandler; //主Activity通信的Handler
    private MediaPlayer mMediaPlayer;
    private volatile boolean threadRun; //移动线程运行标识
    /**
     * Created once in the constructor, started by startListenerMove, and dropped by destory.
     */
    private MoveThread mMoveThread;

    private Context mContext;
    private String mFilePath;
    /**
     * Kept so that every player built later, including those from the failure paths, gets the same
     * looping setting.
     */
    private boolean looping;

    /**
     * The player and the polling thread are built up front, but the thread is not started until a
     * source has been prepared.
     */
    public PlayerHandler(Context context,Handler handler){
        this.myHandler = handler;
        this.mContext = context;

        mMediaPlayer = new MediaPlayer();
        registerMediaPlayerComplete(mMediaPlayer);
        mMoveThread = new MoveThread();

    }


    /**
     * A null path returns at once with no state changed; otherwise the path and loop flag are
     * stored before loading.
     */
    public void initData(String filePath,boolean isLoop){

        if(filePath == null){
            return;
        }

        this.mFilePath = filePath;
        this.looping = isLoop;

        File file = new File(mFilePath);
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                mMediaPlayer.setDataSource(fis.getFD());
            } finally {
                // The stream is closed as soon as setDataSource returns, because the player does
                // not need the caller's descriptor after that call.
                fis.close();
            }
            mMediaPlayer.prepare();
            mMediaPlayer.setLooping(looping);

            // threadRun is set only after prepare succeeds, so polling begins against a prepared
            // player.
            threadRun = true;
            startListenerMove();//开启媒体播放位置监听线程

        } catch (Exception e) {

            // Any failure above leaves the player in an unknown state, so it is released and
            // replaced, and the completion listener is attached again.
            try {

                if(mMediaPlayer != null){
                    mMediaPlayer.release();
                }
                mMediaPlayer = null;
                mMediaPlayer = new MediaPlayer();
                registerMediaPlayerComplete(mMediaPlayer);

                // indexOf matches FILE_MP3 anywhere in the path. Example: a path dir/lesson1
                // becomes dir/lesson1 plus FILE_MP3, and the file is renamed only if that name is
                // free; if neither the rename nor an existing file provides it, the load fails
                // here.
                if(mFilePath.indexOf(Constant.FILE_MP3) == -1) {//本地播放的mp3魏MP3文件
                    String newMp3FilePath = mFilePath + Constant.FILE_MP3;
                    File newFile = new File(newMp3FilePath);
                    if (!newFile.exists()) {
                        file.renameTo(newFile);
                    }
                    mMediaPlayer.setDataSource(newMp3FilePath);
                }else{//已经是MP3格式
                    mMediaPlayer.setDataSource(mFilePath);
                }

                mMediaPlayer.prepare();
                mMediaPlayer.setLooping(looping);

                threadRun = true;
                startListenerMove();//开启媒体播放位置监听线程

            } catch (Exception ex) {
                // A second failure is only printed, and this call starts no polling.
                ex.printStackTrace();
            }

        }

    }


    //点击播放
    public void clickItemPlay(int currentTime,float speed){

        // The player seeks to currentTime (ms) in both states, but speed and start() are applied
        // only when it is not playing, so a click during playback just jumps. Exceptions are
        // swallowed.
        try {
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.seekTo(currentTime);
                // Speed is set before start() so that playback begins at the new rate.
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

        // Same as the two-argument form, but it keeps whatever speed the player already has.
        try {
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.seekTo(currentTime);
                mMediaPlayer.start();
            }else{
                mMediaPlayer.seekTo(currentTime);
            }
        } catch (Exception e) {

        }

    }

    //设置是否循环
    public void setLoop(boolean looping){

        this.looping = looping;
        if(mMediaPlayer != null){
            mMediaPlayer.setLooping(looping);
        }

    }


    //改变播放的资源
    public void changePlaySource(String playSource){

        // Switches the source on the existing player instead of building a new one; unlike
        // initData, this success path neither starts polling nor starts playback.
        if(playSource == null){
            return;
        }

        this.mFilePath = playSource;

        File file = new File(mFilePath);
        try {

            if(mMediaPlayer.isPlaying()){
                mMediaPlayer.stop();
            }
            // reset() returns the player to the idle state, which is the only state in which
            // setDataSource is accepted.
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
            // Same fallback as initData, including the rename and setting threadRun before
            // startListenerMove.
            try {
                if(mMediaPlayer != null){
                    mMediaPlayer.release();
                }
                mMediaPlayer = null;
                mMediaPlayer = new MediaPlayer();
                registerMediaPlayerComplete(mMediaPlayer);

                if(mFilePath.indexOf(Constant.FILE_MP3) == -1) {//本地播放的mp3魏MP3文件
                    String newMp3FilePath = mFilePath + Constant.FILE_MP3;
                    File newFile = new File(newMp3FilePath);
                    if (!newFile.exists()) {
                        file.renameTo(newFile);
                    }
                    mMediaPlayer.setDataSource(newMp3FilePath);
                }else{//已经是MP3格式
                    mMediaPlayer.setDataSource(mFilePath);
                }

                mMediaPlayer.prepare();
                mMediaPlayer.setLooping(looping);

                threadRun = true;
                startListenerMove();//开启媒体播放位置监听线程

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }


    /**
     * Builds a fresh player on mFilePath: first through a descriptor, then by path if that fails.
     * Errors from the second attempt are ignored.
     */
    private void resetPlayer(){

        mMediaPlayer = new MediaPlayer();
        registerMediaPlayerComplete(mMediaPlayer);
        try {
            File file = new File(mFilePath);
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
                mMediaPlayer.setDataSource(mFilePath);
                mMediaPlayer.prepare();
                mMediaPlayer.setLooping(looping);
            } catch (Exception e1) {

            }
        }

    }

    //暂停播放
    public void pause(){

        try {
            // The null check covers the time after destory or after a failed rebuild; pause is
            // attempted only while playing.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (Exception e) {

        }
    }

    //播放
    public void play(float speed){

        // Speed is applied only when starting from a non-playing state; while playing, this call
        // does nothing.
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

        try {
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        } catch (Exception e) {

        }

    }


    public void setPlayerSpeed(float speed){

        // PlaybackParams exists only from API 23. Below that, playback stays at normal speed; for
        // example, 1.5F on API 23 or later plays at one and a half times.
        if (Build.VERSION.SDK_INT >= 23 ) {
            PlaybackParams pp=mMediaPlayer.getPlaybackParams();
            pp.setSpeed(speed);
            mMediaPlayer.setPlaybackParams(pp);
        }

    }

    /**
     * 启动移动线程
     */
    public void startListenerMove(){
        if(mMoveThread != null){
            mMoveThread.start();
        }
    }


    /**
     * 发送媒体播放位置当前时间
     */
    public void sendCurMediaPositionMessage(int curTime){
        // what=201 with curTime boxed as an Integer in obj; it is sent from MoveThread and
        // delivered on the Handler's own looper.
        myHandler.obtainMessage(201,curTime).sendToTarget();
    }

    /**
     * 发送播放完成消息
     */
    public void sendCompletePlayMessage(){
        myHandler.obtainMessage(202).sendToTarget();
    }

    public void registerMediaPlayerComplete(MediaPlayer player){
        // The listener belongs to a single MediaPlayer instance, so each replacement player must
        // be registered again or it will not report 202.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                sendCompletePlayMessage();
            }
        });
    }

    public void destory(){
        try{
            // Clearing threadRun first lets MoveThread leave its loop within one 100 ms sleep.
            threadRun = false;
            mMoveThread = null;
            if(mMediaPlayer != null){
                if(mMediaPlayer.isPlaying()){
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
        } catch (Exception e) {
        }
    }



    /**
     * Reports the position only while the player is playing, so a paused player sends nothing; on
     * each pass it reads whichever player the field currently holds.
     */
    class MoveThread extends Thread{

        public void run(){

            super.run();

            while(threadRun){
                try {
                    Thread.sleep(100);
                    // threadRun is checked again after the sleep so that a stop requested during
                    // the sleep skips the send.
                    if(threadRun && mMediaPlayer != null && mMediaPlayer.isPlaying()){
                        sendCurMediaPositionMessage(mMediaPlayer.getCurrentPosition());
                    }
                } catch (Exception e) {
                    // Errors such as IllegalStateException from a released player are printed, and
                    // the loop goes on while threadRun is true.
                    e.printStackTrace();
                }
            }
        }
    }

}
