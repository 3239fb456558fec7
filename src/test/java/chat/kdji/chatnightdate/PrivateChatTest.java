package chat.kdji.chatnightdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PrivateChatTest extends TestSupport {

    /** Job 8: a generated name from the online users, who is neither online nor live. */
    private ActivityUserTalk chatWithSomeoneOffline() {
        ActivityCountryTalk room = openRoom(0);
        click(room, R.id.liveuserincountry);
        idle();
        pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.onlineuserlist), 0);
        Intent intent = nextStarted(room, ActivityUserTalk.class);
        return Robolectric.buildActivity(ActivityUserTalk.class, intent).setup().get();
    }

    @Test
    public void toAnOfflineUserTheMessageIsStoredAndShownAndTheBotAnswersForThem() {
        ActivityUserTalk chat = chatWithSomeoneOffline();
        String peer = chat.peronsname;
        click(chat, R.id.sendpersonalmsg);
        assertEquals("Please Enter Message to send !", ShadowToast.getTextOfLatestToast());

        type(chat, R.id.edtperonalmsg, "How are you?");
        click(chat, R.id.sendpersonalmsg);
        idle();
        assertTrue(last(chat.msgadpt).direction);
        assertEquals("How are you?", last(chat.msgadpt).usertalkval);
        assertEquals(Collections.singletonList(USER + "," + peer + ",true,India"), stored(chat, "tblchatmsg", "How are you?"));

        idleFor(2);
        String answer = "I am doing great, thanks for asking! How about you?";
        assertFalse(last(chat.msgadpt).direction);
        assertEquals(answer, last(chat.msgadpt).usertalkval);
        assertEquals(peer, last(chat.msgadpt).usermessagetime);
        assertEquals(Collections.singletonList(peer + "," + USER + ",false,India"), stored(chat, "tblchatmsg", answer));
    }

    @Test
    public void fromTheOpenPeerAMessageIsStoredAndShownFromAnyoneElseStoredAndNotified() {
        ActivityUserTalk chat = chatWithSomeoneOffline();
        String peer = chat.peronsname;
        chat.onPrivateChatReceived(peer, "Hi " + USER);
        chat.onPrivateChatReceived("Somebody", "Psst");
        idle();
        assertEquals("Hi " + USER, last(chat.msgadpt).usertalkval);
        assertFalse(texts(chat.msgadpt).contains("Psst"));
        assertEquals(Collections.singletonList(peer + "," + USER + ",false,India"), stored(chat, "tblchatmsg", "Hi " + USER));
        assertEquals(Collections.singletonList("Somebody," + USER + ",false,India"), stored(chat, "tblchatmsg", "Psst"));
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void anEarlierChatReopensWithItsHistoryAndTheBotAnswersThere() {
        ActivityUserTalk chat = chatWithSomeoneOffline();
        String peer = chat.peronsname;
        type(chat, R.id.edtperonalmsg, "Hello");
        click(chat, R.id.sendpersonalmsg);
        idle();
        idleFor(2);
        chat.onBackPressed();

        click(room, R.id.livepersonaltalk);
        pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.onlineuserlist), 0);
        Intent intent = nextStarted(room, ActivityOldUserTalk.class);
        ActivityOldUserTalk old = Robolectric.buildActivity(ActivityOldUserTalk.class, intent).setup().get();
        idle();
        assertEquals(peer, old.personname);
        assertEquals(Arrays.asList("Hello", last(chat.msgadpt).usertalkval), texts(old.talkmsgadapter));

        type(old, R.id.edtoldusertalk, "Where are you from?");
        click(old, R.id.sendmsgtouser);
        idle();
        assertEquals("Where are you from?", last(old.talkmsgadapter).usertalkval);
        idleFor(2);
        String answer = "I live right here in your phone. Where are you from?";
        assertEquals(answer, last(old.talkmsgadapter).usertalkval);
        assertEquals(Collections.singletonList(peer + "," + USER + ",false,India"), stored(old, "tblchatmsg", answer));
    }
}
