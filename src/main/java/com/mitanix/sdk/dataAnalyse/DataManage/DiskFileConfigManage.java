/*
 * Tracks the on-disk queue of data files named dataAnalyse<index>.txt. m_startFileIndex is the
 * oldest file, m_endFileIndex the one being filled, and m_endFileDataNumber how many of up to
 * MAX_DATA_NUMBER entries it holds. readConfig loads these counters from config.txt as key=value
 * lines, and writeConfig saves them, going through configCopy.txt and a rename when the file
 * already exists. Writers get names from getWriteFileName, readers consume through getSendFileName
 * and deleteSendFile, and checkFileIsFull trims the oldest files once the count passes 1000. The
 * single shared instance holds all of this state.
 */
package com.mitanix.sdk.dataAnalyse.DataManage;

import com.mitanix.sdk.dataAnalyse.DataAnalyseManage;
import com.mitanix.sdk.dataAnalyse.Tools;

import java.util.Map;

/*************
 * 功能： 数据盘文件配置
 * 包名：com.mitanix.sdk.dataAnalyse.DataManage
 * 文件名字：DiskFileConfigManage.java
 *************/
public class DiskFileConfigManage {


	//单例对象
	private static DiskFileConfigManage instance = null;

	//文件夹里面配置文件的名字
	public static final String CONFIG_FILENAME = "config";
	//文件夹里面复制配置文件的名字
	public static final String CONFIG_COPY_FILENAME = "configCopy";

	//存放单个文件最大数据量
	public static final int MAX_DATA_NUMBER = 100;

	/**
	 * Set true by readConfig when no config file exists yet, and false once one has been read.
	 */
	public static boolean m_isFirst=false;

	//文件前缀
	public static final String DATAFILE_PREFIX="dataAnalyse";

	//最后一个文件数据个数
	public int m_endFileDataNumber = 0;
	//开始索引
	public int m_startFileIndex = 0;
	//最后索引
	int m_endFileIndex = 0;

	//最后一个文件是否已满标记
	int m_endFileFull=0;

	//是否在发送状态
	public boolean isSending = false;

	void initFileConfig(){
	}

	public static DiskFileConfigManage getInstance(){
		if(instance == null){
			instance = new DiskFileConfigManage();
		}
		return instance;
	}



	/**
	 * 读配置表
	 */
	public void readConfig() {
		boolean isError = false;
		try {

			if(DiskData.fileIsExists(CONFIG_FILENAME+".txt")){

				//先获取配置文件
				String s = DiskData.readBuffDataToDisk(CONFIG_FILENAME+".txt");

				//提取字符串中数据
				Map<String, String> map =  Tools.getMapByString(s, "\n", "=");
				String numberStr = map.get("m_endFileDataNumber");
				// A missing key marks the config as broken; fields already parsed keep their
				// values.
				if(numberStr == "" || numberStr == null){
					isError = true;
				}else{
					m_endFileDataNumber = Integer.parseInt(numberStr);
				}

				numberStr = map.get("m_startFileIndex");
				if(numberStr == "" || numberStr == null){
					isError = true;
				}else{
					m_startFileIndex = Integer.parseInt(numberStr);
				}

				numberStr = map.get("m_endFileIndex");
				if(numberStr == "" || numberStr == null){
					isError = true;
				}else{
					m_endFileIndex = Integer.parseInt(numberStr);
				}
				DataAnalyseManage.showLogV("m_maxFileDataNumber = "+map.get("m_maxFileDataNumber"));
				m_isFirst = false;

				// Any missing key wipes the config file and the data files.
				if(isError){
					deleteAllData();
				}
			}else{
				m_isFirst = true;
			}

		} catch (Exception e) {
			// parseInt failing on a non-numeric value also lands here and wipes everything.
			deleteAllData();
			e.printStackTrace();
		}

	}

