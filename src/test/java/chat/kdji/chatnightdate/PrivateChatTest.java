/*
 * Robolectric tests of one-to-one chats opened from room 0. A message to an offline user gets a
 * stored bot reply two seconds later, worked out off the main thread. A drop ends in a closed chat
 * when recovery fails. Incoming messages show only from the open peer while all are stored, and
 * closed or replaced screens stop receiving.
 */
package chat.kdji.chatnightdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.alicebot.ab.Bot;
import org.alicebot.ab.Chat;
import org.alicebot.ab.MagicStrings;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class PrivateChatTest extends TestSupport {

    /** Job 8: a generated name from the online users, who is neither online nor live. */
    private ActivityController<ActivityUserTalk> chatWithSomeoneOffline() {
        // Opens room 0, shows its online users and picks the first row, then builds the private
        // chat from the intent the room started, returning the controller so tests can drive its
        // lifecycle.
        ActivityCountryTalk room = openRoom(0);
        click(room, R.id.liveuserincountry);
        idle();
        pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.onlineuserlist), 0);
        Intent intent = nextStarted(room, ActivityUserTalk.class);
        return Robolectric.buildActivity(ActivityUserTalk.class, intent).setup();
    }

    /**
     * Runs AsyncTasks on a thread of their own, as a device does, and notes for each bot answer
     * whether it was worked out on the main thread.
     */
    private static List<Boolean> botAnswersOnMainThread() {
        List<Boolean> onMain = new ArrayList<>();
        // Replaces the shared static bot with a subclass that records the thread and then answers
        // exactly as before, so the expected replies stay the same.
        ActivityCountryTalk.countrychatobj = new Chat(new Bot("TempBot", MagicStrings.root_path, "chat")) {
            @Override
            public String multisentenceRespond(String text) {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
                return super.multisentenceRespond(text);
            }
        };
        // Each task runs on a new thread that is joined before execute returns, so the test still
        // sees the result at once, yet Looper.myLooper on that thread is not the main looper.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread worker = new Thread(task);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        return onMain;
    }

    @Test
    public void toAnOfflineUserTheMessageIsStoredAndShownAndTheBotAnswersForThem() {
        ActivityUserTalk chat = chatWithSomeoneOffline().get();
        String peer = chat.peronsname;
        // Installed before sending, so the bot call this send causes is recorded.
        List<Boolean> onMain = botAnswersOnMainThread();
        click(chat, R.id.sendpersonalmsg);
        assertEquals("Please Enter Message to send !", ShadowToast.getTextOfLatestToast());

        type(chat, R.id.edtperonalmsg, "How are you?");
        click(chat, R.id.sendpersonalmsg);
        idle();
        assertTrue(last(chat.msgadpt).direction);
        assertEquals("How are you?", last(chat.msgadpt).usertalkval);
        // The expected row lists USER, then peer, then true, then the room India; the reply below
        // swaps the names and has false.
        assertEquals(Collections.singletonList(USER + "," + peer + ",true,India"), stored(chat, "tblchatmsg", "How are you?"));

        // The bot answer is delayed, so two seconds of clock are run before checking it.
        idleFor(2);
        String answer = "I am doing great, thanks for asking! How about you?";
        assertFalse(last(chat.msgadpt).direction);
        assertEquals(answer, last(chat.msgadpt).usertalkval);
        // For an incoming line, usermessagetime carries the writer's name, here the peer.
        assertEquals(peer, last(chat.msgadpt).usermessagetime);
        assertEquals(Collections.singletonList(peer + "," + USER + ",false,India"), stored(chat, "tblchatmsg", answer));
        // Exactly one bot call happened, and it was not on the main thread.
        assertEquals(Collections.singletonList(false), onMain);
    }

    @Test
    public void aDropShowsOneRecoveringDialogAtATimeAndAFailedRecoveryClosesTheChatForGood() {
        ActivityController<ActivityUserTalk> screen = chatWithSomeoneOffline();
        ActivityUserTalk chat = screen.get();
        // Delivers a dropped-connection result straight to the listener, which must open a
        // recovering dialog.
        chat.onConnectDone(new ConnectEvent((byte) 9));
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // Still connected, so the recovery is refused.
        idleFor(5);
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(chat.isFinishing());

        screen.pause().stop().destroy();
        // After destroy, a private message addressed to USER must no longer be stored, showing the
        // listener was removed.
        WarpClient.getInstance().sendPrivateChat(USER, "After close");
        idle();
        assertEquals(Collections.emptyList(), stored(chat, "tblchatmsg", "After close"));
    }

    @Test
    public void fromTheOpenPeerAMessageIsStoredAndShownFromAnyoneElseStoredAndNotified() {
        ActivityUserTalk chat = chatWithSomeoneOffline().get();
        String peer = chat.peronsname;
        // Two arrivals handed straight to the listener: one from the open peer and one from
        // someone else.
        chat.onPrivateChatReceived(peer, "Hi " + USER);
        chat.onPrivateChatReceived("Somebody", "Psst");
        idle();
        assertEquals("Hi " + USER, last(chat.msgadpt).usertalkval);
        assertFalse(texts(chat.msgadpt).contains("Psst"));
        assertEquals(Collections.singletonList(peer + "," + USER + ",false,India"), stored(chat, "tblchatmsg", "Hi " + USER));
        assertEquals(Collections.singletonList("Somebody," + USER + ",false,India"), stored(chat, "tblchatmsg", "Psst"));
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // Only the message from someone else raises a notification, so there is exactly one.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void anEarlierChatReopensWithItsHistoryAndTheBotAnswersThere() {
        ActivityUserTalk chat = chatWithSomeoneOffline().get();
        String peer = chat.peronsname;
        for (int i = 0; i < 2; i++) {
            type(chat, R.id.edtperonalmsg, "Hello");
            click(chat, R.id.sendpersonalmsg);
            idle();
        }
        idleFor(2);
        chat.onBackPressed();

        // livepersonaltalk lists the partners recorded for the room, and picking row 0 opens the
        // earlier chat with the peer.
        click(room, R.id.livepersonaltalk);
        pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.onlineuserlist), 0);
        Intent intent = nextStarted(room, ActivityOldUserTalk.class);
        ActivityOldUserTalk old = Robolectric.buildActivity(ActivityOldUserTalk.class, intent).setup().get();
        idle();
        assertEquals(peer, old.personname);
        assertEquals(Arrays.asList("Hello", "Hello"), texts(chat.msgadpt).subList(0, 2));
        // The earlier chat reloads the same lines the first chat showed, bot answers included.
        assertEquals(texts(chat.msgadpt), texts(old.talkmsgadapter));

        type(old, R.id.edtoldusertalk, "Where are you from?");
        click(old, R.id.sendmsgtouser);
        idle();
        assertEquals("Where are you from?", last(old.talkmsgadapter).usertalkval);
        idleFor(2);
        String answer = "I live right here in your phone. Where are you from?";
        assertEquals(answer, last(old.talkmsgadapter).usertalkval);
        assertEquals(Collections.singletonList(peer + "," + USER + ",false,India"), stored(old, "tblchatmsg", answer));
    }

    @Test
    public void backInTheEarlierChatThePartnerRaisesNoNotificationAndAClosedOneNoLongerListens() {
        openRoom(0);
        // Seeds the partner list for India so the dialog has Mia at row 0 without chatting first.
        app().getSharedPreferences("onlineuserlist", 0).edit().putString("India", "Mia,").commit();
        click(room, R.id.livepersonaltalk);
        pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.onlineuserlist), 0);
        Intent intent = nextStarted(room, ActivityOldUserTalk.class);
        ActivityController<ActivityOldUserTalk> screen = Robolectric.buildActivity(ActivityOldUserTalk.class, intent).setup();
        // A full pause-to-resume cycle, after which the screen must still count as open for Mia.
        screen.pause().stop().restart().resume();
        screen.get().onPrivateChatReceived("Mia", "Back again?");
        idle();
        assertEquals("Back again?", last(screen.get().talkmsgadapter).usertalkval);
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // A message from the partner whose chat is open is shown without a notification.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // Turned as a rotation does, without back: only the new screen takes the next message.
        screen.pause().stop().destroy();
        ActivityOldUserTalk turned = Robolectric.buildActivity(ActivityOldUserTalk.class, intent).setup().get();
        // USER sends to itself, so the message arrives as a private chat; a single stored row
        // proves the destroyed screen no longer stores a copy.
        WarpClient.getInstance().sendPrivateChat(USER, "Psst");
        idle();
        assertEquals(Collections.singletonList(USER + "," + USER + ",false,India"), stored(turned, "tblchatmsg", "Psst"));
    }
}
