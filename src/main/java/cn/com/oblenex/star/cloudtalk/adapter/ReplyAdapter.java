/*
 * Shows the steps of a repair's handling, each row giving a time and its content. Row views are
 * recycled with a ViewHolder kept in the view's tag, so each view lookup runs once per inflated
 * row rather than on every bind.
 */
package cn.com.oblenex.star.cloudtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RepairInfoRet;

import java.util.List;

/**
 * 报修处理进度：每行显示时间和处理内容。The list is the caller's own, so changes show after
 * notifyDataSetChanged.
 */
public class ReplyAdapter extends BaseAdapter {

    private Context context;
    private List<RepairInfoRet.RepairProcessPoList> list;

    public ReplyAdapter(Context context, List<RepairInfoRet.RepairProcessPoList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before the repair details
        // arrive.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated, their text views looked up and stored in the tag; recycled rows
        // get their holder back from the tag, which relies on every row coming from this adapter's
        // own inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reply_layout, parent, false);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RepairInfoRet.RepairProcessPoList item = list.get(position);
        // Both fields go in as the record returns them, with no formatting of the time.
        holder.tv_time.setText(item.getCreateTime());
        holder.tv_content.setText(item.getRepairInfo());
        return convertView;
    }

    /**
     * Static, so it keeps no reference to the adapter; it only caches the two views of one row.
     */
    private static class ViewHolder {
        TextView tv_time;
        TextView tv_content;
    }
}
