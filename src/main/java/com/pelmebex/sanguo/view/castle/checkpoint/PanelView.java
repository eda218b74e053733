/*
 * Shows one tent's details in a castle checkpoint panel and decides which action buttons the
 * player can use on it. onFinishInflate looks up every child view once and attaches a
 * PanelViewController. setData then fills the views from a Tent together with shared GameModel
 * state: the player's kingdom, nickname and VIP level, the storm count, the kingdom buffs and the
 * attack lock. While the panel is attached to a window it receives game time ticks. On each tick
 * it swaps in the newest Tent with the same grid id and refreshes the protection countdown, the
 * button images and the inspire text, so setData must run before the first tick arrives.
 */
package com.pelmebex.sanguo.view.castle.checkpoint;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.sanguo.GameMain;
import com.pelmebex.sanguo.R;
import com.pelmebex.sanguo.common.TimeTickTask;
import com.pelmebex.sanguo.message.ProtocolDefine;
import com.pelmebex.sanguo.model.GameModel;
import com.pelmebex.sanguo.model.castle.Tent;
import com.pelmebex.sanguo.view.GameViewBase;
import com.pelmebex.sanguo.view.castle.CastleBitmapMgr;
import com.pelmebex.sanguo.view.castle.CastleConstant;

public class PanelView extends GameViewBase<IPanelView> implements IPanelView ,TimeTickTask.TimeTickListener
{
	
	
	 ImageView _ivMail = null;
	 ImageView _ivMsg = null;
	 ImageView _ivAtk = null;
	 ImageView _ivFormation = null;
	 ImageView _ivStorm = null;
	 TextView _tvStormGold = null;
	 TextView _tvName = null;
	 TextView _tvLevel = null;
	 TextView _tvKillNum = null;
	 TextView _tvRank = null;
	 TextView _tvBeAtkNum = null;
	 TextView _tvProtectedTime = null;
	 TextView _tvMessage = null;
	 ImageView _ivTent = null;
	 ImageView _ivFlag = null;
	 TextView _tvInspireKindom = null;
	 TextView _tvWeakKindom = null;
	 TextView _tvInspire = null;
	 
	
	 /**
	  * The tent being shown. onTimeTick replaces it with the model's newer object for the same
	  * grid, so it is not always the instance passed to setData.
	  */
	 Tent _tent = null;
	
