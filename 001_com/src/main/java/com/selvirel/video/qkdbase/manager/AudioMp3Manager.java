/*
 * Records microphone audio as AAC in an MPEG-4 container at 16 kHz into a file under the speech
 * directory, and reports each stage through AudioStageListener. startRecord creates the
 * MediaRecorder when needed, then prepares and starts it and calls wellPrepared. getVolume polls
 * the amplitude while recording, and stopRecord or cancelRecord stops and releases the recorder
 * and calls notifyFinish. The recorder, the output path and the recording flag are shared state,
 * so the other calls only have an effect after startRecord.
 */
package com.selvirel.video.qkdbase.manager;

import android.media.MediaRecorder;
import android.support.annotation.NonNull;
import android.util.Log;

import com.selvirel.util.ContextUtil;
import com.selvirel.util.SDUtil;

import java.io.File;

public class AudioMp3Manager {

	public static final String TAG = "AudioMp3Mangaer";

	private String outputPath;
	private MediaRecorder recorder;
	public static final int MAX_LEVEL = 20;

	public interface AudioStageListener {

		void wellPrepared();

		void notifyError(boolean isPermissionDenied, String errorMsg);

		void notifyFinish(float volume, String filePath);
	}

	public AudioStageListener listener;
	private boolean recording;

	public void setListener(AudioStageListener listener) {
		this.listener = listener;
	}

	public void startRecord(@NonNull String file) {
		recording = false;
		final File audioFile = new File(SDUtil.getSpeechDir(ContextUtil.getContext()), file);

		if (audioFile.getParentFile() != null && !audioFile.getParentFile().exists()) {
			audioFile.getParentFile().mkdirs();
		}
		// A file of the same name is deleted first, so a stale recording never stays under this
		// name if the new recording fails.
		if (audioFile.exists()) {
			audioFile.delete();
		}
		outputPath = audioFile.getAbsolutePath();
		try {
			// The recorder is configured only when it is newly created; stopRecord and the failure
			// path both null it, so each recording starts from a freshly configured instance.
			if (recorder == null) {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				recorder.setAudioSamplingRate(16000);
			}
			recorder.setOutputFile(outputPath);
			Log.d(TAG, "开始录制 prepare file:" + outputPath);
			recorder.prepare();
			recorder.start();
			Log.d(TAG, "录制 start file:" + outputPath);
			recording = true;
			notifyPrepared();
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				recorder.release();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			recorder = null;
			notifyError("录音设备异常，请重试");
		}
	}

	public int getVolume(int maxLevel) {
		if (recording && recorder != null) {
			try {
				// Integer math multiplies before dividing: with maxLevel 20 and amplitude 4000
				// this gives 1 + 80000 / 8000 = 11, and silence gives 1.
				return 1 + maxLevel * recorder.getMaxAmplitude() / 8000;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 1;
	}

	public void stopRecord(float volume, boolean isCanceled) {
		if (recorder != null) {
			// stop and release sit in separate try blocks, so a failing stop still releases the
			// recorder.
			try {
				recorder.setOnErrorListener(null);
				recorder.setOnInfoListener(null);
				recorder.setPreviewDisplay(null);
				recorder.stop();
			}catch (Throwable t) {
				t.printStackTrace();
			}
			try {
				recorder.release();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			recorder = null;

			// notifyFinish fires only when a recorder existed, so calling stopRecord twice reports
			// once.
			finishRecord(volume, isCanceled);
		}
		this.recording = false;
	}

	public void cancelRecord() {
		// Volume 0 and isCanceled true make finishRecord delete the file and report a null path.
		stopRecord(0, true);
	}

	public String getOutputPath() {
		return outputPath;
	}

	private void notifyPrepared() {
		if (listener != null) {
			listener.wellPrepared();
		}
	}

	private void finishRecord(float volume, boolean isCancel) {
		Log.d(TAG, "录音结束 file:" + outputPath + " isCancel:" + isCancel);

		if (isCancel && outputPath != null) {
			File audioFile = new File(outputPath);
			if (audioFile.exists()) {
				audioFile.delete();
			}
			outputPath = null;
		}
		if (listener != null) {
			listener.notifyFinish(volume, outputPath);
		}
	}

	private void notifyError(String errorMsg) {
		if (listener != null) {
			listener.notifyError(true, errorMsg);
		}
	}
}
