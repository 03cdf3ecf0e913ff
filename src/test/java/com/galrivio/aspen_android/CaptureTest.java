package com.galrivio.aspen_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import androidx.lifecycle.ViewModelProvider;
import com.galrivio.aspen_android.constant.*;
import com.galrivio.aspen_android.entity.room.*;
import com.galrivio.aspen_android.model.*;
import com.galrivio.aspen_android.ui.CameraFragment;
import com.galrivio.aspen_android.util.CameraHelper;
import java.io.File;
import java.util.Set;
import java.util.stream.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeskCamera.class)
public class CaptureTest {
    static final byte[] desk = Scenes.frame(-1, 0), label = Scenes.frame(-1, 1);

    /** The work screen's camera model of a paid device with its health checks run; the label is the next photo. */
    static Camera1Model paidCamera() throws Exception {
        Scenes.encoders();
        CameraFragment f = Scenes.workScreen();
        CloudStandIn.markPaid(MqttConstant.Companion.getCLIENT_ID());
        new ViewModelProvider(f).get(ExtraFuctionModel.class).initFuc();
        Desk.jpeg = Scenes.jpeg(label);
        return new ViewModelProvider(f).get(Camera1Model.class);
    }

    /** Focus settles over the still desk, then a hand moves over it. */
    static void handOverDesk(Camera c) throws Exception {
        Desk.pump(3000);
        Scenes.show(c, k -> desk, () -> false, 1000, 50);
        Scenes.show(c, k -> Scenes.frame(k * 60 % 540, 0), () -> false, 1500, 50);
    }

    @Test
    public void motionThenStillnessKeepsLabelPhotoAndClip() throws Exception {
        Camera1Model m = paidCamera();
        Camera c = m.getMCamera();
        try {
            handOverDesk(c);
            assertTrue(Scenes.show(c, k -> label, () -> m.getRecordingStatus().getValue(), 6000, 50));
            // cut after RECORD_LENGTH, the clip is stored beside the photo; frames stop before the cut, as
            // a frame handed on while the background thread stops the recorder may meet its closed queue
            Scenes.show(c, k -> label, () -> false, 2000, 50);
            assertTrue(Scenes.show(null, null, () -> rows("video").stream().anyMatch(rows("photo")::contains), 20000, 500));
            Set<String> before = rows("photo");
            CloudStandIn.command(MqttConstant.Companion.getCLIENT_ID(), "{\"command\":\"effectiveAlarm\",\"msgId\":\"m8\"}");
            assertTrue(Scenes.waitReal(() -> !before.containsAll(rows("photo")), 10000));
        } finally {
            m.releaseCamera();
        }
    }

    @Test
    public void zoomsOutForTheClipAndBackInWhenTheWholeDeskStaysStill() throws Exception {
        DeskCamera.zoom = true;
        Camera1Model m = paidCamera();
        Camera c = m.getMCamera();
        try {
            // the stored zoom ratio (1x to 4x) is reached in zoom steps 0 to 30
            int in = (int) (30 * AspenConstant.ZOOM_VALUE / 4);
            assertTrue(Scenes.show(c, k -> desk, () -> m.getZoom().getValue() && c.getParameters().getZoom() == in, 3000, 50));
            handOverDesk(c);
            assertTrue(Scenes.show(c, k -> label, () -> m.getRecordingStatus().getValue() && !m.getZoom().getValue() && c.getParameters().getZoom() == 0, 15000, 50));
            long start = System.currentTimeMillis();
            // no motion anywhere in 20 samples of the last frame ends the clip long before RECORD_LENGTH and zooms back in
            // (no more frames: see the first test)
            assertTrue(Scenes.show(null, null, () -> !m.getRecordingStatus().getValue() && m.getZoom().getValue(), 15000, 50));
            assertTrue(System.currentTimeMillis() - start < AspenConstant.Companion.getRECORD_LENGTH() && c.getParameters().getZoom() == in);
        } finally {
            DeskCamera.zoom = false;
            m.releaseCamera();
        }
    }

    @Test
    public void zoomRatioOfA2point5xCameraStaysWithinItsSteps() {
        Camera c = Camera.open(7);
        Camera.Parameters p = c.getParameters();
        p.set("zoom-supported", "true");
        p.set("max-zoom", 30);
        p.set("zoom-ratios", IntStream.rangeClosed(0, 30).mapToObj(i -> "" + (100 + 5 * i)).collect(Collectors.joining(",")));
        c.setParameters(p);
        // setZoomAndQuality's 25 on a camera whose largest ratio is 2.5x is its last zoom step
        CameraHelper.setZoomRato(c, 2.5f);
        assertEquals(30, c.getParameters().getZoom());
    }

    /** Message ids of stored rows of a kind whose file is there. */
    static Set<String> rows(String kind) {
        return RoomManager.instance.getDataBase().aspenDao().getAll().stream().filter(r -> r.getImage().equals(kind) && new File(r.getFile_path()).exists())
                .map(Aspenner::getMessage_id).collect(Collectors.toSet());
    }
}
