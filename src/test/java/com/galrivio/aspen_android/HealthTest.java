/*
 * Covers the voice prompts and the device-health checks. VoiceModel plays the bundled mp3 clip for
 * each prompt type until its TextToSpeech reports a ready Chinese engine, and after that speaks
 * the text instead, type 17 aside. ExtraFuctionModel syncs arrears with the cloud and raises
 * low-battery and low-storage prompts at fixed thresholds. The shake test drives the accelerometer
 * on the work screen and reads Camera1Model's private enable flag by reflection to see when
 * detection is paused and resumed. Media sources are compared through a DataSource transform, so a
 * played asset and the expected asset match only by their offset in the APK.
 */
package com.galrivio.aspen_android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import com.galrivio.aspen_android.livedata.VoiceData;
import com.galrivio.aspen_android.model.*;
import com.galrivio.aspen_android.ui.CameraFragment;
import com.galrivio.aspen_android.ui.MainActivity;
import com.galrivio.aspen_android.util.AspenUtil;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import stubs.cloud.CloudStandIn;

/** Voice prompts and device health. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeskCamera.class)
public class HealthTest {
    /**
     * Clip names in VoiceData type order: index 0 is type 0, through index 17, type 17, which
     * plays charge.
     */
    private static final String[] CLIPS = {"unrecognized", "di", "unfind", "left-move", "right-move", "low-battery",
            "low-storage", "net-error", "net-recovery", "low-battery-stop-record", "low-storage-stop-record",
            "keep-device-stable", "test-mode", "work-mode", "put-code-down", "test-success", "test-fail", "charge"};

    @Test
    public void voiceSpeaksChineseElsePlaysEachTypesClip() throws Exception {
        Application app = Desk.device();
        // Turns each asset file descriptor into the string asset@ followed by its offset, so
        // clip() can build an equal DataSource to compare with.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // No speaking() here, so the TTS never reports init and every type falls back to its clip.
        VoiceModel clips = voice(app);
        MediaPlayer player = (MediaPlayer) field(clips, "mMediaPlayer");
        for (int type = 0; type < CLIPS.length; type++) {
            clips.startSpeak(new VoiceData(type, "文字"));
            // The clip name is the failure message, so a mismatch names the type that played the
            // wrong file.
            assertEquals(CLIPS[type], clip(app, CLIPS[type]), shadowOf(player).getDataSource());
            assertTrue(player.isPlaying());
        }
        // A second VoiceModel is used because the first one's TTS was never initialised.
        VoiceModel tts = speaking(voice(app));
        // Type 5 with a ready Chinese engine goes to TTS; the text is spoken, not the low-battery
        // clip.
        tts.startSpeak(new VoiceData(5, "电量低"));
        assertEquals("电量低", shadowOf(tts.getTts()).getLastSpokenText());
        // Even with the engine ready, type 17 still plays its clip, and the empty text does not
        // stop that.
        tts.startSpeak(new VoiceData(17, ""));
        assertEquals(clip(app, "charge"), shadowOf((MediaPlayer) field(tts, "mMediaPlayer")).getDataSource());
    }

    @Test
    public void healthSyncsArrearsPausesOnShakeAndStopsOnLowBattery() throws Exception {
        ActivityController<MainActivity> c = Desk.open();
        // Registration must complete so the work screen, with its models, is on show.
        assertTrue(Desk.register(c.get()));
        Fragment screen = Desk.screen(c.get());
        // Models are scoped to the work screen fragment, so these are the same instances the
        // screen uses.
        ViewModelProvider models = new ViewModelProvider(screen);
        Camera1Model camera = models.get(Camera1Model.class);
        ExtraFuctionModel health = models.get(ExtraFuctionModel.class);
        ShadowTextToSpeech voice = shadowOf(speaking(models.get(VoiceModel.class)).getTts());
        TextView info = screen.requireView().findViewById(R.id.tv_info);
        // a new device is in arrears
        assertTrue(Desk.await(() -> health.getOutDate().getValue() == 1, 5000));
        assertTrue(info.getText().toString().endsWith("设备欠费"));

        SensorManager sensors = c.get().getSystemService(SensorManager.class);
        SensorEvent shake = SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 0, 20}).build();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        // 4.5 s of app time lets the keep-stable prompt be spoken and detection be switched off.
        Desk.pump(4500);
        assertEquals("请保持设备稳定", voice.getLastSpokenText());
        assertFalse(enabled(camera));
        // quiet from 5 s, detection would resume 2 s later, but the desk shakes again before that
        Desk.pump(1000);
        shadowOf(sensors).sendSensorEventToListeners(shake);
        Desk.pump(2000);
        assertFalse(enabled(camera));
        assertTrue(Desk.await(() -> enabled(camera), 8000));

        // Paying clears the arrears at the next sync, and battery 4 is below the stop threshold
        // checked in the next test.
        CloudStandIn.markPaid(AspenUtil.Companion.getClientId());
        Desk.battery(c.get().getApplication(), 4);
        // initFuc runs the health check again at once instead of waiting for its timer.
        health.initFuc();
        // The stop-recording prompt and disabled detection come from the 4 percent battery.
        assertTrue(Desk.await(() -> voice.getSpokenTextList().contains("电量低，停止录像"), 5000));
        assertFalse(enabled(camera));
        assertTrue(Desk.await(() -> !info.getText().toString().contains("设备欠费"), 5000));
        // Destroying the activity keeps its timers and listeners from running into later tests.
        c.pause().stop().destroy();
    }

    @Test
    public void batteryAndStorageWarnJustBelowTheirThresholds() throws Exception {
        Application app = Desk.device();
        AspenUtil.Companion.saveClientId("aspen_00000001");
        AspenUtil.Companion.saveSecret("secret");
        ExtraFuctionModel health = new ExtraFuctionModel(app);
        List<Integer> types = new ArrayList<>();
        health.getLowCapacity().observeForever(v -> types.add(v.getType()));
        // Each pair is battery percent and free storage bytes, placed just above and just below
        // the 10 percent and 300,000,000 byte warning lines and the 5 percent and 100,000,000 byte
        // stop lines.
        long[][] cases = {{10, 300_000_000 + 4096}, {9, 300_000_000 - 1}, {5, 100_000_000 + 4096}, {4, 100_000_000 - 1}};
        // Types per case: none above both lines; 5 and 6 (low battery, low storage) at 9 percent
        // and 5 percent; 9 and 10 (stop recording for each) at 4 percent with storage under
        // 100,000,000 bytes.
        List<?> expected = List.of(List.of(), List.of(5, 6), List.of(5, 6), List.of(9, 10));
        for (int i = 0; i < cases.length; i++) {
            types.clear();
            Desk.battery(app, (int) cases[i][0]);
            Desk.storage(app, cases[i][1]);
            // Setting -1 first lets the wait below see when this round's sync has answered.
            health.getOutDate().setValue(-1);
            health.initFuc();
            // the sync answer ends the check
            assertTrue(Desk.await(() -> health.getOutDate().getValue() != -1, 5000));
            // List equality also checks order, so the battery prompt must come before the storage
            // prompt.
            assertEquals(expected.get(i), types);
        }
        // Stops the repeating check so it does not go on after the test.
        health.stopCheckBattery();
    }

    /** The engine's part: Chinese answered as for a locale without country (LANG_AVAILABLE), then init. */
    private static VoiceModel speaking(VoiceModel v) {
        // Clears availability and spoken text left by earlier calls, so getLastSpokenText reflects
        // only this model.
        ShadowTextToSpeech.reset();
        ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE);
        // Calls the model's own init listener with SUCCESS, which the shadow engine would not do
        // by itself.
        shadowOf(v.getTts()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return v;
    }

    private static VoiceModel voice(Application app) throws Exception {
        VoiceModel v = new VoiceModel(app);
        // initVoice creates the TTS and the media player that the tests then read.
        v.initVoice();
        return v;
    }

    private static DataSource clip(Application app, String name) throws Exception {
        try (AssetFileDescriptor fd = app.getAssets().openFd(name + ".mp3")) {
            // Uses the same asset@offset form as the transform set in the voice test, so it is
            // equal to what the player was given for that file.
            return DataSource.toDataSource("asset@" + fd.getStartOffset());
        }
    }

    private static boolean enabled(Camera1Model camera) {
        // Camera1Model keeps detection on or off in a private field named enable, read here by
        // reflection.
        return (boolean) field(camera, "enable");
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so a field declared in a
            // superclass is not found and the call fails.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test as an assertion error rather than a
            // checked exception.
            throw new AssertionError(e);
        }
    }
}
