/*
 * Prints rather than asserts: the run passes whenever the launcher sets up without throwing, so
 * the printed line has to be read by hand.
 */
package com.sdk.taptap;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the launcher on the deep link given as -Duri=... and prints the engine's command line. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        // With no -Duri property the bare launch link is used, which carries no query parameters.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("uri", "taptaplauncher://launch")));
        TaptapLauncher launcher = Robolectric.buildActivity(TaptapLauncher.class, intent).setup().get();
        System.out.println("command line: " + launcher.getCommandLine());
    }
}
