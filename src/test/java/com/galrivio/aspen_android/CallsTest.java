/*
 * Robolectric tests of paths no screen drives: the AiManager code readers, both OSS upload
 * managers, error replies from the cloud servers and AspenMessage immutability. They also cover
 * RetryModel's re-upload loop, HttpServerModel's lifecycle-bound server, Camera2Model's open and
 * preview, the JavaCVUtil barcode finders and NV21 conversion. Helpers draw a CODE_128 page, write
 * small cache files and reach private fields by reflection, and Desk supplies the application and
 * the waits.
 */
package com.galrivio.aspen_android;

import static android.hardware.camera2.CameraCharacteristics.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.*;
import android.hardware.camera2.*;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import com.galrivio.aspen_android.ai.AiManager;
import com.galrivio.aspen_android.entity.ai.AiDetect;
import com.galrivio.aspen_android.entity.qrcode.*;
import com.galrivio.aspen_android.entity.room.*;
import com.galrivio.aspen_android.livedata.MarkData;
import com.galrivio.aspen_android.model.*;
import com.galrivio.aspen_android.mqtt.AspenMessage;
import com.galrivio.aspen_android.oss.*;
import com.galrivio.aspen_android.util.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import javax.imageio.ImageIO;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import stubs.cloud.CloudStandIn;

