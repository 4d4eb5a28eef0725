/*
 * Exercises the launcher chain from Splash1 to Splash4 and its banner strips. serve() starts a
 * local HTTP server and points the JVM's HTTP proxy settings at it, so Splash1's banner request is
 * answered with the given JSON whatever host it names. launch() then idles the main looper until
 * the progress dialog closes. Splash1's static flags and ad counter are shared by all four screens
 * and would persist between tests, so each test resets them first and tears down the server and
 * proxy properties afterwards. Tests follow each screen's next intent to see which splash or
 * MainActivity comes next.
 */
package com.galroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galroto.soundfile.MainActivity;
import com.ncorti.slidetoact.SlideToActView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private HttpServer server;
    private String posted;

    @Before
    public void reset() {
        // These statics persist across tests in one JVM, so banners from an earlier test would
        // otherwise steer this chain.
        Splash1.Chack2 = Splash1.Chack3 = Splash1.Chack4 = Splash1.status_pass = false;
        Splash1.countAds = 0;
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Answers the banner request, through the proxy settings, with banners for the given screens. */
    private void serve(String json) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/super_admin/app_responces/getbanner_two", exchange -> {
            // Keeps the posted body so a test can check what the app sent.
            posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // With http.proxyHost and http.proxyPort set, plain HTTP URL connections go through this
        // server, which matches the request by its path.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static String banners(int n, String... names) {
        // For n=1 and the name "A", this builds "status1":1,"banner1":[{...}], with one object per
        // name holding ads_link, banner and app_name.
        StringBuilder s = new StringBuilder("\"status" + n + "\":1,\"banner" + n + "\":[");
        for (String name : names) {
            s.append("{\"ads_link\":\"https://store.example/").append(name)
                    .append("\",\"banner\":\"").append(name).append(".png\",\"app_name\":\"").append(name).append("\"},");
        }
        // Cuts the trailing comma after the last object; callers pass at least one name.
        return s.substring(0, s.length() - 1) + "]";
    }

    private static ActivityController<Splash1> launch() throws Exception {
        ActivityController<Splash1> launched = Robolectric.buildActivity(Splash1.class).setup();
        Splash1 splash = launched.get();
        // Waits up to 200 × 25 ms = 5 seconds for the request, idling the looper so its result is
        // delivered.
        for (int i = 0; i < 200 && splash.pDialog.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further 100 ms of looper time runs work posted after the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return launched;
    }

    private static Class<?> slide(Splash1 splash) {
        SlideToActView slider = splash.findViewById(R.id.example);
        // The slider's completion listener is called directly rather than simulating a drag.
        slider.getOnSlideCompleteListener().onSlideComplete(slider);
        return classOf(shadowOf(splash).getNextStartedActivity());
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void launcherShowsBanner1AndOpensItsLinkThenSlidesToSplash2() throws Exception {
        serve("{" + banners(1, "Drum Pad", "Voice Changer", "Ringtone Maker") + ","
                + banners(2, "Piano", "Guitar", "Flute", "Harp") + ",\"status3\":0,\"status4\":0}");
        Splash1 splash = launch().get();

        // The request sends the app's package name as a form field.
        assertEquals("package_name=com.galroto", posted);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.server_ad).getVisibility());
        RecyclerView grid = splash.findViewById(R.id.style_grid1);
        assertEquals(3, grid.getAdapter().getItemCount());
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("Drum Pad", ((TextView) first.findViewById(R.id.appname)).getText().toString());

        first.performClick();
        Intent open = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://store.example/Drum Pad", open.getDataString());

        // status2 is 1, so the slide leads to Splash2 rather than home.
        assertEquals(Splash2.class, slide(splash));
        // Splash2 shows banner2's strip and a native ad; with no banner3 its button goes home.
        Splash2 two = Robolectric.buildActivity(Splash2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((RecyclerView) two.findViewById(R.id.style_grid2)).getAdapter().getItemCount());
        // One child in the container means a native ad view was added.
        assertEquals(1, ((ViewGroup) two.findViewById(R.id.native_ad_container)).getChildCount());
        two.findViewById(R.id.btn2).performClick();
        // status3 is 0, so Splash2's button skips straight to MainActivity.
        assertEquals(MainActivity.class, classOf(shadowOf(two).getNextStartedActivity()));
    }

    @Test
    public void withoutServerThereIsNoGridAndTheSlideGoesHome() throws Exception {
        serve("not json");
        // Stopping the server before launch makes the request fail to connect, so "not json" is
        // never served.
        server.stop(0);
        server = null;
        Splash1 splash = launch().get();

        assertEquals(View.GONE, splash.findViewById(R.id.server_ad).getVisibility());
        // When the request fails, no adapter is set at all.
        assertNull(((RecyclerView) splash.findViewById(R.id.style_grid1)).getAdapter());
        assertEquals(MainActivity.class, slide(splash));

        // Back on the launcher, the Start button replaces the slider and goes the same way.
        splash.onResume();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnStarts).getVisibility());
        splash.findViewById(R.id.btnStarts).performClick();
        assertEquals(MainActivity.class, classOf(shadowOf(splash).getNextStartedActivity()));
    }

    @Test
    public void splashChainFollowsTheBannersThatCame() throws Exception {
        // All four statuses are 1, so each button leads to the next splash and Splash4's leads
        // home.
        serve("{" + banners(1, "A") + "," + banners(2, "B") + "," + banners(3, "C") + "," + banners(4, "D") + "}");
        assertEquals(Splash2.class, slide(launch().get()));
        Splash2 two = Robolectric.buildActivity(Splash2.class).setup().get();
        two.findViewById(R.id.btn2).performClick();
        assertEquals(Splash3.class, classOf(shadowOf(two).getNextStartedActivity()));
        Splash3 three = Robolectric.buildActivity(Splash3.class).setup().get();
        three.findViewById(R.id.btn3).performClick();
        assertEquals(Splash4.class, classOf(shadowOf(three).getNextStartedActivity()));
        Splash4 four = Robolectric.buildActivity(Splash4.class).setup().get();
        // banners(4, "D") has one entry, so Splash4's strip holds one item.
        assertEquals(1, ((RecyclerView) four.findViewById(R.id.style_grid4)).getAdapter().getItemCount());
        four.findViewById(R.id.btn4).performClick();
        assertEquals(MainActivity.class, classOf(shadowOf(four).getNextStartedActivity()));
    }

    @Test
    public void everyFifthStepAsksForAnInterstitial() {
        Splash4 four = Robolectric.buildActivity(Splash4.class).setup().get();
        // Four presses raise countAds from 0 to 4, and the fifth resets it to 0.
        for (int step = 1; step <= 4; step++) {
            four.findViewById(R.id.btn4).performClick();
        }
        assertEquals(4, Splash1.countAds);
        four.findViewById(R.id.btn4).performClick();
        assertEquals(0, Splash1.countAds);

        // The ad asked for on Splash3's fifth step opens nothing more when it closes.
        Splash1.countAds = 4;
        Splash3 three = Robolectric.buildActivity(Splash3.class).setup().get();
        // Drains whatever Splash3 started during setup.
        while (shadowOf(three).getNextStartedActivity() != null) {
            // Only what this step starts is looked at.
        }
        three.findViewById(R.id.btn3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The flags were reset, so this step leads home; the null check below shows the closing ad
        // starts nothing more.
        assertEquals(MainActivity.class, classOf(shadowOf(three).getNextStartedActivity()));
        assertNull(shadowOf(three).getNextStartedActivity());
    }

    @Test
    public void stripsStopScrollingOnceTheirScreensAreGone() throws Exception {
        String[] apps = {"A", "B", "C", "D"};
        serve("{" + banners(1, apps) + "," + banners(2, apps) + "," + banners(3, apps) + "," + banners(4, apps) + "}");
        ActivityController<?>[] screens = {launch(), Robolectric.buildActivity(Splash2.class).setup(),
                Robolectric.buildActivity(Splash3.class).setup(), Robolectric.buildActivity(Splash4.class).setup()};
        // Five seconds of looper time lets each strip's scroll task schedule itself repeatedly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (ActivityController<?> screen : screens) {
            // Taking each screen through pause, stop and destroy must cancel its scheduled
            // scrolls.
            screen.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // ZERO means the main looper has no task left, so no strip keeps scrolling.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
