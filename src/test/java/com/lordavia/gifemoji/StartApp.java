/*
 * Drives the app under Robolectric from the manifest's launcher activity to the last activity in
 * the chain each one starts. It then lays that activity's window out at the display size, prints
 * its visible non-empty texts and saves a PNG snapshot. start(Intent) builds and fully sets up one
 * activity per intent. The loop feeds it each intent the previous activity recorded as started, so
 * the order follows the app's own navigation. printTexts walks the laid-out view tree depth first.
 */
package com.lordavia.gifemoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the system does: the launcher activity from the manifest, let run until it
 * leaves (the splash countdown), then each activity started in turn. Prints the texts the last
 * screen (home) shows and draws it into target/screen.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        Thread.sleep(6000); // the splash countdown runs 6 s in real time
        // Waits until the splash is finishing, so the intent it starts on leaving has been
        // recorded before the loop asks its shadow for it.
        EditorTestSupport.waitFor(splash::isFinishing);
        Activity activity = splash;
        // getNextStartedActivity hands back a recorded start and consumes it. The chain ends once
        // the current activity has recorded no start during setup.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            activity = start(next);
        }

        View root = activity.getWindow().getDecorView();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs at the display size give every view real bounds before texts are read and
        // pixels drawn. With the configured qualifiers that is 720 by 1280 pixels: 360 and 640 dp
        // at the 2x xhdpi density.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        printTexts(root);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // PNG is lossless, so Android ignores the quality value of 100.
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which is the module root under
        // Maven.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen (" + width + "x" + height + ") written to " + png);
    }

    /**
     * The intent needs an explicit component, since its class name picks the activity class.
     * setup() runs create, start, post-create, resume and visible, so the activity's layout exists
     * on return.
     */
    private static Activity start(Intent intent) throws Exception {
        System.out.println("Started " + intent.getComponent().getClassName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped with its whole subtree, so hidden labels are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
