/*
 * Runs MainActivity under Robolectric for a set span of wall-clock time and logs what changes.
 * Each round calls Desk.pump, then samples the current fragment, the latest dialog, toast, clip
 * and spoken text, and on the camera screen the bound status views. show() prints a value only
 * when it differs from the last one printed under the same name. A new dialog that has a positive
 * button is clicked once.
 */
package com.galrivio.aspen_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import com.galrivio.aspen_android.databinding.FragmentCamera2Binding;
import com.galrivio.aspen_android.ui.CameraFragment;
import com.galrivio.aspen_android.ui.MainActivity;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: runs the app under Robolectric against the stand-ins for -Dstart.seconds of real
 * time, and prints what a person at the desk would see and hear. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeskCamera.class)
public class AppStart {
    /**
     * The last text printed for each name, in first-seen order.
     */
    private final Map<String, String> shown = new LinkedHashMap<>();

    @Test
    public void run() throws Exception {
        // The span comes from the system property start.seconds, or 120 s when it is unset; the
        // loop also ends once the activity is finishing.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 120);
        ActivityController<MainActivity> controller = Desk.open();
        MainActivity activity = controller.get();
        Dialog answered = null;
        while (System.currentTimeMillis() < end && !activity.isFinishing()) {
            Desk.pump(50);
            Thread.sleep(40);
            Fragment screen = Desk.screen(activity);
            show("screen", screen == null ? null : screen.getClass().getSimpleName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // answered holds the last dialog handled, so a dialog still showing in later rounds is
            // logged and clicked only once.
            if (dialog != null && dialog.isShowing() && dialog != answered) {
                TextView title = dialog.findViewById(R.id.tv_dialog_title);
                show("dialog", title == null ? "shown" : title.getText().toString());
                if (dialog.findViewById(R.id.btn_positive) != null) {
                    System.out.println("user: accepts the dialog");
                    dialog.findViewById(R.id.btn_positive).performClick();
                }
                answered = dialog;
            }
            show("toast", ShadowToast.getTextOfLatestToast());
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            show("clip", Desk.clip);
            show("spoken", tts == null ? null : shadowOf(tts).getLastSpokenText());
            if (screen instanceof CameraFragment) {
                // A view not yet created, or one without data binding, gives null and skips the
                // camera fields.
                FragmentCamera2Binding b = screen.getView() == null ? null : DataBindingUtil.getBinding(screen.getView());
                if (b != null) {
                    show("mqtt", b.tvMqtt.getText());
                    show("network", b.tvNet.getText());
                    show("recording", b.tvRecord.getText());
                    show("info", b.tvInfo.getText());
                    show("terminal", b.textView.getText());
                    show("lock screen", b.inLockScreen.getRoot().isShown() ? "locked" : "open");
                }
            }
        }
        // Takes the activity through pause, stop and destroy, in that order, once the time is up
        // or it is finishing.
        controller.pause().stop().destroy();
        System.out.println("start: " + Long.getLong("start.seconds", 120) + " s are over");
    }

    private void show(String what, CharSequence value) {
        String text = value == null ? null : value.toString();
        // Map.put returns the previous text, so a line is printed only on first sight or on a
        // change. Null values are neither printed nor stored, so a value that disappears and then
        // returns unchanged is not printed again.
        if (text != null && !Objects.equals(shown.put(what, text), text)) System.out.println(what + ": " + text);
    }
}
