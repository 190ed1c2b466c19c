/*
 * Coordinates the analytics pipeline: init stores app and player identifiers, fills device fields
 * and, outside debug mode, starts two background loops and queues a login record after a 3 second
 * delay. The write loop, every 2 seconds, moves records from the BuffDataManage memory buffer into
 * disk files tracked by DiskFileConfigManage. The upload loop, every 30 seconds, compresses each
 * stored file, posts it, and deletes it once the server answers status 0. pause and resume gate
 * both loops through m_isPause, and a return from the background after 30 seconds or more queues
 * another login.
 */
package com.mitanix.sdk.dataAnalyse;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.mitanix.sdk.dataAnalyse.DataManage.BuffDataManage;
import com.mitanix.sdk.dataAnalyse.DataManage.DiskData;
import com.mitanix.sdk.dataAnalyse.DataManage.DiskFileConfigManage;
import com.mitanix.sdk.dataAnalyse.netWork.HttpUtil;
import com.mitanix.sdk.dataAnalyse.netWork.ZipUtil;

import org.json.JSONObject;

public class DataAnalyseManage {

	static Activity m_activity;

	long startTime = 0;

	private static DataAnalyseManage instance = null;

	/**
	 * Lazily creates one shared instance on first call.
	 */
	public static DataAnalyseManage getInstance() {
		if (instance == null) {
			instance = new DataAnalyseManage();
		}

		return instance;
	}

	

	public static void setTeseHttpStr(String str) {
		Constant.sendHttpAddress = str;
	}

	public static void showLogE(String msg) {
		if (Constant.isDebug) {
			Log.e("dataAnalyse", msg);
		}

	}

	public static void showLogV(String msg) {
		if (Constant.isDebug) {
			Log.v("dataAnalyse", msg);
		}
	}

