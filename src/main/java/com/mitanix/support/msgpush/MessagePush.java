package com.mitanix.support.msgpush;

import android.content.Context;

import com.mitanix.support.utils.XLog;

/**
 * Registers the game for push messages under its game id, version and channel.
 */
public class MessagePush {
	public static String gameid;
	public static String version;
	public static String channelid;

	public static void init(Context context, String gameid, String version, String channelid) {
		MessagePush.gameid = gameid;
		MessagePush.version = version;
		MessagePush.channelid = channelid;
		XLog.i("push", "init " + context.getPackageName() + " " + gameid + "/" + version + "/" + channelid);
	}
}
