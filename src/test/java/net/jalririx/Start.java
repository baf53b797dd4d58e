package net.jalririx;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app with Robolectric as its host, as a TV's launcher would: MainActivity loads the
 * channel list from the running server (stubs/serve.sh here) and the titles on its grid are
 * printed. Not part of the test run; `mvn -q test -Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.recyclerview);
        ChannelServer.idleUntil(() -> grid.getAdapter().getItemCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println(ShadowToast.getTextOfLatestToast());
        }
        MainActivityTest.titles(controller.get()).forEach(System.out::println);
        controller.pause().stop().destroy();
    }
}
