package com.galrivio.aspen_android;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import com.galrivio.aspen_android.ui.CameraFragment;
import com.galrivio.aspen_android.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeskCamera.class)
public class StartFlowTest {
    @Test
    public void registersAndReachesWorkScreen() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity a = Desk.open().get();
        Desk.pump(1500);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " SCREEN " + Desk.screen(a));
        if (d != null) d.findViewById(R.id.btn_positive).performClick();
        boolean ok = Desk.await(() -> Desk.screen(a) instanceof CameraFragment, 30000);
        System.out.println("SCREEN " + Desk.screen(a));
        Desk.pump(5000);
        assertTrue(ok);
    }
}
