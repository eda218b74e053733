/*
 * Binds a list of recommended games to list rows, each showing the game's name and an icon fetched
 * asynchronously by GameQuiteImage. A row is inflated from the ledi_quit_game_item layout only
 * when no recycled row is offered. Layout and view IDs are looked up by name through
 * Util.getResID.
 */
package com.belvotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotia.bean.QuitGame;
import com.belvotia.util.GameQuiteImage;
import com.belvotia.util.Util;

import java.util.List;

/**
 * 推荐游戏列表（退出框、更多游戏）：每项是图标和名字，图标由 GameQuiteImage 异步加载
 */
public class QuitGameAdapter extends BaseAdapter {
	private Context mContext;
	private List<QuitGame> mList;
	/**
	 * One loader shared by every row this adapter builds.
	 */
	private GameQuiteImage mImageLoader = new GameQuiteImage();

	public QuitGameAdapter(Context context, List<QuitGame> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old views and only gets new text and a new icon request below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					Util.getResID(mContext, "ledi_quit_game_item", "layout"), parent, false);
		}
		QuitGame game = mList.get(position);
		ImageView icon = (ImageView) convertView.findViewById(Util.getResID(mContext, "ledi_quit_game_icon", "id"));
		TextView name = (TextView) convertView.findViewById(Util.getResID(mContext, "ledi_quit_game_name", "id"));
		name.setText(game.getName());
		mImageLoader.showImageByAsyncTask(icon, game.getIcon());
		return convertView;
	}
}
