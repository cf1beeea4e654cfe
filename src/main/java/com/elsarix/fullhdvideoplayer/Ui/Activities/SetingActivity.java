/*
 * Settings screen for the video player. It stores two toggle options and a resume choice as string
 * flags through PrefsHelper. On creation it may show a shared interstitial ad and, when a network
 * is available, loads a native ad into a container that stays hidden until the ad arrives. Its
 * setup order matters: the toolbar is set up first, then initSettings finds the views and reflects
 * the stored flags, then setClickListeners wires toggles that write the flags back. On back press
 * it returns a result intent to the caller carrying resultChanged.
 */
package com.elsarix.fullhdvideoplayer.Ui.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.elsarix.fullhdvideoplayer.LaunchApp;
import com.elsarix.fullhdvideoplayer.Others.PrefsHelper;
import com.elsarix.fullhdvideoplayer.R;
import com.elsarix.fullhdvideoplayer.Ui.BaseToolbarActivity;

import java.util.ArrayList;
import java.util.List;

public class SetingActivity extends BaseToolbarActivity {
    private LinearLayout adContainer;
    LinearLayout nativeAdView;
    /**
     * Sent back to the calling activity under the extra key "a" when the user presses back.
     */
    boolean resultChanged = false;
    RelativeLayout lastPlayLayout, folderLayout, resumeLayout;
    CheckBox lastPlayedCheck, folderCheck;
    AdChoicesView adChoicesView;
    LinearLayout adChoicesContainer;
    NativeAd nativeAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The native ad is only requested when connected; otherwise adContainer is never looked up
        // and loadNativeAd is skipped.
        if (isNetworkAvailable()) {
            adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
            loadNativeAd();
        }
        // The interstitial is a static shared through LaunchApp and is shown only when it has
        // already finished loading; any exception is printed so the settings screen still opens.
        try {
            if (LaunchApp.interstitialAd != null && LaunchApp.interstitialAd.isAdLoaded()) {
                LaunchApp.interstitialAd.show();
            } else {
                if (LaunchApp.interstitialAd != null) {
                    LaunchApp.interstitialAd.isAdLoaded();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setupToolbar must run before initSettings, which uses getSupportActionBar, and
        // initSettings must run before setClickListeners, which attaches listeners to the views it
        // finds.
        setupToolbar(R.string.tital_settings, true);
        initSettings();
        setClickListeners();
    }

    public void initSettings() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Colouring the status bar needs API 21 or later, and the system-bar-backgrounds flag has
        // to be set for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        lastPlayLayout = findViewById(R.id.last_play);
        folderLayout = findViewById(R.id.folder_layout);
        lastPlayedCheck = findViewById(R.id.last_check);
        folderCheck = findViewById(R.id.check_folders);
        resumeLayout = findViewById(R.id.resume_layout);


        // Any stored value other than "0" shows the last-played option as checked.
        if (PrefsHelper.getString(getApplicationContext(), "last_played").equals("0")) {
            lastPlayedCheck.setChecked(false);
        } else {
            lastPlayedCheck.setChecked(true);
        }

        // "0" means the folder option is shown as checked
        if (PrefsHelper.getString(getApplicationContext(), "AUTO_ROTATED1").equals("0")) {
            folderCheck.setChecked(true);
        } else {
            folderCheck.setChecked(false);
        }

    }

    /**
     * The result is set before calling super, because super finishes the activity and the result
     * must already be in place when it does.
     */
    @Override
    public void onBackPressed() {
        Log.d("TAG", "onBackPressed: " + resultChanged);
        Intent intent = new Intent();
        intent.putExtra("a", resultChanged);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * The checkbox and its surrounding row run the same toggle. The new state comes from the
     * stored flag rather than from the checkbox, and setChecked overrides the checkbox's own click
     * toggle. For example, a stored "1" leaves the box unchecked and writes "0".
     */
    public void setClickListeners() {
        lastPlayedCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PrefsHelper.getString(getApplicationContext(), "last_played").equals("1")) {
                    lastPlayedCheck.setChecked(false);
                    PrefsHelper.putString(getApplicationContext(), "last_played", "0");
                } else {
                    lastPlayedCheck.setChecked(true);
                    PrefsHelper.putString(getApplicationContext(), "last_played", "1");
                }
            }
        });
        lastPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PrefsHelper.getString(getApplicationContext(), "last_played").equals("1")) {
                    lastPlayedCheck.setChecked(false);
                    PrefsHelper.putString(getApplicationContext(), "last_played", "0");
                } else {
                    lastPlayedCheck.setChecked(true);
                    PrefsHelper.putString(getApplicationContext(), "last_played", "1");
                }
            }
        });

        // The folder flag is inverted compared with last_played: a stored "1" makes the box
        // checked and writes "0", and any other value makes it unchecked and writes "1".
        folderCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PrefsHelper.getString(getApplicationContext(), "AUTO_ROTATED1").equals("1")) {
                    folderCheck.setChecked(true);
                    PrefsHelper.putString(getApplicationContext(), "AUTO_ROTATED1", "0");
                } else {
                    folderCheck.setChecked(false);
                    PrefsHelper.putString(getApplicationContext(), "AUTO_ROTATED1", "1");
                }
            }
        });

        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PrefsHelper.getString(getApplicationContext(), "AUTO_ROTATED1").equals("1")) {
                    folderCheck.setChecked(true);
                    PrefsHelper.putString(getApplicationContext(), "AUTO_ROTATED1", "0");
                } else {
                    folderCheck.setChecked(false);
                    PrefsHelper.putString(getApplicationContext(), "AUTO_ROTATED1", "1");
                }
            }
        });

        // "No" dismisses the dialog without writing anything; only "Yes" writes SHOW_RESUME1.
        resumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(SetingActivity.this).setTitle("Resume")
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // For the positive button, which equals
                                // DialogInterface.BUTTON_POSITIVE, so the stored string is "-1".
                                PrefsHelper.putString(getApplicationContext(), "SHOW_RESUME1", String.valueOf(which));
                            }
                        }).show();
            }
        });
    }

    /**
     * Inflates the ad layout into adContainer, then hides the container until an ad loads. Loading
     * is asynchronous, and the views are filled in the onAdLoaded callback. Failures are only
     * logged or printed, so the screen works without an ad.
     */
    public void loadNativeAd() {
        try {
            nativeAdView = (LinearLayout) getLayoutInflater().inflate(R.layout.kb_big_native_banner, adContainer, false);
            adContainer.addView(nativeAdView);
            if (isNetworkAvailable()) {
                adContainer.setVisibility(View.GONE);
                nativeAd = new NativeAd(this, getString(R.string.kb_fb_big_banner));
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onError(final Ad ad, final AdError adError) {
                        Log.d("error", String.valueOf(adError));
                    }

                    @Override
                    public void onAdLoaded(final Ad ad) {
                        try {
                            // Ignores callbacks for any ad object other than the current nativeAd,
                            // and does nothing if the ad layout was never inflated.
                            if (nativeAd == null || nativeAd != ad) {
                                return;
                            }
                            if (nativeAdView == null) {
                                return;
                            }
                            // Clears any earlier view registration before bindNativeAd registers
                            // the views again.
                            nativeAd.unregisterView();
                            adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
                            adChoicesView = new AdChoicesView(SetingActivity.this, nativeAd, true);
                            // Index 0 puts the AdChoices icon first in its container.
                            adChoicesContainer.addView(adChoicesView, 0);
                            adContainer.setVisibility(View.VISIBLE);
                            bindNativeAd(nativeAd, nativeAdView, SetingActivity.this);
                            // The touch handler always returns false, so touches still reach the
                            // ad library's own click handling.
                            nativeAd.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    switch (motionEvent.getAction()) {
                                        case MotionEvent.ACTION_DOWN: {
                                            view.getId();
                                            break;
                                        }
                                    }
                                    return false;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdClicked(final Ad ad) {

                        //click event
                    }

                    @Override
                    public void onLoggingImpression(final Ad ad) {
                    }

                    @Override
                    public void onMediaDownloaded(final Ad ad) {
                        // Use this callback to determine when all media has fully downloaded
                    }
                });
                // Returns immediately; the outcome arrives through onAdLoaded or onError above.
                nativeAd.loadAd();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the ad layout's title, body, social context, sponsored label and call-to-action from
     * the loaded ad. It registers the icon, media view and call-to-action button as the clickable
     * parts of adView, then tags each component view with its ad role. Any lookup or binding
     * failure is printed and leaves the layout partly filled.
     */
    public static void bindNativeAd(NativeAd nativeAd, View adView, Context context) {
        try {
            AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            nativeAdMedia.setListener(new MediaViewListener() {
                @Override
                public void onVolumeChange(MediaView mediaView, float v) {

                }

                @Override
                public void onPause(MediaView mediaView) {

                }

                @Override
                public void onPlay(MediaView mediaView) {

                }

                @Override
                public void onComplete(MediaView mediaView) {

                }

                @Override
                public void onEnterFullscreen(MediaView mediaView) {

                }

                @Override
                public void onExitFullscreen(MediaView mediaView) {

                }

                @Override
                public void onFullscreenBackground(MediaView mediaView) {

                }

                @Override
                public void onFullscreenForeground(MediaView mediaView) {

                }
            });
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
            // call-to-action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());
            // Only these three views respond to clicks; the title and body text are not registered
            // as clickable.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdIcon);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdCallToAction);
            nativeAd.registerViewForInteraction(
                    adView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews);
            NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
            NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
            NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
            NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
            NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false when there is no active network, and true while the active network is
     * connected or still connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
