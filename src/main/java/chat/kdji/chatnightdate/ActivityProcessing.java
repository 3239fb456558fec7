/*
 * Connects the WarpClient under the saved user name, joins and subscribes to a room, and on
 * success opens ActivityCountryTalk with the extras this screen was started with. onCreate sets up
 * the client, reads the room data from the intent, checks the network, and requests the connect
 * and the join. onStart and onStop add and remove this activity as connection and room listener.
 * The SDK callbacks then drive the chain: onConnectDone joins on result 0 or schedules
 * RecoverConnection on result 9, onJoinRoomDone subscribes, and onSubscribeRoomDone starts the
 * next screen. The room joined is HelperClasses.countryid, while the rid extra is only passed on.
 */
package chat.kdji.chatnightdate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;

import java.util.ArrayList;
import java.util.HashMap;


public class ActivityProcessing extends Activity implements ConnectionRequestListener, RoomRequestListener {
    /**
     * Set only by init; every listener registration and network call below goes through it.
     */
    private WarpClient serviceobj;
    private EditText edtperson;
    String countryid,countryname;
    private ProgressDialog procdig;
    ArrayList<String> liveperlist;
    /**
     * Room user map received as the "ulist" extra and forwarded unchanged to ActivityCountryTalk;
     * tmppos and resval carry "rindex" and "usercnt" the same way.
     */
    HashMap<Integer, ArrayList<String>> livepersonmapdata;
    int tmppos,resval;
    /**
     * Created in the constructor, so it posts to the main thread's looper; its only use is to
     * delay RecoverConnection.
     */
    private Handler hndobj;


    public ActivityProcessing() {
        hndobj = new Handler();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processing);
        // Keeps the screen on while connecting; onStop and onDestroy clear the flag again.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        edtperson = findViewById(R.id.edtusernamme);
        // init assigns serviceobj, so it must run before onStart registers the listeners on it.
        init();

        Log.e("in", "MainActivity");

        // Defaults, so the map is non-null when the activity starts without extras; the size log
        // in onSubscribeRoomDone reads it.
        liveperlist=new ArrayList<>();
        livepersonmapdata=new HashMap<>();


        Intent i =getIntent();
        if(i!=null&&i.getExtras()!=null){
            livepersonmapdata=(HashMap<Integer, ArrayList<String>>)i.getSerializableExtra("ulist");
            // A missing index falls back to -1 and a missing user count falls back to 0.
            tmppos=i.getIntExtra("rindex",-1);
            countryname=i.getStringExtra("rname");
            countryid=i.getStringExtra("rid");
            Log.e("onlineusermap size in main ",livepersonmapdata.size()+"-");
            Log.e("index size in main ",tmppos+"-");
            resval=i.getIntExtra("usercnt",0);
        }

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected. With no active network the else
        // branch toasts and finishes without using the client.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if(isConnected){
            SharedPreferences pref = getSharedPreferences("usernamepref",Context.MODE_PRIVATE);
            // Name stored by ActivityUserEntry.registeruser; null if none was saved.
            String str = pref.getString("username", null);
            serviceobj.connectWithUserName(str);
            Log.e("str in showchatromactivity",""+str);
            // The join is requested right after the connect request; onConnectDone requests the
            // same room again on result 0.
            serviceobj.joinRoom(HelperClasses.countryid);
        }else{
            AppUtil.showToast(this,"Please Check Your Internet Connection");
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are added on each start and removed in onStop, so SDK callbacks reach this
        // activity only between the two.
        this.serviceobj.addConnectionRequestListener(this);
        this.serviceobj.addRoomRequestListener(this);
    }

    @Override
    protected void onStop() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
        this.serviceobj.removeConnectionRequestListener(this);
        this.serviceobj.removeRoomRequestListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity; the null check covers an init whose
        // getInstance threw.
        if(serviceobj != null){
            serviceobj.disconnect();
        }


    }

    @Override
    protected void onDestroy() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * A non-empty typed name is stored in AppUtil.comersonname and used to connect, and the result
     * arrives in onConnectDone; an empty field only toasts.
     */
    public void onConnectClicked(View v){
        String strUserName = edtperson.getText().toString();
        if(strUserName.length() > 0){
            AppUtil.comersonname=strUserName;
            serviceobj.connectWithUserName(strUserName);


        }else{
            AppUtil.showToast(this,"Please enter name");
        }
    }

    private void init(){
        // The keys are set before getInstance is called. The recovery allowance set next is the
        // window that RecoverConnection in onConnectDone works within.
        WarpClient.initialize(HelperClasses.countrychatapikey, HelperClasses.countrychatsecretkey);
        WarpClient.setRecoveryAllowance(120);
        try {
            serviceobj = WarpClient.getInstance();
            if(serviceobj == null){
                Log.e("theclient", "null");
            }else{
                Log.e("theclient", "not null");
            }
            Log.e("client in main", "init");
        }catch (Exception ex) {
            Toast.makeText(this, "Exception in Initilization", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnectDone(ConnectEvent ce) {
        // A result other than 0 or 9 is only logged.
        Log.e("err code", ce.getResult()+"-");
        if(procdig != null ){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        // 0: connected successfully
        if(ce.getResult() == 0){
            serviceobj.joinRoom(HelperClasses.countryid);
        }else if(ce.getResult() == 9){
            // recoverable connection error: try to recover after a delay
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            // Example: a result of 9 at time t runs RecoverConnection at t plus 5000 ms on the
            // main looper. Each result of 9 schedules one such attempt.
            hndobj.postDelayed(new Runnable() {
                @Override
                public void run() {
                    serviceobj.RecoverConnection();
                }
            }, 5000);
        }
    }

    @Override
    public void onDisconnectDone(ConnectEvent ce) {

    }

    @Override
    public void onInitUDPDone(byte arg0) {

    }

    @Override
    public void onGetLiveRoomInfoDone(LiveRoomInfoEvent arg0) {

    }

    @Override
    public void onJoinRoomDone(RoomEvent re) {
        // Subscribes with the room id carried by the event; a non-zero join result ends the chain
        // here.
        if(re.getResult() == 0){
            serviceobj.subscribeRoom(re.getData().getId());
        }
    }

    @Override
    public void onLeaveRoomDone(RoomEvent arg0) {

    }

    @Override
    public void onLockPropertiesDone(byte arg0) {

    }

    @Override
    public void onSetCustomRoomDataDone(LiveRoomInfoEvent arg0) {

    }

    @Override
    public void onSubscribeRoomDone(RoomEvent re) {
            // Only a successful subscribe moves on. The five extras go out under the keys they
            // were read with. This activity is not finished, so it stays on the back stack.
            if(re.getResult()==0) {
                Intent i = new Intent(ActivityProcessing.this, ActivityCountryTalk.class);
                i.putExtra("ulist",livepersonmapdata);
                i.putExtra("rindex",tmppos);
                i.putExtra("rname",countryname);
                i.putExtra("rid",countryid);
                i.putExtra("usercnt",resval);
                startActivity(i);

                Log.e("startActivity","yes");

                Log.e("onlineusermap size in main send",livepersonmapdata.size()+"-");
                Log.e("index size in main ",tmppos+"-");


            }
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
     * Posts onBackPressed to the UI thread, which finishes this activity and disconnects the
     * client.
     */
    private void backtOnUIThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityProcessing.this.onBackPressed();
            }
        });
    }


    /**
     * Shows a long toast from any thread by posting it to the UI thread; msg is final so the
     * runnable can capture it.
     */
    private void showToastOnUIThread(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityProcessing.this,msg,Toast.LENGTH_LONG).show();
            }
        });
    }
}
