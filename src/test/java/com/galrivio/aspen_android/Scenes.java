package com.galrivio.aspen_android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.hardware.Camera;
import android.media.*;
import android.os.Looper;
import com.galrivio.aspen_android.ui.CameraFragment;
import com.google.zxing.oned.Code128Writer;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.function.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/** The desk the camera sees (scenes as NV21 frames and JPEGs), its encoders and microphone, and the work screen. */
public final class Scenes {
    static final int W = 640, H = 480;

    /** NV21 frame of a grey desk with a hand at x (none if < 0) and a CODE_128 label: 0 none, 1 whole, 2 half torn off. */
    static byte[] frame(int x, int label) {
        byte[] b = new byte[W * H * 3 / 2];
        Arrays.fill(b, (byte) 200);
        Arrays.fill(b, W * H, b.length, (byte) 128);
        for (int i = 0; x >= 0 && i < 10000; i++) b[(40 + i / 100) * W + x + i % 100] = 0;
        boolean[] code = new Code128Writer().encode("SF1234567890");
        int w = code.length * 3 / Math.max(label, 1);
        for (int i = 0; label > 0 && i < w * 120; i++) if (code[i % w / 3]) b[(200 + i / w) * W + 120 + i % w] = 0;
        return b;
    }

    /** The frame as the camera's JPEG. */
    static byte[] jpeg(byte[] frame) {
        int[] px = new int[W * H];
        for (int i = 0; i < px.length; i++) px[i] = 0xff000000 | (frame[i] & 0xff) * 0x010101;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(px, W, H, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    static void encoders() {
        for (String mime : new String[] {"video/avc", "audio/mp4a-latm"}) {
            boolean video = mime.startsWith("video");
            var caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                    .setMediaFormat(video ? MediaFormat.createVideoFormat(mime, W, H) : MediaFormat.createAudioFormat(mime, 44100, 1))
                    .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]);
            if (video) caps.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(mime).setIsEncoder(true).setCapabilities(caps.build()).build());
            ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(W * H * 2, W * H * 2, (in, out) -> out.put(in)));
        }
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
                try { Thread.sleep(20); } catch (InterruptedException e) { return 0; }
                return size;
            }
        });
    }

    /** A new device registered through the app, on the work screen with its preview surface. */
    static CameraFragment workScreen() throws Exception {
        return (CameraFragment) Desk.screen(new BoundDevice().open());
    }

    static boolean waitReal(BooleanSupplier until, long ms) throws Exception { return show(null, null, until, ms, 0); }

    /** Shows frame k (k = 0, 1, ...) to camera c if given, each step ms of app time, for up to ms of real time until the condition. */
    static boolean show(Camera c, IntFunction<byte[]> frame, BooleanSupplier until, long ms, long step) throws Exception {
        long end = System.nanoTime() + ms * 1000000;
        for (int k = 0; !until.getAsBoolean() && System.nanoTime() < end; k++) {
            if (c != null) shadowOf(c).invokePreviewCallback(frame.apply(k));
            Desk.pump(step);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return until.getAsBoolean();
    }
}
