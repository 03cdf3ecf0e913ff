/*
 * Drives UploadMultiPartModel against the local HTTPS cloud that UploadTest and CloudStandIn set
 * up. Files are first recorded through Camera1Model.saveFile under a message id, and then upload()
 * is started. Results are read from four places: the objects the cloud stored, the MarkData events
 * the model posts, the database rows and the files on disk. The second test swaps in a cloud whose
 * answers make each pass throw, and checks that the loop still waits between passes.
 */
package com.galrivio.aspen_android;

import static org.junit.Assert.*;

import android.app.Application;
import com.galrivio.aspen_android.entity.room.RoomManager;
import com.galrivio.aspen_android.livedata.MarkData;
import com.galrivio.aspen_android.model.*;
import com.sun.net.httpserver.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.cloud.CloudStandIn;

/** Runs in its own JVM (pom.xml): no work screen's UploadModel loop races this one. */
@RunWith(RobolectricTestRunner.class)
public class UploadMultiPartTest {
    @Test
    public void photoWithTwoClipsIsPutFromOneUrlListAndRemoved() throws Exception {
        Application app = Desk.device();
        assertTrue(Desk.registerDevice());
        Camera1Model camera = new Camera1Model(app);
        File dir = app.getFilesDir();
        // One photo and two clips under the same message id. saveFile gets the lengths 0, 20 and
        // 40 for i = 0, 1 and 2.
        File[] files = {new File(dir, "17_20240102030405.jpg"), new File(dir, "17_1_20240102030405_0.mp4"), new File(dir, "17_1_20240102030425_0.mp4")};
        for (int i = 0; i < files.length; i++) {
            Files.write(files[i].toPath(), ("part" + i).getBytes());
            camera.saveFile(files[i], "m1", 20 * i);
        }
        UploadMultiPartModel m = new UploadMultiPartModel(app);
        List<MarkData> marks = new ArrayList<>();
        m.getUpload2S3().observeForever(marks::add);
        m.upload();
        // One event per file, expected in the saved order. So marks.get(1) is the first clip, with
        // length 20.
        assertTrue(Desk.await(() -> marks.size() == 3, 15000));
        assertArrayEquals("part0".getBytes(), CloudStandIn.object("/aijia-pic/" + files[0].getName()));
        for (int i = 1; i < 3; i++) {
            assertArrayEquals(("part" + i).getBytes(), CloudStandIn.object("/aijia-video/" + files[i].getName()));
            assertEquals(files[i], marks.get(i).getFile());
            assertEquals(20 * i, marks.get(i).getLength());
        }
        assertEquals(files[0], marks.get(0).getFile());
        // Success means the rows of message m1 are gone and all three files are deleted from disk.
        assertTrue(RoomManager.instance.getDataBase().aspenDao().getVideosByMessage("m1").isEmpty());
        assertFalse(files[0].exists() || files[1].exists() || files[2].exists());
    }

    @Test
    public void aPassThatThrowsStillPauses() throws Exception {
        Application app = Desk.device();
        assertTrue(Desk.registerDevice());
        for (File f : new File[] {new File(app.getFilesDir(), "17_20240102030410.jpg"), new File(app.getFilesDir(), "17_1_20240102030410_0.mp4")}) {
            Files.write(f.toPath(), f.getName().getBytes());
            new Camera1Model(app).saveFile(f, "m2", 20);
        }
        AtomicInteger calls = new AtomicInteger();
        HttpServer cloud = UploadTest.throwingCloud(calls);
        try {
            new UploadMultiPartModel(app).upload();
            // After the first url-list request, a loop that did not pause would send many more
            // within two seconds. Fewer than 10 calls shows that the pass waits after it throws.
            assertTrue(Desk.await(() -> calls.get() > 0, 10000));
            Thread.sleep(2000);
            assertTrue(calls.get() < 10);
        } finally {
            // Puts the normal cloud back on its port and removes the m2 rows, which stay because
            // nothing uploads. Later tests then start clean.
            cloud.stop(0);
            CloudStandIn.start();
            RoomManager.instance.getDataBase().aspenDao().deleteByMessageId("m2");
        }
    }
}
