/*
 * Shows the platform's recommended games and starts DownloaderService with a game's url when one
 * is tapped. onCreate sets up the views and calls loadGames, which requests the list on a
 * background thread and posts one message to mHandler: either the parsed games or a text for a
 * toast. The handler runs on the thread that created the activity, appends the games to mList and
 * sets a new adapter over it, and the click listener indexes that same list.
 */
package com.belvotia.floatwindow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.adapter.QuitGameAdapter;
import com.belvotia.bean.QuitGame;
import com.belvotia.biz.FatherBiz;
import com.belvotia.floatwindow.service.DownloaderService;
import com.belvotia.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 悬浮窗"更多游戏"页：平台推荐的游戏列表（g=rl），点一项由 DownloaderService 下载安装包
 */
public class MoreGamesActivity extends FatherActivity {
	private static final int HANDLER_LIST = 0;
	private static final int HANDLER_MSG = 1;
	private TextView mTextTile;
	private ListView mListView;
	private ArrayList<QuitGame> mList = new ArrayList<QuitGame>();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_LIST) {
				// Appends rather than replaces, and the adapter wraps mList itself, so list
				// positions match what the click listener reads.
				mList.addAll((ArrayList<QuitGame>) msg.obj);
				mListView.setAdapter(new QuitGameAdapter(MoreGamesActivity.this, mList));
			} else if (msg.what == HANDLER_MSG) {
				Toast.makeText(MoreGamesActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(MoreGamesActivity.this, "float_window_moregamesactivity", "layout"));
		mTextTile = (TextView) findViewById(Util.getResID(MoreGamesActivity.this, "float_window_title_text_msg", "id"));
		mTextTile.setText("更多游戏");
		mListView = (ListView) findViewById(Util.getResID(MoreGamesActivity.this, "float_window_moregames_listview", "id"));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MoreGamesActivity.this, DownloaderService.class);
				// The tapped position indexes mList, the list the adapter shows.
				intent.putExtra("url", mList.get(position).getUrl());
				startService(intent);
			}
		});
		loadGames();
	}

	/**
	 * 后台取推荐游戏列表，结果发给 mHandler
	 */
	private void loadGames() {
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("g", "rl");
				map.put("device", "android");
				// Starts as the failure text, so every path that does not succeed (a code other
				// than 0 or 1, a parse error, a network exception) still ends in a toast.
				Message msg = new Message();
				msg.what = HANDLER_MSG;
				msg.obj = "获取推荐游戏失败";
				try {
					String result = FatherBiz.getString(Util.SplitJointStr(map), false);
					if (FatherBiz.getResult(result) == 0) {
						JSONArray json = new JSONArray(FatherBiz.getResultList(result));
						ArrayList<QuitGame> games = new ArrayList<QuitGame>();
						for (int i = 0; i < json.length(); i++) {
							JSONObject obj = json.getJSONObject(i);
							// getString throws when icon, name or url is missing, which drops the
							// whole list and leaves the failure toast.
							games.add(new QuitGame(obj.getString("icon"), obj.getString("name"), obj.getString("url")));
						}
						msg.what = HANDLER_LIST;
						msg.obj = games;
					} else if (FatherBiz.getResult(result) == 1) {
						// Code 1 carries a message from the server, shown instead of the default
						// text.
						msg.obj = FatherBiz.getResultMsg(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}
}
