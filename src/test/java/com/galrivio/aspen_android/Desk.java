package com.galrivio.aspen_android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import androidx.fragment.app.Fragment;
import com.galrivio.aspen_android.constant.MqttConstant;
import com.galrivio.aspen_android.entity.qrcode.QrResult;
import com.galrivio.aspen_android.netwrok.AspenNetworkManager;
import com.galrivio.aspen_android.ui.CameraFragment;
import com.galrivio.aspen_android.ui.MainActivity;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import kotlin.Unit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import stubs.cloud.CloudStandIn;

/** The host's part under Robolectric: the device Android would give the app, the stand-ins, and a clock pump. */
public final class Desk {
    /** What the camera's takePicture returns. */
    static byte[] jpeg = new byte[0];
    /** The asset clip the app last played. */
    static volatile String clip;
    private static TextToSpeech ready;

    private Desk() {}

    /** Starts the stand-ins, plays the device, and launches MainActivity through the manifest. */
    public static ActivityController<MainActivity> open() throws Exception {
        device();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The device and the stand-ins, without an activity. */
    public static Application device() throws Exception {
        CloudStandIn.start();
        // Retrofit hands callbacks to the main thread only where it sees the Android VM.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, Desk.class.getClassLoader());
        System.setProperty("java.vm.name", vm);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        battery(app, 80);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        storage(app, 64L << 30);
        // An engine with Chinese: setLanguage(zh) answers LANG_AVAILABLE, as for a language without country.
        ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE);
        // Each asset clip's data source is known by its name, so what plays can be told.
        Map<Long, String> clips = new HashMap<>();
        for (String name : app.getAssets().list("")) {
            if (!name.endsWith(".mp3")) continue;
            try (AssetFileDescriptor fd = app.getAssets().openFd(name)) {
                clips.put(fd.getStartOffset(), name);
            }
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> clips.getOrDefault(offset, fd + ":" + offset));
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            for (String name : clips.values()) if (source.equals(DataSource.toDataSource(name))) clip = name;
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        return app;
    }

    public static void battery(Application app, int percent) {
        BatteryManager manager = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, percent);
    }

    /** Free bytes on every storage path the app asks StatFs about. */
    public static void storage(Application app, long free) {
        int blocks = (int) (free / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats("/", blocks * 2, blocks, blocks);
    }

    /** Runs the app's clock forward in small steps, giving its background threads real time too. */
    public static void pump(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            alarms();
            speech();
            Thread.sleep(10);
        }
    }

    /** The text-to-speech engine reports itself ready to the app's newest TextToSpeech. */
    private static void speech() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && tts != ready) {
            ready = tts;
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
    }

    /** Fires the alarms that are due (the MQTT keep-alive pings), as the system's alarm service would. */
    private static void alarms() {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            boolean wall = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            if (alarm.triggerAtTime <= (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                shadowOf(manager).fireAlarm(alarm);
            }
        }
    }

    /** Pumps until the condition holds or the time (of the app's clock) runs out. */
    public static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            if (condition.getAsBoolean()) return true;
            pump(50);
        }
        return condition.getAsBoolean();
    }

    /** Accepts the privacy dialog as the user would, then waits for registration to open the work screen. */
    public static boolean register(MainActivity activity) throws InterruptedException {
        pump(1500);
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null) privacy.findViewById(R.id.btn_positive).performClick();
        return await(() -> screen(activity) instanceof CameraFragment, 30000);
    }

    /** Registers a device at the cloud with no screen and takes it as the MQTT identity, as MainModel does. */
    public static boolean registerDevice() throws InterruptedException {
        AtomicReference<QrResult> answer = new AtomicReference<>();
        AspenNetworkManager.instance.setOnQrResultListener(r -> { answer.set(r); return Unit.INSTANCE; });
        AspenNetworkManager.instance.getQrCode();
        if (!await(() -> answer.get() != null, 10000)) return false;
        MqttConstant.Companion.setCLIENT_ID(answer.get().getClientId());
        MqttConstant.Companion.setSECRET(answer.get().getSecret());
        return true;
    }

    /** The fragment the nav host shows. */
    public static Fragment screen(MainActivity activity) {
        List<Fragment> hosts = activity.getSupportFragmentManager().getFragments();
        if (hosts.isEmpty()) return null;
        List<Fragment> shown = hosts.get(0).getChildFragmentManager().getFragments();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }
}
