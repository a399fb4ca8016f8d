package com.allefen.infit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.infit.data.GlobalValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the program in its host, Robolectric, as the README says: the backend stand-in on
 * 127.0.0.1, the manifest's Application, then its launcher activity; the main looper runs for the
 * given seconds (-Dstart.seconds, 5 by default), each activity the app starts is started as the
 * system would, and the screen that shows is printed with its visible texts and saved as
 * target/start.png.
 *
 * A user's steps may follow (-Dstart.steps, comma-separated, a second each, the screen after step
 * N saved as target/start-N.png): tap:NAME taps the shown view with that id, or else with that
 * text; type:NAME=TEXT types into it ({code} is the last verify code the backend sent);
 * swipe:NAME drags a finger across it to the left; back presses back; wait lets a second pass;
 * patch:NAME puts a patch of that name nearby, which answers scans, accepts the app's connection
 * and then streams ECG and its status. The host's gallery holds one photo, which a pick hands
 * over; a screen that finishes hands its result to the screen that asked for it.
 * -Dstart.user=PHONE has the backend hold that account (password secret1) for the steps to log in
 * with, and -Dstart.qualifiers sets the device's screen (w360dp-h640dp, say).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.amap.api.location", shadows = HostLocationClient.class)
public class StartRun {

    private Activity screen;
    private final java.util.Deque<org.robolectric.android.controller.ActivityController<? extends Activity>> stack = new java.util.ArrayDeque<>();
    private TestPatch patch;
    private final java.util.Map<Activity, Intent> requests = new java.util.HashMap<>();

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + TestBackend.get().getUrl());
        // the host plays the voice prompts
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        if (System.getProperty("start.qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers"));
        }
        if (System.getProperty("start.user") != null) {
            TestBackend.loggedIn(System.getProperty("start.user"));
            com.allefen.infit.utils.DataManager.updateUser(null);
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launcher);
        run(1000L * Integer.getInteger("start.seconds", 5));
        int n = 0;
        for (String step : System.getProperty("start.steps", "").split(",")) {
            if (!step.isEmpty()) {
                System.out.println("step " + ++n + ": " + step);
                step(step);
                run(1000);
                save("target/start-" + n + ".png");
            }
        }
        System.out.println("screen: " + screen.getClass().getName());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        print(window());
        save("target/start.png");
    }

    private void save(String file) throws Exception {
        View root = window();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** the main looper and the app's threads run; each activity the app starts comes to the front */
    private void run(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (patch != null) {
                patch.advertise();
                if (!shadowOf(patch.device).getBluetoothGatts().isEmpty() && shadowOf(patch.gatt()).getGattCallback() != null
                        && !GlobalValue.isConnected()) {
                    patch.accept();
                }
                if (GlobalValue.isConnected()) {
                    stream();
                }
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            // a start for a result is recorded twice: taken here with it, whatever answers it
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null && shadowOf(screen).getLastRequestedPermission() != null
                    && android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // the user allows what the screen asks for
                org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                System.out.println("allowed: " + String.join(" ", request.requestedPermissions));
            } else if (next != null && Intent.ACTION_GET_CONTENT.equals(next.getAction())) {
                // the system's gallery: the user picks its one photo, a wide green one
                File photo = new File(screen.getCacheDir(), "gallery.png");
                Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
                picture.eraseColor(0xFF2E7D32);
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                shadowOf(screen).receiveResult(next, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
                System.out.println("gallery: picked " + photo);
            } else if (next != null && next.getComponent() == null) {
                // a system screen (the share sheet, Bluetooth settings): the host has none
                System.out.println("system screen: " + next);
            } else if (next != null) {
                stack.peek().pause().stop();
                open(next);
                if (asked != null) {
                    requests.put(screen, asked.intent);
                }
            }
            // a screen that finishes leaves the one beneath it in front, with its result if it was asked for one
            while (screen.isFinishing() && stack.size() > 1) {
                Activity finished = stack.pop().pause().stop().destroy().get();
                screen = stack.peek().restart().start().get();
                Intent request = requests.remove(finished);
                if (request != null) {
                    shadowOf(screen).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                stack.peek().resume();
            }
        }
    }

    private int samples;

    /** a tenth of a second of the connected patch: its ECG at 512 samples a second with a beat every 410 (75 a minute), and each second its status (heart rate 75, battery 80 %, lead on) */
    private void stream() {
        for (int end = samples + 51; samples < end; samples += 9) {
            byte[] frame = new byte[20];
            frame[0] = 0x49;
            frame[1] = (byte) (samples / 9);
            for (int i = 0; i < 9; i++) {
                frame[2 + i * 2] = (byte) ((samples + i) % 410 == 100 ? 0x20 : 0);
                frame[3 + i * 2] = (byte) ((samples + i) % 410 == 100 ? 0x03 : 0);
            }
            TestPatch.send(patch.gatt(), frame);
        }
        if (samples % 512 < 51) {
            TestPatch.send(patch.gatt(), TestPatch.bytes(0x34, 0x11, 75, 0x21, 0x50, 0x31, 0x00, 0x00));
        }
    }

    private void open(Intent intent) throws Exception {
        stack.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        screen = stack.peek().get();
    }

    private void step(String step) {
        String action = step.substring(0, step.indexOf(':') < 0 ? step.length() : step.indexOf(':'));
        String name = step.substring(action.length() + (step.contains(":") ? 1 : 0));
        switch (action) {
            case "tap":
                // a finger on the middle of the view, as the window hands it on
                View target = find(name);
                int[] at = new int[2];
                target.getLocationInWindow(at);
                float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                window().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                window().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                break;
            case "type":
                String text = name.substring(name.indexOf('=') + 1);
                if (text.contains("{code}")) {
                    // the last code sent, to any phone for any use
                    String code = TestBackend.code("\\d+", "\\w+");
                    text = text.replace("{code}", code == null ? "" : code);
                }
                ((TextView) find(name.substring(0, name.indexOf('=')))).setText(text);
                break;
            case "swipe":
                View view = find(name);
                float middle = view.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, middle, 0));
                for (int i = 1; i <= 10; i++) {
                    view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, view.getWidth() * (0.9f - 0.08f * i), middle, 0));
                }
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, middle, 0));
                break;
            case "wait":
                break;
            case "back":
                screen.onBackPressed();
                break;
            case "patch":
                patch = new TestPatch(name, "00:11:22:33:44:" + String.format("%02X", name.length()));
                break;
            default:
                throw new IllegalArgumentException(step);
        }
    }

    /** the front window: the screen's latest dialog that shows, else the screen */
    private View window() {
        View front = screen.getWindow().getDecorView();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.content.Context context = dialog.getContext();
            while (context instanceof android.content.ContextWrapper && context != screen) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == screen) {
                front = dialog.getWindow().getDecorView();
            }
        }
        return front;
    }

    private View find(String name) {
        int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        if (id == 0) {
            id = screen.getResources().getIdentifier(name, "id", "android");
        }
        View view = find(window(), id, name, false);
        if (view == null) {
            view = find(window(), id, name, true);
        }
        if (view == null) {
            throw new IllegalArgumentException("no shown view " + name);
        }
        return view;
    }

    /** the shown view with the id, or else with the text (or, by prefix, text that begins with it) */
    private static View find(View view, int id, String text, boolean prefix) {
        String shown = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (view.isShown() && (id != 0 ? view.getId() == id : shown != null && (prefix ? shown.startsWith(text) : shown.equals(text)))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text, prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
