/*
 * Serves as the Unity activity base that game activities extend, wiring platform SDKs to the Unity
 * scene. onCreate reads manifest meta-data and uses it to set up crash reporting, analytics, push,
 * network config, location and the PU platform. Results from these SDKs are forwarded to the Unity
 * object "AudioMgr" through UnitySendMessage. Payment state is shared between can_pay and the
 * main-thread handler: can_pay sets paying and records the purchase fields. The handler clears
 * paying one second later, and those fields are reused when a PU pay callback arrives without
 * data.
 */
package com.mitanix.hxct;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;
import com.mitanix.base.BaseUtils;
import com.mitanix.location.CityInfo;
import com.mitanix.sdk.dataAnalyse.DataAnalyseManage;
import com.mitanix.sdk.pu.PUPlatform;
import com.mitanix.sdk.pu.PUPlatformCallback;
import com.mitanix.support.Contants;
import com.mitanix.support.LoadingDialog;
import com.mitanix.support.XlcwBaseExport;
import com.mitanix.support.bean.XlcwNetConfig;
import com.mitanix.support.data.XlcwDataManager;
import com.mitanix.support.msgpush.MessagePush;
import com.mitanix.support.utils.XLog;
import com.mitanix.tools.base.XAndroidUtils;
import com.mitanix.tools.base.XLocUtils;

import java.util.Map;

public abstract class XlcwBaseActivity extends UnityPlayerNativeActivity {
	
	protected boolean paying = false;
	protected static final int HANDLER_TOAST = 0;
	protected static final int HANDLER_PAY_STATUS = 1;
	protected static final int HANDLER_PAY_FINISHED = 2;
	protected static final int PAYMETHOD_OTHER = 0;
	protected static final int PAYMETHOD_THIRD = 1;
	private final String PAYMETHOD_FILENAME = "fps_sms_third";
	
	protected String pointid;
	protected String position;
	protected String level;
	protected int pay_type = -1;
	protected int pay_method = -1;
	
	public String bugly_id;
	public String gameid;
	public String channelid;
	public String version;
	public String version_arg;
	
	/**
	 * ChangePayMethod 将支付方式保存到本地
	 */
	protected void ChangePayMethod(int method) {
		// The int is stored as text, so passing 1 stores "1", which PayMethod later maps to
		// PAYMETHOD_THIRD.
		BaseUtils.save2Local(this, PAYMETHOD_FILENAME, method + "");
	}
	
	/**
	 * MNO 获取运营商
	 */
	protected int MNO(String other) {
		// The argument is not used; the operator comes only from BaseUtils for this context.
		return BaseUtils.getMNO(this);
	}
	
	/**
	 * PayMethod 本地保存为"1"时返回PAYMETHOD_THIRD，否则返回PAYMETHOD_OTHER
	 */
	protected int PayMethod() {
		String pay_method = BaseUtils.getLocalData(this, PAYMETHOD_FILENAME);
		return "1".equals(pay_method)?PAYMETHOD_THIRD:PAYMETHOD_OTHER;
	}
	
	private final int TYPE_NEW = 6;
	private final int TYPE_OLD = 7;
	
	/**
	 * can_pay 未在支付中时记录支付参数并返回true，1秒后解除支付状态
	 */
	public boolean can_pay(String id , String position ,String level ,int paytype){
		
		// A second call within 1000 ms of an accepted call returns false, because paying is
		// cleared only when HANDLER_PAY_STATUS is delivered.
		XLog.i("tutu", "-22-" + id + "/" + position + "/" + level + "/" + paytype);
		
		if (paying) {
			return false;
		} else {
			paying = true;
			handler.sendEmptyMessageDelayed(HANDLER_PAY_STATUS, 1000);
			this.pointid = id;
			this.position = position;
			this.level = level;
			this.pay_type = paytype;
			// The snapshot is taken at the moment the payment is accepted, not when it finishes.
			curSumAndCount = XlcwDataManager.read(this);
			return true;
		}
	}
	
