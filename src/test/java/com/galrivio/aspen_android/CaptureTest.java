package com.galrivio.aspen_android;

import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import androidx.lifecycle.ViewModelProvider;
import com.galrivio.aspen_android.constant.MqttConstant;
import com.galrivio.aspen_android.entity.room.*;
import com.galrivio.aspen_android.model.*;
import com.galrivio.aspen_android.ui.CameraFragment;
import java.io.File;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeskCamera.class)
public class CaptureTest {
    @Test
    public void motionThenStillnessKeepsLabelPhotoAndClip() throws Exception {
        Scenes.encoders();
        CameraFragment f = Scenes.workScreen();
        String id = MqttConstant.Companion.getCLIENT_ID();
        CloudStandIn.markPaid(id);
        new ViewModelProvider(f).get(ExtraFuctionModel.class).initFuc();
        Camera1Model m = new ViewModelProvider(f).get(Camera1Model.class);
        Camera c = m.getMCamera();
        byte[] desk = Scenes.frame(-1, 0), label = Scenes.frame(-1, 1);
        Desk.jpeg = Scenes.jpeg(label);
        try {
            Desk.pump(3000);
            Scenes.show(c, k -> desk, () -> false, 1000, 50);
            Scenes.show(c, k -> Scenes.frame(k * 60 % 540, 0), () -> false, 1500, 50);
            assertTrue(Scenes.show(c, k -> label, () -> m.getRecordingStatus().getValue(), 6000, 50));
            // cut after RECORD_LENGTH, the clip is stored beside the photo
            assertTrue(Scenes.show(c, k -> label, () -> rows("video").stream().anyMatch(rows("photo")::contains), 20000, 500));
            Set<String> before = rows("photo");
            CloudStandIn.command(id, "{\"command\":\"effectiveAlarm\",\"msgId\":\"m8\"}");
            assertTrue(Scenes.waitReal(() -> !before.containsAll(rows("photo")), 10000));
        } finally {
            m.releaseCamera();
        }
    }

    /** Message ids of stored rows of a kind whose file is there. */
    static Set<String> rows(String kind) {
        return RoomManager.instance.getDataBase().aspenDao().getAll().stream().filter(r -> r.getImage().equals(kind) && new File(r.getFile_path()).exists())
                .map(Aspenner::getMessage_id).collect(Collectors.toSet());
    }
}
