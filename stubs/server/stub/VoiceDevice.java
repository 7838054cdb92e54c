/*
 * Stand-in for the device's microphone and audio decoder, which Robolectric's MediaRecorder and
 * MediaPlayer lack (their shadows only keep what they are asked). A MediaRecorder that was started
 * writes, when it is released, an AAC stream in ADTS frames (mono, 16 kHz, each frame 1024 samples
 * of silence) for the time it ran into its output file; and, once install has run, a MediaPlayer
 * given an ADTS file learns its length from the file's frames, so it plays that long on the main
 * looper's clock. A shadow listed in src/test/resources/robolectric.properties; the tests and the
 * launcher call install.
 */
package stub;

import android.media.MediaRecorder;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaRecorder.class)
public class VoiceDevice extends ShadowMediaRecorder {
    private static final int SAMPLE_RATE = 16000;
    private static final int SAMPLE_RATE_INDEX = 8;
    private static final byte[] SILENCE = {0x01, 0x40, 0x20, 0x07};

    private long started = -1;

    /** MediaPlayers read the length of ADTS files from their frames. */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                File file = new File(Uri.parse(ReflectionHelpers.<String>getField(source, "dataSource")).getPath());
                long length = length(Files.readAllBytes(file.toPath()));
                return length > 0 ? new ShadowMediaPlayer.MediaInfo((int) length, 0) : null;
            } catch (Exception e) {
                return null;
            }
        });
    }

    @Override
    @Implementation
    protected void start() {
        super.start();
        started = System.currentTimeMillis();
    }

    @Override
    @Implementation
    protected void release() {
        if (started >= 0 && getOutputPath() != null) {
            long frames = (System.currentTimeMillis() - started) * SAMPLE_RATE / 1024 / 1000;
            int size = 7 + SILENCE.length;
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                for (long i = 0; i < frames; i++) {
                    out.write(new byte[] {(byte) 0xFF, (byte) 0xF1, (byte) (0x40 | SAMPLE_RATE_INDEX << 2),
                            (byte) (0x40 | size >> 11), (byte) (size >> 3), (byte) ((size & 7) << 5 | 0x1F), (byte) 0xFC});
                    out.write(SILENCE);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            started = -1;
        }
        super.release();
    }

    /** The length in milliseconds of an ADTS stream of 16 kHz frames; 0 if it is not one. */
    static long length(byte[] bytes) {
        long frames = 0;
        for (int at = 0; at + 7 <= bytes.length; frames++) {
            if ((bytes[at] & 0xFF) != 0xFF || (bytes[at + 1] & 0xF0) != 0xF0
                    || ((bytes[at + 2] >> 2) & 0xF) != SAMPLE_RATE_INDEX) {
                return 0;
            }
            int size = (bytes[at + 3] & 3) << 11 | (bytes[at + 4] & 0xFF) << 3 | (bytes[at + 5] & 0xFF) >> 5;
            if (size < 7) {
                return 0;
            }
            at += size;
        }
        return frames * 1024 * 1000 / SAMPLE_RATE;
    }
}
