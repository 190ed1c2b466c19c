/*
 * Adapts the AppUtils library to the PayBase payment interface under the channel name
 * "GooglePlay", and adds login, Facebook link sharing, ad rewards and an obb file check. InitSDK
 * sets up the library, registers chargeCallback, queues a delayed login and registers the ad
 * listener. Pay looks up a GooglePlayConfig by pointid and stores it in the shared config field,
 * then starts the purchase on the main thread. chargeCallback later reports the result through
 * mCallBack using that stored config. mContext is cast to Activity throughout, so it must be an
 * Activity, and the lifecycle forwarders must be called from the host Activity.
 */
package com.mitanix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fendedex.model.AdBuyCallback;
import com.fendedex.model.AppUtils;
import com.fendedex.model.ArgCallback;
import com.fendedex.model.ChargeCallback;
import com.fendedex.model.LoginJsonCallback;
import com.fendedex.model.RecDownloadCallback;
import com.fendedex.model.ShareContentRef;
import com.facebook.share.model.ShareLinkContent;
import com.mitanix.base.PayBase;
import com.mitanix.base.PayConfig;
import com.mitanix.tools.base.XAndroidUtils;

import java.io.File;
import java.util.Arrays;

public class GooglePlaySDK extends PayBase {

    private boolean isOffline = true;
    /**
     * Holds the constructor's isCloseCheckSign flag; when true, InitSDK shows a debug toast and
     * disables the library's sign-code check.
     */
    private boolean isTest = false;

    /**
     * Overwritten by every Pay call and read by chargeCallback, so a purchase result is reported
     * with the money of the most recent Pay.
     */
    private GooglePlayConfig config;

    /**
     * Receives ad and share results; obb results go instead to the callback passed to checkObb.
     */
    private GoogleSDKCallBack sdkCallBack;

    /**
     * Chooses between English and traditional Chinese for the library language and for every toast
     * and dialog text here.
     */
    private boolean isUseEnglish;

    /**
     * Only stores flags and the callback; nothing starts talking to the library until InitSDK
     * runs.
     */
    public GooglePlaySDK(Context mContext, boolean isOffline, boolean isCloseCheckSign,
                         GoogleSDKCallBack sdkCallBack, boolean isUseEnglish) {
        super("GooglePlay");
        this.isOffline = isOffline;
        this.isTest = isCloseCheckSign;
        this.sdkCallBack = sdkCallBack;
        this.isUseEnglish = isUseEnglish;
    }

    private void LogI(String msg) {
        Log.i("xlcw", msg);
    }

    /**
     * Runs the library setup in sequence and returns true once it completes; login and the ad
     * listener are started last.
     */
    @Override
    protected Boolean InitSDK() {
        //check develop mode
        if (isTest) {
            Toast.makeText(mContext, "Debug: Second arg in GooglePlaySDK init is true, \n please change to false  ", Toast.LENGTH_LONG).show();
        }

        // The sign-code check is the inverse of isTest, so passing isCloseCheckSign = true turns
        // it off.
        AppUtils.setSignCodeCheckEnabled(!isTest);
        AppUtils.initial((Activity) mContext,
                isUseEnglish ? AppUtils.ENGLISH : AppUtils.TRADITIONAL_CHINESE);
        AppUtils.initChargeCallback(chargeCallback);
        AppUtils.onCreate((Activity) mContext);

        // The login call is delayed by 3000 ms on the main looper, so it runs only after InitSDK
        // has returned.
        google_Login(isOffline);

        initAD();

        return true;
    }

