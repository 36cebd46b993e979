/*
 * Shows a strip of date headers, each showing a date description and a date, with at most one
 * highlighted. setSeclection records which position is highlighted. getView gives that row the
 * selected background and black text, and gives every other row the plain background and grey
 * text. No redraw is requested when data or selection change, so the caller's refresh makes them
 * visible.
 */
package com.sylator.accompany.platform_general.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.mode.ServerTimeInfo;

import java.util.ArrayList;

public class ServerTimeHeadAdapter extends BaseAdapter {

    private ArrayList<ServerTimeInfo> timeInfos = new ArrayList<ServerTimeInfo>();

    private EGActivity context;
    private LayoutInflater inflater;

    /**
     * -1 matches no position, so no header is highlighted until setSeclection is called.
     */
    private int clickTemp = -1;

    public ServerTimeHeadAdapter(EGActivity context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<ServerTimeInfo> timeInfos) {
        this.timeInfos = timeInfos;
    }

    @Override
    public int getCount() {

        return timeInfos.size() > 0 ? timeInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return timeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public void setSeclection(int postion) {
        this.clickTemp=postion;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_date, null);
            holder.headLayout = convertView.findViewById(R.id.server_time_head_layout);
            holder.dataDes = (TextView) convertView.findViewById(R.id.date_desc);
            holder.data = (TextView) convertView.findViewById(R.id.date_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServerTimeInfo timeInfo = timeInfos.get(position);
        holder.dataDes.setText(timeInfo.getDatedesc());
        holder.data.setText(timeInfo.getDate());

        // Both branches restyle the row, so a recycled row that was highlighted elsewhere is reset
        // correctly.
        if(clickTemp==position) {

            change(holder);

        }else{
            reView(holder);
        }
        return convertView;
    }

    /**
     * The background drawable and both text colours change together, and reView below undoes
     * exactly these three.
     */
    private void change(ViewHolder holder){
        holder.headLayout.setBackgroundResource(R.drawable.btn_date_sel);
        holder.data.setTextColor(context.getResources().getColor(R.color.txt_black));
        holder.dataDes.setTextColor(context.getResources().getColor(R.color.txt_black));
    }

    private void reView(ViewHolder holder){
        holder.headLayout.setBackgroundResource(R.drawable.btn_date);
        holder.data.setTextColor(context.getResources().getColor(R.color.txt_gray));
        holder.dataDes.setTextColor(context.getResources().getColor(R.color.txt_gray));
    }

    class ViewHolder {
        View headLayout;
        TextView dataDes;
        TextView data;

    }

}
