package cn.com.oblenex.star.cloudtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.com.oblenex.star.cloudtalk.R;

/**
 * 单选文字列表（服务器线路）：选中项打勾。The data may be null, which shows an empty list.
 */
public class MyListAdapter extends BaseAdapter {
    private String[] data;
    private Context context;
    private int selectItem = -1;

    public MyListAdapter(String[] data, Context context) {
        this.data = data;
        this.context = context;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_text, parent, false);
        }
        CheckedTextView textView = (CheckedTextView) convertView.findViewById(R.id.tv_select_text);
        textView.setText(data[position]);
        textView.setChecked(position == selectItem);
        return convertView;
    }
}
