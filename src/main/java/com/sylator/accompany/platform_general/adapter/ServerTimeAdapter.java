/*
 * Shows time slots and styles each one as worked (white background, yellow text) or resting (app
 * background, grey text). The base look comes from each TimeInfo's status. A selection stored by
 * setSeclection can then override it for one position, or for every row via the SELECT_ALL and
 * SELECT_NONE markers. Neither setData nor setSeclection requests a redraw, so new state shows
 * when the list is next refreshed.
 */
package com.sylator.accompany.platform_general.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.mode.TimeInfo;

import java.util.ArrayList;

public class ServerTimeAdapter extends BaseAdapter {

    private ArrayList<TimeInfo> timeInfos = new ArrayList<TimeInfo>();

    private EGActivity context;
    private LayoutInflater inflater;

    /**
     * Compared against TimeInfo status values and against the status passed to setSeclection.
     */
    public final int REST = 0;
    public final int WORK = 1;

    /**
     * Negative so they can never collide with a real row position.
     */
    public final  int SELECT_ALL = -2;
    public final  int SELECT_NONE = -3;

    /**
     * Starts at -1, which matches no position and neither marker, so at first only the items' own
     * statuses decide the look.
     */
    public int clickTemp = -1;
    private int status = -1;

    public ServerTimeAdapter(EGActivity context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<TimeInfo> timeInfos) {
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

    /**
     * For a single row, postion is the row index and status is WORK or REST. Passing SELECT_ALL or
     * SELECT_NONE as the position ignores the status.
     */
    public void setSeclection(int postion,int status) {
        this.clickTemp=postion;
        this.status=status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.server_time_item, null);
            holder.timeLayout = convertView.findViewById(R.id.time_layout);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TimeInfo info = timeInfos.get(position);
        holder.time.setText(info.getTime());

        // Every row is restyled here, which also clears leftover styling on a recycled row.
        if(WORK==info.getStatus()){
            change(holder);
        }else{
            reView(holder);
        }

        // Example: with clickTemp 3 and status REST, row 3 turns grey even if its item status is
        // 1. With clickTemp SELECT_ALL, every row turns white/yellow whatever its status.
        if(this.clickTemp==position&&WORK==status){
            change(holder);
        }else if(this.clickTemp==position&&REST==status){
            reView(holder);
        }else if(this.clickTemp== SELECT_ALL){
            change(holder);
        }else if(this.clickTemp== SELECT_NONE){
            reView(holder);
        }
        return convertView;
    }



    private void change(ViewHolder holder){
        holder.time.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.time.setTextColor(context.getResources().getColor(R.color.txt_yellow));
    }

    private void reView(ViewHolder holder) {
        holder.time.setBackgroundColor(context.getResources().getColor(R.color.bg_app));
        holder.time.setTextColor(context.getResources().getColor(R.color.txt_gray));
    }

    class ViewHolder {
        View timeLayout;
        TextView time;

    }

}
