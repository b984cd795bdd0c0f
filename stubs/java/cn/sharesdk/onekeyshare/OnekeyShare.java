// Stands in for ShareSDK's one-key share: shares through Android's chooser instead.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * show makes each platform's ShareParams from what was set and runs the customize callback on
 * them, then starts a chooser of an ACTION_SEND text/plain intent carrying the text and title. The
 * per-platform text and title go on the chooser as EXTRA_REPLACEMENT_EXTRAS, a Bundle keyed by
 * platform name.
 */
public class OnekeyShare {
	private static final String[] PLATFORMS = {"SinaWeibo", "QQ", "Wechat", "WechatMoments"};

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String site;
	private String siteUrl;
	private ShareContentCustomizeCallback callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Bundle replacements = new Bundle();
		for (String name : PLATFORMS) {
			Platform platform = ShareSDK.getPlatform(context, name);
			Platform.ShareParams params = new Platform.ShareParams();
			params.setTitle(title);
			params.setTitleUrl(titleUrl);
			params.setText(text);
			params.setImageUrl(imageUrl);
			params.setUrl(url);
			if (callback != null) {
				callback.onShare(platform, params);
			}
			Bundle extras = new Bundle();
			extras.putString(Intent.EXTRA_TEXT, params.getText());
			extras.putString(Intent.EXTRA_SUBJECT, params.getTitle());
			replacements.putBundle(name, extras);
		}

		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		Intent chooser = Intent.createChooser(send, title);
		chooser.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, replacements);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
