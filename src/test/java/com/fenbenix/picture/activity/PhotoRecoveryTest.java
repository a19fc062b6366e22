/*
 * Robolectric tests, drawing with native graphics, that seed external storage with pictures of
 * chosen sizes and times plus a cache blob holding JPEGs between filler bytes, then drive
 * FirstActivity's scan, selection, payment dialog, export, order list and a database upgrade.
 * setUp writes the files; open() and scan() build the activities from the intents they start.
 * Scanning, paying and exporting finish off the main thread, so waitFor polls a Cond while
 * advancing the main looper. AliPay.setPaidForTest chooses whether a payment succeeds, and
 * tearDown resets it along with the OkHttpUtils client.
 */
package com.fenbenix.picture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;
import cn.refactor.lib.colordialog.PromptDialog;

import com.calbetix.picpro.bean.OrderBean;
import com.calbetix.picpro.bean.OrderDao;
import com.calbetix.picpro.bean.ZFParm;
import com.calbetix.picpro.util.SaveByteUtil;
import com.fenbenix.picture.base.MyApplication;
import com.fenbenix.picture.bean.FileInfo;
import com.fenbenix.picture.bean.PayDao;
import com.fenbenix.picture.bean.PayInfo;
import com.lmns.myphoto.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

import org.greenrobot.greendao.database.Database;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Photo recovery from FirstActivity: scan, selection, export behind payment, orders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoRecoveryTest {
    private Application app;
    private File root, out;
    /**
     * Kept so exported or listed files can be matched to a picture by their bytes.
     */
    private byte[] newJpg, oldPng, jpgA, jpgB, jpgC;

    /**
     * A condition that waitFor checks after each step of the main looper.
     */
    interface Cond {
        boolean ok();
    }

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built so the scan does not stop to ask for permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric's storage path holds this class's and the test's names; listFiles skips paths
        // with "pe", "qav", "poke"... in them, so those names must not (a phone's /storage/emulated/0 has none).
        root = Environment.getExternalStorageDirectory();
        out = new File(root, "APicture");
        ZFParm.PATH = out.getPath();
        long now = System.currentTimeMillis();
        // Each picture uses its own seed, so no two have the same bytes.
        newJpg = pic(170, 170, 1, Bitmap.CompressFormat.JPEG);
        oldPng = pic(70, 70, 2, Bitmap.CompressFormat.PNG);
        jpgA = pic(150, 120, 3, Bitmap.CompressFormat.JPEG);
        jpgB = pic(120, 100, 4, Bitmap.CompressFormat.JPEG);
        // new.jpg is dated one day ahead (86400000 ms), which makes it newest in the time sort.
        put("DCIM/Camera/new.jpg", newJpg, now + 86400000L);
        // 400 days back makes old.png the oldest picture.
        put("DCIM/Camera/old.png", oldPng, now - 86400000L * 400);
        // Neither the 8x8 picture nor notes.txt appears in the expected lists, so the scan leaves
        // them out.
        put("DCIM/Camera/small.jpg", pic(8, 8, 5, Bitmap.CompressFormat.JPEG), now);
        put("Download/notes.txt", new byte[20000], now);
        // A file under the gallery cache holding jpgA and jpgB, which the scan lists as carved
        // pictures.
        put("Android/data/com.android.gallery3d/cache/imgcache.0", blob(jpgA, jpgB), now);
    }

    /**
     * A blob cache: filler, each JPEG after more filler, then the start of one that the blob cuts
     * off. findPic reads 64-byte windows and misses a marker split between two, so each JPEG starts
     * inside a window and ends with FFD9 inside one.
     */
    private byte[] blob(byte[]... jpgs) {
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        // 9000 filler bytes lead the blob.
        fill(blob, 9000);
        for (byte[] j : jpgs) {
            // Pads to the next multiple of 64 plus 320, so each JPEG starts on a window boundary
            // after 257 to 320 filler bytes; with 9000 bytes written, 280 are added and the JPEG
            // starts at 9280. When its length is 64m + 1, its FFD9 would straddle two windows, so
            // one extra byte shifts it into one.
            fill(blob, 320 - blob.size() % 64 + (j.length % 64 == 1 ? 1 : 0));
            blob.write(j, 0, j.length);
        }
        // Ends the filler 44 bytes into a window before the cut-off picture.
        fill(blob, 300 - blob.size() % 64);
        // Only the first 100 bytes of jpgB follow, a start with no end marker.
        blob.write(jpgB, 0, 100);
        return blob.toByteArray();
    }

    @After
    public void tearDown() {
        // The paid flag is reset so a success set by one test does not carry into the next.
        AliPay.setPaidForTest(false);
        // Replaces any client a test installed, such as the one that resolves no host.
        OkHttpUtils.initClient(null);
    }

    @Test
    public void scanListsBigPicturesCarvesTheBlobCountsAndSorts() throws Exception {
        // a second blob: the one scanned after the other, which ends inside a picture, gives its picture too
        jpgC = pic(110, 100, 6, Bitmap.CompressFormat.JPEG);
        put("Android/data/com.android.gallery3d/cache/photo_blob.0", blob(jpgC), System.currentTimeMillis());
        PhotoActivity p = scan();
        // by size at first: carved ones (A, B, C by size), then the plain ones
        assertEquals(Arrays.asList("A", "B", "C", "new.jpg", "old.png"), shown(p));
        // Five pictures: three carved plus new.jpg and old.png.
        assertEquals("一共找到5张照片", text(p, R.id.tv_acount));
        // by time: newest first across both groups (the carved ones were written just now)
        p.findViewById(R.id.tv_time).performClick();
        List<String> byTime = shown(p);
        // With the time sort, new.jpg, dated a day ahead, comes first and old.png, 400 days back,
        // last.
        assertEquals("new.jpg", byTime.get(0));
        assertEquals("old.png", byTime.get(4));
        // Switching back to size gives the first order again.
        p.findViewById(R.id.tv_size).performClick();
        assertEquals(Arrays.asList("A", "B", "C", "new.jpg", "old.png"), shown(p));
    }

    @Test
    public void selectOneOrAllPreviewOrTipAndBackAsks() throws Exception {
        PhotoActivity p = scan();
        // Preview and export with nothing selected each show a tip instead.
        p.findViewById(R.id.iv_select_preview).performClick();
        assertTip(app.getString(R.string.tip_select_pre));
        p.findViewById(R.id.tv_out).performClick();
        assertTip(app.getString(R.string.tip_select_eport));

        // Both the cover and the check box toggle a picture's selection, so tapping cover 0 again
        // below drops it.
        cell(p, 0, R.id.iv_cover).performClick();
        cell(p, 2, R.id.cb_check).performClick();
        assertEquals("导出(2)", text(p, R.id.tv_out));
        cell(p, 0, R.id.iv_cover).performClick();
        assertEquals("导出(1)", text(p, R.id.tv_out));
        p.findViewById(R.id.tv_allsec).performClick();
        // This test adds no second blob, so selecting all gives 4.
        assertEquals("导出(4)", text(p, R.id.tv_out));
        assertEquals("取消全选", text(p, R.id.tv_allsec));
        p.findViewById(R.id.iv_select_preview).performClick();
        ImagePActivity pre = Robolectric.buildActivity(ImagePActivity.class,
                shadowOf(p).getNextStartedActivity()).setup().get();
        // The preview opens with the 4 selected pictures.
        assertEquals("预览（4张）", text(pre, R.id.tv_title));
        assertEquals(4, ((RecyclerView) pre.findViewById(R.id.rlv_image)).getAdapter().getItemCount());
        p.findViewById(R.id.tv_allsec).performClick();
        assertEquals("导出", text(p, R.id.tv_out));

        // The back icon asks first; cancelling keeps the screen open.
        p.findViewById(R.id.iv_back).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_exit_title2), ((TextView) d.findViewById(R.id.tv_title)).getText());
        d.findViewById(R.id.cancelButton).performClick();
        assertFalse(d.isShowing());
        // The first back key press only shows a toast.
        p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        p.findViewById(R.id.iv_back).performClick();
        // Confirming the exit dialog finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void exportUnpaidLeavesNothingPaidExportsAndUnlocks() throws Exception {
        // topamout "4" becomes the original price shown in the payment dialog.
        SaveByteUtil.saveString(app, "topamout", "4");
        PhotoActivity p = scan();
        cell(p, 0, R.id.iv_cover).performClick();
        // In size order cells 0 and 2 are jpgA and new.jpg, the two pictures checked as copied
        // below.
        cell(p, 2, R.id.iv_cover).performClick();
        p.findViewById(R.id.tv_out).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("恢复2张照片", text(pay, R.id.tv_topname));
        assertEquals("原价 ¥ 4", text(pay, R.id.tv_amount1));
        assertEquals(" ¥ 2.0", text(pay, R.id.tv_amount2));
        // After one second of looper time the countdown must read between 14 and 15 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long left = ((CountdownView) pay.findViewById(R.id.countdownView)).getRemainTime();
        assertTrue(left > 14 * 60000 && left <= 15 * 60000);
        assertTrue(((RadioButton) pay.findViewById(R.id.cb_check_ali)).isChecked());

        // Payment fails while the paid flag is false, so the dialog stays and nothing reaches the
        // output folder.
        payUnpaid(pay);
        assertTrue(pay.isShowing());
        assertEquals(0, files(out).size());
        // The failed payment still records an order, locked, with the dialog's price.
        PayInfo unpaid = PayDao.queryAll().get(0);
        assertEquals("0", unpaid.getIsunlock());
        assertEquals("2.0", unpaid.getMoney());
        assertFalse(unpaid.getIsAllPay());
        // The selected pictures are copied to a folder named after the order id in the external
        // cache.
        assertSameFiles(files(new File(app.getExternalCacheDir(), unpaid.getOrderId())), jpgA, newJpg);

        AliPay.setPaidForTest(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a new order id
        pay.findViewById(R.id.btn_pay).performClick();
        waitForSuccess();
        assertFalse(pay.isShowing());
        assertSameFiles(files(out), jpgA, newJpg);
        // The second record, the paid order, is unlocked.
        assertEquals("1", PayDao.queryAll().get(1).getIsunlock());
        // Paying for part of the pictures leaves allunlock at "0".
        assertEquals("0", SaveByteUtil.readString(app, "allunlock", "0"));

        // With isFree "1", export runs without the payment dialog and stores no new order.
        SaveByteUtil.saveString(app, "isFree", "1");
        p.findViewById(R.id.tv_out).performClick();
        waitForSuccess();
        // Two more copies join the two from the paid export.
        assertEquals(4, files(out).size());
        assertEquals(2, PayDao.queryAll().size());
    }

    @Test
    public void ordersListNewestFirstAndExportAfterPaying() throws Exception {
        PhotoActivity p = scan();
        // Cell 2 is new.jpg in size order.
        cell(p, 2, R.id.iv_cover).performClick();
        p.findViewById(R.id.tv_out).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        payUnpaid(pay);
        // more_pay shows the other payment option, chosen next, so a second unpaid order is made
        // with it.
        pay.findViewById(R.id.more_pay).performClick();
        pay.findViewById(R.id.cb_check_wx).performClick();
        payUnpaid(pay);

        OrderActivity o = (OrderActivity) open(R.id.ll_my_order);
        RecyclerView list = o.findViewById(R.id.rlv_order);
        // The list shows newest first: the second order is row 0, the first is row 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("微信", text(row(list, 0), R.id.tv_pay_stype));
        assertEquals("支付宝", text(row(list, 1), R.id.tv_pay_stype));
        assertEquals("未支付", text(row(list, 1), R.id.tv_type));
        assertEquals(" ¥ 10.0", text(row(list, 1), R.id.tv_order_amout));
        assertEquals("恢复1张照片", text(row(list, 1), R.id.tv_name));
        o.findViewById(R.id.iv_setting).performClick();
        // The help tip ends with the same default contact HomeFragmentTest expects after a failed
        // config call.
        assertTip(app.getString(R.string.tip_help) + "QQ:123456789");

        // the order check fails (no network: a client that resolves nothing) and falls to paying again
        OkHttpUtils.initClient(new OkHttpClient.Builder().dns(new Dns() {
            public List<InetAddress> lookup(String host) throws UnknownHostException {
                throw new UnknownHostException(host);
            }
        }).build());
        AliPay.setPaidForTest(true);
        // Exporting the unpaid row leads to paying again, which succeeds with the paid flag set.
        row(list, 1).findViewById(R.id.tv_export).performClick();
        waitForSuccess();
        assertSameFiles(files(out), newJpg);
        // PayDao lists in insertion order, so its index 0 is the list's row 1.
        assertEquals("1", PayDao.queryAll().get(0).getIsunlock());
        assertEquals("0", PayDao.queryAll().get(1).getIsunlock());
        assertEquals("已支付", text(row(list, 1), R.id.tv_type));

        // A paid row asks with a NormalDialog before exporting again; confirming adds a second
        // copy of new.jpg.
        row(list, 1).findViewById(R.id.tv_export).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof NormalDialog);
        ask.findViewById(R.id.positiveButton).performClick();
        waitForSuccess();
        assertSameFiles(files(out), newJpg, newJpg);

        // an export that can't be written (a plain file holds the folder's name) ends with a message
        for (File f : files(out)) {
            assertTrue(f.delete());
        }
        // A plain file now holds the folder's name, so writing the export fails.
        assertTrue(out.delete() && out.createNewFile());
        row(list, 1).findViewById(R.id.tv_export).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // After the confirm click the latest dialog is the loading dialog.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(new Cond() {
            public boolean ok() {
                return !loading.isShowing();
            }
        });
        // The failure ends with the export-failed toast.
        assertEquals(app.getString(R.string.photo_export_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appUpdateKeepsPaymentsAndOrders() {
        // the database as the release before left it: version 1, ORDER_BEAN without CONTACT
        Database db = MyApplication.getDaoInstant().getDatabase();
        // A paid, unlocked payment record is stored before the downgrade.
        PayDao.insertFile(new PayInfo(null, "a1", "17", "1", "恢复1张照片", "2.0", "ali", false));
        db.execSQL("DROP TABLE ORDER_BEAN");
        // ORDER_BEAN is rebuilt without the CONTACT column, with one row.
        db.execSQL("CREATE TABLE ORDER_BEAN (_id INTEGER PRIMARY KEY AUTOINCREMENT, ORDERID TEXT, PATH TEXT, POS INTEGER NOT NULL)");
        db.execSQL("INSERT INTO ORDER_BEAN (ORDERID, PATH, POS) VALUES (?, ?, ?)", new Object[]{"18", "/a.jpg", 2});
        db.execSQL("PRAGMA user_version = 1");

        // Starting the app again opens the database at version 1, which must keep both rows and
        // add the column.
        app.onCreate(); // the updated app starts on it
        assertEquals("1", PayDao.queryOne("17").getIsunlock());
        assertEquals("18", OrderDao.queryAll().get(0).orderid);
        OrderBean ob = new OrderBean();
        ob.setContact("13800000000");
        // Storing a contact shows the new column works after the upgrade.
        OrderDao.insertFile(ob);
        // Clearing the session cache makes the query read the row from the database.
        MyApplication.getDaoInstant().clear();
        assertEquals("13800000000", OrderDao.queryAll().get(1).contact);
    }

    /**
     * Taps a tile on a new FirstActivity and builds what it starts: PhotoActivity for ll_scan,
     * OrderActivity for any other tile.
     */
    private Activity open(int tile) {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        first.findViewById(tile).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        return tile == R.id.ll_scan
                ? Robolectric.buildActivity(PhotoActivity.class, next).setup().get()
                : Robolectric.buildActivity(OrderActivity.class, next).setup().get();
    }

    PhotoActivity scan() throws InterruptedException {
        final PhotoActivity p = (PhotoActivity) open(R.id.ll_scan);
        waitFor(new Cond() {
            public boolean ok() {
                // The scan is finished once its loading dialog is gone.
                return !p.loadingDialog.isShowing();
            }
        });
        return p;
    }

    private void payUnpaid(Dialog pay) throws InterruptedException {
        pay.findViewById(R.id.btn_pay).performClick();
        // The latest dialog after the pay click is the payment's progress dialog.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(new Cond() {
            public boolean ok() {
                return !progress.isShowing();
            }
        });
    }

    private void waitForSuccess() throws InterruptedException {
        waitFor(new Cond() {
            public boolean ok() {
                // A showing PromptDialog marks a finished export.
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof PromptDialog && d.isShowing();
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        String shown = allText(d.getWindow().getDecorView());
        assertTrue(shown.contains(app.getString(R.string.photo_export_success)));
        assertTrue(shown.contains(app.getString(R.string.photo_export_success_tip)));
        // Dismissing it means the next waitForSuccess waits for a new dialog instead of matching
        // this one.
        d.dismiss();
    }

    private static void waitFor(Cond c) throws InterruptedException {
        // Up to 400 rounds of 25 ms real sleep plus 20 ms of looper time, about 10 seconds of
        // sleep; the looper time also runs delayed posts.
        for (int i = 0; i < 400 && !c.ok(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(c.ok());
    }

    private void assertTip(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PromptDialog && d.isShowing());
        assertTrue(allText(d.getWindow().getDecorView()).contains(text));
        d.dismiss();
    }

    /** The shown pictures by name, carved ones as A or B after their bytes. */
    private List<String> shown(PhotoActivity p) throws IOException {
        List<String> names = new ArrayList<>();
        RecyclerView rv = p.findViewById(R.id.rlv_photo);
        for (Object o : ((com.fenbenix.picture.adapter.PhotoAdapter) rv.getAdapter()).getData()) {
            File f = new File(((FileInfo) o).getFilePath());
            byte[] b = Files.readAllBytes(f.toPath());
            // A carved picture has a generated name, so it is named by which seeded picture its
            // bytes equal.
            names.add(Arrays.equals(b, jpgA) ? "A" : Arrays.equals(b, jpgB) ? "B" : Arrays.equals(b, jpgC) ? "C" : f.getName());
        }
        return names;
    }

    private static View cell(PhotoActivity p, int pos, int id) {
        RecyclerView rv = p.findViewById(R.id.rlv_photo);
        // Advancing the looper lets the RecyclerView lay out; findViewHolderForAdapterPosition
        // returns null for a position not laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static View row(RecyclerView rv, int pos) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(Object in, int id) {
        // Finds the view in an Activity, a Dialog or a View, whichever was passed.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static String allText(View v) {
        // A TextView, including subclasses such as Button, adds its text and a newline.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder s = new StringBuilder();
        // Views that are neither TextViews nor ViewGroups add nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    private static List<File> files(File dir) {
        File[] l = dir.listFiles();
        // listFiles returns null for a missing folder or a plain file, as in the failed-export
        // case; that reads as empty here.
        return l == null ? new ArrayList<File>() : Arrays.asList(l);
    }

    private static void assertSameFiles(List<File> got, byte[]... want) throws IOException {
        assertEquals(want.length, got.size());
        // Each wanted picture can match only one file, so two copies of new.jpg need two files.
        List<byte[]> left = new ArrayList<>(Arrays.asList(want));
        for (File f : got) {
            byte[] b = Files.readAllBytes(f.toPath());
            boolean found = false;
            for (int i = 0; i < left.size() && !found; i++) {
                if (Arrays.equals(b, left.get(i))) {
                    left.remove(i);
                    found = true;
                }
            }
            assertTrue(f + " is none of the pictures", found);
        }
    }

    private static byte[] pic(int w, int h, long seed, Bitmap.CompressFormat format) {
        // A fixed seed gives the same bytes on each run.
        Random r = new Random(seed);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            // Random opaque pixels compress poorly, so file size grows with the picture's
            // dimensions.
            px[i] = 0xFF000000 | r.nextInt(0x1000000);
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(format, 90, o);
        return o.toByteArray();
    }

    private static void fill(ByteArrayOutputStream o, int n) {
        for (int i = 0; i < n; i++) {
            // Values cycle 0 to 249 and never reach 0xFF, so filler can never form a JPEG marker.
            o.write(i % 250);
        }
    }

    private void put(String path, byte[] data, long time) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        FileOutputStream o = new FileOutputStream(f);
        o.write(data);
        o.close();
        // setLastModified returns false if the time could not be set; the asserts on sort order
        // rely on it.
        assertTrue(f.setLastModified(time));
    }
}
