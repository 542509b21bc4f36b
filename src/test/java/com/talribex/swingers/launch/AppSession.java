package com.talribex.swingers.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.swingers.provider.pref.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import apiserver.ApiServer;

/**
 * Not a test: starts the app under Robolectric the way a user would, and follows commands, one per line,
 * from the system property "app.commands" (separated by ';') or else from standard input:
 *   click ID_NAME|"TEXT" | longclick ID_NAME|"TEXT" | item ID_NAME POSITION | type ID_NAME TEXT | wait MILLIS | back
 *   | link ID_NAME|"TEXT" N | press ID_NAME MILLIS | scroll ID_NAME
 *   | home MILLIS (the Home key, back after MILLIS) | locate LAT LNG (a GPS fix)
 *   | shot FILE.png | dump | share text WORDS [TARGET] | share image FILE [TARGET] | notification | menu ID_NAME|"TEXT" | screenshot | quit
 * ("share": another app shares with this one; "notification": tap the latest notification; "menu": pick an
 * item of the popup menu shown or of the toolbar's menu, overflow items too). The device's gallery holds a few
 * pictures (Gallery).
 * Commands act on the window on top: the latest showing popup window, else dialog, else the top activity, and
 * only on views on screen there. Activities that the app starts are created and shown in turn, in the order
 * started; finished ones are taken off the stack.
 * The API server stand-in is started in-process unless -Dapp.host=URL names a running one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {AppSession.Microphone.class, AppSession.Speaker.class})
public class AppSession {

    /** The device's microphone: a recording that starts writes a little AMR audio to its file (Robolectric's writes none). */
    @org.robolectric.annotation.Implements(android.media.MediaRecorder.class)
    public static class Microphone extends org.robolectric.shadows.ShadowMediaRecorder {
        @org.robolectric.annotation.Implementation
        @Override
        protected void start() {
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The device's speaker: plays any audio file for 1.5 s (Robolectric's player knows no file) and says so. */
    @org.robolectric.annotation.Implements(android.media.MediaPlayer.class)
    public static class Speaker extends org.robolectric.shadows.ShadowMediaPlayer {
        @org.robolectric.annotation.Implementation
        @Override
        protected void start() {
            super.start();
            System.out.println("[app] speaker: plays");
        }

        @org.robolectric.annotation.Implementation
        @Override
        protected void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener listener) {
            super.setOnCompletionListener(listener == null ? null : mp -> {
                System.out.println("[app] speaker: played to its end");
                listener.onCompletion(mp);
            });
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** The intent that started the app's task (the launcher's). */
    private Intent root;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        screen = true;
        String host = System.getProperty("app.host");
        ApiServer server = null;
        if (host == null) {
            server = new ApiServer().start(0);
            host = server.baseUrl();
        }
        AppPrefs.getInstance().setAppHost(host);
        System.out.println("[app] api host " + host);
        installProviders(app);
        Gallery.install();
        Gallery.seed(app);
        installDeviceApps(app);
        Speaker.setMediaInfoProvider(source -> new Speaker.MediaInfo(1500, 0));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) throw new IllegalStateException("no LAUNCHER activity in the manifest");
        root = launch.setPackage(null).setClassName(app, found.get(0).activityInfo.name);
        push(launch, -1);
        follow();

        List<String> commands = new ArrayList<>();
        String prop = System.getProperty("app.commands");
        if (prop != null) {
            for (String c : prop.split(";")) commands.add(c.trim());
        }
        BufferedReader in = prop == null ? new BufferedReader(new InputStreamReader(System.in)) : null;
        int i = 0;
        while (true) {
            String line;
            if (in != null) {
                System.out.print("app> ");
                System.out.flush();
                line = in.readLine();
            } else {
                line = i < commands.size() ? commands.get(i++) : null;
            }
            if (line == null || line.equals("quit")) break;
            if (line.isEmpty()) continue;
            try {
                command(line);
            } catch (RuntimeException e) {
                System.out.println("[app] " + line + ": " + e);
            }
            follow();
            if (org.robolectric.shadows.ShadowToast.shownToastCount() > toastsSeen) {
                toastsSeen = org.robolectric.shadows.ShadowToast.shownToastCount();
                System.out.println("[app] toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            System.out.println("[app] on top: " + (stack.isEmpty() || left ? "nothing" : top().getClass().getSimpleName()));
            if (stack.isEmpty() || left) break;
        }
        if (server != null) server.stop();
        System.out.println("[app] bye");
    }

    private int toastsSeen;
    /** The user went to the device's home screen (the app asked for it): the session ends. */
    private boolean left;

    private void command(String line) throws Exception {
        String[] p = line.split("\\s+", 3);
        switch (p[0]) {
            case "click":
                click(enabled(find(line.substring(6).trim())));
                idle(300);
                break;
            case "longclick":
                longClick(enabled(find(line.substring(10).trim())));
                idle(300);
                break;
            case "link":
                link(find(line.substring(5, line.lastIndexOf(' ')).trim()), Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1)));
                idle(300);
                break;
            case "press":
                press(enabled(find(p[1])), Long.parseLong(p[2]));
                idle(300);
                break;
            case "scroll":
                scrollToEnd(find(p[1]));
                idle(1000);
                break;
            case "item":
                clickItem(find(p[1]), Integer.parseInt(p[2]));
                idle(300);
                break;
            case "type":
                View field = find(p[1]);
                if (field.getParent() instanceof NumberPicker) field = (View) field.getParent(); // its input, by id or shown value
                if (field instanceof NumberPicker) {
                    turn((NumberPicker) field, p[2]);
                    idle(100);
                    break;
                }
                if (field instanceof android.widget.AbsSeekBar) {
                    drag((android.widget.AbsSeekBar) enabled(field), Integer.parseInt(p[2]));
                    idle(100);
                    break;
                }
                // the first text field on screen with that id (a list row may reuse the id of an input field)
                View editable = findId(window(), field.getId(), android.widget.EditText.class);
                ((TextView) (editable != null ? editable : field)).setText(p.length > 2 ? p[2] : "");
                idle(100);
                break;
            case "home": // the Home key, and back to the app after MILLIS
                ActivityController<? extends Activity> shown = stack.get(stack.size() - 1);
                shown.pause().stop();
                idle(Long.parseLong(p[1]));
                shown.restart().resume();
                idle(300);
                break;
            case "screenshot": // the user takes a screenshot: the system saves it to the gallery
                Gallery.addScreenshot(RuntimeEnvironment.getApplication());
                idle(300);
                break;
            case "menu":
                menu(line.substring(5).trim());
                idle(300);
                break;
            case "wait":
                idle(Long.parseLong(p[1]));
                break;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                View popup = popup();
                if (popup != null) {
                    popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
                else top().onBackPressed();
                idle(300);
                break;
            case "shot":
                System.out.println("[app] screenshot " + shot(new File(p[1])));
                break;
            case "dump":
                dump(window(), "");
                break;
            case "locate":
                android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(p[1]));
                fix.setLongitude(Double.parseDouble(p[2]));
                fix.setTime(System.currentTimeMillis());
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class)).simulateLocation(fix);
                idle(300);
                break;
            case "share":
                share(p[1], p.length > 2 ? p[2] : "");
                break;
            case "notification":
                tapNotification();
                idle(300);
                break;
            default:
                System.out.println("[app] unknown command: " + line);
        }
    }

    /**
     * Another app shares text ("share text WORDS") or a picture file ("share image PATH") with this app, as
     * through the share sheet: a last word naming a target (its label or class name) picks it; with several
     * targets and none named, the targets are printed and nothing starts.
     */
    private void share(String kind, String value) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] words = value.split("\\s+");
        String last = words[words.length - 1];
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (kind.equals("image")) {
            send.setType("image/" + words[0].substring(words[0].lastIndexOf('.') + 1))
                    .putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(words[0])));
        } else {
            send.setType("text/plain");
        }
        List<ResolveInfo> r = app.getPackageManager().queryIntentActivities(send, 0);
        if (r.isEmpty()) throw new IllegalStateException("nothing here takes " + send);
        ResolveInfo target = r.size() == 1 ? r.get(0) : null;
        for (ResolveInfo t : r) {
            String name = t.activityInfo.name.substring(t.activityInfo.name.lastIndexOf('.') + 1);
            if (words.length > 1 && (last.equals(name) || last.contentEquals(t.loadLabel(app.getPackageManager())))) {
                target = t;
                value = value.substring(0, value.lastIndexOf(last)).trim();
            }
        }
        for (ResolveInfo t : r) {
            if (target == null) System.out.println("[app] share target: " + t.loadLabel(app.getPackageManager()) + " ("
                    + t.activityInfo.name.substring(t.activityInfo.name.lastIndexOf('.') + 1) + ")");
        }
        if (target == null) return;
        if (!kind.equals("image")) send.putExtra(Intent.EXTRA_TEXT, value);
        send.setClassName(app, target.activityInfo.name);
        push(send, -1);
    }

    /** Taps the latest notification in the status bar. */
    private void tapNotification() throws Exception {
        android.app.NotificationManager nm = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.service.notification.StatusBarNotification latest = null;
        for (android.service.notification.StatusBarNotification n : nm.getActiveNotifications()) {
            if (latest == null || n.getPostTime() >= latest.getPostTime()) latest = n;
        }
        if (latest == null) throw new IllegalStateException("no notification");
        android.app.Notification n = latest.getNotification();
        System.out.println("[app] tap notification \"" + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                + "\": " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        if ((n.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(latest.getTag(), latest.getId());
        n.contentIntent.send();
    }

    /**
     * Creates the manifest's content providers, as the OS would (Robolectric does not), and gives the
     * device a validated network (Wi-Fi), as a phone online has.
     */
    public static void installProviders(Application app) throws Exception {
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        if (pi.providers == null) return;
        for (ProviderInfo p : pi.providers) {
            @SuppressWarnings("unchecked")
            Class<? extends ContentProvider> pc = (Class<? extends ContentProvider>) Class.forName(p.name);
            Robolectric.buildContentProvider(pc).create(p);
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Starts the activity as Android does: the launcher's own intent again (with NEW_TASK) only brings the app to
     * the front; CLEAR_TASK (with NEW_TASK) first finishes every screen; an existing
     * singleTask target, or a CLEAR_TOP one, finishes the screens above it and gets the intent (onNewIntent), or
     * with the standard launch mode and no SINGLE_TOP is finished too and started anew.
     */
    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        int flags = intent.getFlags();
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        int found = stack.size() - 1;
        while (found >= 0 && stack.get(found).get().getClass() != cls) found--;
        boolean clearTask = (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
        boolean clearTop = !clearTask && found >= 0 && (mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        boolean reuse = clearTop && (mode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        if (!stack.isEmpty() && !clearTask && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && intent.filterEquals(root)) {
            System.out.println("[app] the app comes to the front"); // the launcher's own intent, as its icon does
            return;
        }
        boolean onTop = found == stack.size() - 1;
        if (!stack.isEmpty() && !(reuse && onTop)) stack.get(stack.size() - 1).pause().stop();
        for (int keep = clearTask ? 0 : clearTop ? (reuse ? found + 1 : found) : stack.size(); stack.size() > keep; ) {
            Activity gone = stack.get(stack.size() - 1).get();
            System.out.println("[app] finish " + gone.getClass().getSimpleName());
            gone.finish();
            stack.remove(stack.size() - 1).destroy();
            requestCodes.remove(requestCodes.size() - 1);
        }
        if (reuse) {
            System.out.println("[app] new intent for " + cls.getSimpleName());
            ActivityController<? extends Activity> target = stack.get(found);
            (onTop ? target.pause() : target.restart()).newIntent(intent).resume();
            idle(300);
            return;
        }
        System.out.println("[app] start " + cls.getSimpleName());
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.add(requestCode);
        idle(300);
    }

    /** Starts what the app asked to start and drops what finished, until the stack is steady. */
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next;
            // Robolectric hands started activities back last-first: they are taken in the order the app started them
            List<Intent> started = new ArrayList<>();
            while ((next = shadowOf(app).getNextStartedActivity()) != null) started.add(0, next);
            List<org.robolectric.shadows.ShadowActivity.IntentForResult> forResult = new ArrayList<>();
            org.robolectric.shadows.ShadowActivity.IntentForResult ifr;
            while (!stack.isEmpty() && (ifr = shadowOf(top()).getNextStartedActivityForResult()) != null) forResult.add(0, ifr);
            for (Intent intent : started) {
                next = intent;
                int requestCode = -1;
                for (int k = 0; k < forResult.size() && requestCode < 0; k++) {
                    if (forResult.get(k).intent.filterEquals(next)) requestCode = forResult.remove(k).requestCode;
                }
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    grantRequested(next);
                    continue;
                }
                if (CAMERA_ACTIONS.contains(next.getAction())) {
                    takePicture(next);
                    continue;
                }
                if (next.hasCategory(Intent.CATEGORY_HOME)) { // the device's home screen: the user has left the app
                    System.out.println("[app] the home screen shows: the app is left");
                    stack.get(stack.size() - 1).pause().stop();
                    left = true;
                    continue;
                }
                if (Intent.ACTION_DIAL.equals(next.getAction())) {
                    System.out.println("[app] dialer: dials " + next.getData().getSchemeSpecificPart());
                    continue;
                }
                if (next.getComponent() == null) {
                    List<ResolveInfo> r = app.getPackageManager().queryIntentActivities(next, 0);
                    if (r.isEmpty()) {
                        System.out.println("[app] no activity here for " + next);
                        continue;
                    }
                    next.setClassName(r.get(0).activityInfo.packageName, r.get(0).activityInfo.name);
                }
                push(next, requestCode);
                changed = true;
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                // as the OS would: the service is created and handed the intent (an IntentService works on its own thread)
                Robolectric.buildService(Class.forName(next.getComponent().getClassName())
                        .asSubclass(android.app.Service.class), next).create().startCommand(0, 1);
                System.out.println("[app] service started: " + next.getComponent().getShortClassName());
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (!a.isFinishing()) continue;
                int requestCode = requestCodes.get(i);
                int resultCode = shadowOf(a).getResultCode();
                Intent data = shadowOf(a).getResultIntent();
                // only the top one runs; those below were paused and stopped when covered
                if (i == stack.size() - 1) stack.get(i).pause().stop();
                ActivityController<? extends Activity> c = stack.remove(i);
                requestCodes.remove(i);
                System.out.println("[app] finish " + a.getClass().getSimpleName());
                c.destroy();
                if (i > 0 && i == stack.size()) {
                    ActivityController<? extends Activity> under = stack.get(i - 1);
                    if (requestCode >= 0) {
                        shadowOf(under.get()).receiveResult(new Intent(app, a.getClass()), resultCode, data);
                    }
                    under.restart().resume();
                }
                changed = true;
                idle(300);
            }
        }
    }

    private static final List<String> CAMERA_ACTIONS = java.util.Arrays.asList(
            android.provider.MediaStore.ACTION_IMAGE_CAPTURE, "com.android.camera.action.CROP");

    /** A camera app (and its crop screen) and a dialer stand in for the device's: the app finds them to start. */
    private static void installDeviceApps(Application app) throws Exception {
        android.content.ComponentName camera = new android.content.ComponentName("camera.standin", "camera.standin.Camera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        for (String action : CAMERA_ACTIONS) {
            android.content.IntentFilter filter = new android.content.IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (!action.equals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)) filter.addDataType("image/*");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        }
        android.content.ComponentName dialer = new android.content.ComponentName("dialer.standin", "dialer.standin.Dialer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        android.content.IntentFilter dial = new android.content.IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, dial);
    }

    /** Takes (or crops to) a picture: a plain 1068x1068 JPEG written where the app asked, then RESULT_OK. */
    private void takePicture(Intent request) throws Exception {
        android.net.Uri out = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Bitmap bmp = Bitmap.createBitmap(1068, 1068, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3f7fbf);
        try (java.io.OutputStream os = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        System.out.println("[app] camera: picture written to " + out);
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent());
        idle(300);
    }

    /** Answers a runtime permission request as a user who taps "allow" (the activity learns it has no request pending). */
    private void grantRequested(Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        System.out.println("[app] permissions granted: " + String.join(", ", names));
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The launcher's screen: windows that changed are drawn each frame, as a phone's display does (scrolls run on). */
    private static boolean screen;

    /** Lets background threads (network, Fresco) finish and the main looper run, in real time. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (View w : screen ? android.view.WindowManagerGlobal.getInstance().getWindowViews() : new ArrayList<View>()) {
                if (w.isShown() && w.isDirty() && w.getWidth() > 0) {
                    android.graphics.Picture frame = new android.graphics.Picture();
                    w.draw(frame.beginRecording(w.getWidth(), w.getHeight()));
                    frame.endRecording();
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The latest showing popup window (its root view), or null. */
    private static View popup() {
        List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View w = windows.get(i);
            if (w.getClass().getName().startsWith(PopupWindow.class.getName()) && w.isShown()) return w;
        }
        return null;
    }

    private View window() {
        View popup = popup();
        if (popup != null) return popup;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) return dialog.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    /** A view by id name, or by its text when the name is quoted. */
    private View find(String what) {
        View root = window();
        View v;
        if (what.startsWith("\"")) {
            v = findText(root, what.replace("\"", ""));
        } else {
            int id = root.getResources().getIdentifier(what, "id", root.getContext().getPackageName());
            v = id == 0 ? null : findId(root, id, View.class);
            id = root.getResources().getIdentifier(what, "id", "android");
            if (v == null && id != 0) v = findId(root, id, View.class);
        }
        if (v == null) throw new IllegalArgumentException("no view " + what + " on screen");
        return v;
    }

    /** The first view of this kind on screen with this id. */
    private static View findId(View v, int id, Class<? extends View> kind) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id && kind.isInstance(v) && onScreen(v)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findId(g.getChildAt(i), id, kind);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Shown and inside the window's visible area (not e.g. on a pager's page beside the shown one); the content
     * of a scroll view on screen counts, as a finger scrolls to it.
     */
    private static boolean onScreen(View v) {
        if (!v.isShown()) return false;
        if (v.getGlobalVisibleRect(new Rect())) return true;
        for (android.view.ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof androidx.core.widget.NestedScrollView) return onScreen((View) p);
        }
        return false;
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && onScreen(v)) {
            View c = v;
            while (c != null && !c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof AdapterView)) {
                c = (View) c.getParent();
            }
            return c != null && c.isClickable() ? c : v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Clicks the view, or the list row it is in when it is not clickable itself (list dialogs, lists). */
    private static void click(View v) {
        if (v.isClickable() || !clickRow(v, false)) {
            v.performClick();
        }
    }

    /** Long-presses the view, or the list row it is in when it takes no long press itself. */
    private static void longClick(View v) {
        if (v.isLongClickable() || !clickRow(v, true)) {
            v.performLongClick();
        }
    }

    /** The view, when a finger can use it (not greyed out). */
    private static View enabled(View v) {
        if (!v.isEnabled()) throw new IllegalStateException("the view is disabled: a finger can't use it");
        return v;
    }

    /** Drags the seek bar's thumb to PROGRESS, as a finger would: its listener hears it (from the user). */
    private static void drag(android.widget.AbsSeekBar bar, int progress) throws InterruptedException {
        touch(bar, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * (progress - bar.getMin()) / (float) (bar.getMax() - bar.getMin()), 0);
    }

    /** Taps the Nth link (from 1, in text order) of a text with link spans, as a finger on it would. */
    private static void link(View v, int n) {
        CharSequence text = ((TextView) v).getText();
        if (!(text instanceof Spanned)) throw new IllegalArgumentException("no links in " + v);
        Spanned spanned = (Spanned) text;
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        Arrays.sort(links, Comparator.comparingInt(spanned::getSpanStart));
        if (n < 1 || n > links.length) throw new IllegalArgumentException(links.length + " links in " + v);
        links[n - 1].onClick(v);
    }

    /** Holds a finger on the middle of the view for MILLIS. */
    private static void press(View v, long millis) throws InterruptedException {
        touch(v, v.getWidth() / 2f, millis);
    }

    /** A finger down at X (half way down the view), the app runs for MILLIS, and up there. */
    private static void touch(View v, float x, long millis) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
        idle(millis);
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0));
    }

    /** Turns a number picker to VALUE (a number, or one of its shown values); its value-change listener hears it. */
    private static void turn(NumberPicker picker, String value) {
        String[] shown = picker.getDisplayedValues();
        int i = shown == null ? -1 : Arrays.asList(shown).indexOf(value);
        int old = picker.getValue();
        picker.setValue(i >= 0 ? picker.getMinValue() + i : Integer.parseInt(value));
        NumberPicker.OnValueChangeListener l = shadowOf(picker).getOnValueChangeListener();
        if (l != null && picker.getValue() != old) l.onValueChange(picker, old, picker.getValue());
    }

    /** Scrolls a list to its last row as a swipe would: its scroll listeners see the rows go by (a next page loads). */
    private static void scrollToEnd(View list) {
        if (list instanceof AbsListView) {
            ((AbsListView) list).smoothScrollToPosition(((AbsListView) list).getCount() - 1);
        } else if (list instanceof RecyclerView) {
            ((RecyclerView) list).smoothScrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        } else {
            throw new IllegalArgumentException("not a list: " + list);
        }
    }

    /** Picks an item of the popup menu shown, else of the top activity's toolbar menu (overflow items too), by id name or title. */
    private void menu(String what) {
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            for (int i = 0; i < popup.getMenu().size(); i++) {
                if (what.replace("\"", "").contentEquals(popup.getMenu().getItem(i).getTitle())) {
                    popup.getMenu().performIdentifierAction(popup.getMenu().getItem(i).getItemId(), 0);
                    popup.dismiss();
                    return;
                }
            }
        }
        View bar = top().findViewById(top().getResources().getIdentifier("toolbar", "id", top().getPackageName()));
        if (!(bar instanceof androidx.appcompat.widget.Toolbar)) throw new IllegalArgumentException("no toolbar");
        android.view.Menu m = ((androidx.appcompat.widget.Toolbar) bar).getMenu();
        for (int i = 0; i < m.size(); i++) {
            android.view.MenuItem item = m.getItem(i);
            String name = item.getItemId() > 0 ? top().getResources().getResourceEntryName(item.getItemId()) : "";
            if (what.equals(name) || what.replace("\"", "").contentEquals(item.getTitle())) {
                ((androidx.appcompat.view.menu.MenuBuilder) m).performItemAction(item, 0);
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + what);
    }

    /** A text in a list row that is not clickable itself: the row is clicked (or long-pressed), as a tap would. */
    private static boolean clickRow(View v, boolean longPress) {
        View child = v;
        while (child.getParent() instanceof View) {
            View parent = (View) child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> a = (AdapterView<?>) parent;
                int position = a.getPositionForView(child);
                if (position == AdapterView.INVALID_POSITION) return false;
                if (!longPress) return a.performItemClick(child, position, a.getItemIdAtPosition(position));
                return a.getOnItemLongClickListener() != null
                        && a.getOnItemLongClickListener().onItemLongClick(a, child, position, a.getItemIdAtPosition(position));
            }
            child = parent;
        }
        return false;
    }

    private static void clickItem(View list, int position) {
        if (list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) list;
            View child = a.getChildAt(position - a.getFirstVisiblePosition());
            View own = child == null ? null : ownClick(child);
            if (own != null) enabled(own).performClick();
            else a.performItemClick(child == null ? null : enabled(child), position, a.getItemIdAtPosition(position));
        } else if (list instanceof RecyclerView) {
            RecyclerView.ViewHolder h = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
            if (h == null) throw new IllegalArgumentException("no item " + position);
            enabled(h.itemView).performClick();
        } else {
            throw new IllegalArgumentException("not a list: " + list);
        }
    }

    /** The row itself, or a view covering it, when it has its own click listener (a finger's tap goes there). */
    private static View ownClick(View v) {
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            View own = c.getWidth() == v.getWidth() && c.getHeight() == v.getHeight() ? ownClick(c) : null;
            if (own != null) return own;
        }
        return null;
    }

    private String shot(File out) throws Exception {
        View root = window();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        idle(400);
        bmp.eraseColor(0);
        root.draw(new Canvas(bmp));
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out.getPath() + " " + bmp.getWidth() + "x" + bmp.getHeight();
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                // a view id that names no resource
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
