/*
 * Runs DetailActivity under Robolectric with a channel list and a start position in its intent,
 * backed by a ChannelServer that serves three tiny playlists. The tests check which stream the
 * ExoPlayer is given, channel switching that wraps around through buttons and D-pad, volume steps,
 * system bars by orientation, and what pausing, stopping and destroying do to the player. Every
 * test must call start, because that sets the controller that stop tears down.
 */
package net.jalririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private ChannelServer server;
    private ActivityController<DetailActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new ChannelServer();
        // Each playlist is a minimal HLS playlist marked as ended and has no segments. The tests
        // look at which URI is set or requested, not at media playback.
        for (String name : List.of("a", "b", "c")) {
            server.files.put("/" + name + ".m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n".getBytes());
        }
    }

    @After
    public void stop() {
        // Skips teardown when a test has already destroyed the activity, as
        // stopPausesDestroyReleasesAndBackFinishes does.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.close();
    }

    /** Starts DetailActivity with the extras that MainActivity sends. */
    private DetailActivity start(int position, String... streams) {
        ArrayList<Tv> channels = new ArrayList<>();
        for (String stream : streams) {
            // An empty name gives a Tv with an empty stream URL, the case the toast test uses.
            // Other names map to server paths, so "b" becomes /b.m3u8.
            channels.add(new Tv("Channel " + stream, server.url("/logo.png"), "News",
                    stream.isEmpty() ? "" : server.url("/" + stream + ".m3u8")));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("channelList", channels)
                .putExtra("currentChannelPosition", position);
        // setup runs create through resume, so the player exists and has been given its first item
        // before start returns.
        controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        return controller.get();
    }

    private static ExoPlayer player(DetailActivity activity) {
        return (ExoPlayer) ((StyledPlayerView) activity.findViewById(R.id.exo_player_main)).getPlayer();
    }

    private static String playing(DetailActivity activity) {
        // Only the path of the current item is compared, so "/b.m3u8" matches whatever host and
        // port the server has.
        return player(activity).getCurrentMediaItem().localConfiguration.uri.getPath();
    }

    private static void press(DetailActivity activity, int keyCode) {
        // Sends both a down and an up event, as a real key press does, so the activity can react
        // to either one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void playsTheChosenStreamAndHidesSystemBarsInLandscape() throws Exception {
        // Puts the configuration into landscape before the activity is built; this is the case
        // where FLAG_FULLSCREEN is expected.
        RuntimeEnvironment.setQualifiers("+land");
        DetailActivity activity = start(1, "a", "b", "c");
        // Waits until the playlist request reaches the server, because the player loads it
        // asynchronously.
        ChannelServer.idleUntil(() -> server.requested.contains("/b.m3u8"));

        assertEquals("/b.m3u8", playing(activity));
        assertTrue(server.requested.contains("/b.m3u8"));
        assertTrue(player(activity).getPlayWhenReady());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void channelWithoutStreamShowsToastAndPortraitKeepsSystemBars() {
        DetailActivity activity = start(0, "");

        assertEquals("Stream URL is missing", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void buttonsAndDpadSwitchChannelsWrappingAtBothEnds() {
        // Trace: start at index 2 (c); next wraps to 0 (a); prev wraps back to 2 (c); prev gives 1
        // (b); two rights give 2 and then 0 (a); left wraps to 2 (c).
        DetailActivity activity = start(2, "a", "b", "c");

        activity.findViewById(R.id.next_button).performClick();
        assertEquals("/a.m3u8", playing(activity));
        activity.findViewById(R.id.prev_button).performClick();
        assertEquals("/c.m3u8", playing(activity));
        activity.findViewById(R.id.prev_button).performClick();
        assertEquals("/b.m3u8", playing(activity));
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("/a.m3u8", playing(activity));
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("/c.m3u8", playing(activity));
    }

    @Test
    public void dpadUpAndDownStepVolumeByTenPercentWithinBoundsAndShowIt() {
        DetailActivity activity = start(0, "a");
        LinearLayout panel = activity.findViewById(R.id.control_panel);
        // The volume label is read as the last child of the control panel.
        TextView shown = (TextView) panel.getChildAt(panel.getChildCount() - 1);

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // Each down press takes 0.1 off the starting 1.0, so two presses give 0.8, shown as "80%".
        assertEquals(0.8f, player(activity).getVolume(), 0.001f);
        assertEquals("80%", shown.getText().toString());
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        // From 0.8, three up presses would reach 1.1, but the volume stops at 1.0.
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1f, player(activity).getVolume(), 0f);
        assertEquals("100%", shown.getText().toString());
        // Twelve down presses from 1.0 overshoot zero, and the volume must stay at 0 rather than
        // go negative.
        for (int i = 0; i < 12; i++) {
            press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(0f, player(activity).getVolume(), 0f);
        assertEquals("0%", shown.getText().toString());
    }

    @Test
    public void stopPausesDestroyReleasesAndBackFinishes() {
        DetailActivity activity = start(0, "a");
        ExoPlayer player = player(activity);
        boolean[] released = new boolean[1];
        // The flag is a one-element array because the anonymous listener can only capture
        // effectively final locals.
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerReleased(EventTime eventTime) {
                released[0] = true;
            }
        });

        // After pause and stop, the player should stop wanting to play but still exist.
        controller.pause().stop();
        assertFalse(player.getPlayWhenReady());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Runs the tasks queued on the main looper, so any release callback posted there has run
        // before the check.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(released[0]);
    }
}
