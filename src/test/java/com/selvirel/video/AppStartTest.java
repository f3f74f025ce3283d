/*
 * Checks that the Robolectric sandbox boots the application the manifest names and that its setup
 * runs through. The application object must also be the one ContextUtil hands out, and the
 * init-helper singleton must be the app's own subclass. The test then waits for the high-level
 * init stage, which finishes only after the servers in StandIns answer. Last, it checks that a
 * route resolves to an activity start and that the default EventBus holds two subscriber indexes.
 */
package com.selvirel.video;

import android.app.Application;

import com.norvarel.framework.router.Router;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.utils.ApplicationInitializeHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the manifest's QkdApplication boots through Tinker's loader into QkdApplicationLike, which runs setup. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs once per class, before the sandbox builds the application, so the app reads the server
     * addresses from the system properties when it boots.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void applicationHandsOnToQkdApplicationLikeWhichRunsTheSetup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QkdApplication);
        assertSame(app, ContextUtil.getApplication());
        assertTrue(AppInitializeHelper.getInstance() instanceof ApplicationInitializeHelper);
        // Setup goes on after the application object exists. The looper is therefore pumped for up
        // to about ten seconds until the high-level stage reports done.
        assertTrue(StandIns.idleUntil(() -> AppInitializeHelper.getInstance().isHighLevelFinished()));
        // the route tables are registered: the launcher's route opens MainActivity
        assertTrue(Router.build("qkan://app/main").go(app));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the generated subscriber indexes are installed in the default bus
        assertTrue(EventBus.getDefault().toString().contains("indexCount=2"));
    }
}
