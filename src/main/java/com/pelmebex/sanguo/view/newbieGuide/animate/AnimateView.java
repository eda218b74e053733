/*
 * Runs a full-screen overlay that walks the player through one newbie-guide step at a time: a
 * speech panel, a flashing highlight, a pointing arrow, a finger that slides and auto-clicks, a
 * finger that drags an item, an underline wipe, a reward box, a function icon that flies to its
 * slot, or a words bubble. Most show* methods store a numeric animateType, reveal their layout,
 * look up the target widget's rectangle in GuideWidgetManager and copy it into layout margins.
 * onTouchEvent then uses animateType to decide which touches it consumes and which taps on the
 * highlighted area complete the step. Completion goes through finish(), which sends protocol
 * message 7701 with the step id and notifies the AnimateListener. Separately, a one-second Timer
 * posts to a Handler that reveals a skip hint shortly after inflation; if the player then holds a
 * press outside the target, a five-unit countdown finishes the last step.
 */
package com.pelmebex.sanguo.view.newbieGuide.animate;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.lib.utils.Log;
import com.pelmebex.sanguo.GameMain;
import com.pelmebex.sanguo.R;
import com.pelmebex.sanguo.common.TimeTickTask;
import com.pelmebex.sanguo.config.ClientConfig;
import com.pelmebex.sanguo.message.ProtocolDefine;
import com.pelmebex.sanguo.model.GameModel;
import com.pelmebex.sanguo.rawdata.EquipmentImageMgr;
import com.pelmebex.sanguo.rawdata.GeneralHeadImageMgr;
import com.pelmebex.sanguo.rawdata.GeneralRawDataMgr;
import com.pelmebex.sanguo.rawdata.NewbieGuideRewardRawDataMgr;
import com.pelmebex.sanguo.rawdata.NewbieImageMgr;
import com.pelmebex.sanguo.rawdata.common.NewbieGuideRewardRaw;
import com.pelmebex.sanguo.view.GameViewBase;
import com.pelmebex.sanguo.view.common.ToastMgr;
import com.pelmebex.sanguo.view.newbieGuide.GuideEventDefine;
import com.pelmebex.sanguo.view.newbieGuide.GuideWidgetData;
import com.pelmebex.sanguo.view.newbieGuide.GuideWidgetManager;
import com.pelmebex.sanguo.view.newbieGuide.NewBieGuideManager;
import com.pelmebex.sanguo.view.newbieGuide.main.AnimateListener;
import com.pelmebex.sanguo.view.rechargeactivity.RewardType;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the view half of IAnimateView, driven by the AnimateViewController attached in
 * onFinishInflate. It registers as a TimeTickListener only while the manual drag demo (type 1)
 * needs replaying.
 */
