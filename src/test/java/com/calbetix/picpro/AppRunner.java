/*
 * Boots the app under Robolectric on a 360x640dp xhdpi screen, with the image service served by
 * ImageServiceStub on a local port and every OkHttp call failing. It then renders the launcher to
 * a PNG while printing its visible texts. Only when the agree system property is true does it
 * grant both storage permissions, tap the consent dialog's yes button, and build the activity the
 * launcher started next as MainActivity, rendering that as well. screen idles the main looper and
 * paints the window decor, then each showing dialog, onto one bitmap. printTexts walks the same
 * view trees.
 */
package com.calbetix.picpro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbetix.picpro.stub.ImageServiceStub;
import com.calbetix.picpro.util.ImageAI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone would (README: "Start the app"): the launcher, its texts and a PNG of
 * the screen in target/; then agrees to the consent with storage granted and shows the main screen.
 * Not part of the test suite (its name doesn't match Surefire's patterns).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    @Test
    public void start() throws Exception {
        // The value start returns is used as the port of the base URL, so the app's image requests
        // reach the stub.
        ImageAI.setBaseUrl("http://127.0.0.1:" + ImageServiceStub.start(0));
        // Makes hosted requests fail without leaving the process, so the launcher and main screen
        // take their error paths.
        StartTest.offline();
        Activity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screen(launcher, "target/screen-start.png");
        // Boolean.getBoolean reads a JVM system property, so -Dagree=true is needed. An absent or
        // other value renders only the launcher.
        if (Boolean.getBoolean("agree")) {
            // The permissions are granted before the tap, so they are already in place when the
            // yes handler runs.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
            // Lets work the click posted to the main looper run before the launcher's next started
            // intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The launcher's own intent is reused, so any extras it carries reach MainActivity.
            // Its target component is not checked here.
            Activity main = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(launcher).getNextStartedActivity()).setup().get();
            screen(main, "target/screen-main.png");
        }
        ImageServiceStub.stop();
    }

    private static void screen(Activity activity, String png) throws Exception {
        // Idling first lets pending layout and posted messages settle, so the picture matches what
        // the screen would show.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // At xhdpi (density 2) the 360x640dp configuration gives a bitmap of about 720 by 1280
        // pixels.
        int w = decor.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // An ARGB_8888 bitmap starts fully transparent, so views without a background would
        // otherwise come out see-through in the PNG.
        canvas.drawColor(Color.WHITE);
        System.out.println("== " + activity.getClass().getSimpleName());
        draw(decor, canvas, w, h, View.MeasureSpec.EXACTLY);
        // Dialogs are drawn over the activity on the same canvas. AT_MOST lets each one keep its
        // own height, which draw then centres.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                System.out.println("== dialog");
                draw(d.getWindow().getDecorView(), canvas, w, h, View.MeasureSpec.AT_MOST);
            }
        }
        // The path is relative to the working directory, so FileOutputStream throws if target/
        // does not exist. PNG is lossless, so the quality of 100 is ignored.
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("wrote " + png);
    }

    private static void draw(View view, Canvas canvas, int w, int h, int heightMode) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, heightMode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // For the decor, measured EXACTLY, top is 0. A dialog measuring 400 of 1280 pixels gets
        // top = (1280 - 400) / 2 = 440.
        int top = (h - view.getMeasuredHeight()) / 2;
        // save and restore keep this translation from carrying over to the next dialog drawn on
        // the canvas.
        canvas.save();
        canvas.translate(0, top);
        view.draw(canvas);
        canvas.restore();
        printTexts(view);
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE returns before its children, so nothing inside a hidden
        // group is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Recursion is depth-first in child order, so texts print in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
