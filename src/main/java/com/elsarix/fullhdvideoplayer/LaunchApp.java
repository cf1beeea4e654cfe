/*
 * Runs a full-screen splash for 3000 ms, then opens the folder list and finishes itself. While the
 * splash shows, it creates and starts loading an interstitial ad held in a public static field
 * that outlives this activity. The ad's listener reloads the ad each time it is dismissed.
 */
package com.elsarix.fullhdvideoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.elsarix.fullhdvideoplayer.Ui.Activities.FolderActivity;

public class LaunchApp extends Activity {

	public static InterstitialAd interstitialAd;
	/**
	 * Created on the UI thread along with the activity, so the delayed runnable runs on the main
	 * looper.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; together with the fullscreen flag
		// it hides the title and the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.launch_app);

		loadInterstitialAd();

		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");


		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startFolderActivity();
			}
		}, 3000);
	}

	// Leaving the splash before the 3000 ms pass drops the pending start of the folder list.
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void startFolderActivity() {
		Intent intent = new Intent(this, FolderActivity.class);
		 startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the folder list does not
		// return here.
		finish();
	}

	private void loadInterstitialAd() {
		// The application context keeps the static ad from referencing this short-lived activity.
		interstitialAd = new InterstitialAd(getApplicationContext(), getString(R.string.kb_fb_interstitial));
		interstitialAd.loadAd();
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Interstitial ad displayed callback
			}

			// Reloading on dismissal leaves the static ad loading again for its next show.
			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Interstitial dismissed callback
				interstitialAd.loadAd();
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				Log.d("errr", adError.getErrorMessage());
				// Ad error callback
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Interstitial ad is loaded and ready to be displayed

			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
			}



		});
	}
}
