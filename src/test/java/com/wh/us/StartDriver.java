package com.wh.us;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.design.widget.TextInputLayout;

import com.awi.cbscore.R;
import com.wh.us.activities.WHSplashActivity;
import com.wh.us.model.manager.WHLocationManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the system's part for the start command and the start-path tests: launches the splash
 * screen as the launcher does, runs the main looper, starts every activity the app starts (the
 * one before is paused and stopped, and destroyed when it finished), and reads or draws the screen.
 */
public final class StartDriver {

    public interface Condition {
        boolean met();
    }

    private static ActivityController<? extends Activity> controller;
    /** Intents the app sent outside itself (viewer, installer). */
    public static final List<Intent> externalIntents = new ArrayList<Intent>();

    private StartDriver() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Activity launchSplash() {
        externalIntents.clear();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(app(), WHSplashActivity.class.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launch(WHSplashActivity.class, intent);
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controller = c;
        return c.get();
    }

    /** Drops an app singleton, as a new process starts without it. */
    public static void reset(Class<?> cls, String field) {
        try {
            java.lang.reflect.Field shared = cls.getDeclaredField(field);
            shared.setAccessible(true);
            shared.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the device at the position its location provider reports now. */
    public static void placeDevice(double latitude, double longitude) {
        // a new process would start without the location manager of an earlier test's application
        reset(WHLocationManager.class, "locationManager");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
    }

    /** Types the account and password into the login screen on top and taps Log In. */
    public static void logIn(String account, String password) {
        ((EditText) current().findViewById(R.id.loginAccountName)).setText(account);
        ((EditText) current().findViewById(R.id.loginPassword)).setText(password);
        current().findViewById(R.id.loginButton).performClick();
    }

    /** The rows' titles of a list. */
    public static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(list.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    /** The activity last started, or null when it finished and nothing followed. */
    public static Activity current() {
        return controller == null ? null : controller.get();
    }

    /** Runs the app until the condition holds; false after the timeout. */
    public static boolean runUntil(Condition condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            followStartedActivities();
            if (condition.met()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public static boolean runUntilOnScreen(final Class<? extends Activity> cls, long timeoutMillis) {
        return runUntil(new Condition() {
            @Override
            public boolean met() {
                return cls.isInstance(current()) && !current().isFinishing();
            }
        }, timeoutMillis);
    }

    private static void followStartedActivities() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app().getPackageName())) {
                externalIntents.add(next);
                continue;
            }
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            ActivityController<? extends Activity> previous = controller;
            if (previous != null && !previous.get().isDestroyed()) {
                previous.pause().stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }
            launch(cls, next);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The dialog on top of the screen, or null. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Texts of the shown views, in screen order: "text", "[hint]" for an empty field. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            texts.add("[" + ((TextInputLayout) view).getHint() + "]");
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text != null && text.length() > 0) {
                texts.add(textView.getTransformationMethod() instanceof PasswordTransformationMethod
                        ? "(hidden input)" : text.toString());
            } else if (textView.getHint() != null) {
                texts.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** All texts a user sees: the activity's, then a shown dialog's. */
    public static List<String> screenTexts() {
        List<String> texts = new ArrayList<String>();
        if (current() != null) {
            texts.addAll(visibleTexts(current().getWindow().getDecorView()));
        }
        Dialog dialog = shownDialog();
        if (dialog != null) {
            texts.addAll(visibleTexts(dialog.getWindow().getDecorView()));
        }
        return texts;
    }

    /** Draws the activity and, dimmed behind it, a shown dialog into a PNG file. */
    public static void writePng(File file) throws IOException {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