	public PanelView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
    }
    
    public PanelView(Context context, AttributeSet attrs) 
    {
		super(context, attrs);
    }
    
    public PanelView(Context context) 
    {
		super(context);
    }

    @Override
    public void onAttachedToWindow() 
    {

        super.onAttachedToWindow();
        // Registration here pairs with removal on detach, so ticks drive this view only while it
        // is attached.
        GameMain.getInstance().addTimeTickListener(this);
    }

    @Override
    public void onDetachedFromWindow() 
    {
        super.onDetachedFromWindow();
        GameMain.getInstance().removeTimeTickListener(this);
        
    }
	
	@Override
	protected void onFinishInflate() 
	{
    	super.onFinishInflate();
    	
    	_ivMail = (ImageView)findViewById(R.id.castlePanel_ivMail);
    	_ivMsg = (ImageView)findViewById(R.id.castlePanel_ivMsg);
    	_ivAtk = (ImageView)findViewById(R.id.castlePanel_ivAtk);
    	_ivFormation = (ImageView)findViewById(R.id.castlePanel_ivFormation);
    	_ivStorm = (ImageView)findViewById(R.id.castlePanel_ivStrom);
    	_tvStormGold = (TextView)findViewById(R.id.castlePanel_tvStormGold);
    	_tvName = (TextView)findViewById(R.id.castlePanel_tvName);
    	_tvLevel= (TextView)findViewById(R.id.castlePanel_tvLevel);
    	_tvKillNum = (TextView)findViewById(R.id.castlePanel_tvKillNum);
    	_tvRank = (TextView)findViewById(R.id.castlePanel_tvRank);
    	_tvBeAtkNum = (TextView)findViewById(R.id.castlePanel_tvBeAtkNum);
    	_tvProtectedTime = (TextView)findViewById(R.id.castlePanel_tvProtectedTime);
    	_tvMessage = (TextView)findViewById(R.id.castlePanel_tvMessage);
    	_ivTent = (ImageView)findViewById(R.id.castlePanel_ivTent);
    	// Starting tent bitmap from the castle bitmap manager. setData overwrites it with the
    	// image chosen from the tent's brave count.
    	_ivTent.setImageBitmap(CastleBitmapMgr.getInstance().getData(49));
    	_ivFlag = (ImageView)findViewById(R.id.castlePanel_ivFlag);
    	_tvInspireKindom = (TextView)findViewById(R.id.castlePanel_tvInspireKindom);
    	_tvInspire = (TextView)findViewById(R.id.castlePanel_tvInspire);
    	_tvWeakKindom = (TextView)findViewById(R.id.castlePanel_tvWeakKindom); 
    	// Created after every view field is assigned, because the controller's listener setters
    	// dereference these views.
    	setController(new PanelViewController(this));
	}
	
	@Override
	public void setData(final Tent tent) {
		_tent = tent;
		_tvName.setText(String.valueOf(tent.getName()));
		// Tapping the name sends protocol message 407 carrying the tent name and waits for reply
		// 10403. A tent whose kingdom id is -1 sends nothing.
		_tvName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (tent.getKindomId()!=-1) {
					GameMain.getInstance().sendMsgToServerCheckWaiting(ProtocolDefine.makeProtocolMsg(407, new Object[]{tent.getName()}), 10403);	
				}
				
			}
		});
		_tvLevel.setText(String.format("%1$s级",tent.getLevel()));
		// The inspire label is written only for a nonzero buff; for zero it keeps whatever text it
		// had before. Levels 1 to 3 pick a colour. The level fills both %2$s slots, so buff 2
		// renders red "2级鼓舞" followed by "攻击+2%".
		if (tent.getInspireBuff()!=0) {
			String levelColor = null;
			switch (tent.getInspireBuff()) {
			case 1:
				levelColor = "#EEEC02"; 
				break;
			case 2:
				levelColor = "#F94B2F"; 
				break;
			case 3:
				levelColor = "#FC23EF"; 
				break;
			default:
				break;
			}
			_tvInspire.setText(Html.fromHtml(String.format("<font color=\"#ffffff\">(</font><font color=\"%1$s\">%2$s级鼓舞</font><font color=\"#ffffff\">  攻击+%2$s%%)</font>",levelColor,tent.getInspireBuff())));
		}
		
		
		_tvKillNum.setText(Html.fromHtml(String.format("<font color=\"#fdab59\">今日出击：</font><font color=\"#ffffff\">%1$s</font>",
				tent.getAtkCount())));
		
		int stormNum = GameModel.getInstance().getModelDataRoot().getCastleCampModelData().getStormNum();
		// Storm cost rises with the camp's storm count: 0–4 costs 50, 5–9 costs 60, 10–19 costs
		// 100, 20–49 costs 200, and 50 or more costs 500. For example, a count of 12 falls through
		// to the third branch and shows "100金".
		if (stormNum<5 ) {
			_tvStormGold.setText(Html.fromHtml(String.format("%1$s金",50)));
		}else if (stormNum<10) {
			_tvStormGold.setText(Html.fromHtml(String.format("%1$s金",60)));
		}else if (stormNum<20) {
			_tvStormGold.setText(Html.fromHtml(String.format("%1$s金",100)));
		}else if (stormNum<50) {
			_tvStormGold.setText(Html.fromHtml(String.format("%1$s金",200)));
		}else {
			_tvStormGold.setText(Html.fromHtml(String.format("%1$s金",500)));
		}
		// Both the colour and the rank name come from the tent's brave count. The colour string
		// gets a leading '#' here.
		_tvRank.setText(Html.fromHtml(String.format("<font color=\"#fdab59\">评价：</font><font color=\"#%1$s\">%2$s</font>",
				CastleConstant.getRankColorByBraveNum(tent.getBraveCount()),CastleConstant.getRankNameByBraveNum(tent.getBraveCount()))));
		_tvBeAtkNum.setText(Html.fromHtml(String.format("<font color=\"#fdab59\">今日被攻击：</font><font color=\"#ffffff\">%1$s</font>",
				tent.getDefCount())));
		// An empty tent message is replaced by a fixed default verse.
		_tvMessage.setText(tent.getMessage().equals("")? "沙场风云起，英雄怒战骑。平了三国事，再卧美人膝。":tent.getMessage());
		int castleId = GameModel.getInstance().getModelDataRoot().getCastlePageModelData().getCastleId();
		_ivFlag.setImageBitmap(CastleConstant.getTentFlagImg(tent.getKindomId(),castleId));
		_ivTent.setImageBitmap(CastleConstant.getTentImgByBraveNum(tent.getBraveCount()));
		// The kingdom id indexes the kingdom buff arrays, so this is guarded against -1. In the
		// else branch both buff labels are cleared.
		if (tent.getKindomId()!=-1) {
			
			int inspireKindom = GameModel.getInstance().getModelDataRoot().getCastleKindomBuffModelData().getInspireKindoms()[tent.getKindomId()];
			// A nonzero value is shown as an attack percentage, so 10 renders "攻击+10%". Zero
			// clears the label so no stale text remains from a previous tent.
			if (inspireKindom!=0) {
				_tvInspireKindom.setText(Html.fromHtml(String.format("<font color=\"#f89e40\">国家鼓舞:</font><font color=\"#fffdc4\">攻击+%1$s%%</font>",inspireKindom)));
			}else {
				_tvInspireKindom.setText("");
			}
			int weakKindom = GameModel.getInstance().getModelDataRoot().getCastleKindomBuffModelData().getWeakKindoms()[tent.getKindomId()];
			if (weakKindom!=0) {
				_tvWeakKindom.setText(Html.fromHtml(String.format("<font color=\"#f89e40\">弱国加成:</font><font color=\"#fffdc4\">攻击+%1$s%%</font>",weakKindom)));
			}else {
				_tvWeakKindom.setText("");
			}
		}else {
			_tvInspireKindom.setText("");
			_tvWeakKindom.setText("");
		}
		
		
		// For a tent in the player's own kingdom, the attack, storm and formation controls are
		// hidden. The player's own tent (matched by nickname) gets the message button, and an
		// ally's tent gets the mail button. A tent from any other kingdom shows the combat
		// controls and hides both mail and message.
		if (tent.getKindomId() == GameModel.getInstance().getModelDataRoot().getPlayerInfoData().getKindomId()) 
		{
			_ivAtk.setVisibility(View.GONE);
			_ivStorm.setVisibility(View.GONE);
			_tvStormGold.setVisibility(View.GONE);
			_ivFormation.setVisibility(View.GONE);
			if (tent.getName().equals(GameModel.getInstance().getModelDataRoot().getPlayerInfoData().getNickName())) 
			{
				_ivMsg.setVisibility(View.VISIBLE);
				_ivMail.setVisibility(View.GONE);
			} else {
				_ivMsg.setVisibility(View.GONE);	
				_ivMail.setVisibility(View.VISIBLE);	
			}
		} else {
			_ivAtk.setVisibility(View.VISIBLE);
			_tvStormGold.setVisibility(View.VISIBLE);
			_ivStorm.setVisibility(View.VISIBLE);
			_ivFormation.setVisibility(View.VISIBLE);
			_ivMail.setVisibility(View.GONE);
			_ivMsg.setVisibility(View.GONE);
		}
		
		// Storm and its cost stay available only when the tent's protection ends after the current
		// server time and the player's VIP level is at least 8. The nested kingdom check repeats
		// the block above, so even then an own-kingdom tent ends up with storm hidden. Otherwise
		// storm and cost are hidden whatever the earlier block set.
		if (tent.getProtectedTime()>GameModel.getInstance().getModelDataRoot().getGameInfoModelData().getCurrentServerTime()&&GameModel.getInstance().getModelDataRoot().getPlayerInfoData().getVipLevel()>=8) {
			
			_ivStorm.setVisibility(View.VISIBLE);
			_tvStormGold.setVisibility(View.VISIBLE);
			
			if (tent.getKindomId() == GameModel.getInstance().getModelDataRoot().getPlayerInfoData().getKindomId()) 
			{
				_ivAtk.setVisibility(View.GONE);
				_ivStorm.setVisibility(View.GONE);
				_tvStormGold.setVisibility(View.GONE);
				_ivFormation.setVisibility(View.GONE);
				if (tent.getName().equals(GameModel.getInstance().getModelDataRoot().getPlayerInfoData().getNickName())) 
				{
					_ivMsg.setVisibility(View.VISIBLE);
					_ivMail.setVisibility(View.GONE);
				} else {
					_ivMsg.setVisibility(View.GONE);	
					_ivMail.setVisibility(View.VISIBLE);	
				}
			} else {
				_ivAtk.setVisibility(View.VISIBLE);
				_tvStormGold.setVisibility(View.VISIBLE);
				_ivStorm.setVisibility(View.VISIBLE);
				_ivFormation.setVisibility(View.VISIBLE);
				_ivMail.setVisibility(View.GONE);
				_ivMsg.setVisibility(View.GONE);
			}
		}else {
			_ivStorm.setVisibility(View.GONE);
			_tvStormGold.setVisibility(View.GONE);
		}
		
		boolean isAtkLock = GameModel.getInstance().getModelDataRoot().getCastleCampModelData().isAtkLock();
		int atkCount = GameModel.getInstance().getModelDataRoot().getCastleCampModelData().getAtkCount();
		// Attacking is usable when the camp is not locked and attacks remain. In that case the
		// foreground bitmap is cleared so the button background drawable shows. In the other case
		// a grayed bitmap is drawn over the buttons, and their backgrounds are not touched.
		if (!isAtkLock && atkCount > 0) 
		{
			_ivAtk.setBackgroundResource(R.drawable.btn_attack);
			_ivStorm.setBackgroundResource(R.drawable.btn_storm);
			_ivAtk.setImageBitmap(null);
			_ivStorm.setImageBitmap(null);
		}
		else
		{
			_ivAtk.setImageBitmap(CastleConstant.getGrayBitmap(getResources(),R.drawable.btn_attack_normal));
			_ivStorm.setImageBitmap(CastleConstant.getGrayBitmap(getResources(),R.drawable.btn_storm_normal));
		}
	}

	/**
	 * May return a newer Tent than the one given to setData once ticks have run.
	 */
	@Override
	public Tent getData() {
		return _tent;
	}

	/**
	 * These listener setters let the controller wire clicks without reaching into the view fields.
	 */
	@Override
	public void setAtkOnClickListener(OnClickListener l) 
	{
		_ivAtk.setOnClickListener(l);
	}

	@Override
	public void setStormOnClickListener(OnClickListener l)
	{
		_ivStorm.setOnClickListener(l);
	}
	@Override
	public void setMailOnClickListener(OnClickListener l)
	{
		_ivMail.setOnClickListener(l);
	}
	@Override
	public void setMsgOnClickListener(OnClickListener l)
	{
		_ivMsg.setOnClickListener(l);
	}
	@Override
	public void setFormationOnClickListener(OnClickListener l)
	{
		_ivFormation.setOnClickListener(l);
	}
	@Override
	public void onTimeTick(long serverTime) 
	{
		
		// Re-read on every tick so the panel reflects the model's latest tent list.
		Tent[] tents = GameModel.getInstance().getModelDataRoot().getCastlePageModelData().getTents();
		
		// pick up the latest data for the tent shown in this panel
		for (int i = 0; i < tents.length; i++) 
		{
			// Matching is by grid id. With no match the previous tent is kept, and with several
			// matches the last one wins.
			if (_tent.getGridId() == tents[i].getGridId())
			{
				_tent = tents[i];
			}
		}
		int inspireBuff = _tent.getInspireBuff();
		long protectedTime = _tent.getProtectedTime();
		// Same enabled or grayed decision as in setData, repeated each tick so a lock change or
		// the last attack being used shows up without calling setData again.
		boolean isAtkLock = GameModel.getInstance().getModelDataRoot().getCastleCampModelData().isAtkLock();
		int atkCount = GameModel.getInstance().getModelDataRoot().getCastleCampModelData().getAtkCount();
		if (!isAtkLock && atkCount > 0) 
		{
			_ivAtk.setBackgroundResource(R.drawable.btn_attack);
			_ivStorm.setBackgroundResource(R.drawable.btn_storm);
			_ivAtk.setImageBitmap(null);
			_ivStorm.setImageBitmap(null);
		}
		else
		{
			_ivAtk.setImageBitmap(CastleConstant.getGrayBitmap(getResources(),R.drawable.btn_attack_normal));
			_ivStorm.setImageBitmap(CastleConstant.getGrayBitmap(getResources(),R.drawable.btn_storm_normal));
		}
		// While protected, the label counts toward protectedTime. Once serverTime reaches it,
		// storm and its cost are hidden and the label is cleared. This branch only hides them;
		// showing them again is left to setData.
		if (protectedTime>serverTime) {
			_tvProtectedTime.setText(Html.fromHtml(String.format("<font color=\"#fdab59\">保护时间：</font><font color=\"#F94B2F\">%1$s</font>",CastleConstant.formatTime(protectedTime))));		
		}else {
			_ivStorm.setVisibility(View.GONE);
			_tvStormGold.setVisibility(View.GONE);
			_tvProtectedTime.setText("");
		}
		
		// The same colour mapping as in setData, applied to the refreshed tent's buff. A zero buff
		// again leaves the existing label text untouched.
		if (inspireBuff!=0) {
			String levelColor = null;
			switch (inspireBuff) {
			case 1:
				levelColor = "#EEEC02"; 
				break;
			case 2:
				levelColor = "#F94B2F"; 
				break;
			case 3:
				levelColor = "#FC23EF"; 
				break;
			default:
				break;
			}
			_tvInspire.setText(Html.fromHtml(String.format("<font color=\"#ffffff\">(</font><font color=\"%1$s\">%2$s级鼓舞</font><font color=\"#ffffff\">  攻击+%2$s%%)</font>",levelColor,inspireBuff)));
		}
	}
}
