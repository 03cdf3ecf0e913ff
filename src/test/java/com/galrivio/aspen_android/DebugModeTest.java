/*
 * Drives the debug mode with orders: a hand passes over the desk, then a label lies still, all fed
 * through the shadowed camera's preview callback. Each report TestModel gives for speech lands in
 * said. After five orders one verdict is spoken with the share of labels read. The first test
 * enters and leaves the mode through the work screen's button; the second checks verdicts over two
 * separate runs.
 */
package com.galrivio.aspen_android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.widget.Button;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import com.galrivio.aspen_android.constant.AspenConstant;
import com.galrivio.aspen_android.model.*;
import com.galrivio.aspen_android.ui.CameraFragment;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeskCamera.class)
public class DebugModeTest {
    /**
     * Both formats take the success rate, and %% prints a literal percent sign.
     */
    static final String PASS = "调试通过，成功率%d%%,请退出测试模式", FAIL = "调试未通过，成功率%d%%,请降低设备高度，保证光线充足，重新测试";
    final List<String> said = new ArrayList<>();

    @Test
    public void fiveReadOrdersPassAndExitReturnsToWork() throws Exception {
        CameraFragment f = Scenes.workScreen();
        TestModel t = new ViewModelProvider(f).get(TestModel.class);
        Camera1Model work = new ViewModelProvider(f).get(Camera1Model.class);
        t.getMReportVoice().observeForever(v -> said.add(v.getValue()));
        Button test = f.getView().findViewById(R.id.btn_test);
        test.performClick();
        // Pressing the button releases the work camera even before the dialog is confirmed.
        assertNull(work.getMCamera());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Desk.pump(500);
        for (int k = 0; k < 5; k++) order(t.getMCamera(), 1);
        assertTrue(said.contains("识别尾号7890,成功率100%"));
        assertEquals(String.format(PASS, 100), said.get(said.size() - 1));
        assertEquals("退出调试", test.getText().toString());
        test.performClick();
        assertEquals("进入调试", test.getText().toString());
        // Leaving debug mode gives the work model its camera back.
        assertNotNull(work.getMCamera());
    }

    @Test
    public void verdictAfterFiveFindsPassesFromThreeRead() throws Exception {
        TestModel t = new TestModel(Desk.device());
        AspenConstant.Companion.setTEST_MODE_TIP(false);
        t.init();
        t.getMReportVoice().observeForever(v -> said.add(v.getValue()));
        // Label 1 is whole and 2 torn, so the first run reads 3 of 5 (60, a pass) and the second 2
        // of 5 (40, a fail).
        int[][] runs = {{1, 1, 2, 2, 1}, {2, 1, 2, 1, 2}};
        String[] verdicts = {String.format(PASS, 60), String.format(FAIL, 40)};
        for (int r = 0; r < runs.length; r++) {
            said.clear();
            // Each run opens and releases its own camera; the second run's 40 rather than 50 shows
            // the rate counts that run's five orders only.
            t.openCamera(0, 0, new SurfaceTexture(0));
            for (int label : runs[r]) order(t.getMCamera(), label);
            // PASS and FAIL share this prefix, so exactly one verdict is spoken per run.
            assertEquals(1, said.stream().filter(s -> s.startsWith("调试")).count());
            assertEquals(verdicts[r], said.get(said.size() - 1));
            t.releaseCamera();
        }
    }

    /** A hand moves over the desk, then a label (1 whole, 2 torn) lies still until the result is reported. */
    void order(Camera c, int label) throws Exception {
        byte[] still = Scenes.frame(-1, label);
        // takePicture answers with this still label, so the photo taken once the scene stops
        // moving shows it.
        Desk.jpeg = Scenes.jpeg(still);
        int n = said.size();
        for (byte[] frame : new byte[][] {Scenes.frame(100, 0), Scenes.frame(300, 0), still, still, still})
            shadowOf(c).invokePreviewCallback(frame);
        // Waits up to 10000 ms of real time for at least one new report.
        assertTrue(Scenes.waitReal(() -> said.size() > n, 10000));
    }
}
