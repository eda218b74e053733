/*
 * Turns server replies carried in Android Message objects into short user-facing tips, using a
 * fixed table that maps each pair of message id and result code to a display type and a default
 * text. checkMessageResult is the entry point: it uses hasMessageResult to decide whether the
 * message id appears in the table at all, reads the result code from element 0 of the JSONArray
 * held in the message's obj, and then fetches the matching row with getMessageResult. For a small
 * set of id and code pairs the default text is replaced by one built from further array elements
 * or from the local game model. The row's type then decides between a modal dialog and a toast.
 */
package com.pelmebex.sanguo.message;

import android.os.Message;

import com.pelmebex.lib.utils.Log;
import com.pelmebex.sanguo.model.GameModel;
import com.pelmebex.sanguo.model.equipment.Equipment;
import com.pelmebex.sanguo.model.world.KindomDefine;
import com.pelmebex.sanguo.view.common.MsgDialog;
import com.pelmebex.sanguo.view.common.ToastMgr;
import com.pelmebex.sanguo.view.friends.FriendCommon;

import org.json.JSONArray;

/**
 * Each instance is one row of the lookup table; checkMessageResult reads rows only through the
 * getters, and the only instances created here are the ones placed in DATA by the static
 * initializer.
 */
public class MessageResult {
	/**
	 * The whole lookup table, searched from front to back by both lookup methods, so row order
	 * matters: the first row whose id and code both match wins, and when two rows share the same
	 * pair only the earlier one can ever be returned.
	 */
	private static final MessageResult[] DATA;
	static{
		// Each row is (message id, result code, type, text). Ids are cast to short and every id
		// listed here is below 32767, so none of them wraps to a negative value. Result codes
		// include -1, 0 and positive values. Adding a row for a new id also makes hasMessageResult
		// true for that id, which makes checkMessageResult parse and act on every reply carrying
		// it, not just the listed code.
		DATA = new MessageResult[]{
			new MessageResult((short) 10204, 1, 1, "\u540d\u5b57\u5df2\u88ab\u4f7f\u7528"),
			new MessageResult((short) 10204, 2, 1, "\u540d\u5b57\u975e\u6cd5"),
			new MessageResult((short) 11003, 2, 1, "\u7b49\u7ea7\u4e0d\u53ef\u8d85\u8fc7\u4e3b\u57ce\u7b49\u7ea7"),
			new MessageResult((short) 11309, 1, 1, "\u672c\u65e5\u5f81\u6536\u6b21\u6570\u5df2\u7528\u5b8c"),
			new MessageResult((short) 11309, 2, 1, "\u5f81\u6536CD\u4e2d"),
			new MessageResult((short) 11309, 0, 2, "\u5f81\u6536\u83b7\u5f97XXX\u94f6\u5e01\uff0c10\u91d1\u5e01\uff0c\u5411\u519b\u56e2\u6350\u732eXX\u94f6\u5e01"),
			new MessageResult((short) 11309, 3, 1, "\u94f6\u5e01\u5c06\u8d85\u8fc7\u4e0a\u9650\uff0c\u5f81\u6536\u5931\u8d25"),
			new MessageResult((short) 11310, 1, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 11310, 2, 1, "\u94f6\u5e01\u5c06\u8d85\u8fc7\u4e0a\u9650\uff0c\u5f81\u6536\u5931\u8d25"),
			new MessageResult((short) 11310, 0, 2, "\u5f81\u6536\u83b7\u5f97XXX\u94f6\u5e01\uff0c10\u91d1\u5e01\uff0c\u5411\u519b\u56e2\u6350\u732eXX\u94f6\u5e01"),
			new MessageResult((short) 11306, 1, 1, "\u4ef7\u683c\u5df2\u53d1\u751f\u53d8\u5316"),
			new MessageResult((short) 11306, 3, 1, "\u94f6\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 11306, 4, 1, "\u94f6\u5e01\u5c06\u8d85\u8fc7\u4e0a\u9650\uff0c\u8d2d\u4e70\u5931\u8d25"),
			new MessageResult((short) 11304, 1, 1, "\u4ef7\u683c\u5df2\u53d1\u751f\u53d8\u5316"),
			new MessageResult((short) 11305, 1, 1, "\u4ef7\u683c\u5df2\u53d1\u751f\u53d8\u5316"),
			new MessageResult((short) 11304, 3, 1, "\u94f6\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 11304, 2, 1, "\u4eca\u65e5\u4ea4\u6613\u91cf\u5df2\u6ee1\uff0c\u53ef\u5347\u7ea7\u4e3b\u57ce\u5237\u65b0"),
			new MessageResult((short) 11305, 2, 1, "\u4eca\u65e5\u4ea4\u6613\u91cf\u5df2\u6ee1\uff0c\u53ef\u5347\u7ea7\u4e3b\u57ce\u5237\u65b0"),
			new MessageResult((short) 11305, 3, 1, "\u94f6\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 11305, 4, 1, "\u94f6\u5e01\u5c06\u8d85\u8fc7\u4e0a\u9650\uff0c\u5356\u51fa\u5931\u8d25"),
			new MessageResult((short) 11304, 4, 1, "\u94f6\u5e01\u5c06\u8d85\u8fc7\u4e0a\u9650\uff0c\u8d2d\u4e70\u5931\u8d25"),
			new MessageResult((short) 10903, 1, 1, "\u4e00\u5929\u6700\u591a\u53ef\u4ee5\u6295\u8d44\u4e09\u6b21"),
			new MessageResult((short) 10903, 2, 1, "\u94f6\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 10903, 3, 1, "\u57ce\u6c60\u7e41\u8363\u5ea6\u5df2\u8fbe\u5230\u4e0a\u9650"),
			new MessageResult((short) 11103, 9, 1, "\u60a8\u7684\u5175\u529b\u7a7a\u865a\uff0c\u8bf7\u8865\u5145\u5175\u529b"),
			new MessageResult((short) 11103, 8, 1, "\u4e0d\u80fd\u653b\u6253\u76df\u56fd\u73a9\u5bb6"),
			new MessageResult((short) 11103, 7, 1, "\u519b\u4ee4\u51b7\u5374\u4e2d"),
			new MessageResult((short) 11103, 6, 1, "\u519b\u4ee4\u4e0d\u8db3"),
			new MessageResult((short) 11103, 5, 1, "\u60a8\u7684\u9635\u4e0a\u6ca1\u6709\u6b66\u5c06\uff0c\u8bf7\u5148\u5e03\u9635"),
			new MessageResult((short) 11103, 3, 1, "\u53ea\u80fd\u653b\u6253\u540c\u7b49\u7ea7\u5730\u533a\u7684\u73a9\u5bb6"),
			new MessageResult((short) 11103, 2, 1, "\u51ac\u5b63\u4e0d\u80fd\u653b\u6253\u73a9\u5bb6"),
			new MessageResult((short) 11103, 1, 1, "\u4e0d\u53ef\u653b\u6253\u5904\u4e8e\u4fdd\u62a4\u72b6\u6001\u7684\u73a9\u5bb6"),
			new MessageResult((short) 11103, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 11104, 1, 1, "\u540c\u56fd\u5207\u78cb\u4e0d\u9700\u592a\u6fc0\u70c8\uff0c\u8bf7\u4f11\u606f30\u79d2\u540e\u518d\u6765\u5427"),
			new MessageResult((short) 11104, 5, 1, "\u60a8\u7684\u9635\u4e0a\u6ca1\u6709\u6b66\u5c06\uff0c\u8bf7\u5148\u5e03\u9635"),
			new MessageResult((short) 10826, 4, 0, "\u7a81\u98deCD\u51b7\u5374\u4e2d"),
			new MessageResult((short) 10817, 1, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 10817, 2, 1, "\u519b\u529f\u4e0d\u8db3"),
			new MessageResult((short) 10827, 1, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 10821, 2, 1, "\u94f6\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 10821, 1, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 10824, 1, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 10820, 3, 1, "\u8be5\u79d1\u6280\u5df2\u8fbe\u5230\u9876\u7ea7"),
			new MessageResult((short) 10804, 3, 1, "\u8be5\u7269\u54c1\u5df2\u88ab\u88c5\u5907"),
			new MessageResult((short) 10804, 4, 1, "\u4ed3\u5e93\u5df2\u6ee1\uff0c\u6362\u88c5\u5931\u8d25"),
			new MessageResult((short) 10805, 1, 1, "\u4ed3\u5e93\u5df2\u6ee1\uff0c\u88c5\u5907\u4e0d\u80fd\u5378\u4e0b"),
			new MessageResult((short) 10811, 1, 1, "\u94f6\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 10812, 3, 1, "\u6b66\u5c06\u4e0d\u53ef\u5168\u90e8\u4e0b\u91ce"),
			new MessageResult((short) 10815, 1, 1, "\u8be5\u9635\u578b\u5df2\u8bbe\u4e3a\u9ed8\u8ba4"),
			new MessageResult((short) 10813, 1, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 10505, 0, 1, "\u8d2d\u4e70\u6210\u529f"),
			new MessageResult((short) 10505, 1, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 10506, 1, 1, "\u4ed3\u5e93\u5df2\u6ee1"),
			new MessageResult((short) 10503, 1, 1, "\u94f6\u5e01\u5c06\u8d85\u8fc7\u4e0a\u9650\uff0c\u5356\u51fa\u5931\u8d25"),
			new MessageResult((short) 10503, 2, 1, "2\u7ea7\u4ee5\u4e0a\u7269\u54c1\u4e0d\u53ef\u5356\u51fa\uff0c\u8bf7\u964d\u7ea7\u540e\u518d\u5356"),
			new MessageResult((short) 10503, 0, 2, "\u5356\u51fa\u83b7\u5f97XXX\u94f6\u5e01"),
			new MessageResult((short) 10502, 1, 1, "\u94f6\u5e01\u5c06\u8d85\u8fc7\u4e0a\u9650\uff0c\u964d\u7ea7\u5931\u8d25"),
			new MessageResult((short) 10502, 0, 2, "\u964d\u7ea7\u83b7\u5f97XXX\u94f6\u5e01"),
			new MessageResult((short) 10501, 3, 1, "\u6210\u529f\u7387\u5df2\u53d1\u751f\u53d8\u5316\uff0c\u8bf7\u91cd\u8bd5"),
			new MessageResult((short) 10501, 4, 1, "\u8fd0\u6c14\u4e0d\u597d\uff0c\u5931\u8d25\u4e86\uff0c\u9000\u8fd8XX\u94f6\u5e01"),
			new MessageResult((short) 10501, 5, 1, "CD\u65f6\u95f4\u8fd8\u672a\u51b7\u5374"),
			new MessageResult((short) 10501, 6, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 10512, 1, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 10512, 4, 1, "\u4eca\u65e5\u9650\u8d2d\u5b8c\u6bd5"),
			new MessageResult((short) 10512, 5, 1, "\u60a8\u7b49\u7ea7\u4f4e\u4e8e\u8be5\u7269\u54c1\u7b49\u7ea7\uff0c\u4e0d\u53ef\u8d2d\u4e70"),
			new MessageResult((short) 10512, 0, 1, "\u83b7\u5f97XXX"),
			new MessageResult((short) 10512, 2, 0, "\u4ed3\u5e93\u5df2\u6ee1\uff0c\u8bf7\u5230\u4ed3\u5e93\u4e2d\u9886\u53d6\uff0c2\u5929\u672a\u9886\uff0c\u7cfb\u7edf\u5c06\u81ea\u52a8\u56de\u6536"),
			new MessageResult((short) 10512, 3, 1, "\u8d2d\u4e70CD\u4e2d"),
			new MessageResult((short) 10510, 4, 1, "\u94f6\u5e01\u5c06\u8d85\u8fc7\u4e0a\u9650\uff0c\u5356\u51fa\u5931\u8d25"),
			new MessageResult((short) 10510, 2, 1, "\u5546\u4eba\u4e0d\u5b58\u5728"),
			new MessageResult((short) 10510, 3, 1, "\u59d4\u6d3eCD\u672a\u51b7\u5374"),
			new MessageResult((short) 10603, 1, 1, "\u901a\u5173\u5f53\u524d\u52bf\u529b\u624d\u80fd\u8fdb\u5165\u4e0b\u4e2a\u52bf\u529b"),
			new MessageResult((short) 10601, 5, 1, "\u60a8\u7684\u9635\u4e0a\u6ca1\u6709\u6b66\u5c06\uff0c\u8bf7\u5148\u5e03\u9635"),
			new MessageResult((short) 10601, 6, 1, "\u60a8\u7684\u5175\u529b\u7a7a\u865a\uff0c\u8bf7\u8865\u5145\u5175\u529b"),
			new MessageResult((short) 10601, 2, 1, "\u519b\u4ee4CD\u672a\u51b7\u5374"),
			new MessageResult((short) 10601, 4, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 10601, 3, 0, "\u519b\u4ee4\u4e0d\u8db3\uff0c\u65e0\u6cd5\u5f81\u6218"),
			new MessageResult((short) 10902, 0, 1, "\u8fc1\u5f99\u6210\u529f"),
			new MessageResult((short) 10902, 1, 1, "\u5fc5\u987b\u5148\u51fb\u8d25\u8463\u5353\u52bf\u529b"),
			new MessageResult((short) 10902, 3, 1, "\u60a8\u7684\u7b49\u7ea7\u4e0d\u53ef\u8d85\u8fc7\u57ce\u6c60\u7b49\u7ea7\u4e0a\u9650"),
			new MessageResult((short) 10902, 4, 1, "\u53ea\u80fd\u8fc1\u5165\u672c\u56fd\u57ce\u6c60\u548c\u6240\u6709\u6587\u5316\u4e2d\u5fc3"),
			new MessageResult((short) 10904, 1, 1, "\u8be5\u56fd\u5df2\u4eba\u6ee1\u4e3a\u60a3\uff0c\u8bf7\u53e6\u9009\u56fd\u5bb6"),
			new MessageResult((short) 10904, 0, 1, "\u6210\u529f\u52a0\u5165XX\u56fd"),
			new MessageResult((short) 11101, 0, 1, "\u65d7\u53f7\u66f4\u6539\u6210\u529f"),
			new MessageResult((short) 11102, 0, 1, "\u7559\u8a00\u4fee\u6539\u6210\u529f"),
			new MessageResult((short) 11302, 1, 1, "\u62db\u52df\u4e49\u5175CD\u51b7\u5374\u4e2d"),
			new MessageResult((short) 11600, 1, 1, "\u5a01\u671b\u4e0d\u8db3"),
			new MessageResult((short) 11404, 1, 1, "\u76ee\u6807\u4e0d\u5b58\u5728"),
			new MessageResult((short) 11404, 0, 1, "\u53d1\u9001\u6210\u529f"),
			new MessageResult((short) 11501, 1, 0, "\u6bcf\u5929\u53ea\u80fd\u5b8c\u62106\u6b21\u65e5\u5e38\u4efb\u52a1\uff0c\u60a8\u5df2\u7ecf\u6ca1\u6709\u6b21\u6570\u4e86"),
			new MessageResult((short) 11601, 2, 1, "\u94f6\u5e01\u5c06\u8d85\u8fc7\u4e0a\u9650\uff0c\u9886\u53d6\u5931\u8d25"),
			new MessageResult((short) 11600, 1, 1, "\u5a01\u671b\u4e0d\u8db3\uff0c\u53ef\u653b\u6253\u654c\u5bf9\u73a9\u5bb6\u83b7\u53d6"),
			new MessageResult((short) 12006, 1, 1, "\u8be5\u73a9\u5bb6\u5df2\u79bb\u5f00\u961f\u4f0d"),
			new MessageResult((short) 11705, 0, 1, "\u521b\u5efa\u6210\u529f"),
			new MessageResult((short) 11705, 1, 1, "\u519b\u529f\u4e0d\u8db3"),
			new MessageResult((short) 11705, 2, 1, "\u8be5\u519b\u56e2\u5df2\u5b58\u5728"),
			new MessageResult((short) 11705, 3, 1, "\u519b\u56e2\u540d\u4e0d\u53ef\u8d85\u8fc76\u4e2a\u5b57"),
			new MessageResult((short) 11705, 4, 1, "\u519b\u56e2\u540d\u4e0d\u53ef\u4e3a\u7a7a"),
			new MessageResult((short) 11705, 5, 1, "\u519b\u56e2\u5ba3\u8a00\u4e0d\u53ef\u8d85\u8fc740\u5b57"),
			new MessageResult((short) 11705, 6, 1, "\u519b\u56e2\u5ba3\u8a00\u4e0d\u53ef\u4e3a\u7a7a"),
			new MessageResult((short) 11706, 0, 1, "\u7533\u8bf7\u5df2\u53d1\u51fa\uff0c\u8bf7\u7b49\u5f85\u56e2\u957f\u5ba1\u6838"),
			new MessageResult((short) 11706, 1, 1, "\u52a0\u5165\u5ba3\u8a00\u4e0d\u53ef\u4e3a\u7a7a"),
			new MessageResult((short) 11706, 2, 1, "\u52a0\u5165\u5ba3\u8a00\u4e0d\u53ef\u8d85\u8fc740\u5b57"),
			new MessageResult((short) 11706, 3, 1, "\u519b\u56e2\u4fe1\u606f\u5df2\u53d1\u751f\u53d8\u5316\uff0c\u8bf7\u91cd\u8bd5"),
			new MessageResult((short) 11706, 4, 1, "\u53ea\u80fd\u52a0\u5165\u548c\u4f60\u540c\u56fd\u5bb6\u7684\u519b\u56e2"),
			new MessageResult((short) 11707, 0, 1, "\u5df2\u53d6\u6d88\u7533\u8bf7"),
			new MessageResult((short) 11707, 1, 1, "\u519b\u56e2\u4fe1\u606f\u5df2\u53d1\u751f\u53d8\u5316\uff0c\u8bf7\u91cd\u8bd5"),
			new MessageResult((short) 11714, 0, 1, "\u901a\u8fc7\u7533\u8bf7"),
			new MessageResult((short) 11714, 1, 1, "\u519b\u56e2\u4eba\u6570\u5df2\u6ee1\uff0c\u8bf7\u5148\u63d0\u5347\u519b\u56e2\u4eba\u6570\u4e0a\u9650"),
			new MessageResult((short) 11714, 2, 1, "\u519b\u56e2\u4fe1\u606f\u5df2\u53d1\u751f\u53d8\u5316\uff0c\u8bf7\u91cd\u8bd5"),
			new MessageResult((short) 11715, 0, 1, "\u5df2\u62d2\u7edd\u8bf7\u6c42"),
			new MessageResult((short) 11715, 1, 1, "\u519b\u56e2\u4fe1\u606f\u5df2\u53d1\u751f\u53d8\u5316\uff0c\u8bf7\u91cd\u8bd5"),
			new MessageResult((short) 11716, 0, 1, "\u8e22\u51fa\u6210\u529f"),
			new MessageResult((short) 11716, 1, 1, "\u519b\u56e2\u4fe1\u606f\u5df2\u53d1\u751f\u53d8\u5316\uff0c\u8bf7\u91cd\u8bd5"),
			new MessageResult((short) 11721, 0, 1, "\u60a8\u5df2\u7ecf\u9000\u51fa\u4e86\u519b\u56e2"),
			new MessageResult((short) 11708, 0, 1, "\u9000\u51fa\u6210\u529f"),
			new MessageResult((short) 11708, 1, 1, "\u519b\u56e2\u4fe1\u606f\u5df2\u53d1\u751f\u53d8\u5316\uff0c\u8bf7\u91cd\u8bd5"),
			new MessageResult((short) 11708, 2, 1, "\u8bf7\u5148\u8f6c\u8ba9\u56e2\u957f\u518d\u9000\u51fa"),
			new MessageResult((short) 11710, 0, 1, "\u7559\u8a00\u4fee\u6539\u6210\u529f\uff01"),
			new MessageResult((short) 11718, 0, 1, "\u4fee\u6539\u6210\u529f"),
			new MessageResult((short) 11718, 1, 1, "\u519b\u56e2\u5ba3\u8a00\u4e0d\u53ef\u4e3a\u7a7a"),
			new MessageResult((short) 11718, 2, 1, "\u519b\u56e2\u5ba3\u8a00\u4e0d\u53ef\u8d85\u8fc740\u5b57"),
			new MessageResult((short) 11709, 0, 1, "\u5347\u7ea7\u6210\u529f"),
			new MessageResult((short) 11709, 1, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 11717, 0, 1, "\u56e2\u957f\u8f6c\u8ba9\u6210\u529f"),
			new MessageResult((short) 11717, 1, 1, "\u519b\u56e2\u4fe1\u606f\u5df2\u53d1\u751f\u53d8\u5316\uff0c\u8bf7\u91cd\u8bd5"),
			new MessageResult((short) 11720, 0, 1, "\u90ae\u4ef6\u7fa4\u53d1\u6210\u529f"),
			new MessageResult((short) 11713, 0, 1, "\u9ed8\u8ba4\u8bbe\u7f6e\u6210\u529f"),
			new MessageResult((short) 11712, 0, 1, "\u6350\u732e\u6210\u529f"),
			new MessageResult((short) 11712, 1, 1, "\u94f6\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 11712, 2, 1, "\u4eca\u65e5\u6350\u732e\u5df2\u6ee1"),
			new MessageResult((short) 11712, 3, 1, "\u79d1\u6280\u7b49\u7ea7\u4e0d\u53ef\u8d85\u8fc7\u519b\u56e2\u7b49\u7ea7\uff0c\u6350\u732e\u5931\u8d25"),
			new MessageResult((short) 11712, 4, 1, "\u5df2\u8fbe\u5230\u9876\u7ea7"),
			new MessageResult((short) 11712, 5, 1, "\u519b\u56e2\u4fe1\u606f\u5df2\u53d1\u751f\u53d8\u5316\uff0c\u8bf7\u91cd\u8bd5"),
			new MessageResult((short) 11711, 0, 1, "\u5347\u5b98\u6210\u529f"),
			new MessageResult((short) 11711, 2, 1, "\u60a8\u7684\u8d21\u732e\u4e0d\u591f\uff0c\u65e0\u6cd5\u5347\u804c"),
			new MessageResult((short) 11711, 3, 1, "\u519b\u56e2\u4fe1\u606f\u6709\u53d8\u5316\uff0c\u8bf7\u91cd\u8bd5"),
			new MessageResult((short) 11902, 1, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 11902, 2, 1, "CD\u5df2\u7ecf\u7ed3\u675f"),
			new MessageResult((short) 10828, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 10828, 0, 1, "\u8f6c\u751f\u6210\u529f\uff0c\u90e8\u961f\u7b49\u7ea7\u5df2\u589e\u52a0"),
			new MessageResult((short) 10828, 1, 1, "\u6b66\u5c06\u7ea7\u522b\u672a\u8fbe\u5230\u8f6c\u751f\u8981\u6c42"),
			new MessageResult((short) 10401, 0, 1, "\u8d2d\u4e70\u6210\u529f"),
			new MessageResult((short) 10401, 1, 1, "\u4eca\u65e5\u8d2d\u4e70\u5df2\u8fbe\u6570\u91cf\u4e0a\u9650"),
			new MessageResult((short) 10401, 2, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 10401, 3, 1, "\u519b\u4ee4\u5df2\u8fbe\u5230\u4e0a\u9650"),
			new MessageResult((short) 12200, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 12201, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 12201, 1, 1, "\u70ed\u9500\u5546\u54c1\u5df2\u53d1\u751f\u53d8\u5316\uff0c\u8bf7\u91cd\u8bd5"),
			new MessageResult((short) 12201, 11, 1, "\u5df2\u8fbe\u5230\u5e93\u5b58\u4e0a\u9650\uff0c\u8bf7\u5347\u7ea7\u4e3b\u57ce\u63d0\u5347\u5e93\u5b58\u4e0a\u9650"),
			new MessageResult((short) 12201, 12, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 12202, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 12202, 1, 1, "\u70ed\u9500\u5546\u54c1\u5df2\u53d1\u751f\u53d8\u5316\uff0c\u8bf7\u91cd\u8bd5"),
			new MessageResult((short) 12202, 2, 1, "\u7269\u4ef7\u5df2\u53d1\u751f\u53d8\u5316\uff0c\u8bf7\u91cd\u8bd5"),
			new MessageResult((short) 12203, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 12600, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 12601, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 12601, 1, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 12602, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 12602, 1, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 12604, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 12604, 1, 1, "\u6bcf\u5e74\u51ac\u5b63\u665a\u4e0a10\u70b9\u7ed3\u7b97\u672c\u671f\u5956\u52b1"),
			new MessageResult((short) 12605, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 12605, 1, 1, "\u6311\u6218CD\u51b7\u5374\u4e2d"),
			new MessageResult((short) 12605, 2, 1, "\u60a8\u5df2\u6ca1\u6709\u6311\u6218\u6b21\u6570\u4e86"),
			new MessageResult((short) 12605, 3, 1, "\u6311\u6218\u5bf9\u8c61\u6392\u540d\u53d1\u751f\u53d8\u5316"),
			new MessageResult((short) 12605, 4, 1, "\u60a8\u7684\u6392\u540d\u5df2\u53d1\u751f\u53d8\u5316\uff0c\u8bf7\u91cd\u8bd5"),
			new MessageResult((short) 12902, 2, 1, "\u60a8\u5df2\u662f\u50a8\u541b\u4e86\uff0c\u65e0\u9700\u518d\u6218"),
			new MessageResult((short) 12902, 4, 1, "\u50a8\u541b\u4e89\u593a\u5df2\u7ed3\u675f\uff0c\u8bf7\u8010\u5fc3\u7b49\u5019\u50a8\u541b\u51b3\u8d5b"),
			new MessageResult((short) 12908, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 12908, 1, 1, "\u8be5\u4f4d\u7f6e\u5df2\u8bbe\u5b98\u5458"),
			new MessageResult((short) 12908, 2, 1, "\u4e0d\u5b58\u5728\u8be5\u540d\u5b57\u7684\u73a9\u5bb6"),
			new MessageResult((short) 12908, 3, 1, "\u8be5\u73a9\u5bb6\u5df2\u662f\u5927\u81e3\uff0c\u4e0d\u53ef\u91cd\u590d\u4efb\u547d"),
			new MessageResult((short) 12908, 4, 1, "\u53ea\u80fd\u4e3a\u672c\u56fd\u73a9\u5bb6\u5c01\u5b98"),
			new MessageResult((short) 12904, 1, 1, "\u60a8\u5df2\u9886\u53d6\u8be5\u5956\u52b1"),
			new MessageResult((short) 12907, 1, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 12903, 3, 1, "\u94f6\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 12910, 1, 1, "\u6ca1\u6709\u4e0a\u5c4a\u5c01\u5b98\u4fe1\u606f\uff0c\u65e0\u6cd5\u6cbf\u7528\u4e0a\u5c4a\u5c01\u5b98"),
			new MessageResult((short) 12910, 0, 1, "\u5c01\u5b98\u6210\u529f"),
			new MessageResult((short) 13001, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 13001, 1, 1, "\u94f6\u7968\u4e0d\u8db3\uff0c\u65e0\u6cd5\u4e70\u5165"),
			new MessageResult((short) 13001, 2, 1, "\u4ed3\u4f4d\u4e0d\u8db3\uff0c\u65e0\u6cd5\u4e70\u5165"),
			new MessageResult((short) 13001, 3, 1, "\u8d38\u6613\u51b7\u5374\u4e2d\uff0c\u65e0\u6cd5\u4e70\u5165"),
			new MessageResult((short) 13001, 4, 1, "\u8bf7\u57289\uff1a00-24\uff1a00\u5f00\u5e02\u671f\u95f4\u8fdb\u884c\u8d38\u6613"),
			new MessageResult((short) 13002, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 13002, 1, 1, "\u94f6\u7968\u5c06\u8d85\u51fa\u4e0a\u9650\u65e0\u6cd5\u5356\u51fa"),
			new MessageResult((short) 13002, 2, 1, "\u8d38\u6613\u51b7\u5374\u4e2d\uff0c\u65e0\u6cd5\u5356\u51fa"),
			new MessageResult((short) 13002, 3, 1, "\u8bf7\u57289\uff1a00-24\uff1a00\u5f00\u5e02\u671f\u95f4\u8fdb\u884c\u8d38\u6613"),
			new MessageResult((short) 13005, 1, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 13005, 2, 1, "\u8d38\u6613\u51b7\u5374\u5df2\u8fc7\uff0c\u65e0\u9700\u6e05\u9664"),
			new MessageResult((short) 13003, 1, 1, "\u94f6\u5e01\u5c06\u8d85\u51fa\u4e0a\u9650\uff0c\u65e0\u6cd5\u5151\u6362"),
			new MessageResult((short) 13101, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 13110, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 13110, 1, 1, "\u8be5\u77ff\u5df2\u88ab\u672c\u56fd\u5360\u9886"),
			new MessageResult((short) 13110, 2, 1, "\u8be5\u77ff\u5df2\u88ab\u76df\u56fd\u5360\u9886"),
			new MessageResult((short) 13110, 3, 1, "\u8be5\u77ff\u4e2d\u65e0\u4eba\uff0c\u4e0d\u53ef\u653b\u51fb"),
			new MessageResult((short) 13110, 4, 1, "\u4e0d\u53ef\u653b\u51fb\u5b89\u5168\u77ff"),
			new MessageResult((short) 13103, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 13103, 1, 1, "\u8be5\u77ff\u5df2\u88ab\u654c\u56fd\u5360\u9886"),
			new MessageResult((short) 13103, 2, 1, "\u5175\u529b\u4e0d\u8db3"),
			new MessageResult((short) 13103, 4, 1, "\u4e0d\u53ef\u79fb\u52a8\u5230\u654c\u56fd\u7684\u5b89\u5168\u77ff"),
			new MessageResult((short) 13106, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
			new MessageResult((short) 13106, 1, 1, "\u53ea\u80fd\u6270\u4e71\u654c\u519b\u5360\u9886\u7684\u94f6\u77ff"),
			new MessageResult((short) 13106, 2, 1, "\u53ea\u80fd\u6270\u4e71\u654c\u519b\u5360\u9886\u7684\u94f6\u77ff"),
			new MessageResult((short) 13106, 3, 1, "\u53ea\u80fd\u6270\u4e71\u6709\u654c\u4eba\u7684\u94f6\u77ff"),
			new MessageResult((short) 13316, 1, 1, "\u5931\u8d25"),
			new MessageResult((short) 13304, 1, 1, "\u5931\u8d25"),
			new MessageResult((short) 13313, 1, 1, "\u5931\u8d25"),
			new MessageResult((short) 13300, 1, 1, "\u6ca1\u5230\u62a5\u540d\u65f6\u95f4"),
			new MessageResult((short) 13300, 2, 1, "\u53c2\u6218\u4f18\u5148\u7ea7\u4e0d\u591f\uff0c\u62a5\u540d\u5931\u8d25"),
			new MessageResult((short) 13307, 1, 1, "\u53ea\u6709\u8fde\u4efb\u7b2c\u4e00\u5e74\u624d\u53ef\u4ee5\u66f4\u6539\u56fd\u53f7"),
			new MessageResult((short) 13307, 2, 1, "\u53ea\u6709\u901a\u8fc7\u56fd\u6218\u53d6\u5f97\u5f97\u738b\u4f4d\u624d\u53ef\u4ee5\u66f4\u6539\u56fd\u53f7"),
			new MessageResult((short) 13307, 3, 1, "\u60a8\u5df2\u786e\u7acb\u56fd\u53f7\uff0c\u65e0\u6cd5\u4fee\u6539"),
			new MessageResult((short) 13303, 1, 1, "\u5728\u5f53\u524d\u56fd\u6218\u4e86\u7684\u540d\u5355\u5217\u8868\u4e2d"),
			new MessageResult((short) 13303, 2, 1, "\u6ca1\u5230\u89c2\u6218\u65f6\u95f4"),
			new MessageResult((short) 13309, 1, 1, "\u5df2\u7ecf\u52a9\u5a01\u8fc7"),
			new MessageResult((short) 13309, 2, 1, "\u8bf7\u5bf9\u81ea\u5df1\u7684\u56fd\u5bb6\u8fdb\u884c\u52a9\u5a01"),
			new MessageResult((short) 13308, 0, 1, "\u9f13\u821e\u6210\u529f"),
			new MessageResult((short) 13308, 1, 1, "\u60a8\u5df2\u9f13\u821e\u5230\u6700\u9ad8\u72b6\u6001\u4e86"),
			new MessageResult((short) 13308, 2, 1, "\u9f13\u821e\u5931\u8d25"),
			new MessageResult((short) 13308, 3, 1, "\u519b\u529f\u4e0d\u8db3"),
			new MessageResult((short) 13308, 4, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 13305, 1, 1, "\u4e0d\u5728\u5355\u6311\u62a5\u540d\u65f6\u95f4\u5185"),
			new MessageResult((short) 13305, 2, 1, "\u4f60\u5df2\u7ecf\u53c2\u52a0\u8fc7\u5355\u6311\uff0c\u65e0\u6cd5\u518d\u62a5\u540d\uff01"),
			new MessageResult((short) 13305, 3, 1, "\u53c2\u6218\u4f18\u5148\u7ea7\u4e0d\u591f\uff0c\u5355\u6311\u62a5\u540d\u5931\u8d25"),
			new MessageResult((short) 13305, 4, 1, "\u9635\u4e0a\u6ca1\u6709\u6b66\u5c06"),
			new MessageResult((short) 13302, 1, 1, "\u6ca1\u5230\u53c2\u6218\u65f6\u95f4"),
			new MessageResult((short) 13302, 2, 1, "\u6ca1\u6709\u5230\u53c2\u52a0\u8be5\u73a9\u5bb6\u573a\u6b21\u7684\u56fd\u6218"),
			new MessageResult((short) 13302, 3, 1, "\u6ca1\u5230\u53c2\u6218\u65f6\u95f4"),
			new MessageResult((short) 13302, 4, 1, "\u53c2\u6218\u4eba\u6570\u5df2\u6ee1\u65e0\u6cd5\u5165\u573a\uff0c\u8bf7\u89c2\u6218"),
			new MessageResult((short) 13310, 3, 1, "\u672a\u5230\u8d4f\u8d50\u9886\u53d6\u65f6\u95f4"),
			new MessageResult((short) 13310, 4, 1, "\u6c49\u732e\u5e1d\u5728\u4f4d\u65f6\u6ca1\u6709\u8d4f\u8d50\u53d1\u653e"),
			new MessageResult((short) 13700, 1, 1, "\u5931\u8d25"),
			new MessageResult((short) 13701, 1, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 13701, 2, 1, "\u6ca1\u6709\u6253\u8d25\u534e\u4f57"),
			new MessageResult((short) 13701, 3, 1, "vip\u7b49\u7ea7\u4e0d\u8db3"),
			new MessageResult((short) 13702, 1, 1, "\u5b9d\u77f3\u4e0d\u8db3"),
			new MessageResult((short) 13702, 2, 1, "\u6ca1\u6709\u6253\u8d25\u5415\u5e03"),
			new MessageResult((short) 13702, 3, 1, "\u79d1\u6280\u7b49\u7ea7\u4e0d\u591f"),
			new MessageResult((short) 13703, 2, 1, "\u6253\u8d25\u5415\u5e03\u540e\u624d\u80fd\u4f7f\u7528\u9576\u5d4c\u529f\u80fd\u3002"),
			new MessageResult((short) 13703, 3, 1, "\u8be5\u88c5\u5907\u5df2\u9576\u6709\u6218\u9b42\uff0c\u65e0\u6cd5\u91cd\u590d\u9576\u5d4c\u3002"),
			new MessageResult((short) 13703, 4, 1, "\u6ca1\u6709\u8be5\u7b49\u7ea7\u7684\u5b9d\u77f3"),
			new MessageResult((short) 13704, 1, 1, "\u91d1\u5e01\u4e0d\u8db3\uff0c\u65e0\u6cd5\u62c6\u5378\u3002"),
			new MessageResult((short) 13704, 2, 1, "\u6ca1\u6709\u6253\u8d25\u5415\u5e03"),
			new MessageResult((short) 13704, 3, 1, "\u6ca1\u6709\u9576\u5d4c\u8fc7\u5b9d\u77f3"),
			new MessageResult((short) 13705, 2, 1, "\u5df2\u8fbe\u5230\u9650\u8d2d\u6570\u91cf\uff0c\u4e0d\u53ef\u5151\u6362"),
			new MessageResult((short) 14102, 1, 1, "\u627e\u4e0d\u5230\u6b64\u4eba\uff0c\u8bf7\u786e\u8ba4\u8be5\u73a9\u5bb6\u662f\u5426\u5728\u672c\u670d"),
			new MessageResult((short) 14102, 2, 1, "\u5bf9\u65b9\u63a8\u8350\u4eba\u5df2\u8fbe\u4e0a\u9650\uff0c\u8bf7\u586b\u5199\u5176\u4ed6\u63a8\u8350\u4eba"),
			new MessageResult((short) 14301, 1, 1, "\u5f53\u524d\u4e0d\u5728\u79d1\u4e3e\u8003\u8bd5\u65f6\u95f4\u5185\uff0c\u65e0\u6cd5\u7b54\u9898"),
			new MessageResult((short) 14301, 2, 1, "\u4eca\u65e5\u5df2\u65e0\u7b54\u9898\u6b21\u6570\uff0c\u65e0\u6cd5\u7b54\u9898"),
			new MessageResult((short) 14301, 3, 1, "\u60a8\u4e0d\u662f\u6bbf\u8bd5\u4eba\u5458\uff0c\u65e0\u6cd5\u7b54\u9898"),
			new MessageResult((short) 14304, 1, 1, "\u60a8\u5df2\u9886\u53d6\u8fc7\u4eca\u65e5\u79d1\u4e3e\u5956\u52b1\uff0c\u4e0d\u53ef\u91cd\u590d\u9886\u53d6"),
			new MessageResult((short) 14304, 2, 1, "\u51fb\u8d25\u534e\u4f57\u4e4b\u540e\u624d\u53ef\u9886\u53d6\u79d1\u4e3e\u5956\u52b1"),
			new MessageResult((short) 14304, 3, 1, "\u8bf7\u5728\u4eca\u65e520\uff1a50\u6bbf\u8bd5\u7ed3\u675f\u4e4b\u540e\u518d\u6765\u9886\u53d6\u6bbf\u8bd5\u5956\u52b1"),
			new MessageResult((short) 14705, 1, 1, "\u664b\u7ea7\u8d5b\u672a\u5f00\u59cb"),
			new MessageResult((short) 14705, 2, 1, "\u8f6e\u7a7a"),
			new MessageResult((short) 14709, 0, 1, "\u732e\u82b1\u6210\u529f"),
			new MessageResult((short) 14709, 1, 1, "\u4e0d\u5728\u89c2\u6218\u5217\u8868"),
			new MessageResult((short) 14709, 2, 1, "\u65e0\u5bf9\u624b\u53ef\u6218\u4e0d\u53ef\u732e\u82b1"),
			new MessageResult((short) 14709, 3, 1, "\u60a8\u5df2\u732e\u8fc7\u82b1\u4e86"),
			new MessageResult((short) 14709, 4, 1, "\u672c\u5c40\u6218\u6597\u5df2\u7ed3\u675f\uff0c\u8bf7\u4e0b\u5c40\u518d\u732e\u82b1"),
			new MessageResult((short) 14702, 1, 1, "\u89c2\u4f17\u4e0d\u53ef\u8bbe\u7f6e"),
			new MessageResult((short) 14702, 2, 1, "\u6bcf\u8f6e\u6700\u591a\u53ef\u540c\u6b6510\u6b21\u9635\u6cd5"),
			new MessageResult((short) 14700, 0, 1, "\u62a5\u540d\u6210\u529f"),
			new MessageResult((short) 13708, 1, 1, "\u94f6\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 13708, 2, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 13708, 3, 1, "\u7b49\u7ea7\u5df2\u6ee1"),
			new MessageResult((short) 13708, 4, 1, "\u4eca\u65e5\u4f4e\u7ea7\u70bc\u9b42\u6b21\u6570\u5df2\u7528\u5b8c"),
			new MessageResult((short) 13708, 5, 1, "\u4eca\u65e5\u9ad8\u7ea7\u70bc\u9b42\u6b21\u6570\u5df2\u7528\u5b8c"),
			new MessageResult((short) 15804, 2, 1, "\u4e0d\u80fd\u653b\u51fb\u90fd\u57ce"),
			new MessageResult((short) 15804, 8, 1, "\u4e0d\u80fd\u653b\u51fb\u540c\u56fd\u5173\u5361"),
			new MessageResult((short) 15804, 11, 1, "\u57ce\u9632\u503c\u4e3a0"),
			new MessageResult((short) 15804, 12, 1, "\u653b\u51fb\u4ee4\u4e3a0"),
			new MessageResult((short) 15804, 14, 1, "\u91d1\u5e01\u4e0d\u8db3"),
			new MessageResult((short) 15804, 15, 1, "\u4e09\u56fd\u4e00\u7edf\u72b6\u6001\u4e2d\uff0c\u4e0d\u53ef\u653b\u51fb"),
			new MessageResult((short) 15805, 15, 1, "\u4e09\u56fd\u4e00\u7edf\u72b6\u6001\u4e2d\uff0c\u4e0d\u53ef\u6e05\u9664cd"),
			new MessageResult((short) 15806, 15, 1, "\u4e09\u56fd\u4e00\u7edf\u72b6\u6001\u4e2d\uff0c\u4e0d\u53ef\u6e05\u9664cd"),
			new MessageResult((short) 15807, 15, 1, "\u4e09\u56fd\u4e00\u7edf\u72b6\u6001\u4e2d\uff0c\u4e0d\u53ef\u4f7f\u7528"),
			new MessageResult((short) 15808, 2, 1, "\u4e0d\u80fd\u653b\u51fb\u90fd\u57ce"),
			new MessageResult((short) 15808, 15, 1, "\u4e09\u56fd\u4e00\u7edf\u72b6\u6001\u4e2d\uff0c\u4e0d\u53ef\u4f7f\u7528"),
			new MessageResult((short) 15809, 0, 1, "\u5237\u65b0\u6210\u529f"),
			new MessageResult((short) 15809, 15, 1, "\u4e09\u56fd\u4e00\u7edf\u72b6\u6001\u4e2d\uff0c\u4e0d\u53ef\u4f7f\u7528"),
			new MessageResult((short) 15810, 1, 1, "\u5df2\u7ecf\u5f00\u4e86"),
			new MessageResult((short) 15810, 15, 1, "\u4e09\u56fd\u4e00\u7edf\u72b6\u6001\u4e2d\uff0c\u4e0d\u53ef\u4f7f\u7528"),
			new MessageResult((short) 15811, 2, 1, "\u4f4d\u7f6e\u4e0a\u6709\u4ee4"),
			new MessageResult((short) 15811, 15, 1, "\u4e09\u56fd\u4e00\u7edf\u72b6\u6001\u4e2d\uff0c\u4e0d\u53ef\u4f7f\u7528"),
			new MessageResult((short) 15813, 3, 1, "\u5f53\u5929\u8bbe\u7f6e\u6b21\u6570\u5df2\u7528\u5b8c"),
			new MessageResult((short) 15813, 15, 1, "\u4e09\u56fd\u4e00\u7edf\u72b6\u6001\u4e2d\uff0c\u4e0d\u53ef\u9f13\u821e"),
			new MessageResult((short) 15818, 15, 1, "\u4e09\u56fd\u4e00\u7edf\u72b6\u6001\u4e2d\uff0c\u4e0d\u53ef\u4f7f\u7528"),
			new MessageResult((short) 15819, 2, 1, "\u57ce\u9632\u503c\u5df2\u6ee1"),
			new MessageResult((short) 15819, 15, 1, "\u4e09\u56fd\u4e00\u7edf\u72b6\u6001\u4e2d\uff0c\u4e0d\u53ef\u4f7f\u7528"),
			new MessageResult((short) 15820, 15, 1, "\u4e09\u56fd\u4e00\u7edf\u72b6\u6001\u4e2d\uff0c\u4e0d\u53ef\u8d2d\u4e70"),
			new MessageResult((short) 15804, 5, 1, "\u76ee\u6807\u4f4d\u7f6e\u5df2\u53d1\u751f\u53d8\u5316\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5"),
			new MessageResult((short) 15804, 7, 1, "\u53ea\u80fd\u653b\u51fb\u6709\u9053\u8def\u8fde\u63a5\u7684\u90bb\u8fd1\u5173\u5361\u4e2d\u7684\u654c\u5bf9\u52bf\u529b"),
			new MessageResult((short) 15804, 10, 1, "\u4e0d\u53ef\u653b\u6253\u5904\u4e8e\u4fdd\u62a4\u72b6\u6001\u4e0b\u7684\u73a9\u5bb6"),
			new MessageResult((short) 15803, 2, 1, "\u4e0d\u80fd\u8fc1\u79fb\u90fd\u57ce"),
			new MessageResult((short) 15803, 4, 1, "\u53ea\u80fd\u8fc1\u79fb\u5230\u6709\u9053\u8def\u8fde\u63a5\u7684\u90bb\u8fd1\u5173\u5361\u4e2d"),
			new MessageResult((short) 15803, 5, 1, "\u8fc1\u79fb\u51b7\u5374\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"),
			new MessageResult((short) 15803, 6, 1, "\u8be5\u5173\u5361\u5df2\u88ab\u654c\u56fd\u5360\u9886"),
			new MessageResult((short) 15803, 7, 2, "\u57ce\u9632\u503c\u4e0d\u6ee1\uff0c\u4e0d\u53ef\u8fc1\u79fb"),
			new MessageResult((short) 15803, 15, 1, "\u4e09\u56fd\u4e00\u7edf\u72b6\u6001\u4e2d\uff0c\u4e0d\u53ef\u8fc1\u79fb"),
			new MessageResult((short) 15822, 2, 1, "\u53ea\u80fd\u5728\u90fd\u57ce\u4e2d\u8865\u5145\u57ce\u9632\u503c"),
			new MessageResult((short) 15822, 15, 1, "\u4e09\u56fd\u4e00\u7edf\u72b6\u6001\u4e2d\uff0c\u4e0d\u53ef\u8865\u5145"),
			new MessageResult((short) 15821, 15, 1, "\u4e09\u56fd\u4e00\u7edf\u72b6\u6001\u4e2d\uff0c\u4e0d\u53ef\u4fa6\u67e5"),
			new MessageResult((short) 15808, 5, 1, "\u76ee\u6807\u5df2\u88ab\u51fb\u9000\uff0c\u4e0d\u5728\u5173\u5361\u4e2d"),
			new MessageResult((short) 15808, 7, 1, "\u53ea\u80fd\u5bf9\u90bb\u8fd1\u5173\u5361\u4e2d\u7684\u975e\u53cb\u65b9\u73a9\u5bb6\u4f7f\u7528\u7834\u57ce\u4ee4"),
			new MessageResult((short) 15808, 2, 1, "\u4e0d\u80fd\u5bf9\u90fd\u57ce\u4e2d\u7684\u73a9\u5bb6\u4f7f\u7528\u7834\u57ce\u4ee4"),
			new MessageResult((short) 15828, 0, 1, "\u7559\u8a00\u8bbe\u7f6e\u6210\u529f"),
			new MessageResult((short) 16207, 0, 1, "\u540c\u6b65\u9635\u578b\u6210\u529f\uff0c\u5269\u4f59%s\u6b21"),
			new MessageResult((short) 16207, 1, 1, "\u540c\u6b65\u9635\u6cd5\u51b7\u5374\u4e2d\uff0c\u8bf73\u79d2\u540e\u518d\u8bd5"),
			new MessageResult((short) 16207, 2, 1, "\u8bf7\u5148\u62a5\u540d"),
			new MessageResult((short) 16207, 3, 1, "\u60a8\u7684\u6218\u961f\u5df2\u88ab\u6dd8\u6c70\uff0c\u4e0d\u53ef\u540c\u6b65\u9635\u6cd5"),
			new MessageResult((short) 16207, 4, 1, "\u60a8\u7684\u9635\u4e0a\u6ca1\u6709\u6b66\u5c06\uff0c\u8bf7\u5148\u5e03\u9635"),
			new MessageResult((short) 16207, -1, 1, "\u975e\u6cd5\u64cd\u4f5c"),
		};
	};

	/**
	 * Compared against element 0 of the reply's JSONArray; it may be negative, zero or positive.
	 */
	int resultCode;
	/**
	 * Kept as a short; comparisons against the int ids passed to the lookup methods widen it to
	 * int, so an int id outside the short range can never match any row.
	 */
	short msgId;
	/**
	 * Display selector read at the end of checkMessageResult: 0 opens a dialog, and any other
	 * value, including the 1 and 2 used in the table, shows a toast.
	 */
	int type;
	/**
	 * Default text for the row; checkMessageResult copies it into a local variable and may replace
	 * that copy for specific id and code pairs, so the row itself is not changed.
	 */
	String tipMsg;
	/**
	 * Stores the four values as given, without range checks; the id arrives as a short, so table
	 * rows must cast their literal ids.
	 */
	public MessageResult(short msgId,final int result, final int type, final String msg){
		this.tipMsg = msg;
		this.msgId = msgId;
		this.resultCode = result;
		this.type = type;
	}
	
	/**
	 * Linear scan of DATA, so the cost grows with the number of rows. Both id and code must match.
	 * Example: getMessageResult(10204, 2) passes over the first row, whose code is 1, and returns
	 * the second; getMessageResult(10204, 3) finds no row with that pair and returns null, which
	 * callers must be ready for.
	 */
	public final static MessageResult getMessageResult(final int msgId, final int resultCode){
		for(MessageResult e :DATA){
			// An id that is present with a different code is not a match; the scan just continues.
			if(e.msgId == msgId && e.resultCode == resultCode){
				return e;
			}
		}
		// Reached only after every row has been checked; null is an ordinary outcome here, not an
		// error.
		return null;
	}
	/**
	 * Checks the id alone and ignores result codes, so it returns true for 10826 even when the
	 * reply's code has no row of its own. checkMessageResult uses it as the gate that decides
	 * whether a reply is parsed at all.
	 */
	public final static boolean hasMessageResult(final int msgId){
		for(MessageResult e :DATA){
			if(e.msgId == msgId){
				return true;
			}
		}
		return false;
	}
	public final short getMsgId() {
		return msgId;
	}
	public final int getResultCode() {
		return resultCode;
	}
	public final int getType() {
		return type;
	}
	public final String getTipMsg() {
		return tipMsg;
	}
	/**
	 * Handles one reply and returns nothing; the only effects are an optional log line and at most
	 * one dialog or toast. Precondition: whenever message.what is an id present in the table,
	 * message.obj must be a JSONArray, or the cast below throws ClassCastException; a null obj
	 * passes the cast but fails at the first optInt call. Replies whose id has no row return
	 * without touching obj.
	 */
	public static void checkMessageResult( Message message){
		// message.what carries the message id; ids absent from the table skip all of the
		// processing below.
		if(hasMessageResult(message.what) ){
			// Logs the whole message before any parsing, but only when Log.enable is set.
			if (Log.enable) Log.w("checkMessageResult", "checkMessageResult : " + message);
			// Element 0 always holds the result code; the remaining elements depend on the id and
			// are read only in the id-specific blocks further down.
			final JSONArray ja =(JSONArray) message.obj;
			// optInt returns 0 when element 0 is missing or cannot be read as a number, so an
			// empty array is treated as code 0. For 11721 the same element is later read as text,
			// and a non-numeric value there also yields 0 here.
			int resultCode = ja.optInt(0);
			// A code of -1 ends processing for every id with one fixed toast, before the table is
			// consulted, so whatever text a row for that id and code holds is not shown on this
			// path.
			if(resultCode == -1){
				ToastMgr.getInstance().showToast("\u975e\u6cd5\u64cd\u4f5c!");
				return;
			}
			// Second scan of DATA, this time matching the code as well; hasMessageResult already
			// confirmed that at least one row carries this id.
			MessageResult mr = getMessageResult(message.what, resultCode);
			// No row for this exact pair: nothing is shown. The log line is written only for
			// nonzero codes, so an unlisted success code 0 passes silently while an unlisted
			// failure code is logged. Example: (11103, 4) has no row and is logged; (11103, 0) has
			// no row and is not.
			if(mr == null){
				if(resultCode != 0 && Log.enable){
					Log.w("checkMessageResult", "checkMessageResult \u672a\u5904\u7406\u7ed3\u679c\u7801: " + resultCode);
				}
				return;
			}
			
			// Starts from the table text. Every block below tests a different id, so at most one
			// of them can overwrite this value before it is shown.
			String tip = mr.getTipMsg();
			
			// ja: [resultCode, silver, gold, contributed]
			if(message.what == 11310 && resultCode == 0){
				// The opt readers fall back to 0 for missing numbers and to false for a missing
				// flag, so a reply holding only the code still produces a tip showing zero silver.
				int silverNum = ja.optInt(1);
				int goldNum = ja.optInt(2);
				boolean isContribute = ja.optBoolean(3);
				// Example: the array [0, 800, 10, true] gives the leading text with 800, then the
				// gold part with 10, then the contribution part, which shows 800 again.
				tip = String.format("\u5f3a\u5f81\u83b7\u5f97:\u94f6\u5e01%s", silverNum);
				// The gold part is added only when gold is above 0, so a 0 or a missing element
				// leaves it out of the tip entirely.
				if(goldNum > 0){
					tip = tip + String.format(",\u91d1\u5e01%s", goldNum);
				}
				// The contribution part reuses silverNum; no separate element is read for the
				// contributed amount.
				if(isContribute){
					tip = tip + String.format(",\u5411\u519b\u56e2\u989d\u5916\u6350\u732e%s\u94f6\u5e01", silverNum);
				}
			}
			
			// Same array layout and the same assembly as the 11310 block above; only the leading
			// text differs.
			if(message.what == 11309 && resultCode == 0){
				int silverNum = ja.optInt(1);
				int goldNum = ja.optInt(2);
				boolean isContribute = ja.optBoolean(3);
				// The table text for this pair is discarded; the tip is rebuilt from the array
				// alone.
				tip = String.format("\u5f81\u6536\u83b7\u5f97:\u94f6\u5e01%s", silverNum);
				if(goldNum > 0){
					tip = tip + String.format(",\u91d1\u5e01%s", goldNum);
				}
				// Like the block above, the flag adds a second mention of the same silver value.
				if(isContribute){
					tip = tip + String.format(",\u5411\u519b\u56e2\u989d\u5916\u6350\u732e%s\u94f6\u5e01", silverNum);
				}
			}
			
			// Success replies to this id always get the fixed text, even when the array carries
			// nothing else.
			if(message.what == 11712 && resultCode == 0){
				tip = "\u6350\u732e\u6210\u529f";
				// Checks only that element 1 exists, not its type; a non-numeric element 1 is
				// formatted as 0 because optInt falls back to 0.
				if(ja.length() >= 2){
					tip = String.format("\u6350\u732e\u6210\u529f\uff0c\u83b7\u5f97\u4e86%d\u519b\u56e2\u8d21\u732e", ja.optInt(1));
				}
			}
			
			// ja: [resultCode, silver, record, honor, and five resource amounts]
			if(message.what == 10503 && resultCode == 0){
				// Elements 2 and 3 both being zero selects the resource branch; if either is
				// nonzero, the three-value text in the else branch is used instead.
				if(ja.optInt(2) == 0 && ja.optInt(3) == 0){
					// With elements 4 through 8 all zero the tip shows only the silver from
					// element 1; missing elements also read as 0 and count as zero here.
					if(ja.optInt(4) == 0 && ja.optInt(5) == 0 && ja.optInt(6) == 0 && ja.optInt(7) == 0 && ja.optInt(8) == 0){
						tip = String.format("\u5356\u51fa\u83b7\u5f97%d\u94f6\u5e01", ja.optInt(1));
					}else{
						// Example: [0, 300, 0, 0, 5, 0, 2, 0, 0] gives the silver text with 300,
						// then ",5" plus the first resource label, then ",2" plus the third label.
						// Zero elements add nothing, and the parts are appended in index order
						// from 4 to 8.
						tip = String.format("\u5356\u51fa\u83b7\u5f97%d\u94f6\u5e01", ja.optInt(1));
						if(ja.optInt(4) != 0){
							tip = tip + "," + ja.optInt(4) + "\u517d\u7fbd";
						}
						if(ja.optInt(5) != 0){
							tip = tip + "," + ja.optInt(5) + "\u73e0\u8d1d";
						}
						if(ja.optInt(6) != 0){
							tip = tip + "," + ja.optInt(6) + "\u68ee\u6728";
						}
						if(ja.optInt(7) != 0){
							tip = tip + "," + ja.optInt(7) + "\u7f8e\u7389";
						}
						if(ja.optInt(8) != 0){
							tip = tip + "," + ja.optInt(8) + "\u8d64\u94dc";
						}
					}
				}else{
					// Positional format of elements 1, 2 and 3. Elements 4 through 8 are not read
					// in this branch, even when they are nonzero.
					tip = String.format("\u5356\u51fa\u83b7\u5f97%1$s\u94f6\u5e01,%2$s\u6218\u7ee9\u503c,%3$s\u8363\u8a89\u503c",
							ja.optInt(1), ja.optInt(2), ja.optInt(3));
				}
			}
			
			if(message.what == 10502 && resultCode == 0){
				// Element 1 is an equipment id and element 2 the silver amount, unlike the 10503
				// layout, where element 1 holds the silver.
				int eId = ja.optInt(1);
				int silverNum = ja.optInt(2);
				// Looks the item up in the local equipment model. Only whether it is found
				// matters: the object's own fields are not read, and a missing item gives fixed
				// text without the silver amount.
				Equipment equ = GameModel.getInstance().getModelDataRoot().getEquipmentModelData().getEquipment(eId);
				if(equ == null){
					tip = "\u964d\u7ea7\u6210\u529f";
				}else{
					// Example: [0, 42, 150] with item 42 present in the model gives the text
					// showing 150.
					tip = String.format("\u964d\u7ea7\u83b7\u5f97%s\u94f6\u5e01", silverNum);
				}
			}
			
			if(message.what == 10512 && resultCode == 0){
				// Only the equipment id at element 1 is read; no count or price comes from the
				// reply.
				int eId = ja.optInt(1);
				// The same local lookup as in the 10502 block; here the found object supplies the
				// name shown in the tip.
				Equipment equ = GameModel.getInstance().getModelDataRoot().getEquipmentModelData().getEquipment(eId);
				if(equ == null){
					tip = "\u8d2d\u4e70\u6210\u529f";
				}else{
					// The name comes from the equipment's raw data; a null result falls back to
					// the fixed text above and is never dereferenced.
					tip = String.format("\u83b7\u5f97%s", equ.getEquipmentRaw().getName());
				}
			}
			
			// Applies to failure code 4 only; the code 0 row for this id, if any, is not
			// rewritten.
			if(message.what == 10501 && resultCode == 4){
				// The refund is read from element 2, not element 1, and element 1 is not read
				// here. Example: [4, 7, 60] shows a refund of 60.
				tip = String.format("\u8fd0\u6c14\u4e0d\u597d\uff0c\u5931\u8d25\u4e86\uff0c\u9000\u8fd8%s\u94f6\u5e01.", ja.optInt(2));
			}
			
			if(message.what == 10904 && resultCode == 0){
				// The kingdom id comes from the player's local data, not from the reply, so the
				// tip reflects whatever the model holds at the moment this runs.
				byte kindomId = GameModel.getInstance().getModelDataRoot().getPlayerInfoData().getKindomId();
				// KindomDefine.getName turns that id into the name placed into the tip.
				tip = String.format("\u6210\u529f\u52a0\u5165%s\u56fd", KindomDefine.getName(kindomId));
			}
			
			// No code test here, but reaching this line requires a table row for 11721 and the
			// code read above; the only such row has code 0, so element 0 must have read as 0.
			if(message.what == 11721){
				// Element 0 is read again, this time as text: for this id it holds a name rather
				// than a numeric code, and optString falls back to an empty string if it is
				// missing.
				String legionName = ja.optString(0);
				tip = String.format("\u60a8\u5df2\u7ecf\u88ab\u79fb\u51fa%s", legionName);
			}
			
			// Applies to success only; failure codes for this id keep their table text.
			if(message.what == 10828 && resultCode == 0){
				// The increase comes from element 1; a missing element shows 0 because optInt
				// falls back to 0.
				tip = String.format("\u8f6c\u751f\u6210\u529f\uff0c\u90e8\u961f\u7b49\u7ea7+%s", ja.optInt(1));
			}
			
			// no tip for a successful send while the friends list is open
			if(message.what == 11404 && resultCode == 0 && (FriendCommon.isFLOpend || FriendCommon.isALLOpend)){
				// Returns before either the dialog or the toast is shown. Nonzero codes for this
				// id, and success while both flags are false, still reach the display step.
				return;
			}
			
			// The table text for this pair has a placeholder that is never filled from the reply;
			// the count comes from the model instead, and nothing past element 0 is read.
			if(message.what == 16207 && resultCode == 0){
				// The count is read from the model at this moment, so it shows the value the model
				// holds when the reply is handled.
				tip = String.format("\u540c\u6b65\u9635\u578b\u6210\u529f\uff0c\u5269\u4f59%s\u6b21",
						GameModel.getInstance().getModelDataRoot().getBattleNetTeamPlayerStateModelData().getAllowSyncFormationNumber());
			}
			
			// Rows with type 0, for example (10826, 4) and (10601, 3), open a dialog; rows with
			// type 1 or 2, and any other value, fall through to a toast.
			if(mr.getType() == 0) {
				// A dialog needs the user to dismiss it, unlike the toast below.
				MsgDialog.getInstance().OpenMessage(tip);
			}else {
				// Most rows in the table take this path.
				ToastMgr.getInstance().showToast(tip);
			}
		}
	}
}
