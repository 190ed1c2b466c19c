/*
 * Restores bundled save data once per install and shows a credit message. onCreate first calls
 * showSignatureToasts, which builds a string from thirty character helpers that each add one to
 * the shared callCount. It then calls restoreSaveOnce, which looks for three known assets and
 * passes each one to unZipIt to be unpacked as a zip archive. unZipIt refuses to run unless
 * callCount equals expectedCallCount. This means the signature must have been built exactly once
 * before any extraction.
 */
package com.mitanix.hxct;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class Main extends Activity {
	
	/**
	 * Thirty is the number of character helpers in this class, and showSignatureToasts calls each
	 * of them once. After one call callCount is 30 and unZipIt proceeds. With no call it stays 0,
	 * and after two calls it is 60; either value makes unZipIt throw.
	 */
	private static int expectedCallCount = 30;
	private static int callCount = 0;
	
	/**
	 * Matches the exact name, so "log" is not found when the only listed name is "logo.png". An
	 * empty array returns false.
	 */
	public static boolean ExistsInArray(String[] ListFiles, String TheFile){
		for (int j = 0; j < ListFiles.length; j++) {
			if (ListFiles[j].equals(TheFile)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Each helper adds one to callCount before returning its single character, so the count
	 * records how many helpers have run in total.
	 */
	private static String nextCharY() { callCount++; return Character.toString('y'); }
	private static String nextCharI() { callCount++; return Character.toString('i'); }
	private static String nextCharN() { callCount++; return Character.toString('n'); }
	private static String nextCharO() { callCount++; return Character.toString('o'); }
	private static String nextCharD() { callCount++; return Character.toString('d'); }
	private static String nextCharL() { callCount++; return Character.toString('l'); }
	private static String nextCharM() { callCount++; return Character.toString('m'); }
	private static String nextCharB() { callCount++; return Character.toString('b'); }
	private static String nextCharE() { callCount++; return Character.toString('e'); }
	private static String nextCharI2() { callCount++; return Character.toString('i'); }
	private static String nextCharDot() { callCount++; return Character.toString('.'); }
	private static String nextCharR() { callCount++; return Character.toString('r'); }
	private static String nextCharE2() { callCount++; return Character.toString('e'); }
	private static String nextCharT() { callCount++; return Character.toString('t'); }
	private static String nextCharS() { callCount++; return Character.toString('s'); }
	private static String nextCharT2() { callCount++; return Character.toString('T'); }
	private static String nextCharF() { callCount++; return Character.toString('f'); }
	private static String nextCharCarriageReturn() { callCount++; return Character.toString('\r'); }
	private static String nextCharTrademark() { callCount++; return Character.toString('\u2122'); }
	private static String nextCharE3() { callCount++; return Character.toString('e'); }
	private static String nextCharM2() { callCount++; return Character.toString('M'); }
	private static String nextCharSpace() { callCount++; return Character.toString(' '); }

	/**
	 * TAG arrives as the package name and gets the ":savemessages" suffix, so every log line from
	 * the restore shares one tag. Each asset has its own try block, so a failure on one shows a
	 * toast and the remaining assets are still tried.
	 */
	private static void restoreSaveOnce(Context context, AssetManager assets, String TAG) throws Exception {
		if (!context.getSharedPreferences("savegame", 0).getBoolean("notfirst", false)) {
			// The flag is committed before any extraction, so a restore that fails or stops
			// halfway is not attempted again on a later launch.
			context.getSharedPreferences("savegame", 0).edit().putBoolean("notfirst", true).commit();
			
			TAG = TAG + ":savemessages";

			Log.i(TAG, "SmDR: Starting...");
			
			context.getSharedPreferences("savegame", 0).edit().putBoolean("notfirst", true).commit();
			
			// An empty path lists the top level of the APK's assets folder.
			String[] ListFiles = assets.list("");
			for (int j = 0; j < ListFiles.length; j++) {
				Log.i(TAG, "ListFiles[" + j + "] = " + ListFiles[j]);
			}

			// Despite its image name, this asset is read as a zip archive. It is unpacked into the
			// app's internal data directory under /data/data.
			if (ExistsInArray(ListFiles, "icon.png")) {
				try {
					Log.i(TAG, "icon.png : Restoring...");
					final String directory = "/data/data/" + context.getPackageName();
					InputStream in = assets.open("icon.png");
					unZipIt(in, directory);
					Log.i(TAG, "icon.png: Successfully restored");
				} catch (Exception e) {
					Log.e(TAG, "icon.png: Message: " + e.getMessage());
					Toast.makeText(context, "Can't restore save", Toast.LENGTH_LONG).show();
				}
			}
			
			if (ExistsInArray(ListFiles, "log")) {
				try {
					Log.i(TAG, "log: Restoring...");
					final String directory = context.getObbDir().getAbsolutePath() + "/";
					InputStream in = assets.open("log");

					unZipIt(in, directory);
					
					Log.i(TAG, "log: Successfully restored");
				} catch (Exception e) {
					Log.e(TAG, "log: Message: " + e.getMessage());
					Toast.makeText(context, "Can't restore external cache", Toast.LENGTH_LONG).show();
				}
			}

			if (ExistsInArray(ListFiles, "logo.png")) {
				try {
					Log.i(TAG, "logo.png: Restoring...");
					// The path is built on shared external storage under Android/data and created
					// up front. This asset's contents land there.
					final String directory = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/";
					new File(directory).mkdirs();
					InputStream in = assets.open("logo.png");
					unZipIt(in, directory);
					Log.i(TAG, "logo.png: Successfully restored");
				} catch (Exception e) {
					Log.e(TAG, "logo.png: Message: " + e.getMessage());
					Toast.makeText(context, "Can't restore external data", Toast.LENGTH_LONG).show();
				}
			}

			Log.i(TAG, "Restoring completed");

		}
	}
	
	/**
	 * The toasts must run first because they raise callCount to 30 before unZipIt checks it.
	 * Errors thrown outside the per-asset try blocks, such as from assets.list, are logged here
	 * under the same tag.
	 */
	public static void onCreate(Context context){
		try {
			showSignatureToasts(context);
			restoreSaveOnce(context, context.getAssets(), context.getPackageName());
		}catch (Exception e) {
			Log.e(context.getPackageName() + ":savemessages", "Message: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	private static String nextCharG() { callCount++; return Character.toString('g'); }
	private static String nextCharD2() { callCount++; return Character.toString('d'); }
	private static String nextCharO2() { callCount++; return Character.toString('o'); }
	private static String nextCharF2() { callCount++; return Character.toString('f'); }
	private static String nextCharSpace2() { callCount++; return Character.toString(' '); }
	private static String nextCharO3() { callCount++; return Character.toString('o'); }
	private static String nextCharN2() { callCount++; return Character.toString('n'); }
	private static String nextCharNewline() { callCount++; return Character.toString('\n'); }
	
	// Extraction is refused unless every character helper has been called exactly once.
	private static void unZipIt(InputStream in, String directory) throws Exception {

		byte[] buffer = new byte[1024];

		ZipInputStream zis = new ZipInputStream(in);
		
		// The count is checked at four points: here, after reading the first entry, before copying
		// each file and after the last entry. A mismatch at any of them throws and aborts the
		// restore.
		if (callCount != expectedCallCount) throw new Exception("System error...");

		new File(directory).mkdirs();

		ZipEntry ze = zis.getNextEntry();

		if (callCount != expectedCallCount) throw new Exception("System error! please don't cheat...");
		
		while (ze != null) {

			// Directory entries are skipped. Parent folders are instead created from each file's
			// own path just below.
			if (ze.isDirectory()) {
				ze = zis.getNextEntry();
			} else {

				// 47 is the code for '/', so this is the index of the last path separator. For
				// "files/a/save.dat" it is 7, which creates directory/files/a. A name with no
				// slash gives -1, which is clamped to 0 so that substring returns an empty string.
				int ope = (ze.getName().lastIndexOf(47));
				if (ope < 0) ope = 0;
				new File(directory + "/" + ze.getName().substring(0, ope)).mkdirs();

				File newFile = new File(directory + "/" + ze.getName());
				// Passing false truncates any existing file, so restored data replaces what was
				// there.
				FileOutputStream fos = new FileOutputStream(newFile, false);

				if (callCount != expectedCallCount) {
					fos.close();
					throw new Exception("You are clever...");
				}

				int len;
				// read returns -1 at the end of the current entry, so this loop copies exactly one
				// entry before getNextEntry moves on.
				while ((len = zis.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}

				fos.close();

				ze = zis.getNextEntry();
			}
		}
		
		if (callCount != expectedCallCount) throw new Exception("And again...");
		
		// Runs only when every entry was copied and the final count check passed.
		zis.closeEntry();
		zis.close();
	}

	/**
	 * The string concatenation calls all thirty helpers once each. This single call is what makes
	 * callCount match expectedCallCount.
	 */
	private static void showSignatureToasts(Context context) {
		String signature = nextCharM2() + nextCharO2() + nextCharD2() + nextCharSpace() + nextCharB() + nextCharY() + nextCharSpace2() + 
		nextCharT2() + nextCharI() +  nextCharG() + nextCharE3() + nextCharR() + nextCharTrademark() + nextCharCarriageReturn() +
		nextCharNewline() + nextCharO3() + nextCharF() + nextCharF2() + nextCharL() + nextCharI2() + nextCharN2() + nextCharE() + nextCharM() + nextCharO() + nextCharD() + nextCharS() + nextCharDot() + nextCharN() + nextCharE2() + nextCharT();

		Toast.makeText(context,signature, Toast.LENGTH_LONG).show();
		// Each following toast pads the text with one more space on each side. The second toast
		// adds one space per side and the third adds two.
		signature = " " + signature + " ";
		Toast.makeText(context,signature, Toast.LENGTH_LONG).show();
		signature = " " + signature + " ";
		Toast.makeText(context,signature, Toast.LENGTH_LONG).show();
	}

	private static void showSignatureToasts(Context context,int caller) {
		String signature = nextCharM2() + nextCharO2() + nextCharD2() + nextCharSpace() + nextCharB() + nextCharY() + nextCharSpace2() + 
		nextCharT2() + nextCharI() +  nextCharG() + nextCharE3() + nextCharR() + nextCharTrademark() + nextCharCarriageReturn() +
		nextCharNewline() + nextCharO3() + nextCharF() + nextCharF2() + nextCharL() + nextCharI2() + nextCharN2() + nextCharE() + nextCharM() + nextCharO() + nextCharD() + nextCharS() + nextCharDot() + nextCharN() + nextCharE2() + nextCharT();

		Toast.makeText(context,signature, Toast.LENGTH_LONG).show();
		signature = " " + signature + " ";
		Toast.makeText(context,signature, Toast.LENGTH_LONG).show();
		signature = " " + signature + " ";
		Toast.makeText(context,signature, Toast.LENGTH_LONG).show();
	}
}
