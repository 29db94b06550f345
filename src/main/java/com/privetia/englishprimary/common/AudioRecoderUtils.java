/*
 * Records from the microphone into an AMR-NB file at the constructor's path: startRecord builds
 * and starts a MediaRecorder, and stopRecord stops and releases it. The field is null before
 * startRecord, after a failed start and after a stop, so stopRecord then returns at once.
 */
package com.privetia.englishprimary.common;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 录音：用麦克风录成amr文件，保存到构造时给的路径
 */
public class AudioRecoderUtils {

	private String filePath;
	private MediaRecorder mMediaRecorder;

	public AudioRecoderUtils(String filePath) {
		this.filePath = filePath;
	}

	public void startRecord() {
		CommonUtil.createFile(filePath);
		mMediaRecorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, then output format, then encoder and file,
			// then prepare before start; calling them out of order throws IllegalStateException.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(filePath);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// The half-configured recorder is released and dropped, so a later stopRecord does
			// nothing.
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	public void stopRecord() {
		if (mMediaRecorder == null) {
			return;
		}
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			// 没录到数据时stop会抛异常
			e.printStackTrace();
		}
		// Release runs even when stop threw, so the recorder is freed in both cases.
		mMediaRecorder.release();
		mMediaRecorder = null;
	}
}
