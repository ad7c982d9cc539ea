/*
 * Drives the screens behind MainActivity's fourth tab through Robolectric against the test
 * backend: feedback, including its login step and the refusal of empty text, customer service
 * contacts, the about screen, and the update check, download and install. Before each test the
 * installed package gets the certificate from target/keys/app.pem as its signature, and after each
 * test the download service binding is dropped. The nested package manager shadow supplies the
 * signatures of downloaded archives, so the app's check compares the installed signature with the
 * one read from the archive. Tests reach screens through the helpers more, openAbout and
 * updateDialog.
 */
package com.galvevio.shark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.galvevio.shark.AppTestCase;
import com.galvevio.shark.R;
import com.galvevio.shark.api.SystemApi;
import com.galvevio.shark.gesture.ConfigLoader;
import com.galvevio.shark.user.ConfigStorage;
import com.galvevio.shark.widget.UpdateDialog;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.velrenor.xksdk.XkApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Feedback, contact service, about, and the update check and download. The backend serves the next
 * release, shark-57.apk, signed with the app's key, and shark-58.apk, signed with another key (scripts/update-packages.sh).
 */
@Config(shadows = AboutJobsTest.ShadowSignedArchives.class)
public class AboutJobsTest extends AppTestCase {

    /**
     * The one account used by the tests that register or log in.
     */
    private static final String MOBILE = "13800001200";

