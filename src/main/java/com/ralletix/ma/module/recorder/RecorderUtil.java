/*
 * Wraps one MediaRecorder that records the microphone to an AMR narrowband file. It remembers the
 * file's path and measures how long each recording ran, from start to stop.
 */
package com.ralletix.ma.module.recorder;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.IOException;

/**
 * AMR录音工具
 */
public class RecorderUtil {
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;

    /**
     * 开始录音到path, 正在录音时先结束之前的录音
     */
    public void startRecording(String path) throws IOException {
        // Any recording still running is stopped and released first, which also records its
        // duration.
        stopRecording();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder needs this order: source first, then output format, then encoder and file,
        // then prepare before start.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
        filePath = path;
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * 结束录音, 未在录音时不做处理
     */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 尚未录到内容时stop()会失败, 照样释放录音器
        }
        recorder.release();
        recorder = null;
        // Milliseconds since start; stopping 65,000 ms after start, for example, stores 65000.
        timeInterval = SystemClock.elapsedRealtime() - startTime;
    }

    public String getFilePath() {
        // The path stays set after stopping, so it still names the last recording.
        return filePath;
    }

    /**
     * 最近一次录音的时长(mm:ss)
     */
    public String getTimeInterval() {
        // The int cast holds up to about 24 days of milliseconds.
        return TimeUtil.toTime((int) timeInterval);
    }
}
