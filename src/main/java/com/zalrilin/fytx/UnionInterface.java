/*
 * Declares every operation a channel implementation supplies: initialising, login and
 * registration, server choice, level and nickname updates, recharge by page or card, the user
 * center, heartbeats, messages, windows and exit. There are no defaults, so an implementation must
 * provide all twenty methods, including both cardRecharge overloads, which callers tell apart by
 * their arguments.
 */
package com.zalrilin.fytx;

/**
 * What a channel's SDK does for the game: UnionCommon hands the scripts' calls to the interface set
 * with setUnionInterface.
 */
public interface UnionInterface {
	void initSDK();

	void ServerLogin(int serverID);

	void reqLogin(String account, String password);

	void reqRegist(String account, String password);

	void closeLogin();

	void updateLevel(short newLevel);

	void openRecharge(String extrainfo);

	void cardRecharge(int rechargeType, byte rechargeMode, int denomination);

	void openLogin();

	void openUserCenter();

	void takeHeartbeat(int mainId, String advertiseId);

	void updateNickName(String nickName, int nameMode);

	String getNickName();

	String conveyText(String text);

	void GameExit();

	void failLogin(int serverID, String account);

	void rechargeReceive(boolean mode, String keyword);

	void cardRecharge(int successResult, byte billingMode, int WarantyAmount,
			String successMessage, String orderId, String rechargeAmount);

	void receiveMsg(String content);

	void openWindows(int windowType);
}