    /**
     * An unknown pointid is only logged, and mCallBack gets no result in that case.
     */
    public void Pay(String pointid) {
        // The lookup lands in the shared field, which chargeCallback reads when the purchase
        // finishes.
        config = (GooglePlayConfig) mConfigs.get(pointid);
        if (config != null) {
            // Posting to the main looper lets Pay be called from any thread while the toast and
            // the purchase start run on the UI thread.
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (TextUtils.isEmpty(config.productid)) {
                        LogI("pointid null->" + config.productid);
                        Toast.makeText(
                                mContext,
                                isUseEnglish ? "Sorry, the item is not available" : "抱歉，此道具暫時不能購買！",
                                Toast.LENGTH_SHORT).show();
                        // Result code 0 means failure and 1 success, matching chargeCallback; an
                        // empty productid fails at once.
                        mCallBack.onResult(0, "1", config.money, mPayMethod, "");
                    } else {
                        // The outcome of this purchase arrives asynchronously in chargeCallback.
                        AppUtils.startPay((Activity) mContext, config.productid, config.pointid);
                    }
                }
            }.sendEmptyMessage(0);
        } else {
            LogI(" can't find PayConfig by id :" + pointid);
        }

    }

    /**
     * Each lifecycle forwarder must be called from the host Activity's matching callback.
     */
    public void onPause() {
        AppUtils.onPause((Activity) mContext);
    }

    public void onResume() {
        AppUtils.onResume((Activity) mContext);
    }

    public void onDestroy() {
        AppUtils.onDestroy((Activity) mContext);
    }

    /**
     * 在Activity的onStart方法里调用
     */
    public void onStart() {
        AppUtils.onStart((Activity) mContext);
    }

    /**
     * 在Activity的onStop方法里调用
     */
    public void onStop() {
        AppUtils.onStop((Activity) mContext);
    }

    /**
     * Forwards every activity result as is; the request code is not filtered here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppUtils.onActivityResult((Activity) mContext, requestCode, resultCode, data);
    }

    private void google_Login(final boolean isOffline) {
        // login is started on the main thread after a short delay
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogI("--google--->>login");
                // The result goes to loginJsonCallback, which shows a toast only on success.
                AppUtils.googleLogin((Activity) mContext, isOffline, loginJsonCallback);
            }
        }.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Both URLs are parsed as URIs into a link share, and the share outcome is passed on to
     * shareCallback.
     */
    public void FBShare(String title, String description, String img_url, String url) {
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(description)
                .setImageUrl(Uri.parse(img_url))
                .setContentUrl(Uri.parse(url))
                .build();

        ShareContentRef shareContentRef = ShareContentRef.create(shareLinkContent,
                new ShareContentRef.ShareResultCallback() {

                    private static final long serialVersionUID = 8128027025310482478L;

                    @Override
                    public void callback(boolean isSuccessShare) {
                        LogI(" fb share success :" + isSuccessShare);
                        shareCallback(isSuccessShare);
                    }
                });

        AppUtils.doShare((Activity) mContext, shareContentRef);

    }

    /**
     * Queries a time value asynchronously and then reports TYPE_FBSHARE_CALLBACK with the share
     * flag and that Long as data, for failed shares as well as successful ones.
     */
    private void shareCallback(final boolean isSuccessShare) {
        AppUtils.queryTime(new ArgCallback<Long>() {

            @Override
            public void callback(Long share_time) {
                LogI(" fb share : time :" + share_time);
                sdkCallBack.callback(GoogleSDKCallBack.TYPE_FBSHARE_CALLBACK, isSuccessShare,
                        share_time);
            }
        });

    }

    /**
     * Adds the store product id to PayBase's point id and money; an empty productid makes Pay
     * report failure instead of buying.
     */
    public static class GooglePlayConfig extends PayConfig {

        public GooglePlayConfig(String pointid, String money, String productid) {
            super(pointid, money);
            this.productid = productid;
        }

        public String productid;
    }

    /**
     * Result types 0 to 3; data is a String for ad and obb results and a Long time for share
     * results.
     */
    public interface GoogleSDKCallBack {
        int TYPE_AD_CALLBACK = 0;
        int TYPE_FBSHARE_CALLBACK = 1;
        /**
         * Result of checking whether the obb exists.
         *
         * type data: String-msg
         */
        int TYPE_OBB_EXIST = 2;
        /**
         * Result of the obb download.
         *
         * type data: String-msg
         */
        int TYPE_OBB_DOWNLOAD = 3;

        /**
         * @param type {@link #TYPE_AD_CALLBACK}...
         */
        void callback(int type, boolean isSuccessed, Object data);

    }

    /**
     * The library's pointid argument is only logged; the reported money comes from the config
     * field set by the last Pay.
     */
    private ChargeCallback chargeCallback = new ChargeCallback() {

        @Override
        public void callback(boolean isSuccessed, String pointid, String pay_load) {
            LogI("pay success:" + isSuccessed + " productId:" + pointid + " pay_load:" + pay_load);
            if (isSuccessed) {
                mCallBack.onResult(1, "1", config.money, mPayMethod, "");
            } else {
                mCallBack.onResult(0, "1", config.money, mPayMethod, "");
            }

        }
    };

    /**
     * A failed login is only logged; nothing is reported to callers.
     */
    private LoginJsonCallback loginJsonCallback = new LoginJsonCallback() {

        @Override
        public void callback(boolean status, String jsonStr) {
            LogI("login result:" + status + " " + jsonStr);
            if (status) {
                Toast.makeText(mContext, isUseEnglish ? "login success" : "登錄成功", Toast.LENGTH_SHORT)
                        .show();
            }

        }
    };

    /*********************ad***************************/
    public boolean isADEnabled() {
        return AppUtils.isAdBuyEnabled();
    }

    public void showAD() {
        AppUtils.startAdBuy();
    }

    /**
     * initAD
     */
    private void initAD() {
        // Show and dismiss events are only logged; buyResultCallback maps any num above 0 to
        // success, so num = 0 gives false with "AdBuy failed!".
        AppUtils.initAdBuyCallback((Activity) mContext, new AdBuyCallback() {

            @Override
            public void onContentShow() {
                LogI("ad show");
            }

            @Override
            public void onContentDismiss() {
                LogI("ad close");
            }

            @Override
            public void buyResultCallback(int num) {
                LogI("ad num->" + num);
                if (num > 0) {
                    sdkCallBack.callback(GoogleSDKCallBack.TYPE_AD_CALLBACK, true,
                            "AdBuy succeed!");
                } else {
                    sdkCallBack.callback(GoogleSDKCallBack.TYPE_AD_CALLBACK, false,
                            "AdBuy failed!");
                }
            }
        });
    }

    /*********************admob: view***************************/
    public void showAdmob() {
        // Runs on the main looper; startAdmob is called only when the library reports AdMob
        // enabled, and the last log line is written either way.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (AppUtils.isAdmobEnabled()) {
                    LogI("isAdmobEnabled----------可用");
                    AppUtils.startAdmob();
                }
                if (!AppUtils.isAdmobEnabled()) {
                    LogI("isAdmobEnabled----------不可用");
                }

                LogI("startAdmob");

            }
        }.sendEmptyMessage(0);
    }


    /******************************** Fendedex2 Res Start ***************************************/

    /**
     * @param context
     * @param callBack receives {@link GoogleSDKCallBack#TYPE_OBB_EXIST} if the obb exists,
     *                 otherwise a download dialog is shown
     */
    public void checkObb(Context context, GoogleSDKCallBack callBack) {
        // When the file exists, the callback fires synchronously with TYPE_OBB_EXIST; otherwise
        // the result comes later from the dialog flow.
        if (obbExist(context)) {
            Log.i("xlcw", "obb exist");
            callBack.callback(GoogleSDKCallBack.TYPE_OBB_EXIST, true, "obb exist");
        } else {
            showTips(context, callBack);
        }
    }

    /**
     * Builds the expected path, e.g. version code 12 and package a.b gives <external
     * storage>/Android/obb/a.b/main.12.a.b.obb; any exception counts as absent.
     */
    private static boolean obbExist(Context context) {
        String packName = context.getPackageName();
        int versionCode = XAndroidUtils.getVersionCode(context);
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        String obbName = "main." + versionCode + "." + packName + ".obb";
        String path = sdcardPath + "/Android/obb/" + packName + "/" + obbName;
        try {
            File f = new File(path);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * tips default style
     */
    private void showTips(final Context context, final GoogleSDKCallBack callBack) {
        // "Start downloading" leads to obbDownLoad, and "Cancel" kills the app's own process, so
        // cancel produces no callback. The builder leaves the dialog cancelable, so a back press
        // dismisses it without calling either button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(isUseEnglish ? "Lack of game content, please download first" :
                "缺少遊戲資源，請下載後繼續");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setNeutralButton(isUseEnglish ? "Start downloading" : "開始下載",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        obbDownLoad(context, callBack);
                    }
                });

        builder.setNegativeButton(isUseEnglish ? "Cancel" : "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        android.os.Process.killProcess(android.os.Process
                                .myPid());
                    }
                });

        builder.create().show();
    }

    /**
     * obb download
     */
    private void obbDownLoad(final Context context, final GoogleSDKCallBack callBack) {
        // Created as not indeterminate and not cancelable, so the user cannot close it until the
        // download callback dismisses it.
        final ProgressDialog progress = ProgressDialog.show(context,
                null,
                isUseEnglish ? "Downloading..." : "正在下載，請稍後...",
                false, false);
        AppUtils.startResDownload((Activity) context,
                new RecDownloadCallback() {

                    @Override
                    public void receive(boolean isSuccess, String[] files) {
                        progress.dismiss();
                        Log.i("xlcw", "obb:" + isSuccess + "//" + Arrays.toString(files));
                        // Success is decided by checking the file again, not by isSuccess, which
                        // is only logged.
                        if (obbExist(context)) {
                            callBack.callback(GoogleSDKCallBack.TYPE_OBB_DOWNLOAD, true,
                                    "obb download success");
                        } else {
                            callBack.callback(GoogleSDKCallBack.TYPE_OBB_DOWNLOAD, false,
                                    isUseEnglish ? "Failed to download" : "下載失敗");
                        }
                    }
                });
    }
    /******************************** Fendedex2 Res End ***************************************/
}
