/*
 * Tests the home screen's options, its permission handling and the remove-ads purchase. home()
 * builds MainActivity and idles the main looper so posted work runs before any checks. tap()
 * zeroes lastClickTime and drains earlier started intents, then clicks and idles, so the intent it
 * returns belongs to that click alone. The BillingClient test hooks mark a purchase as owned, and
 * forgetPurchases clears it so it does not carry into other tests.
 */
package com.galroto.soundfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.galroto.MyApplication;
import com.galroto.R;
import com.galroto.RingdroidSelectActivity;
import com.galroto.SelectSongsActivityMix;
import com.galroto.SongMargeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void forgetPurchases() {
        BillingClient.clearOwnedForTesting();
    }

    private static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Taps an option as a user would, a second apart, and returns what it started. */
    private static Intent tap(MainActivity home, int id) {
        // Zeroing lastClickTime makes this click look long after the previous one.
        home.lastClickTime = 0;
        while (shadowOf(home).getNextStartedActivity() != null) {
            // Only what this tap starts is looked at.
        }
        home.findViewById(id).performClick();
        // Idling runs work the click posted, so a screen opened after an ad closes is already
        // started when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeOptionsOpenTheirScreensAndIntents() {
        MainActivity home = home();
        // Setup must request RECORD_AUDIO among its permissions.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        // Ads are on by default: the banner is in its container and the interstitial is ready.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.admob)).getChildCount());
        assertTrue(home.interstitialAd.isAdLoaded());

        Intent rate = tap(home, R.id.rateapp);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.galroto", rate.getDataString());
        Intent share = tap(home, R.id.shareapp);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must end with the store listing's path for the package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.galroto"));
        assertEquals("http://app-maker.example/privacy_policy", tap(home, R.id.moreapp).getDataString());

        // The cutter and merger open once the interstitial shown before them is dismissed.
        assertEquals(RingdroidSelectActivity.class.getName(), tap(home, R.id.songcutter).getComponent().getClassName());
        assertEquals(SongMargeActivity.class.getName(), tap(home, R.id.songmerger).getComponent().getClassName());
        assertEquals(SelectSongsActivityMix.class.getName(), tap(home, R.id.songmixer).getComponent().getClassName());

        Intent record = tap(home, R.id.recordaudio);
        assertEquals(Intent.ACTION_EDIT, record.getAction());
        // Recording opens the edit screen with the plain string "record" as its data instead of a
        // file.
        assertEquals("record", record.getDataString());
        assertEquals("com.galroto.RingdroidEditActivity", record.getComponent().getClassName());
    }

    /** Hands the answer to the last permission request back as the system does. */
    private static void answer(MainActivity home, String[] names, int[] results) {
        // A permission answer reaches an Activity as an activity result under this internal key,
        // with names and results in these extras; dispatching it runs the app's permission
        // callback.
        shadowOf(home).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void deniedPermissionsAreAskedForAgainOnlyWhileTheyCanBe() {
        MainActivity home = home();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Every requested permission is answered as denied.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        // denied with "don't ask again": the system would refuse a new request at once
        answer(home, asked.requestedPermissions, denied);
        // Getting the same request object back means no new request was made.
        assertSame(asked, shadowOf(home).getLastRequestedPermission());

        // Once a rationale may be shown, the same denial must lead to a fresh request.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        answer(home, asked.requestedPermissions, denied);
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void removeAdsUnpaidLeavesAdsOn() {
        MainActivity home = home();
        tap(home, R.id.removeads);
        // With nothing owned, no dialog appears and getPlaySound stays true, which these tests
        // read as ads still on.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(MyApplication.getPlaySound());
    }

    @Test
    public void removeAdsOwnedShowsAlreadyPurchasedAndTurnsAdsOff() {
        MainActivity home = home();
        // Marks "galroto" as owned through the billing test hook before the tap.
        BillingClient.setOwnedForTesting("galroto");
        tap(home, R.id.removeads);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You Have Allready Purches", shadowOf(dialog).getMessage().toString());
        assertFalse(MyApplication.getPlaySound());

        // Home now loads no ads, and remove ads only repeats the dialog.
        MainActivity again = home();
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.admob)).getChildCount());
        // With ads off, no interstitial is created at all.
        assertNull(again.interstitialAd);
    }
}
