/*
 * Stand-in for the share SDK's link content (the real SDK ships as an AAR): it holds what the
 * builder is given.
 */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
	private String contentTitle;
	private String contentDescription;
	private Uri imageUrl;
	private Uri contentUrl;

	public static class Builder {
		private final ShareLinkContent content = new ShareLinkContent();

		public Builder setContentTitle(String title) {
			content.contentTitle = title;
			return this;
		}

		public Builder setContentDescription(String description) {
			content.contentDescription = description;
			return this;
		}

		public Builder setImageUrl(Uri url) {
			content.imageUrl = url;
			return this;
		}

		public Builder setContentUrl(Uri url) {
			content.contentUrl = url;
			return this;
		}

		public ShareLinkContent build() {
			return content;
		}
	}
}
