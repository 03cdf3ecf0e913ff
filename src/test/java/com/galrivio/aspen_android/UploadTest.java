/*
 * Tests the upload loop that the work screen starts, whose threads run UploadModel$UploadRunnable.
 * Each test first saves files through the camera model under a message id built from a timestamp.
 * It then wakes the loop from its pause by interrupting those threads, and waits on what the local
 * cloud recorded: objects PUT to its store and MQTT payloads the app published. Tests that replace
 * the cloud stop it and serve their own handler on port 3443. In finally they restore it with
 * CloudStandIn.start() and delete their rows, so the shared database and cloud are as before.
 */
package com.galrivio.aspen_android;

import static org.junit.Assert.*;

import androidx.lifecycle.ViewModelProvider;
import com.galrivio.aspen_android.entity.room.*;
import com.galrivio.aspen_android.model.Camera1Model;
import com.sun.net.httpserver.*;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import stubs.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeskCamera.class)
public class UploadTest {
    /**
     * The database of RoomManager.instance, which the app code under test also writes. Tests read
     * its rows to see what the loop removed or left.
     */
    final AspenDao dao = RoomManager.instance.getDataBase().aspenDao();

    @Test
    public void storedPairIsPutRemovedAndReported() throws Exception {
        Camera1Model m = new ViewModelProvider(Scenes.workScreen()).get(Camera1Model.class);
        // A photo with no clip, under its own message id. The test expects it to be left alone:
        // nothing in the store and its one row kept.
        File lone = store(m, "20240102030400", 1)[0];
        File[] pair = store(m, "20240102030405", 2);
        byte[] photo = Files.readAllBytes(pair[0].toPath());
        wakeUploads();
        // Waits for two published payloads: one naming the photo as alarmPicName, and one naming
        // the clip with duration 7, the length store gave it (7 * 1).
        assertTrue(Scenes.waitReal(() -> said("\"alarmPicName\":\"" + pair[0].getName()) && said("\"fileName\":\"" + pair[1].getName() + "\",\"duration\":7"), 15000));
        assertArrayEquals(photo, CloudStandIn.object("/aijia-pic/" + pair[0].getName()));
        assertNotNull(CloudStandIn.object("/aijia-video/" + pair[1].getName()));
        assertTrue(dao.getVideosByMessage("m20240102030405").isEmpty() && !pair[0].exists() && !pair[1].exists());
        assertNull(CloudStandIn.object("/aijia-pic/" + lone.getName()));
        assertEquals(1, dao.getVideosByMessage("m20240102030400").size());
        // The loop leaves the lone row, so the test deletes it itself.
        dao.deleteByMessageId("m20240102030400");
    }

    @Test
    public void rowsStayWhenNoUrlOrPutFails() throws Exception {
        File[] pair = store(new ViewModelProvider(Scenes.workScreen()).get(Camera1Model.class), "20240102030410", 2);
        AtomicInteger calls = new AtomicInteger();
        // urls[0], an empty list, answers the first url-list request. Once calls is above 0, two
        // urls on this same server are given, and a PUT to them gets 500.
        String[] urls = {"[]", "[\"https://upload.service.example:3443/p\",\"https://upload.service.example:3443/v\"]"};
        CloudStandIn.stop();
        // this cloud hands out no urls, then urls whose PUT fails
        HttpServer cloud = CloudStandIn.serve(HttpsServer.create(CloudStandIn.local(3443), 0), CloudStandIn.ssl(), e -> {
            byte[] b = ("{\"urls\":" + urls[calls.get() > 0 ? 1 : 0] + "}").getBytes();
            boolean list = e.getRequestURI().getPath().endsWith("UrlList");
            // calls counts url-list requests and PUTs alike. Round one waits for the first list
            // request. Round two waits for n = 3, that is, one more list request and at least one
            // PUT.
            if (list || e.getRequestMethod().equals("PUT")) calls.incrementAndGet();
            CloudStandIn.reply(e, list ? 200 : 500, list ? b : new byte[0]);
        });
        try {
            // Each round wakes the loop, waits for the cloud to be hit, and then gives the app 500
            // ms. After that, both rows must still be in state "0" and both files must still
            // exist.
            for (int n : new int[] {1, 3}) {
                wakeUploads();
                assertTrue(Scenes.waitReal(() -> calls.get() >= n, 10000));
                Thread.sleep(500);
                assertEquals(2, dao.getByState("0").stream().filter(r -> r.getMessage_id().equals("m20240102030410")).count());
                assertTrue(pair[0].exists() && pair[1].exists());
            }
        } finally {
            cloud.stop(0);
            CloudStandIn.start();
            dao.deleteByMessageId("m20240102030410");
        }
    }

    @Test
    public void aPassThatThrowsStillPauses() throws Exception {
        store(new ViewModelProvider(Scenes.workScreen()).get(Camera1Model.class), "20240102030420", 2);
        AtomicInteger calls = new AtomicInteger();
        HttpServer cloud = throwingCloud(calls);
        try {
            wakeUploads();
            assertTrue(Scenes.waitReal(() -> calls.get() > 0, 10000));
            // The count is taken after the first second, so requests already under way are left
            // out. Over the next two seconds, a loop with no pause would add far more than 10.
            Thread.sleep(1000);
            int settled = calls.get();
            Thread.sleep(2000);
            assertTrue(calls.get() - settled < 10);
        } finally {
            cloud.stop(0);
            CloudStandIn.start();
            dao.deleteByMessageId("m20240102030420");
        }
    }

    /** A photo (and a 7 s clip if n is 2) stored as the camera model does, under message id m + time. */
    static File[] store(Camera1Model m, String time, int n) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Both names are built even when n is 1, so the array always has two entries but only the
        // first n files exist. The length is 7 * i: 0 for the photo, 7 for the clip.
        File[] files = {new File(dir, "17_" + time + ".jpg"), new File(dir, "17_1_" + time + "_0.mp4")};
        for (int i = 0; i < n; i++) {
            Files.write(files[i].toPath(), (time + i).getBytes());
            m.saveFile(files[i], "m" + time, 7 * i);
        }
        return files;
    }

    /**
     * r[0] is the topic and r[1] the payload. The check is a substring match over every payload
     * received so far.
     */
    static boolean said(String part) { return CloudStandIn.received().stream().anyMatch(r -> r[1].contains(part)); }

    /** Wakes the app's upload loops from their 10 s pause. */
    static void wakeUploads() {
        // Scans every live thread's stack for an UploadModel$UploadRunnable frame and interrupts
        // only those threads. This ends a sleep they are in with InterruptedException.
        Thread.getAllStackTraces().forEach((t, stack) -> {
            for (StackTraceElement e : stack) if (e.getClassName().endsWith(".UploadModel$UploadRunnable")) t.interrupt();
        });
    }

    /** In the cloud's place, one that counts the url-list requests and answers urls that are no strings, so every upload pass throws. */
    static HttpServer throwingCloud(AtomicInteger calls) throws Exception {
        CloudStandIn.stop();
        return CloudStandIn.serve(HttpsServer.create(CloudStandIn.local(3443), 0), CloudStandIn.ssl(), e -> {
            if (e.getRequestURI().getPath().endsWith("UrlList")) calls.incrementAndGet();
            // Every answer is 200 with a urls array of numbers, and only the url-list path is
            // counted.
            CloudStandIn.reply(e, 200, "{\"urls\":[0,0]}".getBytes());
        });
    }
}
