/*
 * Robolectric tests that start MainActivity with OkHttpUtils sending every call to a local
 * HttpServer, then check which switch values the home config call stores through SaveByteUtil,
 * which screen the ll_hx tile opens, and the repair-order flow through XfActivity, the photo album
 * and OrderActivty. setUp starts the server and rewrites each request's scheme, host and port onto
 * it, so the app's own path reaches the handler unchanged. The handler records that path and
 * answers with body, or with a 404 when body is null. The hold latch lets a test delay the answer
 * until it has changed screens. awaitConfig polls the stored topamout while draining the main
 * looper so the callbacks can run.
 */
package com.calbetix.picpro.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.calbetix.picpro.Views.byText;
import static com.calbetix.picpro.Views.inDialog;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbetix.picpro.MainActivity;
import com.calbetix.picpro.R;
import com.calbetix.picpro.bean.OrderBean;
import com.calbetix.picpro.bean.OrderDao;
import com.calbetix.picpro.bean.ZFParm;
import com.calbetix.picpro.ui.OrderActivty;
import com.calbetix.picpro.ui.XfActivity;
import com.calbetix.picpro.util.SaveByteUtil;
import com.fenbenix.picture.activity.FirstActivity;
import com.fenbenix.picture.base.MyApplication;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Home switches (served on 127.0.0.1 in place of the hosted config), ll_hx and the repair orders it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Bound to port 0 so the system picks a free port; setUp reads the real port back before
     * building the client.
     */
    private HttpServer server;
    private volatile String body; // null: the config call fails (404), as with the placeholder key
    /**
     * Written by the server thread and read by the test thread, hence volatile; home() checks it
     * after the config call.
     */
    private volatile String path;
    private volatile CountDownLatch hold; // set: the server answers once it is released
    /**
     * Kept so a test can ask its dispatcher whether a call is still running.
     */
    private OkHttpClient client;

    @Before
    public void setUp() throws IOException {
        // Port 0 asks for any free port, and a backlog of 0 leaves the queue length to the system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The path is recorded before the wait, so it is set even while the answer is held
                // back.
                path = ex.getRequestURI().getPath();
                try {
                    // The wait is capped at 10 seconds, so a latch that is never released delays
                    // the answer but cannot hang the test.
                    if (hold != null) hold.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                // A null body becomes an empty array here so the length below can be computed in
                // both cases.
                byte[] b = body == null ? new byte[0] : body.getBytes("UTF-8");
                // A length of -1 means no response body; for example body "{}" gives status 200
                // and length 2, while null gives 404 and -1.
                ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
                OutputStream out = ex.getResponseBody();
                out.write(b);
                out.close();
            }
        });
        server.start();
        final int port = server.getAddress().getPort();
        // The first commit's URL stays; the client sends its call to the local server.
        client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Only scheme, host and port are replaced; the path and query stay, which lets
                // home() compare the path the app built.
                Request r = chain.request();
                return chain.proceed(r.newBuilder().url(r.url().newBuilder()
                        .scheme("http").host("127.0.0.1").port(port).build()).build());
            }
        }).build();
        // Installed globally before any activity is built, so the app's OkHttpUtils calls use this
        // client and reach the server.
        OkHttpUtils.initClient(client);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private static String read(String key) {
        // The null default makes a missing key read as null, which awaitConfig takes as "not
        // stored yet".
        return SaveByteUtil.readString(RuntimeEnvironment.getApplication(), key, null);
    }

    private static void idle() {
        // Runs the tasks queued on the paused main looper, which is where results from the network
        // thread are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Both callbacks save "topamout": wait for it.
    private static void awaitConfig() throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 seconds, ending as soon as some value is stored.
        for (int i = 0; i < 1000 && read("topamout") == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // Fails the test if neither the success nor the error callback stored a value in time.
        assertNotNull(read("topamout"));
    }

    private MainActivity home() throws InterruptedException {
        // setup() drives create, start and resume, which is what makes the home screen send its
        // config call.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitConfig();
        // Confirms the request came through the interceptor with the app's path intact.
        assertEquals("/YOUR_APP_KEY/newcall", path);
        return main;
    }

    private static String hx(Activity main) {
        // The click only records the started intent; the class name lets tests compare against
        // FirstActivity or XfActivity.
        main.findViewById(R.id.ll_hx).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static GridView grid(View v) {
        // Depth-first search in child order: the loop only runs while v is a ViewGroup that is not
        // itself a GridView, and returns the first grid found.
        for (int i = 0; !(v instanceof GridView) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        // Leaves that are not grids give null, so the caller keeps looking in later children.
        return v instanceof GridView ? (GridView) v : null;
    }

    @Test
    public void failedConfigStoresDefaultsAndHxOpensRecovery() throws Exception {
        // body is null here, so the call gets a 404 and these values are the ones the error path
        // stores.
        MainActivity main = home();
        assertEquals("1", read("isHX"));
        assertEquals("0", read("isFree"));
        assertEquals("QQ:123456789", read("contaxt"));
        assertEquals("4", read("topamout"));
        // With the defaults above, the ll_hx tile opens FirstActivity.
        assertEquals(FirstActivity.class.getName(), hx(main));
    }

    @Test
    public void answerAfterHomeWasLeftIsStillStored() throws Exception {
        ZFParm.PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/APicture";
        // The latch holds the config answer until the dashboard tab has replaced the home tab.
        hold = new CountDownLatch(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_dashboard).performClick();
        idle();
        // Releasing the latch lets the 404 reach the app only now, with the home tab hidden.
        hold.countDown();
        awaitConfig(); // the failed call's onError runs with the home tab hidden
        assertEquals("4", read("topamout"));

        // an answer that comes after the home screen was closed is dropped
        SaveByteUtil.saveString(main, "topamout", null);
        // A fresh latch holds the answer for the second MainActivity built below.
        hold = new CountDownLatch(1);
        // The whole lifecycle runs to destroy while its config call is still waiting on the
        // server.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        hold.countDown();
        // awaitConfig cannot be used because topamout is expected to stay null; instead this
        // waits, up to about 10 seconds, until the dispatcher has no running call.
        for (int i = 0; i < 1000 && client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        // Drains any callback the finished call posted, so the check below sees its effect if
        // there was one.
        idle();
        assertNull(read("topamout"));
    }

    @Test
    public void responseSwitchesUseChannelAndVersionKeys() throws Exception {
        // Generic and prefixed keys disagree on purpose: isFree "1" appears only under
        // officialisFree1, and "9" appears only under xfpicamout, so the asserts show which keys
        // are read.
        body = "{\"isFree\":\"0\",\"officialisFree\":\"0\",\"officialisFree1\":\"1\",\"isHX\":\"0\","
                + "\"officialisHX1\":\"1\",\"contaxt\":\"QQ:42\",\"xfpicamout\":\"9\"}";
        MainActivity main = home();
        assertEquals("1", read("isFree"));
        assertEquals("QQ:42", read("contaxt"));
        assertEquals("9", read("topamout"));
        // officialisHX1 "1" makes the ll_hx tile open XfActivity instead of FirstActivity.
        assertEquals(XfActivity.class.getName(), hx(main));

        // isHX "0" turns isxf off; a missing isFree keeps the stored one; missing contaxt/topamout are stored empty.
        body = "{\"officialisHX1\":\"0\"}";
        // Clearing topamout makes awaitConfig wait for the second answer instead of seeing the
        // stored "9".
        SaveByteUtil.saveString(main, "topamout", null);
        ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host)).initdata();
        // initdata() was called directly on the fragment found in nav_host, which sends the config
        // call again.
        awaitConfig();
        assertEquals("1", read("isFree"));
        assertEquals("", read("contaxt"));
        assertEquals("", read("topamout"));
        assertEquals(FirstActivity.class.getName(), hx(main));
    }

    @Test
    public void repairOrderFromHomeToOrderList() throws Exception {
        // Two empty JPEG files on external storage give the album something to list.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // mkdirs and createNewFile return true only when nothing existed yet, so this also shows
        // the storage started empty.
        assertTrue(dir.mkdirs() && new File(dir, "a.jpg").createNewFile() && new File(dir, "b.jpg").createNewFile());
        body = "{\"officialisHX1\":\"1\"}";
        MainActivity main = home();
        main.findViewById(R.id.ll_hx).performClick();
        // XfActivity is built from the intent the ll_hx click started.
        XfActivity xf = Robolectric.buildActivity(XfActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = xf.findViewById(R.id.list1);
        idle();
        // Before any picture is chosen, the list holds only the add cell.
        assertEquals(1, grid.getChildCount());

        // The add cell opens the album for up to 9 pictures; two are chosen.
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult open = shadowOf(xf).getNextStartedActivityForResult();
        // The album is asked for at most 9 pictures through the count extra.
        assertEquals(9, open.intent.getIntExtra("count", 0));
        EasyPhotosActivity album = Robolectric.buildActivity(EasyPhotosActivity.class, open.intent).setup().get();
        // The album's grid is found by searching its decor view.
        GridView cells = grid(album.getWindow().getDecorView());
        cells.performItemClick(null, 0, 0);
        cells.performItemClick(null, 1, 1);
        // byText finds the album's confirm button by its label.
        byText(album.getWindow().getDecorView(), "完成").performClick();
        // Robolectric does not carry a result between separately built activities, so the album's
        // result is handed to xf here.
        shadowOf(xf).receiveResult(open.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        idle();
        // Three items: the two chosen pictures plus the add cell.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, grid.getChildCount());
        // picking one again: the cell that showed the second photo is the add cell, and a long press does nothing
        grid.getChildAt(2).performClick();
        open = shadowOf(xf).getNextStartedActivityForResult();
        album = Robolectric.buildActivity(EasyPhotosActivity.class, open.intent).setup().get();
        cells = grid(album.getWindow().getDecorView());
        // Only one picture is chosen this time.
        cells.performItemClick(null, 1, 1);
        byText(album.getWindow().getDecorView(), "完成").performClick();
        shadowOf(xf).receiveResult(open.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        idle();
        // The new choice replaces the earlier two: one picture plus the add cell.
        assertEquals(2, grid.getChildCount());
        // performLongClick returns false when no long-click listener consumed the press.
        assertFalse(grid.getChildAt(1).performLongClick());

        ((EditText) xf.findViewById(R.id.rtext2)).setText("wx_abc");
        // Only rtext2 is filled; one contact field is enough to save the order.
        xf.findViewById(R.id.btn_ok).performClick();
        MyApplication.getDaoInstant().clear(); // read the stored order, not the cached one
        List<OrderBean> orders = OrderDao.queryAll();
        assertEquals(1, orders.size());
        // The stored order carries pos 1, its contact, a .jpg path and a 13-digit order id.
        assertEquals(1, orders.get(0).pos);
        assertEquals("wx_abc", orders.get(0).contact);
        assertTrue(orders.get(0).path.endsWith(".jpg"));
        assertTrue(orders.get(0).orderid.matches("\\d{13}"));
        // The dialog's button closes XfActivity.
        inDialog("立即前往").performClick();
        assertTrue(xf.isFinishing());

        // the mode a home tile chose stays while the order list shows
        main.findViewById(R.id.ll_xf).performClick();
        // The order list's intent is taken from xf's started activities, the one its dialog button
        // launched.
        OrderActivty list = Robolectric.buildActivity(OrderActivty.class, shadowOf(xf).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(5, ZFParm.ZPOS);
        assertEquals(View.GONE, list.findViewById(R.id.rx_1).getVisibility());
        View row = ((RecyclerView) list.findViewById(R.id.list1)).getChildAt(0);
        assertEquals(orders.get(0).orderid, ((TextView) row.findViewById(R.id.tv_order)).getText().toString());
        // The count text shows one picture for this order.
        assertEquals("共1张", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
        // Tapping the row, its export and its delete each open a dialog, checked by their text.
        row.findViewById(R.id.rl_layout).performClick();
        assertNotNull(inDialog("你的订单接单中，请耐心等待客服与你联系"));
        row.findViewById(R.id.tv_export).performClick();
        assertNotNull(inDialog("紧急需求，可以直接联系客服QQ:12345678"));
        row.findViewById(R.id.tv_del).performClick();
        assertNotNull(inDialog("是否要删除改订单？"));
        // Confirming the delete removes the row from both the database and the adapter.
        inDialog("确认").performClick();
        assertTrue(OrderDao.queryAll().isEmpty());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.list1)).getAdapter().getItemCount());

        // An OrderActivty built with no orders shows rx_1.
        OrderActivty empty = Robolectric.buildActivity(OrderActivty.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.rx_1).getVisibility());
    }

    @Test
    public void submitNeedsOneContactField() {
        // Built without an intent, with both contact fields empty.
        XfActivity xf = Robolectric.buildActivity(XfActivity.class).setup().get();
        xf.findViewById(R.id.btn_ok).performClick();
        assertEquals("请填写你的联系方式", ShadowToast.getTextOfLatestToast());
        assertTrue(OrderDao.queryAll().isEmpty());
        // With no contact, only a toast appears: no order is stored and no dialog opens.
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) xf.findViewById(R.id.rtext1)).setText("13800000000");
        xf.findViewById(R.id.btn_ok).performClick();
        assertEquals(1, OrderDao.queryAll().size());
        // After this save XfActivity stays open and shows a dialog offering another order.
        assertFalse(xf.isFinishing());
        assertNotNull(inDialog("继续下单"));
    }
}
