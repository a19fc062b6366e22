/*
 * Tests the picture library tab: the folder at ZFParm.PATH on Robolectric's external storage,
 * shown as rows in recyclerView, with rx_1 shown instead when the folder is empty. Pictures are
 * added through the image picker, which copies them into the folder, then previewed. Each row's
 * menu renames, colourises, shares and deletes. setUp sends RxJava's new-thread and io work onto
 * the trampoline, so the folder scan runs inline, and tearDown restores the schedulers. library()
 * opens home, waits until its config error path has stored topamout, then switches tabs.
 * Assertions then read the fragment's rows and the intents it starts.
 */
package com.calbetix.picpro.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.calbetix.picpro.Views.inDialog;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbetix.picpro.MainActivity;
import com.calbetix.picpro.R;
import com.calbetix.picpro.StartTest;
import com.calbetix.picpro.ResultActivity;
import com.calbetix.picpro.bean.ZFParm;
import com.calbetix.picpro.ui.ImagePreViewActivity;
import com.calbetix.picpro.util.SaveByteUtil;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The picture library tab: list of the APicture folder, add, preview, and each row's menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Both tests create and read files under this path, so it must match the folder the tab
        // lists.
        ZFParm.PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/APicture";
        StartTest.offline();
        StartTest.freshFileProvider();
        // The folder scan runs where it is subscribed; its results still come through the main looper.
        Function<Scheduler, Scheduler> here = new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler s) {
                return Schedulers.trampoline();
            }
        };
        // Both schedulers are redirected, so work subscribed on either runs inline during the
        // test.
        RxJavaPlugins.setNewThreadSchedulerHandler(here);
        RxJavaPlugins.setIoSchedulerHandler(here);
    }

    @After
    public void tearDown() {
        // Without the reset, the trampoline would stay installed for other test classes in the
        // same JVM.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bm = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xFF4488CC);
        FileOutputStream out = new FileOutputStream(file);
        // The suffix picks the format: a name ending in .png is written as PNG, anything else as
        // JPEG. Each picture is a solid 60x40.
        bm.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    // Home first (its config call answered), then the library tab.
    private DashboardFragment library() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Waits up to about 5 seconds in 10 ms steps. Unlike PhotoJobsTest, a timeout here falls
        // through silently instead of failing.
        for (int i = 0; i < 500 && SaveByteUtil.readString(main, "topamout", null) == null; i++) {
            Thread.sleep(10);
            idle();
        }
        main.findViewById(R.id.tab_dashboard).performClick();
        idle();
        return (DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host);
    }

    private static View row(DashboardFragment f, String name) {
        for (int i = 0; i < f.recyclerView.getChildCount(); i++) {
            View row = f.recyclerView.getChildAt(i);
            // Only rows currently attached to the RecyclerView are searched, and names must match
            // exactly.
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private static View menu(View row, int item) {
        row.findViewById(R.id.iv_more).performClick();
        // The menu is taken to be the latest dialog. Its item may be null if the tap opened
        // nothing.
        return ShadowDialog.getLatestDialog().findViewById(item);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first, so the first match in layout order is returned.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void emptyLibraryAddsPickedPictureAndPreviewsIt() throws Exception {
        DashboardFragment f = library();
        assertEquals(View.VISIBLE, f.rx_1.getVisibility());
        assertEquals(View.GONE, f.recyclerView.getVisibility());

        File picked = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/pick.jpg"));
        main.findViewById(R.id.btn_add).performClick();
        // Consumes the picker request, so the same intent is both built and answered below.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, open.intent).setup().get();
        find(picker.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        shadowOf(main).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Equal lengths show the picked file was copied into the library folder under its own
        // name.
        assertEquals(picked.length(), new File(ZFParm.PATH, "pick.jpg").length());

        // Pausing and resuming is what brings the new file into the list here.
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, f.rx_1.getVisibility());
        assertEquals(1, f.recyclerView.getChildCount());
        View row = row(f, "pick.jpg");
        assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().startsWith("文件大小:"));

        row.findViewById(R.id.ll_layout).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(ZFParm.PATH + "/pick.jpg", preview.getStringExtra("file"));
        // Opening a row sets ZPOS to 9. The preview then shows ll_go and hides the go_x button the
        // photo jobs use.
        assertEquals(9, ZFParm.ZPOS);
        ImagePreViewActivity pv = Robolectric.buildActivity(ImagePreViewActivity.class, preview).setup().get();
        assertEquals(View.VISIBLE, pv.findViewById(R.id.ll_go).getVisibility());
        assertEquals(View.GONE, pv.findViewById(R.id.go_x).getVisibility());
    }

    @Test
    public void rowMenuRenamesColourisesSharesDeletes() throws Exception {
        // Both files exist before the tab opens, so the first scan lists two rows.
        File png = picture(new File(ZFParm.PATH, "old.png"));
        File jpg = picture(new File(ZFParm.PATH, "b.jpg"));
        DashboardFragment f = library();
        assertEquals(2, f.recyclerView.getChildCount());

        menu(row(f, "old.png"), R.id.tv_mingm).performClick();
        EditText name = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        // The hint is the name without its extension. Typing "new" keeps .png, giving new.png.
        assertEquals("old", name.getHint().toString());
        name.setText("new");
        inDialog("确认").performClick();
        idle();
        assertFalse(png.exists());
        assertTrue(new File(ZFParm.PATH, "new.png").exists());
        row(f, "new.png").findViewById(R.id.ll_layout).performClick();
        assertEquals(ZFParm.PATH + "/new.png", shadowOf(main).getNextStartedActivity().getStringExtra("file"));

        menu(row(f, "b.jpg"), R.id.tv_shangse).performClick();
        Intent colour = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), colour.getComponent().getClassName());
        assertEquals(jpg.getAbsolutePath(), colour.getStringExtra("file"));
        // Colourise opens ResultActivity with the absolute path and sets ZPOS to 1, the same value
        // the home colour tile sets.
        assertEquals(1, ZFParm.ZPOS);

        menu(row(f, "b.jpg"), R.id.tv_fenx).performClick();
        StartTest.assertSharesFile(shadowOf(main).getNextStartedActivity(), jpg.getPath());

        menu(row(f, "b.jpg"), R.id.tv_shanchu).performClick();
        // The file must survive until the dialog is confirmed.
        assertTrue(jpg.exists());
        inDialog("确认").performClick();
        idle();
        assertFalse(jpg.exists());
        // Deleting a file also removes its row, leaving one. The last delete below leaves none.
        assertEquals(1, f.recyclerView.getChildCount());

        menu(row(f, "new.png"), R.id.tv_shanchu).performClick();
        inDialog("确认").performClick();
        idle();
        assertFalse(new File(ZFParm.PATH, "new.png").exists());
        assertEquals(0, f.recyclerView.getChildCount());
    }
}
