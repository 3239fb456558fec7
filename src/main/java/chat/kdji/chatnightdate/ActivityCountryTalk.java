/*
 * Runs a country chat room screen on the AppWarp WarpClient: it shows room messages, lists online
 * users and opens one-to-one chats in ActivityUserTalk or ActivityOldUserTalk. Until a second user
 * is found in the room, typed text is answered by an AIML bot under a name taken from
 * HelperClasses.namearr, and a Timer polls room info every second. The first room reply with more
 * than one joined user sets the static isgroupempty, stops the poll and sends later text to the
 * room through sendChat. Client callbacks reach views and dialogs only through runOnUiThread.
 * Group messages are kept in the SQLite table tblgroupchatmsg and reloaded in onCreate, private
 * messages in tblchatmsg and per-sender notification ids in tblnotification, while shared
 * preferences hold the room id and the names already opened for private chat.
 */
package chat.kdji.chatnightdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ChatRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.mobindustry.emojilib.DpCalculator;
import net.mobindustry.emojilib.ObservableLinearLayout;
import net.mobindustry.emojilib.emoji.Emoji;
import net.mobindustry.emojilib.emoji.EmojiKeyboardView;
import net.mobindustry.emojilib.emoji.EmojiPopup;
import net.mobindustry.emojilib.emoji.ImageLoaderHelper;

import org.alicebot.ab.Bot;
import org.alicebot.ab.Chat;
import org.alicebot.ab.MagicStrings;

/**
 * Acts as the WarpClient listener for connection, room, notification, chat and zone events.
 * onStart registers it and onDestroy removes it, while tapping a user in any user dialog removes
 * only the notification and chat listeners before leaving for a private chat.
 */
public class ActivityCountryTalk extends Activity implements RoomRequestListener,NotifyListener, ConnectionRequestListener, ChatRequestListener,ZoneRequestListener {
    /**
     * Shared handle to chatroomdb, opened in onCreate and closed and reopened inside
     * onPrivateChatReceived; every other method uses whichever handle the field holds at that
     * moment.
     */
    SQLiteDatabase sqltdatabase;
    AppAdapter talkadapter;
    /**
     * Set by the live-users button so that the next onGetLiveRoomInfoDone opens a user dialog;
     * replies to the poll find it false and open nothing, and the reply handler clears it once it
     * has chosen a dialog.
     */
    boolean bolclick;
    CountryAdapter CountryAdapter;
    WarpClient serviceobj;
    Random Randomactobj;
    Handler customhand = new Handler();

    ProgressDialog listprocessing;
    private View.OnClickListener clickhandlr;
    ListView messagelist;
    /**
     * Room members as CountryModel entries handed to CountryAdapter by resetAdapter; rebuilt from
     * room replies and changed by the join, leave, pause and resume notifications.
     */
    ArrayList<CountryModel> livepersonlist = new ArrayList<>();
    /**
     * Parallel to reallivelist: 1 where personmap marks that name "chat", else 0; rebuilt each
     * time a user dialog is built and passed to the adapter together with the names.
     */
    ArrayList<Integer> messageposition;
    ArrayList<String> tmplive, stlivelist;
    /**
     * Names shown in the online-user dialogs. The real members from the last room reply come first
     * and generated names are appended after them, which is what lets the tap handlers set the
     * live extra by position.
     */
    ArrayList<String> reallivelist;
    /**
     * Count of real members, with the local user removed, from the last room reply that had more
     * than one joined user; it stays 0 until such a reply arrives.
     */
    int actualliveuser = 0;
    /**
     * Static, so its value carries over into later instances of this activity: once it is true,
     * onCreate schedules no polling task and onSendClicked sends to the room instead of to the
     * bot.
     */
    public static boolean isgroupempty = false;
    /**
     * Local user name from usernamepref; onChatReceived compares each room sender with it to put
     * the user's own messages on the right.
     */
    String personname, countryid;
    boolean msgdirection = false;
    /**
     * Collects the names split from the stored per-country list on each tap in a user dialog;
     * because it is a field, names gathered on earlier taps remain in it.
     */
    ArrayList<String> tmlist = new ArrayList<>();
    /**
     * temppos picks the bot's display name, intpos is the rindex extra (-1 when it is absent) that
     * gates updateuserlistUIThread, and resval is the usercnt extra, shown in the title and used
     * as both the count and the index range of generated names.
     */
    int temppos, intpos, resval;
    TextView txtitle;

    /**
     * Runs the one-second room-info poll; it is cancelled by a room reply with more than one
     * joined user, by back press or in onDestroy.
     */
    Timer checkfornewuser;
    EditText edtmsg;
    View includeuserlistdialog;
    /**
     * AIML session over countrychatbot. It is static, replaced in each onCreate, and queried by
     * showbotmsg on a background thread.
     */
    public static Chat countrychatobj;
    Bot countrychatbot;

    LinearLayout laywritemessage;
    /**
     * Map from the caller's ulist extra, keyed by room index; onCreate takes the entry at rindex
     * into tmplive.
     */
    HashMap<Integer, ArrayList<String>> livedatamap;
    /**
     * bolgroupminimized is true between onStop and onRestart, is cleared by
     * loadpreviousprivatechat, and makes onChatReceived post a notification. bolgroup is set
     * whenever this activity stores a private message.
     */
    public static boolean bolgroup, bolgroupminimized;
    /**
     * Static maps keyed by sender name. personmap holds "chat" after a private message arrives and
     * "chat1" once that user is opened from a dialog; messagemap keeps the latest private text per
     * sender and is passed on as the umsg extra.
     */
    public static HashMap<String, String> personmap, messagemap;
    ArrayList<String> personmessagelist, lvpersonlist;
     ImageView imgsmiley;

    /**
     * Open emoji popup, or null when none is shown. Its dismiss listener and dissmissEmojiPopup
     * both reset it to null, and that null test is how the smiley button toggles the popup.
     */
    @Nullable
    private EmojiPopup smileydig;
    private Emoji.EmojiCallback smileycall;
    private Emoji smileyobj;

