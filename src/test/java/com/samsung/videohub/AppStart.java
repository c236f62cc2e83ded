package com.samsung.videohub;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start: does the host's part like "am start". It starts the launcher (or the activity named
 * by -Dstart.activity, with -Dstart.action and -Dstart.data), follows the activities each one
 * starts (one started for a result runs until it finishes, and its result goes back to its caller),
 * lets the main looper run for -Dstart.seconds, prints the texts on the screen (and of a dialog or toast shown over it) and writes
 * a screenshot to -Dstart.png (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static final String LAUNCHER = "com.samsung.videohub.VideoMain";

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", LAUNCHER);
        Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
        String data = System.getProperty("start.data");
        if (data != null) intent.setData(Uri.parse(data));
        intent.setClassName("com.samsung.videohub", name);
        long seconds = Long.parseLong(System.getProperty("start.seconds", "3"));
        // As on a device, a spinner's selection callback comes with the next layout, not inside setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // A device's storage: mounted, with free space.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1000000, 500000, 500000);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        bindServices();
        // A phone's IMEI, so that requests carry a device UID.
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

        Activity shown = null;
        Activity screen = null;
        // Activities waiting for a result, with the intent each started it by.
        java.util.ArrayDeque<Activity> callers = new java.util.ArrayDeque<>();
        java.util.ArrayDeque<Intent> requests = new java.util.ArrayDeque<>();
        boolean forResult = false;
        android.widget.Toast toast = null;
        for (int hop = 0; hop < 12; hop++) {
            if (intent != null) {
                Intent target = resolve(intent);
                Class<? extends Activity> cls;
                try {
                    cls = Class.forName(target.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException | NullPointerException outside) {
                    System.out.println("started outside the app: " + (target.getComponent() != null ? target.getComponent().getClassName() : intent.getAction()));
                    break;
                }
                if (forResult) {
                    callers.push(shown);
                    requests.push(intent);
                }
                shown = Robolectric.buildActivity(cls, target).setup().get();
                System.out.println("started " + cls.getName() + (forResult ? " for a result" : ""));
            } else if (shown.isFinishing() && !callers.isEmpty()) {
                // As the host does: the finished activity's result goes back to its caller.
                Activity caller = callers.pop();
                int code = shadowOf(shown).getResultCode();
                shadowOf(caller).receiveResult(requests.pop(), code, shadowOf(shown).getResultIntent());
                System.out.println("result " + code + " from " + shown.getClass().getName() + " to " + caller.getClass().getName());
                shown = caller;
            } else {
                break;
            }
            runLooper(seconds);
            printTexts(shown.getWindow().getDecorView());
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
            if (org.robolectric.shadows.ShadowToast.getLatestToast() != toast) {
                toast = org.robolectric.shadows.ShadowToast.getLatestToast();
                System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            if (screen == null || covers(shown) || screen.isFinishing()) {
                screen = shown;
            }
            ShadowActivity.IntentForResult next = shadowOf(shown).getNextStartedActivityForResult();
            intent = next != null ? next.intent : null;
            forResult = next != null && next.requestCode >= 0;
        }
        assertNotNull(shown);
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath());
    }

    /** False for a translucent or finished activity: the screen below it stays what the user sees. */
    static boolean covers(Activity activity) {
        android.content.res.TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        return !translucent && !activity.isFinishing();
    }

    /** The intent with the activity it names, or the one the manifest resolves its action to (stand-ins included). */
    static Intent resolve(Intent intent) {
        if (intent.getComponent() != null) return intent;
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info == null ? intent : new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    static final String[] EG_SERVICES = {
        "com.samsung.videohub.service.contentprovider.ContentProviderService",
        "com.samsung.videohub.service.download.DownloadService" };
    static final String[] VH_SERVICES = {
        "com.samsung.videohub.contentProvider.ContentProviderService",
        "com.samsung.videohub.download.DownloadService" };

    /**
     * As the host does: both generations' request and download services (the manifest declares
     * them all, and a screen of either generation may bind them) are created and handed to those that bind them.
     */
    static void bindServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String[] names : new String[][] { EG_SERVICES, VH_SERVICES }) for (String name : names) {
            Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
            Intent intent = new Intent(app, cls);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                    Robolectric.buildService(cls, intent).create().get().onBind(intent));
        }
    }

    /** Lets the main looper run for the given time, in real time so that background work can answer. */
    static void runLooper(long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
