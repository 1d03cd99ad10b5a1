/*
 * Runs a screen that records an audio clip, lets the user play it back, and returns the file to
 * the caller. The record button toggles between startRecord and pauseRecord through stopOrStart.
 * The first press of the save button ends the take through saveRecord, and a later press hands the
 * file path back with RESULT_OK. recorder_status and play_status share the RECORDER_* values and
 * together decide which branch each button takes. One Handler drives three tasks that repost
 * themselves: playback progress every 100 ms, the optional duration limit every second, and the
 * pause blink every 700 ms. Each stops reposting once its state no longer holds, and onDestroy
 * removes all of them before releasing the player.
 */
package com.ralletix.ma.module.recorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralletix.ma.module.R;
import com.ralletix.ma.module.base.util.AppPath;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RecoderActivity extends Activity implements View.OnClickListener {

    // 返回结果
    public static final int RESULT_CODE = 2;
    // activity返回接收码
    private final int REQUEST_Code = 1;
    // 录音完成后文件的路径
    public static final String RECODER_FILE_PATH = "recoderfilepath";
    // 录音完成后音频时长durationMS（毫秒）
    public static final String RECODER_DURATION = "duration";
    // 录音是否开始
    private boolean recordingFlag = false;
    /**
     * Created on the first toastShow call and reused afterwards, so later messages only replace
     * its text.
     */
    private Toast toast;
    // 录音状态描述
    // 录音初始状态
    private int recorder_status = 0;
    // 回放状态
    private int play_status = 0;
    // 录音状态
    private final int RECORDER_INIT = 0, RECORDER_PREPARE = 1, RECORDER_UNDERWAY = 2, RECORDER_PAUSE = 3;
    // 录音文件
    private File recoderFile = null;
    // 录音文件保存路径
    private final String FILE_FORMAT = ".amr";
    /**
     * Recording names are built by string concatenation onto this value, so a file lands inside
     * the directory only if the value ends with a separator.
     */
    private String filePath = AppPath.MEDIADIR.toString();
    /**
     * Names have one-second resolution, so two takes started within the same second get the same
     * path.
     */
    private final String TIME_FORMAT = "yyyyMMdd_HHmmss";
    // 定义录音开始到暂停所经历的时间
    private long time;
    // 定义需要录音界面要显示的布局控件
    private TextView tvCurrent, tvDuration;

    private ImageView ivLowFrame;

    private LinearLayout rlProgressBar;

    private SeekBar seekBar;

    private ImageView btnSaveOrSubmit;

    private ImageView btnDelete;

    private ImageView btnPlayOrPause;

    private ImageView btnStopOrStart;

    private RippleBackground rippleBackground;

    private Chronometer chronometer;
    // 回放
    private MediaPlayer mediaPlayer;

    private RecorderUtil recorder;
    // 录音时长
    private long recoderDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_recorder_activity_recorder);
        // 录音时长限制(毫秒), 0为不限制
        recoderDuration = getIntent().getLongExtra(RECODER_DURATION, 0);

        initView();
        initData();
    }

    /**
     * mkdir creates only the last path segment, so the parent of filePath must already exist.
     */
    private void initData() {

        recoderFile = new File(filePath);
        if (!recoderFile.exists() && !recoderFile.isDirectory()) {
            Log.i(TAG, "文件夹不存在，创建文件夹");
            recoderFile.mkdir();
        }

    }

    /**
     * Save, delete and play start disabled and are enabled only by stopOrStart once a recording
     * has begun.
     */
    private void initView() {

        tvCurrent = (TextView) findViewById(R.id.tv_time_current);
        tvDuration = (TextView) findViewById(R.id.tv_time_duration);
        ivLowFrame = (ImageView) findViewById(R.id.iv_lowframe);
        rlProgressBar = (LinearLayout) findViewById(R.id.rl_progress_bar);

        seekBar = (SeekBar) findViewById(R.id.sb_schedule);

        btnSaveOrSubmit = (ImageView) findViewById(R.id.iv_record_save_or_submit);
        btnSaveOrSubmit.setOnClickListener(this);
        btnSaveOrSubmit.setEnabled(false);

        btnDelete = (ImageView) findViewById(R.id.iv_recording_delete);
        btnDelete.setOnClickListener(this);
        btnDelete.setEnabled(false);

        btnPlayOrPause = (ImageView) findViewById(R.id.iv_record_play_or_pause);
        btnPlayOrPause.setOnClickListener(this);
        btnPlayOrPause.setEnabled(false);

        btnStopOrStart = (ImageView) findViewById(R.id.iv_record_stare_or_pause);
        btnStopOrStart.setOnClickListener(this);

        rippleBackground = (RippleBackground) findViewById(R.id.content);
        chronometer = (Chronometer) findViewById(R.id.chronometer);

        recorder = new RecorderUtil();

        // Dragging seeks the player as the thumb moves; releasing it resumes playback and restarts
        // the progress task, even if playback was paused before the drag.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // mediaPlayer is null until the first play press, so before that a drag only moves
                // the bar.
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    btnPlayOrPause.setImageResource(R.drawable.module_recorder_btn_recorder_pause_press);
                    handler.post(runnable);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 判断此次seekBar的Progress的变化来自于人触碰
                if (fromUser && mediaPlayer != null) {
                    // Progress is in milliseconds because playRecord sets the bar's max to the
                    // player's duration.
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_recording_delete) {
            deleteRecord();
        }
       else if (id == R.id.iv_record_stare_or_pause) {
            // When a take is saved (PREPARE), the record button first asks whether to discard it
            // instead of toggling directly.
            if (recorder_status == RECORDER_PREPARE) {
                deleteProving();
            } else {
                stopOrStart();
            }
        }
      else if (id == R.id.iv_record_play_or_pause) {
            playOrPause();
        }
        else if (id == R.id.iv_record_save_or_submit) {
            saveOrSubmit();
        }

    }

    /**
     * Acts only on a saved take; on confirm it stops playback, deletes the file and returns both
     * states and all buttons to the initial screen. In any other state the press does nothing.
     */
    private void deleteRecord() {
        if (recorder_status == RECORDER_PREPARE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(RecoderActivity.this);
            builder.setMessage("删除当前录制?");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    recoderFile.delete();
                    recorder_status = RECORDER_INIT;
                    play_status = RECORDER_INIT;
                    // Setting the base to now makes the chronometer show 00:00 again.
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    rlProgressBar.setVisibility(View.INVISIBLE);
                    btnPlayOrPause.setEnabled(false);
                    btnSaveOrSubmit.setEnabled(false);
                    btnDelete.setEnabled(false);
                    btnStopOrStart.setEnabled(true);
                    btnSaveOrSubmit.setImageResource(R.drawable.module_recorder_btn_recorder_save_press);
                    btnPlayOrPause.setImageResource(R.drawable.module_recorder_btn_recorder_play_press);
                }
            });
            builder.setNeutralButton("否", null);
            builder.create().show();
        }

    }

    private void saveOrSubmit() {
        if (recorder_status == RECORDER_PAUSE || recorder_status == RECORDER_UNDERWAY
        ) {// 保存录音
            Log.i(TAG, "保存录音文件");
            saveRecord();
            btnPlayOrPause.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            btnPlayOrPause.setImageResource(R.drawable.module_recorder_btn_recorder_play_press);
            btnSaveOrSubmit
                    .setImageResource(R.drawable.module_recorder_btn_recorder_submit_press);
            btnDelete.setImageResource(R.drawable.module_recorder_btn_recorder_delete_press);
        } else if (recorder_status == RECORDER_PREPARE) {

            Intent intent = new Intent();
            String path = recoderFile.getPath();
            intent.setData(Uri.parse("file://" + path));
            intent.putExtra(RECODER_FILE_PATH, path);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * 录音删除前处理
     **/
    private void deleteProving() {
        // On confirm, deletes the saved file and calls stopOrStart, which starts a fresh recording
        // because saveRecord left recordingFlag false.
        AlertDialog.Builder builder = new AlertDialog.Builder(RecoderActivity.this);
        builder.setMessage("是否删除重新录制?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                recoderFile.delete();
                stopOrStart();
            }
        });
        builder.setNeutralButton("否", null);
        builder.create().show();

    }

    /**
     * 保存录音
     **/
    private void saveRecord() {
        // Stops the recorder and points recoderFile at the path the recorder reports, so later
        // delete, play and submit act on that file.
        recorder.stopRecording();
        recoderFile = new File(recorder.getFilePath());
        recordingFlag = false;
        chronometer.stop();
        recorder_status = RECORDER_PREPARE;
        // 已保存的录音可以删除重新录制
        btnStopOrStart.setEnabled(true);
        play_status = RECORDER_PREPARE;
        rippleBackground.stopRippleAnimation();
        ivLowFrame.setVisibility(View.VISIBLE);

    }

    /**
     * 回放和暂停
     **/
    private void playOrPause() {
        // The player is created once and reused; playRecord resets it before loading each new
        // take.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Rewinds to 0 but leaves play_status at UNDERWAY, so the next play press goes
                    // through start rather than reloading the file.
                    mediaPlayer.seekTo(0);
                    btnPlayOrPause.setImageResource(R.drawable.module_recorder_btn_recorder_play_press);
                }
            });
        }
        /**
         * 回放提示框 ，刚录完完成按钮显示保存
         **/
        if (play_status == RECORDER_PREPARE) {
            // PREPARE means the take has not been loaded into the player yet, so it is loaded and
            // started here.
            if (!playRecord(recoderFile)) {// 回放未能开始
                return;
            }
            play_status = RECORDER_UNDERWAY;
            rlProgressBar.setVisibility(View.VISIBLE);
            btnPlayOrPause.setImageResource(R.drawable.module_recorder_btn_recorder_pause_press);
        } else if (play_status == RECORDER_UNDERWAY) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                btnPlayOrPause.setImageResource(R.drawable.module_recorder_btn_recorder_play_press);
            } else {
                mediaPlayer.start();
                handler.post(runnable);
                btnPlayOrPause.setImageResource(R.drawable.module_recorder_btn_recorder_pause_press);
            }

        }

    }

    /**
     * 开始录音和暂停录音
     **/
    private void stopOrStart() {
        // recordingFlag picks pause or start. After a start the record button is disabled, so a
        // running recording is paused only by the duration limit, onActivityResult, or the save
        // path.
        if (recordingFlag) {
            pauseRecord();
            rippleBackground.stopRippleAnimation();
            ivLowFrame.setVisibility(View.VISIBLE);
        } else {
            startRecord();
            // startRecord catches every exception, so recordingFlag is the only sign that
            // recording actually began.
            if (!recordingFlag) {// 录音未能开始
                return;
            }
            rippleBackground.startRippleAnimation();
            ivLowFrame.setVisibility(View.INVISIBLE);
            btnStopOrStart.setEnabled(false);
        }
        btnPlayOrPause.setEnabled(true);
        btnSaveOrSubmit.setEnabled(true);
        btnDelete.setEnabled(true);
        // Play and delete stay hidden while a take is in progress or paused; saveOrSubmit shows
        // them again after saving.
        btnDelete.setVisibility(View.INVISIBLE);
        btnPlayOrPause.setVisibility(View.INVISIBLE);
        btnSaveOrSubmit.setImageResource(R.drawable.module_recorder_btn_recorder_save_press);
    }

    /**
     * 开始录音
     **/
    private void startRecord() {
        try {
            // From INIT or PREPARE the timer restarts at zero. From PAUSE the base is moved back
            // by the time saved in pauseRecord: for example, 12000 ms puts the base 12 s before
            // now, so the display resumes at 00:12.
            if (recorder_status == RECORDER_PREPARE || recorder_status == RECORDER_INIT) {
                chronometer.setBase(SystemClock.elapsedRealtime());
                rlProgressBar.setVisibility(View.GONE);
            } else { // 暂停状态的录音开始
                chronometer.setBase(SystemClock.elapsedRealtime() - time);
            }
            // A new timestamped path is passed on every start, including a resume from pause.
            recorder.startRecording(filePath + TimeUtil.getFormatDate(TIME_FORMAT) + FILE_FORMAT);
            recorder_status = RECORDER_UNDERWAY;
            chronometer.start();
            recordingFlag = true;
            // The first limit check runs one second after recording starts, then repeats every
            // second.
            if (recoderDuration > 0) {
                handler.postDelayed(astrictDuration, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 暂停录音
     **/
    private void pauseRecord() {
        recorder_status = RECORDER_PAUSE;
        chronometer.stop();
        // Elapsed recording time, measured from the base, is kept so startRecord can resume the
        // count; for example, a base 8000 ms ago stores 8000.
        time = SystemClock.elapsedRealtime() - chronometer.getBase();
        recordingFlag = false;
        /****** 录音暂停图片闪烁 *******/
        handler.post(flash);
    }

    /**
     * 回放
     **/
    private boolean playRecord(File file) {
        // reset returns the reused player to idle, so setDataSource is accepted again. The shown
        // total comes from recorder.getTimeInterval, while the seek range uses the player's own
        // duration in ms. Any failure returns false and leaves play_status unchanged.
        try {
            /****** 开始回放 *******/
            mediaPlayer.reset();
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            tvDuration.setText(recorder.getTimeInterval());
            seekBar.setMax(mediaPlayer.getDuration());
            handler.post(runnable);
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Created with the activity on the UI thread, so all three tasks run there and can update
     * views.
     */
    private Handler handler = new Handler();

    /**
     * Reads mediaPlayer without a null check, so it is posted only after the player exists. It
     * reposts only while the player is playing, so a pause or the end of playback ends the loop,
     * and each restart must post it again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 刷新时间需要进行的操作
            int currentPosition = mediaPlayer.getCurrentPosition();
            seekBar.setProgress(currentPosition); // 设置seekBar
            // 显示播放的时间
            tvCurrent.setText(TimeUtil.toTime(currentPosition));

            // 当前是否正在回放
            if (mediaPlayer.isPlaying()) {
                // 调用执行本身每0.1秒执行一次
                handler.postDelayed(runnable, 100);
                Log.i(TAG, "刷新进度");
            }
        }
    };

    /**
     * Places the reused toast at the bottom on every call, since the gravity is set before each
     * show.
     */
    public void toastShow(String content) {
        if (toast == null) {
            toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for REQUEST_Code with RESULT_OK toggles recording through stopOrStart.
        if (requestCode == REQUEST_Code) {
            if (resultCode == RESULT_OK) {
                stopOrStart();
            }
        }
    }

    /***
     * 录制时间到达
     **/
    private Runnable astrictDuration = new Runnable() {
        // Compares elapsed chronometer time with the limit. With a 60000 ms limit, the check after
        // about 61 s pauses through stopOrStart and then stops the recorder. Under the limit it
        // reposts only while UNDERWAY, so a pause ends the checks and the next start posts them
        // again.
        @Override
        public void run() {
            // 刷新时间需要进行的操作
            // 录音持续事件
            if (SystemClock.elapsedRealtime() - chronometer.getBase() > recoderDuration) {
                stopOrStart();
                // 录音到此结束, 保存的录音不超过固定时长
                recorder.stopRecording();
                toastShow("录音已经达到固定时长");
            } else {
                // 当前是否正在录音
                if (recorder_status == RECORDER_UNDERWAY) {
                    // 调用执行本身每1秒执行一次
                    handler.postDelayed(astrictDuration, 1000);
                }
            }
        }
    };

    /**
     * 用于实现闪烁的效果
     **/
    private Runnable flash = new Runnable() {
        // Toggles the chronometer's visibility each run; once the state leaves PAUSE, the next run
        // leaves it visible and stops reposting.
        @Override
        public void run() {
            // 刷新时间需要进行的操作
            if (flashFlag) {
                chronometer.setVisibility(View.INVISIBLE);
                flashFlag = false;
            } else {
                chronometer.setVisibility(View.VISIBLE);
                flashFlag = true;
            }
            // 这里持续闪烁
            if (recorder_status == RECORDER_PAUSE) {
                // 调用执行本身每0.7秒执行一次
                handler.postDelayed(flash, 700);
                Log.i(TAG, "闪");
            } else {
                chronometer.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 闪烁标志和双击退出标志
     **/
    private boolean flashFlag = false, outFlag = true;


    private String TAG = RecoderActivity.class.getSimpleName();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called, so the first back press only shows the hint, and the
        // activity finishes only on a second press within 2 s.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (outFlag) {
                toastShow("再按一次退出录音");
                outFlag = false;
                // The Timer runs its task on its own thread, which resets outFlag after 2000 ms.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        outFlag = true;
                    }
                }, 2000);
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止进度刷新和闪烁，避免访问已释放的播放器
        handler.removeCallbacksAndMessages(null);
        // Called whether or not a recording was started; the player is released only if playback
        // was ever used.
        recorder.stopRecording();
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

}
