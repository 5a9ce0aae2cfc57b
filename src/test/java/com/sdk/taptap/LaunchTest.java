/*
 * Drives the launcher activity through Robolectric and checks what it makes of a launch: how a
 * deep link's query and the intent extras become the engine's comma-separated command line, how a
 * payload that is not JSON is reported, that only one instance runs at a time, and that a shortcut
 * request goes out as an intent.
 */
package com.sdk.taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void reset() {
        // The flag is static and outlives a test, so it is cleared before each one.
        TaptapLauncher.willModifyVersion.set(false);
    }

    static ActivityController<TaptapLauncher> launch(Intent intent) {
        return Robolectric.buildActivity(TaptapLauncher.class, intent).setup();
    }

    static Intent deepLink(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("taptaplauncher://launch?" + query));
    }

    @Test
    public void deepLinkBecomesCommandLine() {
        // Trace: id=42 gives game=42, the payload object gives k=v and a bare n for the null
        // value, launch_params gives mode=pvp, the is_from_shortcut extra gives its own name, and
        // the old cmd extra stays in front.
        Intent intent = deepLink("id=42&wx_lobby=app_xianxia&payload=" + Uri.encode("{\"k\":\"v\",\"n\":null}")
                + "&launch_params=" + Uri.encode("{\"mode\":\"pvp\"}"))
                .putExtra("cmd", "-old=1").putExtra("is_from_shortcut", true);
        TaptapLauncher launcher = launch(intent).get();

        String[] args = launcher.getCommandLine().split(",");
        assertEquals("-old=1", args[0]);
        // Compared as sets because only the first position is fixed.
        assertEquals(new HashSet<>(Arrays.asList("-old=1", "game=42", "url_launch", "wx_lobby=app_xianxia", "k=v", "n",
                "mode=pvp", "use_tappayment", "is_from_shortcut")), new HashSet<>(Arrays.asList(args)));
        // The label passed to setTaskDescription is read back from Activity's private field.
        ActivityManager.TaskDescription description = ReflectionHelpers.getField(launcher, "mTaskDescription");
        assertEquals("符剑如律令", description.getLabel());
        // Empty, not null, when the payload parsed.
        assertEquals("", launcher.getPayloadParseError());
    }

    @Test
    public void payloadThatIsNotJsonIsReportedAndLaunchGoesOn() {
        TaptapLauncher launcher = launch(deepLink("game=7&payload=nonsense")).get();

        // The error text starts with the raw payload.
        assertTrue(launcher.getPayloadParseError().startsWith("parload:nonsense,error:"));
        assertTrue(launcher.getCommandLine().contains("game=7"));
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void secondLaunchFinishesUntilTheFirstIsDestroyed() {
        // The first instance is kept running so that the second setup meets it.
        ActivityController<TaptapLauncher> first = launch(new Intent());
        assertTrue(launch(new Intent()).get().isFinishing());

        first.pause().stop().destroy();
        assertFalse(launch(new Intent()).get().isFinishing());
    }

    @Test
    public void createShortcutAsksTapPlay() {
        TaptapLauncher launcher = launch(new Intent()).get();
        launcher.createShortcut("craft-9");

        // Robolectric records the intent instead of starting anything.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.taptap.tapplay.action", started.getAction());
        assertEquals("create_shortcut", started.getStringExtra("action"));
        assertEquals("craft-9", started.getStringExtra("craft_id"));
    }

    @Test
    public void packageIsTheManifests() {
        assertEquals("com.sdk.taptap", launch(new Intent()).get().getPackage());
    }
}
