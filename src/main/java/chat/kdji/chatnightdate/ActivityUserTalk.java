/*
 * Runs a one-to-one chat screen with the peer named by the "uname" extra, inside a room named by
 * "rname". Text typed in the box goes out through WarpClient.sendPrivateChat. When the result
 * comes back, onSendPrivateChatDone stores the text in the local tblchatmsg table and shows it,
 * and if the peer is not live a background task adds a bot reply. onPrivateChatReceived stores
 * incoming messages, shows those from the open peer, and posts notifications whose ids are kept
 * per sender in tblnotification. Static flags shared with other screens (bolstopval, privatperson,
 * ActivityCountryTalk.bolgroup) decide whether a message is shown, notified or skipped. Client
 * listeners are added in onStart and removed on back or in onDestroy.
 */
package chat.kdji.chatnightdate;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class ActivityUserTalk extends Activity implements NotifyListener,
		ConnectionRequestListener, ChatRequestListener, ZoneRequestListener {

	/**
	 * stsend holds the last text sent, and onSendPrivateChatDone and showbotmsg read it only after
	 * the send returns, so it must keep that text until then. stnotification and stmesgval carry a
	 * message from the launching intent, which loadpreviousprivatechat shows once and then clears.
	 */
	String stnotification, stmesgval, stsend;
	ListView personmsglistview;
	EditText edttext;
	ImageView imgsendmsg;
	String stopennotifica;
	String ststop;
	/**
	 * Public and static, so it is one flag for the whole process. It is set true when a chat is
	 * opened from an "isnoti" notification or a message from the open peer arrives, and false on
	 * back.
	 */
	public static boolean privatperson;
	TextView txvtitle;
	/**
	 * True between onStop and the next onStart. While it is set, a message from the open peer also
	 * posts a notification. Every instance of this screen shares it.
	 */
	static boolean bolstopval;
	String tmpersname;
	String countryname, peronsname;
	/**
	 * Assigned only when the intent has extras. The lifecycle and click handlers call it without a
	 * null check, so this screen relies on being started with extras.
	 */
	WarpClient serviceobj;
	/**
	 * Holds the current recovery dialog. onConnectDone and the delayed recovery runnable dismiss
	 * whichever one is stored here before replacing it.
	 */
	ProgressDialog procdig;
	AppAdapter msgadpt;
	/**
	 * Created along with the activity on the main thread, so runnables it delays also run there
	 * and may create dialogs.
	 */
	Handler hndobj = new Handler();
	/**
	 * "no" means the peer is not a live user, and an undelivered send then triggers a bot reply.
	 * The "live" extra replaces this default, possibly with null, which turns the bot off.
	 */
	String stliveuser = "no";
	/**
	 * Side flag handed to each DataModel: true for rows this user sent, false for received or bot
	 * rows. It is set just before each add.
	 */
	boolean boldirection = false;
	ImageView imggoprevious;
	boolean isperonline = false;
	boolean bolsendmsg;
	ImageView imgsmiley;
	@Nullable
	EmojiPopup smileydig;
	ObservableLinearLayout layobsr;
	Emoji smileyobj;
	Emoji.EmojiCallback smlyclbk;
	View.OnClickListener smlylst;
	SQLiteDatabase sqltdb;
	ArrayList<String> personmsglist;
	private InterstitialAd iadm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usertalk);

		// The interstitial loads here and is shown only if it has finished loading by the time the
		// back arrow is tapped.
		iadm = new InterstitialAd(this);
		iadm.setAdUnitId(getString(R.string.ad_interstitial_id));

		AdRequest adRequest = new AdRequest.Builder()
				.build();
		iadm.loadAd(adRequest);

		AdView adView = this.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest1);

		// This user's own name. It is null if the key was never written, and that null then flows
		// into the sender and receiver columns.
		SharedPreferences pref1 = getSharedPreferences("usernamepref", Context.MODE_PRIVATE);
		tmpersname = pref1.getString("username", null);

		edttext = findViewById(R.id.edtperonalmsg);
		imgsendmsg = findViewById(R.id.sendpersonalmsg);
		imggoprevious = findViewById(R.id.gotobackactivity);
		personmsglistview = findViewById(R.id.personalmsglistview);
		msgadpt = new AppAdapter(this, R.layout.chatrightmsg);
		txvtitle = findViewById(R.id.personaltalktitle);
		imgsmiley = findViewById(R.id.personalsendsmiley);
		personmsglist = new ArrayList<>();
		personmsglist.add(" ");

		// Returning true consumes the touch, so the field's default touch handling does not run.
		// The listener itself closes the emoji popup, focuses the field and asks for the soft
		// keyboard.
		edttext.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				dissmissEmojiPopup();
				edttext.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edttext, InputMethodManager.SHOW_IMPLICIT);

				return true;
			}
		});

		ImageLoaderHelper.initImageLoader(this);
		layobsr = findViewById(R.id.laysmiley);

		// The smiley button gets its click listener only once the emoji set reports loaded. Until
		// then this code attaches no listener to it.
		smlyclbk = new Emoji.EmojiCallback() {

			@Override
			public void loaded() {

				imgsmiley.setOnClickListener(smlylst);
			}
		};

		// Toggles the popup: a tap while it is open dismisses it, and otherwise a new popup is
		// built anchored to layobsr.
		smlylst = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (smileydig != null) {
					dissmissEmojiPopup();
				} else {
					smileydig = EmojiPopup
							.create(ActivityUserTalk.this,
									ActivityUserTalk.this.layobsr,
									new EmojiKeyboardView.CallBack() {

										@Override
										public void backspaceClicked() {
											// Backspace on the emoji keyboard is sent as a single
											// delete key-down, so the field removes one character
											// as if it had been typed.
											KeyEvent ke = new KeyEvent(
													KeyEvent.ACTION_DOWN,
													KeyEvent.KEYCODE_DEL);
											edttext.dispatchKeyEvent(ke);
										}

										@Override
										public void emojiClicked(long code) {
											// The code is turned into a string and passed through
											// replaceEmoji, then appended at the end of the text
											// rather than at the cursor.
											String strEmoji = Emoji
													.toString(code);
											Editable text = edttext.getText();
											text.append(smileyobj
													.replaceEmoji(strEmoji));

										}

										@Override
										public void stickerCLicked(
												String stickerFilePath) {
											
										}
									});

					// Dismissal by any route clears the field, so the next tap on the smiley
					// button builds a fresh popup.
					smileydig
							.setOnDismissListener(new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {
									smileydig = null;
								}
							});

					assert smileydig != null;
				}
			}
		};
		// Loading is asynchronous; smlyclbk runs once it completes.
		makeEmoji(smlyclbk);
		ActivityOldUserTalk.stopval = false;
		Intent getdata = getIntent();
		// All chat setup below, including the database and WarpClient, happens only when the
		// intent carries extras.
		if (getdata != null && getdata.getExtras() != null) {
			stnotification = getdata.getStringExtra("noti");
			stmesgval = getdata.getStringExtra("message");
			countryname = getdata.getStringExtra("rname");
			peronsname = getdata.getStringExtra("uname");
			stopennotifica = getdata.getStringExtra("isnoti");
			ststop = getdata.getStringExtra("stopnow");
			stliveuser = getdata.getStringExtra("live");
			// The stopped-state notification posted in onPrivateChatReceived carries stopnow=yes,
			// so opening it clears bolstopval.
			if (ststop != null && ststop.equals("yes")) {
				bolstopval = false;
			}

			// Opened from an "isnoti" notification: the sender is added to the comma-separated
			// name list stored under the room name. Example: stored "ann,bob," plus sender "cy"
			// becomes "ann,bob,cy,". split drops the trailing empty piece, so a sender "bob" is
			// found and not added twice.
			if (stopennotifica != null) {
				ActivityUserTalk.privatperson = true;
				bolstopval = false;

				ArrayList<String> tlist = new ArrayList<String>();
				SharedPreferences pref = getSharedPreferences("onlineuserlist",
						Context.MODE_PRIVATE);
				String stulist = pref.getString(countryname, null);
				SharedPreferences.Editor edit = pref.edit();
				if (stulist != null) {

					String[] starr = stulist.split(",");

					for (String s : starr) {
						tlist.add(s);
					}

					String stu = peronsname;
					if (!tlist.contains(stu)) {
						stulist += stu + ",";

						edit.putString(countryname, stulist);
					}

				} else {
					edit.putString(countryname, peronsname + ",");
				}
				// commit writes synchronously, so the updated list is saved before setup
				// continues.
				edit.commit();

			}

			// a private chat leaves group mode
			if (ActivityCountryTalk.bolgroup) {
				ActivityCountryTalk.bolgroup = false;
			}

			if (peronsname != null) {
				txvtitle.setText(peronsname);
			}
			// Each row holds sender, receiver, text, side ("true" when this user sent it, "false"
			// when received) and room name. IF NOT EXISTS keeps earlier messages.
			sqltdb = openOrCreateDatabase("chatroomdb",
					SQLiteDatabase.CREATE_IF_NECESSARY, null);
			String sqltbl = "CREATE TABLE IF NOT EXISTS tblchatmsg (_id INTEGER PRIMARY KEY AUTOINCREMENT,sender text,receiver text,msg text,side text,group_name text)";
			sqltdb.execSQL(sqltbl);
			ActivityCountryTalk.isgroupempty = true;
			// The client is set up with keys from HelperClasses and a recovery allowance of 120
			// before getInstance. A failure only shows a toast and leaves serviceobj null.
			WarpClient.initialize(HelperClasses.countrychatapikey,
					HelperClasses.countrychatsecretkey);
			WarpClient.setRecoveryAllowance(120);
			try {
				serviceobj = WarpClient.getInstance();
			} catch (Exception e) {
				Toast.makeText(ActivityUserTalk.this,
						"Exception in Initilization", Toast.LENGTH_LONG).show();
			}

		}

		imgsendmsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// equalsIgnoreCase("") is true only for empty input, so text made only of spaces
				// is still sent.
				stsend = edttext.getText().toString();
				if (stsend.equalsIgnoreCase("")) {

					AppUtil.showToast(ActivityUserTalk.this,
							"Please Enter Message to send !");

				} else {
					// The message is not shown here. The result arrives later in
					// onSendPrivateChatDone, which stores and shows stsend.
					serviceobj.sendPrivateChat(peronsname, stsend);
					edttext.setText("");
					bolsendmsg = true;

				}

			}
		});

		// Must run after sqltdb is opened above, and it uses peronsname in the query.
		loadpreviousprivatechat();

		imggoprevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// onBackPressed already calls finish, so the ad is shown after this screen has
				// begun to finish.
				ActivityUserTalk.this.onBackPressed();
				if (iadm.isLoaded()) {
					iadm.show();
				}

			}
		});

	}

	/**
	 * Builds the Emoji helper with the screen density and starts loading. On any exception it logs
	 * the message and disconnects the client if one exists.
	 */
	private void makeEmoji(Emoji.EmojiCallback callback) {
		try {

			smileyobj = new Emoji(this, new DpCalculator(
					AppUtil.getDensity(getResources())));
			smileyobj.makeEmoji(callback);
		} catch (Exception e) {
			Log.e("errr", e.getMessage() + "-");
			if (serviceobj != null) {
				serviceobj.disconnect();
			}

		}
	}

	/**
	 * Returns true only when a popup was open. In that case it closes the popup, clears the field
	 * and hides the keyboard for the text box.
	 */
	public boolean dissmissEmojiPopup() {
		if (smileydig == null) {
			return false;
		}
		smileydig.dismiss();
		smileydig = null;
		AppUtil.hideKeyboard(edttext);
		return true;
	}

	public boolean isEmojiAttached() {
		return (smileydig != null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		dissmissEmojiPopup();
	}

	/**
	 * Removes the chat and notification listeners; the connection listener stays until onDestroy.
	 * finish() runs in both branches, so the screen ends whether or not the popup was open.
	 */
	@Override
	public void onBackPressed() {
		privatperson = false;
		// for necessary cleanup task
		serviceobj.removeChatRequestListener(this);
		serviceobj.removeNotificationListener(this);

		if (isEmojiAttached()) {
			dissmissEmojiPopup();
		} else {
			super.onBackPressed();
		}
		finish();

	}

	/**
	 * From here until onStart, messages from the open peer also post a notification.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		ActivityUserTalk.bolstopval = true;
	}

	/**
	 * Listeners added here are removed in onBackPressed, or at the latest in onDestroy.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Visible again, so messages from the open peer raise no notification.
		bolstopval = false;
		// adds the required listener
		serviceobj.addConnectionRequestListener(this);
		serviceobj.addNotificationListener(this);
		serviceobj.addChatRequestListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		serviceobj.removeConnectionRequestListener(this);
		serviceobj.removeChatRequestListener(this);
		serviceobj.removeNotificationListener(this);
	}

	/**
	 * Room-chat results are only logged, because this screen sends private chat only.
	 */
	@Override
	public void onSendChatDone(byte result) {
		Log.e("in", "onSendChatDone");
		Log.e("res", result + "-");

	}

	/**
	 * May be called off the main thread, so all work goes through runOnUiThread. A nonzero result
	 * stores and shows the message and, when stliveuser is "no", schedules a bot reply 2000 ms
	 * later. A zero result also stores and shows it, and saves the room under "grpname" in the
	 * "groupname" preferences.
	 */
	@Override
	public void onSendPrivateChatDone(final byte result) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Log.e("in", "onSendPrivateChatDone");
				Log.e("res", result + "-");

				SharedPreferences pref = getSharedPreferences("usernamepref", Context.MODE_PRIVATE);
				String str = pref.getString("username", null);

				if (result != 0) {
					// message not sent, person is offline
				
					Log.e("isuseronline", "no");

					// store message in sqlite
					boldirection = true;
					ContentValues cobg = new ContentValues();
					cobg.put("sender", str);
					cobg.put("receiver", peronsname);
					cobg.put("msg", stsend);
					cobg.put("side", "true");
					cobg.put("group_name", countryname);
					// Side "true" marks a row sent by this user; loadpreviousprivatechat reads it
					// back to choose the bubble side.
					sqltdb.insert("tblchatmsg", null, cobg);

					msgadpt.add(new DataModel(boldirection, stsend, str));
					// The adapter is set again after each add so the list rebuilds with the new
					// row.
					personmsglistview.setAdapter(msgadpt);

					// the bot answers when the person is not a live user
					if (stliveuser != null
							&& stliveuser.equalsIgnoreCase("no")) {

						// This Handler is created on the UI thread, so after the 2000 ms delay the
						// runnable starts showbotmsg from there. The task answers stsend as it
						// stands when the task runs.
						new Handler()
								.postDelayed(new Runnable() {

									@Override
									public void run() {
										new showbotmsg().execute();
									}
								}, 2000);
					}

				} else {
					// message sent, person is online
					
					isperonline = true;
					boldirection = true;
					Log.e("isuseronline", "yes");

					SharedPreferences pref1 = getSharedPreferences(
							"groupname", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = pref1.edit();
					edit.putString("grpname", countryname);
					edit.commit();

					Log.e("rname", countryname + "-");
					Log.e("sendmsg", stsend + "-");
					Log.e("str", str);
					Log.e("username", peronsname);

					ContentValues cob = new ContentValues();
					cob.put("sender", str);
					cob.put("receiver", peronsname);
					cob.put("msg", stsend);
					cob.put("side", "true");
					cob.put("group_name", countryname);
					sqltdb.insert("tblchatmsg", null, cob);

					msgadpt.add(new DataModel(boldirection, stsend, str));
					personmsglistview.setAdapter(msgadpt);
				}
			}
		});

	}

	/**
	 * Any pending progress dialog is dismissed first. Result 0 does nothing more, 8 shows a toast,
	 * and 9 shows a dialog and calls RecoverConnection after 5000 ms. Any other nonzero result
	 * finishes the screen.
	 */
	@Override
	public void onConnectDone(ConnectEvent event) {
		Log.e("response code", event.getResult() + "-");
		if (procdig != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					procdig.dismiss();
				}
			});
		}
		if (event.getResult() != 0) {
			if (event.getResult() == 8) {
				showToastOnUIThread("Connection recovered");
			} else if (event.getResult() == 9) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The isFinishing check keeps a dialog from being attached to a screen
						// that is already closing.
						if (!isFinishing()) {
							procdig = ProgressDialog
									.show(ActivityUserTalk.this,
											"",
											"Recoverable connection error. Recovering session after 5 seconds");
						}
					}
				});
				// hndobj runs this on the main thread, where the replacement dialog is created.
				hndobj.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The first dialog makes way for this one.
						if (procdig != null) {
							procdig.dismiss();
						}
						procdig = ProgressDialog.show(ActivityUserTalk.this,
								"", "Recovering . . .");
						serviceobj.RecoverConnection();

					}
				}, 5000);
			} else {
				finish();
			}
		}

	}

	@Override
	public void onDisconnectDone(ConnectEvent event) {

	}

	@Override
	public void onInitUDPDone(byte resultCode) {

	}

	/**
	 * Room messages are ignored; the posted runnable is empty.
	 */
	@Override
	public void onChatReceived(ChatEvent event) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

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
	public void onMoveCompleted(MoveEvent event) {

	}

	@Override
	public void onNextTurnRequest(String arg0) {

	}

	/**
	 * Takes one of two paths, depending on the sender. For the open peer (case-insensitive match)
	 * outside group mode, the message is stored and shown, and a notification is posted only while
	 * bolstopval is set. For any other sender outside group mode, the message is stored,
	 * notifications are posted, and the sender and text go into the ActivityCountryTalk maps. In
	 * group mode nothing is stored or shown here.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onPrivateChatReceived(final String senderName,
			final String message) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (senderName.equalsIgnoreCase(peronsname)) {
					if (senderName != null && message != null
							&& ActivityCountryTalk.bolgroup == false) {
						privatperson = true;
						boldirection = false;
						SharedPreferences pref = getSharedPreferences(
								"usernamepref", Context.MODE_PRIVATE);
						String str = pref.getString("username", null);

						ContentValues cobgy = new ContentValues();
						cobgy.put("sender", senderName);
						cobgy.put("receiver", str);
						cobgy.put("msg", message);
						cobgy.put("side", "false");
						cobgy.put("group_name", countryname);
						sqltdb.insert("tblchatmsg", null, cobgy);

						Log.e("sender", senderName + "-");

						Log.e("sender", senderName + "-");

						// The notification reopens this screen for the same sender with
						// stopnow=yes. onCreate then clears bolstopval.
						if (ActivityUserTalk.bolstopval == true) {
							Intent intent = new Intent(ActivityUserTalk.this,
									ActivityUserTalk.class);
							intent.putExtra("rname", countryname);
							intent.putExtra("uname", senderName);
							intent.putExtra("stopnow", "yes");

							// Using the current time as the request code keeps each PendingIntent
							// distinct, so an earlier one's extras are not reused. The int cast
							// keeps only the low 32 bits.
							PendingIntent pIntent = PendingIntent.getActivity(
									ActivityUserTalk.this,
									(int) System.currentTimeMillis(), intent, 0);

							Uri soundUri = RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							Notification n = new Notification.Builder(
									ActivityUserTalk.this)
									.setContentTitle(
											"New Message from " + senderName)
									.setSmallIcon(R.drawable.appicon)
									.setLargeIcon(
											BitmapFactory.decodeResource(
													getResources(),
													R.drawable.appicon))
									.setContentText(message)
									.setSound(soundUri)
									.setSmallIcon(R.drawable.appicon)
									.setContentIntent(pIntent)
									.setAutoCancel(true).build();

							NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

							// sqltdb is closed and reopened, and tblnotification is created if
							// missing. The new handle stays in the field for all later inserts.
							sqltdb.close();
							sqltdb = openOrCreateDatabase("chatroomdb",
									SQLiteDatabase.CREATE_IF_NECESSARY, null);
							// Maps a sender name to the notification id used for that sender,
							// stored as text.
							String sqltbl = "CREATE TABLE IF NOT EXISTS tblnotification (_id INTEGER PRIMARY KEY AUTOINCREMENT,username text,nid text)";
							sqltdb.execSQL(sqltbl);

							ArrayList<String> ulist = new ArrayList<>();
							ArrayList<String> nidlist = new ArrayList<>();

							Cursor c1 = sqltdb.query("tblnotification", null,
									null, null, null, null, null);
							if (c1 != null) {
								if (c1.moveToFirst()) {
									do {
										// col 0 is for primary id auto
										// generated
										ulist.add(c1.getString(1));
										nidlist.add(c1.getString(2));

									} while (c1.moveToNext());
								}
								c1.close();
							}

							// 1000 remains only when no row names the sender; with several
							// matching rows the last one wins. Example: rows ann, bob, ann give
							// ind 2 for ann.
							int ind = 1000;
							for (int i = 0; i < ulist.size(); i++) {
								if (senderName.equals(ulist.get(i))) {

									ind = i;

								}
							}

							// A known sender reuses the stored id, so the new notification
							// replaces that sender's earlier one instead of adding another. A null
							// stored id posts nothing.
							if (ulist.contains(senderName)) {
								if (ind != 1000) {
									if (nidlist.get(ind) != null) {
										notificationManager.notify(Integer
												.valueOf(nidlist.get(ind)), n);
									}

								}
							} else {
								// A new sender gets a random id from 1000 to 9998 (nextInt(8999)
								// yields 0 to 8998). The id is stored before the notification is
								// posted.
								Random random = new Random();
								int m = random.nextInt(8999) + 1000;
								ContentValues con = new ContentValues();
								con.put("username", senderName);
								con.put("nid", String.valueOf(m));
								sqltdb.insert("tblnotification", null, con);

								notificationManager.notify(m, n);
							}

						}

						// The message is added to the list whether or not a notification was
						// posted.
						if (message != null) {
							msgadpt.add(new DataModel(boldirection, message,
									senderName));
							personmsglistview.setAdapter(msgadpt);
						}
					}

				} else {
					if (ActivityCountryTalk.bolgroup == false) {

						SharedPreferences pref = getSharedPreferences(
								"usernamepref", Context.MODE_PRIVATE);
						String str = pref.getString("username", null);

						ContentValues cogd = new ContentValues();
						cogd.put("sender", senderName);
						cogd.put("receiver", str);
						cogd.put("msg", message);
						cogd.put("side", "false");
						cogd.put("group_name", countryname);
						sqltdb.insert("tblchatmsg", null, cogd);

						// stopennotifica is null when this screen was not opened from an "isnoti"
						// notification. The notification posted here carries isnoti=yes, so
						// tapping it opens a chat with that sender.
						if (stopennotifica == null) {
							Intent intent = new Intent(ActivityUserTalk.this,
									ActivityUserTalk.class);
							intent.putExtra("rname", countryname);
							intent.putExtra("uname", senderName);
							intent.putExtra("isnoti", "yes");
							PendingIntent pIntent = PendingIntent.getActivity(
									ActivityUserTalk.this,
									(int) System.currentTimeMillis(), intent, 0);
							Uri soundUri = RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							Notification n = new Notification.Builder(
									ActivityUserTalk.this)
									.setContentTitle(
											"New Message from " + senderName)
									.setSmallIcon(R.drawable.appicon)
									.setLargeIcon(
											BitmapFactory.decodeResource(
													getResources(),
													R.drawable.appicon))
									.setContentText(message)
									.setSound(soundUri)
									.setSmallIcon(R.drawable.appicon)
									.setContentIntent(pIntent)
									.setAutoCancel(true).build();
							NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							sqltdb.close();
							sqltdb = openOrCreateDatabase("chatroomdb",
									SQLiteDatabase.CREATE_IF_NECESSARY, null);
							String sqltbl = "CREATE TABLE IF NOT EXISTS tblnotification (_id INTEGER PRIMARY KEY AUTOINCREMENT,username text,nid text)";
							sqltdb.execSQL(sqltbl);

							ArrayList<String> ulist = new ArrayList<>();
							ArrayList<String> nidlist = new ArrayList<>();

							Cursor c1 = sqltdb.query("tblnotification", null,
									null, null, null, null, null);
							if (c1 != null) {
								if (c1.moveToFirst()) {
									do {
										// col 0 is for primary id auto
										// generated
										ulist.add(c1.getString(1));
										nidlist.add(c1.getString(2));

									} while (c1.moveToNext());
								}
								c1.close();
							}

							int ind = 1000;
							for (int i = 0; i < ulist.size(); i++) {
								if (senderName.equals(ulist.get(i))) {

									ind = i;

								}
							}

							if (ulist.contains(senderName)) {
								if (ind != 1000) {
									if (nidlist.get(ind) != null) {
										notificationManager.notify(Integer
												.valueOf(nidlist.get(ind)), n);
									}

								}
							} else {
								Random random = new Random();
								int m = random.nextInt(8999) + 1000;
								ContentValues con = new ContentValues();
								con.put("username", senderName);
								con.put("nid", String.valueOf(m));

								sqltdb.insert("tblnotification", null, con);
								notificationManager.notify(m, n);

							}

						}

						// Posts a notification for this sender using the same id lookup and
						// storage as above.
						if (!senderName.equalsIgnoreCase(peronsname)) {

							Intent intent = new Intent(ActivityUserTalk.this,
									ActivityUserTalk.class);
							intent.putExtra("rname", countryname);
							intent.putExtra("uname", senderName);
							intent.putExtra("isnoti", "yes");
							PendingIntent pIntent = PendingIntent.getActivity(
									ActivityUserTalk.this,
									(int) System.currentTimeMillis(), intent, 0);
							Uri soundUri = RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							Notification n = new Notification.Builder(
									ActivityUserTalk.this)
									.setContentTitle(
											"New Message from " + senderName)
									.setSmallIcon(R.drawable.appicon)
									.setLargeIcon(
											BitmapFactory.decodeResource(
													getResources(),
													R.drawable.appicon))
									.setContentText(message)
									.setSound(soundUri)
									.setSmallIcon(R.drawable.appicon)
									.setContentIntent(pIntent)
									.setAutoCancel(true).build();
							NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

							sqltdb.close();
							sqltdb = openOrCreateDatabase("chatroomdb",
									SQLiteDatabase.CREATE_IF_NECESSARY, null);
							String sqltbl = "CREATE TABLE IF NOT EXISTS tblnotification (_id INTEGER PRIMARY KEY AUTOINCREMENT,username text,nid text)";
							sqltdb.execSQL(sqltbl);

							ArrayList<String> ulist = new ArrayList<>();
							ArrayList<String> nidlist = new ArrayList<>();

							Cursor c1 = sqltdb.query("tblnotification", null,
									null, null, null, null, null);
							if (c1 != null) {
								if (c1.moveToFirst()) {
									do {
										// col 0 is for primary id auto
										// generated
										ulist.add(c1.getString(1));
										nidlist.add(c1.getString(2));

									} while (c1.moveToNext());
								}
								c1.close();
							}

							int ind = 1000;
							for (int i = 0; i < ulist.size(); i++) {
								if (senderName.equals(ulist.get(i))) {

									ind = i;

								}
							}

							if (ulist.contains(senderName)) {
								if (ind != 1000) {
									if (nidlist.get(ind) != null) {
										notificationManager.notify(Integer
												.valueOf(nidlist.get(ind)), n);
									}

								}
							} else {
								Random random = new Random();
								int m = random.nextInt(8999) + 1000;
								ContentValues con = new ContentValues();
								con.put("username", senderName);
								con.put("nid", String.valueOf(m));

								sqltdb.insert("tblnotification", null, con);
								notificationManager.notify(m, n);

							}

						} else {
							// Only a value other than "yes" posts a notification here; this screen
							// itself only ever sets "isnoti" to "yes".
							if (stopennotifica != null) {
								if (!stopennotifica.equals("yes")) {
									Intent intent = new Intent(
											ActivityUserTalk.this,
											ActivityUserTalk.class);
									intent.putExtra("rname", countryname);
									intent.putExtra("uname", senderName);
									intent.putExtra("isnoti", "yes");
									PendingIntent pIntent = PendingIntent
											.getActivity(ActivityUserTalk.this,
													(int) System
															.currentTimeMillis(),
													intent, 0);

									Uri soundUri = RingtoneManager
											.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
									Notification n = new Notification.Builder(
											ActivityUserTalk.this)
											.setContentTitle(
													"New Message from "
															+ senderName)
											.setSmallIcon(R.drawable.appicon)
											.setLargeIcon(
													BitmapFactory
															.decodeResource(
																	getResources(),
																	R.drawable.appicon))
											.setContentText(message)
											.setSound(soundUri)
											.setSmallIcon(R.drawable.appicon)
											.setContentIntent(pIntent)
											.setAutoCancel(true).build();

									NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

									sqltdb.close();
									sqltdb = openOrCreateDatabase(
											"chatroomdb",
											SQLiteDatabase.CREATE_IF_NECESSARY,
											null);
									String sqltbl = "CREATE TABLE IF NOT EXISTS tblnotification (_id INTEGER PRIMARY KEY AUTOINCREMENT,username text,nid text)";
									sqltdb.execSQL(sqltbl);

									ArrayList<String> ulist = new ArrayList<>();
									ArrayList<String> nidlist = new ArrayList<>();

									Cursor c1 = sqltdb.query(
											"tblnotification", null, null,
											null, null, null, null);
									if (c1 != null) {
										if (c1.moveToFirst()) {
											do {
												// col 0 is for primary id auto
												// generated
												ulist.add(c1.getString(1));
												nidlist.add(c1.getString(2));

											} while (c1.moveToNext());
										}
										c1.close();
									}

									int ind = 1000;
									for (int i = 0; i < ulist.size(); i++) {
										if (senderName.equals(ulist.get(i))) {

											ind = i;

										}
									}

									if (ulist.contains(senderName)) {
										if (ind != 1000) {
											if (nidlist.get(ind) != null) {
												notificationManager
														.notify(Integer
																.valueOf(nidlist
																		.get(ind)),
																n);
											}

										}
									} else {
										Random random = new Random();
										int m = random.nextInt(8999) + 1000;
										ContentValues con = new ContentValues();
										con.put("username", senderName);
										con.put("nid", String.valueOf(m));

										sqltdb.insert("tblnotification", null,
												con);
										notificationManager.notify(m, n);

									}

								}
							}

						}

						// Records that this sender has chatted and what they last wrote. Only
						// personmap is checked for null, so messagemap is expected to exist
						// whenever personmap does.
						if (ActivityCountryTalk.personmap != null) {
							ActivityCountryTalk.personmap.put(senderName, "chat");
							ActivityCountryTalk.messagemap.put(senderName,
									message);

						}
					}

				}
			}
		});

	}

	@Override
	public void onPrivateUpdateReceived(String arg0, byte[] arg1, boolean arg2) {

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
	public void onUserChangeRoomProperty(RoomData roomData, String sender,
			HashMap<String, Object> properties,
			HashMap<String, String> lockedPropertiesTable) {

	}

	@Override
	public void onUserJoinedLobby(LobbyData arg0, String arg1) {

	}

	@Override
	public void onUserJoinedRoom(RoomData arg0, String arg1) {

	}

	@Override
	public void onUserLeftLobby(LobbyData arg0, String arg1) {

	}

	@Override
	public void onUserLeftRoom(RoomData arg0, String arg1) {

	}

	@Override
	public void onUserPaused(String arg0, boolean arg1, String arg2) {

	}

	@Override
	public void onUserResumed(String arg0, boolean arg1, String arg2) {

	}

	/**
	 * Lets client callbacks, which may arrive off the main thread, show a long toast.
	 */
	private void showToastOnUIThread(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ActivityUserTalk.this, message,
						Toast.LENGTH_LONG).show();
			}
		});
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
	 * Logs each online user name. The count arrives as a string and is parsed, so a non-numeric
	 * count throws NumberFormatException. The loop expects the name array to hold at least that
	 * many entries.
	 */
	@Override
	public void onGetOnlineUsersDone(AllUsersEvent event) {
		Log.e("in", "onGetOnlineUsersDone");
		int total = Integer.parseInt(event.getUsersCount());
		Log.e("total", total + "-");
		if (total > 0) {
			String[] userarr = event.getUserNames();

			for (int i = 0; i < total; i++) {
				Log.e("user", userarr[i]);
			}

		}

	}

	@Override
	public void onGetRoomsCountDone(RoomEvent arg0) {

	}

	@Override
	public void onGetUsersCountDone(AllUsersEvent arg0) {

	}

	@Override
	public void onSetCustomUserDataDone(LiveUserInfoEvent arg0) {

	}

	/**
	 * Fills the list with stored rows between this user and peronsname, in either direction, for
	 * the current room. No ORDER BY is given. It then appends any message carried by the launching
	 * notification.
	 */
	void loadpreviousprivatechat() {
		// load private messages
		ArrayList<String> msglist = new ArrayList<>();
		SharedPreferences pref = getSharedPreferences("usernamepref", Context.MODE_PRIVATE);
		String str = pref.getString("username", null);
		Log.e("sender", str);
		Log.e("receiver", peronsname);

		// A null bound argument would make the query throw, so a placeholder room name is used.
		// The field itself changes, so later inserts from this screen store "abc" too.
		if (countryname == null) {
			// null to abc so error not occured
			countryname = "abc";
		}
		// Example: user ann, peer bob, room r: the rows ann→bob and bob→ann in r match, while
		// bob→cy and rows in another room do not.
		Cursor c = sqltdb.query(
				"tblchatmsg",
				null,
				"((sender = ? AND receiver = ?) OR (sender = ? AND receiver = ?)) AND group_name = ?",
				new String[] { str, peronsname, peronsname, str, countryname },
				null, null, null);

		if (c != null) {
			if (c.moveToFirst()) {
				do {
					// col 0 is for primary id auto generated
					String msender = c.getString(1);
					String mmsg = c.getString(3);
					String mside = c.getString(4);
					// Any side other than "false" (ignoring case) counts as sent by this user.
					// Side must be non-null, and every insert in this screen sets it.
					if (mside.equalsIgnoreCase("false")) {
						boldirection = false;
					} else {
						boldirection = true;
					}
					// Each stored row is shown once, also when its text repeats an earlier one. Null
					// texts are never shown.
					String mrowid = c.getString(0);
					if (!msglist.contains(mrowid)) {
						msglist.add(mrowid);
						if(mmsg!=null)
						{
							msgadpt.add(new DataModel(boldirection, mmsg, msender));
							personmsglistview.setAdapter(msgadpt);
						}
						

					}

				} while (c.moveToNext());
			}
			c.close();
		}
		// Runs once: both extras are cleared after the message is added as an incoming row from
		// peronsname, so a later call does not add it again.
		if (stnotification != null) {
			boldirection = false;
			msgadpt.add(new DataModel(boldirection, stmesgval, peronsname));
			personmsglistview.setAdapter(msgadpt);
			stnotification = null;
			stmesgval = null;
		}
	}

	/**
	 * Produces a bot reply to the last sent text, shows it as an incoming row from peronsname,
	 * then stores it.
	 */
	class showbotmsg extends AsyncTask<Void, Void, Void> {
		String response;

		@Override
		protected Void doInBackground(Void... params) {
			// Answers the last text this user sent, here off the main thread.
			response = ActivityCountryTalk.countrychatobj
					.multisentenceRespond(stsend);

			// The adapter and list may only be changed on the UI thread, so the add is posted
			// there from the background thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					boldirection = false;
					msgadpt.add(new DataModel(boldirection, response,
							peronsname));
					personmsglistview.setAdapter(msgadpt);

				}
			});
			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground. It stores the reply as a received row (side
		 * "false") from peronsname, so the reply appears again when this chat is reloaded.
		 */
		@Override
		protected void onPostExecute(Void r) {
			super.onPostExecute(r);

			SharedPreferences pref1 = getSharedPreferences("usernamepref", Context.MODE_PRIVATE);
			String str = pref1.getString("username", null);

			ContentValues cobgy = new ContentValues();
			cobgy.put("sender", peronsname);
			cobgy.put("receiver", str);
			cobgy.put("msg", response);
			cobgy.put("side", "false");
			cobgy.put("group_name", countryname);
			sqltdb.insert("tblchatmsg", null, cobgy);

		}
	}

}