	/**
	 * xlcwShow 记录支付参数并启动pu
	 */
	public void xlcwShow(String id , String position ,String level ,int paytype){
		XLog.i("tutu", "show args -- > " + id + "/" + position + "/" + level + "/" + paytype);
		this.pointid = id;
		this.position = position;
		this.level = level;
		this.pay_type = paytype;
		// Fields stored here are the ones puCallback falls back to when a mode 3 result carries a
		// null map.
		PUPlatform.getInstance().start(id);
	}
	
	public void xlcwPU(String key, String id , String position ,String level){
		XLog.i("tutu", "pu args -- > " + key + "/" + id + "/" + position + "/" + level);
		// Unlike xlcwShow, this records nothing on the instance. The level is only logged.
		PUPlatform.getInstance().start(key, id, position);
	}
    
    public abstract void gamePause();
    public abstract void sdkLogin();
    public abstract void dialog_Exit();

    public void openGameLoading() {
        LoadingDialog.openGameLoading(this);
    }

    public void closeGameLoading() {
        LoadingDialog.closeGameLoading(this);
    }

    public abstract void moreGame();
    public abstract void sdkLoading();
    public abstract void sdkData();
    public abstract void sdkData(String s);
    public abstract void pay(final String id , String position ,String level ,final int paytype);
    
