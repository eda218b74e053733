/*
 * Implements UnionInterface by forwarding login and payment to static methods of Operate. The
 * constructor sets UnionSet flags and calls Operate.init with two listeners. The login listener
 * hands the session and user name to UnionCommon.loginGame, and the init listener stores its
 * result in isload, which gates openLogin. openRecharge checks the requested gold amount before
 * calling Operate.payMoney, and GameExit shows a two-button dialog that ends the process either
 * way. Most other interface methods have empty bodies.
 */
package com.pelmebex.sanguo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.belvotia.util.CallbackListener;
import com.belvotia.util.LoadPayCallBackLinstener;
import com.belvotia.util.Operate;
import com.pelmebex.sanguo.config.ServerInfo;
import com.pelmebex.sanguo.model.GameModel;
import com.pelmebex.sanguo.view.common.MsgDialog;
import com.pelmebex.sanguo.view.common.ToastMgr;
import com.pelmebex.sanguo.view.union.UnionCommon;
import com.pelmebex.sanguo.view.union.UnionInterface;
import com.pelmebex.sanguo.view.union.UnionSet;

public class QTInterface implements UnionInterface {
    /**
     * Used to open the forum page from the exit dialog and passed to Operate calls.
     */
    private Activity context = null;
    private String session_id = null;
    private String user = null;
    /**
     * Starts true, so openLogin calls Operate.startMain even before the init callback has reported
     * a result.
     */
    private boolean isload = true;
    private boolean is = false;

    public QTInterface(Activity activity) {
        context = activity;
        UnionSet.GameName = "美人关";
        // Calling Config.instance here loads the configuration if it has not been loaded yet, so
        // the config raw resource must exist by now.
        Operate.setChannel(Config.instance().QD_Property1);
        UnionSet.doSomethingbeforeExit=true;
        UnionSet.isEnterAmount=true;
        Operate.init(activity, "YOUR_APP_ID",
                "com.pelmebex.sanguo15.c1wan",
                "com.pelmebex.sanguo.SanGuoActivity",
                new CallbackListener() {

                    // Stores the session and user name, then starts game login with them and an
                    // empty third argument.
                    @Override
                    public void loginReback(String session, String username) {
                        session_id = session;
                        user = username;
                        UnionCommon.loginGame(user, session_id, "");
                    }

                    @Override
                    public boolean init(boolean initResult) {
                        isload = initResult;
                        return initResult;
                    }

                    @Override
                    public void loginBackKey(boolean keyChange) {
                    }
                }, new LoadPayCallBackLinstener() {

                    @Override
                    public void isloadBack(boolean loadResult) {
                    }

                    @Override
                    public void isPayBack(boolean isPayResult) {
                    }
                });

    }

    @Override
    public void ServerLogin(int serverid) {
    }

    @Override
    public void GameExit() {

        // Both buttons close the dialog and call System.exit(0). The confirm button first launches
        // an ACTION_VIEW intent for the forum address.
        final MsgDialog dialog = MsgDialog.getInstance();
        dialog.setMessage("是否进入官方论坛？");
        dialog.setConfirm("是").setOnClickListener(
            new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Uri uri = Uri.parse("http://forum.example/forum.php?gid=70");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri); 
                    context.startActivity(it);
                    dialog.close();
                    System.exit(0);
                }
            }
        );
        dialog.setCancel("否").setOnClickListener(
            new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dialog.close();
                    System.exit(0);
                }
            }
        );
        dialog.show();
    }

    @Override
    public void receiveMsg(Message msg) {
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public String conveyText(String text) {
        return null;
    }

    @Override
    public void updateNickName(String nickName, int pid) {
    }

    @Override
    public void updateLevel(short level) {
    }

    @Override
    public void openLogin() {
        // The waiting panel is hidden even when isload is false and no login screen follows.
        GameMain.getInstance().getGameStage().hideWaitingPanel();
        if (isload) {
            Operate.startMain(context);
        }
    }

    @Override
    public void openRecharge(String roleId) {
        // roleId must hold at least two |-separated fields, and the second is the gold amount. The
        // bar is escaped because split takes a regular expression. For example x|5 shows the
        // minimum toast, x|15 shows the multiple-of-10 toast, and x|50 goes on to payment.
        String[] fields = roleId.split("\\|");
        if (Integer.parseInt(fields[1]) < 10) {
            ToastMgr.getInstance().showToast(String.format("至少充值%d金币", 10));
        } else if (Integer.parseInt(fields[1]) % 10 != 0) {
            ToastMgr.getInstance().showToast("请以10的倍数充值，确保支付顺畅");
        } else {
            // The amount passed is gold divided by 10, so 50 gold becomes 5. The last argument
            // joins the connected server id and player id with an underscore.
            Operate.payMoney(ServerInfo.connectedServerInfo.getName(),
                    context, ServerInfo.connectedServerInfo.getId(), Integer
                            .parseInt(fields[1]) / 10, ServerInfo.connectedServerInfo
                            .getId()
                            + "_"
                            + GameModel.getInstance().getModelDataRoot()
                                    .getPlayerInfoData().getPlayerId());
        }
    }
    

    @Override
    public void openWindows(int key) {
    }

    @Override
    public void openUserCenter(Button btnAccount) {
        // Without a button, login opens at once; otherwise the button is shown and opens login
        // each time it is clicked.
        if (btnAccount == null) {
            openLogin();
        } else {
            btnAccount.setVisibility(View.VISIBLE);
            btnAccount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openLogin();
                }
            });
        }

    }
    
    private void openAccount(int position){
        
    }

    @Override
    public void failLogin(int errorCode, String description) {
    }

    @Override
    public void rechargeReceive(boolean isPaySuccess, String msg) {
    }

    @Override
    public void cardRecharge(int actiontype, byte chargeType, int money) {
    }

    @Override
    public void closeLogin() {
    }

    @Override
    public void reqLogin(String user, String pwd) {
    }

    @Override
    public void reqRegist(String userName, String pwd) {
    }

    @Override
    public void cardRecharge(int payType, byte account, int money,
            String carNo, String carPwd, String carValue) {
    }

    @Override
    public void takeHeartbeat(int isLogin, String disMes) {
    }
}
