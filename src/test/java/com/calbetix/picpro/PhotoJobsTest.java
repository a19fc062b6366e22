/*
 * Drives each photo job end to end under Robolectric: a home tile, the sample screen, the image
 * picker, the preview, then the result activity. ImageServiceStub stands in for the image service,
 * and every other OkHttp call fails. setUp writes a known 64x48 grey JPEG into DCIM, and the tests
 * decode the file at the result's newpath to check its pixels. The tests share static state:
 * ZFParm.PATH and ZPOS, strings saved through SaveByteUtil, and the pay flags that tearDown
 * clears. Work finishes on other threads, so idle and waitFor poll the main looper with short
 * sleeps instead of expecting results at once.
 */
package com.calbetix.picpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.calbetix.picpro.bean.FileDao;
import com.calbetix.picpro.bean.ZFParm;
import com.calbetix.picpro.stub.ImageServiceStub;
import com.calbetix.picpro.ui.ImagePreViewActivity;
import com.calbetix.picpro.ui.PickImageActivity;
import com.calbetix.picpro.ui.StPickImageActivity;
import com.calbetix.picpro.ui.WSPickImageActivity;
import com.calbetix.picpro.ui.XFPickImageActivity;
import com.calbetix.picpro.ui.ZoomPickImageActivity;
import com.calbetix.picpro.util.ImageAI;
import com.calbetix.picpro.util.SaveByteUtil;
import com.calbetix.picpro.view.MCustomZoomView;
import com.fenbenix.picture.activity.AliPay;
import com.fenbenix.picture.activity.BWxPay;
import com.flyco.dialog.widget.NormalDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.lzy.imagepicker.ui.ImageGridActivity;

