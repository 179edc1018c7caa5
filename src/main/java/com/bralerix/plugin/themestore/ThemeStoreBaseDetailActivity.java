/*
 * Defines a full-screen, swipe-dismissable detail screen for a store item that subclasses complete
 * with an ad unit, a tracking action and item fetching, calling buildUi to fill in the preview and
 * the download button. After creation the info panel slides in and loadAd runs: it takes a cached
 * native ad from AdManager and shows it if its headline is non-empty, otherwise it schedules one
 * delayed network load. Showing an ad preloads the next one into the cache for later screens. mAd
 * holds the ad this screen owns; it is destroyed when replaced or in onDestroy. Back slides the
 * content down before finishing, and pausing the screen finishes it.
 */
package com.bralerix.plugin.themestore;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.util.PackageUtils;
import com.common.widgets.RatioImageView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.colorful.pastel.R;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.Designer;
import com.bralerix.plugin.request.model.Item;

import im.amomo.loading.LoadingIndicatorView;

public abstract class ThemeStoreBaseDetailActivity<T> extends BaseActivity
        implements View.OnClickListener {

    /**
     * Set by buildUi to the name of the item being shown.
     */
    protected String itemName;
    protected Item mItem;
    private View mLayoutContainer;
    private View mLayoutInfo;
    private RatioImageView mImagePreview;
    protected Button buttonDownload;
    private FrameLayout mAdContainerView;
    private NativeAd mAd;
    private NativeAdView mNativeAdView;
    private LoadingIndicatorView mLoadingView;
    /**
     * Ensures the delayed fallback load is scheduled at most once per screen instance, even if
     * loadAd fails again.
     */
    private boolean mAdmobNativeAdInitialized = false;
    /**
     * A non-preload load, so its result is shown on this screen rather than only cached.
     */
    private Runnable mAdmobNativeAdRunnable = new Runnable() {
        @Override
        public void run() {
            loadAdmobNativeAd(getApplicationContext(), getAdmobNativeIdUnit(), false);
        }
    };

    /**
     * Any layout returned here must contain layout_main, container, layout_info, button_download,
     * ad_container, loading and btn_back, since onCreate casts and dereferences them;
     * image_preview alone is optional.
     */
    @LayoutRes
    protected int getAdmobLayoutResId() {
        return R.layout.activity_base_category_item_detail_admob;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView runs below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(getAdmobLayoutResId());
        ThemeStoreSwipeBackLayout layoutMain =
                (ThemeStoreSwipeBackLayout) findViewById(R.id.layout_main);
        mLayoutContainer = findViewById(com.smartcross.app.R.id.container);
        mLayoutInfo = findViewById(R.id.layout_info);
        mImagePreview = (RatioImageView) findViewById(R.id.image_preview);
        buttonDownload = (Button) findViewById(R.id.button_download);
        mAdContainerView = (FrameLayout) findViewById(com.smartcross.app.R.id.ad_container);
        mLoadingView = (LoadingIndicatorView) findViewById(R.id.loading);
        View btnBack = findViewById(R.id.btn_back);
        if (mImagePreview != null) {
            // When a subclass turns off the detail image, the view is removed from layout and
            // buildUi skips loading into it.
            mImagePreview.setVisibility(showDetailImage() ? View.VISIBLE : View.GONE);
        }

        layoutMain.setDragEdge(ThemeStoreSwipeBackLayout.DragEdge.TOP);

        buttonDownload.setOnClickListener(this);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitAnimation();
            }
        });
    }

    @Override
    protected void onDestroy() {
        try {
            // The held ad is destroyed through its concrete type; any exception is printed and
            // swallowed so the rest of teardown still runs.
            if (mAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) mAd).destroy();
            } else if (mAd instanceof NativeContentAd) {
                ((NativeContentAd) mAd).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops a fallback load that is still pending, so it never fires for a destroyed screen.
        removeCallbacks(mAdmobNativeAdRunnable);
        mLoadingView.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        enterAnimation();
        loadAd();
    }

    /**
     * An ad counts as usable only when its headline is non-empty. For example, a cached install ad
     * with an empty headline is still kept in mAd, but nothing is shown and the fallback load is
     * scheduled 100 ms later; when that load arrives, onAdLoaded destroys the kept ad before
     * taking the new one.
     */
    private void loadAd() {
        mLoadingView.setVisibility(View.VISIBLE);
        boolean adLoaded = false;
        final NativeAd ad = AdManager.getInstance().consumeCachedNativeAd(getAdmobNativeIdUnit());
        if (ad != null) {
            mAd = ad;
            if (ad instanceof NativeAppInstallAd) {
                adLoaded = !TextUtils.isEmpty(((NativeAppInstallAd) ad).getHeadline());
                if (adLoaded) {
                    mNativeAdView = loadNativeAppInstallAd((NativeAppInstallAd) ad);
                }
            } else if (ad instanceof NativeContentAd) {
                adLoaded = !TextUtils.isEmpty(((NativeContentAd) ad).getHeadline());
                if (adLoaded) {
                    mNativeAdView = loadNativeContentAd((NativeContentAd) ad);
                }
            }
            if (adLoaded) {
                mLoadingView.setVisibility(View.GONE);
                // Index 0 puts the ad view first in the container, so later children such as the
                // spinner draw above it.
                mAdContainerView.addView(mNativeAdView, 0);
                // Refills the cache right after one ad is used, so the next detail screen can show
                // an ad without waiting.
                preLoadNextAd();
            }
        }
        if (!adLoaded) {
            lazyLoadAdmobNativeAdmob();
        }
    }

    private void preLoadNextAd() {
        // The application context is used because the preloaded ad is meant to outlive this
        // screen.
        loadAdmobNativeAd(App.getContext(), getAdmobNativeIdUnit(), true);
    }

    private void lazyLoadAdmobNativeAdmob() {
        if (!mAdmobNativeAdInitialized) {
            mAdmobNativeAdInitialized = true;
            // The 100 ms delay moves the network request out of the current creation pass.
            postDelay(mAdmobNativeAdRunnable, 100);
        }
    }

    /**
     * A preload only fills the AdManager cache and leaves this screen untouched. A non-preload
     * takes the freshly cached ad and shows it under the same headline rule, unless this screen
     * is finishing, which leaves the ad cached for the next one; a held ad it replaces is
     * destroyed. An empty headline only hides the spinner. On failure nothing happens, so the
     * spinner stays visible.
     */
    private void loadAdmobNativeAd(Context context, final int adUnitId, final boolean isPreload) {
        AdManager.getInstance()
                .loadSingleRefAdmobNativeAd(context, adUnitId, new SimpleAdListener() {
                            @Override
                            public void onAdLoaded() {
                                if (!isPreload && !isFinishing()) {
                                    if (mAd instanceof NativeAppInstallAd) {
                                        ((NativeAppInstallAd) mAd).destroy();
                                    } else if (mAd instanceof NativeContentAd) {
                                        ((NativeContentAd) mAd).destroy();
                                    }
                                    // The new ad is read back from the cache rather than from the
                                    // callback; if the cache returns null, mAd ends up null and
                                    // the spinner stays.
                                    mAd = AdManager.getInstance().consumeCachedNativeAd(adUnitId);
                                    if (mAd != null) {
                                        boolean adLoaded = false;
                                        if (mAd instanceof NativeAppInstallAd) {
                                            final NativeAppInstallAd ad =
                                                    (NativeAppInstallAd) mAd;
                                            adLoaded = !TextUtils.isEmpty(ad.getHeadline());
                                            if (adLoaded) {
                                                mNativeAdView =
                                                        loadNativeAppInstallAd(ad);
                                                mLoadingView.setVisibility(View.GONE);
                                                mAdContainerView.addView(mNativeAdView, 0);
                                                preLoadNextAd();
                                            } else {
                                                mLoadingView.setVisibility(View.GONE);
                                            }
                                        } else if (mAd instanceof NativeContentAd) {
                                            final NativeContentAd ad = (NativeContentAd) mAd;
                                            adLoaded = !TextUtils.isEmpty(ad.getHeadline());
                                            if (adLoaded) {
                                                mNativeAdView =
                                                        loadNativeContentAd(ad);
                                                mLoadingView.setVisibility(View.GONE);
                                                mAdContainerView.addView(mNativeAdView, 0);
                                                preLoadNextAd();
                                            } else {
                                                mLoadingView.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onAdLoadFailed() {
                            }

                            @Override
                            public void onAdOpened() {

                            }

                            @Override
                            public void onAdClosed() {
                            }

                            @Override
                            public void onAdStartLoad(boolean isCached) {
                            }

                            @Override
                            public void onAdClicked() {
                            }
                        },
                        0);
    }

    @NonNull
    public NativeAppInstallAdView loadNativeAppInstallAd(final NativeAppInstallAd nativeAd) {
        NativeAppInstallAdView adView = (NativeAppInstallAdView)
                LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.theme_store_detail_ad_admob_app_install_ad_view,
                                null, false);
        TextView tvTitle = adView.findViewById(R.id.ad_title);
        TextView tvDesc = adView.findViewById(R.id.ad_desc);
        Button btnAction = adView.findViewById(R.id.ad_button);
        ImageView icon = adView.findViewById(R.id.ad_icon);
        adView.setCallToActionView(btnAction);
        adView.setHeadlineView(tvTitle);
        adView.setBodyView(tvDesc);
        adView.setIconView(icon);
        if (nativeAd.getIcon() != null) {
            Glide.with(icon.getContext())
                    .load(nativeAd.getIcon().getUri())
                    .into(icon);
        }
        tvTitle.setText(nativeAd.getHeadline());
        btnAction.setText(nativeAd.getCallToAction());
        tvDesc.setText(nativeAd.getBody());
        adView.setNativeAd(nativeAd);
        return adView;
    }

    @NonNull
    public NativeContentAdView loadNativeContentAd(final NativeContentAd nativeAd) {
        NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.theme_store_detail_ad_admob_content_ad_view, null, false);
        TextView tvTitle = adView.findViewById(R.id.ad_title);
        TextView tvDesc = adView.findViewById(R.id.ad_desc);
        Button btnAction = adView.findViewById(R.id.ad_button);
        ImageView logo = adView.findViewById(R.id.ad_icon);
        adView.setCallToActionView(btnAction);
        adView.setHeadlineView(tvTitle);
        adView.setBodyView(tvDesc);
        if (nativeAd.getLogo() != null) {
            Glide.with(logo.getContext())
                    .load(nativeAd.getLogo().getUri())
                    .into(logo);
        }
        tvTitle.setText(nativeAd.getHeadline());
        btnAction.setText(R.string.theme_store_ad_label_go);
        tvDesc.setText(nativeAd.getBody());
        adView.setNativeAd(nativeAd);
        return adView;
    }

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    /**
     * Slides the info panel up from the bottom; onPostCreate calls it before loadAd, when the
     * views are already set.
     */
    private synchronized void enterAnimation() {
        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        in.setInterpolator(new FastOutSlowInInterpolator());
        mLayoutInfo.setAnimation(in);
        in.start();
    }

    @Override
    public void finish() {
        // Every finish through this override swaps in a fade transition; the super.finish() in
        // onPause bypasses it.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.finish();
    }

    /**
     * Moves the whole container down by the info panel's height over the platform's medium
     * animation time. For a 600 px panel it travels 600 px, and only when the animation ends does
     * the screen finish. Back press and the back button both come here.
     */
    synchronized void exitAnimation() {
        mLayoutContainer.animate().translationY(mLayoutInfo.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        supportFinishAfterTransition();
                    }
                })
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new FastOutSlowInInterpolator()).start();
    }

    protected void buildUi(Context context, @NonNull String name, String imageUrl,
            String packageName) {
        buildUi(context, name, imageUrl, packageName, null);
    }

    /**
     * When the package is already installed the button is disabled and given the downloaded
     * background; otherwise it is enabled with the primary one. The preview uses a placeholder
     * color both while loading and on error, so a failed image never leaves the view blank.
     */
    protected void buildUi(Context context, @NonNull String name, String imageUrl,
            String packageName, Designer designer) {
        this.itemName = name;
        if (showDetailImage()) {
            if (mImagePreview != null) {
                Glide
                        .with(App.getContext())
                        .load(imageUrl)
                        .centerCrop()
                        .placeholder(R.color.theme_store_image_place_holder)
                        .error(R.color.theme_store_image_place_holder)
                        .into(mImagePreview);
            }
        }

        if (PackageUtils.isPackageInstalled(context, packageName)) {
            buttonDownload.setEnabled(false);
            buttonDownload.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
        } else {
            buttonDownload.setEnabled(true);
            buttonDownload.setBackgroundResource(R.drawable.btn_primary_background);
        }
    }

    /**
     * Hook for subclasses: returning false hides the preview in onCreate and skips loading it in
     * buildUi.
     */
    protected boolean showDetailImage() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back runs the slide-down exit rather than finishing at once.
        exitAnimation();
    }

    /**
     * Only logs the click, and only when the subclass supplies a non-empty action; starting the
     * actual download is up to subclasses.
     */
    protected void onClickDownload() {
        final String action = getTrackerLayoutDownloadBtn();
        if (!TextUtils.isEmpty(action)) {
            final Tracker.Extra extra = new Tracker.Extra();
            extra.put("theme_store_theme_detail_item_download_btn_extra", "shortcut");
            com.common.track.Tracker.onEvent(App.getContext(), action,
                    "click", extra);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground ends this screen, so returning to it means opening it again.
        super.finish();
    }

    protected abstract void fetchItem(String id);

    @IdRes
    protected abstract int getAdmobNativeIdUnit();

    /**
     * Return null or empty to skip tracking in onClickDownload.
     */
    protected abstract String getTrackerLayoutDownloadBtn();
}
