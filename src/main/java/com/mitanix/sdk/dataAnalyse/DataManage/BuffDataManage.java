/*
 * Buffers event strings in memory and hands them to disk in chunks that fit the free space of the
 * current last data file. getBuffData takes at most the slots left in that file and joins them
 * with newlines. After the write, deleBuffData drops that same prefix and advances the counters in
 * DiskFileConfigManage, so the two must be called in that order.
 */
package com.mitanix.sdk.dataAnalyse.DataManage;

import com.mitanix.sdk.dataAnalyse.DataAnalyseManage;

import java.util.Vector;

/*************
 * 功能：  缓存数据管理
 * 包名：com.mitanix.sdk.dataAnalyse.DataManage
 * 文件名字：BuffDataManage.java
 *************/
public class BuffDataManage {


	private static  BuffDataManage instance=null;

	public static BuffDataManage getInstance(){
		if(instance == null){
			instance = new BuffDataManage();
		}
		return instance;
	}

	Vector<String> m_buffData = new Vector<String>();

	/**
	 * Count chosen by the last getBuffData call; deleBuffData removes exactly this many entries.
	 */
	int onceSize = 0;


	public void deleBuffData() {

		for(int i = onceSize-1; i >=0 ; i--){
			m_buffData.remove(i);
		}
		DataAnalyseManage.showLogV("onceSize = " + onceSize);
		DiskFileConfigManage.getInstance().m_endFileDataNumber+= onceSize;
		// When the file reaches exactly 100 entries, the next write starts a new index with a zero
		// count.
		if(DiskFileConfigManage.getInstance().m_endFileDataNumber == DiskFileConfigManage.MAX_DATA_NUMBER){
			DiskFileConfigManage.getInstance().m_endFileIndex++;
			DiskFileConfigManage.getInstance().m_endFileDataNumber = 0;
		}
	}



	/**
	 * 获取需要保存字符串
	 */
	public String getBuffData(){
		String res = "";

		int freeNumber = DiskFileConfigManage.MAX_DATA_NUMBER - DiskFileConfigManage.getInstance().m_endFileDataNumber;
		// For example, 70 stored and 50 buffered leaves 30 free slots, so onceSize is 30.
		onceSize = m_buffData.size() > freeNumber?freeNumber:m_buffData.size();

		DataAnalyseManage.showLogV("onceSize = " + onceSize);
		for(int i=0; i<onceSize; i++){
			res += m_buffData.get(i) ;
			res += "\n";
		}

		return res;
	}

	/**
	 * 写文件的个数
	 */
	public int getBuffWriteFileNumber(){

		int leftNumber = DiskFileConfigManage.getInstance().m_endFileDataNumber;
		if(DiskFileConfigManage.getInstance().isEndFileFull())
			leftNumber = 0;

		int size  = leftNumber + m_buffData.size();
		// Ceiling of total/100: 70 stored plus 50 buffered gives 1.2, so 2 files. A file flagged
		// full contributes nothing to the total.
		float files = (float)size / DiskFileConfigManage.MAX_DATA_NUMBER;
		int wholeFiles = (int)files;
		if(files > wholeFiles){
			return wholeFiles+1;
		}else{
			return wholeFiles;
		}
	}


	public void insertData(String str){
		m_buffData.add(str);
	}


	public boolean isHaveData(){
		return m_buffData.size() > 0;
	}
}
