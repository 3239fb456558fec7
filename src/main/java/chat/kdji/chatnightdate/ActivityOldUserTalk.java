/*
 * Runs a one-to-one chat with one partner (intent extra "uname") inside a named group ("rname"),
 * sending through the shared WarpClient and saving sent and received messages in the SQLite table
 * tblchatmsg. onCreate loads ads, opens the database, reads the extras, wires the send button and
 * the emoji popup, and replays earlier messages from the table; onStart then registers this
 * activity as listener and connects under the saved username. A send finishes in
 * onSendPrivateChatDone, which stores and shows the line and, on a nonzero result, has showbotmsg
 * append a generated reply two seconds later. Incoming private messages reach
 * onPrivateChatReceived, where the static stopval decides whether a message from the current
 * partner also raises a system notification.
 */
package chat.kdji.chatnightdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import net.mobindustry.emojilib.DpCalculator;
import net.mobindustry.emojilib.ObservableLinearLayout;
import net.mobindustry.emojilib.emoji.Emoji;
import net.mobindustry.emojilib.emoji.EmojiKeyboardView;
import net.mobindustry.emojilib.emoji.EmojiPopup;
import net.mobindustry.emojilib.emoji.ImageLoaderHelper;

public class ActivityOldUserTalk extends Activity implements NotifyListener, ConnectionRequestListener, ChatRequestListener, ZoneRequestListener {
    ListView talkmsglistview;
    EditText edtperson;
    AppAdapter talkmsgadapter;
    /**
     * stmessage holds the text of the latest send and is read later by onSendPrivateChatDone and
     * showbotmsg, so a second send before the first callback overwrites it; personname is the
     * partner, stcountryname is stored as group_name, tmpname is the username used to connect.
     */
    String stmessage,personname,stcountryname,tmpname;
    ImageView imgsendmessage,imgprevious,sendsmiley;
    TextView txvtitle;
    SQLiteDatabase sqltdb;
    ObservableLinearLayout layobsr;
    /**
     * Direction flag handed to each DataModel: true for lines this user sent, false for lines from
     * the partner or the generated reply.
     */
    boolean boldirectionval=false;
    /**
     * Built in makeEmoji; emojiClicked uses it to turn a picked emoji code into text for the input
     * field.
     */
    Emoji smileyobj;
    private Emoji.EmojiCallback smlycalllist;
    private View.OnClickListener smlylist;
    @Nullable
    private EmojiPopup smdig;
    /**
     * Static, so shared by every instance: true from onStop until the next onStart, and only while
     * true does a message from the current partner raise a notification.
     */
    static boolean stopval=false;
    /**
     * Value of the "stopnow" extra, which is "yes" when the screen is opened from this activity's
     * own notification.
     */
    static  String stopstring;
    private InterstitialAd iadm;

