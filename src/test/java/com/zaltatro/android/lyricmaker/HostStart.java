/*
 * Runs the host with every JVM system property as its settings, and waits up to 5 s for a first
 * dialog. It then writes a screenshot and prints each screen text on stdout. Native graphics mode
 * is set so the snapshot draws real pixels.
 */
package com.zaltatro.android.lyricmaker;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: runs the host example with the host.* settings given to Maven, writes
 * target/screen.png and prints the texts on the screen. Not a test (its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostStart {
    @Test
    public void start() throws Exception {
        Activity activity = HostRun.start(System.getProperties());
        // The result of until is ignored, so the screenshot is taken even when no dialog appeared.
        HostRun.until(() -> !HostRun.dialogs().isEmpty());
        File png = HostRun.snapshot(activity, new File("target/screen.png"));
        System.out.println("screen: " + png.getAbsolutePath());
        for (String text : HostRun.texts(activity)) {
            System.out.println("  " + text);
        }
    }
}
