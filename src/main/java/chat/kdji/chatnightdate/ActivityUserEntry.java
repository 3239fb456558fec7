/*
 * Sign-up screen that collects nickname, age, gender and country, prepares the AIML chatbot, and
 * then opens ActivityCountryList. A tap on connect checks storage permission on Android M and
 * later, using request code 101 that onRequestPermissionsResult answers. It then clears old chat
 * data with resetdata and runs CopyAssetTask. The task copies the bundled chatbotdata assets to
 * external storage, builds bot and the static chat from that copy, and sends one warm-up request.
 * It then calls registeruser on the UI thread, which validates the fields and saves name and
 * gender, so field errors appear only after the copy.
 */
package chat.kdji.chatnightdate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import org.alicebot.ab.AIMLProcessor;
import org.alicebot.ab.Bot;
import org.alicebot.ab.Chat;
import org.alicebot.ab.Graphmaster;
import org.alicebot.ab.MagicBooleans;
import org.alicebot.ab.MagicStrings;
import org.alicebot.ab.PCAIMLProcessorExtension;

public class ActivityUserEntry extends Activity {

    /**
     * EditTextage is filled by the age picker and is the field registeruser parses.
     */
    EditText edtname,EditTextage;
    TextView txtmale,txtfemale;
    /**
     * genval stays null until a gender label is tapped; registeruser will not continue while it is
     * null.
     */
    String genval=null,stbotfol="botfol";
    /**
     * Loaded once in onCreate and shown on the connect tap only if loading has finished.
     */
    private InterstitialAd iadm;
    Button SelectCountry,Selectage;
    CustomSpinnerDialog spinnerDialog;
    CustomSpinnerDialog agespinnerDialog;
    /**
     * Holds the 83 strings "18" to "100" built in onCreate.
     */
    String []chatagearr;

