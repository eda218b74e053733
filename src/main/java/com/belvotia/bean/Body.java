/*
 * Describes one bound bank card as four strings and makes it Parcelable so a list of cards can
 * travel inside an Intent. writeToParcel and CREATOR must handle the fields in the same order
 * (bindid, card_last, card_name, card_type), or the values land in the wrong fields on the
 * receiving side.
 */
package com.belvotia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 已绑定的银行卡，经 Intent 以 ParcelableArrayList 传给充值界面
 */
public class Body implements Parcelable {
	private String bindid;
	private String card_last;// 卡号后四位
	private String card_name;// 银行名
	private String card_type;// 卡类型（储蓄卡、信用卡）

	public Body() {
	}

	public String getBindid() {
		return bindid;
	}

	public void setBindid(String bindid) {
		this.bindid = bindid;
	}

	public String getCard_last() {
		return card_last;
	}

	public void setCard_last(String card_last) {
		this.card_last = card_last;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bindid);
		dest.writeString(card_last);
		dest.writeString(card_name);
		dest.writeString(card_type);
	}

	/**
	 * Rebuilds a card by reading the four strings back in the order writeToParcel wrote them; a
	 * field written as null reads back as null.
	 */
	public static final Parcelable.Creator<Body> CREATOR = new Parcelable.Creator<Body>() {
		public Body createFromParcel(Parcel in) {
			Body body = new Body();
			body.bindid = in.readString();
			body.card_last = in.readString();
			body.card_name = in.readString();
			body.card_type = in.readString();
			return body;
		}

		public Body[] newArray(int size) {
			return new Body[size];
		}
	};
}