    ImageView imglive, imgpersonaltalk;
    /**
     * Room name from the rname extra. It keys the group-message rows and the per-country entry in
     * onlineuserlist, and it fills the titles. Being static, it keeps the last value when an
     * Intent without extras, such as the one from the group notification, starts the activity.
     */
    static String countryname;
    ObservableLinearLayout Observablelayout;
    /**
     * Builds the screen in a fixed order: ads, views, the two message tables and the AIML bot, the
     * emoji hooks, the room extras, the WarpClient, the two buttons, the reload of stored group
     * messages, a few sample lines and finally the poll. talkadapter must exist before
     * loadpreviousprivatechat and the seeding loop add rows to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CountryAdapter = new CountryAdapter(ActivityCountryTalk.this);
        SharedPreferences pref1 = getSharedPreferences("usernamepref", Context.MODE_PRIVATE);
        personname = pref1.getString("username", null);
        setContentView(R.layout.activity_countrytalk);
        // The interstitial starts loading now; onBackPressed shows it only if loading has finished
        // by then.
        iadm = new InterstitialAd(this); // add ad
        iadm.setAdUnitId(getString(R.string.ad_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        iadm.loadAd(adRequest);
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);
        imglive = findViewById(R.id.liveuserincountry);
        imgpersonaltalk = findViewById(R.id.livepersonaltalk);
        imgsmiley = findViewById(R.id.msgsmiley);
        txtitle = findViewById(R.id.talktitle);
        messagelist = findViewById(R.id.talkmsglistview);
        // Every chat line goes through this adapter as a DataModel of side, text and sender name.
        talkadapter = new AppAdapter(ActivityCountryTalk.this, R.layout.chatrightmsg);
        laywritemessage = findViewById(R.id.laymsg);
        stlivelist = new ArrayList<>();
        reallivelist = new ArrayList<>();
        tmplive = new ArrayList<>();
        livedatamap = new HashMap<>();
        personmap = new HashMap<>();
        messagemap = new HashMap<>();
        lvpersonlist = new ArrayList<>();
        personmessagelist = new ArrayList<>();
        Randomactobj = new Random();
        edtmsg = findViewById(R.id.edtusermsg);
        includeuserlistdialog = findViewById(R.id.includeuserlistdialog);
        String sqltbl, sqlgroupchat;
        // Both tables have the same columns, and the code reads them by position: 0 _id, 1 sender,
        // 2 receiver, 3 msg, 4 side ("true" for the user's own messages), 5 group_name.
        sqltdatabase = openOrCreateDatabase("chatroomdb", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
        sqltbl = "CREATE TABLE IF NOT EXISTS tblchatmsg (_id INTEGER PRIMARY KEY AUTOINCREMENT,sender text,receiver text,msg text,side text,group_name text)";
        sqltdatabase.execSQL(sqltbl);
        sqlgroupchat = "CREATE TABLE IF NOT EXISTS tblgroupchatmsg (_id INTEGER PRIMARY KEY AUTOINCREMENT,sender text,receiver text,msg text,side text,group_name text)";
        sqltdatabase.execSQL(sqlgroupchat);
        Log.e("rpth", MagicStrings.root_path + "-");
        // The bot reads its files under MagicStrings.root_path; countrychatobj is the session that
        // showbotmsg asks for replies.
        countrychatbot = new Bot("TempBot", MagicStrings.root_path, "chat");
        countrychatobj = new Chat(countrychatbot);
        // Handles every touch on the message box: it closes the emoji popup first, then focuses
        // the box and asks for the soft keyboard, so the popup and keyboard are not open together.
        // Because it returns true, the EditText's own touch handling does not run.
        edtmsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dissmissEmojiPopup();
                edtmsg.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtmsg, InputMethodManager.SHOW_IMPLICIT);
                return true;
            }
        });
        ImageLoaderHelper.initImageLoader(this);
        Observablelayout = findViewById(R.id.laysmiley);
        // The smiley button gets its click handler only after the emoji set has loaded; until then
        // tapping it does nothing.
        smileycall = new Emoji.EmojiCallback() {
            @Override
            public void loaded() {
                imgsmiley.setOnClickListener(clickhandlr);
            }
        };

        // Toggles the emoji popup: it closes an open one, or else creates one anchored to
        // Observablelayout. This field must be assigned before makeEmoji is called, because
        // loaded() reads it when it fires.
        clickhandlr = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (smileydig != null) {
                    dissmissEmojiPopup();
                } else {
                    smileydig = EmojiPopup.create(ActivityCountryTalk.this, Observablelayout, new EmojiKeyboardView.CallBack() {
                        @Override
                        public void backspaceClicked() {
                            // Sends a key-down DEL event to the box, so the popup's backspace
                            // deletes the same way the keyboard's key does.
                            edtmsg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        }

                        @Override
                        public void emojiClicked(long code) {
                            // The emoji code becomes text and is appended at the end of the box
                            // through replaceEmoji, not inserted at the cursor.
                            String strEmoji = Emoji.toString(code);
                            Editable text = edtmsg.getText();
                            text.append(smileyobj.replaceEmoji(strEmoji));
                        }

                        @Override
                        public void stickerCLicked(String stickerFilePath) {
                        }
                    });

                    // Dismissals from outside the button, such as a touch outside the popup, also
                    // null the field, so the next tap on the button opens a new popup.
                    smileydig.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            smileydig = null;
                        }
                    });
                    assert smileydig != null;

                }
            }
        };
        makeEmoji(smileycall);
        // Extras are present when the room list opens this screen. An Intent with no extras, such
        // as the group notification's, skips this block and leaves countryid null, resval 0 and
        // the title as laid out.
        Intent i = getIntent();
        if (i != null && i.getExtras() != null) {
            livedatamap = (HashMap<Integer, ArrayList<String>>) i.getSerializableExtra("ulist");
            intpos = i.getIntExtra("rindex", -1);
            countryname = i.getStringExtra("rname");
            countryid = i.getStringExtra("rid");
            tmplive = livedatamap.get(intpos);
            // The room id is stored in ridpref because the live-users button reads it from there
            // rather than from countryid.
            SharedPreferences pref = getSharedPreferences("ridpref", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("rid", countryid);
            edit.commit();

            Log.e("onlineusermap size in chatactivity", livedatamap.size() + "-");
            Log.e("index", intpos + "-");

            // usercnt defaults to 0; the title reads, for example, "Name (5)" for a count of 5.
            resval = i.getIntExtra("usercnt", 0);
            txtitle.setText(countryname + " (" + resval + ")");

        }

        Log.e("in", "ChatActivity create");
        // Initializes the WarpClient with the country chat keys before getInstance. If getInstance
        // throws, a toast is shown and serviceobj stays null.
        WarpClient.initialize(HelperClasses.countrychatapikey, HelperClasses.countrychatsecretkey);
        WarpClient.setRecoveryAllowance(120);

        try {

            serviceobj = WarpClient.getInstance();

        } catch (Exception e3) {
            Toast.makeText(ActivityCountryTalk.this, "Exception in Initilization", Toast.LENGTH_LONG).show();
        }
        int min = 0;
        int max = resval;
        // temppos is picked once, from 0 to resval-1, and names every bot reply in this activity.
        // With resval 5 it is 0 to 4. Without a count (as from a notification) it stays 0.
        if (max > min) {
            temppos = Randomactobj.nextInt((max - min) + 0) + min;
        }
        // Also used by the live-users button when onStart made no dialog.
        listprocessing = new ProgressDialog(ActivityCountryTalk.this);
        // Shows a wait dialog that cannot be cancelled and asks for room info on the id stored in
        // ridpref. bolclick tells onGetLiveRoomInfoDone that this reply, unlike the polled ones,
        // should open a user dialog; that handler also dismisses the wait dialog.
        imglive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listprocessing.setMessage("Getting Online Users . . .");
                listprocessing.setCancelable(false);
                listprocessing.show();
                SharedPreferences pref = getSharedPreferences("ridpref", Context.MODE_PRIVATE);
                // "0" is the fallback room id when nothing has been stored.
                String strid = pref.getString("rid", "0");
                Log.e("rid", countryid + "-");
                Log.e("strid", strid + "-");
                serviceobj.getLiveRoomInfo(strid);
                bolclick = true;
                Log.e("bolclick", bolclick + "-");

            }
        });
        // Lists the users this room has already had private chats with, read from the per-country
        // entry in onlineuserlist that the online-user dialogs write.
        imgpersonaltalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                SharedPreferences pref = getSharedPreferences("onlineuserlist", Context.MODE_PRIVATE);
                String stulist = pref.getString(countryname, null);
                if (stulist == null) {
                    AppUtil.showToast(ActivityCountryTalk.this, "You have not started Private chat with any user yet.");
                } else {

                    // The stored list ends with a comma, and split drops the trailing empty
                    // string, so "a,b," gives the two names a and b.
                    final String[] uarr = stulist.split(",");
                    if (uarr != null) {
                        ArrayList<String> tlist = new ArrayList<>();
                        for (int j = 0; j < uarr.length; j++) {
                            tlist.add(uarr[j]);
                        }

                        // A dialog without a title, placed at the top and centred horizontally,
                        // with no dimming behind it.
                        final Dialog onlineuserdig = new Dialog(ActivityCountryTalk.this);
                        onlineuserdig.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        onlineuserdig.setContentView(R.layout.customonlineuserlistdialog);

                        final ListView lstonlineuser = onlineuserdig.findViewById(R.id.onlineuserlist);
                        TextView tvtitle = onlineuserdig.findViewById(R.id.tvtitle);
                        final CustomListAdapter adpt = new CustomListAdapter(ActivityCountryTalk.this, tlist);
                        lstonlineuser.setAdapter(adpt);
                        tvtitle.setText("Private Chat Users");
                        ImageView canceluserdig = onlineuserdig.findViewById(R.id.canceluserdig);
                        canceluserdig.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onlineuserdig.dismiss();
                            }
                        });
                        Window window = onlineuserdig.getWindow();
                        WindowManager.LayoutParams wlp = window.getAttributes();

                        wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        window.setAttributes(wlp);
                        WindowManager.LayoutParams WMLP = onlineuserdig.getWindow().getAttributes();
                        WMLP.x = 0;
                        WMLP.y = 0;
                        onlineuserdig.getWindow().setAttributes(wlp);
                        if (!isFinishing()) {
                            onlineuserdig.show();

                        }
                        // Tapping a name reopens that private chat in ActivityOldUserTalk with the
                        // room name and user name as extras.
                        lstonlineuser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                SharedPreferences pref = getSharedPreferences("onlineuserlist", Context.MODE_PRIVATE);
                                // This "uname" entry is a comma-joined list with no trailing
                                // comma, kept apart from the per-country entry.
                                String stulist = pref.getString("uname", null);

                                SharedPreferences.Editor edit = pref.edit();
                                Log.e("reallivelist", reallivelist.size() + "-");
                                try {
                                    // The name is appended to the "uname" entry only after a room
                                    // reply or an online-users result has filled reallivelist;
                                    // otherwise the chat opens without recording it there.
                                    if (reallivelist != null && reallivelist.size() > 0) {
                                        if (stulist == null) {
                                            edit.putString("uname", uarr[position]);
                                        } else {

                                            edit.putString("uname", stulist + "," + uarr[position]);
                                        }
                                        edit.commit();
                                    }
                                } catch (IndexOutOfBoundsException e5) {
                                    Log.e("err", e5.getMessage());
                                }
                                // The notification and chat listeners are dropped so that this
                                // activity stops handling messages while the private chat screen
                                // runs; onStart adds them again when the user comes back.
                                if (serviceobj!=null)
                                {
                                    serviceobj.removeNotificationListener(ActivityCountryTalk.this);
                                    serviceobj.removeChatRequestListener(ActivityCountryTalk.this);
                                }
                                Intent i = new Intent(ActivityCountryTalk.this, ActivityOldUserTalk.class);
                                i.putExtra("rname", countryname);
                                // The opened chat uses the name from the stored per-country list
                                // at the tapped position, as recorded above.
                                i.putExtra("uname", uarr[position]);
                                startActivity(i);
                                onlineuserdig.dismiss();


                            }
                        });
                        return;
                    }
                    AppUtil.showToast(ActivityCountryTalk.this, "You have not started Private chat with any user yet.");
                }
            }
        });

        // Stored group rows for this room are added before the sample lines below, so they appear
        // first in the list.
        loadpreviousprivatechat();
        int msgmax = 10;
        int msgmin = 2;
        // Seeds 2 to 9 sample lines (nextInt(8) + 2). rightpersonpos is from 0 to 99 and msgpos
        // from 0 to 18; they index the HelperClasses name and text arrays.
        int msgcnt = Randomactobj.nextInt(msgmax - msgmin) + msgmin;
        int msgmax1 = 100;
        int msgmin1 = 0;
        int rightpersonpos = Randomactobj.nextInt((msgmax1 - msgmin1) + msgmin1) + msgmin1;
        int msgpos = 0;
        msgpos = Randomactobj.nextInt((19 - msgpos) + msgpos) + msgpos;
        // Odd j adds a left line from left_chat_msg under a fresh random name, and even j adds the
        // right line at the same msgpos under the fixed rightpersonpos name, then picks a new
        // msgpos. With msgcnt 3 the lines are left p, right p, left q. An index past the end of an
        // array throws ArrayIndexOutOfBoundsException, which this catch takes as an
        // IndexOutOfBoundsException, ending the seeding.
        for (int j = 1; j <= msgcnt; j++) {
            try {
                Log.e("j", "j=" + j);
                int personpos = 0;
                int mxper = 100;
                int mnper = 0;

                personpos = Randomactobj.nextInt((mxper - mnper) + mnper) + mnper;
                if (j % 2 != 0) {
                    msgdirection = false;


                    talkadapter.add(new DataModel(msgdirection, HelperClasses.left_chat_msg[msgpos], HelperClasses.namearr[personpos]));
                    messagelist.setAdapter(talkadapter);

                } else {
                    msgdirection = true;

                    talkadapter.add(new DataModel(msgdirection, HelperClasses.right_chat_msg[msgpos], HelperClasses.namearr[rightpersonpos]));
                    messagelist.setAdapter(talkadapter);
                    msgpos = Randomactobj.nextInt(19);
                }
            } catch (IndexOutOfBoundsException e3) {
                Log.e("err", e3.getMessage() + "-");
                break;
            }
        }
         // The Timer is created even when no task is scheduled, so onBackPressed and onDestroy
         // always have an object to cancel.
         checkfornewuser = new Timer();
        if (!isgroupempty) {
            // Polls room info every 1000 ms on the Timer's own thread, starting at once. It is
            // cancelled when a room reply has more than one joined user, on back press, or in
            // onDestroy.
            checkfornewuser.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Polls HelperClasses.countryid, which is not the ridpref id that the
                    // live-users button uses.
                    serviceobj.getLiveRoomInfo(HelperClasses.countryid);
                }
            }, 0, 1000);
        }

    }
    /**
     * Interstitial ad loaded in onCreate and shown on back press when ready.
     */
    private InterstitialAd iadm;
    /**
     * Builds the Emoji helper scaled by the screen density and starts loading the emoji set; the
     * callback passed in runs when loading ends.
     */
    private void makeEmoji(Emoji.EmojiCallback callback) {
        smileyobj = new Emoji(ActivityCountryTalk.this, new DpCalculator(AppUtil.getDensity(getResources())));
        smileyobj.makeEmoji(callback);
    }