    /** The installed app is signed with the app's key, as Android reports it for the app's package. */
    @Before
    public void signTheInstalledApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The mutable package record is the one the package manager later reports, so the
        // signature set here is what the app sees for itself.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        try (InputStream in = new FileInputStream("target/keys/app.pem")) {
            // The PEM certificate is stored in DER-encoded form as the only signature, the same
            // form signatures() produces for an archive, so the two compare equal when the key is
            // the same.
            installed.signatures = new Signature[] {new Signature(CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded())};
        }
    }

    /** The app's process ends with the test: its binding to the download service goes with it. */
    @After
    public void unbindTheDownloadService() {
        // Leaves the next test's app without a binding held over from this one.
        FileDownloader.getImpl().unBindService();
    }

    @Test
    public void feedbackFromMoreAfterLoggingIn() {
        register(MOBILE, "abc123");
        MainActivity main = launch(MainActivity.class);
        more(main).findViewById(R.id.adviceBtn).performClick();
        // Without a login, the feedback button leads to LoginActivity first.
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.phoneNumEdit, MOBILE);
        type(login, R.id.pwdEdit, "abc123");
        click(login, R.id.loginBtn);
        waitUntil(login::isFinishing);
        // Once the login finishes, its result goes back to main, and main only then opens
        // AdviceActivity, which the next step expects.
        returnResult(main, login);

        AdviceActivity advice = next(AdviceActivity.class);
        // For a logged-in user the phone number field stays hidden.
        assertEquals(View.GONE, advice.findViewById(R.id.mobileLinear).getVisibility());
        type(advice, R.id.describeEdit, "希望增加更多产品");
        click(advice, R.id.commitBtn);
        waitUntil(advice::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFeedbackIsRefusedBeforeSending() {
        loggedIn(MOBILE);
        AtomicInteger sent = new AtomicInteger();
        // Counts feedback requests as they are queued, so even a send that a later thread would
        // carry out shows up in the count.
        XkApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("/system/feedback")) {
                sent.incrementAndGet();
            }
        });
        more(launch(MainActivity.class)).findViewById(R.id.adviceBtn).performClick();
        AdviceActivity advice = next(AdviceActivity.class);

        // Both the empty text and the blanks-only text must be refused with the same toast.
        for (String text : new String[] {"", "   "}) {
            type(advice, R.id.describeEdit, text);
            click(advice, R.id.commitBtn);
            assertEquals("请输入宝贵的意见", ShadowToast.getTextOfLatestToast());
        }
        // Lets any pending work run first, so a send made late would still be counted before the
        // check.
        settle();
        assertEquals(0, sent.get());
        assertFalse(advice.isFinishing());
    }

    @Test
    public void contactServiceFromMore() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigLoader.loadConfig(app, 56); // as the splash does
        // The contact texts below come from the stored config, so the screen is opened only after
        // the config has been saved.
        waitUntil(() -> new ConfigStorage(app).getCustomerService() != null);
        MainActivity main = launch(MainActivity.class);
        View more = more(main);
        assertEquals("400-800-6688\n工作日 9:00-18:00", text(more, R.id.serviceText));
        assertEquals("licai_service", text(more, R.id.wxText));
        assertEquals("理财小助手", text(more, R.id.sinaText));

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each click replaces the clipboard's primary clip, so each check reads the text the
        // latest click copied.
        more.findViewById(R.id.wxLinear).performClick();
        assertEquals("licai_service", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        more.findViewById(R.id.sinaLinear).performClick();
        assertEquals("理财小助手", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        more.findViewById(R.id.serviceLinear).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("400-800-6688", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // the first commit left the button's label blank, and AlertDialog hides a button without a label: pressed directly
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The permission request can come after the click has returned, so the test waits until
        // one is recorded.
        waitUntil(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // The permission request is recorded as a started activity; taking it here leaves the next
        // started activity free for the call check.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity()); // no call before the user allows it

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not deliver permission results, so the granted result is passed to the
        // activity directly with the request's own code and permissions.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(app).getNextStartedActivity();
        assertNotNull("no call", call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-6688", call.getDataString());
    }

    @Test
    public void hotlineFromAPrizeRecord() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigLoader.loadConfig(app, 56);
        waitUntil(() -> new ConfigStorage(app).getCustomerService() != null);
        loggedIn(MOBILE);
        // The prize record's id from the backend is passed to the detail screen as a string extra.
        long id = backend.awardPrize(MOBILE, 4, "蓝牙音箱", "掌币抽奖");
        PrizeRecordActivity detail = launch(PrizeRecordActivity.class,
                new Intent(app, PrizeRecordActivity.class).putExtra("PrizeRecordId", "" + id));
        // The service view appears only once the record has loaded, so the test waits for it
        // before reading the hotline.
        waitUntil(() -> detail.findViewById(R.id.appServiceView) != null);
        assertEquals("客服热线 400-800-6688", text(detail, R.id.hotlineText));

        click(detail, R.id.appServiceView);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要拨打 400-800-6688 吗?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 拨打
        // As on the more tab, the call first asks for CALL_PHONE, which is granted here and
        // delivered by hand.
        waitUntil(() -> shadowOf(detail).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(app).getNextStartedActivity();
        assertNotNull("no call", call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-6688", call.getDataString());
    }

    @Test
    public void aboutTheAppFromMore() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigLoader.loadConfig(app, 56);
        waitUntil(() -> new ConfigStorage(app).getConfigParam() != null);
        AboutAppActivity about = openAbout(launch(MainActivity.class));
        assertEquals("v3.0.0", text(about, R.id.versionText));
        assertEquals("Copyright © 2016-2017 All Rights Reserved", text(about, R.id.copyrightText));

        click(about, R.id.introBtn);
        WebActivity web = next(WebActivity.class);
        assertEquals("平台介绍", web.getIntent().getStringExtra("Title"));
        // The intro page opens in WebActivity with the URL that SystemApi reports.
        assertEquals(SystemApi.getAboutUrl(), web.getIntent().getStringExtra("Url"));

        click(about, R.id.scoreBtn);
        // The rating button opens a market link for the app's own package.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.galvevio.shark", market.getDataString());
    }

    @Test
    public void updateFromAboutIsDownloadedAndInstalled() {
        // Must come before any download, so that the app's binding to the download service is
        // answered.
        runDownloadService();
        AboutAppActivity about = openAbout(launch(MainActivity.class));
        // At first no newer version is published, so the check ends in a toast and shows no
        // dialog.
        click(about, R.id.versionLinear);
        settle();
        assertEquals("此版本已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(updateDialog(about));

        // The dialog's title and text below come from the version published here.
        backend.publishVersion(57, "3.0.1", "修复已知问题", false);
        click(about, R.id.versionLinear);
        settle();
        View dialog = updateDialog(about).getView();
        assertEquals("版本更新(3.0.1)", text(dialog, R.id.titleText));
        assertEquals("修复已知问题", text(dialog, R.id.contentText));
        dialog.findViewById(R.id.rightBtn).performClick(); // 马上更新

        Application app = RuntimeEnvironment.getApplication();
        // Waits until the download is over, and leaves the started install activity in place so it
        // can still be read below.
        downloadOver();
        assertEquals("即将弹出安装选项，请点击确定安装更新!", ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a downloaded file that exists.
        assertTrue(new File(install.getData().getPath()).isFile());
        assertEquals("100%", text(dialog, R.id.progressText));
    }

    @Test
    public void aPackageWithAnotherSignatureIsNotInstalled() {
        runDownloadService();
        AboutAppActivity about = openAbout(launch(MainActivity.class));
        // This version's package is signed with another key, so the signature check must refuse
        // it.
        backend.publishVersion(58, "3.0.2", "修复已知问题", false);
        click(about, R.id.versionLinear);
        settle();
        View dialog = updateDialog(about).getView();
        dialog.findViewById(R.id.rightBtn).performClick(); // 马上更新

        downloadOver();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("安装包校验失败, 请重新下载", ShadowToast.getTextOfLatestToast());
        // When the package is refused, nothing starts, the downloaded file is removed and the
        // button shows its first label again, so the user can retry.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(app.getExternalCacheDir(), "Download/app.apk").exists());
        assertEquals("马上更新", text(dialog, R.id.rightBtn));
    }

    @Test
    public void theStartOffersANewVersionAndAnIgnoredOneIsNotOfferedAgain() {
        backend.publishVersion(57, "3.0.1", "修复已知问题", false);
        MainActivity main = launch(MainActivity.class);
        settle();
        View dialog = updateDialog(main).getView();
        assertEquals("版本更新(3.0.1)", text(dialog, R.id.titleText));
        dialog.findViewById(R.id.leftBtn).performClick(); // 暂不更新
        // Runs the dismissal now, so the null check sees the dialog gone.
        main.getSupportFragmentManager().executePendingTransactions();
        assertNull(updateDialog(main));

        // A second launch must not offer the version that was ignored.
        MainActivity again = launch(MainActivity.class);
        settle();
        assertNull(updateDialog(again));

        AboutAppActivity about = openAbout(again); // asked for, the ignored version is offered
        click(about, R.id.versionLinear);
        settle();
        assertNotNull(updateDialog(about));
    }

    @Test
    public void returningToTheAppChecksOnceADay() {
        // The same controller is kept, so the test can take this one activity through leaving and
        // returning.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        backend.publishVersion(57, "3.0.1", "修复已知问题", false);

        // The first check happened at launch today, so returning right away doesn't check again
        // even though a new version now exists.
        controller.pause().stop().restart().start().resume();
        settle();
        assertNull(updateDialog(controller.get())); // checked today already

        // With the last check moved back one day, the next return checks and offers the version.
        lastCheckedDaysAgo(1);
        controller.pause().stop().restart().start().resume();
        settle();
        assertNotNull(updateDialog(controller.get()));
    }

    /** 更多: the tab's view. */
    private static View more(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // Tab 3's fragment is tagged "3", and its view may not exist right after the click, so the
        // test waits for both.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("3") != null
                && main.getSupportFragmentManager().findFragmentByTag("3").getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag("3").getView();
    }

    /** 更多 → 关于. */
    private static AboutAppActivity openAbout(MainActivity main) {
        more(main).findViewById(R.id.aboutAppBtn).performClick();
        return next(AboutAppActivity.class);
    }

    private static UpdateDialog updateDialog(FragmentActivity activity) {
        // Runs pending fragment transactions first, so a dialog shown or dismissed just now is
        // found or not found; null means no update dialog.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (UpdateDialog) activity.getSupportFragmentManager().findFragmentByTag("UpdateDialog");
    }

    /**
     * Runs the app while the update downloads (its progress reaches the screen in delayed messages) until it is over:
     * the package is handed to the installer, or refused.
     */
    private static void downloadOver() {
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> {
            // Each check runs 10 ms of the app's pending work, so the delayed progress messages
            // keep the download moving until it is installed or refused.
            idleFor(10);
            // peek leaves the install intent in place for the caller to take.
            return shadowOf(app).peekNextStartedActivity() != null
                    || "安装包校验失败, 请重新下载".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** The app last checked for a new version the given number of days ago. */
    private static void lastCheckedDaysAgo(int days) {
        // commit writes the preference at once, so the app's next check reads the moved time.
        RuntimeEnvironment.getApplication().getSharedPreferences("shark", Context.MODE_PRIVATE).edit()
                .putLong("CheckVersionTime", System.currentTimeMillis() - Duration.ofDays(days).toMillis()).commit();
    }

    /**
     * FileDownloader's service answers the app's binding, as Android starts a declared service. On Android it runs in
     * a process of its own, with its own copy of FileDownloader's message flow; here, in the app's one process, the
     * flow stays the app's, so the service's messages reach the app's side of FileDownloader directly.
     */
    private static void runDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The service is created and bound here directly, and the binder it returns is the one the
        // app's bindService will receive.
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent);
        // A new gate becomes the flow's receiver, so the service's messages go to the app's side
        // of FileDownloader.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // Ties the service intent to this binder, so the app's bindService call connects to the
        // service built above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    /**
     * What the host's package manager lacks for the update's signature check: Robolectric can't read a package's
     * signature (Android's readers need native code), so a package archive's signing certificates are read here with
     * the JDK's JarFile, which checks each file against the package's (v1) signature as Android does; a package with
     * a file that isn't signed, or not by the same certificates as the others, has none.
     */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class ShadowSignedArchives extends ShadowApplicationPackageManager {

        @Implementation
        @Override
        protected PackageInfo getPackageArchiveInfo(String path, int flags) {
            // The parent is asked without GET_SIGNATURES, and signatures are filled in here only
            // when the caller asked for them; a null info is returned as it is.
            PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
            if (info != null && (flags & PackageManager.GET_SIGNATURES) != 0) {
                info.signatures = signatures(path);
            }
            return info;
        }

        private static Signature[] signatures(String path) {
            Certificate[] signers = null;
            // Passing true makes JarFile check each entry against the archive's signature as it is
            // read.
            try (JarFile jar = new JarFile(path, true)) {
                byte[] buffer = new byte[8192];
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    JarEntry entry = entries.nextElement();
                    // Entries under META-INF/ hold the signature files themselves, so they are not
                    // checked as content.
                    if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                        continue;
                    }
                    try (InputStream in = jar.getInputStream(entry)) {
                        // An entry's digest is checked only once it has been read to its end; a
                        // mismatch throws, and the catch below turns that into null.
                        while (in.read(buffer) != -1) {
                            // read to the end: the file is checked against its digest in the signature
                        }
                    }
                    // Certificates are available only after the full read; null means the entry is
                    // not signed.
                    Certificate[] certificates = entry.getCertificates();
                    // The first signed entry sets the signers, and every later entry must carry an
                    // equal certificate array, or the archive has no signature.
                    if (certificates == null || (signers != null && !Arrays.equals(signers, certificates))) {
                        return null;
                    }
                    signers = certificates;
                }
            } catch (Exception e) {
                return null;
            }
            // An archive with no entries outside META-INF/ has no signers and so no signatures.
            if (signers == null) {
                return null;
            }
            Signature[] signatures = new Signature[signers.length];
            for (int i = 0; i < signers.length; i++) {
                try {
                    // Each certificate's DER encoding becomes one Signature, and the order follows
                    // the certificates on the entries.
                    signatures[i] = new Signature(signers[i].getEncoded());
                } catch (Exception e) {
                    return null;
                }
            }
            return signatures;
        }
    }
}