	/**
	 * Needs m_activity from init as the Toast context.
	 */
	public static void showMakeText(String str) {
		if (Constant.isDebug) {
			Toast.makeText(m_activity, str, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Each pass writes the buffer's current item to the file named by getWriteFileName in append
	 * mode and then removes it from the buffer, so getBuffWriteFileNumber sets how many items move
	 * this call. The file configuration is checked and persisted afterwards so the file
	 * bookkeeping survives a restart.
	 */
	public void buffDataWrite() {
		try {
			if (!BuffDataManage.getInstance().isHaveData()) {

			} else {
				// 判断是endFile 是否满了
				if (DiskFileConfigManage.getInstance().isEndFileFull()) {
					// A full end file resets its record counter to 0 before new records are
					// written.
					DiskFileConfigManage.getInstance().m_endFileDataNumber = 0;
				}
				
				int number = BuffDataManage.getInstance().getBuffWriteFileNumber();
				
				for(int i=0;i<number;i++){
					DiskData.writeBuffDataToDisk(
							DiskFileConfigManage.getInstance().getWriteFileName(),
							BuffDataManage.getInstance().getBuffData(), true);
					BuffDataManage.getInstance().deleBuffData();
					
					showLogV("m_endFileDataNumber 1= "+DiskFileConfigManage.getInstance().m_endFileDataNumber);
				}
				
				//写入 硬盘需要的配置文件
				DiskFileConfigManage.getInstance().checkFileIsFull();
				DiskFileConfigManage.getInstance().writeConfig();
				
				showLogV("m_endFileDataNumber 2= "+DiskFileConfigManage.getInstance().m_endFileDataNumber);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void init(Activity gameActivity, String appid, String channelid, String version,
			String verFlag, String uid) {

		// 设置默認值
		GatherDataManage.setLoginData(appid, channelid, version, verFlag);
		Constant.data_uid[1] = uid;

		m_activity = gameActivity;
		// 数据初始化
		setDataDefault();

		// 数据初始化
		BaseDataTools.init(gameActivity);
		// Must follow BaseDataTools.init, because the device getters read its m_activity.
		setDataValue();

		

		// 数据存储初始化
		DiskData.init(gameActivity);
		DiskFileConfigManage.getInstance().readConfig();

		// The loops start only once storage and the file configuration are loaded.
		if (Constant.isDebug == false) {
			startWriteUpdate();
			// 启动数据上传线程
			startUpdateServer();
		}

		// 发送登陆数据
		if (Constant.isDebug) {
			showLogV("登录游戏-----游戏初始化");
		} else {

			// Handler() binds to the calling thread's Looper, so init must be called on a thread
			// that has one, such as the UI thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					showLogV("登录游戏-----游戏初始化");
					login();
				}
			}, 3000);
		}
	}

	public void login() {
		String loginData = GatherDataManage.getLoginData();
		showLogV("login data=" + loginData);

		BuffDataManage.getInstance().insertData(loginData);
	}

	public volatile boolean m_isPause = false;

	public void pause() {
		m_isPause = true;
		startTime = BaseDataTools.getTime();

		showLogV("pause");
	}

	/**
	 * startTime is 0 until pause has run, so a resume with no earlier pause only logs. Example:
	 * pause, then resume 45 000 ms later, gives time = 45, which is at least 30, so a login record
	 * is queued outside debug mode.
	 */
	public void resume() {
		if(startTime!=0){
			
			m_isPause = false;
			// 判断是否从后台返回
			long endTime = BaseDataTools.getTime();
			long time = (endTime - startTime) / 1000;
			showLogV("从后台返回间隔时间 = " + time);
			if (time >= 30) {
				if (Constant.isDebug) {
					showLogV("登录游戏-----从后台返回");
				} else {
					showLogV("登录游戏-----从后台返回");
					login();
				}
			}
		}

		showLogV("resume");

	}

	/**
	 * Set when an upload should run on the upload loop's next pass; the loop clears it before
	 * sending.
	 */
	public volatile boolean m_isSend = false;

	public void seedDataToServer() throws Exception {

		if (DiskFileConfigManage.getInstance().isCanNeedServer()) {
			m_isSend = true;
		}
		
	}

	public void sendDataServer() {
			
		showLogV("m_endFileDataNumber 3= "+DiskFileConfigManage.getInstance().m_endFileDataNumber);

			if (DiskFileConfigManage.getInstance().isCanNeedServer()) {
				showLogV("m_endFileDataNumber 4= "+DiskFileConfigManage.getInstance().m_endFileDataNumber);
				
				int size = DiskFileConfigManage.getInstance().getFileNumber();

				showLogV("size = " + size);

				int startIndex = DiskFileConfigManage.getInstance().m_startFileIndex;

				// The end file is marked full while uploading, so the write loop resets its
				// counter instead of adding to it.
				DiskFileConfigManage.getInstance().setEndFileFull(true);

				for (int i = 0; i < size; i++) {

					String fileName = DiskFileConfigManage.getInstance().getFileName(startIndex + i);

					String sendData = DiskData.readBuffDataToDisk(fileName);

					// An empty file is dropped without a network call, and the configuration is
					// saved at once.
					if(sendData.equals("")){
						
						DiskFileConfigManage.getInstance().deleteSendFile();
						DiskFileConfigManage.getInstance().writeConfig();
						
					}else{
						showLogV("seedData = " + sendData);
						showLogV("seed file name = " + fileName);
					
						try {
						
							byte[] buffSendData = sendData.getBytes();
								
							byte[] output = ZipUtil.compress(buffSendData);
							
							
							
							String str = HttpUtil.sendPostByte(Constant.sendHttpAddress, output);
							
							showLogV("result = " + str);
							
							// The response must be JSON whose "status" is an Integer; any other
							// type makes the cast throw.
							JSONObject jsonObject = new JSONObject(str);
							
							String keyStr = (Integer) jsonObject.get("status")+"";
							
							if(keyStr.equals("0")){
								
								DiskFileConfigManage.getInstance().deleteSendFile();
								DiskFileConfigManage.getInstance().writeConfig();
								
							}else{
								// A rejected file ends the pass like a failure, so it stays the oldest file.
								return;
							}
							
						} catch (Exception e) {
							showLogV("seed file name = error");
							e.printStackTrace();
							// Any failure ends the pass at once: the remaining files stay on disk
							// for a later pass, and the end file keeps its full mark until an
							// upload pass completes.
							return;
						}
					}
					
				}

				DiskFileConfigManage.getInstance().setEndFileFull(false);

			}
	}

	public void setDataDefault() {
		// Lets the first upload-loop pass send at once instead of waiting 30 seconds.
		m_isSend = true;
	}

	public void setDataValue() {
		Constant.data_mac[1] = BaseDataTools.getMac();
		Constant.data_time[1] = BaseDataTools.getClientTime();

		Constant.data_osVer[1] = BaseDataTools.getOsVer();
		Constant.data_device[1] = BaseDataTools.getDevice();
		Constant.data_resolution[1] = BaseDataTools.getResolution();

		Constant.data_imei[1] = BaseDataTools.getImei();
		Constant.data_imsi[1] = BaseDataTools.getImsi();
	}

	public void setHttpAddress(String address) {
		Constant.sendHttpAddress = address;
	}

	/**
	 * Loops forever: when not paused it sends if m_isSend is set, sleeps 30 seconds, then sets
	 * m_isSend again. While paused the pass skips both sending and sleeping.
	 */
	public void startUpdateServer() {
		new Thread() {
			public void run() {
				try {
					while (true) {
						if (m_isPause) {

						} else {
							if (m_isSend) {
								m_isSend = false;
								sendDataServer();
							}

							Thread.sleep(30 * 1000);

							// 设置数据可以发送
							m_isSend = true;

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Flushes the memory buffer to disk every 2 seconds while not paused; only an exception ends
	 * the loop.
	 */
	public void startWriteUpdate() {
		new Thread() {
			public void run() {
				try {
					while (true) {

						if (m_isPause) {

						} else {

							DataAnalyseManage.getInstance().buffDataWrite();

							Thread.sleep(2 * 1000);

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
