/*
 * Robolectric tests of MainActivity's work screen and settings screen, each opening the app
 * through the shared BoundDevice and closing it after the test. Helpers feed the screen what a
 * device would: accelerometer events through the sensor manager shadow, a TTS engine that reports
 * a successful init, and network callbacks fired by hand. Assertions read the
 * FragmentCamera2Binding views for label text, status dot tints and the lock overlay. They use
 * Desk.await where the app reaches its state on other threads, and pump the looper where work is
 * queued on it.
 */
package com.galrivio.aspen_android;

import static com.galrivio.aspen_android.BoundDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.*;
import android.net.*;
import android.speech.tts.TextToSpeech;
import android.view.*;
import android.widget.*;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import com.galrivio.aspen_android.databinding.FragmentCamera2Binding;
import com.galrivio.aspen_android.model.VoiceModel;
import com.galrivio.aspen_android.ui.*;
import com.galrivio.aspen_android.util.*;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import stubs.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeskCamera.class)
public class WorkScreenTest {
    static final BoundDevice device = new BoundDevice();

    @After
    public void close() throws Exception { device.close(); }

    /**
     * A status pair is checked on both the label's text and its dot. The dot's tint default colour
     * is compared with the colour resource resolved through the dot's context.
     */
    static void state(TextView view, ImageView dot, String shown, int color) {
        assertEquals(shown, text(view));
        assertEquals(ContextCompat.getColor(dot.getContext(), color), dot.getImageTintList().getDefaultColor());
    }

    /** Gravity along the device's y axis: upright (+) or upside down (-). */
    static void tilt(float y) {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // One accelerometer event, with all gravity on y, goes to every registered listener. 9.8
        // followed by -9.8 turns the device upside down.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, y, 0}).build());
    }

    /** The TTS engine's part: Chinese available (as for a locale without country), then its init call. */
    static ShadowTextToSpeech engine(MainActivity a) {
        // Reset first, so languages and spoken text from earlier tests do not carry over. The
        // engine is the one held by the screen's VoiceModel, and success is reported by calling
        // its init listener directly.
        ShadowTextToSpeech.reset();
        ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE);
        ShadowTextToSpeech engine = shadowOf(new ViewModelProvider(Desk.screen(a)).get(VoiceModel.class).getTts());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    @Test
    public void workScreenShowsStatesInfoTerminalAndTurnedLabels() throws Exception {
        FragmentCamera2Binding b = binding(device.open());
        // The subscribed line is written off the main thread, so it is awaited before any label is
        // checked.
        assertTrue(Desk.await(() -> text(b.textView).endsWith(":消息已订阅"), 10000));
        state(b.tvMqtt, b.ivStateMqtt, "消息正常", R.color.green);
        state(b.tvNet, b.ivStateNet, "网络正常", R.color.green);
        assertEquals("无触发", text(b.tvRecord));
        assertTrue(text(b.textView).matches(device.devicesId + "-\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d:消息已订阅"));
        assertEquals(device.devicesId + " | 设备欠费", text(b.tvInfo));
        // Upright, then upside down. Once the queued work has run, each status label must be
        // turned to -90 degrees.
        tilt(9.8f);
        tilt(-9.8f);
        Desk.pump(100);
        for (View label : new View[] {b.tvMqtt, b.tvNet, b.tvRecord}) assertEquals(-90f, label.getRotation(), 0);

        // markPaid clears the device's arrears in the cloud. Reopening lets the info line be
        // fetched again, and it should now show the model name from the cloud's settings and a
        // size in GB.
        CloudStandIn.markPaid(device.client);
        device.close();
        FragmentCamera2Binding paid = binding(device.open());
        assertTrue(Desk.await(() -> text(paid.tvInfo).matches(device.devicesId + " \\| robolectric \\| \\d+\\.\\d GB"), 10000));
    }

    @Test
    public void lockButtonLocksTwoTapsWithin500msUnlockAndIdleLocksAgain() throws Exception {
        MainActivity a = device.open();
        FragmentCamera2Binding b = binding(a);
        View lock = b.inLockScreen.getRoot();
        // btnLock must show the lock overlay and hide the camera preview.
        b.btnLock.performClick();
        Desk.pump(50);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.GONE, b.autoFitTextureView.getVisibility());
        // the app times the taps by the wall clock: 560 ms apart stays locked, 440 ms apart unlocks
        lock.performClick();
        Thread.sleep(560);
        lock.performClick();
        Desk.pump(50);
        assertEquals(View.VISIBLE, lock.getVisibility());
        Thread.sleep(560);
        lock.performClick();
        Thread.sleep(440);
        lock.performClick();
        Desk.pump(50);
        assertEquals(View.GONE, lock.getVisibility());
        // a touch anywhere restarts the 3-minute timer
        ShadowLooper.idleMainLooper(170, TimeUnit.SECONDS);
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(170, TimeUnit.SECONDS);
        assertEquals(View.GONE, lock.getVisibility());
        // At this point 170 s have passed since the touch and the overlay is still gone. 11 s more
        // makes 181 s, past the 3 minutes, so it must be back.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, lock.getVisibility());
    }

    @Test
    public void settingsSwitchesShowAndStoreTheirValues() throws Exception {
        MainActivity a = device.open();
        // Picture mode is stored as on before the settings screen opens, so switch1 must come up
        // checked and switch2 unchecked. One click on each flips both stored values.
        AspenUtil.Companion.savePicMode(true);
        binding(a).ivSetting.performClick();
        assertTrue(Desk.await(() -> Desk.screen(a) instanceof SettingFragment, 2000));
        View screen = Desk.screen(a).getView();
        CompoundButton pic = screen.findViewById(R.id.switch1), qr = screen.findViewById(R.id.switch2);
        assertTrue(pic.isChecked());
        assertFalse(qr.isChecked());
        qr.performClick();
        pic.performClick();
        assertTrue(AspenUtil.Companion.getQrRes());
        assertFalse(AspenUtil.Companion.getPicMode());
    }

    @Test
    public void lostAndRegainedNetworkShowSpeakAndRecover() throws Exception {
        MainActivity a = device.open();
        FragmentCamera2Binding b = binding(a);
        ShadowTextToSpeech voice = engine(a);
        assertTrue(Desk.await(() -> "消息正常".equals(text(b.tvMqtt)), 10000));
        ConnectivityManager cm = a.getApplication().getSystemService(ConnectivityManager.class);
        // A shadow Network with id 5 is passed to every registered callback as lost. The label
        // turns red and the same text is spoken.
        Network wifi = ShadowNetwork.newInstance(5);
        for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) c.onLost(wifi);
        Desk.pump(100);
        state(b.tvNet, b.ivStateNet, "网络异常", R.color.red);
        assertTrue(voice.getSpokenTextList().contains("网络异常"));

        // kick() returns an MqttClient that stays open until the end of the test. While it is
        // open, the message label must show the disconnected text.
        MqttClient other = device.kick();
        assertTrue(Desk.await(() -> "消息断开".equals(text(b.tvMqtt)), 5000));
        // The battery is set to 7 before the network returns, so the checks that rerun on recovery
        // have a low level to speak.
        Desk.battery(a.getApplication(), 7);
        for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) c.onAvailable(wifi);
        Desk.pump(100);
        state(b.tvNet, b.ivStateNet, "网络正常", R.color.green);
        assertTrue(Desk.await(() -> "消息正常".equals(text(b.tvMqtt)), 5000));
        // the health checks ran again
        assertTrue(Desk.await(() -> voice.getSpokenTextList().contains("电量低"), 3000));
        // Closed here so the extra client does not outlive the test.
        other.close();
    }
}
