package com.belrorix.zonamusikzm;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.activity.SplashActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import musicserver.MusicServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The device's and the network's part in a test: a signed package, a SIM, permissions, the music server,
 * screens that come and go as Android does.
 */
public final class Host {
    /**
     * The subscriber id every test's phone reports, shared so tests can expect the same one.
     */
    public static final String SIM = "510109876543210";

    private Host() {
    }

    public static void phone() {
        Application app = RuntimeEnvironment.getApplication();
        // This is the package manager's own stored entry, so the signature set below is what later
        // reads of the app's signatures see.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature("3082")};
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(SIM);
    }

    public static void server() throws Exception {
        MusicServer.start();
    }

    /** A plain HTTP call to the server, as another phone or a WebView makes it: a GET, or a POST of the form. */
    public static byte[] http(String path, String form) throws Exception {
        // The path resolves against the base: a relative one stays under /app/, while one starting
        // with "/" replaces it.
        HttpURLConnection c = (HttpURLConnection) new URL(new URL("http://music.example/app/"), path).openConnection();
        // A null form means a GET; turning on output is what makes HttpURLConnection send a POST.
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(UTF_8));
        }
        // An error status makes getInputStream throw, so a refused call fails the test instead of
        // returning a body.
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * The phone's part of a start up to the splash's end: Home, created, comes to the front and starts the
     * splash, which covers it (Home stops) while it loads the menu and goes. Answers what the splash
     * opened (the agreement, on a first run) or null.
     */
    public static Intent splash(ActivityController<HomeActivity> home) throws InterruptedException {
        home.start().postCreate(null).resume();
        // getNextStartedActivity takes the intent off the queue, so the splash's intent has to be
        // read here, before Home goes on.
        Intent splashIntent = shadowOf(home.get()).getNextStartedActivity();
        // Home stops before the splash is set up, as it does when the splash covers it.
        home.pause().stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // This is read before idling so the result is whatever the splash started while being set
        // up, or null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        idleUntil(splash::isFinishing);
        return next;
    }

    /** Home in front again, shown as Android shows it; a second later its timer starts the featured load. */
    public static void front(ActivityController<HomeActivity> home) {
        home.restart().start().resume().visible();
        // idleFor moves the looper's clock, so Home's one second timer runs; idle() alone would
        // leave it waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until the condition holds, as the phone would while replies arrive. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // This is a wall-clock limit of 15 s, because replies come from the server on other
        // threads that the looper's clock doesn't drive. The 20 ms sleep lets them arrive.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
