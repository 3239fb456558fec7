package chat.kdji.chatnightdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Splash screen that waits 5 s, then opens username entry.
 */
public class ActivityLoad extends Activity {

	private InterstitialAd iadm;
	private Handler hndobj = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityload);

		iadm = new InterstitialAd(this);
		iadm.setAdUnitId(getString(R.string.ad_interstitial_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		iadm.loadAd(adRequest);

		// Username entry is started first, so a loaded interstitial appears over it. finish()
		// keeps the splash out of the back stack. Leaving the splash earlier cancels it in
		// onDestroy.
		hndobj.postDelayed(new Runnable(){

			@Override
			public void run() {

				Intent i = new Intent(ActivityLoad.this,ActivityUserEntry.class);
				ActivityLoad.this.startActivity(i);

				if(iadm.isLoaded())
				{
					iadm.show();
				}

				ActivityLoad.this.finish();

			}}, 5000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hndobj.removeCallbacksAndMessages(null);
	}

}