/** The calls no screen makes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeskCamera.class)
public class CallsTest {
    /**
     * The text drawn as a barcode and expected back from the readers.
     */
    private static final String CODE = "SF1234567890";
    /** Where barcode() draws CODE (133 modules of 2 px) on its 2400x1200 page. */
    private static final Rect BAR = new Rect(1000, 450, 1266, 750);

    @Test
    public void aiReadsTheCodeInEveryVariant() throws Exception {
        File photo = barcode(Desk.device());
        String path = photo.getPath();
        byte[] bytes = Files.readAllBytes(photo.toPath());
        // The same page goes by path to the three checkAiQr variants, as raw bytes to checkAiQr2
        // and as a decoded Bitmap to checkAiQr. Each must report CODE with true.
        List<Consumer<AiManager>> variants = List.of(m -> m.checkAiQr(path), m -> m.checkAiQr2(path),
                m -> m.checkAiQr3(path), m -> m.checkAiQr2(bytes), m -> m.checkAiQr(BitmapFactory.decodeFile(path)));
        reads(variants, new AiDetect(CODE, true));
    }

    /** Each variant, on a new AiManager, reports what is expected. */
    static void reads(List<Consumer<AiManager>> variants, AiDetect expected) throws Exception {
        for (Consumer<AiManager> variant : variants) {
            AiManager ai = new AiManager();
            AtomicReference<AiDetect> read = new AtomicReference<>();
            // The result passes between threads through an AtomicReference; returning
            // Unit.INSTANCE satisfies the Kotlin function type.
            ai.setAiListener(d -> { read.set(d); return Unit.INSTANCE; });
            variant.accept(ai);
            // Waits up to 10 s per variant; a manager that never calls back fails here, before the
            // equality check.
            assertTrue(Desk.await(() -> read.get() != null, 10000));
            assertEquals(expected, read.get());
        }
    }

    @Test
    public void ossManagersPutFilesWhereTheCloudSays() throws Exception {
        Application app = Desk.device();
        assertTrue(Desk.registerDevice());
        // Each file's content is its own name, so the stored object can be compared with it byte
        // for byte.
        File pic = file(app, ".jpg"), clip = file(app, ".mp4");
        List<File> done = new CopyOnWriteArrayList<>();
        // The shared OssManager instance and a new OssManagerNew both report into one thread-safe
        // list, so completion shows as two entries.
        OssManager.instance.setOnUploadFinishListener(f -> { done.add(f); return Unit.INSTANCE; });
        OssManager.instance.uploadFileWithGetAccessToken(pic, app);
        OssManagerNew manager = new OssManagerNew();
        manager.setOnUploadFinishListener(f -> { done.add(f); return Unit.INSTANCE; });
        manager.uploadFileWithGetAccessToken(clip, app);
        assertTrue(Desk.await(() -> done.size() == 2, 10000));
        // The picture must be stored under the picture path and the clip under the video path,
        // both keyed by file name.
        assertArrayEquals(pic.getName().getBytes(), CloudStandIn.object("/aijia-pic/" + pic.getName()));
        assertArrayEquals(clip.getName().getBytes(), CloudStandIn.object("/aijia-video/" + clip.getName()));
    }

    @Test
    public void cloudErrorRepliesReachTheFailurePaths() throws Exception {
        Application app = Desk.device();
        File pic = file(app, ".jpg");
        AtomicInteger auths = new AtomicInteger();
        // CloudStandIn is stopped before three servers are bound to local ports 3443, 8443 and
        // 9027, and it is started again in finally so that later tests find it running.
        CloudStandIn.stop();
        // auth answers 500 once, then a url whose PUT the store refuses; the code reader answers 500
        HttpServer[] cloud = {CloudStandIn.serve(HttpsServer.create(CloudStandIn.local(3443), 0), CloudStandIn.ssl(),
                e -> CloudStandIn.reply(e, auths.getAndIncrement() == 0 ? 500 : 200, "{\"url\":\"/p\"}".getBytes())),
                CloudStandIn.serve(HttpsServer.create(CloudStandIn.local(8443), 0), CloudStandIn.ssl(), e -> CloudStandIn.reply(e, 403, new byte[0])),
                CloudStandIn.serve(HttpServer.create(CloudStandIn.local(9027), 0), null, e -> CloudStandIn.reply(e, 500, new byte[0]))};
        try {
            List<String> ends = new CopyOnWriteArrayList<>();
            OssManager.instance.setOnUploadFinishListener(f -> { ends.add("done"); return Unit.INSTANCE; });
            OssManager.instance.setOnUploadFiledListener(f -> { ends.add("failed"); return Unit.INSTANCE; });
            // Two rounds, each waiting until both the request count and the count of ends reach n,
            // so the second round starts only after the first has ended.
            for (int n = 1; n <= 2; n++) {
                OssManager.instance.uploadFileWithGetAccessToken(pic, app);
                // A final copy of n for the lambda.
                int count = n;
                assertTrue(Desk.await(() -> auths.get() == count && ends.size() == count, 10000));
            }
            // Both rounds must end in failure, and neither may report done.
            assertEquals(List.of("failed", "failed"), ends);
            // While the code reader answers 500, the path variants and the byte variant must
            // report an empty code with false.
            List<Consumer<AiManager>> variants = List.of(m -> m.checkAiQr2(pic.getPath()), m -> m.checkAiQr3(pic.getPath()), m -> m.checkAiQr2(new byte[1]));
            reads(variants, new AiDetect("", false));
        } finally {
            // Runs even when an assertion failed, so the three servers are always stopped and
            // CloudStandIn restarted.
            for (HttpServer s : cloud) s.stop(0);
            CloudStandIn.start();
        }
    }

    @Test
    public void immutableMessageKeepsItsPayload() {
        // With mutable(false), the payload can still be read, but setPayload must throw
        // IllegalStateException.
        AspenMessage m = new AspenMessage.Builder().mutable(false).payload("beat").build();
        assertEquals("beat", new String(m.getPayload()));
        assertThrows(IllegalStateException.class, () -> m.setPayload(new byte[0]));
    }

    @Test
    public void retryModelReuploadsStoredRows() throws Exception {
        Application app = Desk.device();
        assertTrue(Desk.registerDevice());
        File clip = file(app, ".mp4");
        AspenDao rows = RoomManager.instance.getDataBase().aspenDao();
        for (Aspenner left : rows.getAll()) rows.deleteByPath(left.getFile_path()); // earlier tests' rows
        // One stored row for the clip; the checks below expect it uploaded, its row removed and
        // the file deleted.
        rows.insert(new Aspenner("m1", clip.getAbsolutePath(), "3", "video", 10));
        ViewModelStore store = new ViewModelStore();
        // A store of its own lets store.clear() run onCleared on this model.
        RetryModel retry = new ViewModelProvider(store, new ViewModelProvider.AndroidViewModelFactory(app)).get(RetryModel.class);
        // RETRY_TIME is private, so it is set through reflection on this instance.
        field(RetryModel.class, "RETRY_TIME").setLong(retry, 1000); // not two hours
        List<MarkData> marks = new ArrayList<>();
        // observeForever needs no lifecycle owner and collects every MarkData the model posts.
        retry.getUpload2S3().observeForever(marks::add);
        retry.checkRetryData();
        // Kept so the test can see that the second call cancelled it.
        kotlinx.coroutines.Job first = retry.getJob();
        retry.checkRetryData(); // called again: one loop, not two
        assertTrue(first.isCancelled());
        assertTrue(Desk.await(() -> !marks.isEmpty(), 10000));
        // Clearing the store must also cancel the current job.
        store.clear();
        assertTrue(retry.getJob().isCancelled());
        assertEquals("m1", marks.get(0).getMessageId());
        assertArrayEquals(clip.getName().getBytes(), CloudStandIn.object("/aijia-video/" + clip.getName()));
        assertTrue(rows.getAll().isEmpty());
        assertFalse(clip.exists());
    }

    @Test
    public void webServerAnswersOn9001FromCreateToDestroy() throws Exception {
        // The model observes a created activity's lifecycle. Port 9001 must answer while the
        // activity lives and refuse connections once it is destroyed.
        HttpServerModel web = new HttpServerModel(Desk.device());
        ActivityController<ComponentActivity> owner = Robolectric.buildActivity(ComponentActivity.class).create();
        owner.get().getLifecycle().addObserver(web);
        assertTrue(Desk.await(() -> status() > 0, 5000));
        owner.destroy();
        assertTrue(Desk.await(() -> status() == -1, 5000));
    }

    @Test
    @Config(shadows = {DeskCamera.class, HandlerlessCamera.class})
    public void camera2OpensTheBackCameraAndPreviews() throws Exception {
        Application app = Desk.device();
        Scenes.encoders();
        // One back camera in CameraManager's shadow: full hardware level, sensor at 90 degrees, 4x
        // zoom, a 4000x3000 active array and three output sizes.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics c = shadowOf(back);
        c.set(LENS_FACING, LENS_FACING_BACK);
        c.set(INFO_SUPPORTED_HARDWARE_LEVEL, INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        c.set(SENSOR_ORIENTATION, 90);
        c.set(SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        c.set(SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (Size s : new Size[] {new Size(4000, 3000), new Size(1920, 1080), new Size(1280, 720)}) {
            sizes.addOutputSize(s).addOutputSize(0x21, s); // HAL BLOB: JPEG
        }
        c.set(SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
        Camera2Model camera = new Camera2Model(app);
        camera.init();
        // The pump lets the open and session callbacks run on the test thread.
        assertTrue(camera.openCamera(0, 0, new SurfaceTexture(0)));
        Desk.pump(200);
        // Of 4000x3000, 1920x1080 and 1280x720, the model must pick 1920x1080.
        assertEquals(new Size(1920, 1080), camera.getCameraSize());
        assertNotNull(field(Camera2Model.class, "captureSession").get(camera));
        // After aiDetect, the recording-status LiveData must hold true.
        camera.aiDetect();
        Desk.pump(100);
        assertTrue(camera.getRecordingStatus().getValue());
        camera.onDestroy();
    }

    @Test
    public void javaCvFindersBoxTheBarcode() throws Exception {
        File page = barcode(Desk.device());
        // crop.png, a.png and b.png are copies of the page under new names, and detectQrcode
        // writes found.png.
        String path = page.getPath(), crop = copy(page, "crop.png"), found = page.getParent() + "/found.png";
        assertOnBar(JavaCVUtil.getBarCodeCoordinate2(path));
        assertOnBar(JavaCVUtil.getBarCodeCoordinateNew(path));
        assertOnBar(JavaCVUtil.getBarCodeCoordinateForTest(copy(page, "a.png")));
        assertOnBar(JavaCVUtil.getBarCodeCoordinateNewTest(copy(page, "b.png")));
        BarCodePoint cropped = JavaCVUtil.getBarCodeCoordinate(crop);
        assertOnBar(cropped);
        // crop.png, read back after the call, must be as wide as the box found in it.
        assertEquals(cropped.getWidth(), ImageIO.read(new File(crop)).getWidth());
        JavaCVUtil.detectQrcode(path, crop, found);
        // found.png must keep the page's full 2400 px width.
        assertEquals(2400, ImageIO.read(new File(found)).getWidth());
        // a photo 2000 px wide is not halved, so its box is not doubled; a blank one has no box
        String narrow = page.getParent() + "/narrow.png", blank = page.getParent() + "/blank.png";
        ImageIO.write(ImageIO.read(page).getSubimage(0, 0, 2000, 1200), "png", new File(narrow));
        // narrow.png is the page's left 2000 columns, which still contain all of BAR.
        assertOnBar(JavaCVUtil.getBarCodeCoordinateNew(narrow));
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", new File(blank));
        // A new TYPE_INT_RGB image is all black, and its box must have width 0.
        assertEquals(0, JavaCVUtil.getBarCodeCoordinate(blank).getWidth());
    }

    @Test
    public void nv21ConvertsByBlockWithVBeforeU() {
        // A 4x4 frame: 16 luma bytes, then two chroma rows of V,U pairs, one pair per 2x2 block.
        // Top-left block: Y 81, V 240, U 90. Top-right block: Y 41, V 110, U 240. The bottom
        // blocks have Y 235 and 16 with neutral chroma of 128.
        int[] yvu = {81, 81, 41, 41, 81, 81, 41, 41, 235, 235, 16, 16, 235, 235, 16, 16, 240, 90, 110, 240, 128, 128, 128, 128};
        byte[] nv21 = new byte[yvu.length];
        for (int i = 0; i < yvu.length; i++) nv21[i] = (byte) yvu[i];
        // Traced for red: y becomes 65*1192+512 = 77992, v is 112 and u is -38. Then r =
        // 77992+1634*112 = 261000, and 261000>>10 = 254, within the tolerance. g and b go negative
        // and clamp to 0.
        int[] rgb = ImageProcessing.decodeYUV420SPtoRGB(nv21, 4, 4);
        int r = 0xff0000, b = 0xff, w = 0xffffff;
        int[] expected = {r, r, b, b, r, r, b, b, w, w, 0, 0, w, w, 0, 0};
        for (int i = 0; i < 16; i++) {
            for (int shift = 0; shift < 24; shift += 8) {
                // Each 8-bit channel is compared separately, with a tolerance of 2 for fixed-point
                // rounding.
                assertEquals("pixel " + i, expected[i] >> shift & 0xff, rgb[i] >> shift & 0xff, 2);
            }
            // Alpha must be fully opaque; >>> keeps the top byte from sign-extending.
            assertEquals(0xff, rgb[i] >>> 24);
        }
    }

    /** Android takes a null session handler as the calling thread's; Robolectric's shadow does not. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class HandlerlessCamera extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws CameraAccessException {
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /** Not empty, and within 20 px of BAR. */
    private static void assertOnBar(BarCodePoint p) {
        Rect box = new Rect(p.getX(), p.getY(), p.getX() + p.getWidth(), p.getY() + p.getHeight());
        Rect near = new Rect(BAR);
        // A negative inset grows the rectangle by 20 px on each side; the box's short string
        // becomes the failure message.
        near.inset(-20, -20);
        assertTrue(box.toShortString(), !box.isEmpty() && near.contains(box));
    }

    /** HTTP status of GET 127.0.0.1:9001, or -1 when refused. */
    private static int status() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:9001/").openConnection();
            // Connection: close keeps no socket open between polls, and the 3 s read timeout
            // bounds each poll.
            c.setRequestProperty("Connection", "close");
            c.setReadTimeout(3000);
            return c.getResponseCode();
        } catch (IOException e) {
            // Any IOException other than a refused connection, such as a read timeout, gives 0,
            // which neither wait in the server test accepts.
            return e instanceof ConnectException ? -1 : 0;
        }
    }

    private static File barcode(Application app) throws Exception {
        BitMatrix bars = new MultiFormatWriter().encode(CODE, BarcodeFormat.CODE_128, 0, 1);
        BufferedImage page = new BufferedImage(2400, 1200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 2400; x++) {
            for (int y = 0; y < 1200; y++) {
                // Inside BAR, each module is 2 pixel columns wide, found by (x - left)/2, and
                // spans the full 300 px height. x 1000 and 1001 both read module 0, and everything
                // outside BAR is white.
                page.setRGB(x, y, BAR.contains(x, y) && bars.get((x - BAR.left) / 2, 0) ? 0 : 0xffffff);
            }
        }
        File f = new File(app.getCacheDir(), "code.png");
        ImageIO.write(page, "png", f);
        return f;
    }

    private static String copy(File f, String name) throws Exception {
        File c = new File(f.getParent(), name);
        // Without REPLACE_EXISTING, Files.copy throws if the target exists, so each name can be
        // used only once per cache directory.
        Files.copy(f.toPath(), c.toPath());
        return c.getPath();
    }

    private static File file(Application app, String extension) throws Exception {
        // nanoTime keeps names apart between calls; the content is the name's bytes, which the
        // upload tests compare with the stored object.
        File f = new File(app.getCacheDir(), "f" + System.nanoTime() + extension);
        Files.write(f.toPath(), f.getName().getBytes());
        return f;
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        // setAccessible lets the tests read and write private fields such as RETRY_TIME and
        // captureSession.
        f.setAccessible(true);
        return f;
    }
}
