/*
 * Plays one local media file given by path in a full-screen activity, with a play/pause button, a
 * seek bar, elapsed and total time labels, and a control bar toggled by tapping the video.
 * onCreate reads the intent extras, wires the views and creates the MediaPlayer. Playback begins
 * when the display surface is created: playVideo prepares the file and fills in the duration, and
 * onPrepared starts playback. The trace runnable refreshes the seek bar and elapsed time every 500
 * ms while playing. Pressing the button, dragging the seek bar, stopping the activity and reaching
 * the end all act on that shared player and handler.
 */
package com.ralletix.ma.module.media.video;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralletix.ma.module.R;
import com.ralletix.ma.util.tool.media.MediaTool;

import java.io.File;
import java.io.IOException;

public class VideoPlayer extends Activity implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	/**
	 * Intent extra keys: FILE_PATH carries the media path read in onCreate, and IS_VOICE is a
	 * boolean that, when true, shows the voice panel with the file name.
	 */
	public static final String FILE_PATH = "filepath";
	public static final String IS_VOICE = "voice";
	private boolean isVoice;

	private RelativeLayout playtool;
	private TextView tvDuration;
	private TextView tvShowtime;
	private ImageView ibtnPlayOrPause;
	private SeekBar seekBar;
	private SurfaceView surView;
	private SurfaceHolder surHolder;

	private Handler handler = new Handler();
	private MediaPlayer mediaPlayer;

	/**
	 * Holds the position last read by trace, in milliseconds until trace divides it in place to
	 * whole seconds.
	 */
	int num;

	private String strVideoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置系统标题属性为不显示
		setContentView(R.layout.module_media_activity_videoplayer);

		strVideoPath = getIntent().getStringExtra(FILE_PATH);
		isVoice = getIntent().getBooleanExtra(IS_VOICE, false);

		initView();

		// The player is created after the views are wired; that is early enough because
		// surfaceCreated, which first uses it, is delivered only after onCreate returns.
		initData();
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	private void initView() {
		if (isVoice) {
			findViewById(R.id.rl_voice).setVisibility(View.VISIBLE);
			TextView tvVoice = (TextView) findViewById(R.id.tv_voice_name);
			// The last '/'-separated segment is shown as the name, e.g. "/sdcard/rec/a.amr" gives
			// "a.amr".
			String[] arr = strVideoPath.split("/");
			if (arr.length > 0) {
				tvVoice.setText(arr[arr.length - 1]);
				tvVoice.setVisibility(View.VISIBLE);
			}
		}

		tvDuration = (TextView) findViewById(R.id.tv_duration);
		tvShowtime = (TextView) findViewById(R.id.tv_showtime);
		ibtnPlayOrPause = (ImageView) findViewById(R.id.ibtn_play_or_pause);
		ibtnPlayOrPause.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		// Stays disabled until onPrepared, so the user cannot seek before the player has a
		// duration.
		seekBar.setEnabled(false);

		surView = (SurfaceView) findViewById(R.id.surfaceview);
		surView.setOnClickListener(this);

		playtool = (RelativeLayout) findViewById(R.id.playtool);

		surHolder = surView.getHolder();
		// 回调函数
		surHolder.addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder surfaceholder) {
				// Playback waits for this callback because setDisplay in playVideo needs a surface
				// that already exists.
				playVideo();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is in milliseconds because playVideo sets the max to the duration;
				// trace is removed before it is posted again so only one update loop runs.
				mediaPlayer.seekTo(seekBar.getProgress());
				mediaPlayer.start();
				handler.removeCallbacks(trace);
				handler.post(trace);
				ibtnPlayOrPause.setImageResource(R.drawable.module_media_btn_video_pause_press);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Once paused, trace stops on its next run because it only reposts while playing,
				// so the thumb is not pulled back during the drag.
				mediaPlayer.pause();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		// The activity closes whenever it stops, which leads to onDestroy releasing the player.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Callbacks are removed before release so a pending trace cannot query a released player.
		handler.removeCallbacks(trace);
		mediaPlayer.release();
		mediaPlayer = null;
	}

	private void initData() {

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ibtn_play_or_pause) {
			startOrPause();
		} else if (id == R.id.surfaceview) {
			playtool.setVisibility(playtool.getVisibility() == View.INVISIBLE ? View.VISIBLE
					: View.INVISIBLE);
		}
	}

	private void startOrPause() {
		// 如果为0且未在播放，点击播放按钮
		if (mediaPlayer.getCurrentPosition() == 0 && !mediaPlayer.isPlaying()) {
			playVideo();
			return;
		}
		// 如果在播放，点击暂停按钮
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			handler.removeCallbacks(trace);
			ibtnPlayOrPause.setImageResource(R.drawable.module_media_btn_video_play_press);
		} else {// 点击播放按钮
			mediaPlayer.start();
			handler.post(trace);
			ibtnPlayOrPause.setImageResource(R.drawable.module_media_btn_video_pause_press);
		}
	}

	// 画面显示参考
	private void playVideo() {
		try {
			if (TextUtils.isEmpty(strVideoPath)) {
				showToast("\u6587\u4ef6\u5730\u5740\u4e3a\u7a7a");
				return;
			}
			File f = new File(strVideoPath);
			if (!f.exists()) {
				showToast("\u6587\u4ef6\u4e0d\u5b58\u5728");
				return;
			}

			// reset returns the player to the idle state, which setDataSource requires even when
			// playVideo runs a second time from startOrPause.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(strVideoPath);
			mediaPlayer.setDisplay(surHolder);
			// Blocks until the file is ready; failures here or in setDataSource land in the catch
			// blocks below.
			mediaPlayer.prepare();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			int time = mediaPlayer.getDuration();
			seekBar.setMax(time);
			// Converts milliseconds to h:m:s, e.g. 3725000 ms gives 3725 s, second 5, 62 min, hour
			// 1, min 2, shown as "01:02:05".
			int min = time / 1000;
			int second = min % 60;
			min = min / 60;
			int hour = min / 60;
			min = min % 60;
			tvDuration.setText(String.format("%02d:%02d:%02d", hour, min,
					second));

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Only an I/O failure passes the file to MediaTool.openMedia; the other exceptions
			// just log.
			replace();
		}
	}

	private void replace() {
		// The MIME subtype is the text after the last dot, e.g. "/sdcard/a.mp4" gives "video/mp4";
		// with no dot, lastIndexOf returns -1 and the whole path is used.
		String mime = strVideoPath.substring(strVideoPath.lastIndexOf(".") + 1);
		MediaTool.openMedia(this, new File(strVideoPath), "video/" + mime);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlayer.start();
		seekBar.setEnabled(true);
		ibtnPlayOrPause.setImageResource(R.drawable.module_media_btn_video_pause_press);
		handler.post(trace);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reaching the end of the file closes the player screen.
		this.finish();
	}

	private Runnable trace = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null) {
				num = mediaPlayer.getCurrentPosition();
			}
			// Progress is set in milliseconds before the conversion, e.g. 61500 ms sets progress
			// 61500 and shows "00:01:01".
			seekBar.setProgress(num);
			num = num / 1000;
			int sec = num % 60;
			int mini = num / 60 % 60;
			int hour = num / 60 / 60;
			tvShowtime.setText(String.format("%02d:%02d:%02d", hour, mini, sec));
			if (mediaPlayer.isPlaying()) {
				// Reposting only while playing means a pause or the end of playback stops the loop
				// by itself.
				handler.postDelayed(trace, 500);
			}
		}

	};

}
