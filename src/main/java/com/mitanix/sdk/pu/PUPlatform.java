/*
 * Provides a lazily created singleton that fetches promotion data, chooses a UI id for a game
 * screen, level and points or for a single point id, and shows that UI in a dialog. init loads the
 * id map and creates the data fetcher, parser and dialog; fetched data is parsed and also
 * forwarded to the caller with code 4. start validates the chosen id and posts SHOW_DIALOG to
 * puHandler, whose click handler reports codes 0, 2 or 3 through PUPlatformCallback. The expected
 * order of calls is init, then start, then payFinish once a purchase ends so the next start can
 * show a dialog. Dialog work and toasts all run on the main looper.
 */
package com.mitanix.sdk.pu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mitanix.sdk.pu.core.PUDataParser;
import com.mitanix.sdk.pu.core.PUObtainData;
import com.mitanix.sdk.pu.tools.UIConfigUtils;
import com.mitanix.sdk.pu.ui.PUUiDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The instance is created on the first getInstance call, and uiDialog, mDataParser and mData are
 * static, so every caller shares them.
 */
public class PUPlatform {
    private static PUPlatform platform;

    /**
     * Created only when useDialog is true during init; start and HIDE_DIALOG check useDialog
     * before using it.
     */
    private static PUUiDialog uiDialog;

    public boolean isDebug = false;
    /**
     * The six-argument init sets this before delegating, while the five-argument init keeps
     * whatever value it already has.
     */
    private boolean useDialog = true;

    /**
     * Set by start(pointid) and cleared by HIDE_DIALOG; while set, a click code 1 skips
     * saveShowCount and a click code 3 reports 3 with a null map.
     */
    private boolean startPointid = false;
    private Context mContext;
    private PUPlatformCallback mCallback;

    /**
     * These are the message codes handled by puHandler.
     */
    private final int SHOW_TOAST = 0;

    private final int SHOW_DIALOG = 1;
    private final int HIDE_DIALOG = 2;

    private static PUDataParser mDataParser;

    public String provinceid = "";
    public String city = "";

    private static PUObtainData mData;

    /**
     * Stored by start(where, level, points) and read later when the click result maps are built.
     */
    private String where, level, unPayPoints;
    /**
     * Read asynchronously by puHandler, so it holds the id chosen by the most recent start.
     */
    private String ui_id;

    /**
     * Maps a UI id to a String array whose index 1 is a drawable name, index 2 a type or event and
     * index 3 a point id.
     */
    Map<String, String[]> idMaps;

    private PUPlatform() {
        idMaps = null;
    }

    public static PUPlatform getInstance() {
        if (platform == null) {
            platform = new PUPlatform();
        }
        return platform;
    }

