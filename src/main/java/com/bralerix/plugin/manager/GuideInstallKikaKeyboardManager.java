/*
 * Decides when a keyboard install guide may be shown, builds the guide and exit dialogs, and wraps
 * the native ad shown at exit. The show history is one SharedPreferences string,
 * "count|firstTime", under key_install_page_show_history. canShowInstallPage and
 * isOverNoShowTimePeriod read it through parseShowTimeCount, logInstallShowTimeAndCount advances
 * it, and clearInstallPageShowTimeLog resets it to an empty string, which reads as no history. A
 * single lazily created instance holds the ad unit index and an in-memory dialog flag.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.common.util.SharedPreferenceUtil;
import com.ikeyboard.theme.colorful.pastel.R;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;

public class GuideInstallKikaKeyboardManager {

    private static GuideInstallKikaKeyboardManager sInstance = null;
    /**
     * Enum ordinal used as the ad unit key for every AdManager call here, so loading, checking and
     * showing all refer to the same cached ad.
     */
    private final int mGuideExitAdUnit = AdConstants.AdUnit.Native_Guide_Exit.ordinal();
    /**
     * Kept only in memory and reset to false on each new process; it is set through the setter and
     * read by canShowGuideInstallDialog.
     */
    private boolean mShowGuideInstallDialog = false;


    private GuideInstallKikaKeyboardManager() {
    }

    public static synchronized GuideInstallKikaKeyboardManager getInstance() {
        if (sInstance == null) {
            sInstance = new GuideInstallKikaKeyboardManager();
        }
        return sInstance;
    }

    /**
     * Always true when ENABLE_GUIDE_INSTALL is off or the history is missing or malformed.
     * Otherwise the stored count plus one must be at most 2 and the stored time must be within the
     * last day. Example: "1|T" with T an hour ago gives 2 and not overtime, so true; "2|T" gives
     * 3, so false; "1|T" with T 25 h ago is overtime, so false.
     */
    public boolean canShowInstallPage(Context context) {
        boolean canShow = true;
        if (BuildConfig.ENABLE_GUIDE_INSTALL) {
            String showTimeCount = getShowTimeHistory(context);
            String[] countNTimeArray = parseShowTimeCount(showTimeCount);
            if (TextUtils.isEmpty(countNTimeArray[0]) || TextUtils.isEmpty(countNTimeArray[1])) {
                return canShow;
            }

            try {
                int showCount = Integer.parseInt(countNTimeArray[0]);
                showCount += 1;

                boolean isOvertime = isOverNoShowTimePeriod(context, System.currentTimeMillis());
                canShow = !(showCount > 2) && !isOvertime;
            } catch (Exception e) {
                // A count that is not an integer is treated the same as having no history.
                return canShow;
            }
        }
        return canShow;
    }

    /**
     * Returns true when there is no valid history or when more than a day (24 h) has
     * elapsed since the last show. An unparsable time also yields true.
     */
    public boolean isOverNoShowTimePeriod(Context context, long curTime) {
        boolean isOvertime = true;
        String timeCount = getShowTimeHistory(context);
        String[] countNTimeArray = parseShowTimeCount(timeCount);

        if (TextUtils.isEmpty(countNTimeArray[0]) || TextUtils.isEmpty(countNTimeArray[1])) {
            return isOvertime;
        }

        try {
            long lastShowTime = Long.parseLong(countNTimeArray[1]);
            // The comparison is strict, so exactly 24 h later still counts as within the period,
            // and a stored time in the future makes the difference negative.
            isOvertime = curTime - lastShowTime > DateUtils.DAY_IN_MILLIS;
        } catch (Exception e) {

        }
        return isOvertime;
    }

    /**
     * Returns null when the preferences or the key are missing; parseShowTimeCount turns that into
     * two null fields.
     */
    private String getShowTimeHistory(Context context) {
        String timeCount = null;
        SharedPreferences pref = SharedPreferenceUtil.getDefault(context);
        if (pref != null) {
            timeCount = pref.getString("key_install_page_show_history", null);
        }
        return timeCount;
    }

    public void setShowGuideInstallDialog(boolean showGuideInstallDialog) {
        mShowGuideInstallDialog = showGuideInstallDialog;
    }

    /**
     * The flag only matters when ENABLE_GUIDE_INSTALL is on; otherwise this is always false.
     */
    public boolean canShowGuideInstallDialog() {
        return BuildConfig.ENABLE_GUIDE_INSTALL && mShowGuideInstallDialog;
    }

    /**
     * 获取sharedPref进行显示次数及上次显示时间的数据
     * <p>
     * sharedPref中存储的数据格式为：
     * 例子：2|1498134964105
     * 2:标明显示了两次
     * 1498134964105：上次显示时间
     * <p>
     * 该函数作用在于：拼出[format]
     */
    public void logInstallShowTimeAndCount(Context context) {
        // With no history it stores "1|now". With "1|T" it stores "2|T": the count grows but the
        // original time is kept, so the time field holds the first show, not the latest one. A
        // count that does not parse throws, resets timeCount, and the entry is rebuilt as "1|now".
        SharedPreferences pref = SharedPreferenceUtil.getDefault(context);
        if (pref != null) {
            long showTime = System.currentTimeMillis();
            int showCount = 1;
            String timeCount = pref.getString("key_install_page_show_history", null);

            if (!TextUtils.isEmpty(timeCount)) {
                String[] countNTimeArray = null;
                try {
                    countNTimeArray = parseShowTimeCount(timeCount);
                    showCount = Integer.parseInt(countNTimeArray[0]);
                    timeCount = constructShowTimeCountData(++showCount, countNTimeArray[1]);
                } catch (Exception e) {
                    timeCount = null;
                }
            }

            if (TextUtils.isEmpty(timeCount)) {
                timeCount = constructShowTimeCountData(showCount, Long.toString(showTime));
            }
            pref.edit().putString("key_install_page_show_history", timeCount).apply();
        }
    }

    public void clearInstallPageShowTimeLog(Context context) {
        SharedPreferences pref = SharedPreferenceUtil.getDefault(context);
        if (pref != null) {
            // Writes "" instead of removing the key; TextUtils.isEmpty treats it as absent, so the
            // next log starts again at 1.
            pref.edit().putString("key_install_page_show_history", "").apply();
        }
    }

    /**
     * 解析sharePref中存储的弹窗显示次数及上次显示时间
     * <p>
     * 例子：2|1498134964105
     * 2:标明显示了两次
     * 1498134964105：上次显示时间
     * <p>
     * 返回字符串长度为2的字符串数组：String[]{2,1498134964105}
     * [0]:显示次数
     * [1]:上次显示时间
     */
    private String[] parseShowTimeCount(String timeCount) {
        String[] array = new String[]{null, null};
        if (TextUtils.isEmpty(timeCount)) {
            return array;
        }

        try {
            int index = timeCount.indexOf("|");
            // index > 0 requires a non-empty count before the first bar. Everything after that
            // bar, including any further bars, becomes the time field. With no bar both fields
            // stay null.
            if (index > 0) {
                array[0] = timeCount.substring(0, index);
                array[1] = timeCount.substring(index + 1);
            }
        } catch (Exception e) {
            array[0] = null;
            array[1] = null;
        }
        return array;
    }

    private String constructShowTimeCountData(int count, String lastshowTime) {
        return Integer.toString(count) + "|" + lastshowTime;
    }

    /**
     * Declared to throw so callers handle failures from inflating the layout or showing the
     * dialog. Views missing from the layout are skipped, and a textResId of 0 or less keeps the
     * layout's own text.
     */
    public Dialog showGuideInstallKikaKeyboardDialog(Context context,
                                                     DialogInterface.OnShowListener showListener,
                                                     DialogInterface.OnDismissListener dismissListener,
                                                     View.OnClickListener imgListener,
                                                     View.OnClickListener installListener,
                                                     View.OnClickListener closeListener,
                                                     int textResId) throws Exception {
        View contentView = View.inflate(context, R.layout.dialog_guide_install_ime_splash, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.InstallDialog);

        final View installBtn = contentView.findViewById(R.id.btn_get);
        final View closeBtn = contentView.findViewById(R.id.btn_close);
        final View imgBtn = contentView.findViewById(R.id.guide_install_img);
        final TextView descTV = contentView.findViewById(R.id.guide_install_text);

        if (installBtn != null) {
            installBtn.setOnClickListener(installListener);
        }

        if (imgBtn != null) {
            imgBtn.setOnClickListener(imgListener);
        }

        if (closeBtn != null) {
            closeBtn.setOnClickListener(closeListener);
        }

        if (descTV != null && textResId > 0) {
            descTV.setText(textResId);
        }

        builder.setView(contentView);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // Called after setCanceledOnTouchOutside(true), so neither a back press nor a touch
        // outside cancels the dialog.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnShowListener(showListener);
        dialog.show();

        return dialog;
    }

    public Dialog getShowGuideInstallExitDialog(Context context,
                                                DialogInterface.OnShowListener showListener,
                                                DialogInterface.OnDismissListener dismissListener,
                                                View.OnClickListener yesListener,
                                                View.OnClickListener cancelListener) throws Exception {
        // Stays null when SHOW_GUIDE_EXIT_AD is off, so callers must check the result before using
        // it.
        Dialog dialog = null;
        if (BuildConfig.SHOW_GUIDE_EXIT_AD) {
            View contentView = View.inflate(context, R.layout.dialog_guide_install_exit_splash, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.InstallDialog);

            final View exitBtn = contentView.findViewById(R.id.btn_exit);
            final View cancelBtn = contentView.findViewById(R.id.btn_cancel);

            if (exitBtn != null) {
                exitBtn.setOnClickListener(yesListener);
            }

            if (cancelBtn != null) {
                cancelBtn.setOnClickListener(cancelListener);
            }

            builder.setView(contentView);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(false);
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnShowListener(showListener);
            dialog.show();
        }
        return dialog;
    }

    public void loadGuideInstallExitAd(Context context) {
        if (BuildConfig.SHOW_GUIDE_EXIT_AD && context != null) {
            // Every callback is empty, so the outcome can only be seen later through
            // hasGuideInstallAd for the same ad unit.
            AdManager.getInstance().loadSingleRefAdmobNativeAd(context, mGuideExitAdUnit, new SimpleAdListener() {

                @Override public void onAdStartLoad(boolean isCached) {

                }

                @Override public void onAdLoaded() {

                }

                @Override public void onAdLoadFailed() {

                }

                @Override public void onAdClicked() {

                }

                @Override public void onAdOpened() {

                }

                @Override public void onAdClosed() {

                }
            });
        }
    }

    /**
     * False whenever SHOW_GUIDE_EXIT_AD is off, whatever the ad cache holds.
     */
    public boolean hasGuideInstallAd() {
        return BuildConfig.SHOW_GUIDE_EXIT_AD && AdManager.getInstance().hasCachedNativeAd(mGuideExitAdUnit);
    }

    public void showGuideInstallAd(Activity activity, int requestCode) {
        if (BuildConfig.SHOW_GUIDE_EXIT_AD && activity != null) {
            // The request code is passed through so the calling activity can tell this result
            // apart in onActivityResult.
            AdManager.getInstance().showNativeAdForResult(mGuideExitAdUnit, activity, null, requestCode);
        }
    }
}
