/*
 * Drives the castle checkpoint panel for a target player's tent, turning button presses into
 * server requests, dialogs and windows. When the view attaches, it binds a private processor to
 * data and message updates and installs five click listeners: attack, storm, mail, message and
 * formation. Attack and storm first check the shared castle-camp model, then send request 5804 and
 * record the target in CastleConstant statics. Storm may first confirm its gold cost. The
 * processor refreshes the panel's tent when message 15828 reports success, and detaching unbinds
 * everything.
 */
package com.pelmebex.sanguo.view.castle.checkpoint;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;

import com.pelmebex.lib.bind.BindToMessage;
import com.pelmebex.lib.bind.IBindable;
import com.pelmebex.lib.utils.Log;
import com.pelmebex.sanguo.GameMain;
import com.pelmebex.sanguo.R;
import com.pelmebex.sanguo.common.BindManager;
import com.pelmebex.sanguo.message.MessageFactory;
import com.pelmebex.sanguo.message.ProtocolDefine;
import com.pelmebex.sanguo.model.GameModel;
import com.pelmebex.sanguo.model.castle.Tent;
import com.pelmebex.sanguo.view.GameViewControllerBase;
import com.pelmebex.sanguo.view.castle.CastleConstant;
import com.pelmebex.sanguo.view.common.FunctionPanel;
import com.pelmebex.sanguo.view.common.MsgDialog;
import com.pelmebex.sanguo.view.common.ToastMgr;
import com.pelmebex.sanguo.view.general.train.TrainCreator;

import org.json.JSONArray;

/**
 * Controller for one tent panel. It reads game state from the GameModel singleton and writes the
 * chosen attack target into CastleConstant static fields, so it shares that state with every other
 * user of those fields.
 */
public class PanelViewController extends GameViewControllerBase<IPanelView> {

    /**
     * Tag used only for the debug log line in the message receiver.
     */
    private static final String TAG = PanelViewController.class
            .getSimpleName();

    // Once the player ticks the checkbox, later storms skip the gold confirmation
    static Boolean isStomGold = false;

    /**
     * The same processor instance is given to the BindManager and also bound as the bindable, so
     * one object receives both data and message callbacks.
     */
    private BindProcessor _bindProcessor = new BindProcessor();

    /**
     * Created with the processor so it can later drop every binding at once through unbindAll.
     */
    private BindManager _bindManager = new BindManager(_bindProcessor);

    /**
     * The view passed here is what getViewInterface exposes to all listeners below.
     */
    public PanelViewController(IPanelView panelView) {
        super(panelView);
    }

    @Override
    public void onViewFirstAttachedToWindow() {
        super.onViewFirstAttachedToWindow();
    }

    /**
     * Runs on every attach, not just the first, so bindings and listeners are re-applied each
     * time; onViewDetachedFromWindow must undo the bindings to avoid duplicates.
     */
    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();

        // bind to data change
        _bindManager.bindIBindableToData(_bindProcessor);
        // bind to GameMain message
        _bindManager.bindIBindableToMessage(_bindProcessor);