    /**
     * Stays null if getInstance throws or the intent carried no extras.
     */
    private WarpClient serviceobj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oldusertalk);


        // The interstitial is requested up front so it can already be loaded when the close button
        // is pressed.
        iadm = new InterstitialAd(this);
        iadm.setAdUnitId(getString(R.string.ad_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        iadm.loadAd(adRequest);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);

        // Saved username read once for connecting; other methods read the same preference again
        // when storing rows.
        tmpname = getSharedPreferences("usernamepref",Context.MODE_PRIVATE).getString("username", null);
        edtperson=findViewById(R.id.edtoldusertalk);
        sendsmiley=findViewById(R.id.oldusersmiley);
        imgsendmessage=findViewById(R.id.sendmsgtouser);
        imgprevious=findViewById(R.id.closescreen);
        talkmsglistview=findViewById(R.id.oldusertalklistview);
         talkmsgadapter = new AppAdapter(ActivityOldUserTalk.this,R.layout.chatrightmsg);
        txvtitle=findViewById(R.id.oldusername);

        // The table is created here if absent, so loadpreviousprivatechat and the inserts below
        // can rely on it.
        sqltdb = this.openOrCreateDatabase("chatroomdb", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        // Column order matters: loadpreviousprivatechat reads _id, sender, msg and side by
        // position 0, 1, 3 and 4.
        String sqltbl = "CREATE TABLE IF NOT EXISTS tblchatmsg (_id INTEGER PRIMARY KEY AUTOINCREMENT,sender text,receiver text,msg text,side text,group_name text)";
        sqltdb.execSQL(sqltbl);


        // Resets the static flag of ActivityUserTalk each time this screen is created.
        ActivityUserTalk.bolstopval=false;

        // Extras, the client keys and the WarpClient instance are set up only when the intent
        // carries extras.
        Intent getdata=getIntent();
        if (getdata!=null && getdata.getExtras()!=null)
        {
            stcountryname=getdata.getStringExtra("rname");
            personname = getdata.getStringExtra("uname");
            stopstring=getdata.getStringExtra("stopnow");

            if (stopstring!=null && stopstring.equals("yes"))
            {
                stopval=false;
            }


            if (personname!=null)
            {
                txvtitle.setText(personname);
            }
            // Client setup with the shared keys; 120 is passed as the recovery allowance for a
            // dropped connection.
            WarpClient.initialize(HelperClasses.countrychatapikey,HelperClasses.countrychatsecretkey);
            WarpClient.setRecoveryAllowance(120);
            try {

                // On failure the toast is shown and serviceobj stays null.
                serviceobj = WarpClient.getInstance();
            } catch (Exception ex)
            {
                Toast.makeText(this, "Exception in Initilization", Toast.LENGTH_LONG).show();
            }
            }



        imgsendmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              // Only an exactly empty string is rejected; text of spaces alone is sent.
              stmessage=edtperson.getText().toString(); // to get the message from edit text and store in string
                if (stmessage.equalsIgnoreCase("")) {
                    AppUtil.showToast(ActivityOldUserTalk.this, "Please Enter Message to send !");
                } else {
                    // The input is cleared at once, but the line is shown and saved only when
                    // onSendPrivateChatDone reports back, using stmessage.
                    serviceobj.sendPrivateChat(personname, stmessage);
                    edtperson.setText("");

            }
            }
        });

               // Closes the emoji popup and brings up the soft keyboard on touch; returning true
               // consumes the event, so the field's own touch handling does not run.
               edtperson.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dissmissEmojiPopup();
                edtperson.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtperson, InputMethodManager.SHOW_IMPLICIT);
                return true;
            }
        });


        ImageLoaderHelper.initImageLoader(this);
         layobsr = findViewById(R.id.laysmiley);


        // The smiley button gets its click handler only once the emoji set reports loaded, so taps
        // before that do nothing.
        smlycalllist = new Emoji.EmojiCallback() {
            @Override
            public void loaded() {
                sendsmiley.setOnClickListener(smlylist);
            }
        };

        // Toggles the popup: a second tap closes it, otherwise a new popup is created over the
        // laysmiley layout.
        smlylist = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (smdig != null) {
                    dissmissEmojiPopup();
                } else {
                    smdig = EmojiPopup.create(ActivityOldUserTalk.this, layobsr, new EmojiKeyboardView.CallBack() {
                        @Override
                        public void emojiClicked(long emoji) {
                            // The picked code is converted to a string and passed through
                            // smileyobj before it is appended at the end of the input text.
                            String strEmoji = Emoji.toString(emoji);
                            Editable text = edtperson.getText();
                            text.append(smileyobj.replaceEmoji(strEmoji));
                        }

                        @Override
                        public void backspaceClicked() {
                            // Backspace is sent as a DEL key press, so the field deletes as it
                            // would for the hardware key.
                            edtperson.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        }

                        @Override
                        public void stickerCLicked(String stickerPath) {

                        }
                    });
                    // Clears the field however the popup closes, so the next smiley tap creates a
                    // fresh one.
                    smdig.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            smdig = null;
                        }
                    });
                    assert smdig != null;
                }
            }
        };

        // Must run after smlylist is assigned, because loaded() reads that field when the emoji
        // set finishes loading.
        makeEmoji(smlycalllist);

        // Runs after personname, stcountryname and the database are set, since the history query
        // uses all three.
        loadpreviousprivatechat();

        imgprevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The interstitial, if ready, is shown after onBackPressed has already finished
                // this screen.
                onBackPressed();

                if (iadm.isLoaded()) {
                    iadm.show();
                }
            }
        });
           }

    /**
     * Builds the emoji helper with a density-based pixel calculator and starts loading, with the
     * callback fired when done; on an exception the error is logged and the client disconnected if
     * it exists.
     */
    private void makeEmoji(Emoji.EmojiCallback smcallback) {
        try {
            smileyobj = new Emoji(ActivityOldUserTalk.this, new DpCalculator(AppUtil.getDensity(getResources())));
            smileyobj.makeEmoji(smcallback);
        }
        catch(Exception ex)
        {
            Log.e("errr",ex.getMessage()+"-");
            if (serviceobj!=null)
            {
                serviceobj.disconnect();
            }
        }

    }




    /**
     * Returns true only when a popup was open; it is then dismissed, the field cleared and the
     * keyboard hidden, while with no popup nothing happens.
     */
    public boolean dissmissEmojiPopup() {
        boolean d;
        if (smdig == null) {
            d = false;
        } else {
            smdig.dismiss();
            smdig = null;
            AppUtil.hideKeyboard(edtperson);
            d = true;
        }
        return d;
    }

    public boolean isEmojiAttached() {
        return smdig != null;
    }

    /**
     * Closing the popup here keeps it from outliving the visible screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dissmissEmojiPopup();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isEmojiAttached()) {
            dissmissEmojiPopup();
        }
        // Only the notification and chat listeners are removed here; the connection listener is
        // removed in onDestroy.
        if (serviceobj != null) {
            serviceobj.removeNotificationListener(this);
            serviceobj.removeChatRequestListener(this);

        }
        finish();
    }

    /**
     * Produces a reply to the last sent text through the chat object of ActivityCountryTalk, shows
     * it as a partner line, then stores it as if the partner had sent it.
     */
    class showbotmsg extends AsyncTask<Void,Void,Void>
    {
        String response;
        @Override
        protected Void doInBackground(Void... voids)
        {
            // The reply is computed here, off the main thread, before onPostExecute stores it.
            response =  ActivityCountryTalk.countrychatobj.multisentenceRespond(stmessage);

            // Views may only be changed on the main thread, so the list update is posted there
            // from the background work.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boldirectionval=false;
                    talkmsgadapter.add(new DataModel(boldirectionval,response,personname));
                    // The adapter is set again after each add so the list shows the new row.
                    talkmsglistview.setAdapter(talkmsgadapter);
                }
            });


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            // The row mirrors a received message: partner as sender, saved username as receiver,
            // side "false".
            String str = getSharedPreferences("usernamepref",Context.MODE_PRIVATE).getString("username", null);
            ContentValues insertobj=new ContentValues();
            insertobj.put("sender",personname);
            insertobj.put("receiver",str);
            insertobj.put("msg",response);
            insertobj.put("side","false");
            insertobj.put("group_name",stcountryname);
            sqltdb.insert("tblchatmsg",null,insertobj);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Visible again, so partner messages raise no notification.
        stopval=false;
        // Listeners are added on every start, then the client connects under the saved
        // username in tmpname. They are removed on back press, or at the latest in onDestroy.
        serviceobj.addConnectionRequestListener(this);
        serviceobj.addNotificationListener(this);
        serviceobj.addChatRequestListener(this);
        serviceobj.connectWithUserName(tmpname);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        serviceobj.removeConnectionRequestListener(this);
        serviceobj.removeNotificationListener(this);
        serviceobj.removeChatRequestListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopval=true;
        Log.e("in", "onstop");
    }

    @Override
    public void onSendChatDone(byte result) {
        Log.e("in", "onSendChatDone");
        Log.e("res",result+"-");
    }

    @Override
    public void onSendPrivateChatDone(final byte result) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("in", "onSendPrivateChatDone");
                Log.e("res",result+"-");
               // Both branches store the line with side "true" and show it on the right; only a
               // nonzero result also schedules the generated reply.
               if (result!=0)
               {
                   final   String  str = getSharedPreferences("usernamepref",Context.MODE_PRIVATE).getString("username", null);
                   boldirectionval = true;
                   talkmsgadapter.add(new DataModel(boldirectionval, stmessage, str));
                   talkmsglistview.setAdapter(talkmsgadapter);


                   ContentValues insertobj = new ContentValues();
                   insertobj.put("sender", str);
                   insertobj.put("receiver", personname);
                   insertobj.put("msg", stmessage);
                   insertobj.put("side", "true");
                   insertobj.put("group_name", stcountryname);
                   sqltdb.insert("tblchatmsg", null, insertobj);

                   // After 2000 ms the reply task runs on a background thread and reads stmessage
                   // then, so a newer send changes the text it answers.
                   new Handler().postDelayed(new Runnable() {
                       @Override
                       public void run() {

                           new showbotmsg().execute();

                       }
                   }, 2000);

               }
                else
               {
                   boldirectionval = true;
                   String str = getSharedPreferences("usernamepref",Context.MODE_PRIVATE).getString("username", null);
                    Log.e("str",str);
                    Log.e("username",personname);

                   ContentValues insertobj = new ContentValues();
                   insertobj.put("sender", str);
                   insertobj.put("receiver", personname);
                   insertobj.put("msg", stmessage);
                   insertobj.put("side", "true");
                   insertobj.put("group_name", stcountryname);
                   sqltdb.insert("tblchatmsg", null, insertobj);

                   talkmsgadapter.add(new DataModel(boldirectionval, stmessage, str));
                   talkmsglistview.setAdapter(talkmsgadapter);
               }

            }
        });


    }

    /**
     * The listener interfaces require these callbacks; empty ones ignore their event.
     */
    @Override
    public void onConnectDone(ConnectEvent connectEvent) {

    }

    @Override
    public void onDisconnectDone(ConnectEvent connectEvent) {

    }

    @Override
    public void onInitUDPDone(byte i) {

    }

    @Override
    public void onChatReceived(ChatEvent chatEvent) {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
               }
        });


    }

    @Override
    public void onUserPaused(String s, boolean b, String s1) {

    }

    @Override
    public void onUserResumed(String s, boolean b, String s1) {

    }

    @Override
    public void onGameStarted(String s, String s1, String s2) {

    }

    @Override
    public void onGameStopped(String s, String s1) {

    }

    @Override
    public void onUserJoinedRoom(RoomData roomData, String s)
    {

    }

    @Override
    public void onUserLeftRoom(RoomData roomData, String s) {

    }

    @Override
    public void onUserJoinedLobby(LobbyData lobbyData, String s)
    {

    }

    @Override
    public void onUserLeftLobby(LobbyData lobbyData, String s) {

    }

    @Override
    public void onPrivateChatReceived(final String sender, final String message)
    {
        ActivityOldUserTalk.this.runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {

                if (sender.equalsIgnoreCase(personname))
                {
                    if (sender != null && message !=null)
                    {
                        if(ActivityCountryTalk.bolgroup)
                        {
                            return;
                        }
                        else
                        {
                            boldirectionval = false;
                            SharedPreferences  pref = getSharedPreferences("usernamepref",Context.MODE_PRIVATE);
                              final String str = pref.getString("username", null);

                            ContentValues insertobj = new ContentValues();
                            insertobj.put("sender", sender );
                            insertobj.put("receiver", str);
                            insertobj.put("msg", message);
                            insertobj.put("side", "false");
                            insertobj.put("group_name",stcountryname);
                            sqltdb.insert("tblchatmsg",null,insertobj);




                            if(stopval)
                            {

                                // Tapping the notification reopens this screen for the same
                                // partner and group, marked with stopnow "yes".
                                Intent intent = new Intent(ActivityOldUserTalk.this, ActivityOldUserTalk.class);
                                intent.putExtra("rname", stcountryname);
                                intent.putExtra("uname", sender);
                                intent.putExtra("stopnow","yes");
                                // A time-based request code makes each PendingIntent distinct, so
                                // extras from different notifications are not merged; the cast
                                // keeps only the low 32 bits, which only need to differ between
                                // calls.
                                PendingIntent pIntent = PendingIntent.getActivity(ActivityOldUserTalk.this, (int) System.currentTimeMillis(), intent, 0);

                                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                                Notification n = new Notification.Builder(ActivityOldUserTalk.this)
                                        .setContentTitle("New Message from "+sender)
                                        .setSmallIcon(R.drawable.appicon)
                                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                                R.drawable.appicon))
                                        .setContentText(message).setSound(soundUri).setSmallIcon(R.drawable.appicon)
                                        .setContentIntent(pIntent).setAutoCancel(true).build();

                                NotificationManager notificationManager =
                                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                                // The field is replaced by a freshly opened handle, which later
                                // inserts and queries of this activity then use.
                                sqltdb.close();
                                sqltdb =ActivityOldUserTalk.this.openOrCreateDatabase("chatroomdb", SQLiteDatabase.CREATE_IF_NECESSARY, null);
                                // tblnotification maps each sender to one notification id, so
                                // later messages from the same sender replace the shown
                                // notification instead of stacking.
                                String sqltbl = "CREATE TABLE IF NOT EXISTS tblnotification (_id INTEGER PRIMARY KEY AUTOINCREMENT,username text,nid text)";
                                sqltdb.execSQL(sqltbl);

                                ArrayList<String> ulist =new ArrayList<>();
                                ArrayList<String> nidlist =new ArrayList<>();
                                // All rows are read into two parallel lists, username at column 1
                                // and id at column 2, matched by index.
                                Cursor c1 = sqltdb.query("tblnotification", null, null, null, null, null, null);
                                if (c1!=null && c1.moveToFirst())
                                {
                                    do
                                    {
                                        ulist.add(c1.getString(1));
                                        nidlist.add(c1.getString(2));
                                    }while (c1.moveToNext());
                                }
                                c1.close();

                                // 1000 marks "not found"; since the loop does not stop at the
                                // first hit, the last row for a sender wins.
                                int ind= 1000;

                                // index of the stored notification id for this sender
                                for (int j=0;j<ulist.size();j++)
                                {
                                    if (sender.equals(ulist.get(j)))
                                    {
                                        ind=j;
                                    }
                                }


                                if (ulist.contains(sender))
                                {
                                    if (ind==1000)
                                    {

                                    }
                                    else
                                    {
                                        if (nidlist.get(ind)!=null)
                                        {
                                            // The stored id is parsed back from text, so every
                                            // message from this sender reuses one notification.
                                            notificationManager.notify(Integer.valueOf(nidlist.get(ind)), n);
                                        }
                                    }
                                }
                                else
                                {
                                    // A new sender gets a random id from 1000 to 9998:
                                    // nextInt(8999) yields 0 to 8998, plus 1000. It is saved
                                    // before the first notify so the next message finds it.
                                    Random random = new Random();
                                    int m = random.nextInt(8999) + 1000;
                                    ContentValues con = new ContentValues();
                                    con.put("username", sender);
                                    con.put("nid", String.valueOf(m));
                                    sqltdb.insert("tblnotification", null, con);
                                    notificationManager.notify(m, n);
                                }

                            }


                            // Shown on the left because boldirectionval was set to false for this
                            // message.
                            if (message !=null)
                            {
                                talkmsgadapter.add(new DataModel(boldirectionval,message,sender));
                                talkmsglistview.setAdapter(talkmsgadapter);
                            }

                               }
                    }
                }
                else
                {
                    // Messages from anyone other than the current partner are saved under their
                    // sender with this screen's group name, whatever stopval is.
                    SharedPreferences  pref = getSharedPreferences("usernamepref",Context.MODE_PRIVATE);
                    String str = pref.getString("username", null);

                    ContentValues insertobj = new ContentValues();
                    insertobj.put("sender", sender);
                    insertobj.put("receiver", str);
                    insertobj.put("msg", message);
                    insertobj.put("side", "false");
                    insertobj.put("group_name", stcountryname);
                    sqltdb.insert("tblchatmsg", null, insertobj);

                    // This notification opens ActivityUserTalk with isnoti "yes" rather than this
                    // screen.
                    Intent intent = new Intent(ActivityOldUserTalk.this, ActivityUserTalk.class);
                    intent.putExtra("rname", stcountryname);
                    intent.putExtra("uname", sender);
                    intent.putExtra("isnoti","yes");
                    PendingIntent pIntent = PendingIntent.getActivity(ActivityOldUserTalk.this, (int) System.currentTimeMillis(), intent, 0);

                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    Notification n = new Notification.Builder(ActivityOldUserTalk.this)
                            .setContentTitle("New Message from " + sender)
                            .setSmallIcon(R.drawable.appicon)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.appicon))
                            .setContentText(message).setSound(soundUri).setSmallIcon(R.drawable.appicon)
                            .setContentIntent(pIntent).setAutoCancel(true).build();

                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    // Same notification id lookup as the partner branch: reopen the database, read
                    // every sender and id pair, reuse a stored id or store a new random one.
                    sqltdb.close();
                    sqltdb =ActivityOldUserTalk.this.openOrCreateDatabase("chatroomdb", SQLiteDatabase.CREATE_IF_NECESSARY, null);
                    String sqltbl = "CREATE TABLE IF NOT EXISTS tblnotification (_id INTEGER PRIMARY KEY AUTOINCREMENT,username text,nid text)";
                    sqltdb.execSQL(sqltbl);

                    ArrayList<String> ulist =new ArrayList<>();
                    ArrayList<String> nidlist =new ArrayList<>();
                    Cursor c1 = sqltdb.query("tblnotification", null, null, null, null, null, null);
                    if (c1!=null && c1.moveToFirst())
                    {
                        do
                        {
                            ulist.add(c1.getString(1));
                            nidlist.add(c1.getString(2));
                        }while (c1.moveToNext());
                    }
                    c1.close();

                    int ind= 1000;
                    // index of the stored notification id for this sender
                    for (int j=0;j<ulist.size();j++)
                    {
                        if (sender.equals(ulist.get(j)))
                        {
                            ind=j;
                        }

                    }


                    if (ulist.contains(sender))
                    {
                        if (ind==1000)
                        {

                        }
                        else
                        {
                            if (nidlist.get(ind)!=null)
                            {
                                notificationManager.notify(Integer.valueOf(nidlist.get(ind)), n);
                            }
                        }
                    }
                    else
                    {
                        Random random = new Random();
                        // Same range as above: 1000 to 9998.
                        int m = random.nextInt(8999) + 1000;
                        ContentValues con = new ContentValues();
                        con.put("username", sender);
                        con.put("nid", String.valueOf(m));
                        sqltdb.insert("tblnotification", null, con);
                        notificationManager.notify(m, n);
                    }
                }

            }

        });


    }

    @Override
    public void onPrivateUpdateReceived(String s, byte[] bytes, boolean b) {

    }

    @Override
    public void onMoveCompleted(MoveEvent moveEvent) {

    }

    @Override
    public void onNextTurnRequest(String s) {

    }

    @Override
    public void onUpdatePeersReceived(UpdateEvent updateEvent) {

    }

    @Override
    public void onUserChangeRoomProperty(RoomData roomData, String s, HashMap<String, Object> hashMap, HashMap<String, String> hashMap1) {

    }
    /**
     * Posts a long toast to the main thread, so code running off it can show text.
     */
    private void showToastOnUIThread(final String message) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(ActivityOldUserTalk.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onCreateRoomDone(RoomEvent roomEvent) {

    }

    @Override
    public void onDeleteRoomDone(RoomEvent roomEvent) {

    }

    @Override
    public void onGetAllRoomsDone(AllRoomsEvent allRoomsEvent) {

    }

    @Override
    public void onGetLiveUserInfoDone(LiveUserInfoEvent liveUserInfoEvent) {

    }

    @Override
    public void onGetMatchedRoomsDone(MatchedRoomsEvent matchedRoomsEvent) {

    }

    @Override
    public void onGetOnlineUsersDone(AllUsersEvent allUsersEvent) {

    }

    @Override
    public void onGetRoomsCountDone(RoomEvent roomEvent) {

    }

    @Override
    public void onGetUsersCountDone(AllUsersEvent allUsersEvent) {

    }

    @Override
    public void onSetCustomUserDataDone(LiveUserInfoEvent liveUserInfoEvent) {

    }
    /**
     * Replays stored messages between the saved user and the partner, in both directions, limited
     * to this group, in the table's default row order.
     */
    void loadpreviousprivatechat()
    {
        final ArrayList<String> msglist = new ArrayList<>();
        String str = getSharedPreferences("usernamepref",Context.MODE_PRIVATE).getString("username", null);

        String query="((sender = ? AND receiver = ?) OR (sender = ? AND receiver = ?)) AND group_name = ?";
        // Placeholder order matches the query: user to partner, partner to user, then the group
        // name.
        String[]  selectionArgs={str,personname,personname,str,stcountryname};

        Cursor c=sqltdb.query("tblchatmsg",null,query,selectionArgs,null,null,null);

        Log.e("right side cnt",c.getCount()+"-");
        if (c!=null && c.moveToFirst())
        {
            do {
                String sender=c.getString(1);
                String msg=c.getString(3);
                String side=c.getString(4);

                // Only "false" (any case) puts a row on the left; any other side value shows it on
                // the right as sent by this user.
                if (side.equalsIgnoreCase("false"))
                {
                    boldirectionval=false;
                }
                else
                {
                    boldirectionval=true;
                }
                // Each stored row is shown once, also when its text repeats an earlier one.
                String rowid=c.getString(0);
                if (!msglist.contains(rowid))
                {
                    msglist.add(rowid);
                    // Rows whose text is null are recorded as seen but not shown.
                    if (msg !=null)
                    {
                        talkmsgadapter.add(new DataModel(boldirectionval,msg,sender));
                        talkmsglistview.setAdapter(talkmsgadapter);
                    }

                }
           }while (c.moveToNext());
              }
        c.close();

    }
}
