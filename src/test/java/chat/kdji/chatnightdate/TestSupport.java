package chat.kdji.chatnightdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

    /** The room screen opened, so that its polling timer stops with the test. */
    ActivityCountryTalk room;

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
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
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
        nextStarted(entry, ActivityCountryList.class);
        return entry;
    }

    /** Job 4: the list after the live-info replies. */
    static ActivityCountryList countryList() {
        ActivityCountryList list = Robolectric.buildActivity(ActivityCountryList.class).setup().get();
        idle();
        return list;
    }

    /** Job 4: a row of the list opens the join screen. */
    static Intent pickCountry(ActivityCountryList list, int row) {
        ListView rows = (ListView) list.findViewById(R.id.countrylistview);
        rows.getAdapter().getView(row, null, rows).performClick();
        return nextStarted(list, ActivityProcessing.class);
    }

    /** Job 6: the join screen connects, joins and subscribes. */
    static ActivityProcessing join(Intent toProcessing) {
        ActivityProcessing processing = Robolectric.buildActivity(ActivityProcessing.class, toProcessing).setup().get();
        idle();
        return processing;
    }

    /** Jobs 2, 4 and 6, then the room screen of that row. */
    ActivityCountryTalk openRoom(int row) {
        signUp();
        Intent toRoom = nextStarted(join(pickCountry(countryList(), row)), ActivityCountryTalk.class);
        room = Robolectric.buildActivity(ActivityCountryTalk.class, toRoom).setup().get();
        idle();
        return room;
    }

    static List<String> texts(AppAdapter messages) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < messages.getCount(); i++) {
            texts.add(messages.getItem(i).usertalkval);
        }
        return texts;
    }

    static DataModel last(AppAdapter messages) {
        return messages.getItem(messages.getCount() - 1);
    }

    /** The rows of a chat table that hold this text, as sender, receiver, side, group_name. */
    static List<String> stored(Activity activity, String table, String msg) {
        List<String> rows = new ArrayList<>();
        try (android.database.Cursor c = activity.openOrCreateDatabase("chatroomdb", 0, null).query(table,
                new String[] {"sender", "receiver", "side", "group_name"}, "msg = ?", new String[] {msg}, null, null, null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "," + c.getString(1) + "," + c.getString(2) + "," + c.getString(3));
            }
        }
        return rows;
    }
}
