/*
 * Stand-in for the billing, sign-in, ads and share SDK (not available here): the content to
 * share and the callback that receives the result.
 */
package com.fendedex.model;

import com.facebook.share.model.ShareLinkContent;

import java.io.Serializable;

public class ShareContentRef implements Serializable {
	final transient ShareLinkContent content;
	final ShareResultCallback callback;

	private ShareContentRef(ShareLinkContent content, ShareResultCallback callback) {
		this.content = content;
		this.callback = callback;
	}

	public static ShareContentRef create(ShareLinkContent content, ShareResultCallback callback) {
		return new ShareContentRef(content, callback);
	}

	public interface ShareResultCallback extends Serializable {
		void callback(boolean isSuccessShare);
	}
}