    /**
     * The toast is queued through puHandler so it shows on the main thread.
     */
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        if (this.isDebug) {
            puHandler.sendMessage(puHandler.obtainMessage(SHOW_TOAST,
                    "push sdk:isDebug=true 现在是测试模式，正式包要删除!!"));
        }
    }


    /**
     * @param context
     * @param gameid      遊戲id
     * @param channelid   渠道id
     * @param version     遊戲版本（號）
     * @param mCallback
     * @param useDialog   true:开启push资源模式 false:不开启
     */
    public void init(Context context, String gameid, String channelid, String version, PUPlatformCallback mCallback, boolean useDialog) {
        // useDialog must be set before delegating because the other init reads it.
        this.useDialog = useDialog;
        init(context, gameid, channelid, version, mCallback);
    }

    /**
     * @param context
     * @param gameid      遊戲id
     * @param channelid   渠道id
     * @param version     遊戲版本（號）
     * @param mCallback
     */
    public void init(Context context, String gameid, String channelid, String version, PUPlatformCallback mCallback) {
        this.mContext = context;
        this.mCallback = mCallback;

        // The maps are loaded first because the dialog and the parser are both built with idMaps.
        initMaps(context);
        if (useDialog) {
            uiDialog = new PUUiDialog(context, idMaps);
        }
        mData = new PUObtainData(context, gameid, channelid, version, dataCallback);
        mDataParser = new PUDataParser(context, idMaps);
    }

    /**
     * With useDialog on, the raw result is parsed into mDataParser; in every case it is forwarded
     * with code 4 under the key "result".
     */
    private PUObtainData.DataCallback dataCallback = new PUObtainData.DataCallback() {
        @Override
        public void onResult(String puResult) {
            if (useDialog) {
                mDataParser.parse(puResult);
            }
            Map<String, String> resultMap = new HashMap<String, String>();
            resultMap.put("result", puResult);
            mCallback.onResult(4, resultMap);
        }
    };

    /**
     * @param where  游戏进入点（界面名）
     * @param level  玩家当前等級
     * @param points 可購買的點位
     */
    public void start(String where, String level, String points) {
        DebugLogI("args->>" + where + "/" + level + "/" + points);
        LogI("X/i ");
        // With useDialog off, start does nothing and the callback is not called.
        if (useDialog) {
            if (uiDialog.isShowing()) {
                mCallback.onResult(0, null);
                return;
            }
            // Code 0 is reported when a dialog is already showing, when the parser's limit is
            // exceeded, or when no usable ui_id is found.
            if (mDataParser.isExceedLimit()) {
                DebugToast("< - ExceedLimit - >");
                mCallback.onResult(0, null);
                return;
            }
            this.where = where;
            this.level = level;
            unPayPoints = points;
            ui_id = mDataParser.getUIID(where, level, unPayPoints);
            DebugToast("show ui_id - >" + ui_id);
            DebugLogI("ui_id - >" + ui_id);
            // containsKey runs before imageExist because imageExist indexes idMaps.get(uiid) and
            // would throw on an unknown key.
            if (TextUtils.isEmpty(ui_id) || !idMaps.containsKey(ui_id) || !imageExist(ui_id)) {
                LogE("X/i Can't find ui_id in ui table: " + ui_id);
                mCallback.onResult(0, null);
                return;
            }
            puHandler.sendEmptyMessage(SHOW_DIALOG);
        }
    }

    /**
     * @param pointid 可购点位
     */
    public void start(String pointid) {
        DebugLogI("args-p->>" + pointid);

        LogI("X/ii " + pointid);
        if (useDialog) {
            if (uiDialog.isShowing()) {
                mCallback.onResult(
                        0,
                        null);
                return;
            }

            // This path skips the limit check and leaves where and level from any earlier call
            // unchanged.
            ui_id = mDataParser.getUIID(pointid);

            DebugToast("show ui - >" + ui_id + "//" + pointid);

            if (TextUtils.isEmpty(ui_id) || !idMaps.containsKey(ui_id) || !imageExist(ui_id)) {
                LogE("X/ii Can't find ui_id in ui table: " + ui_id);
                mCallback.onResult(
                        0,
                        null);
                return;
            }

            // Set before the dialog message is queued, so the click handler sees it.
            startPointid = true;
            puHandler.sendEmptyMessage(SHOW_DIALOG);

        }
    }

    /**
     * you must use this method when user pay finish
     * otherwise push sdk can't start success on next time
     */
    public void payFinish() {
        puHandler.sendEmptyMessage(HIDE_DIALOG);
    }

    /**
     * @param provinceid 省份
     * @param city       城市
     */
    public void setProvince(String provinceid, String city) {
        DebugLogI("args-c->>" + provinceid + "/" + city);
        this.provinceid = provinceid;
        this.city = city;
    }

    /**
     * @param payuserAndOperatelevel level1:payuser,level2:operatelevel 用户标识,
     *                               格式为付费用户标记经营等级
     */
    public void setRequestArg(String payuserAndOperatelevel) {
        DebugLogI("args-u->>" + payuserAndOperatelevel);
        // mData exists only after init, so this must be called after init.
        mData.setRequestArg(payuserAndOperatelevel);
    }

    private void initMaps(Context context) {
        idMaps = UIConfigUtils.initMaps(context);
    }

    private boolean imageExist(String uiid) {
        // getIdentifier returns 0 when no drawable has the name in the map's index 1.
        int id = mContext.getResources().getIdentifier(idMaps.get(uiid)[1], "drawable", mContext.getPackageName());
        return id != 0;
    }

    @SuppressLint("HandlerLeak")
    private Handler puHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    // Click codes: 0 reports 0, 1 counts a shown dialog, 2 hides the dialog and
                    // reports uiid, whereid and level, and 3 hides it and reports the action.
                    uiDialog.show(ui_id, new PUUiDialog.UICallback() {

                        @Override
                        public void onResult(int clickRes) {
                            boolean isNeedPay = false;
                            switch (clickRes) {
                                case 0:
                                    mCallback.onResult(
                                            0,
                                            null);
                                    break;
                                case 1:
                                    if (!startPointid)
                                        mDataParser.saveShowCount();
                                    break;
                                case 2:
                                    uiDialog.hide();
                                    Map<String, String> resultMap = new HashMap<String, String>();
                                    resultMap.put("uiid", ui_id);
                                    // where and level are whatever the last where/level start
                                    // stored.
                                    resultMap.put("whereid", mDataParser.getIDByWhere(where));
                                    resultMap.put("level", level);
                                    mCallback.onResult(
                                            2,
                                            resultMap);
                                    break;
                                case 3:
                                    uiDialog.hide();
                                    if (startPointid) {
                                        mCallback.onResult(3, null);
                                        return;
                                    }
                                    // Types "0" and "1" produce a pay event; e.g. an entry {x,
                                    // img, "1", "p5"} gives event=pay, pointId=p5, type=1, while
                                    // any other type becomes the event name itself, together with
                                    // uiid.
                                    if ("0".equals(idMaps.get(ui_id)[2])
                                            || "1".equals(idMaps.get(ui_id)[2])) {
                                        isNeedPay = true;
                                    }

                                    resultMap = new HashMap<String, String>();
                                    if (isNeedPay) {
                                        resultMap.put(
                                                "event",
                                                "pay");
                                        resultMap.put(
                                                "pointId",
                                                idMaps.get(ui_id)[3]);
                                        resultMap.put(
                                                "type",
                                                idMaps.get(ui_id)[2]);
                                    } else {
                                        resultMap.put("event", idMaps.get(ui_id)[2]);
                                        resultMap.put("uiid", ui_id);
                                    }
                                    resultMap.put(
                                            "whereid",
                                            mDataParser.getIDByWhere(where));
                                    resultMap.put(
                                            "level",
                                            level);
                                    mCallback.onResult(3, resultMap);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    break;
                case SHOW_TOAST:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case HIDE_DIALOG:
                    // The guard is needed because uiDialog is only created when useDialog is true.
                    if (useDialog) {
                        uiDialog.hide();
                        startPointid = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * LogE and LogI log under the tag xlcwpu unconditionally, while the Debug variants do so only
     * when isDebug is set.
     */
    public void LogE(String str) {
        Log.e("xlcwpu", str);
    }

    public void LogI(String str) {
        Log.i("xlcwpu", str);
    }

    public void DebugLogI(String str) {
        if (isDebug) {
            Log.i("xlcwpu", str);
        }
    }

    /**
     * The toast goes through puHandler so it can be requested from any thread.
     */
    public void DebugToast(String msg) {
        if (isDebug) {
            puHandler.sendMessage(puHandler.obtainMessage(SHOW_TOAST, msg));
        }
    }
}
