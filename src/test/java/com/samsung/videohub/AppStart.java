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
 * by -Dstart.activity, with -Dstart.action, -Dstart.data, and -Dstart.extras=name=value,... and -Dstart.extraInts=name=N,... as the hub encrypts them), follows the activities each one
 * starts (one started for a result runs until it finishes, and its result goes back to its caller),
 * lets the main looper run for -Dstart.seconds, prints the texts on the screen (and of a dialog, toast or notification shown) and writes
 * a screenshot to -Dstart.png (default target/start.png). -Dstart.taps="A|B|menu:C|back" then drives it as a
 * user does, one step at a time: a tap on the view (of an open drop-down, a dialog shown, else of the screen) that shows the text A
 * a choice of the options menu's item C, the back key, "type:T" (T typed into the text field shown, then its
 * keyboard's action key), "text:T" (T typed only), "id:N" (a tap on the view of resource id N, such as an image with no text), "start:Activity" (that activity started anew),
 * "hub:ACTION?name=value&..." (the hub app's broadcast, extras encrypted), "launch:ACTION?name=value&..." (the hub starts that action's activity), "web:URL" (the shown web page goes to URL), "notification:T" (a tap on the notification showing T), "wait:N" (N seconds pass);
 * after each step it goes on as above, the looper running
 * -Dstart.stepSeconds (default -Dstart.seconds; 0 runs only what is due at once, so the next step comes before background answers).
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
        String extras = System.getProperty("start.extras", "");
        String extraInts = System.getProperty("start.extraInts", "");
        if (!extras.isEmpty() || !extraInts.isEmpty()) hubExtras(intent, extras.split(","), extraInts.split(","));
        intent.setClassName("com.samsung.videohub", name);
        // As "am start --ei": -Dstart.ints=name=N,... (launch_page=20 opens the EG my-videos tab).
        for (String extra : System.getProperty("start.ints", "").split(",")) if (!extra.isEmpty()) intent.putExtra(extra.split("=")[0], Integer.parseInt(extra.split("=")[1]));
        long seconds = Long.parseLong(System.getProperty("start.seconds", "3"));
        // A device of other resource qualifiers (e.g. "h900dp", a taller screen), as Robolectric's @Config(qualifiers) takes them.
        if (System.getProperty("start.qualifiers") != null) RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers"));
        long stepSeconds = Long.parseLong(System.getProperty("start.stepSeconds", "" + seconds));
        // As on a device, a spinner's selection callback comes with the next layout, not inside setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // A device's storage: mounted, with free space.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // -Dstart.freeKB: the space left on the device's storage (4 KB blocks), else about 2 GB.
        int free = Integer.parseInt(System.getProperty("start.freeKB", "2000000")) / 4;
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1000000, free, free);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000000, free, free);
        bindServices();
        // As on a device, unbinding a service calls no onServiceDisconnected (Robolectric's does, and the EG helper then broadcasts through a context it has let go).
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        // -Dstart.account=NAME: the device has that Samsung account signed in (none by default).
        if (System.getProperty("start.account") != null) shadowOf(android.accounts.AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new android.accounts.Account(System.getProperty("start.account"), "com.osp.app.signin"));
        // A phone's IMEI, so that requests carry a device UID.
        org.robolectric.shadows.ShadowTelephonyManager phone = shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE));
        phone.setDeviceId("356938035643809");
        // -Dstart.mcc: the country code of the mobile network (and SIM) the phone is on.
        if (System.getProperty("start.mcc") != null) {
            phone.setNetworkOperator(System.getProperty("start.mcc") + "01");
            phone.setSimOperator(System.getProperty("start.mcc") + "01");
        }

        Activity shown = null;
        Activity screen = null;
        // Activities waiting for a result, with the intent each started it by.
        java.util.ArrayDeque<Activity> callers = new java.util.ArrayDeque<>();
        java.util.ArrayDeque<Intent> requests = new java.util.ArrayDeque<>();
        boolean forResult = false;
        android.widget.Toast toast = null;
        java.util.ArrayDeque<String> taps = new java.util.ArrayDeque<>(java.util.Arrays.asList(System.getProperty("start.taps", "").split("\\|")));
        taps.remove("");
        java.util.ArrayDeque<Activity> below = new java.util.ArrayDeque<>();
        // When each activity last went under another (a count, so a screen opened again ranks above those before it), so that a finished one goes back to the one right below it.
        java.util.Map<Activity, Integer> order = new java.util.IdentityHashMap<>();
        int went = 0;
        long wait = seconds;
        // The activity the hub started (launch:), whose result goes to the hub.
        boolean byHub = false;
        Activity hubStarted = null;
        for (int hop = 0; hop < 100; hop++) {
            if (shown != null && shown.isFinishing() && !callers.isEmpty() && (below.isEmpty() || order.get(callers.peek()) > order.get(below.peek()))) {
                // As the host does: the finished activity's result goes back to its caller, before one started meanwhile opens over that.
                Activity caller = callers.pop();
                int code = shadowOf(shown).getResultCode();
                shadowOf(caller).receiveResult(requests.pop(), code, shadowOf(shown).getResultIntent());
                System.out.println("result " + code + " from " + shown.getClass().getName() + " to " + caller.getClass().getName());
                destroy(shown);
                shown = caller;
                resume(shown);
                if (intent != null) continue;
            } else if (intent != null) {
                Intent target = resolve(intent);
                Class<? extends Activity> cls;
                try {
                    cls = Class.forName(target.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException | NullPointerException outside) {
                    System.out.println("started outside the app: " + (target.getComponent() != null ? target.getComponent().getClassName() : intent.getAction())
                            + " " + intent + " " + intent.getExtras());
                    break;
                }
                int clearTop = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
                if (!forResult && ((target.getFlags() & clearTop) == clearTop || singleTask(target)) && running(cls, shown, below)) {
                    // As the host does: the one running comes back to the top (those above it finish) and gets the intent
                    // (so does one the manifest makes a single task).
                    while (shown.getClass() != cls || shown.isFinishing()) {
                        shown.finish();
                        shown = below.pop();
                    }
                    new android.app.Instrumentation().callActivityOnNewIntent(shown, target);
                    resume(shown);
                    System.out.println("new intent to " + cls.getName());
                } else {
                if (forResult) {
                    callers.push(shown);
                    order.put(shown, ++went);
                    pause(shown);
                    requests.push(intent);
                } else if (shown != null && !shown.isFinishing()) {
                    below.push(shown);
                    order.put(shown, ++went);
                    pause(shown);
                } else if (shown != null) {
                    destroy(shown);
                }
                org.robolectric.android.controller.ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, target).setup();
                shown = started.get();
                controllers.put(shown, started);
                if (byHub) hubStarted = shown;
                byHub = false;
                System.out.println("started " + cls.getName() + (forResult ? " for a result" : ""));
                }
            } else if (shown.isFinishing() && !below.isEmpty()) {
                if (shown == hubStarted) System.out.println("result " + shadowOf(shown).getResultCode() + " from " + shown.getClass().getName() + " to the hub" + hubReads(shadowOf(shown).getResultIntent()));
                destroy(shown);
                shown = below.pop();
                resume(shown);
                System.out.println("back to " + shown.getClass().getName());
            } else if (!taps.isEmpty() && (taps.peek().startsWith("start:") || taps.peek().startsWith("launch:"))) {
                // As the host does: the named activity started anew (a screen opened again), or, "launch:ACTION?name=value&...",
                // the hub starts the app's activity of that action with its extras encrypted, for a result to the hub.
                String step = taps.poll();
                System.out.println("step: " + step);
                byHub = step.startsWith("launch:");
                intent = byHub ? hubIntent(step.substring(7)) : new Intent(Intent.ACTION_MAIN).setClassName("com.samsung.videohub", step.substring(6));
                forResult = false;
                continue;
            } else if (!taps.isEmpty()) {
                String step = taps.poll();
                drive(shown, step);
                wait = step.startsWith("wait:") ? Long.parseLong(step.substring(5)) : stepSeconds;
            } else {
                break;
            }
            runLooper(wait);
            wait = seconds;
            printTexts(shown.getWindow().getDecorView());
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
            if (popup() != null) {
                System.out.println("drop-down:");
                printTexts(popup());
            }
            printNotifications();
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

    static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();

    static final java.util.Set<Activity> paused = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** As the host does: a finished activity that the user has left is destroyed. */
    static void destroy(Activity activity) {
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = controllers.remove(activity);
        if (controller != null) (paused.remove(activity) ? controller : controller.pause()).stop().destroy();
    }

    /** As the host does: the activity that another one opens over is paused, and resumed when the user is back to it. */
    static void pause(Activity activity) {
        if (controllers.containsKey(activity) && !activity.isFinishing() && paused.add(activity)) controllers.get(activity).pause();
    }

    static void resume(Activity activity) {
        if (paused.remove(activity)) controllers.get(activity).resume();
    }

    /** One user step: "back", "menu:Title" (the options menu's item of that title), "type:Text" or a tap on the view showing that text. */
    static void drive(Activity activity, String step) {
        System.out.println("step: " + step);
        if (step.startsWith("wait:")) {
            // The time passes after the step.
        } else if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.startsWith("notification:")) {
            // A tap on the notification that shows the text: its intent starts.
            for (java.util.Map.Entry<android.app.Notification, java.util.List<String>> n : notifications().entrySet()) {
                if (n.getValue().contains(step.substring(13)) && n.getKey().contentIntent != null) {
                    activity.startActivity(shadowOf(n.getKey().contentIntent).getSavedIntent());
                    return;
                }
            }
            throw new AssertionError("no notification shows " + step.substring(13));
        } else if (step.startsWith("menu:")) {
            // As the window does: the menu its action bar holds, the item chosen as a tap on it in the bar or its overflow chooses it (so a
            // collapsible action view, such as a search, expands in the bar); else the framework's own menu (sub-menus included) with the activity's and its fragments' items.
            com.android.internal.view.menu.MenuBuilder menu = barMenu(activity.getWindow().getDecorView());
            boolean bar = menu != null;
            if (!bar) {
                menu = new com.android.internal.view.menu.MenuBuilder(activity);
                activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
            }
            activity.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible() && step.substring(5).contentEquals(menu.getItem(i).getTitle())) {
                    if (bar) menu.performItemAction(menu.getItem(i), 0);
                    else activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                    return;
                }
            }
            throw new AssertionError("no menu item " + step);
        } else if (step.startsWith("hub:")) {
            // The hub app's broadcast "hub:ACTION?name=value&...", its extras encrypted as the hub sends them.
            activity.sendBroadcast(hubIntent(step.substring(4)));
        } else if (step.startsWith("web:")) {
            // The shown web view's page goes to the URL (Robolectric's web view runs no page script): its client is asked first, as a browser does.
            android.webkit.WebView web = (android.webkit.WebView) findWebView(activity.getWindow().getDecorView());
            if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, step.substring(4))) web.loadUrl(step.substring(4));
        } else if (step.startsWith("type:") || step.startsWith("text:")) {
            android.widget.EditText field = (android.widget.EditText) find(activity.getWindow().getDecorView(), null, false);
            if (field == null) throw new AssertionError("no text field");
            // The user taps into the field first.
            long now = android.os.SystemClock.uptimeMillis();
            field.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            field.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
            field.setText(step.substring(5));
            // "text:Text" is typed only (suggestions show while typing), "type:Text" then its keyboard's action key.
            if (step.startsWith("type:")) keyboardAction(field);
        } else {
            // "long:Text" presses the view showing Text long (a list row's long click, else its context menu).
            boolean longPress = step.startsWith("long:");
            if (longPress) step = step.substring(5);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // An open spinner's (or other drop-down) list is over the dialog and the screen.
            View view = popup() != null ? tapTarget(popup(), step) : null;
            if (view == null && dialog != null && dialog.isShowing()) view = tapTarget(dialog.getWindow().getDecorView(), step);
            if (view == null) view = tapTarget(activity.getWindow().getDecorView(), step);
            if (view == null) throw new AssertionError("nothing shows " + step);
            // A view that takes touches and no clicks (such as the tablet cover flow) gets a finger's down and up, its touch listener first.
            long now = android.os.SystemClock.uptimeMillis();
            if (!longPress && !view.isClickable() && !view.isLongClickable()
                    && view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0))) {
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
                return;
            }
            // Else the tap reaches the nearest clickable view, or the row of the list that holds it.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.getParent() instanceof android.widget.AdapterView && !(v.getParent() instanceof android.widget.Spinner)) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    if (!longPress) list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    else if (list.getOnItemLongClickListener() != null) list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                    else list.showContextMenuForChild(v);
                    return;
                }
                if (longPress && v.isLongClickable()) {
                    v.performLongClick();
                    return;
                }
                if (!longPress && v.isClickable()) {
                    if (v.isEnabled()) v.performClick();
                    return;
                }
            }
        }
    }

    /** The field's keyboard action key, as the keyboard reads the field: the Enter key's events where it names no action, else that action. */
    public static void keyboardAction(android.widget.EditText field) {
        android.view.inputmethod.EditorInfo keyboard = new android.view.inputmethod.EditorInfo();
        field.onCreateInputConnection(keyboard);
        int action = keyboard.imeOptions & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
        if (action != android.view.inputmethod.EditorInfo.IME_ACTION_NONE && (keyboard.imeOptions & android.view.inputmethod.EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
            field.onEditorAction(action);
        } else {
            field.getRootView().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
            field.getRootView().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        }
    }

    /** The hub's intent "ACTION?name=value&..." to the app, its extras encrypted as the hub sends them. */
    static Intent hubIntent(String step) {
        String[] parts = step.split("\\?", 2);
        return hubExtras(new Intent(parts[0]).setPackage("com.samsung.videohub"), parts.length > 1 ? parts[1].split("&") : new String[0], new String[0]);
    }

    /** Extras as the hub sends them: string and int ones (name=value) encrypted, with the index of the key they were encrypted by. */
    static Intent hubExtras(Intent intent, String[] strings, String[] ints) {
        com.sec.everglades.security.EncryptionUtil.prepareKey();
        intent.putExtra("intent_result_indexer", com.sec.everglades.security.EncryptionUtil.getIndexer());
        for (String extra : strings) {
            String[] pair = extra.split("=", 2);
            if (!extra.isEmpty()) intent.putExtra(pair[0], com.sec.everglades.security.EncryptionUtil.encrypt(pair.length > 1 ? pair[1] : ""));
        }
        for (String extra : ints) if (!extra.isEmpty()) intent.putExtra(extra.split("=")[0], com.sec.everglades.security.EncryptionUtil.encrypt(Integer.parseInt(extra.split("=")[1])));
        return intent;
    }

    /** The extras of a result to the hub as the hub reads them: strings decrypted with the key they name. */
    static String hubReads(Intent data) {
        if (data == null || data.getExtras() == null) return "";
        com.sec.everglades.security.EncryptionUtil.setKeyIndex(RuntimeEnvironment.getApplication(), data.getIntExtra("intent_result_indexer", 0));
        StringBuilder read = new StringBuilder();
        for (String key : data.getExtras().keySet()) if (data.getExtras().get(key) instanceof String)
            read.append(" ").append(key).append("=").append(com.sec.everglades.security.EncryptionUtil.decrypt(data.getStringExtra(key)));
        return read.toString();
    }

    /** The list of the drop-down shown (an open spinner's), or null. */
    static View popup() {
        android.widget.ListPopupWindow popup = org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow();
        return popup != null && popup.isShowing() ? popup.getListView() : null;
    }

    /** The options menu the shown action bar holds, or null. */
    static com.android.internal.view.menu.MenuBuilder barMenu(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof android.widget.ActionMenuView) {
            com.android.internal.view.menu.MenuBuilder menu = ((android.widget.ActionMenuView) view).peekMenu();
            return menu != null && menu.size() > 0 ? menu : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            com.android.internal.view.menu.MenuBuilder found = barMenu(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static View findWebView(View view) {
        if (view instanceof android.webkit.WebView) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The clickable view showing the text (a button rather than a title with its text), else any. */
    static View tapTarget(View root, String text) {
        View view = find(root, text, true);
        return view != null ? view : find(root, text, false);
    }

    static View find(View view, String text, boolean clickable) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if ((text == null ? view instanceof android.widget.EditText : view instanceof TextView && text.contentEquals(((TextView) view).getText()) || text.equals("id:" + idName(view)))
                && (!clickable || tappable(view))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, clickable);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a tap on the view reaches something: it or a view holding it is clickable, or it is in a list's row (a dialog's title is not). */
    static boolean tappable(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.getParent() instanceof android.widget.AdapterView) return true;
        }
        return false;
    }

    static boolean singleTask(Intent target) throws Exception {
        return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(target.getComponent(), 0).launchMode
                == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
    }

    /** True when an activity of that class is shown or below the one shown. */
    static boolean running(Class<?> cls, Activity shown, java.util.Collection<Activity> below) {
        if (shown != null && shown.getClass() == cls && !shown.isFinishing()) return true;
        for (Activity a : below) if (a.getClass() == cls && !a.isFinishing()) return true;
        return false;
    }

    /** The resource name of the view's id (an icon with no text is tapped as "id:name"), or null. */
    static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException none) {
            return null;
        }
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
            org.robolectric.android.controller.ServiceController<? extends Service> service = Robolectric.buildService(cls, intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.get().onBind(intent));
            // As a device answers: the bind is there before onCreate (the VH download service binds itself there).
            service.create();
        }
    }

    /** Lets the main looper run for the given time, in real time so that background work can answer. */
    static void runLooper(long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds == 0 ? 0 : 100));
            if (seconds > 0) Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** Each notification shown, with its texts (its own layout's, else its title and text). */
    static java.util.Map<android.app.Notification, java.util.List<String>> notifications() {
        Application app = RuntimeEnvironment.getApplication();
        java.util.Map<android.app.Notification, java.util.List<String>> shown = new java.util.LinkedHashMap<>();
        for (android.app.Notification n : shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            if (n.contentView != null) texts(n.contentView.apply(app, new android.widget.FrameLayout(app)), texts);
            for (String key : new String[] { android.app.Notification.EXTRA_TITLE, android.app.Notification.EXTRA_TEXT })
                if (n.contentView == null && n.extras.getCharSequence(key) != null) texts.add(n.extras.getCharSequence(key).toString());
            if (!texts.isEmpty()) shown.put(n, texts);
        }
        return shown;
    }

    static void printNotifications() {
        for (java.util.Map.Entry<android.app.Notification, java.util.List<String>> n : notifications().entrySet()) {
            System.out.println("notification: (icon " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(n.getKey().icon) + ")");
            for (String text : n.getValue()) System.out.println("text: " + text);
        }
    }

    static void texts(View view, java.util.List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof android.widget.CompoundButton) {
            System.out.println((((android.widget.CompoundButton) view).isChecked() ? "checked: " : "unchecked: ")
                    + (view.getId() != View.NO_ID && view.getId() >>> 24 != 0 ? view.getResources().getResourceEntryName(view.getId()) : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