    /**
     * Assigned on the CopyAssetTask background thread; chat is static so mainFunction can reach
     * it.
     */
    public Bot bot;
    public static Chat chat;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userentry);

        iadm = new InterstitialAd(this);
        iadm.setAdUnitId(getString(R.string.ad_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        iadm.loadAd(adRequest);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequestx = new AdRequest.Builder().build();
        mAdView.loadAd(adRequestx);

        // Below M, storage permission is granted at install, so old chat data is cleared here at
        // once. From M on, clearing waits for the permission path in onConnectClicked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            resetdata();
        }

        edtname = findViewById(R.id.edtusername);
        EditTextage= findViewById(R.id.edtuserage);

        txtmale = findViewById(R.id.usermale);
        txtfemale = findViewById(R.id.userfemale);

        Log.e("tot name", HelperClasses.namearr.length+"-");


        SelectCountry=findViewById(R.id.SelectCountry);
        Selectage=findViewById(R.id.Selectage);

       String[] regarr=  getResources().getStringArray(R.array.countrylist);

        // Ages 18 through 100 inclusive, 83 entries, as strings for the picker.
        ArrayList<String> agelist=new ArrayList<>();
        for(int i=18;i<=100;i++){
            agelist.add(i+"");
        }
        chatagearr=new String[agelist.size()];
        chatagearr=agelist.toArray(chatagearr);

        List<String> tmplist= Arrays.asList(regarr);
        ArrayList<String> countrylist=new ArrayList<>(tmplist);

        spinnerDialog=new CustomSpinnerDialog(ActivityUserEntry.this,countrylist,"Select or Search Country");
        agespinnerDialog=new CustomSpinnerDialog(ActivityUserEntry.this,agelist,"Select Your Age");

        Selectage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               agespinnerDialog.showSpinerDialog(false);
            }
        });

        agespinnerDialog.bindOnSpinerListener(new CustomSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                Selectage.setText(item);
                // registeruser reads the age field, so the picked age goes there too.
                EditTextage.setText(item);
            }
        });

        SelectCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerDialog.showSpinerDialog(true);
            }
        });

        spinnerDialog.bindOnSpinerListener(new CustomSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                SelectCountry.setText(item);
            }
        });

        // Returning false leaves the touch unconsumed, so the field still takes focus and places
        // the cursor after the hint is cleared.
        edtname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtname.setHint("");
                return false;
            }
        });
        edtname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    edtname.setHint("Enter Name");
                }
            }
        });

        EditTextage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditTextage.setHint("");
                return false;
            }
        });
        EditTextage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    EditTextage.setHint("20");
                }
            }
        });


        // Sets genval and swaps the two backgrounds so only the chosen label looks pressed.
        txtmale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                genval="male";
                txtmale.setBackgroundResource(R.drawable.itembkgpress);
                txtfemale.setBackgroundResource(R.drawable.itembkgunpress);
            }
        });

        txtfemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                genval="female";
                txtmale.setBackgroundResource(R.drawable.itembkgunpress);
                txtfemale.setBackgroundResource(R.drawable.itembkgpress);
            }
        });

    }

    /**
     * Clears the "onlineuserlist" preferences and empties both chat tables in "chatroomdb". Each
     * table is created first so its delete also works on a fresh install. commit writes
     * synchronously, so the list is gone before the copy task starts.
     */
    void resetdata(){
        Log.e("left msg", HelperClasses.left_chat_msg.length+"-");
        Log.e("right msg", HelperClasses.right_chat_msg.length+"-");

            SharedPreferences rm=getSharedPreferences("onlineuserlist",Context.MODE_PRIVATE);
            SharedPreferences.Editor mnm=rm.edit();
            mnm.clear();
            mnm.commit();

        SQLiteDatabase dbobj = openOrCreateDatabase("chatroomdb", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
        String sqltbl = "CREATE TABLE IF NOT EXISTS tblchatmsg (_id INTEGER PRIMARY KEY AUTOINCREMENT,sender text,receiver text,msg text,side text,group_name text)";
        dbobj.execSQL(sqltbl);
        String sql01 = "delete from tblchatmsg";
        dbobj.execSQL(sql01);

        String sqlx = "CREATE TABLE IF NOT EXISTS tblgroupchatmsg (_id INTEGER PRIMARY KEY AUTOINCREMENT,sender text,receiver text,msg text,side text,group_name text)";
        dbobj.execSQL(sqlx);
        String sql03 = "delete from tblgroupchatmsg";
        dbobj.execSQL(sql03);
        dbobj.close();
    }

    /**
     * From M on without WRITE_EXTERNAL_STORAGE, only the permission request is made, and the work
     * resumes in onRequestPermissionsResult. With the permission, data is reset and the copy
     * starts. Below M only the copy starts, because onCreate already did the reset. The
     * interstitial is shown in every branch once it is loaded.
     */
    @SuppressLint("NewApi")
    public void onConnectClicked(View view){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            } else {
                resetdata();
                new CopyAssetTask("TempBot").execute();
            }
        }else{
            new CopyAssetTask("TempBot").execute();
        }

        if(iadm.isLoaded()) {
            iadm.show();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults, as for a cancelled request, is ignored; for code 101 only the
        // first result counts.
        if(grantResults!=null&&grantResults.length>0){
            switch (requestCode) {
                case 101:{
                    // Granted runs the same reset and copy as the granted branch of
                    // onConnectClicked; denied only toasts, so the user has to tap again.
                    if(grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                        resetdata();
                        new CopyAssetTask("TempBot").execute();
                    }else{
                        Toast.makeText(ActivityUserEntry.this,"Please Allow Permission",Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Runs one bot name through three steps: a non-cancelable dialog in onPreExecute, the copy and
     * bot load in doInBackground, then dismiss and registeruser on the UI thread in onPostExecute.
     * The result string is always empty.
     */
    class CopyAssetTask extends AsyncTask<Void, Integer, String>
    {
        ProgressDialog pd;
        String botname;

        public CopyAssetTask(String s) {
            super();
            botname=s;
        }

        @Override
        protected String doInBackground(Void... args)
        {
            // The copy has to finish first, because the Bot below is built on the same
            // ChatBotFolder that copyAssets writes into.
            copyAssets(botname);

            MagicStrings.root_path= Environment.getExternalStorageDirectory().getPath()+"/"+"ChatBotFolder";
            AIMLProcessor.extension =  new PCAIMLProcessorExtension();
            bot = new Bot(botname,MagicStrings.root_path,"chat");
            chat = new Chat(bot);
            // Runs one request through the freshly built chat; it has to follow the chat
            // assignment because mainFunction reads the static field.
            ActivityUserEntry.mainFunction(null);
            return "";
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd=new ProgressDialog(ActivityUserEntry.this);
            pd.setCancelable(false);
            pd.setMessage("Processing . . .");
            pd.show();
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // The dialog is dismissed before validation, so a toast from registeruser is not
            // hidden behind it.
            pd.dismiss();
            registeruser();

        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Walks assets/chatbotdata two levels deep. Each top-level entry becomes a subdirectory of
     * ChatBotFolder/bots/<botname>, and each file in it is copied there; for example,
     * chatbotdata/aiml/a.aiml lands at ChatBotFolder/bots/TempBot/aiml/a.aiml. Files that already
     * exist are skipped by name alone, so repeated taps copy only what is missing. Any IOException
     * ends the whole walk and is only logged. Being synchronized on the activity, overlapping
     * tasks copy one after the other.
     */
    private synchronized void copyAssets(String botname) {
        AssetManager assetManager = this.getResources().getAssets();
        File jayDir=new File(Environment.getExternalStorageDirectory().getPath()+"/"+"ChatBotFolder"+"/bots/"+botname);
        jayDir.mkdirs();

        try {
            for(String dir: assetManager.list("chatbotdata")) {
                File subdir=new File(jayDir.getPath()+"/"+dir);
                if(!subdir.exists()){
                    subdir.mkdirs();
                }
                for(String file: assetManager.list("chatbotdata/"+dir)) {
                    File f = new File(jayDir.getPath()+"/"+dir+"/"+file);
                    if (f.exists()) {
                        continue;
                    }else {
                        try (InputStream in = assetManager.open("chatbotdata/" + dir + "/" + file);
                             OutputStream out = new FileOutputStream(jayDir.getPath() + "/" + dir + "/" + file)) {
                            copyFile(in, out);
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.e("err",e.getMessage()+"-");
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1. The caller closes both streams, also
        // when this throws.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Turns tracing off, enables Graphmaster shortcuts, and sends "Hello." through the static
     * chat, logging the request and the reply. It needs chat to be set already; args is not read,
     * so doInBackground passes null.
     */
    public static void mainFunction (String[] args) {
        MagicBooleans.trace_mode = false;
        System.out.println("trace mode = " + MagicBooleans.trace_mode);
        Graphmaster.enableShortCuts = true;
        Timer timer = new Timer();
        String request = "Hello.";
        String response = ActivityUserEntry.chat.multisentenceRespond(request);
        Log.e("Human", request);
        Log.e("Robot", response);
        timer.cancel();

    }

    /**
     * Checks the name, an empty age, the age range and the gender in that order, and stops at the
     * first failure with a toast. The age must satisfy 18 < age <= 100: "19" and "100" pass, while
     * "18" and "101" are refused. On success the name goes to AppUtil.comersonname and to
     * "usernamepref", which ActivityProcessing reads. The gender goes to "usergenderpref".
     */
    void registeruser(){
        String strUserName = edtname.getText().toString();
        if(strUserName.length() > 0){
            if(EditTextage.getText().toString().equalsIgnoreCase("")){
                AppUtil.showToast(ActivityUserEntry.this,"Please Enter Your Age");
            }else{
                int ag;
                try {
                    ag=Integer.parseInt(EditTextage.getText().toString());
                } catch (NumberFormatException e) {
                    // Too long for an int: refused below like any age out of range.
                    ag=0;
                }
                if(ag>18&&ag<=100) {

                    if (genval==null){
                        AppUtil.showToast(ActivityUserEntry.this, "Please Select Your Gender");
                    }else{
                        AppUtil.comersonname = strUserName;

                        SharedPreferences pref = getSharedPreferences("usernamepref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("username", strUserName);
                        // commit writes synchronously, so the name is stored before the next
                        // screen can read it.
                        editor.commit();

                        SharedPreferences gpref = getSharedPreferences("usergenderpref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor geditor = gpref.edit();
                        geditor.putString("usergender", genval);
                        geditor.commit();


                        Intent i = new Intent(ActivityUserEntry.this, ActivityCountryList.class);
                        startActivity(i);
                        // finish drops the entry screen, so pressing back on the country list does
                        // not return here.
                        finish();
                    }

                }else{
                    AppUtil.showToast(ActivityUserEntry.this,"Your Age must be greater than 18 & less than 100");
                }
            }
        }else{
            AppUtil.showToast(ActivityUserEntry.this,"Please Enter Your Nick Name");
        }
    }

}
