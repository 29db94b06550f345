/*
 * Plays one video file on a SurfaceView inside a given layout, with a play/pause button, a seek
 * bar, time labels, a tap-to-start cover, sliding control bars and timed subtitles. A MediaPlayer
 * lives only while the surface does: surfaceCreated builds and prepares one for the kept path, and
 * surfaceDestroyed saves the position of a playing video and releases the player, so the next
 * surface resumes there. Starting playback begins a self-repeating handler message that moves the
 * seek bar and time label and picks the subtitle every 200 ms. It also queues a one-off message
 * that slides the controls away after five seconds. Subtitles come from three index-aligned lists
 * supplied through the setters.
 */
package com.privetia.englishprimary.book;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.privetia.englishprimary.R;
import com.privetia.englishprimary.common.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PlayVideo implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        View.OnClickListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, SeekBar.OnSeekBarChangeListener {
    private String path; // 文件路径
    /**
     * -1 means there is nothing to resume; any other value is a position in milliseconds.
     */
    private int resumePosition = -1;// 表面销毁时正在播放的位置
    private MediaPlayer mPlayer;
    private TextView startTime, endTime;
    private ImageView playOrPauseIv;
    private SurfaceView videoSuf;
    private View rootView;
    private Context mContext;
    private SeekBar mSeekBar;
    private RelativeLayout rootViewRl, controlLl, coverLayout;
    /**
     * True while the control bars are considered on screen; taps on root_rl flip it and the
     * auto-hide message clears it.
     */
    private boolean isShow = false;
    private TextView srtTv;
    private TextView coverTime, srtTv_miaobian;
    /**
     * Start times in milliseconds, expected in ascending order; endTimeList and wordsList must
     * hold an entry at every index of this list, because updateTime reads all three with the same
     * index.
     */
    private ArrayList<Integer> timeList = new ArrayList<Integer>();
    private ArrayList<Integer> endTimeList = new ArrayList<Integer>();
    private ArrayList<String> wordsList = new ArrayList<String>();
    private boolean isJiami = false;
    MediaController mediaController;
    VideoView videoView;
    private boolean isMediaPrepared = false;


    /**
     * The list is kept by reference, so later changes by the caller show up in the subtitles.
     */
    public void setTimeList(ArrayList<Integer> timeList) {
        this.timeList = timeList;
    }

    public void setEndTimeList(ArrayList<Integer> endTimeList) {
        this.endTimeList = endTimeList;
    }

    public void setWordsList(ArrayList<String> wordsList) {
        this.wordsList = wordsList;
    }

    /**
     * Leaves path null, so each surface gets a player with no data source until setDataSource
     * supplies one.
     */
    public PlayVideo(Context context, View viewMain, boolean isJiami) {
        mContext = context;
        rootView = viewMain;
        this.isJiami = isJiami;
        initViews();
        initSurfaceView();
        initEvent();
    }

    public View getView() {
        return rootView;
    }

    /**
     * When the file is absent, the whole video area is hidden and no views, listeners or surface
     * callback are wired, so no player is ever created and backWard and releaseMedia find none.
     */
    public PlayVideo(Context context, View viewMain, String path) {
        mContext = context;
        rootView = viewMain;
        this.path = path;
        File file = new File(this.path);
        if (file.exists()) {
            initViews();
            initSurfaceView();
            initEvent();
        } else {

            RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.video_play_content_layout);
            relativeLayout.setVisibility(View.GONE);

        }
    }

    private void initEvent() {
        coverLayout.setOnClickListener(this);
        playOrPauseIv.setOnClickListener(this);
        rootViewRl.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    private void initSurfaceView() {
        videoSuf = (SurfaceView) rootView.findViewById(R.id.surfaceView);
        // Keeps the surface below the window, so the controls, cover and subtitle views of the
        // layout can show over the video.
        videoSuf.setZOrderOnTop(false);
        videoSuf.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // This callback drives the player lifecycle: each player is made in surfaceCreated and
        // released in surfaceDestroyed.
        videoSuf.getHolder().addCallback(this);
    }

    private void initPlayer() {
        // Any earlier player and its pending handler messages are dropped first, so at most one
        // player is alive at a time.
        releaseMedia();
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        try {
            // The path kept by the constructor or setDataSource(String) is attached to each new
            // player, so a recreated surface plays the same file.
            if (path != null) {
                mPlayer.setDataSource(path);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        isMediaPrepared = false;
    }

    private void initViews() {
        playOrPauseIv = (ImageView) rootView.findViewById(R.id.playOrPause);
        startTime = (TextView) rootView.findViewById(R.id.tv_start_time);
        endTime = (TextView) rootView.findViewById(R.id.tv_end_time);
        mSeekBar = (SeekBar) rootView.findViewById(R.id.tv_progess);
        rootViewRl = (RelativeLayout) rootView.findViewById(R.id.root_rl);
        controlLl = (RelativeLayout) rootView.findViewById(R.id.control_ll);

        coverLayout = (RelativeLayout) rootView.findViewById(R.id.cover_layout);
        coverTime = (TextView) rootView.findViewById(R.id.cover_time);
        srtTv = (TextView) rootView.findViewById(R.id.tv_srt);
        srtTv_miaobian = (TextView) rootView.findViewById(R.id.tv_srt_miaobian);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initPlayer();
        mPlayer.setDisplay(holder);
        if (path != null) {
            try {

                // prepare() blocks until the file is ready; a failure is only printed, which
                // leaves an unprepared player in place.
                mPlayer.prepare();
                // Playback stopped by surfaceDestroyed goes on from where it was.
                if (resumePosition >= 0) {
                    mPlayer.seekTo(resumePosition);
                    play();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        // Cleared even after a failed prepare, so a saved position is used at most once.
        resumePosition = -1;
    }

    /**
     * A live player is reset before the new source is set, because MediaPlayer accepts a data
     * source only in its idle state. Only IOException is caught; an IllegalStateException from
     * prepare propagates to the caller.
     */
    public void setDataSource(String videoPath) {
        try {
            this.path = videoPath;
            // Without a surface (before surfaceCreated or after surfaceDestroyed) there is no
            // player: initPlayer attaches the kept path.
            if (mPlayer != null) {
                mPlayer.reset();
                mPlayer.setDataSource(path);
                mPlayer.prepare();
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only a playing video records its position; a paused one is released without it, so the
        // next surface starts again at zero and is not started.
        if (mPlayer != null && mPlayer.isPlaying()) {
            resumePosition = mPlayer.getCurrentPosition();
        }
        releaseMedia();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        startTime.setText(CommonUtil.msecToTime(mp.getCurrentPosition()));
        endTime.setText(CommonUtil.msecToTime(mp.getDuration()));

        coverTime.setText(CommonUtil.msecToTime(mp.getDuration()));
        // The seek bar range is the duration in milliseconds, so progress values map one to one
        // onto player positions.
        mSeekBar.setMax(mp.getDuration());
        mSeekBar.setProgress(mp.getCurrentPosition());
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        playOrPauseIv.setImageResource(R.drawable.ic_play_white_no_circle);
    }

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        // Returning false makes MediaPlayer call onCompletion after an error, which puts the play
        // icon back on the button.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer arg0) {

    }

    private void play() {
        if (mPlayer == null) {
            return;
        }
        Log.i("playPath", path);

        // Pausing cancels both the time updates and the pending auto-hide, so the controls stay
        // where they are while paused.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mHandler.removeMessages(UPDATE_TIME);
            mHandler.removeMessages(HIDE_CONTROL);
            playOrPauseIv.setVisibility(View.VISIBLE);
            playOrPauseIv.setImageResource(R.drawable.ic_play_white_no_circle);
        } else {
            mPlayer.start();
            mHandler.sendEmptyMessageDelayed(UPDATE_TIME, REFRESH_TIME);
            // The controls slide away 5000 ms after playback starts unless showControl cancels
            // this first.
            mHandler.sendEmptyMessageDelayed(HIDE_CONTROL, 5000);
            playOrPauseIv.setVisibility(View.VISIBLE);
            playOrPauseIv.setImageResource(R.drawable.ic_pause_white_nocircle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playOrPause:
                play();
                break;
            case R.id.root_rl:
                controlShowOrHidden();
                break;
            case R.id.cover_layout:
                coverLayout.setVisibility(View.GONE);
                // The controls count as shown, so the first tap on root_rl hides them, unless the
                // five-second message has already done so and cleared the flag.
                isShow = true;
                play();
                break;
            default:
                break;
        }
    }

    public static final int HIDE_CONTROL = 2;
    public static final int UPDATE_TIME = 1;
    /**
     * Period in milliseconds between seek-bar, time-label and subtitle refreshes.
     */
    public final int REFRESH_TIME = 200;

    private void updateTime() {
        int currentPosition = mPlayer.getCurrentPosition();
        if (null != mPlayer) {
            startTime.setText(CommonUtil.msecToTime(currentPosition));
            // A progress change made in code reaches onProgressChanged with fromUser false, so it
            // triggers no seek.
            mSeekBar.setProgress(currentPosition);
        }
        if (timeList == null || timeList.size() <= 0) {
            return;
        }
        // Only the last subtitle starting at or before the position is considered
        int index = -1;
        // Example: with starts [0, 3000, 6000] and ends [2500, 5000, 9000], position 4000 skips
        // index 2 and stops at index 1, showing its words; position 5500 also stops at index 1 but
        // is past its end, so the text is cleared.
        for (int i = timeList.size() - 1; i >= 0; i--) {
            if (currentPosition < timeList.get(i)) {
                continue;
            }
            // An entry that has ended hides the subtitle even if an earlier entry would still
            // cover the position.
            if (currentPosition < endTimeList.get(i)) {
                index = i;
            }
            break;
        }
        if (index != -1) {
            if (srtTv != null) {
                srtTv.setText(wordsList.get(index));
                srtTv_miaobian.setText(wordsList.get(index));
            }
        } else {
            if (srtTv != null) {
                srtTv.setText("");
                srtTv_miaobian.setText("");
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds this object; UPDATE_TIME reposts itself until
     * play or releaseMedia removes it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME:
                    updateTime();
                    mHandler.sendEmptyMessageDelayed(UPDATE_TIME, REFRESH_TIME);
                    break;
                case HIDE_CONTROL:
                    hideControl();
                    // Clearing the flag keeps the next tap on root_rl a show rather than a second
                    // hide.
                    isShow = false;
                    break;
                default:
                    break;
            }
        }
    };

    private void controlShowOrHidden() {
        if (isShow) {
            hideControl();
        } else {
            showControl();
        }
        isShow = !isShow;
    }

    private void hideControl() {
        // The bars stay visible and are only moved off screen by their own heights: the top bar
        // upward, the control bar downward.
        View topbar = rootView.findViewById(R.id.topbar_video_layout);
        topbar.setVisibility(View.VISIBLE);
        topbar.animate().setDuration(300).translationY(-topbar.getHeight());
        controlLl.animate().setDuration(300).translationY(controlLl.getHeight());
    }

    private void showControl() {
        // Cancelling the pending auto-hide means controls shown by a tap stay until the next tap.
        mHandler.removeMessages(HIDE_CONTROL);
        View topbar = rootView.findViewById(R.id.topbar_video_layout);
        topbar.setVisibility(View.VISIBLE);
        topbar.animate().setDuration(300).translationY(0);
        controlLl.setVisibility(View.VISIBLE);
        controlLl.animate().setDuration(300).translationY(0);
    }

    private void forWard() {
        if (mPlayer != null) {
            int currentPosition = mPlayer.getCurrentPosition();
            mPlayer.seekTo(currentPosition + 10 * 1000);
        }
    }

    public void backWard() {
        if (mPlayer != null) {
            int currentPosition = mPlayer.getCurrentPosition();
            // Example: at 25000 ms the seek goes to 15000; at 7000 ms it is clamped to 0 rather
            // than a negative position.
            if (currentPosition > 10 * 1000) {
                currentPosition -= 10 * 1000;
            } else {
                currentPosition = 0;
            }
            mPlayer.seekTo(currentPosition);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mPlayer != null) {
            // Only drags by the user seek, so the periodic setProgress in updateTime does not feed
            // back into the player.
            if (fromUser) {
                mPlayer.seekTo(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void releaseMedia() {
        try {
            // Messages are removed before the player is released, so no queued update runs against
            // a released or null player.
            mHandler.removeMessages(UPDATE_TIME);
            mHandler.removeMessages(HIDE_CONTROL);
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.reset();
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            // A failure during stop/reset still releases the player and drops the reference, so
            // initPlayer will build a new player.
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = null;
        }

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }
}