import cn.refactor.lib.colordialog.PromptDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The photo jobs from their home tiles to the saved result, against ImageServiceStub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Results must land under this folder on Robolectric's external storage. saved() checks
        // every result path against it.
        ZFParm.PATH = new File(Environment.getExternalStorageDirectory(), "APicture").getPath();
        // The base URL is set before any activity starts, so every image request reaches the stub
        // started for this test.
        ImageAI.setBaseUrl("http://127.0.0.1:" + ImageServiceStub.start(0));
        StartTest.offline();
        StartTest.freshFileProvider();
        // 64x48: left half grey 100, right half grey 150, a dark 12x8 block in the middle
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                // Worked values: (30,24) is inside the block and reads 20, (4,4) reads 100, and
                // (56,8) reads 150. The pixel checks in the tests build on these three levels.
                int v = x >= 26 && x < 38 && y >= 20 && y < 28 ? 20 : x < 32 ? 100 : 150;
                b.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "pic.jpg"));
        // Quality 95 keeps the JPEG close to these grey levels. The thresholds in the tests leave
        // room for the small remaining noise.
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
    }

    @After
    public void tearDown() {
        // Everything reset here is static and outlives the test in the same JVM: the stub, the
        // base URL and both pay flags.
        ImageServiceStub.stop();
        ImageAI.setBaseUrl(null);
        AliPay.setPaidForTest(false);
        BWxPay.setPaidForTest(false);
    }

    @Test
    public void colouriseSavesWarmerPictureAndSharesToWeChat() throws Exception {
        ResultActivity r = run(R.id.ll_se, PickImageActivity.class, ResultActivity.class, "1");
        // ZPOS is set by the tile path. Each test checks the value its job leaves.
        assertEquals(1, ZFParm.ZPOS);
        assertTrue(has(waitFor(PromptDialog.class), "导出成功"));
        Bitmap out = saved(r.newpath);
        assertTrue(warmth(out) > 40); // the picture sent is grey: 0

        r.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(r).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT, which is why the action is read
        // from the inner intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        StartTest.assertSharesFile(chooser, r.newpath);
    }

    @Test
    public void zoomSavesTwiceTheSize() {
        ResultActivity r = run(R.id.ll_da, ZoomPickImageActivity.class, ResultActivity.class, "1");
        assertEquals(0, ZFParm.ZPOS);
        assertTrue(has(waitFor(PromptDialog.class), "导出成功"));
        Bitmap out = saved(r.newpath);
        // 64x48 doubled in both directions gives 128x96.
        assertEquals(128, out.getWidth());
        assertEquals(96, out.getHeight());
    }

    @Test
    public void deblurStretchesContrast() {
        ResultActivity r = run(R.id.ll_xf, WSPickImageActivity.class, ResultActivity.class, "1");
        assertEquals(5, ZFParm.ZPOS);
        assertTrue(has(waitFor(PromptDialog.class), "导出成功"));
        Bitmap out = saved(r.newpath);
        // grey 20..150 spread to 0..255
        assertTrue(Color.red(out.getPixel(32, 24)) < 15);
        assertTrue(Color.red(out.getPixel(56, 8)) > 235);
    }

    @Test
    public void eraseFillsTheFramedAreaAndShares() throws Exception {
        ResultXiuFuActivity r = run(R.id.ll_xff, XFPickImageActivity.class, ResultXiuFuActivity.class, "1");
        // Frames the default box. The button in the following confirm dialog then starts the fill.
        tapConfirm(r);
        click(waitFor(NormalDialog.class), "确定");
        assertTrue(has(waitFor(PromptDialog.class), "导出成功"));
        Bitmap out = saved(r.newpath);
        // the dark block inside the default box (the middle half) is filled from around it
        assertTrue(Color.red(out.getPixel(30, 24)) > 80);
        assertTrue(Color.red(out.getPixel(4, 4)) < 115);

        r.findViewById(R.id.share).performClick();
        StartTest.assertSharesFile(shadowOf(r).getNextStartedActivity(), r.newpath);
    }

    @Test
    public void stSamplesShowTheChosenOne() {
        StPickImageActivity st = Robolectric.buildActivity(StPickImageActivity.class,
                new Intent(app, StPickImageActivity.class)).setup().get();
        View shown = st.findViewById(R.id.rounded_iv4);
        // The large view is snapped before and after a sample tap. Pixel-level inequality shows it
        // now draws a different sample.
        Bitmap first = snap(shown);
        st.findViewById(R.id.rounded_iv2).performClick();
        assertTrue(shown.isShown());
        assertFalse(first.sameAs(snap(shown)));
    }

    @Test
    public void eraseCancelOrCleanDropsTheAreaAndWarns() {
        ResultXiuFuActivity r = run(R.id.ll_xff, XFPickImageActivity.class, ResultXiuFuActivity.class, "1");
        tapConfirm(r);
        // "取消" in the confirm dialog drops the framed area
        click(waitFor(NormalDialog.class), "取消");
        r.findViewById(R.id.tv_xiufu).performClick();
        assertTrue(has(waitFor(PromptDialog.class), "请添加需要删除的区域"));
        tapConfirm(r);
        // leave the confirm dialog; the framed area stays listed until "clean"
        waitFor(NormalDialog.class).dismiss();
        r.findViewById(R.id.tv_clean).performClick();
        r.findViewById(R.id.tv_xiufu).performClick();
        assertTrue(has(waitFor(PromptDialog.class), "请添加需要删除的区域"));
        // Both ways of dropping the area end without anything written to newpath.
        assertFalse(new File(r.newpath).exists());
    }

    @Test
    public void purchaseGateProcessesOnlyWhenPaid() {
        // Storing isFree "0" sends the process button to the purchase flow instead of straight to
        // the service.
        ResultActivity r = run(R.id.ll_se, PickImageActivity.class, ResultActivity.class, "0");
        r.findViewById(R.id.btn_sse).performClick();
        Dialog pay = buy();
        pay.findViewById(R.id.btn_pay).performClick();
        // The unpaid attempt gets about a second to act, so the missing file shows that nothing
        // was processed.
        idle(50);
        assertFalse(new File(r.newpath).exists());
        // queryOne already returns a record for newpath before payment; only its paid flag is
        // expected to change.
        assertFalse(FileDao.queryOne(r.newpath).getIsPay());

        AliPay.setPaidForTest(true);
        // The same pay dialog is reused. With the flag now set, the second click processes and
        // saves.
        pay.findViewById(R.id.btn_pay).performClick();
        assertTrue(has(waitFor(PromptDialog.class), "导出成功"));
        assertTrue(FileDao.queryOne(r.newpath).getIsPay());
        saved(r.newpath);
    }

    @Test
    public void eraseGatePaysThroughTheChosenWeChat() {
        ResultXiuFuActivity r = run(R.id.ll_xff, XFPickImageActivity.class, ResultXiuFuActivity.class, "0");
        tapConfirm(r);
        click(waitFor(NormalDialog.class), "确定");
        Dialog pay = buy();
        // With the other payment method ticked, the AliPay flag alone must not unlock processing.
        // Only the BWxPay flag set below does.
        pay.findViewById(R.id.cb_check_wx).performClick();
        AliPay.setPaidForTest(true);
        pay.findViewById(R.id.btn_pay).performClick();
        idle(50);
        assertFalse(new File(r.newpath).exists());

        BWxPay.setPaidForTest(true);
        pay.findViewById(R.id.btn_pay).performClick();
        assertTrue(has(waitFor(PromptDialog.class), "导出成功"));
        assertTrue(FileDao.queryOne(r.newpath).getIsPay());
        saved(r.newpath);
    }

    @Test
    public void serviceErrorShowsTheFailDialog() {
        // Stopping the stub before the run makes the service call fail, so the result screen
        // reaches its failure dialog.
        ImageServiceStub.stop();
        ResultActivity r = run(R.id.ll_se, PickImageActivity.class, ResultActivity.class, "1");
        PromptDialog d = waitFor(PromptDialog.class);
        assertTrue(has(d, "请重新添加图片"));
        assertFalse(new File(r.newpath).exists());
        click(d, "确认");
        assertTrue(r.isFinishing());
    }

    /** Tile → sample screen (switch a pair) → picker → preview → go_x → the result screen. */
    private <T extends Activity> T run(int tile, Class<? extends Activity> pick, Class<T> result, String isFree) {
        // A new MainActivity is built for each run, so the home screen's network call starts again
        // every time.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // home's config call fails here and its error path stores isFree "0"; let it land first
        for (int i = 0; SaveByteUtil.readString(app, "contaxt", null) == null; i++) {
            idle(1);
            assertTrue(i < 500);
        }
        SaveByteUtil.saveString(app, "isFree", isFree);
        main.findViewById(tile).performClick();
        // start also asserts that the tile opened the expected sample screen class.
        Activity samples = start(main, pick);
        View pair = samples.findViewById(R.id.bifacialView);
        samples.findViewById(R.id.rounded_iv2).performClick();
        Bitmap second = snap(pair);
        samples.findViewById(R.id.rounded_iv3).performClick();
        // Tapping two different samples must change what the pair view draws, which shows the
        // switch works.
        assertFalse(second.sameAs(snap(pair)));

        samples.findViewById(R.id.btn_xiufu).performClick();
        // peek leaves the intent queued, so start can still consume it. The original request stays
        // available for receiveResult below.
        Intent ask = shadowOf(samples).peekNextStartedActivityForResult().intent;
        ImageGridActivity grid = start(samples, ImageGridActivity.class);
        // The picker's content root is taken as holding its list as the second child. Clicking
        // position 0 picks the first listed picture.
        ViewGroup root = (ViewGroup) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(1)).performItemClick(null, 0, 0);
        // Hands the picker's result code and data back to the sample screen as the answer to its
        // request.
        shadowOf(samples).receiveResult(ask, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

        ImagePreViewActivity preview = start(samples, ImagePreViewActivity.class);
        preview.findViewById(R.id.go_x).performClick();
        return start(preview, result);
    }

    /** The "buy a use pack" prompt → NewPDialog with the stored price. */
    private Dialog buy() {
        // The purchase prompt is the MaterialStyledDialog. Its button opens the pay dialog, which
        // becomes the latest dialog.
        Dialog ask = waitFor(MaterialStyledDialog.class);
        click(ask, "前往购买次数");
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(has(pay, "¥ 4"));
        return pay;
    }

    private <T extends Activity> T start(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once. A wrong class fails before the activity is built.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Runs the main looper and lets the stub server, OkHttp and Glide's threads answer. */
    private void idle(int rounds) {
        // Rounds times 20 ms is the time given to other threads. The final idle runs whatever they
        // posted during the last sleep.
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <D extends Dialog> D waitFor(Class<D> type) {
        // Only the latest dialog is checked. An older one still showing does not count. After 500
        // rounds (about 10 s), fail throws, so the null return is never reached.
        for (int i = 0; i < 500; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (type.isInstance(d) && d.isShowing()) {
                return (D) d;
            }
            idle(1);
        }
        fail("no " + type.getSimpleName());
        return null;
    }

    private static ArrayList<View> find(Dialog d, String text) {
        ArrayList<View> out = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text containing the string, ignoring case. That makes has a
        // contains test, while click below filters for exact equality.
        d.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out;
    }

    private static boolean has(Dialog d, String text) {
        return !find(d, text).isEmpty();
    }

    /** Clicks the button that reads exactly {@code text}. */
    private void click(Dialog d, String text) {
        for (View v : find(d, text)) {
            // The exact match keeps a button whose text only contains the string from being
            // clicked.
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                v.performClick();
                idle(1);
                return;
            }
        }
        fail("no button " + text);
    }

    /** Taps MCustomZoomView's confirm mark (green, top right of the box). */
    private void tapConfirm(ResultXiuFuActivity r) {
        MCustomZoomView z = r.findViewById(R.id.zoomView);
        float d = r.getResources().getDisplayMetrics().density;
        // The point sits 12dp in from the box's right edge and 12dp down from its top, in the zoom
        // view's own coordinates. That works because the events go straight to it.
        float x = z.x + z.width - 12 * d, y = z.y + 12 * d;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart make one tap with no movement.
        z.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        z.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1);
    }

    private static Bitmap saved(String path) {
        // The slash makes a file directly in the folder pass, while a sibling folder with the same
        // prefix fails.
        assertTrue(path.startsWith(ZFParm.PATH + "/"));
        // decodeFile returns null for a missing or unreadable file, so the next assert also proves
        // the result is a picture.
        Bitmap b = BitmapFactory.decodeFile(path);
        assertNotNull(b);
        return b;
    }

    /** Mean red minus blue. */
    private static int warmth(Bitmap b) {
        long s = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                // Example: red 200 and blue 150 in every pixel gives a mean of 50. Grey pixels
                // give 0. The sum is a long, and the final division truncates.
                s += Color.red(b.getPixel(x, y)) - Color.blue(b.getPixel(x, y));
            }
        }
        return (int) (s / (b.getWidth() * b.getHeight()));
    }

    private static Bitmap snap(View v) {
        // The view must already be laid out. A width or height of 0 makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }
}
