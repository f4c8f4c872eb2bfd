/*
 * Runs the app as a program rather than as a test. main reads the Application class and the
 * launcher activity from the manifest, and stops early if either class cannot be loaded. It then
 * starts the local AppServer and TuyaCloud, publishes their URLs as system properties, and runs
 * this class through JUnitCore so that start executes inside Robolectric. start launches the
 * launcher activity, keeps launching every explicit activity the current one starts, then prints
 * and draws whatever screen is left, plus any showing dialog. Failures are printed as stack traces
 * and also set the exit status.
 */
package com.zq.forcefreeapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tuyacloud.TuyaCloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: starts the app server's stand-in on localhost, boots the app under
 * Robolectric (its host here) from the manifest's launcher activity through the app's own
 * Application class, lets the main looper run, follows the activities the app starts, then prints
 * the screen it ends on (activity class and visible texts) and saves a screenshot to
 * target/start.png. Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final String MANIFEST = "src/main/AndroidManifest.xml";

    public static void main(String[] args) throws Exception {
        // Each name is tried with Class.forName before anything starts, so a build without these
        // classes prints one line and returns with no servers running.
        String[] entry = entryPoints();
        for (String name : entry) {
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                System.out.println(name + " is not in the build yet: nothing to start.");
                return;
            }
        }
        // The properties are set before JUnitCore runs the test in this same JVM, so they are
        // already in place when the app starts.
        System.setProperty("forcefree.baseurl", new AppServer().start());
        System.setProperty("tuya.cloud.url", TuyaCloud.start().url());
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when every test passed, and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The Application class and the launcher activity, as the manifest names them. */
    static String[] entryPoints() throws Exception {
        // The default DocumentBuilderFactory is not namespace aware, so attributes are looked up
        // by their literal prefixed name, "android:name".
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(MANIFEST)).getDocumentElement();
        String pkg = manifest.getAttribute("package");
        Element app = (Element) manifest.getElementsByTagName("application").item(0);
        String launcher = null;
        NodeList activities = app.getElementsByTagName("activity");
        // The outer loop stops at the first activity that has a LAUNCHER category, while the inner
        // loop still scans all of that activity's categories. If no activity has one, launcher
        // stays null and qualify throws a NullPointerException.
        for (int i = 0; i < activities.getLength() && launcher == null; i++) {
            Element activity = (Element) activities.item(i);
            NodeList categories = activity.getElementsByTagName("category");
            for (int j = 0; j < categories.getLength(); j++) {
                if ("android.intent.category.LAUNCHER".equals(((Element) categories.item(j)).getAttribute("android:name"))) {
                    launcher = activity.getAttribute("android:name");
                }
            }
        }
        // Index 0 is the Application class and index 1 the launcher activity, both fully
        // qualified.
        return new String[]{qualify(pkg, app.getAttribute("android:name")), qualify(pkg, launcher)};
    }

    /**
     * Expands the manifest shorthand: with package com.zq.forcefreeapp, ".MainActivity" becomes
     * "com.zq.forcefreeapp.MainActivity". A name without a leading dot is returned unchanged.
     */
    private static String qualify(String pkg, String name) {
        return name.startsWith(".") ? pkg + name : name;
    }

    @Test
    public void start() throws Exception {
        String launcher = entryPoints()[1];
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.zq.forcefreeapp", launcher);
        Activity activity = launch(intent);
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each start is followed once. An
        // intent with no component, such as an implicit one, ends the chain and leaves the current
        // activity as the final screen.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            activity = launch(next);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that is still showing is treated as the top layer; otherwise the
        // activity's own window is the screen.
        View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName()
                + (screen == activity.getWindow().getDecorView() ? "" : " with " + dialog.getClass().getName()));
        StringBuilder texts = new StringBuilder();
        // Texts are gathered from the activity first and then from the dialog, each in depth-first
        // view order.
        collectTexts(activity.getWindow().getDecorView(), texts);
        if (screen != activity.getWindow().getDecorView()) {
            collectTexts(screen, texts);
        }
        System.out.print(texts);
        // save receives both views so that the dialog can be drawn over the activity.
        save(activity.getWindow().getDecorView(), screen, new File("target/start.png"));
        System.out.println("Screenshot: target/start.png");
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and becoming visible. The
        // idleFor then moves the main looper's clock three seconds ahead, so work posted with
        // delays up to that long also runs.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    private static void collectTexts(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void save(View window, View top, File file) throws Exception {
        // createBitmap rejects a zero width or height, so an unmeasured window still yields a 1x1
        // image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        if (top != window) {
            // Centres the dialog on the window: a 1080x1920 window and a 900x600 dialog give an
            // offset of (90, 660).
            canvas.translate((window.getWidth() - top.getWidth()) / 2f, (window.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
