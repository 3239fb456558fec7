package chat.kdji.chatnightdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import java.lang.reflect.Field;
import java.time.Duration;

import org.alicebot.ab.MagicStrings;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test on a fresh process state, and walks the screens the way a user does: sign-up,
 * the country list, a room.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    static final String USER = "Tester";

    /** Each room screen opened, so that its polling timer stops with the test. */
    private ActivityCountryTalk room;

    @Before
    public void freshProcess() throws Exception {
        // App and stand-in statics outlive a test in Robolectric's class loader.
        Field client = WarpClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
        ActivityCountryTalk.isgroupempty = false;
        ActivityCountryTalk.bolgroup = false;
        ActivityUserTalk.privatperson = false;
        AppUtil.comersonname = null;
        MagicStrings.root_path = null;
        // AsyncTasks run in execute(), their results on the next idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopRoomTimer() {
        if (room != null) {
            room.checkfornewuser.cancel();
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void pick(ListView list, int position) {
        list.performItemClick(null, position, position);
    }

    static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Job 2 with a good entry: the bot's files are copied and the user is saved. */
    static ActivityUserEntry signUp() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityUserEntry entry = Robolectric.buildActivity(ActivityUserEntry.class).setup().get();
        type(entry, R.id.edtusername, USER);
        type(entry, R.id.edtuserage, "25");
        click(entry, R.id.usermale);
        entry.onConnectClicked(null);
        idle();
        return entry;
    }

    /** Job 4: the list after the live-info replies. */
    static ActivityCountryList countryList() {
        ActivityCountryList list = Robolectric.buildActivity(ActivityCountryList.class).setup().get();
        idle();
        return list;
    }

    /** Jobs 4 and 6: a row of the list, then the join, opens the room screen. */
    ActivityCountryTalk openRoom(int row) {
        ActivityCountryList list = countryList();
        ListView rows = (ListView) list.findViewById(R.id.countrylistview);
        View item = rows.getAdapter().getView(row, null, rows);
        item.performClick();
        Intent toProcessing = nextStarted(list, ActivityProcessing.class);
        ActivityProcessing processing = Robolectric.buildActivity(ActivityProcessing.class, toProcessing).setup().get();
        idle();
        Intent toRoom = nextStarted(processing, ActivityCountryTalk.class);
        room = Robolectric.buildActivity(ActivityCountryTalk.class, toRoom).setup().get();
        idle();
        return room;
    }
}