    /**
     * Returns true when a popup was open and has now been closed, which also hides the keyboard;
     * returns false and changes nothing when no popup was open.
     */
    public boolean dissmissEmojiPopup() {
        if (smileydig == null) {
            return false;
        } else {
            smileydig.dismiss();
            smileydig = null;
            AppUtil.hideKeyboard(edtmsg);

            return true;
        }
    }

    public boolean isEmojiAttached() {
        return smileydig != null;
    }

    /**
     * Closes the emoji popup so it does not stay attached while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dissmissEmojiPopup();
    }

    /**
     * With the emoji popup open, back only closes the popup. Otherwise the poll stops and the
     * activity finishes. In both cases the interstitial is shown if it has finished loading.
     */
    @Override
    public void onBackPressed() {
        if (isEmojiAttached()) {
            dissmissEmojiPopup();
        } else {
            if (checkfornewuser!=null)
            {

                checkfornewuser.cancel();
            }
            super.onBackPressed();
        }
        if (iadm.isLoaded()) {
            iadm.show();
        }
    }

    /**
     * Registers this activity for all five listener kinds. When getConnectionState() returns 0 it
     * asks for room info under a wait dialog; any other state calls RecoverConnection, whose
     * result arrives in onConnectDone.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Listeners are added on every start and removed only in onDestroy.
        serviceobj.addConnectionRequestListener(this);
        serviceobj.addRoomRequestListener(this);
        serviceobj.addNotificationListener(this);
        serviceobj.addChatRequestListener(this);
        serviceobj.addZoneRequestListener(this);
        if (serviceobj.getConnectionState() == 0) {

            // Replaces the dialog made in onCreate; the reply handler dismisses whichever dialog
            // listprocessing holds at that time.
            listprocessing = ProgressDialog.show(ActivityCountryTalk.this, "", "Please wait..");
            serviceobj.getLiveRoomInfo(HelperClasses.countryid);

            Log.e("to get", "live info and user");
        } else {


            serviceobj.RecoverConnection();
            Log.e("to get", "recover con");
        }
    }

    /**
     * Marks the screen as minimized, so that incoming room messages also raise a notification
     * until onRestart clears the flag.
     */
    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
        bolgroupminimized = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        bolgroupminimized = false;
    }

    /**
     * Unregisters every listener, then unsubscribes from the room, leaves it and disconnects the
     * client. Timer.cancel may be called again on a Timer that back press has already cancelled.
     */
    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        if (serviceobj != null) {

            serviceobj.removeConnectionRequestListener(this);
            serviceobj.removeRoomRequestListener(this);
            serviceobj.removeNotificationListener(this);
            serviceobj.removeChatRequestListener(this);
            serviceobj.removeZoneRequestListener(this);
            handleLeaveRoom();
        }
        checkfornewuser.cancel();


    }

    private void handleLeaveRoom() {
        if (serviceobj != null) {


            serviceobj.unsubscribeRoom(HelperClasses.countryid);
            serviceobj.leaveRoom(HelperClasses.countryid);
            serviceobj.disconnect();
        }


    }

    /**
     * Empty text only shows a toast. Until another user is found (isgroupempty false), the text is
     * shown on the right under personname and a bot reply is requested 2000 ms later. After that
     * the text goes to the room through sendChat and is not added here; onChatReceived shows
     * messages from personname on the right. The box is cleared after either kind of send.
     */
    public void onSendClicked(View v) {
        final String st = edtmsg.getText().toString();
        Log.e("isgroupempty", isgroupempty + "-");
        if (st.equalsIgnoreCase("")) {
            AppUtil.showToast(ActivityCountryTalk.this, "Please Enter Message to send !");
        } else {
            if (!isgroupempty) {
                msgdirection = true;
                talkadapter.add(new DataModel(msgdirection, st, personname));
                messagelist.setAdapter(talkadapter);
                // This Handler belongs to the main thread, so the delayed task starts the
                // AsyncTask from the main thread, as execute requires.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new showbotmsg(st).execute();
                    }
                }, 2000);
            } else {
                serviceobj.sendChat(st);
            }
            edtmsg.setText("");
        }
    }

    /**
     * Handles every room-info reply, whether it comes from the poll, the live-users button,
     * onStart or connection recovery. Result 0 with more than one joined user switches to real
     * chat: the lists are rebuilt from the joined users minus the local name, isgroupempty becomes
     * true and the poll stops. A reply to the button then opens the real-user dialog, or the
     * generated-name dialog when at most one user has joined. A non-zero result is shown with its
     * code in a toast.
     */
    @Override
    public void onGetLiveRoomInfoDone(final LiveRoomInfoEvent event) {

        Log.e("reallivelist", reallivelist.size() + "-");
        Log.e("in room rescode", event.getResult() + "-");
        // The wait dialog is dismissed on the UI thread, because this callback may run on the
        // client's thread.
        if (listprocessing != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listprocessing.dismiss();
                }
            });
        }
        if (event.getResult() == 0) {
            String[] onlineUser = null;
            if (event != null && event.getJoinedUsers() != null) {

                if (event.getJoinedUsers().length > 1) {
                    livepersonlist.clear();
                    stlivelist.clear();
                    reallivelist.clear();

                    isgroupempty = true;
                    checkfornewuser.cancel();
                    // actualliveuser counts the names left after the local user is removed; the
                    // user dialogs treat list positions below this count as live users.
                    onlineUser = AppUtil.removeLocalUserNameFromArray(event.getJoinedUsers());

                    actualliveuser = onlineUser.length;

                    for (int i = 0; i < actualliveuser; i++) {
                        CountryModel user = new CountryModel(onlineUser[i], true);
                        Log.e(onlineUser[i], onlineUser[i]);
                        livepersonlist.add(user);
                        reallivelist.add(onlineUser[i]);
                    }
                    if (bolclick) {
                        bollive = true;

                        Log.e("in display result", "SUCCESS-");

                        updateuserlistUIThread();
                        bolclick = false;
                    }
                    // The adapter refresh runs for every qualifying reply, whether or not a dialog
                    // was opened.
                    resetAdapter();

                } else {

                    // With at most one joined user, only a reply to the button opens the
                    // generated-name dialog; replies to the poll change nothing.
                    if (bolclick) {
                        updaterandomuserlistUIThread();
                        bolclick = false;
                    }

                }
            } else {
                Log.e("onGetLiveRoomInfoDone", "in else");


            }
        } else {
            showToastOnUIThread("onGetLiveRoomInfoDone Failed with ErrorCode: " + event.getResult());
        }
    }
    boolean bollive;
    /**
     * Pushes livepersonlist into CountryAdapter on the UI thread; an empty list clears the adapter
     * instead.
     */
    private void resetAdapter() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (livepersonlist.size() > 0) {
                    CountryAdapter.setData(livepersonlist);
                } else {
                    CountryAdapter.clear();
                }
            }
        });
    }

    @Override
    public void onJoinRoomDone(RoomEvent event) {

    }

    @Override
    public void onLeaveRoomDone(RoomEvent event) {

    }

    @Override
    public void onSetCustomRoomDataDone(LiveRoomInfoEvent arg0) {

    }

    @Override
    public void onSubscribeRoomDone(RoomEvent event) {

    }

    @Override
    public void onUnSubscribeRoomDone(RoomEvent arg0) {

    }

    @Override
    public void onUpdatePropertyDone(LiveRoomInfoEvent arg0) {

    }

    /**
     * Handles a room message, skipping it unless both the text and the sender are present. The row
     * goes to tblgroupchatmsg with side "true" when the sender equals personname ignoring case,
     * which loadpreviousprivatechat turns back into the right side. While minimized it posts a
     * notification with the fixed id -1, so each new one replaces the last; its intent has no
     * extras and reopens this activity class.
     */
    @Override
    public void onChatReceived(final ChatEvent event) {

        runOnUiThread(new Runnable() {

            @SuppressLint("NewApi")
            @Override
            public void run() {


                Log.e("in", "onChatReceived");
                String sender;
                String str;
                if (event.getMessage() != null && event.getSender() != null) {
                    SharedPreferences pref = getSharedPreferences("usernamepref", Context.MODE_PRIVATE);
                    str = pref.getString("username", null);
                    ContentValues insertobj = new ContentValues();
                    insertobj.put("sender", event.getSender());
                    insertobj.put("receiver", str);
                    insertobj.put("msg", event.getMessage());
                    Log.e("msg len", event.getMessage().length() + "-");

                    sender = event.getSender();

                    if (personname.equalsIgnoreCase(sender)) {
                        msgdirection = true;
                        insertobj.put("side", "true");
                    } else {
                        msgdirection = false;
                        insertobj.put("side", "false");
                    }

                    talkadapter.add(new DataModel(msgdirection, event.getMessage(), sender));
                    messagelist.setAdapter(talkadapter);
                    insertobj.put("group_name", countryname);
                    sqltdatabase.insert("tblgroupchatmsg", null, insertobj);
                    if (bolgroupminimized) {
                        Intent intent = new Intent(ActivityCountryTalk.this, ActivityCountryTalk.class);
                        // Using the current time, cast to int, as the request code gives each
                        // notification its own PendingIntent.
                        PendingIntent pIntent = PendingIntent.getActivity(ActivityCountryTalk.this, (int) System.currentTimeMillis(), intent, 0);
                        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Notification n = new Notification.Builder(ActivityCountryTalk.this)
                                .setContentTitle("New Message in Group " + countryname)
                                .setSmallIcon(R.drawable.appicon)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.appicon))
                                .setSound(soundUri)
                                .setSmallIcon(R.drawable.appicon)
                                .setContentIntent(pIntent).setAutoCancel(true).build();

                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.notify(-1, n);
                    }

                }
            }

        });

    }


    /**
     * Runs on the UI thread. Unless ActivityUserTalk.privatperson is set, the message is saved to
     * tblchatmsg and a notification is posted that opens ActivityUserTalk for this sender with
     * rname, uname and isnoti extras. In every case the sender is then marked "chat" in personmap
     * and its text is kept in messagemap; the online-user dialogs read both.
     */
    @Override
    public void onPrivateChatReceived(final String userName, final String message) {

        runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                Log.e("in", "onPrivateChatReceived");
                if (!ActivityUserTalk.privatperson) {
                    bolgroup = true;
                    SharedPreferences pref = getSharedPreferences("usernamepref", Context.MODE_PRIVATE);
                    String str = pref.getString("username", null);


                    ContentValues insertobj = new ContentValues();
                    insertobj.put("sender", userName);
                    insertobj.put("receiver", str);
                    insertobj.put("msg", message);
                    insertobj.put("side", "false");
                    insertobj.put("group_name", countryname);

                    sqltdatabase.insert("tblchatmsg", null, insertobj);
                    // Counts the matching rows only for the log, and the cursor is closed right
                    // away.
                    Cursor c = sqltdatabase.query("tblchatmsg", null, "((sender = ? AND receiver = ?) OR (sender = ? AND receiver = ?)) AND group_name = ?", new String[]{str, personname, personname, str, countryname}, null, null, null);
                    Log.e("record cnt", c.getCount() + "-");
                    c.close();
                    Intent intent = new Intent(ActivityCountryTalk.this, ActivityUserTalk.class);
                    intent.putExtra("rname", countryname);
                    intent.putExtra("uname", userName);
                    intent.putExtra("isnoti", "yes");

                    PendingIntent pIntent = PendingIntent.getActivity(ActivityCountryTalk.this, (int) System.currentTimeMillis(), intent, 0);
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Notification n = new Notification.Builder(ActivityCountryTalk.this)
                            .setContentTitle("New Message from " + userName).setSmallIcon(R.drawable.appicon)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.appicon))
                            .setContentText(message)
                            .setSound(soundUri)
                            .setSmallIcon(R.drawable.appicon)
                            .setContentIntent(pIntent).setAutoCancel(true).build();
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    // The database is closed and reopened before tblnotification is created and
                    // read; later calls use the new handle through the shared field.
                    sqltdatabase.close();
                    sqltdatabase = openOrCreateDatabase("chatroomdb", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
                    String sqltbl = "CREATE TABLE IF NOT EXISTS tblnotification (_id INTEGER PRIMARY KEY AUTOINCREMENT,username text,nid text)";
                    sqltdatabase.execSQL(sqltbl);
                    ArrayList<String> ulist = new ArrayList<>();
                    ArrayList<String> nidlist = new ArrayList<>();
                    Cursor c1 = sqltdatabase.query("tblnotification", null, null, null, null, null, null);
                    Log.e("c1 cnt", c1.getCount() + "-");
                    if (c1 != null && c1.moveToFirst()) {
                        do {
                            ulist.add(c1.getString(1));
                            nidlist.add(c1.getString(2));


                        } while (c1.moveToNext());
                    }
                    c1.close();
                    // ind starts at 1000 as the not-found mark and ends at the last row whose
                    // username equals the sender. That row's nid is reused, so a newer
                    // notification from the same sender replaces the older one. Example: rows [a,
                    // b] and sender b give ind 1, and b's stored nid is used for notify.
                    int ind = 1000;
                    for (int i = 0; i < ulist.size(); i++) {
                        if (ulist.get(i) != null && ulist.get(i).equals(userName)) {

                            ind = i;
                        }
                    }
                    if (ulist.contains(userName)) {

                        Log.e("ind", ind + "-");
                        if (ind != 1000) {
                            if (nidlist.get(ind) != null) {
                                Integer i = Integer.parseInt(nidlist.get(ind));
                                notificationManager.notify(i, n);
                                Log.e("i", i + "-");
                            }
                        }
                    } else {
                        // A new sender gets a random id from 1000 to 9998 (nextInt(8999) + 1000),
                        // which is stored so that later messages from that sender reuse it.
                        Random random = new Random();
                        int m = random.nextInt(8999) + 1000;
                        ContentValues con = new ContentValues();
                        con.put("username", userName);
                        con.put("nid", String.valueOf(m));
                        sqltdatabase.insert("tblnotification", null, con);
                        Log.e("nid", String.valueOf(m));

                        notificationManager.notify(m, n);
                    }
                }
                // Clearing the flag here means only the message that found it set is skipped; the
                // next private message is stored and notified again.
                if (ActivityUserTalk.privatperson) {
                    ActivityUserTalk.privatperson = false;
                }

                personmap.put(userName, "chat");
                messagemap.put(userName, message);

            }
        });
    }


    @Override
    public void onRoomCreated(RoomData arg0) {

    }

    @Override
    public void onRoomDestroyed(RoomData arg0) {

    }

    @Override
    public void onUpdatePeersReceived(UpdateEvent arg0) {

    }

    @Override
    public void onUserJoinedLobby(LobbyData arg0, String arg1) {

    }

    /**
     * Any name other than AppUtil.comersonname is added as online, and the adapter is refreshed.
     */
    @Override
    public void onUserJoinedRoom(RoomData arg0, String userName) {

        if (!userName.equals(AppUtil.comersonname)) {
            livepersonlist.add(new CountryModel(userName, true));

            resetAdapter();
        }
    }

    @Override
    public void onUserLeftLobby(LobbyData arg0, String arg1) {

    }

    /**
     * Entries named userName are removed only from livepersonlist; reallivelist and any open
     * dialog still show the name.
     */
    @Override
    public void onUserLeftRoom(RoomData arg0, String userName) {
        for (int i = 0; i < livepersonlist.size(); i++) {
            CountryModel user = livepersonlist.get(i);
            if (user.getName().equals(userName)) {
                livepersonlist.remove(user);
            }
        }
        resetAdapter();
    }

    @Override
    public void onMoveCompleted(MoveEvent arg0) {

    }

    /**
     * A paused user stays in the list with status false; onUserResumed sets the status back to
     * true.
     */
    @Override
    public void onUserPaused(String locid, boolean isLobby, String username) {
        for (int i = 0; i < livepersonlist.size(); i++) {
            CountryModel user = livepersonlist.get(i);
            if (user.getName().equals(username)) {
                user.setStatus(false);
            }
        }
        resetAdapter();

    }

    @Override
    public void onUserResumed(String locid, boolean isLobby, String username) {
        for (int i = 0; i < livepersonlist.size(); i++) {
            CountryModel user = livepersonlist.get(i);
            if (user.getName().equals(username)) {
                user.setStatus(true);
            }
        }
        resetAdapter();

    }

    @Override
    public void onLockPropertiesDone(byte arg0) {

    }

    @Override
    public void onUnlockPropertiesDone(byte arg0) {

    }

    /**
     * Result 0 only shows a toast. Result 8, shown as "Connection recovered", replaces the wait
     * dialog and asks again for room info. Result 9 shows a notice and, 5000 ms later on the
     * main-thread customhand, calls RecoverConnection, whose outcome comes back to this method.
     * Any other result only dismisses the dialog.
     */
    @Override
    public void onConnectDone(ConnectEvent event) {
        Log.e("event result", event.getResult() + "-");
        if (listprocessing != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listprocessing.dismiss();
                }
            });
        }

        if (event.getResult() == 0) {
            showToastOnUIThread("Connection success");
        } else if (event.getResult() == 8) {
            showToastOnUIThread("Connection recovered");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listprocessing != null) {
                        listprocessing.dismiss();
                    }
                    listprocessing = ProgressDialog.show(ActivityCountryTalk.this, "", "Please wait..");
                }
            });
            serviceobj.getLiveRoomInfo(HelperClasses.countryid);
        } else if (event.getResult() == 9) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The delayed task below changes this dialog's text to "Recovering...".
                    listprocessing = ProgressDialog.show(ActivityCountryTalk.this, "", "Recoverable connection error. Recovering session after 5 seconds");
                }
            });
            customhand.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listprocessing.setMessage("Recovering...");
                    serviceobj.RecoverConnection();

                }
            }, 5000);
        }
    }

    @Override
    public void onDisconnectDone(ConnectEvent arg0) {
        Log.e("in chatactivity", "con close");
    }

    @Override
    public void onInitUDPDone(byte arg0) {

    }

    /**
     * Only a non-zero result is reported; a successful send is silent.
     */
    @Override
    public void onSendChatDone(byte result) {
        if (result != 0) {
            showToastOnUIThread("onSendChatDone Failed with ErrorCode: " + result);
        }
    }

    @Override
    public void onSendPrivateChatDone(byte result) {

    }

    /**
     * Lets callbacks that may run off the main thread show a long toast.
     */
    private void showToastOnUIThread(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityCountryTalk.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onGameStarted(String arg0, String arg1, String arg2) {

    }

    @Override
    public void onGameStopped(String arg0, String arg1) {

    }

    @Override
    public void onUserChangeRoomProperty(RoomData arg0, String arg1,
                                         HashMap<String, Object> arg2, HashMap<String, String> arg3) {

    }

    @Override
    public void onNextTurnRequest(String lastTurn) {

    }

    @Override
    public void onPrivateUpdateReceived(String arg0, byte[] arg1, boolean arg2) {

    }

    /**
     * Repeats the client setup from onCreate and logs whether getInstance returned null; an
     * exception shows the same toast.
     */
    private void init() {
        WarpClient.initialize(HelperClasses.countrychatapikey, HelperClasses.countrychatsecretkey);
        WarpClient.setRecoveryAllowance(120);
        try {
            serviceobj = WarpClient.getInstance();

            if (serviceobj == null) {
                Log.e("theclient", "null");
            } else {
                Log.e("theclient", "not null");
            }
            Log.e("client in main", "init");


        }
        catch (Exception e) {
            Toast.makeText(ActivityCountryTalk.this, "Exception in Initilization", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onCreateRoomDone(RoomEvent arg0) {

    }

    @Override
    public void onDeleteRoomDone(RoomEvent arg0) {

    }

    @Override
    public void onGetAllRoomsDone(AllRoomsEvent arg0) {

    }

    @Override
    public void onGetLiveUserInfoDone(LiveUserInfoEvent arg0) {

    }

    @Override
    public void onGetMatchedRoomsDone(MatchedRoomsEvent arg0) {

    }

    /**
     * Appends every returned name to reallivelist without clearing it first, then opens the
     * real-user dialog, which appears only if intpos >= 0 and the list has entries.
     */
    @Override
    public void onGetOnlineUsersDone(AllUsersEvent event) {
        Log.e("in", "onGetOnlineUsersDone");
        String[] userarr = event.getUserNames();
        if (userarr != null) {
            for (int i = 0; i < userarr.length; i++) {
                reallivelist.add(userarr[i]);
            }
            Log.e("stonlineuser size", reallivelist.size() + "-");
        }
        Log.e("call", "onlineuser in click");

        updateuserlistUIThread();
    }

    /**
     * Shows a dialog of generated names for when fewer than two users have joined. It adds
     * namearr.length names picked with nextInt(length - 1), so the last name is never chosen: with
     * 5 names it picks 5 times from indices 0 to 3, and repeats are possible. reallivelist is not
     * cleared first, so each call appends another batch after the earlier entries.
     */
    private void updaterandomuserlistUIThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                messageposition = new ArrayList<>();

                txtitle.setText(countryname + " (" + resval + ")");
                final Dialog onlineuserdig = new Dialog(ActivityCountryTalk.this);
                onlineuserdig.requestWindowFeature(Window.FEATURE_NO_TITLE);
                onlineuserdig.setContentView(R.layout.customonlineuserlistdialog);

                ListView lstonlineuser = onlineuserdig.findViewById(R.id.onlineuserlist);
                Log.e("namearr", HelperClasses.namearr.length + "-");
                for (int i = 0; i < HelperClasses.namearr.length; i++) {
                    int min = 0;
                    int max = HelperClasses.namearr.length - 1;

                    int temppos = Randomactobj.nextInt((max - min) + 0) + min;
                    String stnmtmp = HelperClasses.namearr[temppos];
                    Log.e("stnmtmp", stnmtmp);
                    reallivelist.add(stnmtmp);
                    Log.e("reallivelist", reallivelist.size() + "-");
                }


                // A 1 marks names that personmap holds as "chat", that is, senders whose private
                // message has not yet been opened from a dialog.
                for (int j = 0; j < reallivelist.size(); j++) {
                    String str = reallivelist.get(j);
                    String stchatstatus = personmap.get(str);

                    if (stchatstatus != null && stchatstatus.equals("chat")) {
                        messageposition.add(1);

                    } else {
                        messageposition.add(0);
                    }
                }
                Log.e("tot_velist", reallivelist.size() + "-");
                Log.e("messageposition", messageposition.size() + "-");
                final CustomListAdapter adpt = new CustomListAdapter(ActivityCountryTalk.this, reallivelist, messageposition);
                lstonlineuser.setAdapter(adpt);

                ImageView canceluserdig = onlineuserdig.findViewById(R.id.canceluserdig);
                canceluserdig.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onlineuserdig.dismiss();
                    }
                });
                Window window = onlineuserdig.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                WindowManager.LayoutParams WMLP = onlineuserdig.getWindow().getAttributes();
                WMLP.x = 0;
                WMLP.y = 200;
                onlineuserdig.getWindow().setAttributes(wlp);
                if (!isFinishing()) {
                    onlineuserdig.show();
                }
                // Adds the tapped name to the per-country entry in onlineuserlist, in the form
                // "a,b," with a trailing comma, unless tmlist already has it. It then marks the
                // name "chat1" so its marker is 0 in the next dialog, and opens ActivityUserTalk
                // with the rname, uname, umsg and live extras.
                lstonlineuser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SharedPreferences pref = getSharedPreferences("onlineuserlist", Context.MODE_PRIVATE);
                        String stulist = pref.getString(countryname, null);
                        SharedPreferences.Editor edit = pref.edit();
                        if (stulist != null) {


                            String[] starr = stulist.split(",");

                            for (String s : starr) {
                                tmlist.add(s);
                            }
                            // The tapped position indexes reallivelist, which matches the order of
                            // the names given to the adapter.
                            String stu = reallivelist.get(position);

                            if (!tmlist.contains(stu)) {
                                edit.putString(countryname, stulist + stu + ",");
                            }

                        } else {
                            edit.putString(countryname, reallivelist.get(position) + ",");
                        }
                        edit.commit();
                        personmap.put(reallivelist.get(position), "chat1");
                        String stsendmsg;
                        // umsg is the text "null" when messagemap is empty or has nothing for this
                        // name; otherwise it is that sender's latest private message.
                        if (messagemap.size() > 0) {
                            stsendmsg = messagemap.get(reallivelist.get(position));
                        } else {
                            stsendmsg = "null";
                        }
                        if (serviceobj!=null)
                        {
                            serviceobj.removeNotificationListener(ActivityCountryTalk.this);
                            serviceobj.removeChatRequestListener(ActivityCountryTalk.this);
                        }
                        ActivityUserTalk.bolstopval = false;
                        Intent i = new Intent(ActivityCountryTalk.this, ActivityUserTalk.class);
                        i.putExtra("rname", countryname);
                        i.putExtra("uname", reallivelist.get(position));
                        if (stsendmsg != null) {
                            i.putExtra("umsg", stsendmsg);
                        } else {
                            i.putExtra("umsg", "null");
                            Log.e("stsendmsg", "null");
                        }

                        // Only the first entries of reallivelist are real room members, because
                        // onGetLiveRoomInfoDone adds them before any generated names. With 3 real
                        // users, positions 0 to 2 get "yes" and later positions get "no".
                        if (actualliveuser > 0) {
                            if (position < actualliveuser) {
                                i.putExtra("live", "yes");
                            } else {
                                i.putExtra("live", "no");
                            }
                        } else {
                            i.putExtra("live", "no");
                        }
                        startActivity(i);
                        onlineuserdig.dismiss();
                    }
                });
            }


        });
    }

    /**
     * Shows a dialog of real users followed by generated names, and shows nothing unless intpos >=
     * 0 and reallivelist has entries. It appends resval names picked with nextInt(resval), so only
     * the first resval entries of namearr are used: with resval 3 it picks three times from
     * indices 0 to 2.
     */
    private void updateuserlistUIThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (intpos >= 0 && reallivelist != null && reallivelist.size() > 0) {

                    messageposition = new ArrayList<>();

                    txtitle.setText(countryname + " (" + resval + ")");
                    final Dialog onlineuserdig = new Dialog(ActivityCountryTalk.this);
                    onlineuserdig.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    onlineuserdig.setContentView(R.layout.customonlineuserlistdialog);

                    ListView lstonlineuser = onlineuserdig.findViewById(R.id.onlineuserlist);


                    int min, max;
                    for (int i = 0; i < resval; i++) {

                        min = 0;
                        max = resval;
                        int temppos = Randomactobj.nextInt((max - min) + 0) + min;
                        reallivelist.add(HelperClasses.namearr[temppos]);
                    }

                    for (int j = 0; j < reallivelist.size(); j++) {
                        String str = reallivelist.get(j);
                        String stchatstatus = personmap.get(str);

                        if (stchatstatus != null && stchatstatus.equals("chat")) {
                            messageposition.add(1);

                        } else {
                            messageposition.add(0);
                        }
                    }

                    final CustomListAdapter adpt = new CustomListAdapter(ActivityCountryTalk.this, reallivelist, messageposition);
                    lstonlineuser.setAdapter(adpt);

                    ImageView canceluserdig = onlineuserdig.findViewById(R.id.canceluserdig);
                    canceluserdig.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onlineuserdig.dismiss();
                        }
                    });
                    Window window = onlineuserdig.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.CENTER;
                    wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    window.setAttributes(wlp);
                    WindowManager.LayoutParams WMLP = onlineuserdig.getWindow().getAttributes();
                    WMLP.x = 0;
                    WMLP.y = 200;
                    onlineuserdig.getWindow().setAttributes(wlp);
                    if (!isFinishing()) {
                        onlineuserdig.show();
                    }
                    // Tap handling is the same as in updaterandomuserlistUIThread: record the name
                    // for this room, mark it "chat1", drop the notification and chat listeners and
                    // open ActivityUserTalk.
                    lstonlineuser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            SharedPreferences pref = getSharedPreferences("onlineuserlist", Context.MODE_PRIVATE);
                            String stulist = pref.getString(countryname, null);
                            SharedPreferences.Editor edit = pref.edit();
                            if (stulist != null) {


                                String[] starr = stulist.split(",");

                                for (String s : starr) {
                                    tmlist.add(s);
                                }
                                String stu = reallivelist.get(position);

                                if (!tmlist.contains(stu)) {
                                    edit.putString(countryname, stulist + stu + ",");
                                }

                            } else {
                                edit.putString(countryname, reallivelist.get(position) + ",");
                            }
                            edit.commit();
                            personmap.put(reallivelist.get(position), "chat1");
                            String stsendmsg;
                            if (messagemap.size() > 0) {
                                stsendmsg = messagemap.get(reallivelist.get(position));
                            } else {
                                stsendmsg = "null";
                            }
                            if (serviceobj!=null)
                            {
                                serviceobj.removeNotificationListener(ActivityCountryTalk.this);
                                serviceobj.removeChatRequestListener(ActivityCountryTalk.this);
                            }
                            ActivityUserTalk.bolstopval = false;
                            Intent i = new Intent(ActivityCountryTalk.this, ActivityUserTalk.class);
                            i.putExtra("rname", countryname);
                            i.putExtra("uname", reallivelist.get(position));
                            if (stsendmsg != null) {
                                i.putExtra("umsg", stsendmsg);
                            } else {
                                i.putExtra("umsg", "null");
                                Log.e("stsendmsg", "null");
                            }

                            // Only the first entries of reallivelist are real room members,
                            // because onGetLiveRoomInfoDone adds them before any generated names.
                            // With 3 real users, positions 0 to 2 get "yes" and later positions
                            // get "no".
                            if (actualliveuser > 0) {
                                if (position < actualliveuser) {
                                    i.putExtra("live", "yes");
                                } else {
                                    i.putExtra("live", "no");
                                }
                            } else {
                                i.putExtra("live", "no");
                            }
                            startActivity(i);
                            onlineuserdig.dismiss();
                        }
                    });
                }
            }

        });
    }

    @Override
    public void onGetRoomsCountDone(RoomEvent arg0) {

    }

    @Override
    public void onGetUsersCountDone(AllUsersEvent res) {

    }

    @Override
    public void onSetCustomUserDataDone(LiveUserInfoEvent arg0) {

    }

    /**
     * Adds every stored tblgroupchatmsg row for countryname to the list in query order, with side
     * "false" on the left and any other side on the right; columns are read by position. It also
     * clears bolgroupminimized.
     */
    void loadpreviousprivatechat() {
        bolgroupminimized = false;
        ArrayList<String> msglist = new ArrayList<>();
        Cursor c = sqltdatabase.query("tblgroupchatmsg", null, "group_name = ?", new String[]{countryname}, null, null, null);
        if (c != null && c.moveToFirst()) {
            do {

                String sender = c.getString(1);
                String rec = c.getString(2);
                String msg = c.getString(3);
                String side = c.getString(4);
                if (side.equalsIgnoreCase("false")) {
                    msgdirection = false;
                } else {
                    msgdirection = true;
                }
                // Each stored row is shown once, also when its text repeats an earlier one.
                String rowid = c.getString(0);
                if (!msglist.contains(rowid)) {
                    msglist.add(rowid);
                    if (msg != null) {
                        talkadapter.add(new DataModel(msgdirection, msg, sender));
                        messagelist.setAdapter(talkadapter);
                    }
                }

            } while (c.moveToNext());
        }
        c.close();


    }

    /**
     * Connection and room listener that chains connect, join and subscribe. initcon connects with
     * the stored username when a network is up, onConnectDone joins HelperClasses.countryid on
     * result 0, and onJoinRoomDone subscribes to the joined room's id. With no network, initcon
     * shows a toast and finishes the activity.
     */
    class RoomJoinListener implements ConnectionRequestListener, RoomRequestListener {

        public void initcon() {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network counts as available while it is connected or still connecting.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (isConnected) {
                SharedPreferences pref = getSharedPreferences("usernamepref", Context.MODE_PRIVATE);
                String str = pref.getString("username", null);
                serviceobj.connectWithUserName(str);
                Log.e("str in showchatromactivity", "" + str);
            } else {
                AppUtil.showToast(ActivityCountryTalk.this, "Please Check Your Internet Connection");

                ActivityCountryTalk.this.finish();
            }
        }

        /**
         * The same client setup as the outer init, assigning the outer serviceobj.
         */
        private void init() {
            WarpClient.initialize(HelperClasses.countrychatapikey, HelperClasses.countrychatsecretkey);
            WarpClient.setRecoveryAllowance(120);
            try {
                serviceobj = WarpClient.getInstance();

                if (serviceobj == null) {
                    Log.e("theclient", "null");
                } else {
                    Log.e("theclient", "not null");
                }
                Log.e("client in main", "init");


            } catch (Exception e) {
                Toast.makeText(ActivityCountryTalk.this, "Exception in Initilization", Toast.LENGTH_LONG).show();
            }
        }


        @Override
        public void onConnectDone(ConnectEvent event) {
            if (listprocessing != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listprocessing.dismiss();
                    }
                });
            }
            // Only a plain success joins the room; result 8 does nothing, and result 9 retries
            // through RecoverConnection after 5000 ms.
            if (event.getResult() == 0) {
                Log.e("con", "Connection success");
                serviceobj.joinRoom (HelperClasses.countryid);
            } else if (event.getResult() == 8) {
                // recovered connection: nothing to do here
            } else if (event.getResult() == 9) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                customhand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // listprocessing is the activity's field, so this updates whatever wait
                        // dialog the activity last created.
                        listprocessing.setMessage("Recovering...");
                        serviceobj.RecoverConnection();

                    }
                }, 5000);
            } else {
                Log.e("con", "err");
            }

        }

        @Override
        public void onDisconnectDone(ConnectEvent arg0) {

        }

        @Override
        public void onInitUDPDone(byte arg0) {

        }

        @Override
        public void onGetLiveRoomInfoDone(LiveRoomInfoEvent event) {

        }

        @Override
        public void onJoinRoomDone(RoomEvent event) {
            if (event.getResult() == 0) {
                // Subscribes only after a successful join, using the room id that the join result
                // carries.
                serviceobj.subscribeRoom(event.getData().getId());
            }

        }

        @Override
        public void onLeaveRoomDone(RoomEvent event) {

        }

        @Override
        public void onLockPropertiesDone(byte arg0) {

        }

        @Override
        public void onSetCustomRoomDataDone(LiveRoomInfoEvent arg0) {

        }

        @Override
        public void onSubscribeRoomDone(RoomEvent event) {
            event.getResult();
        }

        @Override
        public void onUnSubscribeRoomDone(RoomEvent arg0) {

        }

        @Override
        public void onUnlockPropertiesDone(byte arg0) {

        }

        @Override
        public void onUpdatePropertyDone(LiveRoomInfoEvent arg0) {

        }

        /**
         * The same toast helper as the activity's, for use from this listener's callbacks.
         */
        private void showToastOnUIThread(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ActivityCountryTalk.this, message, Toast.LENGTH_LONG).show();
                }
            });
        }


    }

    /**
     * Each instance handles one message, and it must be executed once from the main thread, as
     * onSendClicked does after its delay. The reply is added on the left under namearr[temppos].
     */
    class showbotmsg extends AsyncTask<Void, Void, Void> {
        String msg;

        showbotmsg(String res) {
            this.msg = res;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The AIML reply is computed here, off the main thread; only the list update is posted.
            final String response = countrychatobj.multisentenceRespond(msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String sender = HelperClasses.namearr[temppos];
                    msgdirection = false;
                    talkadapter.add(new DataModel(msgdirection, response, sender));
                    messagelist.setAdapter(talkadapter);

                }
            });

            return null;
        }

    }

}
