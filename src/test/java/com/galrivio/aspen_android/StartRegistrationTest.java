/*
 * Follows MainActivity from start to the work screen. Start-up sets analytics, registers a network
 * callback, halves the music volume and loads the photo settings; the permissions screen then
 * either exits on denial or opens the QR screen a second later. Registration shows a retry prompt
 * while the cloud is down or answers 500, and on success stores the client id, device id and
 * secret, draws the QR code and moves on to the work screen. A device that is already bound goes
 * to the work screen without the cloud. Permission requests are answered by hand through the
 * helpers at the end, so each test decides when and how the request is answered.
 */
package com.galrivio.aspen_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.galrivio.aspen_android.ui.CameraFragment;
import com.galrivio.aspen_android.ui.MainActivity;
import com.galrivio.aspen_android.ui.PermissionsFragment;
import com.galrivio.aspen_android.ui.PermissionsKt;
import com.galrivio.aspen_android.ui.QrCodeFragment;
import com.galrivio.aspen_android.util.AspenUtil;
import com.galrivio.aspen_android.util.ConfigUtil;
import com.galrivio.aspen_android.util.FileUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;
import com.umeng.commonsdk.UMConfigure;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeskCamera.class)
public class StartRegistrationTest {
    @Test
    public void startInitsAnalyticsWatcherVolumeAndPhotoSettings() throws Exception {
        // Built but not yet set up, so the volume can be raised before onCreate runs.
        ActivityController<MainActivity> c = unanswered();
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) c.get().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        MainActivity a = c.setup().get();
        // Start-up sets music volume to half of the maximum, rounded down by integer division.
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.sAppkey);
        // Exactly one callback, so start-up registers the network watcher once.
        assertEquals(1, shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks().size());
        // With permissions denied by the helper, the first screen is the permissions screen.
        assertTrue(a.findViewById(R.id.fragment) != null && Desk.screen(a) instanceof PermissionsFragment);
        // the stand-in's table for Build.MODEL "robolectric" has enable 1
        assertTrue(Desk.await(ConfigUtil.Companion::getConfigEnable, 3000));
        // Threshold 60, zoom 2.5 and size 6000 are the settings loaded at start-up.
        assertEquals(60, ConfigUtil.Companion.getDetectThreadHold());
        assertEquals(2.5f, AspenUtil.Companion.getZoomValue(), 0);
        assertEquals(6000, AspenUtil.Companion.getSize());
    }

    @Test
    public void permissionsDeniedFinishesGrantedOpensQrAfterOneSecond() throws Exception {
        MainActivity denied = pending();
        // Denying every requested permission shows the exit toast and finishes the activity.
        answer(denied, PackageManager.PERMISSION_DENIED);
        assertEquals("无法获得权限，应用退出", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        ActivityController<MainActivity> c = unanswered().setup();
        MainActivity a = c.get();
        CloudStandIn.stop(); // no registration behind this screen
        answer(a, PackageManager.PERMISSION_GRANTED);
        // At 900 ms of app time after the grant the permissions screen is still shown; at 1100 ms
        // the QR screen is.
        Desk.pump(900);
        assertTrue(Desk.screen(a) instanceof PermissionsFragment);
        Desk.pump(200);
        assertTrue(Desk.screen(a) instanceof QrCodeFragment);
        // the QR screen's privacy dialog: declining finishes
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertTrue(a.isFinishing());
        // destroyed, so its QR screen's MQTT watchdog does not take the later screens' connects
        c.pause().stop().destroy();
    }

    @Test
    public void leavingWithinTheSecondAfterGrantDoesNotCrash() throws Exception {
        ActivityController<MainActivity> c = unanswered().setup();
        answer(c.get(), PackageManager.PERMISSION_GRANTED);
        // Destroying before the one-second delay ends; the delayed step must then run without
        // throwing.
        c.pause().stop().destroy();
        Desk.pump(1100);
    }

    @Test
    public void registersShowsQrRetriesAfterFailureAndBoundDeviceSkipsQr() throws Exception {
        Desk.device();
        // With the cloud stopped, registration fails and the QR screen shows the retry text.
        CloudStandIn.stop();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertTrue(Desk.await(() -> Desk.screen(a) instanceof QrCodeFragment, 1500));
        View qr = Desk.screen(a).requireView();
        TextView loading = qr.findViewById(R.id.tv_loading);
        assertTrue(Desk.await(() -> "加载失败点击重试".contentEquals(loading.getText()), 5000));
        // Accepting the privacy dialog saves that the policy was shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(AspenUtil.Companion.getShowPrivacyPolicy());
        // a cloud that answers with an error is a failure too
        HttpServer failing = CloudStandIn.serve(HttpsServer.create(CloudStandIn.local(3443), 0), CloudStandIn.ssl(), e -> CloudStandIn.reply(e, 500, new byte[0]));
        qr.findViewById(R.id.in_loading).performClick();
        assertTrue(Desk.await(() -> "加载失败点击重试".contentEquals(loading.getText()), 5000));
        failing.stop(0);

        CloudStandIn.start();
        qr.findViewById(R.id.in_loading).performClick();
        // Clicking the loading area retries; with the cloud back the device registers and goes to
        // the work screen within 30 s.
        assertTrue(Desk.await(() -> Desk.screen(a) instanceof CameraFragment, 30000));
        String clientId = AspenUtil.Companion.getClientId();
        // The device id is the part of the client id after the first underscore, and must be
        // exactly 8 digits.
        String devicesId = clientId.substring(clientId.indexOf('_') + 1);
        assertTrue(devicesId.matches("\\d{8}"));
        assertEquals(devicesId, AspenUtil.Companion.getDevicesId());
        // Each value is also saved under a Prop key with the same content.
        assertEquals(clientId, AspenUtil.Companion.getClientIdProp());
        assertEquals(devicesId, AspenUtil.Companion.getDevicesIdProp());
        assertEquals(AspenUtil.Companion.getSecret(), AspenUtil.Companion.getSecretProp());
        ImageView image = qr.findViewById(R.id.iv_qrcode);
        // The QR bitmap is decoded back and compared with the check address built from the client
        // id.
        assertEquals("https://qr.example/check/" + clientId, decode(((BitmapDrawable) image.getDrawable()).getBitmap()));
        // After binding, the QR image is hidden though its bitmap is kept.
        assertEquals(View.GONE, image.getVisibility());
        assertEquals("robolectric", ((TextView) qr.findViewById(R.id.tv_model_content)).getText().toString());
        assertEquals(FileUtil.Companion.getAvailableSizeG(a), ((TextView) qr.findViewById(R.id.tv_storage_content)).getText().toString());
        // The height line shows the distance to the work surface, 0.8 m.
        assertEquals("距操作台0.8m", ((TextView) qr.findViewById(R.id.tv_height_content)).getText().toString());

        // bound: the work screen opens without the cloud
        c.pause().stop().destroy();
        CloudStandIn.stop();
        // With the cloud stopped, reaching the work screen shows a bound device needs no
        // registration call.
        ActivityController<MainActivity> b = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Desk.await(() -> Desk.screen(b.get()) instanceof CameraFragment, 1500));
        b.pause().stop().destroy();
        CloudStandIn.start();
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity a = pending();
        // The first press only shows the press-again toast.
        a.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // Sleeps real time because the activity measures the gap with System.nanoTime, which
        // pumping the looper does not move.
        Thread.sleep(2100); // its clock is System.nanoTime
        a.onBackPressed();
        // After more than two seconds a press does not exit.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // Two toasts in all so far, and the next press, within two seconds, finishes.
        assertEquals(2, ShadowToast.shownToastCount());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** MainActivity to be set up on the permissions screen, its request left unanswered. */
    private static ActivityController<MainActivity> unanswered() throws Exception {
        // Denying every required permission makes the activity request them; the request stays
        // unanswered until answer() is called.
        shadowOf(Desk.device()).denyPermissions(PermissionsKt.getPERMISSIONS_REQUIRED());
        return Robolectric.buildActivity(MainActivity.class);
    }

    private static MainActivity pending() throws Exception {
        return unanswered().setup().get();
    }

    private static void answer(MainActivity a, int result) {
        // Takes the most recent request, so answer() must follow the activity's setup.
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        // Every permission gets the same result; no case grants some and denies others.
        Arrays.fill(results, result);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
    }

    private static String decode(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Builds a luminance source from the ARGB pixels and lets the hybrid binarizer turn it
        // into black and white for the QR reader.
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
