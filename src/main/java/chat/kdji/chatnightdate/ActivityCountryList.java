/*
 * Lists the country chat rooms after connecting to the WarpClient service under the username saved
 * in preferences. onStart registers the activity as listener and connects. A successful connect
 * sends one live-room-info request per country id. The replies are tallied in tempcount and count
 * until the last one arrives; then the adapter is built and the progress dialog closes. Tapping a
 * row stores the room id in HelperClasses and opens ActivityProcessing with the collected user
 * lists. Listeners are removed in onStop, and the client disconnects in onDestroy.
 */
package chat.kdji.chatnightdate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Implements three WarpClient listener interfaces, but only the connect and live-room-info
 * callbacks do any work; only connection and room listeners are ever added to the client here.
 */
public class ActivityCountryList extends Activity implements ConnectionRequestListener, RoomRequestListener, ZoneRequestListener
 {
	 /**
	  * Client singleton obtained in init; onStart, onStop, onDestroy and every request go through
	  * this one reference.
	  */
	 WarpClient msgserviceobj;
     ProgressDialog digprocess;

     /**
      * Gets one entry per live-room reply, in reply order: the joined-user count, or 0 when the
      * room is empty or the request failed.
      */
     ArrayList< Integer > livepersonlist;
     /**
      * Keyed by the reply's position in arrival order (count), and filled only for replies that
      * list at least one user.
      */
     HashMap<Integer,ArrayList<String>> personmap;
	
	 /**
	  * answer holds the most recent random figure drawn in getView, which the row's click listener
	  * then receives.
	  */
	 Random Randomobj; int answer;
	
	 ListView Countrylist;
     /**
      * Both lists come from string arrays and are read by the same position, so entry i of one
      * must match entry i of the other; countrynamelist is only filled when ClsAdapter is
      * constructed.
      */
     List<String> countrynamelist , countryidlist;
     
     PopupWindow chatppwin;
	
     /**
      * Empty unless the launching intent carried a "from" extra; onStart then overwrites it with
      * the username.
      */
     String stcntrl;
     /**
      * Created on the main thread, so delayed runnables posted by onConnectDone run on the UI
      * thread.
      */
     Handler msghnd = new Handler();   

	@Override
       protected void onCreate(Bundle savedInstanceState)
       {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countrylist);
      
        final  AdView adView  =findViewById (R.id.adView);
		final AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);	
		  
        Countrylist = findViewById (R.id.countrylistview);
	    Randomobj = new Random();
	    Log.e("in", "ShowChatRoomActivity");
	    livepersonlist = new ArrayList< Integer>();
        personmap = new HashMap<Integer,ArrayList<String>>();
	    // init must run here, before onStart uses msgserviceobj.
	    init();
	    // Must be loaded before onConnectDone loops over it and before any live-room reply
	    // compares tempcount against its size.
	    countryidlist = Arrays.asList(getResources().getStringArray(R.array.countryidlist));	
        stcntrl = "";
	    Intent getfrom=getIntent();		
	      if(getfrom!=null && getfrom.getExtras()!=null)
	      {
	       stcntrl = getfrom.getStringExtra("from");		   
	      }
	    // Resets a static flag on ActivityCountryTalk every time this list is created.
	    ActivityCountryTalk.isgroupempty=false;
	    
	    ImageView imgcountrychatpr = findViewById(R.id.imgcountrychatpr);
		imgcountrychatpr.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			   // A new popup is built on every tap of the icon, and its three buttons dismiss it
			   // themselves.
			   chatppwin = new PopupWindow(ActivityCountryList.this);
			   // Together with setFocusable and setOutsideTouchable below, the background lets a
			   // touch outside the popup close it.
			   chatppwin.setBackgroundDrawable(new BitmapDrawable());
				
			   View contentView = getLayoutInflater().inflate(R.layout.chatprivacywindow, null);
			   chatppwin.setContentView(contentView);
				
			   LinearLayout sharepp = contentView.findViewById(R.id.sharepp) ;
			   LinearLayout ratepp = contentView.findViewById(R.id.ratepp) ;
			   LinearLayout privacy =contentView.findViewById(R.id.privacy) ;
				
				sharepp.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
					  Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					  sharingIntent.setType("text/plain");
					  String shareBody = "Try this awesome application " 
					                      + getResources().getString(R.string.app_name) 
					                      +" .click the link to download now http://play.google.com/store/apps/details?id=" 
					                      +getPackageName();
					 
					  sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
					 startActivity(Intent.createChooser(sharingIntent, "Share using"));
					 chatppwin.dismiss();
					}
				});
				
				ratepp.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v)
					{
					  chatppwin.dismiss(); 
					 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
					}
				});
				
				privacy.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v)
					{
					  chatppwin.dismiss();	
					  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacypolicy.example/privacy-policy.html")));
					}
				});
				
				 
				chatppwin.setFocusable(true);
				chatppwin.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
				chatppwin.setOutsideTouchable(true);		   
				// Anchors the popup under the tapped icon, shifted 20 pixels down.
				chatppwin.showAsDropDown(v,  0,20);
			}
		});
        
      }

	 @Override
       protected void onStart()
       {
    	 super.onStart();
		  
    	 Log.e("in", "onStart");
         // Added on every start and removed in onStop, so connection and room callbacks only reach
         // this activity while it is visible.
         msgserviceobj.addConnectionRequestListener(this);
         msgserviceobj.addRoomRequestListener(this);  
        
    	 // null when no username has been saved, and that null is passed on to
    	 // connectWithUserName.
    	 String str=getSharedPreferences("usernamepref", Context.MODE_PRIVATE).getString("username", null);    
	   
	   
	     // Stays up until the last room reply arrives, an error path dismisses it, or the user
	     // cancels it.
	     digprocess = ProgressDialog.show (this,"","Please wait...");	    
	     digprocess.setCancelable(true);
	    
	   
	   // Both branches connect with the same name; the only difference is that a non-empty stcntrl
	   // is replaced by the username.
	   if(stcntrl.length() >0)
	   {
		 stcntrl= ""+str; 
		 msgserviceobj.connectWithUserName(str);		  
		 Log.e("stfrom", ""+str+stcntrl);
	   }
	   else
	   {
	     msgserviceobj.connectWithUserName(str);
	     Log.e("str in showchatromactivity",""+str);
	   }
       }


	 //connection listeners.
	 @Override
       public void onConnectDone(ConnectEvent event)
       {
	     Log.e("rescode", ""+ event.getResult()+"-");	   
	
	     if(digprocess!=null)
	     {
	     runOnUiThread(new Runnable()
	     {
		  public void run()
		  {
			
		  }
		 });
	     }
	
	     // Each success rebuilds the tallies and the lists, then asks for every room again.
	     if(event.getResult()==0)
	     {
		   // A reconnect after a restart starts a new round of replies, counted from the start.
		   tempcount=1; count=0;
		   livepersonlist = new ArrayList< Integer>();
		   personmap = new HashMap<Integer,ArrayList<String>>();
		   //query the live info of every country room
		   for(int i=0; i<countryidlist.size(); i++)
		   {  
			 // Each request should produce one onGetLiveRoomInfoDone call, so the list appears
			 // once countryidlist.size() replies have come back.
			 msgserviceobj.getLiveRoomInfo(countryidlist.get(i));	
		   }		
	   
	     }
	     else if(event.getResult()==8)
	     {
	       showToastOnUIThread("Connection recovered");
	     }
	     else if(event.getResult()==4)
	     {
	       // Only closes the dialog, leaving the screen without a list.
	       digprocess.dismiss();	  
	     }
	     else if(event.getResult()==9)
	     {
	  
	      runOnUiThread(new Runnable()
	      {
		   public void run()
		   {
			
		   }
		  });	
	    
	       // Waits 5000 ms, changes the dialog text and asks the client to recover; the outcome
	       // comes back through onConnectDone again.
	       msghnd.postDelayed(new Runnable() 
		   {
			public void run()
             {
				digprocess.setMessage("Recovering...");
		        msgserviceobj.RecoverConnection();
			 }
		   },5000);
		
	      }
	      else if(event.getResult()==5)
	      {
	        // Returns to username entry, disconnects and closes this screen.
	        showToastOnUIThread("Internet Or connection error.");
		    startActivity(new Intent(this,ActivityUserEntry.class));
		    if(msgserviceobj!=null )
	        {  
			  msgserviceobj.disconnect();
	   		}		
	        digprocess.dismiss();
	        finish();
	      }
          else if(event.getResult() == 1  )
          {
          	// Same exit path as the connection error, with a message asking for another nickname.
          	showToastOnUIThread("Username already exist Please change your nickname .");	
          	startActivity(new Intent(this,ActivityUserEntry.class));
          	if(msgserviceobj!=null )
  	        {  
  			  msgserviceobj.disconnect();
  	   		}		
  	        digprocess.dismiss();
  	        finish();
          }	      
        }

	
	   /**
	    * Wrapped in runOnUiThread so any callback can show a toast whatever thread it runs on.
	    */
	   private void showToastOnUIThread(final String message)
	   {
	    runOnUiThread(new Runnable()
		{
		 public void run() 
		 {	  
          Toast.makeText(ActivityCountryList.this, message, Toast.LENGTH_LONG).show();  
		 }		
		});
	   }
	
	
      /**
       * A new adapter is made each time, which also reloads countrynamelist from resources before
       * the log line reads its size.
       */
      private void showUserlistOnUIThread() 
	  {
       runOnUiThread(new Runnable() 
	   {	    
		 public void run()
		 {
		  ClsAdapter adpt= new ClsAdapter(ActivityCountryList.this);
		  Countrylist.setAdapter(adpt);
		  digprocess.dismiss();
		  Log.e("adpt", "set");	 
          Log.e("onlineuserlist size",""+livepersonlist.size()+"-");    
          Log.e("data size",""+countrynamelist.size()+"-");                 
		}
	   });
	  }
	
	
	  @Override
	    protected void onStop() 
	    {
	      // Clears the keep-screen-on window flag when the screen is no longer visible.
	      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
     	  super.onStop();
    	  Log.e("in", "onStop");	
	
   	     msgserviceobj.removeConnectionRequestListener(this);
         msgserviceobj.removeRoomRequestListener(this);        
        }
	
	
	 @Override
	    public void onBackPressed() 
     	{
	      // Back does not leave directly; only "yes" finishes, and finishing leads to onDestroy,
	      // which disconnects.
	      AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      builder.setMessage("Are you sure you want to Exit and Logout ?")
	        .setCancelable(false)
	        .setNegativeButton("No",null)
	        .setPositiveButton("yes",
	        new DialogInterface.OnClickListener()
	        {
	          public void onClick(DialogInterface dialog, int id) 
	          {        
	              ActivityCountryList.this.finish();
		      }
	        });
   	       AlertDialog alert = builder.create();
	       alert.show();       
	    }
	 
	 
	  @Override
       public void onDestroy()
       {
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        // Guarded because init leaves msgserviceobj null when getInstance throws.
        if(msgserviceobj!=null)
        {
         msgserviceobj.removeConnectionRequestListener(this);
         msgserviceobj.removeRoomRequestListener(this);
         msgserviceobj.disconnect();
         Log.e("user", "disconnect");
        }
       }
	 
      private void init()
      {
	   // initialize with the app keys has to come before getInstance; the recovery allowance is
	   // also set before the client is fetched.
	   WarpClient.initialize(HelperClasses.countrychatapikey,HelperClasses.countrychatsecretkey);
	   WarpClient.setRecoveryAllowance(120);
	   try
	   {
	     msgserviceobj =  WarpClient.getInstance();
         Log.e("theClient","init");
	   }
	   catch(Exception e)
	   {
	    Toast.makeText(this ,"Exception in Initilization",Toast.LENGTH_LONG).show();
	   }
      }
	 
	
	
	//Room Listeners.
	
	  int tempcount=1,count=0;

      /**
       * tempcount counts replies starting at 1, so equality marks the last one. With 3 ids,
       * replies one and two take the else branch and raise tempcount to 2 and 3; reply three sees
       * 3 == 3, is recorded, and shows the list. count rises after every reply, giving personmap
       * keys 0, 1 and 2.
       */
      @Override
      public void onGetLiveRoomInfoDone(final LiveRoomInfoEvent event)
      { 
       if(tempcount==countryidlist.size())
       {  
	    if(event.getResult() == 0)
	    {
	     // May be null or empty; both cases record 0 users.
	     String[] users=event.getJoinedUsers();
		 if(users!=null && users.length>0)
		 {	
		  Log.e("users.length",users.length+"-");	 		  
		  livepersonlist.add(users.length);
		  ArrayList<String> stonlineuserlist1=new ArrayList< String >();
		  for(int i=0;i<users.length;i++)
		  {			
		   stonlineuserlist1.add(users[i]);
		   Log.e("unm",users[i]);
		  }	 
		 
		   personmap.put(count, stonlineuserlist1);
		   Log.e("cnt",""+count+"-");		   
		 }		
		 else
		 {
		  livepersonlist.add(0);
         }
	    }//if event
        else
		{
		 Log.e("no con","in onGetLiveRoomInfoDone");	
		 livepersonlist.add(0);
		}
	     // Only the final reply builds the list, so the dialog stays open while earlier replies
	     // come in.
	     showUserlistOnUIThread();
	   }//if temp==size
	   else
	   {   
		tempcount++;
	
	     if(event.getResult() == 0)
	     {
	      String[] users=event.getJoinedUsers();
   		  if(users!=null && users.length>0)
		  {		
		   livepersonlist.add(users.length);	 
		   ArrayList<String> stonlineuserlist1=new ArrayList< String >();
		   for(int j=0;j<users.length;j++)
		   {			
		    stonlineuserlist1.add(users[j]);
		    Log.e("unm",users[j]);
		   }	 
		 
		  personmap.put(count, stonlineuserlist1);
		  Log.e("cnt",""+count+"-");		   
		 }		
		 else
		 {
		  livepersonlist.add(0);
		 }
	
	     }//if event
	     else
	     {
		   Log.e("no con","in onGetLiveRoomInfoDone");	
		   livepersonlist.add(0);
	     }
	   }//else
	   // Runs on both branches, so count always equals the number of replies handled so far.
	   count++;
       }
	
	
	
      /**
       * This and the following empty callbacks exist only to satisfy the listener interfaces.
       */
      @Override
      public void onCreateRoomDone(RoomEvent eventObj)
      {
      }

      @Override
      public void onGetAllRoomsDone(AllRoomsEvent eventObj)
      {
      }

      @Override
      public void onDeleteRoomDone(RoomEvent eventObj)
      {
	
      }

      @Override
      public void onGetOnlineUsersDone(AllUsersEvent eventObj)
      {
	
      }

      @Override
      public void onGetLiveUserInfoDone(LiveUserInfoEvent eventObj)
      {
	
      }

      @Override
      public void onSetCustomUserDataDone(LiveUserInfoEvent eventObj)
      {
	
      }

      @Override
      public void onGetMatchedRoomsDone(MatchedRoomsEvent eventObj)
      {
	
      }

      @Override
      public void onSubscribeRoomDone(RoomEvent eventObj)
      {
	
      }

      @Override
      public void onUnSubscribeRoomDone(RoomEvent eventObj)
      {
	
      }

      @Override
      public void onJoinRoomDone(RoomEvent event)
      {
	
      }

      @Override
      public void onLeaveRoomDone(RoomEvent event)
      {
	
      }

      @Override
      public void onSetCustomRoomDataDone(LiveRoomInfoEvent event)
      {
	
      }

      @Override
      public void onUpdatePropertyDone(LiveRoomInfoEvent event)
      {
	
      }

      @Override
      public void onLockPropertiesDone(byte result)
      {
	
      }

      @Override
      public void onUnlockPropertiesDone(byte result)
      {
	
      }

      @Override
      public void onGetRoomsCountDone(RoomEvent eventObj)
      {
	
      }

      @Override
      public void onGetUsersCountDone(AllUsersEvent eventObj)
      {
	
      }

      @Override
      public void onDisconnectDone(ConnectEvent arg0)
      {
	
      }

      @Override
      public void onInitUDPDone(byte arg0)
      {
      }
	
	
	 //listview adapter
	
       class myclicklistener implements OnClickListener
       {
	    /**
	     * Result is the random figure shown on the row, not a count taken from the room reply.
	     */
	    int position,Result;
	    
		myclicklistener(int mposition,int mResult)
	    {
		  position=mposition;
		  Result=mResult;
	    }

		@Override
		public void onClick(View v) 
		{
		 Log.e("sel index",""+position+"-");
		 
		 // Stores the chosen room id in the static HelperClasses field before the next screen
		 // starts.
		 HelperClasses.countryid=countryidlist.get(position);
		 
		 Log.e("roomId send",""+countryidlist.get(position));
	
		 Intent i=new Intent(ActivityCountryList.this , ActivityProcessing.class);
		 // The whole HashMap goes in as a Serializable extra, together with the row index that
		 // points into the parallel lists.
		 i.putExtra("ulist", personmap);
		 i.putExtra("rindex",position);
		 i.putExtra("rname",countrynamelist.get(position)); 
		 i.putExtra("rid",countryidlist.get(position)); 
		 i.putExtra("usercnt",Result); 
		 ActivityCountryList.this.startActivity(i);
		}
	
       }
	
	
	
       class ClsAdapter extends BaseAdapter 
	   {
        private Activity activity;
        private LayoutInflater inflater=null;

        /**
         * Loads countrynamelist here, so any code reading it before the first adapter exists sees
         * null.
         */
        public ClsAdapter(Activity a)
        {
	      activity = a;	  
	      countrynamelist = Arrays.asList(getResources().getStringArray(R.array.countrylist));	
		  inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       }

       public int getCount()
       {
    	 // The row count follows the names array; clicks then index countryidlist at the same
    	 // position.
    	 return countrynamelist.size();
       }

       public Object getItem(int position)
       {
	     // Returns the boxed position rather than a data object.
	     return position;
       }

       public long getItemId(int position)
       {
	     return position;
       }

        public View getView(final int position, View convertView, ViewGroup parent)
        {
         ViewHolder v;	   
	
        // Reuses recycled rows through the ViewHolder tag and inflates only when none is offered.
        if(convertView==null)
        {
         convertView = inflater.inflate(R.layout.adptitem, null);	
         v= new ViewHolder();
	     v.ll_row=convertView.findViewById(R.id.laycountryitem);
	     v.tv_group_name = convertView.findViewById(R.id.countryname);

	     v.tv_no_of_online_user = convertView.findViewById(R.id.countryonlineperson);
	     convertView.setTag(v);
        }
        else 
        {
	     v=(ViewHolder)convertView.getTag();
        }
	     v.tv_group_name.setText(countrynamelist.get(position));
	    	
	    // displayed online count is a random number from 20 to 99
	    answer=Randomobj.nextInt(80)+20;	  
       	v.tv_no_of_online_user.setText(""+answer);
	
	    // The listener keeps the figure just drawn. getView draws again on every redraw, so a
	    // row's number can change while scrolling, and a tap sends the latest one as usercnt.
	    v.ll_row.setOnClickListener(new myclicklistener(position,answer));
	    return convertView;
        }

      /**
       * Caches the three row views so recycled rows skip findViewById.
       */
      class ViewHolder
      {
	   RelativeLayout ll_row;
	   TextView tv_group_name;
	   TextView tv_no_of_online_user;
      }

	
    }

 
}
