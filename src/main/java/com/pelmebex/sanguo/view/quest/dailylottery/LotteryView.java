/*
 * Runs a daily lottery wheel. A spin animation stops on one of eight 45-degree slots, then a toast
 * names the reward, and a critical hit also plays an overlay animation. The controller set in
 * onFinishInflate drives the view through its interface: it sets the remaining draw count, wires
 * the start button and passes the server's result to setRotateEffect. The reward is kept in fields
 * during the spin, and animIsRunning marks it as pending, so it is still reported if the back key
 * closes the view or the view is detached mid-spin. A zero-saturation color filter greys out the
 * start button while it is disabled.
 */
package com.pelmebex.sanguo.view.quest.dailylottery;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.lib.utils.Log;
import com.pelmebex.sanguo.GameMain;
import com.pelmebex.sanguo.R;
import com.pelmebex.sanguo.model.GameModel;
import com.pelmebex.sanguo.rawdata.resourceManagerBase.AssetsFileLoader;
import com.pelmebex.sanguo.view.GameViewBase;
import com.pelmebex.sanguo.view.common.ToastMgr;

public class LotteryView extends GameViewBase<ILotteryView> implements ILotteryView {

	private ImageButton lottery_begin_btn = null;
	private TextView lottery_surplus_times = null;
	private LotteryInfoView infoView = null;
	private ColorMatrix colorMatrix = new ColorMatrix();
	private ColorMatrixColorFilter colorMatrixFilter = null;
	private ImageView lottery_rotate_img = null;
	/**
	 * Remaining draws. Only initLotteryTime sets it; the click handler and the end of a spin read
	 * it.
	 */
	private int lotteryTime = 0;
	private TextView tips =null;
	public LotteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Labels indexed by the server's reward index, one per 45-degree sector of the wheel, so
		// valid indexes run from 0 to 7.
		rewardType[0] = "金币";
		rewardType[1] = "威望";
		rewardType[2] = "军功";
		rewardType[3] = "军令";
		rewardType[4] = "银币";
		rewardType[5] = "银币";
		rewardType[6] = "银币";
		rewardType[7] = "金币";
	}

	@Override
	protected void onFinishInflate() {

		// 设置为可聚焦
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		// The view holds focus so that onKeyDown receives the back key.
		this.requestFocus();
		
		// 初始化基本UI部件
		lottery_begin_btn = (ImageButton)findViewById(R.id.lottery_begin_btn);
		lottery_surplus_times = (TextView)findViewById(R.id.lottery_surplus_times);
		lottery_rotate_img = (ImageView)findViewById(R.id.lottery_rotate_img);
		lottery_critical_img = (ImageView)findViewById(R.id.lottery_critical_img);
		infoView = (LotteryInfoView)findViewById(R.id.lottery_infoView);
		tips = (TextView)findViewById(R.id.lottery_tips);
		// Zero saturation turns the matrix into a grayscale filter, which setBeginState applies to
		// the disabled button.
		colorMatrix.setSaturation(0.0f);
		colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);

		// The controller wires the button and requests the draw count once the view is attached to
		// a window.
		setController(new LotteryViewController(this));
		
		initUI();
		
		showVipTips();
	}
	@Override
	public void initUI() {
		
	}
	public void showVipTips(){
		// Levels at or above this value never get a tip. Below it, vipLev indexes vipCounts, so the
		// file needs at least vipLev+1 entries.
		int size=14;
		int vipLev=GameModel.getInstance().getModelDataRoot().getPlayerInfoData().getVipLevel();
		if(vipLev<size){
			int[] vipCounts=AssetsFileLoader.getInstance().loadFromJsonFile(int[].class, "common/wheel/vip_to_count.json");
			int nextBetterVip=0;
			int currentVipTime=vipCounts[vipLev];
			boolean betterVipFound=false;
			// Takes the first level from 0 upward whose count beats the current one. Example:
			// vipCounts {1,1,2} at level 0 gives a current count of 1, and the tip names vip2.
			for (int i = 0; i < vipCounts.length; i++) {
				if(vipCounts[i]>currentVipTime){
					nextBetterVip=i;
					betterVipFound=true;
					break;
				}
			}
			// The text is set before the check, and the tip is then hidden when no level beats the
			// current count, e.g. vipCounts {2,2,2}.
			tips.setText(String.format("vip%s可祈福次数和奖励更多", nextBetterVip));
			if(!betterVipFound){//如果找不到一个多于当前次数的vip等级，就隐藏提示
				tips.setVisibility(View.INVISIBLE);
			}
		}else{
			tips.setVisibility(View.INVISIBLE);
		}
	}

	// 销毁时若动画仍在播放，直接给出奖励提示
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Set only between the spin's start and end callbacks, or cleared by the back key, so a
		// finished or already reported spin is not reported again here.
		if (animIsRunning) {
			this.setGetReward(_rewardIndex, _rewardNum, _isCritical);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if (Log.enable)
				Log.i("lotteryView", "点击返回键");
			
			if (animIsRunning) {
				this.setGetReward(_rewardIndex, _rewardNum, _isCritical);
				// Reported once: the detach that closing the window brings does not report it again.
				animIsRunning = false;
			}
				
			// Clearing the main window closes the lottery, and returning true consumes the back
			// key.
			GameMain.getInstance().getGameStage().setMainWindow(null, false);
			retValue = true;
		}
		// Keys other than back fall through to the default handling.
		if(retValue == false)
			retValue = super.onKeyDown(keyCode, event);
		return retValue;
	}

	/**
	 * 停留在第几个角标
	 * index 要停留的角标
	 * rewardNum 获得奖励的数量
	 * isCritical 是否暴击
	 */
	@Override
	public void setRotateEffect(int index, final int rewardNum, final boolean isCritical) {
		
		lottery_rotate_img.setVisibility(View.VISIBLE);
		
		// Three full turns plus 45 degrees per slot. For example, index 3 gives 1080 + 135 = 1215
		// degrees, ending 135 degrees past the start.
		float toDegrees = 1080 + index * 45;
		// Pivots at the image's own center so the wheel turns in place.
		RotateAnimation rotateAnim = new RotateAnimation(0, toDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(5 * 1000);		
		// Keeps the final angle after the animation so the image stays on the chosen slot until it
		// is hidden.
		rotateAnim.setFillAfter(true);
		rotateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		
		lottery_rotate_img.startAnimation(rotateAnim);
		
		// Stored so the spin end, the back key and the detach path all report the same result.
		_rewardIndex = index;
		_rewardNum = rewardNum;
		_isCritical = isCritical;
		
		rotateAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				animIsRunning = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// 隐藏旋转图片
				lottery_rotate_img.setVisibility(View.INVISIBLE);
				
				//无论服务器如何 都给你生效吧
				if(LotteryView.this.getLotteryTime() > 0){
					// Re-enabled only while draws remain; at zero the button stays greyed out.
					setBeginState(true);
				}
				setGetReward(_rewardIndex, _rewardNum, _isCritical);
				// Cleared after reporting so that a later detach does not report the reward again.
				animIsRunning = false;
			}
		});
	}
	
	String[] rewardType = new String[8];
	private Animation lottery_critical = null;
	private ImageView lottery_critical_img = null;
	/**
	 * 获得奖励之后提示
	 * index 当前奖励角标
	 * rewardNum 获得奖励的数量
	 * isCritical 是否暴击
	 */
	@Override
	public void setGetReward(int index, int rewardNum, boolean isCritical) {
		
		// rewardNum is shown as given, and index picks the label from rewardType.
		if (isCritical) {
			ToastMgr.getInstance().showToast(
					String.format("您人品爆发啦，暴击获得了%1$s%2$s", rewardNum, rewardType[index]));
			// A critical hit adds the overlay animation on top of the toast.
			startAnim();
		} else {
			ToastMgr.getInstance().showToast(
					String.format("获得了%1$s%2$s", rewardNum, rewardType[index]));
		}
	}
	public void startAnim() {

		lottery_critical_img.setVisibility(View.VISIBLE);
		
		// The animation is loaded anew on each call, and fillAfter false lets the overlay return
		// to its normal transform once it ends.
		lottery_critical_img.setBackgroundResource(R.drawable.lottery_critical);
		lottery_critical = AnimationUtils.loadAnimation(getContext(),
				R.anim.lottery_critical_anim);
		lottery_critical.setFillAfter(false);
		lottery_critical_img.startAnimation(lottery_critical);

		lottery_critical.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// The overlay stays visible for one more second after the animation ends before it
				// is removed from layout.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						lottery_critical_img.setVisibility(View.GONE);
					}
				}, 1000);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Pending reward from the last setRotateEffect call, kept until the spin is reported.
	 */
	int _rewardIndex = 0; 
	int _rewardNum = 0;
	boolean _isCritical = false;
	private boolean animIsRunning = false;
	/**
	 * 设置点击状态
	 * @param state
	 */
	@Override
	public void setBeginState(boolean state) {
		// Enabled and clickable are switched together, and the grayscale filter marks the disabled
		// state, while a null filter restores the normal look.
		lottery_begin_btn.setEnabled(state);
		lottery_begin_btn.setClickable(state);
		if (state) {
			lottery_begin_btn.setColorFilter(null);
		} else {
			lottery_begin_btn.setColorFilter(colorMatrixFilter);
		}
	}

	/**
	 * 设置点击事件
	 */
	@Override
	public void setBeginBtnOnClickListener(View.OnClickListener listener) {
		lottery_begin_btn.setOnClickListener(listener);
	}
	/**
	 * 设置可点击次数
	 * @param times
	 */
	@Override
	public void initLotteryTime(int times) {
		lotteryTime = times;
		// Only the display and the stored count change; nothing is sent to the server.
		lottery_surplus_times.setText(String.format("今日剩余次数：%s", times));
	}

	@Override
	public int getLotteryTime() {
		return lotteryTime;
	}

}
