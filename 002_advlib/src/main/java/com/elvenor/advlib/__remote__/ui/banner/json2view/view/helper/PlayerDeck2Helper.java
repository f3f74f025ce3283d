/*
 * Sets up a PlayerDeck2 video view from the attributes of its IPlayerDeck2 description, one step
 * after another inside setViewProperties. The ads object, preview mode, download flag, progress
 * bar and end-view style are stored on the player before initView builds it, because initView
 * reads the stored download flag. After that the video source and auto-play are set, and the sound
 * is muted. Two optional features rely on the IView tree. One is a popup that is posted to run
 * later. The other is an end-of-video overlay that is parsed from cached JSON and put in place of
 * the ancestor with id "rootview".
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.framework.PlayerDeck;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.AdsObjectHelper;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.ValueUtils;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.VideoTraceReportHelper;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.IPlayerDeck2;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.IView;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.PlayerDeck2;

import java.util.HashMap;
import java.util.Map;

public class PlayerDeck2Helper extends ViewHelper {
	IPlayerDeck2 iPlayerDeck2;
	PlayerDeck2 playerDeck2;

	/**
	 * Both casts need the description to implement IPlayerDeck2 and the view to be a PlayerDeck2;
	 * otherwise the constructor throws ClassCastException.
	 */
	public PlayerDeck2Helper(IView baseView, View view) {
		super(baseView, view);
		iPlayerDeck2 = (IPlayerDeck2) this.baseView;
		playerDeck2 = (PlayerDeck2) this.view;
	}

	@Override
	public void setViewProperties() {
		super.setViewProperties();
		setAdsObject();
		setPreviewStyle();
		setAutoFitHeight();
		// setShowDownload has to run before initPlayerDeck, because initView passes the stored
		// flag to PlayerDeck.init; if the order were reversed, the player would be built with the
		// default false.
		setShowDownload();
		initShowProgress();
		setEndviewStyle();
		initPlayerDeck();
		initMPlayerView();
		setAutoPlay();
		setOnVideoFinishListener();
		// This is posted to the view's message queue, so the popup is built after property setup
		// has returned instead of during it.
		view.post(new Runnable() {
			@Override
			public void run() {
				showPopupwindow();
			}
		});
	}

	private void showPopupwindow() {
		if (baseView.getAdsObject().hasExpFeature("10006")) {
			ViewGroup rootView = (ViewGroup) getRootView(baseView);
			if (rootView == null) {
				return;
			}
			// When the root view sits inside a FrameLayout, the popup is attached to that
			// FrameLayout instead.
			if (rootView.getParent() instanceof FrameLayout) {
				rootView = (ViewGroup) rootView.getParent();
			}
			View videoSinkElements = getViewByIdDesc("videoSinkElements", getRootIView(baseView));
			if (videoSinkElements == null) {
				return;
			}
			// The style stays 1 when the type is empty or not numeric. For example, "2" gives 2,
			// while "x" is reported and leaves 1.
			int style = 1;
			if (!TextUtils.isEmpty(iPlayerDeck2.getPopupwindowType())) {
				try {
					style = Integer.parseInt(iPlayerDeck2.getPopupwindowType());
				} catch (NumberFormatException e) {
					BugMan.asyncReportException(getClass(), "NumberFormatException_PlayerDeck2Helper_showPopupwindow", e);
					e.printStackTrace();
				}
			}
			AdsObjectHelper adsObjectHelper = new AdsObjectHelper();
			adsObjectHelper.initVideoPopupWindow(videoSinkElements.getContext(), baseView.getAdsObject(),
					rootView, playerDeck2, videoSinkElements, new HashMap<String, View.OnClickListener>(), style);
		}
	}

	private void initShowProgress() {
		String isShow = iPlayerDeck2.getShowProgress();
		// Only a true value changes anything; false or empty never calls showVideoProgress(false).
		if (!TextUtils.isEmpty(isShow)) {
			boolean show = ValueUtils.str2boolean(isShow);
			if (show) {
				playerDeck2.showVideoProgress(true);
			}
		}
	}

	private void initPlayerDeck() {
		playerDeck2.initView();
	}

	private void setAdsObject() {
		playerDeck2.setmAdsObject(iPlayerDeck2.getAdsObject());
	}

	private void setPreviewStyle() {
		String previewStyle = iPlayerDeck2.getPreviewStyle();
		if (!TextUtils.isEmpty(previewStyle)) {
			try {
				// A preview style that is not numeric is reported and ignored, so the icon mode
				// keeps its default.
				int style = Integer.parseInt(previewStyle);
				playerDeck2.setmPlayIconMode(style);
			} catch (NumberFormatException e) {
				BugMan.asyncReportException(getClass(), "NumberFormatException_PlayerDeck2Helper_setPreviewStyle", e);
				e.printStackTrace();
			}
		}
	}

	private void setShowDownload() {
		String showDownload = iPlayerDeck2.getShowDownload();
		// Download is shown if either condition holds. For example, "false" together with
		// interaction type 2 still shows it.
		boolean show = ValueUtils.str2boolean(showDownload);
		boolean isDownload = iPlayerDeck2.getAdsObject().getInteractionType() == 2;
		if (show || isDownload) {
			playerDeck2.setShowDownload(true);
		} else {
			playerDeck2.setShowDownload(false);
		}
	}

	private void initMPlayerView() {
		try {
			playerDeck2.setSplashImage();
			playerDeck2.setVolume(0);
			// The material duration is multiplied by 1000, so 15 becomes 15000. If there is no
			// material, the remaining steps in this block are skipped, but the prepared listener
			// below is still set.
			playerDeck2.setOverrideDuration(iPlayerDeck2.getAdsObject().getNativeMaterial().duration * 1000);
			playerDeck2.setVideoPath(Uri.parse(iPlayerDeck2.getAdsObject().getNativeMaterial().url).toString());
		} catch (NoSuchMaterialException e) {
			BugMan.asyncReportException(getClass(), "NoSuchMaterialException_PlayerDeck2Helper_initMPlayerView", e);
			e.printStackTrace();
		}
		playerDeck2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				playerDeck2.setMediaPlayer(mp);
				// The volume is left alone only when feature_id contains "316"; in every other
				// case the player is muted.
				if (!baseView.getAdsObject().feature_id.contains("316")) {
					mp.setVolume(0, 0); // 关闭声音
				}
			}
		});
	}

	private void setAutoPlay() {
		// A true value goes to autoStartByConfig, which only calls setVideoAutoStart, so true and
		// empty end at the same call. Only an explicit false turns auto-play off.
		String autoPlay = iPlayerDeck2.getAutoPlay();
		if (!TextUtils.isEmpty(autoPlay)) {
			boolean b = ValueUtils.str2boolean(autoPlay);
			if (b) {
				playerDeck2.autoStartByConfig(b);
			} else {
				playerDeck2.setAutoPlay(false);
			}
		} else {
			playerDeck2.setVideoAutoStart();
		}
		playerDeck2.setVolume(0);
	}

	private void setEndviewStyle() {
		String endViewStyle = iPlayerDeck2.getEndviewStyle();
		if (!TextUtils.isEmpty(endViewStyle)) {
			playerDeck2.setEndViewStyle(endViewStyle);
		}
	}

	private void setOnVideoFinishListener() {
		// The listener is installed only for this slot id with feature 10007; otherwise the video
		// finishes without an overlay.
		if (baseView.getAdsObject().getAdslotId().equals("7268884") && baseView.getAdsObject().hasExpFeature("10007")) {
			playerDeck2.setOnVideoFinishListener(new PlayerDeck.OnVideoFinishListener() {
				@Override
				public void onFinish() {
					final View rootView = getRootView(baseView);
					if (rootView == null) {
						return;
					}
					final ViewGroup viewGroup = (ViewGroup) rootView.getParent();
					if (viewGroup == null) {
						return;
					}
					// A non-empty "wx_name" stash selects style 3. Otherwise endType is parsed,
					// and if it is empty or not numeric the style falls back to 2 for interaction
					// type 2 and to 1 for anything else. For example, endType "abc" with type 2
					// gives 2.
					int style;
					String name = baseView.getAdsObject().getStash("wx_name", "");
					if (!TextUtils.isEmpty(name)) {
						style = 3;
					}else {
						String endType = ((IPlayerDeck2) baseView).getEndType();
						if (!TextUtils.isEmpty(endType)) {
							try {
								style = Integer.parseInt(endType);
							} catch (NumberFormatException e) {
								BugMan.asyncReportException(getClass(), "NumberFormatException_PlayerDeck2Helper_setOnVideoFinishListener", e);
								e.printStackTrace();
								if (baseView.getAdsObject().getInteractionType() == 2) {
									style = 2;
								}else {
									style = 1;
								}
							}
						}else {
							if (baseView.getAdsObject().getInteractionType() == 2) {
								style = 2;
							}else {
								style = 1;
							}
						}
					}
					final FrameLayout frameLayout = new FrameLayout(view.getContext());
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					frameLayout.setLayoutParams(layoutParams);
					String fileJsonString = JsonCache.hasLocalJson("endview", style, null);
					// When there is no cached end-view JSON for this style, nothing is added and
					// the finished video stays visible.
					if (!TextUtils.isEmpty(fileJsonString)) {
						try {
							Map<String, View.OnClickListener> mClickMap = new HashMap<>();
							// Replay undoes the overlay: it reports the click, removes the frame,
							// shows the root view and the player again, and restarts playback.
							View.OnClickListener replay = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									baseView.getAdsObject().onClickedReport();
									VideoTraceReportHelper.reportVideoEvent(v.getContext(), baseView.getAdsObject(), "REPORT_VIDEO_CLICK_REPLAY");
									viewGroup.removeView(frameLayout);
									rootView.setVisibility(View.VISIBLE);
									playerDeck2.setVisibility(View.VISIBLE);
									playerDeck2.replay();
								}
							};
							mClickMap.put("replay", replay);
							Paser paser = new Paser(viewGroup.getContext(), baseView.getAdsObject(), mClickMap);
							View resultView = paser.json2view(fileJsonString);
							frameLayout.removeAllViews();
							frameLayout.addView(resultView);
							// The overlay is added to the root view's parent. Root and player are
							// made INVISIBLE rather than GONE, so they keep their layout space for
							// the replay.
							viewGroup.addView(frameLayout);
							rootView.setVisibility(View.INVISIBLE);
							playerDeck2.setVisibility(View.INVISIBLE);
						} catch (Exception e) {
							BugMan.asyncReportException(getClass(), "exp_PlayerDeck2Helper_setOnVideoFinishListener", e);
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * The search starts at the parent, so the given node itself is never matched. It returns null
	 * when no ancestor has the id "rootview".
	 */
	private View getRootView(IView iView) {
		IView parent = iView.getParent();
		if (parent == null)
			return null;
		if (!TextUtils.isEmpty(parent.getId()) && parent.getId().equals("rootview")) {
			return parent.getView();
		}
		return getRootView(parent);
	}

	private IView getRootIView(IView iView) {
		IView parent = iView.getParent();
		if (parent == null)
			return null;
		if (!TextUtils.isEmpty(parent.getId()) && parent.getId().equals("rootview")) {
			return parent;
		}
		return getRootIView(parent);
	}

	/**
	 * This is a depth-first search that checks each child's id before descending into that child's
	 * children. The first match wins, and the node passed in is not itself compared.
	 */
	private View getViewByIdDesc(String idDesc, IView iView) {
		for(int i=0; i<iView.getChild().size(); i++) {
			String id = ((IView) iView.getChild().get(i)).getId();
			if (!TextUtils.isEmpty(id) && id.equals(idDesc)) {
				return ((IView) iView.getChild().get(i)).getView();
			}
			IView find = (IView) iView.getChild().get(i);
			if (find.getChild() != null && find.getChild().size() > 0) {
				View view = getViewByIdDesc(idDesc, find);
				if (view != null) {
					return view;
				}
			}
		}
		return null;
	}
}
