/*
 * Robolectric tests of a country room. They cover the bot answering when the user is alone,
 * messages going through the service and being stored when others are there, and a room reopened
 * long after a drop. They also cover the online-users and earlier-partners lists, the emoji popup,
 * and private messages arriving in the room.
 */
package chat.kdji.chatnightdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;

import java.util.Collections;
import java.util.TimerTask;

import net.mobindustry.emojilib.emoji.Emoji;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RoomTest extends TestSupport {

    @Test
    public void aloneInTheRoomTheMessageShowsAndTheBotAnswersTwoSecondsLater() {
        ActivityCountryTalk room = openRoom(0);
        // Called with a null view; an empty field gives the toast below.
        room.onSendClicked(null);
        assertEquals("Please Enter Message to send !", ShadowToast.getTextOfLatestToast());

        type(room, R.id.edtusermsg, "My name is Anna");
        room.onSendClicked(null);
        // The user's own line is added at once on the right, before any answer.
        assertTrue(last(room.talkadapter).direction);
        assertEquals("My name is Anna", last(room.talkadapter).usertalkval);
        // Sending clears the field.
        assertEquals("", ((EditText) room.findViewById(R.id.edtusermsg)).getText().toString());
        // The bot's reply comes after a two-second delay, on the left.
        idleFor(2);
        assertFalse(last(room.talkadapter).direction);
        assertEquals("Nice to meet you, anna!", last(room.talkadapter).usertalkval);
    }

    @Test
    public void withOthersInTheRoomAMessageComesBackIsStoredAndReloaded() {
        ActivityCountryTalk room = openRoom(0);
        // Set by hand to the value the room takes when others are present, so the message goes
        // through the service and comes back.
        ActivityCountryTalk.isgroupempty = true;
        type(room, R.id.edtusermsg, "Hello room");
        room.onSendClicked(null);
        idle();
        assertEquals("Hello room", last(room.talkadapter).usertalkval);
        assertTrue(last(room.talkadapter).direction);
        // Stored exactly once in the group table, as sent by USER and marked true.
        assertEquals(Collections.singletonList(USER + "," + USER + ",true,India"), stored(room, "tblgroupchatmsg", "Hello room"));
        type(room, R.id.edtusermsg, "Hello room");
        room.onSendClicked(null);
        idle();

        // A new room screen on the same intent reloads the stored history, so both sends appear.
        ActivityCountryTalk again = Robolectric.buildActivity(ActivityCountryTalk.class, room.getIntent()).setup().get();
        assertEquals(2, Collections.frequency(texts(again.talkadapter), "Hello room"));
    }

    @Test
    public void openedFromAGroupNotificationLongAfterADropTheRoomStillAsksForUsersAndStopsPollingWhenClosed() {
        openRoom(0);
        WarpClient.getInstance().disconnect();
        // Too long ago for the session to be recovered.
        idleFor(121);
        // The notification of a group message opens the room with no extras.
        ActivityController<ActivityCountryTalk> screen =
                Robolectric.buildActivity(ActivityCountryTalk.class, new Intent(app(), ActivityCountryTalk.class)).setup();
        ActivityCountryTalk reopened = screen.get();
        click(reopened, R.id.liveuserincountry);
        // A progress dialog shows while the room info is requested, and closes once the failing
        // answer arrives with its toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("onGetLiveRoomInfoDone Failed with ErrorCode: 5", ShadowToast.getTextOfLatestToast());

        screen.pause().stop().destroy();
        // schedule throws IllegalStateException on a cancelled timer, so this shows destroy
        // stopped the polling.
        assertThrows(IllegalStateException.class, () -> reopened.checkfornewuser.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void onlineUsersListOpensAPrivateChatAndRecordsTheNameForTheCountry() {
        ActivityCountryTalk room = openRoom(0);
        click(room, R.id.liveuserincountry);
        idle();
        ListView users = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.onlineuserlist);
        // The row's name is read before the pick so it can be compared with the uname extra.
        String name = (String) users.getAdapter().getItem(3);
        pick(users, 3);
        Intent chat = nextStarted(room, ActivityUserTalk.class);
        assertEquals(name, chat.getStringExtra("uname"));
        assertEquals("India", chat.getStringExtra("rname"));
        assertEquals("no", chat.getStringExtra("live"));
        // The onlineuserlist preferences keep, under the room name, the partners' names, each
        // followed by a comma.
        assertEquals(name + ",", app().getSharedPreferences("onlineuserlist", 0).getString("India", null));
    }

    @Test
    public void withOthersInTheRoomTheyAreListedFirstWithoutTheUserAndOnlyTheyCountAsLive() {
        ActivityCountryTalk room = openRoom(0);
        click(room, R.id.liveuserincountry);
        // The service's answer once two others have joined.
        room.onGetLiveRoomInfoDone(new LiveRoomInfoEvent((byte) 0, new String[] {"Ann", USER, "Bob"}));
        idle();
        // With others present, isgroupempty turns true.
        assertTrue(ActivityCountryTalk.isgroupempty);
        ListView users = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.onlineuserlist);
        assertEquals("Ann", users.getAdapter().getItem(0));
        assertEquals("Bob", users.getAdapter().getItem(1));
        // The others come first, in the order given and without USER, followed by resval generated
        // names.
        assertEquals(2 + room.resval, users.getAdapter().getCount());
        // Bob, a real member, opens as live; the first generated name at row 2 does not.
        pick(users, 1);
        assertEquals("yes", nextStarted(room, ActivityUserTalk.class).getStringExtra("live"));
        pick(users, 2);
        assertEquals("no", nextStarted(room, ActivityUserTalk.class).getStringExtra("live"));
    }

    @Test
    public void privateChatUsersReopenEarlierChatsOrSayThereAreNone() {
        ActivityCountryTalk room = openRoom(0);
        click(room, R.id.livepersonaltalk);
        // With no partners stored for the room, a toast says so.
        assertEquals("You have not started Private chat with any user yet.", ShadowToast.getTextOfLatestToast());

        // Two stored names give two rows in order, so row 1 is Leo.
        app().getSharedPreferences("onlineuserlist", 0).edit().putString("India", "Mia,Leo,").commit();
        click(room, R.id.livepersonaltalk);
        ListView users = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.onlineuserlist);
        assertEquals(2, users.getAdapter().getCount());
        pick(users, 1);
        Intent chat = nextStarted(room, ActivityOldUserTalk.class);
        assertEquals("Leo", chat.getStringExtra("uname"));
        assertEquals("India", chat.getStringExtra("rname"));
    }

    @Test
    public void smileyButtonTogglesAnEmojiPopupThatTypesAndDeletes() {
        ActivityCountryTalk room = openRoom(0);
        EditText message = (EditText) room.findViewById(R.id.edtusermsg);
        message.setText("Hi");
        // The caret at the end makes the emoji land after Hi.
        message.setSelection(2);
        click(room, R.id.msgsmiley);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        ViewGroup keyboard = (ViewGroup) popup.getContentView();
        // The popup's second child holds the emoji grid, whose first child holds the keys; the
        // popup's first child is the delete key.
        ViewGroup keys = (ViewGroup) ((ViewGroup) keyboard.getChildAt(1)).getChildAt(0);
        keys.getChildAt(0).performClick();
        assertEquals("Hi" + Emoji.toString(0x1F600), message.getText().toString());
        keyboard.getChildAt(0).performClick();
        // One delete removes the whole emoji, not half of it.
        assertEquals("Hi", message.getText().toString());

        // A second tap on the smiley button hides the same popup.
        click(room, R.id.msgsmiley);
        assertFalse(popup.isShowing());
    }

    @Test
    public void aPrivateMessageInTheRoomIsStoredNotifiedOncePerSenderAndFlagged() {
        ActivityCountryTalk room = openRoom(0);
        // Three arrivals handed straight to the listener: two from Mia and one from Leo.
        room.onPrivateChatReceived("Mia", "hello there");
        room.onPrivateChatReceived("Mia", "still there?");
        room.onPrivateChatReceived("Leo", "hi");
        idle();
        assertEquals(Collections.singletonList("Mia," + USER + ",false,India"), stored(room, "tblchatmsg", "hello there"));
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // There is one notification per sender, so Mia's second message adds none.
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        // personmap flags Mia with chat, and messagemap keeps her latest text.
        assertEquals("chat", ActivityCountryTalk.personmap.get("Mia"));
        assertEquals("still there?", ActivityCountryTalk.messagemap.get("Mia"));
    }
}
