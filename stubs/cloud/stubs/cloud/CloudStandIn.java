/** Stand-in for the app's cloud: device API, OSS URLs, object store, code reader and MQTT broker, with state in memory. */
package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public final class CloudStandIn {
    static final String SALT = "SALT_PLACEHOLDER", TOPIC = "/aspen/v1/devices/ipc/", STORE = "https://upload.oss.example:8443";
    static final String DEVICE = "/30090/Device/V1/";
    static final Map<String, String> SETTINGS = Map.of("robolectric", "{\"oem\":\"robolectric\",\"model\":\"robolectric\","
            + "\"lensDistance\":0.6,\"picMaxSize\":6000,\"picZoom\":2.5,\"picCompressSize\":2000,\"picQuality\":90,\"heightRange\":\"0.5-0.8\","
            + "\"detectGap\":300,\"detectTime\":2,\"detectThreadHold\":60,\"detectThreadHoldRate\":1500,\"recordLength\":20000,\"enable\":1,\"bitRate\":1.5}");
    static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();
    static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    static final List<String[]> RECEIVED = new CopyOnWriteArrayList<>();
    static final AtomicInteger NEXT = new AtomicInteger(16);
    static final Gson GSON = new Gson();
    static HttpsServer api, store;
    static HttpServer reader;
    static Server broker;
    static MqttClient mqtt;

    static final class Device {
        String clientId, deviceId, secret, s3ExpireDate = "2000-01-01 00:00:00";
        JsonObject registration;
        int serverPort;
        boolean enabled = true, arrears = true;
    }

    public interface Handler { void handle(HttpExchange e) throws Exception; }

    public static void main(String[] args) throws Exception { start(); }

    /** Starts each server unless its port is taken (then it is taken to run already), and the MQTT listener. */
    public static synchronized void start() throws Exception {
        if (mqtt != null) return;
        SSLContext ssl = ssl();
        if (free(3443)) api = (HttpsServer) serve(HttpsServer.create(local(3443), 0), ssl, CloudStandIn::api);
        if (free(8443)) store = (HttpsServer) serve(HttpsServer.create(local(8443), 0), ssl, CloudStandIn::store);
        if (free(9027)) reader = serve(HttpServer.create(local(9027), 0), null, CloudStandIn::read);
        if (free(1883)) {
            Properties p = new Properties();
            p.setProperty("host", "127.0.0.1");
            p.setProperty("port", "1883");
            p.setProperty("allow_anonymous", "true");
            p.setProperty("persistence_enabled", "false");
            p.setProperty("telemetry_enabled", "false");
            broker = new Server();
            broker.startServer(new MemoryConfig(p), List.of(), null, CloudStandIn::authenticate, null);
        }
        mqtt = new MqttClient("tcp://127.0.0.1:1883", "cloud-" + System.nanoTime(), new MemoryPersistence());
        mqtt.connect();
        for (String t : new String[] {"+/+/data", "+/+/response"}) {
            mqtt.subscribe(TOPIC + t, 1, (topic, m) -> {
                RECEIVED.add(new String[] {topic, new String(m.getPayload(), StandardCharsets.UTF_8)});
                System.out.println("cloud: got " + topic + " " + new String(m.getPayload(), StandardCharsets.UTF_8));
            });
        }
    }

    /** TLS with the stand-in's certificate (stubs/cloud.jks). */
    public static SSLContext ssl() throws Exception {
        String keys = System.getProperty("javax.net.ssl.trustStore", "stubs/cloud.jks");
        char[] pass = "changeit".toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(KeyStore.getInstance(new File(keys), pass), pass);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public static synchronized void stop() {
        if (mqtt == null) return;
        try {
            mqtt.disconnect();
            mqtt.close();
        } catch (MqttException ignored) {
        }
        for (HttpServer s : new HttpServer[] {api, store, reader}) if (s != null) s.stop(0);
        if (broker != null) broker.stopServer();
        mqtt = null;
        api = store = null;
        reader = null;
        broker = null;
    }

    /** Test use only: clears the device's arrears. */
    public static void markPaid(String clientId) { DEVICES.get(clientId).arrears = false; }

    /** Test use only: sets the device's S3 expiry ("yyyy-MM-dd HH:mm:ss"). */
    public static void setS3ExpireDate(String clientId, String date) { DEVICES.get(clientId).s3ExpireDate = date; }

    public static boolean disable(String clientId) {
        Device d = DEVICES.get(clientId);
        if (d != null) d.enabled = false;
        return d != null;
    }

    public static boolean delete(String clientId) { return DEVICES.remove(clientId) != null; }

    /** Publishes a command JSON on the device's command topic. */
    public static void command(String clientId, String json) throws MqttException {
        mqtt.publish(TOPIC + "00/" + clientId + "/command", json.getBytes(StandardCharsets.UTF_8), 1, false);
    }

    /** What the app published: {topic, payload} pairs in arrival order. */
    public static List<String[]> received() { return new ArrayList<>(RECEIVED); }

    public static byte[] object(String key) { return OBJECTS.get(key); }

    static void api(HttpExchange e) throws Exception {
        String path = e.getRequestURI().getPath(), body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> q = params(e.getRequestURI().getRawQuery());
        if (path.startsWith(DEVICE + "GetOSSPutAccessUrl")) q.putAll(params(body));
        System.out.println("cloud: " + path + " " + q.getOrDefault("clientId", ""));
        String id = String.valueOf(q.get("clientId"));
        Device d = DEVICES.get(id);
        String password = q.containsKey("accessToken") ? q.get("accessToken") : q.get("password");
        if (d != null && !path.startsWith("/admin/") && !md5(d.secret + q.get("timestamp") + SALT).equals(password)) {
            reply(e, 401, result("401", "bad password"));
            return;
        }
        switch (path) {
            case "/30090/Aspen/V1/RegisterDevice": {
                JsonObject o = new JsonParser().parse(body).getAsJsonObject();
                if (!md5(o.get("DeviceMark").getAsString() + q.get("timestamp") + SALT).equals(password)) {
                    reply(e, 401, result("401", "bad password"));
                    return;
                }
                Device n = new Device();
                int number = NEXT.incrementAndGet();
                n.deviceId = String.format("%08d", number);
                n.clientId = o.get("oem").getAsString() + "_" + n.deviceId;
                n.secret = UUID.randomUUID().toString().replace("-", "");
                n.serverPort = 17000 + number;
                n.registration = o;
                DEVICES.put(n.clientId, n);
                reply(e, 200, obj("baseResult", result("0", "success"), "clientId", n.clientId, "secret", n.secret));
                return;
            }
            case DEVICE + "GetDeviceInfo":
                reply(e, 200, d == null ? obj("baseResult", result("73998", "device not found"), "devices", List.of(), "code", 73998, "message", "device not found")
                        : obj("baseResult", result("0", "success"), "devices", List.of(info(d)), "code", 0, "message", "success"));
                return;
            case DEVICE + "GetDeviceId":
                reply(e, 200, d == null ? result("73998", "device not found") : result("0", d.deviceId));
                return;
            case DEVICE + "SyncDeviceStorage":
                // message is the paid flag: "0" means in arrears
                reply(e, 200, result(d == null ? "73998" : "0", d == null || d.arrears ? "0" : "1"));
                return;
            case DEVICE + "GetPhotoSettingByPhoneModel":
                reply(e, 200, SETTINGS.getOrDefault(q.get("deviceModel"),
                        GSON.toJson(obj("oem", q.get("deviceBrand"), "model", q.get("deviceModel"), "lensDistance", 0, "enable", 0))));
                return;
            case DEVICE + "GetOSSPutAccessUrl": {
                String key = "/" + q.get("bucketName") + "/" + q.get("fileKey");
                reply(e, 200, obj("baseResult", d == null ? result("73998", "device not found") : result("0", "success"), "url", d == null ? "" : key,
                        "urls", d == null ? "" : STORE + key, "credential", "", "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                        "policy", "", "signature", ""));
                return;
            }
            case DEVICE + "GetOSSPutAccessUrlList": {
                List<String> urls = new ArrayList<>();
                if (d != null) for (String name : q.get("fileKeyList").split(",")) urls.add(STORE + "/" + (name.endsWith("mp4") ? "aijia-video/" : "aijia-pic/") + name);
                reply(e, 200, obj("baseResult", d == null ? result("73998", "device not found") : result("0", "success"), "urls", urls));
                return;
            }
            case "/admin/disable":
            case "/admin/delete":
            case "/admin/command": {
                boolean known = DEVICES.containsKey(id);
                if (path.endsWith("disable")) disable(id);
                else if (path.endsWith("delete")) delete(id);
                else if (known) command(id, body);
                reply(e, known ? 200 : 404, result(known ? "0" : "73998", known ? "success" : "device not found"));
                return;
            }
            default:
                reply(e, 404, result("404", "not found"));
        }
    }

    static void store(HttpExchange e) throws IOException {
        String key = e.getRequestURI().getPath();
        if ("PUT".equals(e.getRequestMethod())) {
            OBJECTS.put(key, e.getRequestBody().readAllBytes());
            System.out.println("cloud: stored " + key + " (" + OBJECTS.get(key).length + " bytes)");
            reply(e, 200, new byte[0]);
        } else {
            byte[] b = OBJECTS.get(key);
            reply(e, b == null ? 404 : 200, b == null ? new byte[0] : b);
        }
    }

    /** /Read_code and /Read_code_d: every barcode and QR code in the posted base64 image, in the AiQr shape. */
    static void read(HttpExchange e) throws IOException {
        String image = new JsonParser().parse(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("image").getAsString();
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        Result[] found = new Result[0];
        if (img != null) {
            int w = img.getWidth(), h = img.getHeight();
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w))));
            try {
                found = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            } catch (NotFoundException ignored) {
            }
        }
        List<String> types = new ArrayList<>(), values = new ArrayList<>();
        List<Object> boxes = new ArrayList<>();
        for (Result r : found) {
            types.add(r.getBarcodeFormat().name());
            values.add(r.getText());
            float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = 0, y1 = 0;
            for (ResultPoint p : r.getResultPoints()) {
                x0 = Math.min(x0, p.getX());
                y0 = Math.min(y0, p.getY());
                x1 = Math.max(x1, p.getX());
                y1 = Math.max(y1, p.getY());
            }
            boxes.add(obj("x", (int) x0, "y", (int) y0, "w", (int) (x1 - x0), "h", (int) (y1 - y0)));
        }
        reply(e, 200, obj("Code", 0, "Message", found.length > 0 ? "success" : "no code",
                "Result", obj("type", types, "value", String.join(",", values), "box", boxes)));
    }

    static boolean authenticate(String clientId, String user, byte[] password) {
        Device d = user == null ? null : DEVICES.get(user);
        String[] p = password == null ? new String[0] : new String(password, StandardCharsets.UTF_8).split("_");
        return d != null && d.enabled && p.length == 2 && md5(d.secret + p[1] + SALT).equals(p[0]);
    }

    static Map<String, Object> info(Device d) {
        JsonObject r = d.registration;
        return obj("baseResult", result("0", "success"), "oem", r.get("oem").getAsString(), "model", r.get("ModelCode").getAsString(),
                "deviceType", r.get("deviceType").getAsString(), "macAddress", r.get("macAddress").getAsString(), "deviceId", d.deviceId,
                "serialNo", d.deviceId, "connectionStatus", "", "connectionStatusTime", "", "timezoneId", r.get("TimezoneId").getAsString(),
                "timezone", "", "flashLight", 0, "enabled", d.enabled ? 1 : 0, "clientId", d.clientId, "s3ExpireDate", d.s3ExpireDate,
                "serverPort", d.serverPort);
    }

    static Map<String, Object> result(String code, String message) { return obj("code", code, "message", message); }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return m;
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean free(int port) {
        try (ServerSocket s = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static InetSocketAddress local(int port) { return new InetSocketAddress(InetAddress.getLoopbackAddress(), port); }

    /** Serves h on s (over TLS if ssl is given), answering 500 when it throws. */
    public static HttpServer serve(HttpServer s, SSLContext ssl, Handler h) {
        if (ssl != null) ((HttpsServer) s).setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", e -> {
            try {
                h.handle(e);
            } catch (Exception x) {
                x.printStackTrace();
                reply(e, 500, result("500", String.valueOf(x)));
            } finally {
                e.close();
            }
        });
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        return s;
    }

    static void reply(HttpExchange e, int code, Object json) throws IOException {
        e.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply(e, code, (json instanceof String ? (String) json : GSON.toJson(json)).getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange e, int code, byte[] b) throws IOException {
        e.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        e.getResponseBody().write(b);
    }
}
