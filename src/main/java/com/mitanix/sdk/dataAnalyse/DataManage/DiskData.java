/*
 * Static file helpers for the SDK's data directory. init stores the Context and resolves the
 * directory once through getDataDir, which picks external storage when it is mounted and the app's
 * files directory otherwise. The other methods resolve names against CURRENT_STORAGE_PATH, so init
 * must run first. The file operations catch their exceptions and report false or an empty read
 * instead of throwing.
 */
package com.mitanix.sdk.dataAnalyse.DataManage;

import android.content.Context;
import android.os.Environment;

import com.mitanix.sdk.dataAnalyse.BaseDataTools;
import com.mitanix.sdk.dataAnalyse.Constant;
import com.mitanix.sdk.dataAnalyse.DataAnalyseManage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/*************
 * 功能： 数据盘数据操作
 * 包名：com.mitanix.sdk.dataAnalyse.DataManage
 * 文件名：DiskData.java
 *************/
public class DiskData {



	public static Context mContext = null;
	public static String CURRENT_STORAGE_PATH="";

	public static void init(Context context){
		mContext = context;
		CURRENT_STORAGE_PATH = getDataDir();
	}


	/**
	 * isAppend false truncates the file. Returns true only when both write and close succeed, and
	 * the bytes use the platform default charset.
	 */
	public static boolean writeBuffDataToDisk(String fileName, String str, boolean isAppend) {
		boolean bool = false;

		try {
			File mDataFile =  new File(CURRENT_STORAGE_PATH,fileName);
			FileOutputStream fos = new FileOutputStream(mDataFile, isAppend);
			try {
				fos.write(str.getBytes());
			} finally {
				fos.close();
			}
			bool = true;

			DataAnalyseManage.showLogV("存储数据成功 name = " + fileName );

		} catch (Exception ex) {
			DataAnalyseManage.showLogV("存储数据失败 name = " + fileName );
			ex.printStackTrace();
		}

		return bool;
	}

	public static String readBuffDataToDisk(String fileName) {
		String res="";

		try {
			File urlFile = new File(CURRENT_STORAGE_PATH, fileName);
			FileInputStream in = new FileInputStream(urlFile);
			// The buffer is sized from available() and filled by a single read, then decoded with
			// the default charset. Any exception leaves res empty.
			byte[] buffer;
			try {
				int length = in.available();
				buffer = new byte[length];
				in.read(buffer);
			} finally {
				in.close();
			}
			res = new String(buffer);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}


	public static boolean deleteDiskFile(String fileName) {
		boolean isOk = false;

		try {
			File file=new File(CURRENT_STORAGE_PATH+"/"+fileName);
			// Directories and missing paths are not deleted and give false.
			if(file.isFile() && file.exists()){
				isOk = file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isOk;
	}

	public static boolean renameDiskFile(String oldPath, String newPath) {
		boolean isOk = false;


		try {
			File file=new File(CURRENT_STORAGE_PATH+"/"+oldPath);
			// The result is whatever renameTo reports.
			if(file.renameTo(new File(CURRENT_STORAGE_PATH+"/"+newPath))){
				isOk = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOk;
	}



	/**
	 * 文件是否存在
	 * @param fileName 文件名
	 * @return 存在返回true
	 */
	public static boolean fileIsExists(String fileName)
	{
		boolean isOk = false;
		try
		{
			File f=new File(CURRENT_STORAGE_PATH+"/"+fileName);
			// Any existing path counts, including a directory.
			if(!f.exists())
				return false;

			isOk = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return isOk;
	}





	public static String getDataDir() {
		// As a side effect, this refreshes Constant.PACKAGE_NAME, which also names the directory.
		Constant.PACKAGE_NAME = BaseDataTools.getAppInfo();
		String path = "";
		if (isSdCardExist()) {
			path = Environment.getExternalStorageDirectory().getPath();
		} else {
			path = mContext.getFilesDir().getPath();
		}
		path = path + "/" + Constant.PACKAGE_NAME
				+ "_" + Constant.data_channel[1];

		File file = new File(path);
		// mkdirs returns false when the directory already exists, so the log appears only on first
		// creation.
		if(file.mkdirs())
			DataAnalyseManage.showLogV("创建存储目录成功：" + path);

		return path;
	}


	public static boolean isSdCardExist() {
		boolean sdCardExist = false;
		try {
			sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return sdCardExist;
	}

}
