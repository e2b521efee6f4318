/*
 * Tests voice messages. The recorder opens from the chat's attach menu with an output path in
 * `EXTRA_OUTPUT`. A single button cycles through record, stop, play and stop, and its label shows
 * the next action. Send returns the recording to the chat, which uploads it, and after
 * `LoadingService` runs the row shows a voice message link. Cancelling instead deletes the file
 * the recorder created.
 */
package com.cyvidex.messenger.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.attachment.LoadingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Voice messages: the attach menu, the sound recorder, and the upload of its recording. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {

    private SoundRecorderActivity openRecorder(ChatActivity chat) {
        // Record permission is granted before the recorder is built, so it can start without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent request = ChatHost.attach(chat, R.string.attach_voice);
        return Robolectric.buildActivity(SoundRecorderActivity.class, request).setup().get();
    }

    @Test
    public void recordPlayAndSend() throws Exception {
        String chatId = ChatHost.createChat();
        ChatActivity chat = ChatHost.open(chatId);
        SoundRecorderActivity recorder = openRecorder(chat);
        Button button = recorder.findViewById(R.id.recorder_button);
        // The chat chose this path. The recorder writes there, and the test plays the microphone's
        // part by writing to it too.
        String output = recorder.getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);

        // The first click starts recording, so the label turns to stop.
        button.performClick();
        assertEquals(recorder.getString(R.string.recorder_stop), button.getText().toString());
        // The microphone's part: what the recorder wrote.
        Files.write(new File(output).toPath(), new byte[2048]);
        // The second click stops recording, so the label offers play.
        button.performClick();
        assertEquals(recorder.getString(R.string.recorder_play), button.getText().toString());

        // Gives `ShadowMediaPlayer` a 3000 ms clip for the output path. Without it the shadow
        // player cannot prepare the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(output), new ShadowMediaPlayer.MediaInfo(3000, 0));
        button.performClick();
        assertEquals(recorder.getString(R.string.recorder_stop), button.getText().toString());
        // The seek bar's maximum is taken from the clip's 3000 ms duration.
        assertEquals(3000, recorder.seekBar.getMax());
        // Advancing 4 s runs past the 3 s clip, so playback completes and the label returns to
        // play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(recorder.getString(R.string.recorder_play), button.getText().toString());

        ChatHost.click(recorder, R.string.send);
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        ChatHost.answer(chat, Activity.RESULT_OK, shadowOf(recorder).getResultIntent(), 1);

        assertEquals(1, ChatHost.onServer(chatId).getMessages().size());
        ChatHost.runStartedService(LoadingService.class);
        // The link becomes visible only after `LoadingService` has handled the uploaded
        // attachment.
        TestHost.idleUntil(() -> ChatHost.row(chat, 0).findViewById(R.id.file_link).getVisibility() == View.VISIBLE);
        TextView link = ChatHost.row(chat, 0).findViewById(R.id.file_link);
        assertEquals(chat.getString(R.string.voice_message), link.getText().toString());
    }

    @Test
    public void cancellingDeletesTheRecording() throws Exception {
        ChatActivity chat = ChatHost.open(ChatHost.createChat());
        SoundRecorderActivity recorder = openRecorder(chat);
        File output = new File(recorder.getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT));
        // The output file exists as soon as the recorder opens, before anything is recorded.
        assertTrue(output.exists());

        recorder.findViewById(R.id.recorder_close).performClick();
        assertTrue(recorder.isFinishing());
        // The chat receives the recorder's cancel result code with no data, and the file is gone
        // afterwards.
        ChatHost.answer(chat, shadowOf(recorder).getResultCode(), null, 0);
        assertFalse(output.exists());
    }
}
