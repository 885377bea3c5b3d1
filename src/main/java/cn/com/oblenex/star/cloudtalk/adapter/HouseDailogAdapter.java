/*
 * Feeds a plain list of house names to a dialog's list view, one TextView row per string, reusing
 * rows the list hands back.
 */
package cn.com.oblenex.star.cloudtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import java.util.List;

/**
 * 房屋选择对话框的列表适配器，每行显示一个房屋名称
 */
public class HouseDailogAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public HouseDailogAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the dialog can be built before any names arrive; getItem
        // and getView still expect a non-null list.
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
        // A recycled row already has the item layout, so inflation happens only for new rows; the
        // name lookup below runs on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.house_dialog_item, parent, false);
        }
        TextView houseName = (TextView) convertView.findViewById(R.id.house_dialog_name);
        houseName.setText(list.get(position));
        return convertView;
    }
}
