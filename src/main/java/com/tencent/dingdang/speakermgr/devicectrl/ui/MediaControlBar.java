/*
 * A compact player bar that mirrors the singleton MediaController's current track and sends play,
 * pause and next commands back to it. updateUi reads the controller's PlayingInfo and sets the
 * bar's visibility, the play or pause icon, the enabled or disabled next icon, the cover image,
 * the title line and the device label. Taps on the play and next buttons pass through a one-second
 * click throttle, call the controller and record stat events. A tap anywhere else on the bar opens
 * the remote audio player screen. pendingShow is set from outside and decides whether updateUi may
 * make the bar visible.
 */
package com.tencent.dingdang.speakermgr.devicectrl.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.devicectrl.MediaController;
import com.tencent.dingdang.speakermgr.devicectrl.model.PlaybackControls;
import com.tencent.dingdang.speakermgr.devicectrl.model.PlayingInfo;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.util.ClickThrottle;
import com.tencent.dingdang.speakermgr.util.DimenUtils;
import com.tencent.dingdang.speakermgr.util.image.RoundImageFetcher;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.flutter.FlutterNavigator;

public class MediaControlBar extends ConstraintLayout implements View.OnClickListener {

	private ImageView playButton;
	private ImageView nextButton;
	private ImageView mediaIcon;
	private TextView mediaName;
	private TextView deviceName;
	private RoundImageFetcher imageLoader;
	/**
	 * When false, updateUi can still hide the bar but never shows it, so the bar keeps whatever
	 * visibility it already had.
	 */
	private boolean pendingShow;

	public MediaControlBar(Context context) {
		this(context, null);
	}

	public MediaControlBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MediaControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public void setIsPendingShow(boolean show) {
		pendingShow = show;
	}

	private void initView(Context context) {
		// The layout is inflated with this view as its root, so the findViewById calls below find
		// the bar's own children.
		LayoutInflater.from(context).inflate(R.layout.media_control_bar, this);
		mediaIcon = (ImageView) findViewById(R.id.media_ic);
		mediaName = (TextView) findViewById(R.id.media_name);
		deviceName = (TextView) findViewById(R.id.device_name);
		playButton = (ImageView) findViewById(R.id.media_play);
		playButton.setOnClickListener(this);
		nextButton = (ImageView) findViewById(R.id.media_next);
		nextButton.setOnClickListener(this);

		setFocusableInTouchMode(true);
		// This listener covers taps on the bar's background; the play and next buttons have their
		// own listener and do not reach it.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FlutterNavigator.startRemoteAudioPlayer(getContext());
			}
		});

		// The corner radius is half the icon size, so a 48 px icon gives a radius of 24 px and a
		// round cover; 8 is passed on as given.
		int roundHeight = DimenUtils.getDimensionPixelSize(getContext(), R.dimen.media_control_bar_icon_size) / 2;
		imageLoader = new RoundImageFetcher(roundHeight, 8);
		imageLoader.setLoadingImage(R.drawable.media_ctrl_cover);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		TvsLog.debug("MediaControlBar", "onVisibilityChanged visibility = " + visibility);
		// This guards calls that arrive before initView has assigned the field. The title stays
		// selected only while the bar is visible.
		if (null != mediaName) {
			mediaName.setSelected(visibility == View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The throttle is given 1000 ms. A click it rejects is dropped entirely, with no command
		// and no stat event.
		if (!ClickThrottle.allowAfter(1000L)) {
			return;
		}

		MediaController ctrl = MediaController.getInstance();
		switch (v.getId()) {
		case R.id.media_play:
			// This toggles on the controller's state at click time, not on the icon last drawn by
			// updateUi. The stat domain falls back to an empty string when the info or its domain
			// is null.
			if (!ctrl.isPlaying()) {
				ctrl.resume();
				StatManager.triggerWithParam("media_control_bar_play_click",
						"domain", MediaController.getInstance().getPlayingInfo() != null &&
								MediaController.getInstance().getPlayingInfo().getDomain() != null ? MediaController.getInstance().getPlayingInfo().getDomain() : "");
			} else {
				ctrl.pause();
				StatManager.triggerWithParam("media_control_bar_pause_click",
						"domain", MediaController.getInstance().getPlayingInfo() != null &&
								MediaController.getInstance().getPlayingInfo().getDomain() != null ? MediaController.getInstance().getPlayingInfo().getDomain() : "");
			}
			break;
		case R.id.media_next:
			PlayingInfo info = ctrl.getPlayingInfo();
			// With no PlayingInfo, or when the controls do not allow next, the tap does nothing,
			// which matches the disabled icon set in updateUi.
			if (info != null) {
				PlaybackControls controls = info.getControl();
				if (controls != null && controls.getNext()) {
					// The stat is recorded before next() is called, so media_id is the id of the
					// track being skipped.
					StatManager.triggerWithParams("media_control_bar_next",
							"media_id", info.getMediaId(),
							"domain", MediaController.getInstance().getPlayingInfo() != null &&
									MediaController.getInstance().getPlayingInfo().getDomain() != null ? MediaController.getInstance().getPlayingInfo().getDomain() : "");
					ctrl.next();
				}
			}
			break;
		default:
			break;
		}
	}

	public void updateUi() {
		MediaController ctrl = MediaController.getInstance();
		PlayingInfo info = ctrl.getPlayingInfo();
		TvsLog.debug("MediaControlBar", "updateUI playingInfo = " + info);
		// With no track the bar is hidden and the method returns before it touches any child view.
		if (info == null) {
			setVisibility(View.GONE);
			return;
		} else if (pendingShow) {
			setVisibility(View.VISIBLE);
		}

		// The icon follows the controller's state at call time, so updateUi has to be called again
		// after each state change to stay in step.
		if (ctrl.isPlaying()) {
			playButton.setBackgroundResource(R.drawable.media_ctrl_pause);
		} else {
			playButton.setBackgroundResource(R.drawable.media_ctrl_play);
		}

		PlaybackControls controls = info.getControl();
		if (controls != null && controls.getNext()) {
			nextButton.setImageResource(R.drawable.media_ctrl_next);
		} else {
			nextButton.setImageResource(R.drawable.media_ctrl_next_disable);
		}

		String iconUrl = info.getCoverUrl();
		// An empty or null cover URL shows the bundled cover; that same drawable is also used as
		// the loader's placeholder while a remote image loads.
		if (!TextUtils.isEmpty(iconUrl)) {
			imageLoader.displayImage(mediaIcon, iconUrl);
		} else {
			mediaIcon.setImageResource(R.drawable.media_ctrl_cover);
		}

		// The singer is joined with a middle dot only when present. For example, name "Song" and
		// singer "A" give "Song・A", and an empty singer gives just "Song".
		StringBuilder text = new StringBuilder(info.getMediaName());
		if (!TextUtils.isEmpty(info.getSinger())) {
			text.append("・").append(info.getSinger());
		}
		mediaName.setText(text);
		// Selection is forced on after the new text is set, whatever visibility changes happened
		// before.
		mediaName.setSelected(true);

		deviceName.setText(RelationsManager.getInstance().getCurrentDsn());
	}
}
