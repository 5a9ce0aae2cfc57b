/*
 * Checks the launcher's voice chat bridge against the GME room, whose events are queued and
 * expected in NativeEngine.calls only after nativeUpdate, and checks its crash report against a
 * thread that dies.
 */
package com.sdk.taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.util.Log;

import com.gme.TMG.ITMGContext;
import com.gme.TMG.advance.ITMGAudioDataObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.NativeEngine;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /**
     * One silent frame as the engine hears it: 16000 Hz, 1 channel, audio type 5, 2 bytes per
     * sample and 640 bytes, which is 16000 × 0.02 s × 2 bytes, a 20 ms frame.
     */
    static final String FRAME = "onAudioDataCallback 16000 1 5 2 640";
    TaptapLauncher launcher;

    @Before
    public void start() {
        TaptapLauncher.willModifyVersion.set(false);
        // The observer is a static singleton, so the type 5 callback left by an earlier launcher
        // is dropped and cannot add frames.
        ITMGAudioDataObserver.GetInstance().UnRegisteAudioDataCallback(5);
        launcher = Robolectric.buildActivity(TaptapLauncher.class, new Intent()).setup().get();
        launcher.initVoice("app", "me", "key");
        NativeEngine.calls.clear();
    }

    void join() {
        // Uses an empty auth buffer; nativeUpdate then delivers the queued enter events and one
        // frame.
        launcher.joinVoiceRoom("room", 1, new byte[0], 50);
        launcher.nativeUpdate();
    }

    @Test
    public void joinVoiceRoomEntersAndAsksForTheMicrophone() {
        join();

        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(launcher).getLastRequestedPermission().requestedPermissions));
        // Order: join result, room entered, the local user entering, the user's audio turning on,
        // then the frame.
        assertEquals(Arrays.asList("join_voice_room {\"result\":true,\"msg\":\"success\"}", "onEnterVoiceRoom",
                "on_voice_user_enter {\"userId\":\"me\"}", "on_voice_user_has_audio {\"userId\":\"me\"}", FRAME),
                NativeEngine.calls);
    }

    @Test
    public void joinWithoutInitFails() {
        // Uninit clears the open id, so EnterRoom fails with 1101 and the text "Init has not run".
        ITMGContext.GetInstance(launcher).Uninit();
        join();

        assertEquals(Arrays.asList("join_voice_room {\"result\":false,\"msg\":\"Init has not run\"}"), NativeEngine.calls);
    }

    @Test
    public void exitVoiceRoomLeavesIt() {
        // Outside a room, exit still reports success.
        launcher.exitVoiceRoom();
        assertEquals("exit_voice_room {\"result\":true,\"msg\":\"success\"}", NativeEngine.calls.get(0));

        join();
        NativeEngine.calls.clear();
        launcher.exitVoiceRoom();
        launcher.nativeUpdate();
        // No frame follows because the room is no longer entered.
        assertEquals(Arrays.asList("on_voice_user_exit {\"userId\":\"me\"}",
                "exit_voice_room {\"result\":true,\"msg\":\"success\"}", "onExitVoiceRoom"), NativeEngine.calls);
    }

    @Test
    public void controlsKeepWhatTheEngineSets() {
        join();
        NativeEngine.calls.clear();
        launcher.enableVoiceMic(false);
        launcher.enableVoiceSpeaker(false);
        launcher.nativeUpdate();
        assertFalse(launcher.isVoiceMicEnable());
        assertFalse(launcher.isSpeakerEnable());
        // Turning the mic off inside a room posts a no-audio event for the local user.
        assertEquals("on_voice_user_no_audio {\"userId\":\"me\"}", NativeEngine.calls.get(0));

        launcher.setVoiceVolume(30);
        launcher.setMicVolume(70);
        launcher.enableVoiceMic(true);
        launcher.setVoiceType(2);
        launcher.updateVoicePosition(1, 2, 3);
        assertTrue(launcher.isVoiceMicEnable());
        assertEquals(30, launcher.getVoiceVolume());
        assertEquals(70, launcher.getMicVolume());
        // The local player's level is the mic volume while the mic is on; anyone else reads 0, and
        // so does a black-listed player.
        assertEquals(70, launcher.getVoiceUserSteamLevel("me"));
        assertEquals(0, launcher.getVoiceUserSteamLevel("stranger"));
        launcher.disableUserVoice("me", true);
        assertEquals(0, launcher.getVoiceUserSteamLevel("me"));
        launcher.disableUserVoice("me", false);
        assertEquals(70, launcher.getVoiceUserSteamLevel("me"));
    }

    @Test
    public void destructStopsTheAudio() {
        join();
        NativeEngine.calls.clear();
        launcher.nativeUpdate();
        assertEquals(Arrays.asList(FRAME), NativeEngine.calls);

        // After nativeDestruct the room is left and the next update adds nothing.
        launcher.nativeDestruct();
        launcher.nativeUpdate();
        assertFalse(ITMGContext.GetInstance(launcher).IsRoomEntered());
        assertEquals(Arrays.asList(FRAME), NativeEngine.calls);
    }

    @Test
    public void crashReportCarriesFieldsAndExtraMessage() throws Exception {
        launcher.themisAddCustomField("level", "3");
        // An uncaught exception on a fresh thread goes to the crash handler, whose report is
        // logged under the tag Themis.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();

        String report = ShadowLog.getLogsForTag("Themis").get(0).msg;
        assertTrue(report.contains("IllegalStateException: boom"));
        assertTrue(report.contains("level=3"));
        assertTrue(report.contains(NativeEngine.EXTRA_MESSAGE));
    }
}
