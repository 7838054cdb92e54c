/*
 * Stand-in for the device's video decoder, which Robolectric's VideoView lacks (its shadow only
 * records what it is asked). Each VideoView shown in a window that was started is played by one of
 * Robolectric's MediaPlayers on the same source, whose length is read from the video file itself:
 * the mvhd box of the MP4, fetched from the stub server or read from the downloaded copy. The
 * player runs on the main looper's clock; its prepared, rendering-start and completion events go
 * to the view's listeners, and its length and position to the view, which follows its pause and
 * stop; a source that cannot be read as a video gives the view an error. play is called on each
 * turn of the main looper (the launcher, and tests).
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.VideoView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public final class VideoDevice {
    private final Map<VideoView, MediaPlayer> players = new IdentityHashMap<>();

    /** The root views of every window shown, bottom first. */
    public static List<View> windows() {
        return new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
    }

    public void play() {
        List<VideoView> shown = new ArrayList<>();
        for (View window : windows()) {
            find(window, shown);
        }
        for (VideoView view : shown) {
            ShadowVideoView shadow = shadowOf(view);
            MediaPlayer player = players.get(view);
            if (player == null && shadow.getCurrentVideoState() == ShadowVideoView.START) {
                try {
                    players.put(view, start(view, shadow));
                } catch (Exception e) {
                    fail(shadow);
                }
            } else if (player != null) {
                follow(view, shadow, player);
            }
        }
        for (VideoView view : new ArrayList<>(players.keySet())) {
            if (!shown.contains(view)) {
                players.remove(view).release();
            }
        }
    }

    /** Whether a video plays (or is about to): one that is paused does not. */
    public boolean playing() {
        for (VideoView view : players.keySet()) {
            if (shadowOf(view).getCurrentVideoState() == ShadowVideoView.START) {
                return true;
            }
        }
        return false;
    }

    private MediaPlayer start(final VideoView view, final ShadowVideoView shadow) throws Exception {
        String source = shadow.getVideoURIString() != null ? shadow.getVideoURIString() : shadow.getVideoPath();
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(length(source), 0);
        // The first frame shows as playback starts (the player runs events after their offset).
        media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), media);
        shadow.setDuration(media.duration);
        final MediaPlayer player = new MediaPlayer();
        player.setDataSource(source);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (shadow.getOnPreparedListener() != null) {
                    shadow.getOnPreparedListener().onPrepared(mp);
                }
                mp.start();
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                MediaPlayer.OnInfoListener listener = ReflectionHelpers.getField(view, "mOnInfoListener");
                return listener != null && listener.onInfo(mp, what, extra);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The view has played to its end: it no longer plays, until it is started again.
                view.seekTo(mp.getDuration());
                ReflectionHelpers.setField(shadow, "currentState", ShadowVideoView.STOP);
                players.remove(view);
                if (shadow.getOnCompletionListener() != null) {
                    shadow.getOnCompletionListener().onCompletion(mp);
                }
                mp.release();
            }
        });
        player.prepareAsync();
        return player;
    }

    /** A source the device cannot read or play: the view hears of the error and stops. */
    private static void fail(ShadowVideoView shadow) {
        ReflectionHelpers.setField(shadow, "currentState", ShadowVideoView.STOP);
        if (shadow.getOnErrorListener() != null) {
            MediaPlayer player = new MediaPlayer();
            shadow.getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            player.release();
        }
    }

    /** The view's pause, start and stop reach the player; the player's position reaches the view. */
    private void follow(VideoView view, ShadowVideoView shadow, MediaPlayer player) {
        int state = shadow.getCurrentVideoState();
        if (state == ShadowVideoView.STOP) {
            players.remove(view).release();
            return;
        }
        if (state == ShadowVideoView.PAUSE && player.isPlaying()) {
            player.pause();
        } else if (state == ShadowVideoView.START && !player.isPlaying()
                && shadowOf(player).getState() == ShadowMediaPlayer.State.PAUSED) {
            player.start();
        }
        if (player.isPlaying()) {
            view.seekTo(player.getCurrentPosition());
        }
    }

    private static void find(View view, List<VideoView> found) {
        if (view instanceof VideoView && view.isShown()) {
            found.add((VideoView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The length in ms that the file's movie header (mvhd) gives. */
    static int length(String source) throws Exception {
        byte[] bytes;
        if (source.startsWith("https:")) {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(source).build()).execute()) {
                bytes = response.body().bytes();
            }
        } else {
            bytes = Files.readAllBytes(new File(source.replaceFirst("^file://", "")).toPath());
        }
        ByteBuffer file = ByteBuffer.wrap(bytes);
        for (int at = 0; at + 8 <= bytes.length; ) {
            int size = file.getInt(at);
            String type = new String(bytes, at + 4, 4, "US-ASCII");
            if (type.equals("moov")) {
                at += 8;
            } else if (type.equals("mvhd")) {
                boolean wide = bytes[at + 8] == 1;
                long timescale = file.getInt(at + (wide ? 28 : 20));
                long duration = wide ? file.getLong(at + 32) : file.getInt(at + 24) & 0xffffffffL;
                return (int) (duration * 1000 / timescale);
            } else if (size < 8) {
                break;
            } else {
                at += size;
            }
        }
        throw new IllegalArgumentException("not a video: " + source);
    }
}
