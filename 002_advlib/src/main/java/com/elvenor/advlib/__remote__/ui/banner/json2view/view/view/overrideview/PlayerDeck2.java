/*
 * A PlayerDeck whose init(boolean) override is empty, so calls to it on this object do nothing.
 * initView runs PlayerDeck's init with the stored showDownload flag, which means setShowDownload
 * has to come first for the flag to take effect.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.PlayerDeck;

public class PlayerDeck2 extends PlayerDeck {

	private boolean showDownload = false;

	public PlayerDeck2(@NonNull Context context) {
		super(context);
	}

	@Override
	protected void init(boolean showDownLoad) {
	}

	public void initView() {
		super.init(showDownload);
	}

	public boolean isShowDownload() {
		return showDownload;
	}

	public void setShowDownload(boolean showDownload) {
		this.showDownload = showDownload;
	}

	public AdsObject getmAdsObject() {
		return mAdsObject;
	}

	public void setmAdsObject(AdsObject mAdsObject) {
		this.mAdsObject = mAdsObject;
	}

	/**
	 * The auto argument is not read; every call goes to setVideoAutoStart.
	 */
	public void autoStartByConfig(boolean auto) {
		setVideoAutoStart();
	}
}
