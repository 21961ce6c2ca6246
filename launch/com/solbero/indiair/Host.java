package com.solbero.indiair;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.solbero.indiair.db.AndroidDBHandler;

import dalvik.system.CloseGuard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric, and no more: a fresh install on a device
 * whose network reaches the replacement API server, the launcher activity from the manifest, the
 * main looper run on through its delays, and each activity and service the app starts opened in
 * turn.
 */
public class Host {

    public final Application app = RuntimeEnvironment.getApplication();
    public final ApiServer server;
    public Activity current;
    private ActivityController<? extends Activity> controller;
    private int serviceStarts;

    public Host() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("indiair.api_url", server.url());
        freshInstall();
    }

    /**
     * A fresh install of a release build: the database handler that an earlier run in this JVM
     * opened is let go, and unclosed resources are not reported, as on a phone.
     */
    public static void freshInstall() throws ReflectiveOperationException {
        CloseGuard.setEnabled(false);
        for (String name : new String[]{"dbHandler", "locoDB"}) {
            Field field = AndroidDBHandler.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * The device's own id, as every phone has one.
     */
    public void giveDeviceId(String androidId) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    /**
     * A last known network location, with the location permission granted, as a phone has it.
     */
    public void giveLocation(double latitude, double longitude) {
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Starts the launcher activity that the manifest names and lets the app run until it settles.
     */
    public Activity launch() throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent);
        settle();
        return current;
    }

    /**
     * Creates, starts and resumes the activity of the intent; the one before it is stopped, and
     * destroyed when it has finished.
     */
    public Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (controller != null) {
            controller.pause().stop();
            if (current.isFinishing()) {
                controller.destroy();
            }
        }
        controller = Robolectric.buildActivity(type, intent).setup();
        current = controller.get();
        return current;
    }

    /**
     * Runs the main looper on, 100 ms of the app's clock a step, letting background work finish
     * and opening each activity and service the app starts, until nothing more happens for three
     * seconds of the app's clock while no background task runs.
     */
    public Activity settle() throws ClassNotFoundException {
        long deadline = System.currentTimeMillis() + 60_000;
        for (int quiet = 0; quiet < 30 && System.currentTimeMillis() < deadline; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next);
                quiet = 0;
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, ++serviceStarts);
                quiet = 0;
            }
            if (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
                quiet = 0;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return current;
    }

    /**
     * Taps a view of the current screen, as a user does, and lets the app settle.
     */
    public Activity tap(int id) throws ClassNotFoundException {
        current.findViewById(id).performClick();
        return settle();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        return (T) current.findViewById(id);
    }
}
