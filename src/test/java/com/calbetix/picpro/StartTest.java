/*
 * Covers the launch path and also holds helpers the other test classes call: offline,
 * freshFileProvider and assertSharesFile. Without a stored consent, the launcher shows a dialog
 * with a yes button. With isyycl stored as "1", it starts MainActivity and finishes. The main
 * screen then shows its tiles and swaps in DashboardFragment when its tab is tapped. setUp calls
 * offline before each test, so hosted calls fail fast in this class too.
 */
package com.calbetix.picpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.calbetix.picpro.ui.dashboard.DashboardFragment;
import com.calbetix.picpro.util.SaveByteUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The home tab's hosted config call fails here without leaving the machine. */
    public static void offline() {
        // Every request fails inside the interceptor with an IOException, before any connection.
        // initClient replaces the shared client, so this stays in effect for later code in the JVM
        // until replaced.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                throw new IOException("offline");
            }
        }).build());
    }

    /** FileProvider caches its roots; Robolectric's external storage moves with each test. */
    public static void freshFileProvider() throws Exception {
        // Reflection reaches FileProvider's private static cache. getDeclaredField throws
        // NoSuchFieldException if the FileProvider in use has no field of that name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Opens a chooser's shared address as WeChat would: through the app's provider, the file's bytes. */
    public static void assertSharesFile(Intent chooser, String path) throws IOException {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share must be aimed at this one package, not left to any app.
        assertEquals("com.tencent.mm", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The address must come from the app's own provider authority, not be a raw file path.
        assertEquals("com.calbetix.picpro.provider", uri.getAuthority());
        InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri);
        byte[] want = Files.readAllBytes(new File(path).toPath()), got = new byte[want.length];
        // readFully throws EOFException if the stream is shorter than the file. The read of -1
        // below then rules out a longer one, so the bytes must match exactly.
        new DataInputStream(in).readFully(got);
        assertEquals(-1, in.read());
        in.close();
        assertArrayEquals(want, got);
    }

    @Before
    public void setUp() {
        offline();
    }

    @Test
    public void firstStartShowsConsent() {
        // No consent key has been stored in this fresh application, so the launcher must show the
        // consent dialog.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.tv_yes));
    }

    @Test
    public void storedConsentOpensMainWithTiles() {
        // Stored before the launcher starts, so it skips the dialog and goes straight to the main
        // screen.
        SaveByteUtil.saveString(RuntimeEnvironment.getApplication(), "isyycl", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_se).getVisibility());
        main.findViewById(R.id.tab_dashboard).performClick();
        // Idling lets the tab's fragment transaction commit before the nav host is queried.
        shadowOf(main.getMainLooper()).idle();
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.nav_host);
        assertTrue(f instanceof DashboardFragment);
    }
}
