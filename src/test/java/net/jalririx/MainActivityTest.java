/*
 * Runs MainActivity under Robolectric against a ChannelServer whose list path serves a JSON array
 * that serveList builds. The tests cover the first layout, tiles and logos after loading, the
 * toast on a failed load, search filtering that ignores case, and the extras a filtered tile
 * passes to DetailActivity. The list and the logos arrive asynchronously, so tests wait with
 * ChannelServer.idleUntil. titles forces a layout first so the grid has child views to read. Every
 * test sets controller, which stop tears down.
 */
package net.jalririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ChannelServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new ChannelServer();
    }

    @After
    public void stop() {
        // Each test sets controller through start, startWithThreeChannels or buildActivity, so the
        // full pause, stop and destroy always has an activity to act on.
        controller.pause().stop().destroy();
        server.close();
    }

    private void serveList(String... channels) {
        // The array goes at the path of channels.url itself. If nothing is put there, the server
        // answers 404, and loadFailureShowsToast relies on that.
        server.files.put(ChannelServer.LIST.getPath(), ("[" + String.join(",", channels) + "]").getBytes());
    }

    private MainActivity start() {
        // setup drives the activity through create, start, resume and visible, so the list request
        // is already under way when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Starts MainActivity on a list of three channels and waits for their tiles. */
    private MainActivity startWithThreeChannels() throws InterruptedException {
        serveList(server.channel("News One", "/logo/a.png", "/a.m3u8"),
                server.channel("Sport Two", "/logo/b.png", "/b.m3u8"),
                server.channel("World NEWS", "/logo/c.png", "/c.m3u8"));
        MainActivity activity = start();
        // Waits until three tiles are laid out, because the list comes over HTTP outside the main
        // thread.
        ChannelServer.idleUntil(() -> titles(activity).size() == 3);
        return activity;
    }

    private static RecyclerView grid(MainActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // measure and layout give the grid a 320 by 2000 pixel area so that it creates tile views.
        // Without this, getChildCount stays 0.
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 2000);
        return grid;
    }

    /** The titles that the grid's tiles show, in order. */
    static List<String> titles(MainActivity activity) {
        RecyclerView grid = grid(activity);
        List<String> titles = new ArrayList<>();
        // Only laid-out tiles are read, so the result reflects what the grid shows, not the data
        // behind it.
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.title_tv)).getText().toString());
        }
        return titles;
    }

    @Test
    public void startsWithThemeSearchFieldAndGrid() {
        MainActivity activity = start();

        assertEquals(R.style.Theme_Jalririx, activity.getThemeResId());
        SearchView search = activity.findViewById(R.id.searchView);
        assertTrue(search.isShown());
        // The search field must be visible but not take focus itself.
        assertFalse(search.isFocusable());
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // Robolectric's screen is 320dp wide: 2.56 tiles of 125dp round to 3 columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertNotNull(grid.getAdapter());
    }

    @Test
    public void loadShowsTitleAndLogoTilesAndSkipsIncompleteEntries() throws Exception {
        // Logos that no other test loads, so that Glide's cache can't answer for the server.
        server.files.put("/logo/one.png", ChannelServer.png());
        server.files.put("/logo/two.png", ChannelServer.png());
        // The middle entry has no stream, so only the first and third entries should become tiles,
        // giving two titles.
        serveList(server.channel("News One", "/logo/one.png", "/a.m3u8"),
                "{\"title\":\"No Stream\",\"category\":\"News\",\"logo\":\"" + server.url("/logo/two.png") + "\"}",
                server.channel("Sport Two", "/logo/two.png", "/b.m3u8"));
        MainActivity activity = start();
        ChannelServer.idleUntil(() -> titles(activity).size() == 2);

        assertEquals(List.of("News One", "Sport Two"), titles(activity));
        RecyclerView grid = grid(activity);
        // Logos can finish loading after the tiles appear, so this waits for the second one before
        // checking both.
        ChannelServer.idleUntil(() -> ((ImageView) grid.getChildAt(1).findViewById(R.id.imageview)).getDrawable() != null);
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.imageview)).getDrawable());
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.imageview)).getDrawable());
        // Shows that both logos were actually fetched from this server.
        assertTrue(server.requested.containsAll(List.of("/logo/one.png", "/logo/two.png")));
    }

    @Test
    public void loadFailureShowsToast() throws Exception {
        start();
        // No list was put on the server, so the request gets a 404 and the activity should show
        // its error toast.
        ChannelServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Failed to load data. Please check your connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersTitlesIgnoringCaseAndEmptyQueryRestoresAll() throws Exception {
        MainActivity activity = startWithThreeChannels();
        SearchView search = activity.findViewById(R.id.searchView);

        // "news" matches "News One" and "World NEWS" whatever their case, but not "Sport Two".
        // Passing false sets the text without submitting it.
        search.setQuery("news", false);
        assertEquals(List.of("News One", "World NEWS"), titles(activity));
        // An empty query brings back every channel in the original order.
        search.setQuery("", false);
        assertEquals(List.of("News One", "Sport Two", "World NEWS"), titles(activity));
    }

    @Test
    public void queryTypedBeforeListArrivesFiltersIt() throws Exception {
        serveList(server.channel("News One", "/logo/a.png", "/a.m3u8"),
                server.channel("Sport Two", "/logo/b.png", "/b.m3u8"));
        // Only create runs here, so the query is in place before the later lifecycle steps and
        // before the list arrives.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("sport", false);
        // Runs by hand the remaining steps that setup would perform after create.
        controller.start().postCreate(null).resume().visible();
        ChannelServer.idleUntil(() -> !titles(activity).isEmpty());

        // The list arrived after the query was set and still comes out filtered to the one
        // matching tile.
        assertEquals(List.of("Sport Two"), titles(activity));
    }

    @Test
    public void tapInFilteredGridOpensChannelAtItsFullListPosition() throws Exception {
        MainActivity activity = startWithThreeChannels();
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("sport", false);

        // After filtering, "Sport Two" is the only tile, at grid position 0.
        grid(activity).getChildAt(0).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        List<Tv> channels = (List<Tv>) intent.getSerializableExtra("channelList");
        // The intent carries the whole unfiltered list of three, and the position is the tile's
        // index in that list (1), not its grid position (0).
        assertEquals(3, channels.size());
        assertEquals(1, intent.getIntExtra("currentChannelPosition", -1));
        assertEquals("Sport Two", channels.get(1).getTitle());
    }
}
