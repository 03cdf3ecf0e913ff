package com.galrivio.aspen_android;

import static com.galrivio.aspen_android.BoundDevice.*;
import static org.junit.Assert.*;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import com.galrivio.aspen_android.constant.AspenConstant;
import com.galrivio.aspen_android.databinding.FragmentCamera2Binding;
import com.galrivio.aspen_android.entity.command.FocusArea;
import com.galrivio.aspen_android.model.MainModel;
import com.galrivio.aspen_android.ui.MainActivity;
import com.galrivio.aspen_android.util.AspenUtil;
import java.util.Arrays;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeskCamera.class)
public class MqttTest {
    /**
     * Static, so the device registered by the first test is reused; that is why the session test
     * allows for a client that is still null.
     */
    static final BoundDevice device = new BoundDevice();

    @After
    public void close() throws Exception { device.close(); }

    MainActivity subscribed() throws Exception {
        MainActivity a = device.open();
        // Subscription is done once the status line ends with the subscribed message, within 10 s.
        assertTrue(Desk.await(() -> text(binding(a).textView).endsWith("消息已订阅"), 10000));
        return a;
    }

    long received(String topic, String part) {
        // m[0] is the topic and m[1] the payload; the topic must end with the client id plus the
        // suffix, and the count covers everything received so far.
        return CloudStandIn.received().stream().filter(m -> m[0].endsWith(device.client + topic) && m[1].contains(part)).count();
    }

    /** Each message id was answered on the response topic with code 0. */
    boolean answered(String... ids) {
        // Matches the payload text exactly as written, field order included, so an id answered
        // with any code other than 0 does not count.
        return Arrays.stream(ids).allMatch(id -> received("/response", "\"msgId\":\"" + id + "\",\"data\":{\"code\":0}") > 0);
    }

    void send(String id, String command, String data) throws Exception {
        // The data argument is inserted as raw JSON, not quoted.
        CloudStandIn.command(device.client, "{\"command\":\"" + command + "\",\"msgId\":\"" + id + "\",\"data\":" + data + "}");
    }

    @Test
    public void sessionConnectsBeatsAndReconnectsAfterLoss() throws Exception {
        // Counts info messages already received, so the wait below needs a new heartbeat from this
        // session.
        long beats = device.client == null ? 0 : received("/data", "\"msgType\":\"info\"");
        FragmentCamera2Binding b = binding(subscribed());
        assertEquals("消息正常", text(b.tvMqtt));
        // Up to 20 s for at least one more info message on the data topic.
        assertTrue(Desk.await(() -> received("/data", "\"msgType\":\"info\"") > beats, 20000));

        // kick gives a second MqttClient; the app is then expected to show the lost-connection
        // text and a red state icon.
        MqttClient other = device.kick();
        assertTrue(Desk.await(() -> text(b.textView).endsWith("消息服务丢失连接"), 15000));
        assertEquals("消息断开", text(b.tvMqtt));
        assertEquals(ContextCompat.getColor(b.getRoot().getContext(), R.color.red), b.ivStateMqtt.getImageTintList().getDefaultColor());
        // the watchdog looks every 10 s of real time
        assertTrue(Desk.await(() -> "消息正常".equals(text(b.tvMqtt)), 90000));
        // Once the app is connected again, the other client should be disconnected.
        assertTrue(Desk.await(() -> !other.isConnected(), 5000));
        other.close();
    }

    @Test
    public void commandsAreAppliedAndAnswered() throws Exception {
        MainActivity a = subscribed();
        // Zoom 25 is stored as 2.5 and quality 90 as both the saved quality and the model's
        // picture quality.
        send("z1", "setZoomAndQuality", "{\"zoom\":25,\"quality\":90}");
        send("f1", "setFlashLight", "{\"isOpen\":true}");
        send("a1", "setFocusArea", "{\"x\":100,\"y\":200,\"width\":50}");
        send("e1", "effectiveAlarm", "{}");
        // All four ids, effectiveAlarm included, must be answered with code 0 before the model is
        // read.
        assertTrue(Desk.await(() -> answered("z1", "f1", "a1", "e1"), 10000));
        MainModel model = new ViewModelProvider(Desk.screen(a)).get(MainModel.class);
        assertEquals(2.5f, AspenUtil.Companion.getZoomValue(), 0);
        assertEquals(90, AspenUtil.Companion.getQuality());
        assertEquals(90, (int) model.getPictureQuality().getValue());
        assertTrue(AspenUtil.Companion.getPicProcessing());
        // The focus area is passed through as x, y and width.
        assertEquals(new FocusArea(100, 200, 50), model.getFocusArea().getValue());
        // effectiveAlarm is what sets capture to true.
        assertTrue(model.getCapture().getValue());
    }

    @Test
    public void zoomAndQualitySplitAtTheirBoundsAndUnknownCommandsAreAnswered() throws Exception {
        subscribed();
        // Starting the down value at 0 lets the assertion below show that the zoom-100 command
        // changed it.
        AspenConstant.Companion.setZOOM_DOWN_VALUE(0f);
        // Just under the bounds: zoom 99 becomes ZOOM_VALUE 9.9 and quality 999 the saved quality.
        send("r1", "setZoomAndQuality", "{\"zoom\":99,\"quality\":999}");
        // At the bounds the values go elsewhere: zoom 100 sets ZOOM_DOWN_VALUE to 1.0 and leaves
        // ZOOM_VALUE at 9.9, and 1000 becomes the saved size instead of quality.
        send("r2", "setZoomAndQuality", "{\"zoom\":100,\"quality\":1000}");
        // An unknown command is still answered with code 0.
        send("r3", "reboot", "{}");
        assertTrue(Desk.await(() -> answered("r1", "r2", "r3"), 10000));
        assertEquals(9.9f, AspenConstant.ZOOM_VALUE, 1e-4);
        assertEquals(1.0f, AspenConstant.Companion.getZOOM_DOWN_VALUE(), 1e-4);
        assertEquals(999, AspenUtil.Companion.getQuality());
        assertEquals(1000, AspenUtil.Companion.getSize());
    }
}
