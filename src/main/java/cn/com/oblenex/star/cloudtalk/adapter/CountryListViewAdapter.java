/*
 * Backs a plain ListView of countries, showing each one's name and its area code with a leading
 * plus sign. Item ids are simply the positions.
 */
package cn.com.oblenex.star.cloudtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.bean.Country;

import java.util.List;

/**
 * 国家/地区列表：名称与 "+区号"
 */
public class CountryListViewAdapter extends BaseAdapter {
    private List<Country> countries;
    private Context context;

    public CountryListViewAdapter(List<Country> countries, Context context) {
        this.countries = countries;
        this.context = context;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is refilled, not inflated again, so both text fields are set on every
            // call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_country, parent, false);
        }
        // position indexes straight into countries, so the list must not change without notifying
        // the adapter.
        Country country = countries.get(position);
        ((TextView) convertView.findViewById(R.id.tv_country_name)).setText(country.getCountry());
        ((TextView) convertView.findViewById(R.id.tv_country_code)).setText("+" + country.getAreaCode());
        // The area code is appended as it is, so a code of 86 shows as "+86".
        return convertView;
    }
}