public class AnimateView extends GameViewBase<IAnimateView> implements
		IAnimateView, TimeTickTask.TimeTickListener {

	/**
	 * Given the target rectangle of the arrow types 15 to 18 through setRefen, setRefenwidth and
	 * setIv; maskImages plays the same role for showArrowAnim2.
	 */
	private MaskImage maskImage = null;
	private MaskImage maskImages = null;
	/**
	 * Made visible by error() when a target widget cannot be placed; a long press on it finishes
	 * the step.
	 */
	private RelativeLayout testLayout = null;
	private TextView testView = null;

	private RelativeLayout guideSpeakLayout = null;
	private RelativeLayout guideFlashLayout = null;
	private RelativeLayout guideFingerWipeLayout = null;
	private RelativeLayout guideFingerAutoClickLayout = null;
	private RelativeLayout guideRewardLayout = null;
	private RelativeLayout guideFingerDragLayout = null;
	private RelativeLayout guideFingerAutoDragLayout = null;
	private RelativeLayout guideArrowPointLayout = null;
	private RelativeLayout guideArrowPointLayout2 = null;
	private RelativeLayout guideOpenFunctionLayout = null;
	private RelativeLayout guideWordsLayout = null;
	private RelativeLayout guideWordsContentLayout = null;
	private RelativeLayout guideFingerDragArea = null;
	private RelativeLayout guideFingerAutoDragArea = null;

	private TextView guideSpeakContent = null;
	private TextView guideSpeakNext = null;
	private TextView guideWordsContent = null;
	private TextView guideWordsNext = null;

	private ImageView guideWordsArea = null;
	private ImageView guideFlashArea = null;
	private ImageView guideFingerWipeImg = null;
	private ImageView guideFingerWipeRedImg = null;
	private ImageView guideFingerAutoClick = null;
	private ImageView clickImg = null;
	private ImageView guideRewardBoxImg = null;
	private ImageView guideRewardBoxTipsImg = null;
	private ImageView guideFingerDrag = null;
	private ImageView guideFingerAutoDrag = null;
	private ImageView guideEqDrag = null;
	private ImageView guideEqAutoDrag = null;
	private ImageView guideArrowPoint = null;
	private ImageView guideArrowPointArea = null;
	private ImageView guideArrowPoint2 = null;
	private ImageView guideArrowPointArea2 = null;
	private ImageView guideOpenFunctionImg = null;
	private ImageView guideOpenFunctionAutoSlide = null;
	private ImageView guide_speak_iv = null;
	private ImageView guideSpeakGirl = null;

	/**
	 * A single animation instance loaded in init() and started on both the speak panel's and the
	 * words bubble's "next" text.
	 */
	private Animation alphaAnim = null;

	/**
	 * Must be set before any path reaches finish(), which calls onAnimateEnd on it
	 * unconditionally.
	 */
	private AnimateListener listener = null;

	/**
	 * Milliseconds the click-point effect stays visible; startFingerSlideAnim also waits this long
	 * before running the widget's action and finishing.
	 */
	private long clickPointTime = 250;
	private String rewardContent = ""; // 奖励内容
	/**
	 * Comma-split drag parameters: index 0 is the kind (1 general, 2 equipment), 1 the item id, 2
	 * the start widget id, 3 the destination widget id whose action runs at the end, and 4 the
	 * widget that bounds the drag area.
	 */
	private String[] fingerDragParams = null; // 拖动动画参数
	/**
	 * Step kind read by onTouchEvent: 1 manual drag, 2 slide plus flash, 3 flash, 4 wipe, 5
	 * reward, 6 second arrow, 10 speak, 11 slide and auto-click, 14 words, 15 to 18 arrow
	 * directions, 19 auto drag; 0 until a show method sets it.
	 */
	private int animateType = 0;
	/**
	 * Guards the tick registration in startMoveEq so replays of the drag demo do not add this view
	 * as a listener again.
	 */
	private boolean isStartCount = false; // 开始计时
	/**
	 * Filled by showRewardAnim; getRewardSuccess reads picture2 from it, so a reward must have
	 * been shown before that callback arrives.
	 */
	private NewbieGuideRewardRaw newbieGuideRewardRaw = null;
	/**
	 * Sent with message 7701 from finish() and printed in error() logs.
	 */
	private int guideStepId = 0;

	/**
	 * Server time at or after which onTimeTick replays the drag demo. It starts at 0, so the first
	 * tick replays at once and pushes it five units ahead: a tick at 100 replays and sets 105,
	 * ticks 101 to 104 do nothing, and 105 replays again.
	 */
	private long dragTime = 0;
	/**
	 * Set to inflation time plus 6; the handler hides the skip hint while this value is still at
	 * or above the current server time.
	 */
	private long startAnimTime = 0;
	/**
	 * Deadline for the hold-to-skip countdown, set to current server time plus 5 on an outside
	 * press once the hint is showing.
	 */
	private long endAnimTime = 0;

	/**
	 * True from an outside ACTION_DOWN made while the hint shows until the next ACTION_UP; the
	 * handler counts down only while it is set.
	 */
	private boolean outsideTouchHeld = false;
	/**
	 * Mirrors whether the handler has shown guideEnd; outside presses arm the countdown only once
	 * this is true.
	 */
	private boolean skipHintShown = false;
	private TextView guideEnd = null;

	public AnimateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AnimateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimateView(Context context) {
		super(context);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A cancelled Timer rejects any later schedule call, and scheduling happens only in
		// onFinishInflate, so the one-second ticks stop for the life of this instance.
		timer.cancel();
		// The manual drag demo's replay ticks end with the view, whichever way the step ended.
		GameMain.getInstance().removeTimeTickListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must run first, because every show method and the timer's handler dereference the views
		// that init looks up.
		init();
		// Worked example: inflated at server time 200 gives 206, so the skip hint stays hidden
		// through 206 and first appears on the tick that reads 207.
		startAnimTime = GameModel.getInstance().getModelDataRoot()
				.getGameInfoModelData().getCurrentServerTime() + 6;
		// The task fires immediately and then every 1000 ms on the Timer's own thread; it only
		// posts a message, so the view changes happen on the handler's thread.
		timer.schedule(task, 0, 1000);
		// The controller is attached last, once every view reference is in place.
		this.setController(new AnimateViewController(this));
	}

	// 初始化view
	private void init() {
		maskImage = (MaskImage) findViewById(R.id.masgIv);
		maskImages = (MaskImage) findViewById(R.id.masgIvs);
		testLayout = (RelativeLayout) findViewById(R.id.testLayout);
		testView = (TextView) findViewById(R.id.testView);
		guideSpeakLayout = (RelativeLayout) findViewById(R.id.guide_speak_layout);
		guideFlashLayout = (RelativeLayout) findViewById(R.id.guide_flash_layout);
		guideFingerWipeLayout = (RelativeLayout) findViewById(R.id.guide_finger_wipe_layout);
		guideFingerAutoClickLayout = (RelativeLayout) findViewById(R.id.guide_finger_auto_click_layout);
		guideRewardLayout = (RelativeLayout) findViewById(R.id.guide_reward_layout);
		guideFingerDragLayout = (RelativeLayout) findViewById(R.id.guide_finger_drag_layout);
		guideFingerAutoDragLayout = (RelativeLayout) findViewById(R.id.guide_finger_auto_drag_layout);
		guideArrowPointLayout = (RelativeLayout) findViewById(R.id.guide_arrow_point_layout);
		guideArrowPointLayout2 = (RelativeLayout) findViewById(R.id.guide_arrow_point_layouts);
		guideOpenFunctionLayout = (RelativeLayout) findViewById(R.id.guide_open_function_layout);
		guideWordsLayout = (RelativeLayout) findViewById(R.id.guide_words_layout);
		guideWordsContentLayout = (RelativeLayout) findViewById(R.id.guide_words_content_layout);
		guideFingerDragArea = (RelativeLayout) findViewById(R.id.guide_finger_drag_area);
		guideFingerAutoDragArea = (RelativeLayout) findViewById(R.id.guide_finger_auto_drag_area);

		guideFingerDrag = (ImageView) findViewById(R.id.guide_finger_drag);
		guideFingerAutoDrag = (ImageView) findViewById(R.id.guide_finger_auto_drag);
		guideEqDrag = (ImageView) findViewById(R.id.guide_eq_drag);
		guideEqAutoDrag = (ImageView) findViewById(R.id.guide_eq_auto_drag);
		guideArrowPoint = (ImageView) findViewById(R.id.guide_arrow_point);
		guideArrowPointArea = (ImageView) findViewById(R.id.guide_arrow_point_area);
		guideArrowPoint2 = (ImageView) findViewById(R.id.guide_arrow_points);
		guideArrowPointArea2 = (ImageView) findViewById(R.id.guide_arrow_point_areas);

		guideSpeakContent = (TextView) findViewById(R.id.guide_speak_content);
		guideSpeakNext = (TextView) findViewById(R.id.guide_speak_next);
		guideWordsContent = (TextView) findViewById(R.id.guide_words_content);
		guideWordsNext = (TextView) findViewById(R.id.guide_words_next);
		guideWordsArea = (ImageView) findViewById(R.id.guide_words_area);
		guideFlashArea = (ImageView) findViewById(R.id.guide_flash_area);
		guideFingerWipeImg = (ImageView) findViewById(R.id.guide_finger_wipe_img);
		guideFingerWipeRedImg = (ImageView) findViewById(R.id.guide_finger_wipe_red_img);
		guideFingerAutoClick = (ImageView) findViewById(R.id.guide_finger_auto_click);
		guideRewardBoxImg = (ImageView) findViewById(R.id.guide_reward_box_img);
		guideRewardBoxTipsImg = (ImageView) findViewById(R.id.guide_reward_box_tips_img);
		guideOpenFunctionImg = (ImageView) findViewById(R.id.guide_open_function_img);
		guideOpenFunctionAutoSlide = (ImageView) findViewById(R.id.guide_open_function_auto_slide);
		guide_speak_iv = (ImageView) findViewById(R.id.guide_speak_iv);
		guideSpeakGirl = (ImageView) findViewById(R.id.guide_speak_girl);
		// The click-point image is created here rather than inflated; startClickPointAnim replaces
		// its layout params each time it plays.
		clickImg = new ImageView(getContext());
		guideFingerAutoClickLayout.addView(clickImg);
		alphaAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.guid_next_alpha);
		guideEnd = (TextView) findViewById(R.id.guide_end_tit);
	}

	// 显示手指拖动动画，参数(类型 1:武将 2:装备, 物品id, 起点id, 终点id, 区域id)
	@Override
	public void showFingerDragAnim(String content) {
		// Type 1 is the manual drag: after the first demo finishes, startMoveEq registers for time
		// ticks so the demo replays every five units until equipSuccess.
		animateType = 1;
		guideFingerDragLayout.setVisibility(View.VISIBLE);
		// No length check is made: startMoveFinger parses indexes 2 and 4, so content with fewer
		// than five fields throws ArrayIndexOutOfBoundsException.
		fingerDragParams = content.split(",");
		startMoveFinger();
	}

	// 显示自动手指拖动动画，参数(类型 1:武将 2:装备, 物品id, 起点id, 终点id, 区域id)
	@Override
	public void showAutoFingerDragAnim(String content) {
		// Type 19 uses its own layouts, registers for no ticks, and every touch on the overlay is
		// consumed while it runs.
		animateType = 19;
		guideFingerAutoDragLayout.setVisibility(View.VISIBLE);
		fingerDragParams = content.split(",");
		startMoveFinger();
	}

	// 显示手指滑动动画并闪烁目标区域
	@Override
	public void showFingerCAnim(String content) {
		animateType = 2;
		guideFlashLayout.setVisibility(View.VISIBLE);
		// Content is "direction,functionId"; a non-numeric field throws NumberFormatException.
		String[] strparams = content.split(",");
		int direction = Integer.parseInt(strparams[0]);
		int functionId = Integer.parseInt(strparams[1]);

		guideFingerAutoClickLayout.setVisibility(View.VISIBLE);
		GuideWidgetData data = GuideWidgetManager.getInstance().getData(
				functionId);
		// The same two-stage check recurs in every positioned type: null data means the widget was
		// never recorded and gives error type 0, while a position of exactly (0,0) is treated as
		// unusable and gives error type 1; either way the step's layout stays visible and
		// testLayout appears.
		if (data == null) {
			error(functionId, 0);
		} else {
			if (data != null && data.getX() == 0 && data.getY() == 0) {
				error(functionId, 1);
			} else {
				// Only the slide and click effect play here; the step ends when onTouchEvent sees
				// a press and release inside guideFlashArea (type 2).
				startFingerSlideAnimNOClick(direction, functionId, data);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideFlashArea
						.getLayoutParams();
				// The recorded rectangle is truncated to ints and copied into the flash area's
				// margins and size so the highlight sits over the widget.
				params.leftMargin = (int) data.getX();
				params.topMargin = (int) data.getY();
				params.width = (int) data.getWidth();
				params.height = (int) data.getHeight();
				guideFlashArea.setLayoutParams(params);
			}
		}
	}

	// 显示闪烁
	@Override
	public void showFlashAnim(int id) {
		// Type 3 plays no motion of its own; only a complete tap inside guideFlashArea, checked in
		// onTouchEvent, ends it.
		animateType = 3;
		guideFlashLayout.setVisibility(View.VISIBLE);
		GuideWidgetData data = GuideWidgetManager.getInstance().getData(id);
		if (data == null) {
			error(id, 0);
		} else {
			if (data != null && data.getX() == 0 && data.getY() == 0) {
				error(id, 1);
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideFlashArea
				.getLayoutParams();
				params.leftMargin = (int) data.getX();
				params.topMargin = (int) data.getY();
				params.width = (int) data.getWidth();
				params.height = (int) data.getHeight();
				guideFlashArea.setLayoutParams(params);
			}
		}
	}

	// 手指擦弧动画,传入标记，按照标记寻找控件
	@Override
	public void showFingerWipeAnim(int id) {
		animateType = 4;
		guideFingerWipeLayout.setVisibility(View.VISIBLE);
		GuideWidgetData data = GuideWidgetManager.getInstance().getData(id);
		if (data == null) {
			error(id, 0);
		} else {
			if (data != null && data.getX() == 0 && data.getY() == 0) {
				error(id, 1);
			} else {
				// 设置红色区域
				RelativeLayout.LayoutParams params = 
						(RelativeLayout.LayoutParams) guideFingerWipeRedImg.getLayoutParams();
				// The red bar runs along the widget's bottom edge: a widget at x 100, y 200, 80
				// wide and 40 high gives a bar from (100,240), 80 wide and 5 dp tall.
				float fromX = data.getX();
				float toX = data.getX() + data.getWidth();
				float fromY = data.getY() + data.getHeight();
				float toY = fromY;
				params.leftMargin = (int) fromX;
				params.topMargin = (int) fromY;
				params.width = (int) data.getWidth();
				params.height = ClientConfig.dip2px(5);
				guideFingerWipeRedImg.setLayoutParams(params);
				
				// Scales X from 1 to 0 around the bar's right edge over 2500 ms; its end hides the
				// wipe views and completes the step.
				ScaleAnimation shrinkAnim = getScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 1.0f, 2500, new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								guideFingerWipeRedImg.setVisibility(View.GONE);
								guideFingerWipeLayout.setVisibility(View.GONE);
								finish();
							}
						});
				// Grows the bar from its left edge to full width in 2500 ms, then chains into
				// shrinkAnim, so the step completes about 5000 ms after it starts.
				ScaleAnimation growAnim = getScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f, 2500, new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								guideFingerWipeRedImg.startAnimation(shrinkAnim);
							}
						});
				
				
				// 设置手指位置区域
				params = (RelativeLayout.LayoutParams) guideFingerWipeImg.getLayoutParams();
				Log.i("AnimateView", "fromX__" + fromX +"  fromY_"+ fromY + "  toX_" + toX +"  toY__"+toY);
				// Drops the finger by half the bar's height using integer division; if dip2px(5)
				// is 10 the finger moves down 5 pixels.
				fromY += ClientConfig.dip2px(5)/2;
				toY = fromY;
				
				params.leftMargin = (int) fromX;
				params.topMargin = (int) fromY;
				guideFingerWipeImg.setLayoutParams(params);
				
				// This helper takes (fromX, fromY, toX, toY), so the finger slides right by the
				// widget's width over 2500 ms, matching the bar's growth, and fillAfter holds it
				// at the end.
				TranslateAnimation transAnim = getTranslateAnimation(0f, 0f, data.getWidth(), 0f, 2500, null);
				Log.i("AnimateView", "fromX__" + fromX +"  fromY_"+ fromY + "  toX_" + toX +"  toY__"+toY);
				guideFingerWipeImg.startAnimation(transAnim);
				guideFingerWipeRedImg.startAnimation(growAnim);
				// Shown steps call setBeginnersWindowClickable(true); onTouchEvent calls it with
				// false on each event for every type except 10.
				GameMain.getInstance().getGameStage().setBeginnersWindowClickable(true);
				
			}
		}
	}

	// 显示宝箱奖励，奖励信息初始化（打开第几个宝箱）
	@Override
	public void showRewardAnim(int id) {
		animateType = 5;
		guideRewardLayout.setVisibility(View.VISIBLE);
		// The id selects a row in NewbieGuideRewardRawDataMgr; a missing row leaves
		// newbieGuideRewardRaw null, which the next line dereferences.
		newbieGuideRewardRaw = NewbieGuideRewardRawDataMgr.getInstance()
				.getData(id);
		// The box shows picture1 until getRewardSuccess swaps it for picture2.
		guideRewardBoxImg.setBackgroundDrawable(new BitmapDrawable(
				getResources(), NewbieImageMgr.getInstance().getData(
						newbieGuideRewardRaw.getPicture1())));
		guideRewardBoxTipsImg.setBackgroundDrawable(new BitmapDrawable(
				getResources(), NewbieImageMgr.getInstance().getData(
						newbieGuideRewardRaw.getArtWord())));
		
		GameMain.getInstance().getGameStage()
			.setBeginnersWindowClickable(true);
		guideRewardLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Every ACTION_DOWN sends request 7702 with the reward id, so each press
					// before the reply arrives sends it again.
					GameMain.getInstance().sendMsgToServer(ProtocolDefine.makeProtocolMsg(7702, newbieGuideRewardRaw.getId()), 17702);
				}
				GameMain.getInstance().getGameStage()
					.setBeginnersWindowClickable(true);
				// Returning false leaves the event to the layout's own handling rather than
				// consuming it in this listener.
				return false;
			}
		});
		
		// The toast text is prepared now so getRewardSuccess only has to display it.
		rewardContent = RewardType.getRewardContent(newbieGuideRewardRaw.getItems());
		
		Log.i("gg", "boxId:"+id);
	}

	// 显示动画箭头 dir 15:箭头在上方 16:箭头在右侧 17:箭头在左侧 18:箭头在下方
	@Override
	public void showArrowAnim(int id, int dir) {
		Log.i("suwei", "动画箭头指向类————true");
		// The direction doubles as the step kind, so onTouchEvent handles this step only when dir
		// is 15 to 18; other values leave the arrow's margins unchanged.
		animateType = dir;
		guideArrowPointLayout.setVisibility(View.VISIBLE);
		GuideWidgetData data = GuideWidgetManager.getInstance().getData(id);
		if (data == null) {
			error(id, 0);
		} else {
			if (data != null && data.getX() == 0 && data.getY() == 0) {
				error(id, 1);
			} else {
				
				RelativeLayout.LayoutParams params = 
						(RelativeLayout.LayoutParams) guideArrowPointArea.getLayoutParams();
				params.leftMargin = (int) data.getX();
				params.topMargin = (int) data.getY();
				params.width = (int) data.getWidth();
				params.height = (int) data.getHeight();
				guideArrowPointArea.setLayoutParams(params);
				// The same rectangle feeds the mask image as an origin followed by a size; setIv
				// is called after both are set.
				maskImage.setRefen((int) data.getX(), (int) data.getY());
				maskImage.setRefenwidth((int) data.getWidth(), (int) data.getHeight());
				maskImage.setIv();
				
				int angle = 0;
				int w = 0;
				int h = 0;
				float translateX = 0;
				float translateY = 0;
				
				params = (RelativeLayout.LayoutParams) guideArrowPoint.getLayoutParams();
				Log.i("suzhen", "x:" + data.getX() + "  y:" + data.getY() + "  w:"+ guideArrowPointArea.getWidth() + "  h:" + guideArrowPointArea.getHeight());
				// Worked example for 15 with a target at x 100, y 300, 120 wide, where dip2px
				// gives w 70 and h 80: left margin 100 + (120 - 70) / 2 = 125 and top margin 300 -
				// 80 = 220, so the arrow sits centred above the target.
				switch (dir) {
				case 15:
					angle = 0;
					guideArrowPoint.setBackgroundResource(R.drawable.guid_arrows);
					w = ClientConfig.dip2px(35);
					h = ClientConfig.dip2px(40);
					params.leftMargin = (int) data.getX() + (int) ((data.getWidth()-w)/2);
					params.topMargin = (int) data.getY() - h;
				
					break;
				case 16:
					// Cases 16 and 17 swap or keep the 35 and 40 dp box, place the arrow right of
					// or left of the target and centre it vertically on the target's middle, then
					// rotate it by 90 or -90 degrees.
					angle = 90;
					w = ClientConfig.dip2px(40);
					h = ClientConfig.dip2px(35);
					params.leftMargin = (int) data.getX() + (int) data.getWidth();
					params.topMargin = (int) data.getY() + (int) data.getHeight()/2 - h/2;
					break;
				case 17:
					angle = -90;
					w = ClientConfig.dip2px(35);
					h = ClientConfig.dip2px(40);
					params.leftMargin = (int) data.getX() - w;
					params.topMargin = (int) data.getY() + (int) data.getHeight()/2 - h/2;
					break;

				case 18:
					angle = 0;
					guideArrowPoint.setBackgroundResource(R.drawable.guid_arrows_up);
					w = ClientConfig.dip2px(40);
					h = ClientConfig.dip2px(35);
					params.leftMargin = (int) data.getX() + (int) ((data.getWidth() - h)/2);
					params.topMargin = (int) data.getY() + (int) data.getHeight();
					break;
				default:
					break;
				}

				Log.i("suzhen", "guideArrowPoint w:" + params.leftMargin + "  guideArrowPoint h:" + params.leftMargin);
				guideArrowPoint.setLayoutParams(params);

				// Rotation turns the arrow about its centre in 100 ms; angle stays 0 for cases 15
				// and 18, where the chosen drawable already points the right way.
				RotateAnimation ra = new RotateAnimation(0, angle, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				ra.setFillAfter(true);
				ra.setDuration(100);
				// translateX and translateY are still 0 here, so this is a 15-pixel bob on Y that
				// repeats forever, one cycle per 1000 ms.
				TranslateAnimation ta = new TranslateAnimation(translateX, translateX, translateY, 15);
				ta.setDuration(1000);
				ta.setRepeatCount(Animation.INFINITE);
				// The set is built with true, so both child animations share the set's
				// interpolator.
				AnimationSet as = new AnimationSet(true);
				as.addAnimation(ra);
				as.addAnimation(ta);
				guideArrowPoint.startAnimation(as);
				
			}
		}
	}

	// 显示另一种箭头
	@Override
	public void showArrowAnim2(int id) {
		animateType = 6;
		guideArrowPointLayout2.setVisibility(View.VISIBLE);
		GuideWidgetData data = GuideWidgetManager.getInstance().getData(id);
		if (data == null) {
			error(id, 0);
		} else {
			if (data != null && data.getX() == 0 && data.getY() == 0) {
				error(id, 1);
			} else {
				RelativeLayout.LayoutParams params = 
						(RelativeLayout.LayoutParams) guideArrowPointArea2.getLayoutParams();
				params.leftMargin = (int) data.getX();
				params.topMargin = (int) data.getY();
				params.width = (int) data.getWidth();
				params.height = (int) data.getHeight();
				guideArrowPointArea2.setLayoutParams(params);
				maskImages.setRefen((int) data.getX(), (int) data.getY());
				maskImages.setRefenwidth((int) data.getWidth(), (int) data.getHeight());
				maskImages.setIv();
				
				params = (RelativeLayout.LayoutParams) guideArrowPoint2.getLayoutParams();
				// The resource is decoded twice just to read its pixel width and height, which
				// place the arrow centred above the target exactly as case 15 of showArrowAnim
				// does.
				int w = BitmapFactory.decodeResource(
						getResources(), R.drawable.guid_arrows).getWidth();
				int h = BitmapFactory.decodeResource(
						getResources(), R.drawable.guid_arrows).getHeight();
				params.leftMargin = (int) data.getX() + (int) ((data.getWidth()-w)/2);
				params.topMargin = (int) data.getY() - h;
				guideArrowPoint2.setLayoutParams(params);
				
				TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 20);
				ta.setDuration(1000);
				ta.setRepeatCount(Animation.INFINITE);
				AnimationSet as = new AnimationSet(true);
				as.addAnimation(ta);
				guideArrowPoint2.startAnimation(as);
				
				// For this type a click anywhere in the second arrow layout completes the step.
				guideArrowPointLayout2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}
	}

	// 显示提示光幕对话
	@Override
	public void showSpeakAnim(String content) {
		animateType = 10;
		guideSpeakLayout.setVisibility(View.VISIBLE);
		guideSpeakNext.startAnimation(alphaAnim);
		// content is "imageId;htmlText;iconId". The text must contain no ';', which also rules out
		// HTML entities such as "&amp;", because the split would shift the icon id.
		String[] params = content.split(";");
		guideSpeakGirl.setImageBitmap(NewbieImageMgr.getInstance().getData(
				Integer.parseInt(params[0])));
		guideSpeakContent.setText(Html.fromHtml(params[1]));
		// An icon id above 0 shows the icon drawable chosen by AnimateUtil.getImageId; 0 or a
		// negative id hides it.
		if(Integer.parseInt(params[2])>0 ){
			guide_speak_iv.setVisibility(View.VISIBLE);
			guide_speak_iv.setBackgroundResource(AnimateUtil.getImageId(Integer.parseInt(params[2])));
		}else{
			guide_speak_iv.setVisibility(View.GONE);
		}
		
		GameMain.getInstance().getGameStage()
		.setBeginnersWindowClickable(true);
		Log.i("suwei", "动画屏幕10————true");
		// A click anywhere on the speech panel completes the step; onTouchEvent consumes touches
		// that reach this overlay for type 10.
		guideSpeakLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 显示手指点击动画（滑动到控件后自动点击）
	@Override
	public void showFingerClickAnim(String content) {
		// Type 11 needs no tap: the finger slides in, the click effect plays and the widget's
		// action runs, all in startFingerSlideAnim.
		animateType = 11;
		String[] params = content.split(",");
		int direction = Integer.parseInt(params[0]);
		int functionId = Integer.parseInt(params[1]);

		guideFingerAutoClickLayout.setVisibility(View.VISIBLE);
		GameMain.getInstance().getGameStage()
		.setBeginnersWindowClickable(true);
		
		GuideWidgetData data = GuideWidgetManager.getInstance().getData(
				functionId);
		if (data == null) {
			error(functionId, 0);
		} else {
			if (data != null && data.getX() == 0 && data.getY() == 0) {
				error(functionId, 1);
			} else {
				startFingerSlideAnim(direction, functionId, data);
			}
		}
	}

	// 自动打开页面
	@Override
	public void showAutoOpenView(int pageId) {
		// Opens the page card and completes the step at once, without touching animateType.
		GuideEventDefine.Panel.openPageCard(pageId);
		finish();
	}

	// 显示开启功能动画
	@Override
	public void showFunctionOpenAnim(String content) {
		// Sets no animateType, so onTouchEvent keeps applying whatever kind was stored before;
		// content is "openFunctionId,targetAreaId".
		guideOpenFunctionLayout.setVisibility(View.VISIBLE);
		String[] params = content.split(",");
		int openFunctionId = Integer.parseInt(params[0]);
		int targetAreaId = Integer.parseInt(params[1]);
		
		int resId = AnimateUtil.getBackgroudResourceId(openFunctionId);
		guideOpenFunctionImg.setBackgroundResource(resId);
		GuideWidgetData data = GuideWidgetManager.getInstance().getData(
				targetAreaId);
		if (data == null) {
			error(targetAreaId, 0);
		} else {
			if (data != null && data.getX() == 0 && data.getY() == 0) {
				error(targetAreaId, 1);
			} else {

				// With this helper's (fromX, fromY, toX, toY) order the icon moves from its
				// laid-out spot by the widget's x and y over 2500 ms, and the end completes the
				// step.
				TranslateAnimation anim = getTranslateAnimation(0, 0, data.getX(), data.getY(), 2500,
						new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								finish();
								
							}
						});
				// The fly-in starts only when the layout is clicked, and each further click
				// restarts the same animation.
				guideOpenFunctionLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						guideOpenFunctionImg.startAnimation(anim);
					}
				});
			}
		}
	}

	// 展示提示动画类
	@Override
	public void showGuideWordsAnim(String content) {
		animateType = 14;
		guideWordsLayout.setVisibility(View.VISIBLE);
		// Content is "functionId;htmlText", so the text must hold no ';' for the same reason as in
		// showSpeakAnim.
		String[] params = content.split(";");
		int functionId = Integer.parseInt(params[0]);
		guideWordsNext.startAnimation(alphaAnim);
		guideWordsContent.setText(Html.fromHtml(params[1]));
		GuideWidgetData data = GuideWidgetManager.getInstance().getData(
				functionId);
		if (data == null) {
			error(functionId, 0);
		} else {
			if (data != null && data.getX() == 0 && data.getY() == 0) {
				error(functionId, 1);
			} else {
				RelativeLayout.LayoutParams params2 = 
						(RelativeLayout.LayoutParams) guideWordsContentLayout.getLayoutParams();
				// Places the bubble 10 dp left of the widget's centre and 60 dp above it; a widget
				// at x 200, 100 wide, with dip2px(10) = 20, gives a left margin of 230.
				params2.leftMargin = (int) data.getX() + (int) (data.getWidth()/2) - ClientConfig.dip2px(10);
				params2.topMargin = (int) data.getY() + (int) (data.getHeight()/2) - ClientConfig.dip2px(60);
				guideWordsContentLayout.setLayoutParams(params2);
				
				// The words area repeats the widget's rectangle, and a full tap inside it, checked
				// in onTouchEvent, completes type 14.
				guideWordsArea.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params3 = 
						(RelativeLayout.LayoutParams) guideWordsArea.getLayoutParams();
				params3.leftMargin = (int) data.getX();
				params3.topMargin = (int) data.getY();
				params3.width = (int) data.getWidth();
				params3.height = (int) data.getHeight();
				guideWordsArea.setLayoutParams(params3);
			}
		}
	}

	@Override
	public void equipSuccess() {
		// Unregisters first so no tick replays the drag demo after the step has been reported.
		GameMain.getInstance().removeTimeTickListener(this);
		finish();
	}

	@Override
	public void onTimeTick(long currentServerTime) {
		// Ticks arrive only after startMoveEq registered this view for type 1; any tick at or past
		// dragTime replays the demo.
		if (dragTime <= currentServerTime) {
			countDown(currentServerTime);
		}
	}

	private void countDown(long currentServerTime) {
		// Schedules the next replay five units ahead before starting this one.
		dragTime = currentServerTime + 5;
		startMoveFinger();
	}

	@Override
	public void getRewardSuccess() {
		// Swaps the box image to picture2, shows the reward toast right away and completes the
		// step 1500 ms later.
		guideRewardBoxImg.setBackgroundDrawable(new BitmapDrawable(
				getResources(), NewbieImageMgr.getInstance().getData(
						newbieGuideRewardRaw.getPicture2())));
		postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 1500);
		ToastMgr.getInstance().showToast(rewardContent);
	}

	@Override
	public void updateSuccess() {

	}

	@Override
	public void setAnimateListener(AnimateListener listener) {
		this.listener = listener;
	}

	// 手指滑动到控件后播放点击动画，并执行对应操作
	public void startFingerSlideAnim(int direction, int functionId,
			final GuideWidgetData data) {
		// Worked example with direction 1, midpoint (300,400), a square 120 by 120 widget and
		// dip2px(80) = 160: fixY equals fixX, so the finger starts at (460,560) and slides up-left
		// to (300,400). Directions 2 to 4 start below-left, above-right and above-left; any other
		// value starts on the midpoint, so nothing moves.
		float toX = data.getMidPointX();
		float toY = data.getMidPointY();
		float fromX = toX;
		float fromY = toY;
		float fixX = ClientConfig.dip2px(80);// 拖动距离x
		// Scaling by height over width keeps the slope of the slide in line with the widget's
		// proportions.
		float fixY = fixX * (data.getHeight() / data.getWidth());

		if (direction == 1) {
			fromX = fromX + fixX;
			fromY = fromY + fixY;
		} else if (direction == 2) {
			fromX = fromX - fixX;
			fromY = fromY + fixY;
		} else if (direction == 3) {
			fromX = fromX + fixX;
			fromY = fromY - fixY;
		} else if (direction == 4) {
			fromX = fromX - fixX;
			fromY = fromY - fixY;
		}
		if (Log.enable) {
			Log.i("location", "functionId:" + functionId + "  direction:"
					+ direction + "  fixedX:" + fixX + "  fixedY:" + fixY
					+ "fromX:" + fromX + "  fromY:" + fromY + "toX:" + toX
					+ "toY:" + toY);
		}
		
		// ABSOLUTE values are pixel offsets from guideFingerAutoClick's laid-out position, and
		// fillAfter leaves the finger resting at the end point.
		TranslateAnimation translateAnim = new TranslateAnimation(Animation.ABSOLUTE, fromX,
				Animation.ABSOLUTE, toX, Animation.ABSOLUTE, fromY,
				Animation.ABSOLUTE, toY);
		translateAnim.setDuration(1500);
		translateAnim.setFillAfter(true);
		translateAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The click effect plays over the widget, and after clickPointTime the widget's
				// action runs and the step completes, roughly when the effect disappears.
				startClickPointAnim(data.getX(), data.getY(),data.getWidth(), data.getHeight());
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (Log.enable) {
							Log.i("GenAnimView", "动画结束，该回主城");
						}
						AnimateUtil.doAction(functionId);
						finish();
					}
				}, clickPointTime);
			}
		});
		guideFingerAutoClick.startAnimation(translateAnim);
	}
	
	// 手指滑动到控件后只播放点击动画
		public void startFingerSlideAnimNOClick(int direction, int functionId,
				final GuideWidgetData data) {
			float toX = data.getMidPointX();
			float toY = data.getMidPointY();
			float fromX = toX;
			float fromY = toY;
			float fixX = ClientConfig.dip2px(80);// 拖动距离x
			float fixY = fixX * (data.getHeight() / data.getWidth());

			if (direction == 1) {
				fromX = fromX + fixX;
				fromY = fromY + fixY;
			} else if (direction == 2) {
				fromX = fromX - fixX;
				fromY = fromY + fixY;
			} else if (direction == 3) {
				fromX = fromX + fixX;
				fromY = fromY - fixY;
			} else if (direction == 4) {
				fromX = fromX - fixX;
				fromY = fromY - fixY;
			}
			if (Log.enable) {
				Log.i("location", "functionId:" + functionId + "  direction:"
						+ direction + "  fixedX:" + fixX + "  fixedY:" + fixY
						+ "fromX:" + fromX + "  fromY:" + fromY + "toX:" + toX
						+ "toY:" + toY);
			}
			
			TranslateAnimation translateAnim = new TranslateAnimation(Animation.ABSOLUTE, fromX,
					Animation.ABSOLUTE, toX, Animation.ABSOLUTE, fromY,
					Animation.ABSOLUTE, toY);
			translateAnim.setDuration(1500);
			translateAnim.setFillAfter(true);
			translateAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					startClickPointAnim(data.getX(), data.getY(),data.getWidth(), data.getHeight());
				}
			});
			guideFingerAutoClick.startAnimation(translateAnim);
		}

	// 在控件中心播放一次点击特效
	private void startClickPointAnim(float x, float y, float width, float height) {
		// Clearing the background first makes the next setBackgroundResource install a fresh frame
		// animation that starts from its first frame.
		clickImg.setBackgroundDrawable(null);
		clickImg.setVisibility(View.VISIBLE);
		int w = ClientConfig.dip2px(36);
		int h = ClientConfig.dip2px(36);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(w, h);
		// Centres a 36 dp square on the widget: x 100, y 200, 80 by 40, with dip2px(36) = 72,
		// gives margins 100 + 40 - 36 = 104 and 200 + 20 - 36 = 184.
		rl.setMargins((int) ((x) + width / 2 - w / 2),
					  (int) ((y) + height / 2 - h / 2), 0, 0);
		clickImg.setLayoutParams(rl);
		clickImg.setBackgroundResource(R.anim.guide_click_point);
		// The cast needs R.anim.guide_click_point to inflate as an AnimationDrawable.
		AnimationDrawable anim = (AnimationDrawable) clickImg.getBackground();
		anim.setOneShot(true);
		anim.start();
		Handler han = new Handler();
		// Hides the effect after clickPointTime, however many frames remain.
		han.postDelayed(new Runnable() {

			public void run() {
				clickImg.setVisibility(View.INVISIBLE);
			}
		}, clickPointTime);
	}

	// 启动拖动
	private void startMoveFinger() {
		// Index 2 is the start widget and index 4 the widget that bounds the drag area; each must
		// pass the same null and origin checks as the other types.
		GuideWidgetData fromData = GuideWidgetManager.getInstance().getData(
				Integer.parseInt(fingerDragParams[2]));
		if (fromData == null) {
			error(Integer.parseInt(fingerDragParams[2]),
					0);
		} else {
			if (fromData != null && fromData.getX() == 0 && fromData.getY() == 0) {
				error(
						Integer.parseInt(fingerDragParams[2]),
						1);
			} else {
				GuideWidgetData toData = GuideWidgetManager.getInstance()
						.getData(
								Integer.parseInt(fingerDragParams[4]));
				if (toData == null) {
					error(
							Integer.parseInt(fingerDragParams[4]),
							0);
				} else {
					if (toData != null && toData.getX() == 0 && toData.getY() == 0) {
						error(Integer.parseInt(fingerDragParams[4]), 1);
					} else {
						

						RelativeLayout.LayoutParams params = null;
						// Only kinds 1 and 19 pick an area; this runs only from the two drag
						// methods and their tick replays.
						if (animateType == 1) {
							params = (RelativeLayout.LayoutParams) guideFingerDragArea.getLayoutParams();
						} else if (animateType == 19) {
							params = (RelativeLayout.LayoutParams) guideFingerAutoDragArea.getLayoutParams();
						}
						// Horizontal span: when the start is left of the area it spans from the
						// start's x to the area's right edge. Example: start at x 50, 60 wide,
						// area at x 300, 100 wide gives left 50 and width 350. A start inside the
						// area's span uses the area alone, and a start right of it spans from the
						// area's x to the start's right edge.
						if (fromData.getX() <= toData.getX()) {
							params.leftMargin = (int)fromData.getX();
							params.width = (int) ((toData.getX()+toData.getWidth()) - fromData.getX());
						}
						else if (fromData.getX() <= toData.getX()+toData.getWidth()) {
							params.leftMargin = (int)toData.getX();
							params.width = (int) toData.getWidth();
						}else {
							params.leftMargin = (int)toData.getX();
							params.width = (int) ((fromData.getX()+fromData.getWidth()) - toData.getX());
						}
						// The vertical span uses the same three cases on y and height.
						if (fromData.getY() <= toData.getY()) {
							params.topMargin = (int)fromData.getY();
							params.height = (int) ((toData.getY()+toData.getHeight()) - fromData.getY());
						}
						else if (fromData.getY() <= toData.getY()+toData.getHeight()) {
							params.topMargin = (int)toData.getY();
							params.height = (int) toData.getHeight();
						}else {
							params.topMargin = (int)toData.getY();
							params.height = (int) ((fromData.getY()+fromData.getHeight()) - toData.getY());
						}
						if (animateType == 1) {
							guideFingerDragArea.setLayoutParams(params);
						} else if (animateType == 19) {
							guideFingerAutoDragArea.setLayoutParams(params);
						}
						
						
						// The finger begins 80 dp right of and fixY below the start widget's
						// midpoint; moving in to the midpoint with type 0 then chains to
						// startMoveEq.
						float fixX = ClientConfig.dip2px(80);// 拖动距离x
						float fixY = fixX * (fromData.getHeight() / fromData.getWidth());
						

						moveFinger(0, fromData.getMidPointX() + fixX, fromData.getMidPointY() + fixY, fromData.getMidPointX(), fromData.getMidPointY());
						
						// The whole drag layout is revealed only after its area and animations
						// have been set.
						if (animateType == 1) {
							guideFingerDragLayout.setVisibility(View.VISIBLE);
						} else {
							guideFingerAutoDragLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	private void startMoveEq() {
		// Index 0 chooses the item image and index 1 is its id; index 3 names the destination
		// widget.
		int type = Integer.parseInt(fingerDragParams[0]);
		int id = Integer.parseInt(fingerDragParams[1]);
		GuideWidgetData fromData = GuideWidgetManager.getInstance().getData(
				Integer.parseInt(
						fingerDragParams[2]));
		GuideWidgetData toData = GuideWidgetManager.getInstance().getData(
				Integer.parseInt(fingerDragParams[3]));
		// The item image travels from the start widget's top-left to the destination's top-left in
		// 1500 ms, alongside the finger's midpoint-to-midpoint move of the same length.
		TranslateAnimation anim = getTranslateAnimation(fromData.getX(), fromData.getY(), toData.getX(), toData.getY(), 1500, new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						// For type 1, the end reveals the drag area, clears the demo item and
						// hides the demo layout, then registers once for the ticks that replay it.
						if (animateType == 1) {
							guideFingerDragArea.setVisibility(View.VISIBLE);
							guideEqDrag.setBackgroundDrawable(null);
							guideEqDrag.setImageDrawable(null);
							guideFingerDragLayout.setVisibility(View.GONE);
							if (!isStartCount) {
								GameMain.getInstance().addTimeTickListener(AnimateView.this);
								isStartCount = true;
							}
						} else if (animateType == 19) {
							guideFingerAutoDragArea.setVisibility(View.VISIBLE);
							guideEqAutoDrag.setBackgroundDrawable(null);
							guideEqAutoDrag.setImageDrawable(null);
							guideFingerAutoDragLayout.setVisibility(View.GONE);
						}
						
					}
				});
		
		if(animateType == 1){
			// The kuan_inside image is drawn over a background icon: the equipment image by id for
			// kind 2, or the general's head image found through the general's head id for kind 1.
			guideEqDrag.setImageResource(R.drawable.kuan_inside);
			if (type == 2) {
				guideEqDrag.setBackgroundDrawable(new BitmapDrawable(EquipmentImageMgr
						.getInstance().getData(id)));
			}else if(type == 1){
				guideEqDrag.setBackgroundDrawable(new BitmapDrawable(GeneralHeadImageMgr
						.getInstance().getData(
								GeneralRawDataMgr.getInstance().getData(id).getHeadId())));
			}
			guideEqDrag.setVisibility(View.VISIBLE);
	
			// Type 1 makes the finger's end run the destination widget's action.
			moveFinger(1, fromData.getMidPointX(), fromData.getMidPointY(), toData.getMidPointX(),
					toData.getMidPointY());
			guideEqDrag.startAnimation(anim);
		}else if (animateType == 19) {
			guideEqAutoDrag.setImageResource(R.drawable.kuan_inside);
			if (type == 2) {
				guideEqAutoDrag.setBackgroundDrawable(new BitmapDrawable(EquipmentImageMgr
						.getInstance().getData(id)));
			}else if(type == 1){
				guideEqAutoDrag.setBackgroundDrawable(new BitmapDrawable(GeneralHeadImageMgr
						.getInstance().getData(
								GeneralRawDataMgr.getInstance().getData(id).getHeadId())));
			}
			guideEqAutoDrag.setVisibility(View.VISIBLE);
			moveFinger(1, fromData.getMidPointX(), fromData.getMidPointY(), toData.getMidPointX(),
					toData.getMidPointY());
			guideEqAutoDrag.startAnimation(anim);
		}
		
	}

	/**
	 * type 0 is the first leg, toward the start widget, which then begins the item drag; type 1 is
	 * the second leg, which runs AnimateUtil.doAction with the destination widget id when it ends.
	 */
	private void moveFinger(final int type, float fromX, float fromY, float toX, float toY) {
		TranslateAnimation anim = getTranslateAnimation(fromX, fromY, toX, toY, 1500,
				new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if(type == 0){
							startMoveEq();
						}else if (type == 1) {
							AnimateUtil.doAction(Integer.parseInt(fingerDragParams[3]));
						}
					}
				});
		if (animateType == 1) {
			// The animation is set before the finger becomes visible, so it appears already at its
			// start point.
			guideFingerDrag.startAnimation(anim);
			guideFingerDrag.setVisibility(View.VISIBLE);
		} else if (animateType == 19){
			guideFingerAutoDrag.startAnimation(anim);
			guideFingerAutoDrag.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Takes (fromX, fromY, toX, toY), unlike TranslateAnimation's own (fromX, toX, fromY, toY)
	 * order, and callers pass values in this helper's order; listener may be null, as the wipe
	 * finger passes.
	 */
	private TranslateAnimation getTranslateAnimation(float fromX, float fromY, float toX, float toY, long time, Animation.AnimationListener listener){
		TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, fromX, 
				Animation.ABSOLUTE, toX, Animation.ABSOLUTE, fromY, Animation.ABSOLUTE, toY);
		anim.setDuration(time);
		anim.setFillAfter(true);
		anim.setAnimationListener(listener);
		return anim;
	} 
	
	/**
	 * Fixes duration and fillAfter so the scaled state stays once the animation ends.
	 */
	private ScaleAnimation getScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType,
			float pivotXValue, int pivotYType, float pivotYValue ,long time ,Animation.AnimationListener listener) {
		ScaleAnimation anim = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
		anim.setDuration(time);
		anim.setFillAfter(true);
		anim.setAnimationListener(listener);
		return anim;
	}

	private void finish(){
		// Every completion path in this view ends here, except the skip countdown, which reports
		// lastStep directly.
		GameMain.getInstance().sendMsgToServer(ProtocolDefine.makeProtocolMsg(7701, guideStepId), 0);
		//播放屏幕动画结束
		GameMain.getInstance().getGameStage()
		.setBeginnersWindowClickable(true);
		Log.i("suwei", "动画屏幕结束————true");
		listener.onAnimateEnd(AnimateView.this);
	}
	
	/**
	 * Tap tracking for the area-tap types. pressedInside means the press began inside the area.
	 * stayedInside turns false once the finger leaves the area and stays false until the next
	 * gesture.
	 */
	private boolean pressedInside = false;
	private boolean stayedInside = true;
	/**
	 * Set on ACTION_UP; the first event of the next gesture then resets the tap state, so one
	 * gesture's state never carries into the next.
	 */
	private boolean released = false;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Each event outside type 10 calls setBeginnersWindowClickable(false) before the
		// type-specific handling.
		if (animateType != 10) {
			GameMain.getInstance().getGameStage()
			.setBeginnersWindowClickable(false);
		}
		Log.i("suwei","点击动画屏幕了");
		Log.i("location","当前屏幕坐标x:"+event.getX()+"y:"+event.getY());
		// Must come before the switch, so a new ACTION_DOWN starts from pressedInside false and
		// stayedInside true.
		if (released) {
			pressedInside = false;
			stayedInside = true;
			released = false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i("suzhen", "ACTION_DOWN");
			// For the tap types 3, 2, 14 and 15 to 18, a press inside the target is recorded and
			// passed to super.onTouchEvent, while a press outside is consumed. Only presses
			// outside the target can arm the skip countdown.
			if(animateType == 3){
				if (event.getX() > guideFlashArea.getLeft()
						&& event.getX() < guideFlashArea.getRight()
						&& event.getY() > guideFlashArea.getTop()
						&& event.getY() < guideFlashArea.getBottom()) {
					pressedInside = true;
					Log.i("suwei", "点击动画屏幕了ACTION_DOWN返回——————false" + animateType);
				} else {
					// Arms the countdown only while the hint is showing: a press at server time
					// 300 sets the deadline to 305.
					if (skipHintShown) {
						endAnimTime = GameModel.getInstance().getModelDataRoot().getGameInfoModelData().getCurrentServerTime() + 5;
						outsideTouchHeld = true;
					}
					Log.i("suwei", "点击动画屏幕了ACTION_DOWN返回——————true" + animateType);
					return true;
				}
			}else if(animateType == 1){
				// Type 1 consumes only presses outside the drag area; presses inside fall through,
				// and this type never completes from a touch here, only through equipSuccess.
				if (event.getX() < guideFingerDragArea.getLeft()
						|| event.getX() > guideFingerDragArea.getRight()
						|| event.getY() < guideFingerDragArea.getTop()
						|| event.getY() > guideFingerDragArea.getBottom()) {
					if (skipHintShown) {
						endAnimTime = GameModel.getInstance().getModelDataRoot().getGameInfoModelData().getCurrentServerTime() + 5;
						outsideTouchHeld = true;
					}
					pressedInside = false;
					Log.i("suwei", "点击动画屏幕了ACTION_DOWN返回——————true" + animateType);
					return true;
				} 
				
			}else if (animateType == 15 || animateType == 16 || animateType == 17 || animateType == 18) {
				if (event.getX() > guideArrowPointArea.getLeft()
						&& event.getX() < guideArrowPointArea.getRight()
						&& event.getY() > guideArrowPointArea.getTop()
						&& event.getY() < guideArrowPointArea.getBottom()) {
					pressedInside = true;
					Log.i("suwei", "点击动画屏幕了ACTION_DOWN返回——————false" + animateType);
				} else {
					if (skipHintShown) {
						endAnimTime = GameModel.getInstance().getModelDataRoot().getGameInfoModelData().getCurrentServerTime() + 5;
						outsideTouchHeld = true;
					}
					pressedInside = false;
					Log.i("suwei", "点击动画屏幕了ACTION_DOWN返回——————true" + animateType);
					return true;
				}
			}else if(animateType == 14){
				if (event.getX() > guideWordsArea.getLeft()
						&& event.getX() < guideWordsArea.getRight()
						&& event.getY() > guideWordsArea.getTop()
						&& event.getY() < guideWordsArea.getBottom()) {
					pressedInside = true;
					Log.i("suwei", "点击动画屏幕了ACTION_DOWN返回——————false" + animateType);
				} else {
					if (skipHintShown) {
						endAnimTime = GameModel.getInstance().getModelDataRoot().getGameInfoModelData().getCurrentServerTime() + 5;
						outsideTouchHeld = true;
					}
					pressedInside = false;
					Log.i("suwei", "点击动画屏幕了ACTION_DOWN返回——————true" + animateType);
					return true;
				}
			}else if(animateType == 2){
				if (event.getX() > guideFlashArea.getLeft()
						&& event.getX() < guideFlashArea.getRight()
						&& event.getY() > guideFlashArea.getTop()
						&& event.getY() < guideFlashArea.getBottom()) {
					pressedInside = true;
					Log.i("suwei", "点击动画屏幕了ACTION_DOWN返回——————false" + animateType);
				} else {
					if (skipHintShown) {
						endAnimTime = GameModel.getInstance().getModelDataRoot().getGameInfoModelData().getCurrentServerTime() + 5;
						outsideTouchHeld = true;
					}
					pressedInside = false;
					Log.i("suwei", "点击动画屏幕了ACTION_DOWN返回——————true" + animateType);
					return true;
				}
			}else if(animateType == 10){
				Log.i("suwei", "点击动画屏幕了ACTION_DOWN返回——————true" + animateType);
				return true;
			}else if(animateType == 11){
				Log.i("suwei", "点击动画屏幕了ACTION_DOWN返回——————true" + animateType);
				return true;
			}else if(animateType == 4){
				Log.i("suwei", "点击动画屏幕了ACTION_DOWN返回——————true" + animateType);
				return true;
			}else if(animateType == 5){
				Log.i("suwei", "点击动画屏幕了ACTION_DOWN返回——————true" + animateType);
				return true;
			}else if(animateType == 6){
				Log.i("suwei", "点击动画屏幕了ACTION_DOWN返回——————true" + animateType);
				return true;
			}else if(animateType == 19){
				Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————true" + animateType);
				return true;
			}
			Log.i("suzhen", "ACTION_DOWN     DOWN:" + pressedInside +"  MOVE:" + stayedInside);
			break;
		case MotionEvent.ACTION_UP:
			// Any release stops the skip countdown, so the handler cannot finish the guide unless
			// the press is held until the deadline.
			outsideTouchHeld = false;
			Log.i("suzhen", "ACTION_UP");
			Log.i("suzhen", "ACTION_UP     DOWN:" + pressedInside +"  MOVE:" + stayedInside);
			released = true;
			// Worked tap for type 3: DOWN inside sets pressedInside; MOVEs that stay inside leave
			// stayedInside true; UP inside then calls finish(). If a MOVE strays outside,
			// stayedInside turns false and an UP back inside does not finish.
			if (animateType == 3) {
				if (event.getX() > guideFlashArea.getLeft()
						&& event.getX() < guideFlashArea.getRight()
						&& event.getY() > guideFlashArea.getTop()
						&& event.getY() < guideFlashArea.getBottom()) {
					if (pressedInside && stayedInside) {
						finish();
					}
					Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————false" + animateType);
				} else {
					Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————true" + animateType);
					return true;
				}
			}else if(animateType == 1){
				if (event.getX() < guideFingerDragArea.getLeft()
						|| event.getX() > guideFingerDragArea.getRight()
						|| event.getY() < guideFingerDragArea.getTop()
						|| event.getY() > guideFingerDragArea.getBottom()) {
					Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————true" + animateType);
					return true;
				}
			} 
			else if (animateType == 15 || animateType == 16 || animateType == 17 || animateType == 18) {
				if (event.getX() > guideArrowPointArea.getLeft()
						&& event.getX() < guideArrowPointArea.getRight()
						&& event.getY() > guideArrowPointArea.getTop()
						&& event.getY() < guideArrowPointArea.getBottom()) {
					if (pressedInside && stayedInside) {
						finish();
					}
					Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————false" + animateType);
				} else {
					Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————true" + animateType);
					return true;
				}
			}else if(animateType == 14){
				if (event.getX() > guideWordsArea.getLeft()
						&& event.getX() < guideWordsArea.getRight()
						&& event.getY() > guideWordsArea.getTop()
						&& event.getY() < guideWordsArea.getBottom()) {
					if (pressedInside && stayedInside) {
						finish();
					}
					Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————false" + animateType);
				} else {
					Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————true" + animateType);
					return true;
				}
			}else if(animateType == 2){
				if (event.getX() > guideFlashArea.getLeft()
						&& event.getX() < guideFlashArea.getRight()
						&& event.getY() > guideFlashArea.getTop()
						&& event.getY() < guideFlashArea.getBottom()) {
					if (pressedInside && stayedInside) {
						finish();
					}
					Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————false" + animateType);
				} else {
					Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————true" + animateType);
					return true;
				}
			}else if(animateType == 10){
				Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————true" + animateType);
				return true;
			}else if(animateType == 11){
				Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————true" + animateType);
				return true;
			}else if(animateType == 4){
				Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————true" + animateType);
				return true;
			}else if(animateType == 5){
				Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————true" + animateType);
				return true;
			}else if(animateType == 6){
				Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————true" + animateType);
				return true;
			}else if(animateType == 19){
				Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————true" + animateType);
				return true;
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			Log.i("suzhen", "ACTION_MOVE");
			if (animateType == 3) {
				if (event.getX() > guideFlashArea.getLeft()
						&& event.getX() < guideFlashArea.getRight()
						&& event.getY() > guideFlashArea.getTop()
						&& event.getY() < guideFlashArea.getBottom()) {
					if (pressedInside && stayedInside) {
						stayedInside = true;
					}
					Log.i("suwei", "点击动画屏幕了ACTION_MOVE返回——————false" + animateType);
				} else {
					// Leaving the target ends this gesture's chance to count as a tap, even if the
					// finger returns before release.
					stayedInside = false;
					Log.i("suwei", "点击动画屏幕了ACTION_MOVE返回——————true" + animateType);
					return true;
				}
			}else if(animateType == 1){
				if (event.getX() < guideFingerDragArea.getLeft()
						|| event.getX() > guideFingerDragArea.getRight()
						|| event.getY() < guideFingerDragArea.getTop()
						|| event.getY() > guideFingerDragArea.getBottom()) {
					stayedInside = false;
					Log.i("suwei", "点击动画屏幕了ACTION_MOVE返回——————true" + animateType);
					return true;
				} 
			} 
			else if (animateType == 15 || animateType == 16 || animateType == 17 || animateType == 18) {
				if (event.getX() > guideArrowPointArea.getLeft()
						&& event.getX() < guideArrowPointArea.getRight()
						&& event.getY() > guideArrowPointArea.getTop()
						&& event.getY() < guideArrowPointArea.getBottom()) {
					
					if (pressedInside && stayedInside) {
						stayedInside = true;
					}
					Log.i("suwei", "点击动画屏幕了ACTION_MOVE返回——————false" + animateType);
				} else {
					stayedInside = false;
					Log.i("suwei", "点击动画屏幕了ACTION_MOVE返回——————true" + animateType);
					return true;
				}
			}else if (animateType == 14) {
				if (event.getX() > guideWordsArea.getLeft()
						&& event.getX() < guideWordsArea.getRight()
						&& event.getY() > guideWordsArea.getTop()
						&& event.getY() < guideWordsArea.getBottom()) {
					
					if (pressedInside && stayedInside) {
						stayedInside = true;
					}
					Log.i("suwei", "点击动画屏幕了ACTION_MOVE返回——————false" + animateType);
				} else {
					stayedInside = false;
					Log.i("suwei", "点击动画屏幕了ACTION_MOVE返回——————true" + animateType);
					return true;
				}
			}else if (animateType == 2) {
				if (event.getX() > guideFlashArea.getLeft()
						&& event.getX() < guideFlashArea.getRight()
						&& event.getY() > guideFlashArea.getTop()
						&& event.getY() < guideFlashArea.getBottom()) {
					
					if (pressedInside && stayedInside) {
						stayedInside = true;
					}
					Log.i("suwei", "点击动画屏幕了ACTION_MOVE返回——————false" + animateType);
				} else {
					stayedInside = false;
					Log.i("suwei", "点击动画屏幕了ACTION_MOVE返回——————true" + animateType);
					return true;
				}
			}else if (animateType == 10) {
				Log.i("suwei", "点击动画屏幕了ACTION_MOVE返回——————true" + animateType);
				return true;
			}else if (animateType == 11) {
				Log.i("suwei", "点击动画屏幕了ACTION_MOVE返回——————true" + animateType);
				return true;
			}else if (animateType == 4) {
				Log.i("suwei", "点击动画屏幕了ACTION_MOVE返回——————true" + animateType);
				return true;
			}else if (animateType == 5) {
				Log.i("suwei", "点击动画屏幕了ACTION_MOVE返回——————true" + animateType);
				return true;
			}else if (animateType == 6) {
				Log.i("suwei", "点击动画屏幕了ACTION_MOVE返回——————true" + animateType);
				return true;
			}else if (animateType == 19){
				Log.i("suwei", "点击动画屏幕了ACTION_UP返回——————true" + animateType);
				return true;
			}
			Log.i("suzhen", "ACTION_MOVE     DOWN:" + pressedInside +"  MOVE:" + stayedInside);
			break;
		}
		// Unconsumed cases reach the default View handling, whose result decides whether later
		// events of this gesture come back here.
		Log.i("suwei", "点击动画屏幕了返回——————false" + animateType);
		return super.onTouchEvent(event);
	}

	private void error(int id, int type) {
		// type 0 logs a widget that was never recorded and type 1 a widget recorded at (0,0); both
		// reveal testLayout.
		testLayout.setVisibility(View.VISIBLE);
		if (type == 0) {
			Log.i("location", "子引导:"+guideStepId+ " 未记录控件坐标，请为id为"+id+"控件设置GuideWidgetManager中recordLocation方法");
		} else {
			Log.i("location", "子引导:"+guideStepId+" 取id为"+id+"控件坐标出错，请检查");
		}
		// Each call replaces the listener; a long press completes the step and returns false, so
		// the press is not marked as consumed.
		testLayout.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				finish();
				return false;
			}
		});
	}
	
	/**
	 * Runs on the Timer's thread and touches no views; a fresh Message with what 1 hands each tick
	 * to the handler.
	 */
	TimerTask task = new TimerTask() {  
        public void run() {  
        	Message message = new Message();  
        	message.what = 1;  
        	handler.sendMessage(message);    
        }  
    };  
	
    /**
     * Constructing the Timer starts its background thread; onDetachedFromWindow cancels it.
     */
    private Timer timer = new Timer();  
  
    // 每秒刷新跳过引导的提示和长按计时
    private Handler handler = new Handler() {  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
                case 1:
                		// While the hint is hidden, skipHintShown stays false, and outside presses
                		// cannot arm the countdown.
                		if (startAnimTime >= GameModel.getInstance().getModelDataRoot().getGameInfoModelData().getCurrentServerTime()) {
                			guideEnd.setVisibility(View.GONE);
                			skipHintShown = false;
						}else {
							guideEnd.setVisibility(View.VISIBLE);
							guideEnd.setText("长按屏幕5秒跳过引导");
							skipHintShown = true;
							// While a press is held, the text shows the units left: a deadline of
							// 510 shows 5 at 505 and 0 at 510, and at 0 or below the last step is
							// reported and finished.
							if (outsideTouchHeld) {
								guideEnd.setText(String.format("结束引导计时:%1s", endAnimTime - GameModel.getInstance().getModelDataRoot().getGameInfoModelData().getCurrentServerTime()));
								if (endAnimTime - GameModel.getInstance().getModelDataRoot().getGameInfoModelData().getCurrentServerTime() <= 0) {
									// Uses lastStep, not guideStepId, and calls no listener;
									// lastStep is 0 unless setGuideLastStepId was called.
									GameMain.getInstance().sendMsgToServer(ProtocolDefine.makeProtocolMsg(7701, lastStep), 0);
									NewBieGuideManager.getIncetance().finishStepGuide(lastStep);
								}
							}
						}
                    
                    break;  
            }  
            super.handleMessage(msg);  
        }  
    }; 	
    
    /**
     * Step reported by the skip countdown, set through setGuideLastStepId.
     */
    private int lastStep;
    
	@Override
	public void setGuideStepId(int guideStepId) {
		this.guideStepId = guideStepId;
	}

	/**
	 * Completes the current step at once, with no exit animation.
	 */
	public void showExitAnim() {
		finish();
	}

	public void setGuideLastStepId(int lastStep) {
		this.lastStep = lastStep;
	}

}
