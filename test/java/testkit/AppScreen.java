package testkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared by both modules' tests and starts: launch a program as Android does, and read its screen. */
public final class AppScreen {
    private AppScreen() {
    }

    /** Starts the manifest's launcher activity with the launcher's intent (the Application is already up). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<T> launcher = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(launcher, intent).setup();
        idle();
        return controller;
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long lastTap;

    /**
     * Waits, as a person's taps are apart, until a second has passed since the tap before: the agent app drops a
     * tap within 800 ms (by the wall clock) of the last one on any view, so every test tap waits here.
     */
    public static void pause() {
        idle();
        long wait = lastTap + 1000 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        lastTap = System.currentTimeMillis();
    }

    /** A person's tap (after {@link #pause()}), then the main thread's work; answers whether the view took it. */
    public static boolean tap(View view) {
        pause();
        boolean taken = view.performClick();
        idle();
        return taken;
    }

    /** Lets the main thread and the network work until a shown text contains {@code part}; returns the texts. */
    public static List<String> waitForText(Activity activity, String part, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        List<String> texts;
        do {
            idle();
            texts = texts(activity);
            if (texts.toString().contains(part)) {
                break;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return texts;
    }

    /** The texts a person sees on the activity's window, in drawing order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Prints the screen's texts and saves a PNG of it (needs GraphicsMode NATIVE); returns the texts. */
    public static List<String> show(Activity activity, File png) throws IOException {
        List<String> texts = texts(activity);
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        for (String text : texts) {
            System.out.println("   " + text);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved to " + png.getAbsolutePath());
        return texts;
    }
}
