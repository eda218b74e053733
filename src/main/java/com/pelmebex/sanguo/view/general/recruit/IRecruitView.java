package com.pelmebex.sanguo.view.general.recruit;

import android.view.View;

import com.pelmebex.sanguo.view.IGameViewBase;

/**
 * 招贤馆页面View接口
 * 
 */

public interface IRecruitView extends IGameViewBase{

	/**
	 * 显示列表
	 */
	public void showGenralList();
	/**
	 * 招募按钮OnClick事件
	 * @param v
	 */
	public void setRecruitOnClickListener(View.OnClickListener v);
	/**
	 * 解雇按钮OnClick事件
	 * @param v
	 */
	public void setFireOnClickListener(View.OnClickListener v);
	
	/**
	 * 按类型设定新数据
	 * @param type
	 */
	public void setNewData(int type);
	
	/**
	 * 武将OnClick事件
	 * @param v
	 */
	public void setGeneralOnClickListener(View.OnClickListener v);
	
	/**
	 * 显示武将的详细信息
	 * @param genId
	 */
	public void showGenralInfo(int genId);
	/**
	 * 显示武将数量
	 */
	public void showGenralNum();
	/**
	 * 解雇
	 */
	public void doFire();
	/**
	 * 重置角色头像
	 */
	public void doResetHead(View.OnClickListener v);
	/**
	 * 获取角色自有武将数量最大值
	 * 
	 */
	public int getMaxNumGen();
	/**
	 * 获取武将原始ID
	 */
	public int getGenRawId();
	/**
	 * 显示招贤
	 */
	public void setGeneralShow(View.OnClickListener v);
	/**
	 * 招募
	 */
	public void doRecruit();
	/**
	 * 回应招贤按钮的坐标数据
	 */
	public void respRecruitBtnCoords();
	
	/**
	 * 设置自动招募的结果
	 */
	public void recordRecruitGenInfo(int choice, int result);
	
	/**
	 * 设置自动解雇的结果
	 */
	public void recordFireGenInfo(int choice, int result);
	
	/**
	 * 无提示信息自动招募武将（动作提示）
	 */
	public void noMSGDialogDoRecruit();
	
	/**
	 * 选择武将
	 */
	public void choiceGeneral(int choice);
}
