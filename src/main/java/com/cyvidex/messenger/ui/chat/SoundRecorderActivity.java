/*
 * Runs a small state machine over a MediaRecorder and a MediaPlayer that share one output file.
 * The first click records into the file and the next one stops; further clicks play and stop it.
 * Each active state runs its own Timer: RecordingTimerTask once a second while recording,
 * ElapsedTimeTask every 100 ms while playing. Send first brings the activity to WAITING so the
 * file is finished, then returns its URI. onDestroy releases whatever recorder, player and timer
 * are still held.
 */
package com.cyvidex.messenger.ui.chat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvidex.messenger.R;

import java.io.File;
import java.util.Locale;
import java.util.Timer;

/**
 * Records a voice message to the EXTRA_OUTPUT path, plays it back and returns it with RESULT_OK.
 * One button moves between the states: record, stop, play, stop. Close and back return no result.
 */
public class SoundRecorderActivity extends AppCompatActivity {

    TextView time;
    SeekBar seekBar;
    MediaPlayer mediaPlayer;
    /** Playback position shown by ElapsedTimeTask, in milliseconds. */
    int elapsedMillis;
    /** Recording time shown by RecordingTimerTask, in seconds. */
    int recordingSeconds;
    private Button button;
    private MediaRecorder recorder;
    private Timer timer;
    /**
     * Left only by a successful startRecording; no call ever sets INITIAL again, so later clicks
     * play the file instead of recording a new one.
     */
    private RecorderState state = RecorderState.INITIAL;
    private String output;
    private int durationLimit;
    private long sizeLimit;

    String formatTime(int seconds) {
        // Minutes unpadded, seconds padded to two digits: 75 gives "1:15" and 5 gives "0:05".
        return String.format(Locale.ENGLISH, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Also called with null when a recording limit is reached and when playback ends.
     */
    public void onButtonClicked(View view) {
        switch (state) {
            case INITIAL:
                startRecording();
                break;
            case RECORDING:
                stopRecording();
                break;
            case WAITING:
                startPlaying();
                break;
            case PLAYING:
                stopPlaying();
                break;
        }
    }

    public void onSendClicked(View view) {
        if (state == RecorderState.RECORDING) {
            stopRecording();
        } else if (state == RecorderState.PLAYING) {
            stopPlaying();
        }
        // Reached only with a finished file; from INITIAL nothing has been recorded yet, and the
        // click does nothing.
        if (state == RecorderState.WAITING) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(output))));
            finish();
        }
    }

    private void startRecording() {
        // Without the permission this only asks for it; onRequestPermissionsResult comes back here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // 45 is the request code; onRequestPermissionsResult ignores it and checks the
            // permission again.
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO}, 45);
            return;
        }
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(output);
            // Both limits come from the intent. A reached limit ends in onButtonClicked(null)
            // while RECORDING, which stops the recording as a click would.
            recorder.setMaxDuration(durationLimit);
            recorder.setMaxFileSize(sizeLimit);
            recorder.setOnInfoListener(new RecorderInfoListener(this));
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return;
        }
        // Reset only after start succeeds, so a failed start leaves the shown time and the state
        // unchanged.
        recordingSeconds = 0;
        timer = new Timer();
        timer.schedule(new RecordingTimerTask(this), 0, 1000);
        setState(RecorderState.RECORDING);
    }

    private void stopRecording() {
        timer.cancel();
        try {
            // stop throws a RuntimeException when no valid data was recorded, such as a stop right
            // after start. It is caught so the recorder is still released and the state still
            // moves to WAITING.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        setState(RecorderState.WAITING);
    }

    private void startPlaying() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(output);
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
            mediaPlayer.prepare();
            elapsedMillis = 0;
            // The bar's range is the clip length in milliseconds, the same unit as elapsedMillis,
            // so a 4.5-second clip gives a max of 4500.
            seekBar.setMax(mediaPlayer.getDuration());
            seekBar.setProgress(0);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        timer = new Timer();
        // Ticks every 100 ms, ten times as often as the recording timer.
        timer.schedule(new ElapsedTimeTask(this), 0, 100);
        setState(RecorderState.PLAYING);
    }

    private void stopPlaying() {
        timer.cancel();
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        setState(RecorderState.WAITING);
    }

    private void setState(RecorderState state) {
        this.state = state;
        // WAITING is the only state whose button offers play; recording and playing both show
        // stop, and INITIAL keeps the layout's text until the first change.
        if (state == RecorderState.WAITING) {
            button.setText(R.string.recorder_play);
        } else {
            button.setText(R.string.recorder_stop);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_recorder);
        time = (TextView) findViewById(R.id.recorder_time);
        seekBar = (SeekBar) findViewById(R.id.recorder_seek_bar);
        button = (Button) findViewById(R.id.recorder_button);
        seekBar.setOnSeekBarChangeListener(new RecorderSeekBarListener(this));
        findViewById(R.id.recorder_close).setOnClickListener(new RecorderCloseClickListener(this));

        Intent intent = getIntent();
        output = intent.getStringExtra(MediaStore.EXTRA_OUTPUT);
        // The limits are read once here; a missing extra gives 0 for each.
        durationLimit = intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0);
        sizeLimit = intent.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0);
        time.setText(formatTime(0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the live permission rather than grantResults, so a denial leaves the activity in
        // INITIAL.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (recorder != null) {
            recorder.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
