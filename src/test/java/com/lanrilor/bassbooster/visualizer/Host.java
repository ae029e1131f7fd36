/*
 * The host's part, shared by the tests and Launcher: the app's static state reset between tests,
 * an activity started from its intent, the services the app starts created and started (and the
 * ones it stops destroyed) as Android does, and the main looper run.
 */
package com.lanrilor.bassbooster.visualizer;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.lanrilor.bassbooster.visualizer.constant.Constant;
import com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil;
import com.lanrilor.bassbooster.visualizer.service.MusicPlayerService;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

class Host {

    /* The app's static state, which outlives a test: the tab, the menu and drag flags, and the last player service on EventBus. */
    static void reset() {
        Constant.currentPos = 0;
        Constant.canClickMenu = false;
        Constant.editing = false;
        if (MusicPlayerService.getInstance() != null && EventBus.getDefault().isRegistered(MusicPlayerService.getInstance())) {
            EventBus.getDefault().unregister(MusicPlayerService.getInstance());
        }
    }

    /* The app has been run once: the main screen opens without the guide. */
    static void guideSeen(Application app) {
        SharedPreferencesUtil.setTagEnable(app, "INTRO", false);
    }

    static Intent launcherIntent(Application app) {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /* The activity the intent names, created and shown. */
    static <T extends Activity> T show(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) classOf(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /* The activity shown, then the services it starts created for this start alone. */
    static <T extends Activity> T launch(Intent intent) {
        return launch(intent, new HashMap<>());
    }

    /* The activity shown, then the services it starts created or, if in running, started again. */
    static <T extends Activity> T launch(Intent intent, Map<String, ServiceController<? extends Service>> running) {
        T activity = show(intent);
        services(running);
        return activity;
    }

    /*
     * The host's part once the app has asked: the looper run, services stopped destroyed, services
     * started created once and started. running: the services running, by class name. Answers the
     * names of the services started.
     */
    static List<String> services(Map<String, ServiceController<? extends Service>> running) {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        while ((service = host.getNextStoppedService()) != null) {
            ServiceController<? extends Service> stopped = running.remove(service.getComponent().getClassName());
            if (stopped != null) {
                stopped.destroy();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> started = new ArrayList<>();
        while ((service = host.getNextStartedService()) != null) {
            started.add(service.getComponent().getClassName());
            start(running, service);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return started;
    }

    /* A service started: created the first time, then its onStartCommand. */
    static void start(Map<String, ServiceController<? extends Service>> running, Intent service) {
        String name = service.getComponent().getClassName();
        if (!running.containsKey(name)) {
            running.put(name, Robolectric.buildService(classOf(service).asSubclass(Service.class), service).create());
        }
        running.get(name).withIntent(service).startCommand(0, 1);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