    /**
     * Bound to the main looper, so Toast calls and updates to paying run on the UI thread
     * whichever thread posts the message.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) { 
			
			switch (msg.what) {
			case HANDLER_TOAST:
				String info = (String) msg.obj;
				if (!TextUtils.isEmpty(info)) {
					// "1" and "0" are treated as status codes rather than text and are never
					// shown.
					if(!"1".equals(info) && !"0".equals(info)){
						Toast.makeText(XlcwBaseActivity.this, info, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case HANDLER_PAY_STATUS:
				if (paying) {
					paying = false;
				}
				break;
			case HANDLER_PAY_FINISHED:
				PUPlatform.getInstance().payFinish();
				// A null msg.obj makes toString throw inside the try, so payFinish has already run
				// and nothing is saved. The result is saved only when arg1 is 1.
				try {
					int success = msg.arg1;
					String result = msg.obj.toString();
					if (success == 1) {
						XlcwDataManager.save(XlcwBaseActivity.this, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	public void setNetArgs(String arg) {
		XLog.i("tutu", "arg#=" + arg);
		PUPlatform.getInstance().setRequestArg(arg);
	}
	
	/**
	 * PU results are turned into pipe- and underscore-separated strings for XlcwPUCallback. A key
	 * missing from the map appears as the text "null" because of string concatenation.
	 */
	private PUPlatformCallback puCallback = new PUPlatformCallback() {
		@Override
		public void onResult(int mode, Map<String, String> map) {
			switch (mode) {
			case 0:
				UnityPlayer.UnitySendMessage("AudioMgr", "XlcwPUCallback", mode + "");
				break;
			case 2:
				String uiid = map.get("uiid");
				String whereid = map.get("whereid");
				String level = map.get("level");
				UnityPlayer.UnitySendMessage("AudioMgr", "XlcwPUCallback", mode + "|" + uiid + "_" + whereid + "_" + level);
				break;
				
			case 4:
				UnityPlayer.UnitySendMessage("AudioMgr", "NetWorkCallBack", map.get("result"));
				break;
			case 3:
				if (map == null) {
					// Falls back to the fields from the last can_pay or xlcwShow. With id "p1",
					// position "s", level "3" it sends "3|pay|p1_s_3_7".
					UnityPlayer.UnitySendMessage("AudioMgr", "XlcwPUCallback", mode + "|pay|" + pointid + "_" + position + "_" + XlcwBaseActivity.this.level + "_" + TYPE_OLD);
					return;
				}
				
				String event = map.get("event");
				String level1 = map.get("level");
				String whereid1 = map.get("whereid");
				
				if ("pay".equals(event)) {
					String type = map.get("type");
					String pointId = map.get("pointId");
					int payType = TYPE_OLD;
					// Only type "1" selects TYPE_NEW (6); any other value, including null, keeps
					// TYPE_OLD (7).
					if ("1".equals(type)) {
						payType = TYPE_NEW;
					}
					UnityPlayer.UnitySendMessage("AudioMgr", "XlcwPUCallback", mode + "|" + event + "|" + pointId + "_" + whereid1 + "_" + level1 + "_" + payType);
					return;
				} else {
					String uiid1 = map.get("uiid");
					UnityPlayer.UnitySendMessage("AudioMgr", "XlcwPUCallback", mode + "|" + event + "|" + uiid1 + "_" + whereid1 + "_" + level1);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * request unity端同步请求数据
	 */
	public String request(String method) {
		return XlcwBaseExport.unity_request(this, method);
	}

	public int requestint(String method) {
		return XlcwBaseExport.unity_requestint(this, method);
	}

	/**
	 * can_pay 时从 XlcwDataManager 读取的数据
	 */
	public String curSumAndCount = "";
	
	/**
	 * musicControl unity 声音控制
	 */
	private void musicControl(boolean open) {
		if (open) {
			UnityPlayer.UnitySendMessage("AudioMgr", "MusicCallBack", "1");
		} else {
			UnityPlayer.UnitySendMessage("AudioMgr", "MusicCallBack", "0");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The meta-data values read below must be in place before the SDK init calls that take
		// them as arguments.
		super.onCreate(savedInstanceState);
		
		bugly_id = XAndroidUtils.getMetaDataValue(this, "BUGLY_APPID");
		// The id is read first because crash reporting is initialised with it.
		CrashReport.initCrashReport(getApplicationContext(), bugly_id, false);
		
		musicControl(true);
		
		gameid = XAndroidUtils.getMetaDataValue(this, "GAME_ID");
		channelid = XAndroidUtils.getMetaDataValue(this, "DC_CHANNEL");
		version = XAndroidUtils.getVersion(this);
		version_arg = XAndroidUtils.getMetaDataValue(this, "VERSION_ARG");
		
		DataAnalyseManage.getInstance().init(this, gameid, channelid, version, version_arg, XlcwBaseExport.getUid(this));
		DataAnalyseManage.getInstance().setHttpAddress(Contants.xlcw_data_url);
		
		MessagePush.init(this, gameid, version, channelid);
		
		//激活网络请求
		XlcwNetConfig.getInstance(this).Link2Network(gameid, version, channelid, new XlcwNetConfig.NetworkCallBack() {
			
			@Override
			public void onResult(String info, int mode) {
				switch (mode) {
				case 1:
					XLog.x("tutu", "result(rebate) ->> " + info);
					UnityPlayer.UnitySendMessage("AudioMgr", "RebateCallBack", info);
					break;
				case 2:
					XLog.x("tutu", "result(finacial) ->> " + info);
					UnityPlayer.UnitySendMessage("AudioMgr", "MoneyActivityCallBack", info);
					break;
				case 3:
					XLog.x("tutu", "result(active) ->> " + info);
					UnityPlayer.UnitySendMessage("AudioMgr", "ActiveInfoCallBack", info);
					break;
				default:
					break;
				}
			}

		});
		CityInfo.getInstance().init(XlcwBaseActivity.this, new CityInfo.LocCallBack() {
			
			@Override
			public void onResult(String province, String city) {
				XLog.i("-->loc set");
				// One location result is passed to three consumers: stored export data, the PU
				// platform and XLocUtils.
				XlcwBaseExport.setMyCity(XlcwBaseActivity.this, province, city);
				PUPlatform.getInstance().setProvince(province, city);
				XLocUtils.setLocation(province, city);
			}
		});
		
		// puCallback is registered here, so PU results only reach Unity after this call.
		PUPlatform.getInstance().init(this, gameid, channelid, version, puCallback);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unity receives pause and resume as separate callbacks, each with the constant argument
		// "1".
		UnityPlayer.UnitySendMessage("AudioMgr", "OnPauseCallBack", "1");
	}

	@Override
	protected void onResume() {
		super.onResume();
		UnityPlayer.UnitySendMessage("AudioMgr", "OnResumeCallBack", "1");
	}
}
