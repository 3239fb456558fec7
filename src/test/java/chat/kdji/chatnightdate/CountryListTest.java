/*
 * Robolectric tests of the country list and the joining screen, each starting from signUp. They
 * cover the rows and the extras a row passes on, the list asking again after the connection drops,
 * a connect error, the share menu and exit, joining a room once and rejoining with a typed name,
 * and joining without a network.
 */
package chat.kdji.chatnightdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CountryListTest extends TestSupport {

    @Test
    public void listsEveryCountryWithACountAndARowOpensTheJoinWithItsExtras() {
        signUp();
        ActivityCountryList list = countryList();
        ListView rows = (ListView) list.findViewById(R.id.countrylistview);
        String[] names = list.getResources().getStringArray(R.array.countrylist);
        String[] ids = list.getResources().getStringArray(R.array.countryidlist);
        assertEquals(names.length, rows.getAdapter().getCount());
        // Builds the second row straight from the adapter so its name and online count can be
        // compared with what a click sends.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals(names[1], ((TextView) row.findViewById(R.id.countryname)).getText().toString());
        int count = Integer.parseInt(((TextView) row.findViewById(R.id.countryonlineperson)).getText().toString());

        // The click goes to the row view built above.
        row.performClick();
        Intent intent = nextStarted(list, ActivityProcessing.class);
        assertEquals(names[1], intent.getStringExtra("rname"));
        assertEquals(ids[1], intent.getStringExtra("rid"));
        // The -1 default makes a missing rindex fail.
        assertEquals(1, intent.getIntExtra("rindex", -1));
        assertEquals(count, intent.getIntExtra("usercnt", 0));
    }

    @Test
    public void backFromARoomTheListAsksAgainAndARowPassesItsRoomsCurrentUsers() {
        signUp();
        ActivityController<ActivityCountryList> screen = Robolectric.buildActivity(ActivityCountryList.class).setup();
        idle();
        // Covered by the rooms, which disconnect when left.
        screen.pause().stop();
        WarpClient.getInstance().disconnect();
        idle();
        screen.restart();
        // Someone is in the third room when the new replies come.
        String room = screen.get().getResources().getStringArray(R.array.countryidlist)[2];
        WarpClient.getInstance().joinRoom(room);
        screen.resume();
        idle();
        // ulist maps row indexes to user lists, so row 2 holding exactly USER shows the list asked
        // the service again on resume, after the join.
        HashMap<?, ?> users = (HashMap<?, ?>) pickCountry(screen.get(), 2).getSerializableExtra("ulist");
        assertEquals(Collections.singletonList(USER), users.get(2));
    }

    @Test
    public void aConnectionErrorSendsTheUserBackToSignUp() {
        signUp();
        ActivityCountryList list = countryList();
        // Hands the listener a failing connect result directly rather than waiting for the service
        // to produce one.
        list.onConnectDone(new ConnectEvent((byte) 5));
        nextStarted(list, ActivityUserEntry.class);
        assertTrue(list.isFinishing());
    }

    @Test
    public void menuSharesTheAppAndExitAsksThenLogsOut() {
        signUp();
        ActivityController<ActivityCountryList> controller = Robolectric.buildActivity(ActivityCountryList.class).setup();
        ActivityCountryList list = controller.get();
        idle();
        click(list, R.id.imgcountrychatpr);
        // The menu opened from imgcountrychatpr is the latest popup window.
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.sharepp).performClick();
        // Sharing goes through a chooser whose wrapped ACTION_SEND text names the app.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(list.getString(R.string.app_name)));

        list.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the exit dialog must finish the screen.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(list.isFinishing());
        controller.pause().stop().destroy();
        // The client's connection state is checked only after destroy has run, so it reflects what
        // the exit and the teardown leave behind.
        assertEquals(2, WarpClient.getInstance().getConnectionState());
    }

    @Test
    public void joiningOpensTheRoomOnceWithTheSameExtrasAndAfterLeavingATypedNameJoinsAgain() {
        signUp();
        Intent toProcessing = pickCountry(countryList(), 2);
        ActivityController<ActivityProcessing> screen = Robolectric.buildActivity(ActivityProcessing.class, toProcessing).setup();
        idle();
        ActivityProcessing processing = screen.get();
        Intent toRoom = nextStarted(processing, ActivityCountryTalk.class);
        // Nothing else started, which proves the room opens exactly once.
        assertNull(shadowOf(processing).getNextStartedActivity());
        assertEquals(toProcessing.getStringExtra("rname"), toRoom.getStringExtra("rname"));
        assertEquals(toProcessing.getStringExtra("rid"), toRoom.getStringExtra("rid"));
        assertEquals(2, toRoom.getIntExtra("rindex", -1));
        // Every extra from the list passes through unchanged; rindex keeps 2.
        assertEquals(toProcessing.getIntExtra("usercnt", 0), toRoom.getIntExtra("usercnt", 0));

        // The room covers this screen, and leaving it disconnects.
        screen.pause().stop();
        WarpClient.getInstance().disconnect();
        idle();
        screen.restart().resume();
        // A null view is enough for the handler; with the name field empty it shows a toast.
        processing.onConnectClicked(null);
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        type(processing, R.id.edtusernamme, "Nora");
        // With a name typed the join runs again and must reopen the same room.
        processing.onConnectClicked(null);
        idle();
        assertEquals(toProcessing.getStringExtra("rid"), nextStarted(processing, ActivityCountryTalk.class).getStringExtra("rid"));
    }

    @Test
    public void joiningWithoutANetworkClosesWithAToast() {
        signUp();
        Intent toProcessing = pickCountry(countryList(), 0);
        // The network is removed after the row is picked but before the joining screen is built,
        // so only the join sees it.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityProcessing processing = join(toProcessing);
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(processing.isFinishing());
    }
}
