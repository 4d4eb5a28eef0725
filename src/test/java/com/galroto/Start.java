/*
 * Prints what the launcher shows once the banner request is done. Splash1 is set up, and the main
 * looper is idled in 50 ms steps until the progress dialog closes or about 10 seconds pass.
 * print() then walks the window's views depth first.
 */
package com.galroto;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ncorti.slidetoact.SlideToActView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host: Robolectric creates MyApplication and the launcher Splash1 from the
 * manifest, the banner request runs, and what the screen shows is printed. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launcher() throws Exception {
        Splash1 splash = Robolectric.buildActivity(Splash1.class).setup().get();
        for (int i = 0; i < 200 && splash.pDialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + splash.getClass().getSimpleName() + " ==");
        print(splash.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped along with its children, since isShown is false for anything
        // under a hidden parent.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof SlideToActView) {
            // The slider's label is printed with a tag so it stands apart from plain text.
            System.out.println("[slider] " + ((SlideToActView) view).getText());
        }
        // Empty TextViews are skipped, so only text a user would read is printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
