/*
 * Records raw 16-bit mono PCM at 16 kHz from the microphone into a fixed file in the speech
 * directory, using an AudioRecord driven by a background thread, and reports each stage through
 * AudioStageListener. startRecord creates the AudioRecordThread and starts it only if the
 * AudioRecord initialized. The thread calls wellPrepared, writes buffers to the file while the
 * shared recording flag stays true, then releases the device and calls notifyFinish. stopRecord
 * and cancelRecord hand the volume and cancel flag to the thread before clearing recording, which
 * ends its loop.
 */
package com.selvirel.video.qkdbase.manager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.selvirel.sdk.social.model.SpeechTokenModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.SDUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecordManager {

	public static final String TAG = "AudioMangaer";

	private String outputPath;
	private AudioRecordThread recordThread;

	public interface AudioStageListener {

		void wellPrepared();

		void notifyError(boolean isPermissionDenied, String errorMsg);

		void notifyFinish(float volume, String filePath);
	}

	public volatile static SpeechTokenModel speechToken;

	public static boolean hasSpeechToken() {
		return isTokenValid();
	}

	/**
	 * A token counts as valid only with more than 30 minutes (1,800,000 ms) left before expiry by
	 * LocaleTimeTask's clock; a token expiring in 20 minutes is already invalid, and a null token
	 * is invalid.
	 */
	public static boolean isTokenValid() {
		return speechToken != null && speechToken.getExpireTime() - LocaleTimeTask.getInstance().getCurrentTime() > 30 * 60 * 1000L;
	}

	public AudioStageListener listener;
	private boolean recording;

	public void setListener(AudioStageListener listener) {
		this.listener = listener;
	}

	public void startRecord() {
		recording = false;
		final File audioFile = new File(SDUtil.getSpeechDir(ContextUtil.getContext()), "audio-speech-ali-16k.pcm");

		if (!audioFile.getParentFile().exists()) {
			audioFile.getParentFile().mkdirs();
		}
		if (audioFile.exists()) {
			audioFile.delete();
		}
		outputPath = audioFile.getAbsolutePath();
		recordThread = new AudioRecordThread();
		recording = recordThread.isInitialized(); //初始化成功后才开始录音线程
		// On failure the half-built AudioRecord is released, no thread runs, and the listener is
		// told isPermissionDenied true.
		if (!recording) {
			recordThread.release();
			notifyError(true, "录音失败，请打开录音权限");
		} else {
			recordThread.setOutputPath(outputPath);
			recordThread.start(); //启动录音线程
		}
	}

	public int getVolume(int maxLevel) {
		// Always returns 1, because this recorder does not measure amplitude.
		return 1;
	}

	public void stopRecord(float volume, boolean isCanceled) {
		if (recordThread != null) {
			// The thread always receives false here, so stopRecord keeps the file and reports its
			// path; only cancelRecord deletes it.
			recordThread.stop(volume, false);
		}
		// Cleared after thread.stop, so volume and the cancel flag are already stored when the
		// read loop sees recording turn false.
		this.recording = false;
	}

	public void cancelRecord() {
		if (recordThread != null) {
			recordThread.stop(0, true);
		}
		this.recording = false;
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
		Log.d(TAG, "录音结束 file:" + outputPath);

		// A cancelled recording deletes the file, and the listener then gets a null path.
		if (isCancel && outputPath != null) {
			File audioFile = new File(outputPath);
			audioFile.delete();

			outputPath = null;
		}
		if (listener != null) {
			listener.notifyFinish(volume, outputPath);
		}
	}

	private void notifyError(boolean isPermissionDenied, String errorMsg) {
		if (listener != null) {
			listener.notifyError(isPermissionDenied, errorMsg);
		}
	}

	private class AudioRecordThread extends Thread {
		private AudioRecord audioRecord;
		private String outputPath;
		private float volume;
		private boolean cancelled;
		private final int sampleRate = 16000; //采样率
		private final int channelConfig = AudioFormat.CHANNEL_IN_MONO; //单声道输入
		private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT; //pcm16bit位
		private int bufferSize;

		AudioRecordThread() {
			cancelled = false;
			// The buffer is the smallest size the platform accepts for these settings, and the
			// read loop reuses a byte array of the same size.
			bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
			Log.d(TAG, "record buffer size = " + bufferSize);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize);
		}

		public void stop(float volume, boolean isCanceled) {
			this.cancelled = isCanceled;
			this.volume = volume;
		}

		public void setOutputPath(String outputPath) {
			this.outputPath = outputPath;
		}

		public boolean isInitialized() {
			return audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
		}

		@Override
		public void run() {
			Log.d(TAG, "开始录制 Pcm");
			// wellPrepared is sent from this background thread before startRecording, so listeners
			// receive it even when recording then fails.
			notifyPrepared();
			try {
				audioRecord.startRecording(); //开始录音
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If startRecording threw or the device never entered the recording state, the failure
			// is reported and the thread ends without creating the file.
			if (audioRecord == null || audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				notifyError(true, "录音失败，请打开录音权限");
				release();
				return;
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(outputPath);
				byte[] buffer = new byte[bufferSize];
				while (recording) {
					int readResult = audioRecord.read(buffer, 0, buffer.length);
					// Each successful read is written and flushed at once, so the file always
					// holds everything captured so far.
					if (AudioRecord.ERROR_INVALID_OPERATION != readResult) {
						try {
							fos.write(buffer, 0, readResult);
							fos.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				notifyError(false, "录音失败");
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// The device is released before finishRecord, so the microphone is free by the time
			// listeners get notifyFinish.
			release();
			finishRecord(volume, cancelled);
		}

		/**
		 * Returns at once once released, because audioRecord is nulled at the end; stop errors are
		 * only logged, so release still runs.
		 */
		public void release() {
			if (audioRecord == null) {
				return;
			}
			try {
				audioRecord.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			audioRecord.release();
			audioRecord = null;
		}
	}
}
