package com.lorlaren.dyrs.life;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: starts the app under Robolectric as a phone would. The backend stand-in
 * runs on this machine (AppTestBase), Robolectric creates the manifest's application, and the
 * launcher activity is the one the package manager finds for MAIN/LAUNCHER in
 * src/main/AndroidManifest.xml. Prints the texts of the first screen and writes
 * target/start-screen.png. Not part of the normal suite (its name matches no surefire include):
 * {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    /**
     * Starts the app the way a launcher would and records its first screen as printed texts and a
     * PNG.
     */
    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in: " + standIn().getBaseUrl());
        System.out.println("Application: " + app().getClass().getName());

        Intent launch = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        // If several activities answer MAIN/LAUNCHER, only the first one the package manager
        // returns is started.
        List<ResolveInfo> launchers = app().getPackageManager().queryIntentActivities(launch, 0);
        assertFalse("the manifest names no MAIN/LAUNCHER activity", launchers.isEmpty());
        ActivityInfo info = launchers.get(0).activityInfo;
        // The intent must name the component before it is passed to buildActivity. NEW_TASK
        // matches how a launcher starts an app.
        launch.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.out.println("Launcher activity: " + info.name);

        Activity activity = Robolectric.buildActivity(
                Class.forName(info.name).asSubclass(Activity.class), launch).setup().get();
        // Runs the work the activity posted during setup, so the texts and drawing below show the
        // settled first screen.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("Texts on the first screen:" + (texts.isEmpty() ? " (none)" : ""));
        for (String text : texts) {
            System.out.println("  " + text);
        }

        // At w360dp-h640dp-xhdpi (density 2.0), the display is 720 by 1280 pixels, and the whole
        // window is laid out at that size.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Maven sets basedir. Without it, the file goes under the working directory.
        File png = new File(System.getProperty("basedir", "."), "target/start-screen.png");
        // Creates target/ if it does not exist yet, because the stream below fails on a missing
        // directory.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertTrue(png.length() > 0);
    }

    /**
     * Depth-first in child order, so texts print in the order the layout holds them.
     */
    private static void collectTexts(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is not visible. The whole hidden subtree
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
