/*
 * Shows the eight daily lottery prize amounts for the current player. After inflation it binds
 * sixteen text views in pairs, reads the player's VIP level and level from GameModel, fetches a
 * VIP rate array and then calls initUI. initUI picks a base reward row by level bracket. Each
 * prize is written as the base amount times its rate, truncated, followed by a label. The text
 * goes into both views of a pair, and the _back view gets a stroked bold paint.
 */
package com.pelmebex.sanguo.view.quest.dailylottery;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelmebex.sanguo.R;
import com.pelmebex.sanguo.model.GameModel;
import com.pelmebex.sanguo.rawdata.LotteryRewardBaseMgr;
import com.pelmebex.sanguo.rawdata.LotteryRewardListDataMgr;
import com.pelmebex.sanguo.rawdata.common.LotteryBase;
import com.pelmebex.sanguo.view.GameViewBase;

public class LotteryInfoView  extends GameViewBase<ILotteryInfoView> implements ILotteryInfoView{
	/**
	 * Each prize has a plain view and a _back view holding identical text; only the _back view's
	 * paint is changed.
	 */
	private TextView lottery_text1_back = null;
	private TextView lottery_text1 = null;
	private TextView lottery_text2_back = null;
	private TextView lottery_text2 = null;
	private TextView lottery_text3_back = null;
	private TextView lottery_text3 = null;
	private TextView lottery_text4_back = null;
	private TextView lottery_text4 = null;
	private TextView lottery_text5_back = null;
	private TextView lottery_text5 = null;
	private TextView lottery_text6_back = null;
	private TextView lottery_text6 = null;
	private TextView lottery_text7_back = null;
	private TextView lottery_text7 = null;
	private TextView lottery_text8_back = null;
	private TextView lottery_text8 = null;
	private LotteryBase lotteryBase = null;
	private int playerCityLevel = 0;
	/**
	 * Both levels are read once in onFinishInflate, and initUI reuses the stored values, so
	 * calling initUI again does not pick up a new VIP level or player level.
	 */
	int vipLevel;
	/**
	 * Labels are indexed in step with lotteryRate and views 1 to 8; entries 4 to 6 share a label
	 * and all take the getSl base, while entries 0 and 7 both take getGl.
	 */
	String[] rewardType = { "金币", "威望", "军功", "军令", "银币", "银币", "银币", "金币" };
	private int curLevelIndex = 0;
	public LotteryInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		// Empty until onFinishInflate replaces it with the array from getCurVipRateArray; initUI
		// reads indexes 0 to 7, so that array needs at least eight rates.
		lotteryRate = new float[0];
		
	}
	private float[] lotteryRate;
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		lottery_text1_back = (TextView) findViewById(R.id.lottery_text1_back);
		lottery_text1 = (TextView) findViewById(R.id.lottery_text1);
		lottery_text2_back = (TextView) findViewById(R.id.lottery_text2_back);
		lottery_text2 = (TextView) findViewById(R.id.lottery_text2);
		lottery_text3_back = (TextView) findViewById(R.id.lottery_text3_back);
		lottery_text3 = (TextView) findViewById(R.id.lottery_text3);
		lottery_text4_back = (TextView) findViewById(R.id.lottery_text4_back);
		lottery_text4 = (TextView) findViewById(R.id.lottery_text4);
		lottery_text5_back = (TextView) findViewById(R.id.lottery_text5_back);
		lottery_text5 = (TextView) findViewById(R.id.lottery_text5);
		lottery_text6_back = (TextView) findViewById(R.id.lottery_text6_back);
		lottery_text6 = (TextView) findViewById(R.id.lottery_text6);
		lottery_text7_back = (TextView) findViewById(R.id.lottery_text7_back);
		lottery_text7 = (TextView) findViewById(R.id.lottery_text7);
		lottery_text8_back = (TextView) findViewById(R.id.lottery_text8_back);
		lottery_text8 = (TextView) findViewById(R.id.lottery_text8);
		vipLevel = GameModel.getInstance().getModelDataRoot()
				.getPlayerInfoData().getVipLevel();
		lotteryRate = LotteryRewardListDataMgr.getInstance().getCurVipRateArray(vipLevel);
		playerCityLevel = GameModel.getInstance().getModelDataRoot().getPlayerInfoData().getLevel();
		initUI();
	}
	public void initUI(){
		// Levels fall into brackets of twenty, and a multiple of 20 belongs to the lower bracket:
		// levels 1 and 20 give 0, levels 21 and 40 give 1, and level 41 gives 2; level 0 would
		// give -1.
		curLevelIndex = playerCityLevel % 20 == 0 ? playerCityLevel / 20 - 1: playerCityLevel / 20;
		lotteryBase = LotteryRewardBaseMgr.getInstance().getLotteryBase(curLevelIndex);
		// The int cast truncates toward zero, e.g. a base of 1000 at rate 1.25 shows 1250, and
		// 1000 at 0.333 shows 333.
		lottery_text1.setText(String.format("%1$s%2$s", (int)(lotteryBase.getGl() * lotteryRate[0]), rewardType[0]));
		lottery_text1_back.setText(String.format("%1$s%2$s", (int)(lotteryBase.getGl() * lotteryRate[0]), rewardType[0]));
		TextPaint tp1 = lottery_text1_back.getPaint();
		// The stroke width is in pixels; FILL_AND_STROKE with fake bold draws the same glyphs
		// thicker than in the plain view.
		tp1.setStrokeWidth(2);
		tp1.setStyle(Paint.Style.FILL_AND_STROKE);
		tp1.setFakeBoldText(true);		
		lottery_text2.setText(String.format("%1$s%2$s", (int)(lotteryBase.getWw() * lotteryRate[1]), rewardType[1]));
		lottery_text2_back.setText(String.format("%1$s%2$s", (int)(lotteryBase.getWw() * lotteryRate[1]), rewardType[1]));
		TextPaint tp2 = lottery_text2_back.getPaint();
		tp2.setStrokeWidth(2);
		tp2.setStyle(Paint.Style.FILL_AND_STROKE);
		tp2.setFakeBoldText(true);				
		lottery_text3.setText(String.format("%1$s%2$s", (int)(lotteryBase.getJg() * lotteryRate[2]), rewardType[2]));
		lottery_text3_back.setText(String.format("%1$s%2$s", (int)(lotteryBase.getJg() * lotteryRate[2]), rewardType[2]));
		TextPaint tp3 = lottery_text3_back.getPaint();
		tp3.setStrokeWidth(2);
		tp3.setStyle(Paint.Style.FILL_AND_STROKE);
		tp3.setFakeBoldText(true);
		lottery_text4.setText(String.format("%1$s%2$s", (int)(lotteryBase.getJl() * lotteryRate[3]), rewardType[3]));
		lottery_text4_back.setText(String.format("%1$s%2$s", (int)(lotteryBase.getJl() * lotteryRate[3]), rewardType[3]));
		TextPaint tp4 = lottery_text4_back.getPaint();
		tp4.setStrokeWidth(2);
		tp4.setStyle(Paint.Style.FILL_AND_STROKE);
		tp4.setFakeBoldText(true);
		lottery_text5.setText(String.format("%1$s%2$s",(int)(lotteryBase.getSl() * lotteryRate[4]), rewardType[4]));
		lottery_text5_back.setText(String.format("%1$s%2$s",(int)(lotteryBase.getSl() * lotteryRate[4]), rewardType[4]));
		TextPaint tp5 = lottery_text5_back.getPaint();
		tp5.setStrokeWidth(2);
		tp5.setStyle(Paint.Style.FILL_AND_STROKE);
		tp5.setFakeBoldText(true);
		// Prizes 5 to 7 differ only by rate, since they share both the getSl base and the label.
		lottery_text6.setText(String.format("%1$s%2$s",(int)(lotteryBase.getSl() * lotteryRate[5]), rewardType[5]));
		lottery_text6_back.setText(String.format("%1$s%2$s",(int)(lotteryBase.getSl() * lotteryRate[5]), rewardType[5]));
		TextPaint tp6 = lottery_text6_back.getPaint();
		tp6.setStrokeWidth(2);
		tp6.setStyle(Paint.Style.FILL_AND_STROKE);
		tp6.setFakeBoldText(true);
		lottery_text7.setText(String.format("%1$s%2$s",(int)(lotteryBase.getSl() * lotteryRate[6]), rewardType[6]));
		lottery_text7_back.setText(String.format("%1$s%2$s",(int)(lotteryBase.getSl() * lotteryRate[6]), rewardType[6]));
		TextPaint tp7 = lottery_text7_back.getPaint();
		tp7.setStrokeWidth(2);
		tp7.setStyle(Paint.Style.FILL_AND_STROKE);
		tp7.setFakeBoldText(true);
		// The last prize reuses the getGl base of the first prize but applies its own rate.
		lottery_text8.setText(String.format("%1$s%2$s", (int)(lotteryBase.getGl() * lotteryRate[7]), rewardType[7]));
		lottery_text8_back.setText(String.format("%1$s%2$s", (int)(lotteryBase.getGl() * lotteryRate[7]), rewardType[7]));
		TextPaint tp8 = lottery_text8_back.getPaint();
		tp8.setStrokeWidth(2);
		tp8.setStyle(Paint.Style.FILL_AND_STROKE);
		tp8.setFakeBoldText(true);
	}
}
