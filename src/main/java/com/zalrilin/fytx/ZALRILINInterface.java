/*
 * Connects the game's UnionInterface calls to the Operate SDK for login, the float view, role
 * reporting, payment and exit. initSDK must run first: it sets UnionCommon flags and registers the
 * login callback. That callback stores the session and uid, logs the game in through UnionCommon
 * and shows the float view. Later calls read the stored uid together with the player and server
 * data kept in UnionCommon.
 */
package com.zalrilin.fytx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.util.CallbackListener;
import com.belvotia.util.ChangeAccountListener;
import com.belvotia.util.LoadPayCallBackLinstener;
import com.belvotia.util.Operate;
import com.belvotia.util.PayCallBack;

public class ZALRILINInterface implements UnionInterface {
	private Activity context; 
	private String session_id = null;
	private String uid = null;
	private boolean isload= true;
	private boolean isFirstLogin = true;

	public ZALRILINInterface(Activity context) {
		this.context = context;
		Log.e("007","ZALRILINInterface");
	}
	FloatView.KeyBackListener mKeyBackListener =new FloatView.KeyBackListener() {
		
		// When the float view's back key is pressed, the float view is shown again at 50, 100.
		@Override
		public void onClickBack(boolean result) {
			Operate.showFloatView(context, 50, 100, false);
		}
	};
	ChangeAccountListener changeAccountListener = new ChangeAccountListener(){
		
		// A successful account switch makes the game log in again through UnionCommon, while a
		// failed one only updates isload.
		@Override
		public void changeAccount(boolean result) {
			isload=result;
			if(result){
			UnionCommon.reLoginGame();
			}
		}
		
	};
	Operate.QuitListener mQuitListener = new Operate.QuitListener() {
		
		@Override
		public void isComeForum(boolean flag) {
		}
	};
	@Override
	public void initSDK() {
		// 1、调用SDK初始化接口，需要传递游戏id

		Log.e("007","initSDK");
		UnionCommon.init(false, false, true);
		UnionCommon.GameName="美人关";
		UnionCommon.doSomethingbeforeExit = true;
		Log.e("007",context.getPackageName());
		Operate.init(context,"YOUR_GAME_ID","com.pelmebex.sanguo15.c1wan","com.pelmebex.sanguo.SanGuoActivity",new CallbackListener() {
			// 登陆成功后处理
			public void loginReback(String sessionID, String uid) {
				session_id = sessionID;
				ZALRILINInterface.this.uid = uid;
				UnionCommon.loginGame(uid,session_id,"");
				// The float view, with its back-key and account-switch listeners, appears only
				// when the returned uid is neither null nor empty.
				if(null != ZALRILINInterface.this.uid && !ZALRILINInterface.this.uid.equals("")){
					
					Operate.showFloatView(context, 50, 100, false,mKeyBackListener,changeAccountListener);
				}
				Log.e("007","uid="+ZALRILINInterface.this.uid);
			}

			@Override
			public boolean init(boolean initResult) {
				isload=initResult;
				return isload;
			}

			@Override
			public void loginBackKey(boolean result) {
				
				
}
}, new LoadPayCallBackLinstener() {
			//充值接口成功或者失败后处理
			public void isloadBack(boolean loadResult) {

			}

			public void isPayBack(boolean isPayResult) {

			}
		});


	}

	@Override
	public void ServerLogin(int serverID) {
	}

	@Override
	public void reqLogin(String account, String password) {

	}

	@Override
	public void reqRegist(String account, String password) {

	}

	@Override
	public void closeLogin() {

	}
	
	@Override
	public void updateLevel(short newLevel) {
		// Only the first level update reports role data, because isFirstLogin then stays false and
		// later levels are not sent.
		if(isFirstLogin){
			roleInfo();
			isFirstLogin = false;
		}
	}
	private void roleInfo(){
		String roleName = UnionCommon.playerName;
		String roleId = UnionCommon.playerId + "";
		String serverId = UnionCommon.serverId + "";
		String serverName= UnionCommon.serverName;
		String level = UnionCommon.playerLeverl+"";//玩家等级
		String vipLevel = UnionCommon.VipLeverl+"";
		String gold = UnionCommon.gold+"";
		// Sends the uid stored by the login callback, which is still null if no login has
		// finished.
		Operate.roleInfo("YOUR_GAME_ID",uid, roleId, roleName,level, serverId, serverName,vipLevel,gold);
		Log.i("007", "roleInfo="+"YOUR_GAME_ID"+"===="+uid+"===="+roleId+"===="+roleName+"====" +
				""+level+"===="+serverId+"===="+serverName+"===="+vipLevel+"===="+gold);
	}

	@Override
	public void openRecharge(String extrainfo) {

		
		// extrainfo must be a whole number of gold, and text that is not a number throws
		// NumberFormatException; amounts under 10 or not a multiple of 10 only show a toast.
		if (Integer.parseInt(extrainfo) < 10) {
			Toast.makeText(context, "至少充值10金币", Toast.LENGTH_LONG).show();
		}
		else if (Integer.parseInt(extrainfo) % 10 != 0){
			Toast.makeText(context, "请以10的倍数充值，确保支付顺畅", Toast.LENGTH_LONG).show();
		}
		else{
			// Pays a tenth of the gold amount, so 120 gold becomes 12, with an order tag made of
			// the server id and player id joined by an underscore.
			Operate.payMoney(UnionCommon.serverName,context,UnionCommon.serverId,Integer.parseInt(extrainfo)/10,UnionCommon.serverId+"_"+UnionCommon.playerId,new PayCallBack() {
				
				@Override
				public void payFail(String sdktradeMsg) {
					
				}
				
				@Override
				public void paySuccess(String sdktradeNo, int itemId) {
					
				}
			});
		}
		

	}

	@Override
	public void cardRecharge(int rechargeType, byte rechargeMode,
			int denomination) {

	}
	private void openAccount(int page) {
		
	}

	@Override
	public void openLogin() {

		Operate.startMain(context);
			
	}

	@Override
	public void openUserCenter() {

		// Opening the user center goes through the same call as login, so both show the SDK's main
		// screen.
		openLogin();
	}

	@Override
	public void takeHeartbeat(int mainId, String advertiseId) {

	}

	@Override
	public void updateNickName(String nickName, int nameMode) {

	}

	@Override
	public String getNickName() {
		// Callers always get null here.
		return null;
	}

	@Override
	public String conveyText(String text) {
		return null;
	}

	@Override
	public void GameExit() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);		
		// The dialog cannot be dismissed with Back, so the player has to choose, and either choice
		// ends the process with System.exit.
		builder.setCancelable(false);		
		builder.setMessage("是否进入官方论坛？");		
		builder.setPositiveButton("是",new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {	
				Uri uri = Uri.parse("http://bbs.example/forum.php?gid=70");	
				Intent it = new Intent(Intent.ACTION_VIEW, uri);			
				// The forum link is handed to whatever app handles it before the process exits, so
				// it opens outside the game.
				context.startActivity(it);	
				System.exit(0);
			}
		});		
		builder.setNegativeButton("否",new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {	
				System.exit(0);	
			}
		});		
		builder.create().show();
		
	}

	@Override
	public void failLogin(int serverID, String account) {

	}

	@Override
	public void rechargeReceive(boolean mode, String keyword) {

	}

	@Override
	public void cardRecharge(int successResult, byte billingMode,
			int WarantyAmount, String successMessage, String orderId,
			String rechargeAmount) {

	}

	@Override
	public void receiveMsg(String content) {

	}

	@Override
	public void openWindows(int windowType) {

	}

}
