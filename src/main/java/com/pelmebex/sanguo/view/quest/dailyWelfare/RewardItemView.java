/*
 * Shows one daily welfare reward as an icon with a small count or level label. The item layout
 * must be inflated first: that binds the two child views and fixes the label size. showItemViews
 * then reads a reward array laid out as type, id or amount, and an optional level. From it the
 * method picks an image for that type, fills the label and installs a click handler. For general,
 * equipment and show-girl rewards the click posts a message to the main thread through GameMain,
 * and other types ignore clicks.
 */
package com.pelmebex.sanguo.view.quest.dailyWelfare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.sanguo.GameMain;
import com.pelmebex.sanguo.R;
import com.pelmebex.sanguo.common.Common;
import com.pelmebex.sanguo.config.ClientConfig;
import com.pelmebex.sanguo.message.MessageFactory;
import com.pelmebex.sanguo.model.GameModel;
import com.pelmebex.sanguo.model.showgirl.ShowGirl;
import com.pelmebex.sanguo.rawdata.EquipmentImageMgr;
import com.pelmebex.sanguo.rawdata.EquipmentRawDataMgr;
import com.pelmebex.sanguo.rawdata.GeneralHeadImageMgr;
import com.pelmebex.sanguo.rawdata.GeneralRawDataMgr;
import com.pelmebex.sanguo.rawdata.ShowGirlHeadImageMgr;
import com.pelmebex.sanguo.rawdata.ShowGirlRawDataMgr;
import com.pelmebex.sanguo.rawdata.common.GeneralRaw;
import com.pelmebex.sanguo.view.GameViewBase;
import com.pelmebex.sanguo.view.common.ToastMgr;
import com.pelmebex.sanguo.view.gem.GemConstant;

