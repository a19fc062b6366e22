/*
 * Robolectric tests of the consent dialog SplashActivity shows on first start, and of what follows
 * agreeing or refusing. start() builds the splash screen and keeps its dialog as consent;
 * agreeAndRefuse() agrees without storage permissions, lets AcpActivity request them and answers
 * both with a refusal, so two tests go on from the denied dialog. Each test checks three results:
 * the isyycl value in SaveByteUtil, whether the ZFParm.PATH folder exists, and which activity
 * splash starts next. The last test follows the user-agreement link into PrivacyDocActivity.
 */
package com.calbetix.picpro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calbetix.picpro.MainActivity;
import com.calbetix.picpro.R;
import com.calbetix.picpro.SplashActivity;
import com.calbetix.picpro.bean.ZFParm;
import com.calbetix.picpro.permission.AcpActivity;
import com.calbetix.picpro.util.SaveByteUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {
    private Application app;
    private SplashActivity splash;
    /**
     * The dialog shown at start; later dialogs are compared against it to tell them apart.
     */
    private Dialog consent;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A folder under Robolectric's external storage that no test creates itself, so its
        // existence shows whether the granted path ran.
        ZFParm.PATH = new File(Environment.getExternalStorageDirectory(), "APicture").getPath();
    }

    // First start: the launcher shows the consent dialog.
    private void start() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Right after setup the latest dialog is the consent dialog, and the assert below requires
        // it to be showing.
        consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
    }

    private void assertStarted(Class<?> cls, Intent intent) {
        // Activities are compared by the class name in the intent's component.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void agreeGrantedStoresConsentMakesFolderOpensMain() {
        // Granting both permissions before start lets agreeing go straight on without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        start();
        consent.findViewById(R.id.tv_yes).performClick();

        assertFalse(consent.isShowing());
        // The "0" default makes a missing key read as not agreed.
        assertEquals("1", SaveByteUtil.readString(app, "isyycl", "0"));
        // With permissions already granted, agreeing creates the picture folder.
        assertTrue(new File(ZFParm.PATH).isDirectory());
        assertStarted(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    // Agree without the permissions: Acp's screen asks and the test refuses both.
    private AcpActivity agreeAndRefuse() {
        start();
        consent.findViewById(R.id.tv_yes).performClick();
        assertEquals("1", SaveByteUtil.readString(app, "isyycl", "0"));
        // Without the permissions, splash starts AcpActivity instead of MainActivity.
        Intent ask = shadowOf(splash).getNextStartedActivity();
        assertStarted(AcpActivity.class, ask);

        // Built from splash's intent so it requests the permissions that intent names.
        AcpActivity acp = Robolectric.buildActivity(AcpActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest req = shadowOf(acp).getLastRequestedPermission();
        assertEquals(2, req.requestedPermissions.length);
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Robolectric records permission requests but does not answer them, so the result is
        // delivered by hand with both refused.
        acp.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, refused);
        return acp;
    }

    @Test
    public void agreeRefusedShowsDeniedTextAndCloseStillOpensMain() {
        AcpActivity acp = agreeAndRefuse();
        // The refusal shows an AlertDialog whose message and buttons come from the permission
        // strings.
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_message_permission_failed),
                shadowOf(denied).getMessage().toString());
        assertEquals(app.getString(R.string.permission_cancel),
                denied.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        denied.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the tasks the cancel click posted before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // onDenied, not onGranted: MainActivity opens without the folder.
        assertTrue(acp.isFinishing());
        assertStarted(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        // The folder is made only on the granted path, so it must not exist here.
        assertFalse(new File(ZFParm.PATH).exists());
    }

    @Test
    public void settingsButtonOpensAppSettingsAndReturnAnswers() {
        AcpActivity acp = agreeAndRefuse();
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_setting),
                denied.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(acp).getNextStartedActivity();
        // The settings screen is opened for this app's details, named by a package URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // The user switches storage on there and comes back.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Returning from settings makes Acp check again; with the permissions now granted it
        // finishes, the folder is made and splash starts MainActivity.
        shadowOf(acp).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(acp.isFinishing());
        assertTrue(new File(ZFParm.PATH).isDirectory());
        assertStarted(MainActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void disagreeWarnsAndViewAgreementShowsConsentAgain() {
        start();
        // tv_no closes the consent dialog and opens a separate warning dialog.
        consent.findViewById(R.id.tv_no).performClick();
        assertFalse(consent.isShowing());

        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotSame(consent, warning);
        assertTrue(warning.isShowing());
        View decor = warning.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // Each expected text must appear exactly once in the warning's views.
        decor.findViewsWithText(found, "你需要同意我们隐私协议才能继续使用我们的软件", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.clear();
        decor.findViewsWithText(found, "退出应用", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.clear();
        decor.findViewsWithText(found, "查看协议", View.FIND_VIEWS_WITH_TEXT);
        // The view-agreement button closes the warning and shows the consent dialog again.
        found.get(0).performClick();

        assertFalse(warning.isShowing());
        assertTrue(consent.isShowing());
        // Refusing stores nothing, so isyycl still reads the "0" default.
        assertEquals("0", SaveByteUtil.readString(app, "isyycl", "0"));
        // No activity was started by refusing.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void userAgreementLinkOpensDocWithTitleAndPage() {
        start();
        TextView tv1 = consent.findViewById(R.id.tv_1);
        Spanned text = (Spanned) tv1.getText();
        // The bracketed title is 6 characters long, so at and at + 6 cover exactly its span.
        int at = text.toString().indexOf("《用户协议》");
        ClickableSpan[] links = text.getSpans(at, at + 6, ClickableSpan.class);
        assertEquals(1, links.length);
        assertTrue(text.toString().contains("《隐私政策》"));
        // The whole text holds exactly two links, one for each document title.
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
        // The span's onClick is called directly, as a tap on the linked text would.
        links[0].onClick(tv1);

        Intent open = shadowOf(splash).getNextStartedActivity();
        assertStarted(PrivacyDocActivity.class, open);
        PrivacyDocActivity doc = Robolectric.buildActivity(PrivacyDocActivity.class, open).setup().get();
        assertEquals("用户协议", ((TextView) doc.findViewById(R.id.tv_title)).getText().toString());
        WebView web = doc.findViewById(R.id.web);
        // The shadow WebView records the last URL the document screen loaded.
        assertEquals("http://docs.example/useragent.html", shadowOf(web).getLastLoadedUrl());
        // The back icon finishes the document screen.
        doc.findViewById(R.id.iv_back).performClick();
        assertTrue(doc.isFinishing());
    }
}