	/**
	 *
	 writeConfig
	 * 写配置表
	 */
	public void writeConfig(){

		String configStr = "m_endFileDataNumber="+m_endFileDataNumber+"\n";
		configStr += "m_startFileIndex="+m_startFileIndex+"\n";
		configStr += "m_endFileIndex="+m_endFileIndex;

		DataAnalyseManage.showLogV("m_endFileDataNumber end= "+getInstance().m_endFileDataNumber);
		//先判断配置文件是否存在
		if(DiskData.fileIsExists(CONFIG_FILENAME+".txt")){

			// The copy is written first and the original is deleted only after that succeeds, so a
			// failed copy leaves the old config in place.
			if(DiskData.writeBuffDataToDisk(CONFIG_COPY_FILENAME+".txt", configStr, false)){
				//复制文件写入成功后删除原配置文件
				boolean isOk =DiskData.deleteDiskFile(CONFIG_FILENAME+".txt");
				if(isOk){
					DiskData.renameDiskFile(CONFIG_COPY_FILENAME+".txt", CONFIG_FILENAME+".txt");
				}
			}

		}else{
			//写配置信息文件

			DiskData.writeBuffDataToDisk(CONFIG_FILENAME+".txt", configStr, false);
		}

	}

	public void deleteAllData() {

		try {

			DiskData.deleteDiskFile(CONFIG_FILENAME+".txt");

			// Data files are deleted from index 0 upward, past any missing name, so files left
			// after earlier uploads go too. Files beyond index 999 stay.
			for (int i = 0; i < 1000; i++) {
				String name = DATAFILE_PREFIX + i + ".txt";
				System.out.println("fileName = " + name);
				if (DiskData.fileIsExists(name)) {
					System.out.println("fileName have = " + name);
					DiskData.deleteDiskFile(name);

				} else {
					System.out.println("fileName no = " + name);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * 文件个数超过1000时删除最早的100个文件
	 */
	public void checkFileIsFull(){
		if(getFileNumber() > 1000) {
			// The loop count reuses MAX_DATA_NUMBER, so exactly 100 of the oldest files are
			// removed, with m_startFileIndex advancing past each one.
			for (int i = 0; i < MAX_DATA_NUMBER; i++) {
				DiskData.deleteDiskFile(DATAFILE_PREFIX + m_startFileIndex + ".txt");
				m_startFileIndex++;
			}

			//重新写一遍配置表
			writeConfig();
		}

	}



	public int getFileNumber(){
		// For example, start 3 and end 5 with 40 entries in the last file gives 3; with 0 entries
		// it gives 2.
		int fileNumber = m_endFileIndex - m_startFileIndex;
		if(m_endFileDataNumber != 0){
			fileNumber++;
		}
		return fileNumber;
	}


	public boolean isCanNeedServer(){

		boolean isCanNeed = true;

		// Returns false only when the start and end indexes match and the last file is empty.
		if(m_endFileDataNumber == 0 && m_startFileIndex == m_endFileIndex)
			isCanNeed = false;

		DataAnalyseManage.showLogV("isCanNeed = " + isCanNeed);
		return isCanNeed;
	}


	public boolean isEndFileFull(){
		if(m_endFileFull == 1){
			return true;
		}

		return false;
	}
	public void setEndFileFull(boolean bool){
		if(bool)
			m_endFileFull = 1;
		else
			m_endFileFull = 0;
	}


	public String getFileName(int index){
		String name = DATAFILE_PREFIX + index + ".txt";
		return name;
	}
	/**
	 * 获取最早创建的文件
	 */
	public String getSendFileName(){
		String fileName = "";
		// When start has passed end, no branch matches and the name stays empty.
		if( m_startFileIndex < m_endFileIndex){
			fileName = DATAFILE_PREFIX + m_startFileIndex + ".txt";
		}else if(m_startFileIndex == m_endFileIndex){
			fileName = DATAFILE_PREFIX + m_endFileIndex + ".txt";
		}

		return fileName;
	}

	public void deleteSendFile(){
		DiskData.deleteDiskFile(getSendFileName());

		//获取数据后在修改数据信息
		if(m_startFileIndex == m_endFileIndex){
			m_endFileDataNumber = 0;
		}else{
			m_startFileIndex++;
		}
	}

	/**
	 * 写文件名称
	 */
	public String getWriteFileName(){
		String fileName = "";
		// Moves to a new, empty index when the last file holds 100 entries or was flagged full.
		// The flag is then cleared, so it affects only one call.
		if(m_endFileDataNumber < MAX_DATA_NUMBER && !isEndFileFull()){

			fileName = DATAFILE_PREFIX + m_endFileIndex + ".txt";
		}else{

			m_endFileIndex++;
			m_endFileDataNumber = 0;
			fileName = DATAFILE_PREFIX + m_endFileIndex + ".txt";
		}

		if(isEndFileFull()){
			setEndFileFull(false);
		}
		return fileName;
	}


}