public class RewardItemView extends  GameViewBase<IRewardItemView> implements
IRewardItemView{

	/**
	 * Bound in onFinishInflate from the inflated layout and null until then, so showItemViews must
	 * not run before inflation.
	 */
	private ImageView rewardImage = null;
	private TextView rewardsNumTv = null;

	public RewardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
 
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		rewardImage = (ImageView) findViewById(R.id.welfareItemImage);
		rewardsNumTv = (TextView) findViewById(R.id.welfareRewardNumTv);
		// The three size settings run in order and the last matching one wins: 13px by default,
		// 8.6sp in high-definition mode, and 8.6px when Common.getTypes() returns 1, even if
		// high-definition mode is also on.
		rewardsNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13f);
		if (ClientConfig.isHighDefinitionMode()) {
			rewardsNumTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.6f);
		}
		if(Common.getTypes() == 1){
			rewardsNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8.6f);
		}
	}

		/**
		 * Each call overwrites the image, the label and the click listener, so the same view can
		 * be rebound to another reward; a null or empty array leaves the view unchanged.
		 */
		public void showItemViews(int[] rewardData) {
 
			if(rewardData == null||rewardData.length == 0){
				return;
			}
			
			GameModel.getInstance().getModelDataRoot().getPlayerInfoData().getPlayerId();

			// The second element is an id for the general, equipment and show-girl types but a
			// count or level for the others, which is why those types print it as the label.
			int rewardType = rewardData[0];
			
			int rewardId = rewardData[1];
			int lev = -1;
			// A third element is a level, used below for show-girl rewards; lev stays -1 when
			// there are only two elements.
			if(rewardData.length == 3){
				
				lev = rewardData[2];
				// unknown show girl: a random 4-star one is granted
				if(rewardId == -1){
					// The early return skips the switch, so the label stays hidden and the normal
					// click handler is never installed.
					rewardImage.setImageResource(R.drawable.daily_welfare_unknow_showgirl);
					rewardImage.setPadding(3, 3, 3, 3);
					rewardsNumTv.setVisibility(View.GONE);
					
					rewardImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							ToastMgr.getInstance().showToast("随机获得一名4星秀女");
							
						}
					});
					return;
				}
			}

			BitmapDrawable bitmapDrawable = null;
			// These defaults mean a type that matches no case clears the image and leaves an empty
			// label.
			String rewardNumStr = "";
			switch (rewardType) {
			case 1:
				GeneralRaw  generalRaw = GeneralRawDataMgr.getInstance()
						.getData(rewardId);
						
				bitmapDrawable = new BitmapDrawable(GeneralHeadImageMgr
						.getInstance().getData(
								generalRaw.getHeadId()));
				
				break;
			case 3:
				bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.giftbag_silver);
				// The amount is shown with an "x" prefix, e.g. 50 becomes "x50".
				rewardNumStr = String.format("x%s", rewardId);
				break;
			case 4:
				bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.giftbag_gold);
				rewardNumStr = String.format("x%s", rewardId);
				break;
			case 2:
				bitmapDrawable = new BitmapDrawable(EquipmentImageMgr.getInstance().getData(rewardId));
				EquipmentRawDataMgr.getInstance().getData(rewardId).getName();
				EquipmentRawDataMgr.getInstance().getData(rewardId).getColor();
				break;
			case 5:
				bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.giftbag_jg);
				rewardNumStr = String.format("x%s", rewardId);
				break;
			case 6:
				bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.giftbag_order);
				rewardNumStr = String.format("x%s", rewardId);
				break;
			case 7:
				bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.giftbag_ww);
				rewardNumStr = String.format("x%s", rewardId);
				break;	
			case 8:
				bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.gem_basic_normal);
				rewardNumStr = String.format("x%s", rewardId);
				break;	
			case 9:
			{
				int imgId = GemConstant.getGemDownResourceId(rewardId);
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgId);
				bitmapDrawable = new BitmapDrawable(bitmap);
				
				// For type 9 the value is a gem level, shown with a level suffix instead of an "x"
				// count, and the image is the resource GemConstant maps that level to.
				rewardNumStr = String.format("%s级", rewardId); 
				break;	
			}
			case 10:
			{
				int headId = ShowGirlRawDataMgr.getInstance().getData(rewardId).getHeadId();
				
				bitmapDrawable = new BitmapDrawable(ShowGirlHeadImageMgr.getInstance().getData(headId));
				break;
			}
			case 11:
					bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.beauty_show_fragment);
					rewardNumStr = String.format("x%s", rewardId);
					break;	
			case 25:
					bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.beauty_show_high_fragment);
					rewardNumStr = String.format("x%s", rewardId);
					break;	
				
			}
			rewardImage.setImageDrawable(bitmapDrawable);
			rewardImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Html.fromHtml lets label strings carry markup; plain counts pass through as text.
			rewardsNumTv.setText(Html.fromHtml(rewardNumStr));
			// lev is reassigned above, so it is copied into a variable that the anonymous listener
			// can capture.
			int level = lev;
			rewardImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					GameMain gm = GameMain.getInstance();
					// Types 1, 2 and 10 each post a message with a numeric code and a payload: the
					// general's raw record, the equipment id, or a ShowGirl built from the id.
					if(rewardType == 1){
						
						
						GeneralRaw generalRaw = GeneralRawDataMgr.getInstance().getData(rewardId);
						gm.sendMsgToMainThread(MessageFactory.creatMessage(
								-713, generalRaw));
					}else if(rewardType == 2){
						
						gm.sendMsgToMainThread(MessageFactory.creatMessage(
								-309, rewardId));
					}else if(rewardType == 10){
						ShowGirl sg = new ShowGirl();
						// The show-girl id is scaled by 1000, e.g. rewardId 12 becomes 12000, and
						// the level is the third array element or -1.
						sg.setId(rewardId*1000);
						sg.setLevel(level);
						gm.sendMsgToMainThread(MessageFactory.creatMessage(
							-5206, sg));
					}
				}
			});

		}

}
