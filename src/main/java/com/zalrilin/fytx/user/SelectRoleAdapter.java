/*
 * Binds the account records loaded from the user table to a list, one text row per record, finding
 * its layout and text view by resource name. Each row shows the custom value, the role name and
 * the level. The openId is also looked up in the "bindsucid" preferences, which
 * SelectRolesActivity opens under the same name.
 */
package com.zalrilin.fytx.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SelectRoleAdapter extends BaseAdapter {

    private Context context;
    /**
     * The same list object the activity passed in, read on every call, so changes to it show after
     * notifyDataSetChanged.
     */
    private List<UserInfo> list;
    private SharedPreferences preferences;
    private String bindLabel = "";

    public SelectRoleAdapter(Context context, List<UserInfo> list) {
        super();
        this.context = context;
        this.list = list;
        preferences = context.getSharedPreferences("bindsucid", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a record if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectRoleAdapterHolder holder;
        // The openId is the preference key; a missing key reads as "", which never equals "suc".
        if(preferences.getString(list.get(position).getOpenId(), "").equals("suc")){
            bindLabel = "";
        }else{
            bindLabel = "";
        }

        // Rows are reused: only when there is no view to recycle is one inflated and its text view
        // cached in the tag; a recycled view gets its holder back from the tag.
        if (convertView == null) {
            holder = new SelectRoleAdapterHolder();
            // Resources are resolved by name at run time, so the layout zalrilin_item_role and the
            // id role_item must exist in the app package; otherwise getIdentifier returns 0 and
            // inflation throws.
            convertView = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("zalrilin_item_role", "layout", context.getPackageName()), null);
            holder.mTextView = (TextView) convertView.findViewById(context.getResources().getIdentifier("role_item", "id", context.getPackageName()));
            convertView.setTag(holder);
        } else {
            holder = (SelectRoleAdapterHolder) convertView.getTag();
        }

        // For custom "s1", name "Ann" and level "12" the row reads "s1  角色名:Ann 12级  " followed by
        // bindLabel.
        holder.mTextView.setText(list.get(position).getCustom()+"  角色名:"+list.get(position).getUserName()+" "+list.get(position).getLevel()+"级  "+bindLabel);
        return convertView;
    }

    class SelectRoleAdapterHolder {
        public TextView mTextView;
    }
}
