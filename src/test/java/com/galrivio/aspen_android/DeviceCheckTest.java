package com.galrivio.aspen_android;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import com.galrivio.aspen_android.constant.AspenConstant;
import com.galrivio.aspen_android.entity.qrcode.QrCode;
import com.galrivio.aspen_android.model.MainModel;
import com.galrivio.aspen_android.netwrok.AspenNetworkManager;
import com.galrivio.aspen_android.ui.*;
import com.galrivio.aspen_android.util.*;
import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;
import kotlin.Unit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeskCamera.class)
public class DeviceCheckTest {
    /**
     * JUnit builds a new instance per test method, so each test gets its own BoundDevice.
     */
    final BoundDevice device = new BoundDevice();

    @After
    public void close() throws Exception { device.close(); }

    /** What the relay serves at the path, on the port of the app's relay config; null if nothing. */
    static String relayed(File ini, String path) {
        // Properties.load reads config.ini as key=value lines; remote_port is the only key used.
        try (Reader r = new FileReader(ini)) {
            Properties p = new Properties();
            p.load(r);
            // A missing file, a refused connection or an error status all raise IOException, which
            // turns into null, so the polling waits below just try again.
            return new String(new URL("http://127.0.0.1:" + p.getProperty("remote_port") + path).openStream().readAllBytes());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A new MainModel per call, so the LiveData values read after a check come from that check
     * alone.
     */
    static MainModel check(Application app) {
        MainModel m = new MainModel(app);
        m.checkDevice();
        return m;
    }

    @Test
    public void expiredS3ServesVideosByRelayAndDisabledDeviceReturnsToQrScreen() throws Exception {
        MainActivity a = device.open();
        File ini = new File(FileUtil.Companion.getOutputFileDirectory(a), "config.ini");
        // Writes a four-byte file into the video directory; the relay is expected to serve it
        // under /static/ with the same content.
        Files.writeString(new File(FileUtil.Companion.getOutputDirectoryVideo(a), "clip.mp4").toPath(), "clip");
        assertTrue(Desk.await(() -> "clip".equals(relayed(ini, "/static/clip.mp4")), 5000));

        // Closing first lets the next start run as a new activity against the changed cloud state.
        device.close();
        // The client stays saved as bound on the device while the cloud now answers that it is
        // disabled.
        CloudStandIn.disable(device.client);
        // still bound: the app passes the QR screen, and the work screen's check sends it back
        device.controller = Desk.open();
        MainActivity b = device.controller.get();
        assertTrue(Desk.await(() -> Desk.screen(b) instanceof QrCodeFragment
                && Desk.screen(b).getView().findViewById(R.id.iv_qrcode).getVisibility() == View.VISIBLE, 10000));
        assertFalse(AspenUtil.Companion.getDeviceState());
    }

    @Test
    public void checkAnswersDecideRelayS3AndUnbinding() throws Exception {
        Application app = Desk.device();
        AspenNetworkManager net = AspenNetworkManager.Companion.getInstance();
        // The listener stores the id and secret that the QR request returns, as the app would on
        // registration.
        net.setOnQrResultListener(r -> {
            AspenUtil.Companion.saveClientId(r.getClientId());
            AspenUtil.Companion.saveSecret(r.getSecret());
            return Unit.INSTANCE;
        });
        net.getQrCode();
        // An empty client id means no QR answer yet; waiting up to 10 s for it to be filled in.
        assertTrue(Desk.await(() -> !AspenUtil.Companion.getClientId().isEmpty(), 10000));
        String client = AspenUtil.Companion.getClientId();
        File ini = new File(FileUtil.Companion.getOutputFileDirectory(app), "config.ini");
        // A new client has no S3 expiry, so the check is expected to pick relay mode, write
        // config.ini and leave UPLOAD_S3 false.
        check(app);
        assertTrue(Desk.await(ini::exists, 5000));
        assertFalse(AspenConstant.Companion.getUPLOAD_S3());
        // Deleting config.ini lets the later assertFalse show that the S3 answer does not write it
        // again.
        ini.delete();
        // An expiry far in the future turns S3 upload on at the next check.
        CloudStandIn.setS3ExpireDate(client, "2099-01-01 00:00:00");
        check(app);
        assertTrue(Desk.await(AspenConstant.Companion::getUPLOAD_S3, 5000));
        assertFalse(ini.exists());

        // disabled (code 0), then unknown (code 73998): unbound, the QR code of the client id again
        CloudStandIn.disable(client);
        for (String id : new String[] {client, "aspen_99999999"}) {
            AspenUtil.Companion.saveClientId(id);
            // Each round marks the device bound first, so the assertFalse that follows shows that
            // this round cleared it.
            AspenUtil.Companion.saveDeviceState(true);
            MainModel m = check(app);
            assertTrue(Desk.await(() -> m.getDeletedDevice().getValue(), 5000));
            assertFalse(AspenUtil.Companion.getDeviceState());
            // The QR screen is asked to show the id that was checked, not a newly issued one.
            assertEquals(new QrCode(true, id), m.getShowQr().getValue());
        }

        // code -1, the request failed: the device stays bound
        AspenUtil.Companion.saveDeviceState(true);
        CloudStandIn.stop();
        try {
            MainModel m = check(app);
            // Info getting a value marks the end of the failed check, so the assertions after it
            // read final state.
            assertTrue(Desk.await(() -> m.getInfo().getValue() != null, 10000));
            assertFalse(m.getDeletedDevice().getValue());
            assertNull(m.getShowQr().getValue());
            assertTrue(AspenUtil.Companion.getDeviceState());
        } finally {
            // Restarting in finally keeps the cloud up for later tests even if an assertion above
            // fails.
            CloudStandIn.start();
        }
    }
}
