/*
 * Checks capture rules on small synthetic frames: when RgbMotionDetection sees motion, where, and
 * how it counts changes by region. It also checks that a threshold from the cloud's device config
 * reaches Camera1Model's detector, and that alarm and video payloads take their times from the
 * file name. Two tests change process-wide state: the threshold constant and the default time
 * zone, which is restored afterwards.
 */
package com.galrivio.aspen_android;

import static org.junit.Assert.*;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import com.galrivio.aspen_android.constant.AspenConstant;
import com.galrivio.aspen_android.model.Camera1Model;
import com.galrivio.aspen_android.motiondetection.*;
import com.galrivio.aspen_android.mqtt.payload.PayloadFactory;
import com.galrivio.aspen_android.netwrok.AspenNetworkManager;
import com.galrivio.aspen_android.util.*;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureRulesTest {
    /** A 40 x 40 grey frame with n pixels of row y, from x on, brightened by delta. */
    static int[] frame(int x, int y, int n, int delta) {
        int[] f = new int[1600];
        // Pixel (x, y) sits at index y * 40 + x, and delta * 0x010101 adds delta to red, green and
        // blue, so frame(4, 2, 11, 100) brightens indices 84 to 94.
        for (int i = 0; i < f.length; i++) f[i] = 0xff282828 + (i >= y * 40 + x && i < y * 40 + x + n ? delta * 0x010101 : 0);
        return f;
    }

    static RgbMotionDetection after() {
        RgbMotionDetection d = new RgbMotionDetection(100, 10);
        // The first frame only gives the detector something to compare with, so each detector
        // returned has already seen plain grey.
        assertFalse(d.detect(frame(0, 0, 0, 0), 40, 40));
        return d;
    }

    @Test
    public void motionNeedsMoreThanTheRateOfPixelsChangedByTheThresholdCountedByRegion() {
        // Ten changed pixels are too few and a brightening of 99 too small, while 11 pixels
        // brightened by 100 count as motion.
        assertFalse(after().detect(frame(0, 0, 10, 100), 40, 40));
        assertFalse(after().detect(frame(0, 0, 11, 99), 40, 40));
        RgbMotionDetection d = after();
        assertTrue(d.detect(frame(4, 2, 11, 100), 40, 40));
        // The run covers x 4 to 14 on row 2, and its middle, x 9, is reported.
        assertEquals(new Point(9, 2), d.getDetectPoint());
        assertEquals(new MotionResult(false, true), after().detectCenter(frame(14, 20, 11, 20), 40, 40));
        assertEquals(new MotionResult(true, false), after().detectCenter(frame(0, 0, 11, 200), 40, 40));
        // one changed pixel top left, two top right, three bottom left, four bottom right, five in the centre (bottom right)
        int[] post = frame(0, 0, 1, 200);
        // Each run is cut from its own frame and copied to the same index, so post gathers all
        // five runs on one grey background.
        for (int[] s : new int[][] {{38, 0, 2}, {0, 39, 3}, {36, 39, 4}, {20, 20, 5}}) System.arraycopy(frame(s[0], s[1], s[2], 200), s[1] * 40 + s[0], post, s[1] * 40 + s[0], s[2]);
        // Counts run centre, top left, top right, bottom left, bottom right; the centre run starts
        // at (20, 20), inside the bottom-right quarter, which so counts 4 + 5 = 9.
        assertArrayEquals(new int[] {5, 1, 2, 3, 9}, RgbMotionDetection.differentDetail(frame(0, 0, 0, 0), post, 40, 40));
    }

    @Test
    public void theCloudsThresholdsReachTheWorkCamerasDetector() throws Exception {
        // a new process starts from the built-in threshold of 100; the cloud's settings for this model give 60
        AspenConstant.Companion.setDETECT_THREAD_HOLD(100);
        Camera1Model m = new Camera1Model(Desk.device());
        AspenNetworkManager.instance.getDeviceConfig(AppUtil.getSystemModel(), AppUtil.getDeviceBrand());
        assertTrue(Desk.await(() -> ConfigUtil.Companion.getConfigEnable(), 5000));
        m.init();
        m.openCamera(0, 0, new SurfaceTexture(0));
        // a grey hand, 80 levels darker than the desk
        byte[] hand = Scenes.frame(100, 0);
        for (int i = 0; i < hand.length; i++) if (hand[i] == 0) hand[i] = 120;
        assertFalse(m.detect(ImageProcessing.yuv2Grey(Scenes.frame(-1, 0), Scenes.W, Scenes.H)));
        // The hand differs by 80 levels, under the built-in 100 but over the cloud's 60, so it is
        // detected only if the cloud's value took effect.
        assertTrue(m.detect(ImageProcessing.yuv2Grey(hand, Scenes.W, Scenes.H)));
        m.releaseCamera();
    }

    static JSONObject payload(String file, int length) throws Exception {
        return new JSONObject(PayloadFactory.Companion.getAlarmPayload(file, "r1", length, "m1", "S3"));
    }

    @Test
    public void payloadTimesAreReadFromTheFileName() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            JSONObject alarm = payload("00000017_20240102030405.jpg", 0), video = payload("00000017_1_20240102030405_0.mp4", 7);
            // utcTime is the name's stamp as written, yet localTime is eight hours later although
            // the default zone is UTC.
            assertEquals("alarm 2024/01/02 11:04:05 2024/01/02 03:04:05 r1", String.join(" ", alarm.getString("msgType"),
                    alarm.getString("localTime"), alarm.getString("utcTime"), alarm.getJSONObject("data").getString("remarkId")));
            assertEquals("videoUpload 2024/01/02 03:04:05 7", String.join(" ", video.getString("msgType"), video.getString("utcTime"),
                    video.getJSONArray("data").getJSONObject(0).getString("duration")));
            // A name without a stamp falls back to the current time; comparing only the first ten
            // characters keeps the seconds passed since out of the check.
            assertTrue(payload("00000017_x.jpg", 0).getString("utcTime").startsWith(TimeUtil.Companion.getUTC(new Date()).substring(0, 10)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
