package com.galrivio.aspen_android;

import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import com.galrivio.aspen_android.databinding.FragmentCamera2Binding;
import com.galrivio.aspen_android.ui.CameraFragment;
import com.galrivio.aspen_android.ui.MainActivity;
import com.galrivio.aspen_android.util.AspenUtil;
import com.galrivio.aspen_android.util.EncryptionUtil;
import com.galrivio.aspen_android.util.OrientationUtil;
import java.lang.reflect.Field;
import org.eclipse.paho.client.mqttv3.*;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.android.controller.ActivityController;

/** One device per test class: registered through the QR screen once, then opened as bound. */
final class BoundDevice {
    String client, secret, devicesId;
    ActivityController<MainActivity> controller;

    /** Opens the work screen and hands it the preview surface, as Android would. */
    MainActivity open() throws Exception {
        // each test's Application stands for a new process: drop the singletons holding the last one's
        forget(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        forget(OrientationUtil.class, "mListener", OrientationUtil.getInstance());
        if (client != null) {
            AspenUtil.Companion.saveClientId(client);
            AspenUtil.Companion.saveSecret(secret);
            AspenUtil.Companion.saveDevicesId(devicesId);
            AspenUtil.Companion.saveDeviceState(true);
        }
        controller = Desk.open();
        MainActivity a = controller.get();
        assertTrue(client == null ? Desk.register(a) : Desk.await(() -> Desk.screen(a) instanceof CameraFragment, 30000));
        client = AspenUtil.Companion.getClientId();
        secret = AspenUtil.Companion.getSecret();
        devicesId = AspenUtil.Companion.getDevicesId();
        AspenUtil.Companion.saveFirstRunApp();
        TextureView preview = Desk.screen(a).getView().findViewById(R.id.autoFitTextureView);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 960, 720);
        return a;
    }

    static void forget(Class<?> type, String name, Object owner) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, null);
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    static FragmentCamera2Binding binding(MainActivity a) {
        return DataBindingUtil.getBinding(Desk.screen(a).getView());
    }

    /** Another login under the device's id: the broker drops the app's connection. */
    MqttClient kick() throws MqttException {
        MqttClient other = new MqttClient("tcp://127.0.0.1:1883", client, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(client);
        options.setPassword(EncryptionUtil.Companion.encrypt(secret).toCharArray());
        other.connect(options);
        return other;
    }

    /** Destroys the activity (after a connect in flight) and clears the device's id from the broker. */
    void close() throws Exception {
        if (controller == null) return;
        MainActivity a = controller.get();
        Desk.await(() -> !(Desk.screen(a) instanceof CameraFragment) || "消息正常".equals(text(binding(a).tvMqtt)), 5000);
        controller.pause().stop().destroy();
        controller = null;
        if (!AspenUtil.Companion.getDeviceState()) return;
        MqttClient last = kick();
        try {
            Desk.pump(500);
        } catch (IllegalArgumentException staleClient) {
            // a destroyed screen's MQTT client may still get its last broadcast: "Invalid ClientHandle"
        }
        last.disconnect();
        last.close();
    }
}
