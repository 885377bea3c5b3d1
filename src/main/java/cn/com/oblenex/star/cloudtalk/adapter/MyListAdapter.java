/*
 * Lists names from a string array and marks at most one row, the one whose index equals
 * selectItem, with a check image.
 */
package cn.com.oblenex.star.cloudtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

/**
 * 服务器列表适配器：每行一个名称，选中的一行显示勾选标记
 */
public class MyListAdapter extends BaseAdapter {
    private String[] data;
    private Context context;
    /**
     * -1 matches no position, so nothing is checked until setSelectItem is called.
     */
    private int selectItem = -1;

    /**
     * @param data 名称列表，可以为null
     */
    public MyListAdapter(String[] data, Context context) {
        this.data = data;
        this.context = context;
    }

    /**
     * Neither setter notifies the list; the caller must call notifyDataSetChanged for the new
     * check mark or names to appear.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null array, which the constructor allows, counts as no rows.
        return data == null ? 0 : data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_list_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.my_list_name);
        ImageView checked = (ImageView) convertView.findViewById(R.id.my_list_checked);
        name.setText(data[position]);
        // INVISIBLE rather than GONE keeps the image's space, so names stay aligned whether or not
        // the row is checked.
        checked.setVisibility(position == selectItem ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