        // Normal attack has no gold cost and no confirmation dialog.
        getViewInterface().setAtkOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and only the first failing one shows a toast: the
                // player's own defence value is zero or less, no attack tokens, attack cooldown
                // lock, then the target's protection time. A target is still protected while its
                // protectedTime is later than the current server time.
                if (GameModel.getInstance().getModelDataRoot().getCastleCampModelData()
                        .getDefCount() <= 0) {
                    ToastMgr.getInstance().showToast("您当前城防值为0，不可攻击");
                } else if (GameModel.getInstance().getModelDataRoot()
                        .getCastleCampModelData().getAtkCount() == 0) {
                    ToastMgr.getInstance().showToast("攻击令不足");
                } else if (GameModel.getInstance().getModelDataRoot()
                        .getCastleCampModelData().isAtkLock() == true) {
                    ToastMgr.getInstance().showToast("攻击冷却中，请稍后再试");
                } else if (getViewInterface().getData().getProtectedTime() > GameModel
                        .getInstance().getModelDataRoot()
                        .getGameInfoModelData().getCurrentServerTime()) {
                    ToastMgr.getInstance().showToast("不可攻打处于保护状态下的玩家");
                } else {

                    // The row of the default formation is chosen by getDefaultFormationId, and
                    // that id must be a valid index into formationList.
                    int[][] formationList = GameModel.getInstance()
                            .getModelDataRoot().getFormationModelData()
                            .getFormationList();
                    int formationId = GameModel.getInstance().getModelDataRoot()
                            .getFormationModelData().getDefaultFormationId();
                    boolean isFormation = false;

                    // A slot holding -1 is empty, so any other value means a general is placed.
                    // For example, the row {-1, -1, 3} gives true and the row {-1, -1, -1} gives
                    // false. The loop never breaks early, but the outcome is the same.
                    for (int i = 0; i < formationList[formationId].length; i++) {
                        if (formationList[formationId][i] != -1) {
                            isFormation = true;
                        }
                    }

                    if (isFormation) {
                        int castleId = GameModel.getInstance()
                                .getModelDataRoot().getCastlePageModelData()
                                .getCastleId();
                        int pageId = GameModel.getInstance().getModelDataRoot()
                                .getCastlePageModelData().getCurrentPageId();
                        int gridId = getViewInterface().getData().getGridId();
                        // The request carries castle, page and grid ids with no gold flag, paired
                        // with 15804. Storm sends the same code with a fifth argument.
                        GameMain.getInstance().sendMsgToServer(
                                ProtocolDefine.makeProtocolMsg(
                                        5804,
                                        castleId, pageId, gridId), 15804);
                        // The target flag is set and the main window is cleared right after
                        // sending, without waiting for a reply.
                        CastleConstant.targetIsRunning = true;
                        GameMain.getInstance().getGameStage()
                                .setMainWindow(null, false);
                        // Scans the tents on the current page for the clicked grid and copies that
                        // tent's name and kingdom id into the static target fields. If several
                        // tents match, the last one wins. If none matches, the fields keep
                        // whatever an earlier attack left there.
                        for (int i = 0; i < GameModel.getInstance()
                                .getModelDataRoot().getCastlePageModelData()
                                .getTents().length; i++) {
                            if (gridId == GameModel.getInstance()
                                    .getModelDataRoot()
                                    .getCastlePageModelData().getTents()[i]
                                    .getGridId()) {
                                CastleConstant.targetPlayerName = GameModel
                                        .getInstance().getModelDataRoot()
                                        .getCastlePageModelData().getTents()[i]
                                        .getName();
                                CastleConstant.targetPlayerKindomId = GameModel
                                        .getInstance().getModelDataRoot()
                                        .getCastlePageModelData().getTents()[i]
                                        .getKindomId();
                                CastleConstant.targetPlayerGridId = gridId;
                            }
                        }
                    } else {
                        // An empty default formation blocks the attack with a toast that sends the
                        // player to set up the formation first.
                        ToastMgr.getInstance().showToast("您的阵上没有武将，请先去布阵");
                    }
                }
            }
        });
        // Storm repeats the first three attack checks but does not compare the target's protection
        // time.
        getViewInterface().setStormOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GameModel.getInstance().getModelDataRoot().getCastleCampModelData()
                        .getDefCount() <= 0) {
                    ToastMgr.getInstance().showToast("您当前城防值为0，不可攻击");
                } else if (GameModel.getInstance().getModelDataRoot()
                        .getCastleCampModelData().getAtkCount() == 0) {
                    ToastMgr.getInstance().showToast("攻击令不足");
                } else if (GameModel.getInstance().getModelDataRoot()
                        .getCastleCampModelData().isAtkLock() == true) {
                    ToastMgr.getInstance().showToast("攻击冷却中，请稍后再试");
                } else {

                    int[][] formationList = GameModel.getInstance()
                            .getModelDataRoot().getFormationModelData()
                            .getFormationList();
                    int formationId = GameModel.getInstance().getModelDataRoot()
                            .getFormationModelData().getDefaultFormationId();
                    boolean isFormation = false;

                    for (int i = 0; i < formationList[formationId].length; i++) {
                        if (formationList[formationId][i] != -1) {
                            isFormation = true;
                        }
                    }

                    if (isFormation) {

                        // These ids are final because the dialog's confirm listener captures them
                        // and runs later.
                        final int castleId = GameModel.getInstance()
                                .getModelDataRoot().getCastlePageModelData()
                                .getCastleId();
                        final int pageId = GameModel.getInstance().getModelDataRoot()
                                .getCastlePageModelData().getCurrentPageId();
                        final int gridId = getViewInterface().getData().getGridId();

                        // Storm requests always send true as the gold flag.
                        final Boolean useGold = true;
                        // The gold price steps up with the storm count. A count below 5 costs 50,
                        // below 10 costs 60, below 20 costs 100, below 50 costs 200, and anything
                        // higher costs 500. For example, a count of 7 costs 60 and a count of 50
                        // costs 500.
                        int stormNum = GameModel.getInstance().getModelDataRoot().getCastleCampModelData().getStormNum();
                        int gold = 0;
                        if (stormNum < 5) {
                            gold = 50;
                        } else if (stormNum < 10) {
                            gold = 60;
                        } else if (stormNum < 20) {
                            gold = 100;
                        } else if (stormNum < 50) {
                            gold = 200;
                        } else {
                            gold = 500;
                        }

                        // The shared static flag decides the path. While it is false, a
                        // confirmation dialog shows the price. Once a confirm was made with the
                        // checkbox ticked, storms send at once.
                        if (!isStomGold) {

                            // MsgDialog is a shared singleton, so any state left from earlier uses
                            // must be reset here.
                            final MsgDialog dialog = MsgDialog.getInstance();
                            // The price is formatted into the prompt, and the HTML-parsed result
                            // is flattened back to plain text.
                            dialog.setMessage(Html.fromHtml(String.format("强攻需要花费%s金币，是否使用?", gold)).toString());
                            dialog.showCheckBox();
                            // Clears any tick left over from an earlier showing so the opt-out
                            // always starts unticked.
                            dialog.setIsSelected(false);
                            dialog.setConfirm("确定").setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.close();
                                    GameMain.getInstance().sendMsgToServer(
                                            ProtocolDefine.makeProtocolMsg(5804,
                                                    castleId, pageId, gridId, useGold),
                                            15804);
                                    CastleConstant.targetIsRunning = true;
                                    GameMain.getInstance().getGameStage().setMainWindow(null, false);
                                    // The checkbox is read after the request is sent. Ticking it
                                    // affects only later storms, never this one.
                                    isStomGold = dialog.isCheck();
                                    for (int i = 0; i < GameModel.getInstance()
                                            .getModelDataRoot().getCastlePageModelData()
                                            .getTents().length; i++) {
                                        if (gridId == GameModel.getInstance()
                                                .getModelDataRoot()
                                                .getCastlePageModelData().getTents()[i]
                                                .getGridId()) {
                                            CastleConstant.targetPlayerName = GameModel
                                                    .getInstance().getModelDataRoot()
                                                    .getCastlePageModelData().getTents()[i]
                                                    .getName();
                                            CastleConstant.targetPlayerKindomId = GameModel
                                                    .getInstance().getModelDataRoot()
                                                    .getCastlePageModelData().getTents()[i]
                                                    .getKindomId();
                                            CastleConstant.targetPlayerGridId = gridId;
                                        }
                                    }
                                    // The checkbox is hidden again so that other users of the
                                    // shared dialog do not show it.
                                    dialog.hideCheckBox();

                                }
                            });
                            // Cancel sends nothing and leaves the skip flag as it was, but it also
                            // hides the checkbox for later dialog users.
                            dialog.setCancel("取消").setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.close();
                                    dialog.hideCheckBox();
                                }
                            });

                            dialog.showAuto();
                        } else {
                            // Skip path: the request and target bookkeeping match the confirm
                            // listener, with no dialog.
                            GameMain.getInstance().sendMsgToServer(
                                    ProtocolDefine.makeProtocolMsg(5804,
                                            castleId, pageId, gridId, useGold),
                                    15804);
                            CastleConstant.targetIsRunning = true;
                            GameMain.getInstance().getGameStage().setMainWindow(null, false);
                            for (int i = 0; i < GameModel.getInstance()
                                    .getModelDataRoot().getCastlePageModelData()
                                    .getTents().length; i++) {
                                if (gridId == GameModel.getInstance()
                                        .getModelDataRoot()
                                        .getCastlePageModelData().getTents()[i]
                                        .getGridId()) {
                                    CastleConstant.targetPlayerName = GameModel
                                            .getInstance().getModelDataRoot()
                                            .getCastlePageModelData().getTents()[i]
                                            .getName();
                                    CastleConstant.targetPlayerKindomId = GameModel
                                            .getInstance().getModelDataRoot()
                                            .getCastlePageModelData().getTents()[i]
                                            .getKindomId();
                                    CastleConstant.targetPlayerGridId = gridId;
                                }
                            }
                        }
                    } else {
                        ToastMgr.getInstance().showToast("您的阵上没有武将，请先去布阵");
                    }
                }

            }
        });

        // Passes the tent owner's name under key "name" in a -1101 message to the main thread. No
        // server request is made here.
        getViewInterface().setMailOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("name", getViewInterface().getData().getName());
                GameMain.getInstance().sendMsgToMainThread(
                        MessageFactory.creatMessage(
                                -1101, b));
            }
        });

        // A fresh castle_msg layout and panel are built on each click, and the panel is shown as
        // the child window.
        getViewInterface().setMsgOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = GameMain.getInstance().getActivity().getLayoutInflater().inflate(R.layout.castle_msg, null);
                // The panel is built with the application context, not the activity itself.
                FunctionPanel panel = new FunctionPanel(GameMain.getInstance().getActivity().getApplicationContext());
                panel.addContentView(view);

                panel.setCloseBtnOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closing clears the child window rather than removing the panel directly.
                        GameMain.getInstance().getGameStage().setChildWindow(null, false);
                    }
                });

                panel.setHelpBtnOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        // The help request uses type 7 in a -3900 main-thread message.
                        b.putInt("type", 7);
                        GameMain.getInstance().sendMsgToMainThread(MessageFactory.creatMessage(-3900, b));
                    }
                });
                GameMain.getInstance().getGameStage().setChildWindow(panel, true);
            }
        });

        getViewInterface().setFormationOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the formation card page so the player can place generals, which
                        // the attack and storm checks require.
                        TrainCreator.showPageCards(R.layout.general_formation);
                    }
                });

    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();

        // Undoes both bindings made on attach, so repeated attach and detach cycles do not stack
        // callbacks.
        _bindManager.unbindAll();
    }

    /**
     * Receives bound data and message callbacks for this controller. It reads the outer view
     * directly, so it is only meaningful while the view is attached.
     */
    private class BindProcessor implements IBindable {

        @Override
        public boolean isBindValid() {
            // Always valid, so bindings are never skipped because of this check.
            return true;
        }

        /**
         * Registered through the annotation for message 15828.
         */
        @BindToMessage(15828)
        public void receiver_castle_world_resp(Message msg) {
            if (Log.enable)
                Log.e(TAG, "receiver_castle_world_resp");

            // The payload must be a JSONArray whose element 0 is the result code. optInt returns 0
            // when that element is missing or not numeric, so those cases also take the refresh
            // path.
            JSONArray jsonArray = (JSONArray) msg.obj;
            int result = jsonArray.optInt(0);

            if (result == 0) {
                // Matches by name, not grid id, against the tent shown now. Each match replaces
                // the panel's data with the model's latest tent, so later clicks use its updated
                // grid and protection time.
                Tent[] tents = GameModel.getInstance().getModelDataRoot().getCastlePageModelData().getTents();

                for (int i = 0; i < tents.length; i++) {
                    if (tents[i].getName().equals(getViewInterface().getData().getName())) {
                        getViewInterface().setData(tents[i]);
                    }
                }
            }

        }
    }
}
