/*
 * Lists health detail entries with a name, a time and a content text in which each digit is bold.
 * onBindViewHolder passes non-empty content to adaptContent, which gets the digit positions from
 * fitNumIndex and puts one bold span on each.
 */
package com.rensanex.health.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.hoder.HealthHoder;
import com.rensanex.health.bean.HealthBean;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class HelathAdapter extends BayMaxBaseAdapter<HealthBean, HealthHoder> {

    public HelathAdapter(List<HealthBean> data, Context mContext) {
        super(data, mContext);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_health_detail;
    }

    @Override
    public void onBindViewHolder(HealthHoder holder, int position) {
        super.onBindViewHolder(holder, position);
        HealthBean healthBean = recordList.get(position);
        holder.title.setText(healthBean.getName());
        holder.time.setText(healthBean.getTime());
        // Empty content clears the content view and skips the bold styling.
        if (TextUtils.isEmpty(healthBean.getContent())) {
            holder.content.setText(healthBean.getContent());
            return;
        }
        adaptContent(holder.content, healthBean.getContent());
    }

    // Shows the content with every digit in bold.
    private void adaptContent(TextView view, String content) {
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        final List<Integer> indexs = fitNumIndex(content);
        for (int i = 0; i < indexs.size(); i++) {
            // Each span covers one character, from index i to i + 1; the exclusive flags keep text
            // inserted at either edge from becoming bold.
            style.setSpan(new StyleSpan(Typeface.BOLD), indexs.get(i), indexs.get(i) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(style);
    }

    /**
     * Only ASCII 0 to 9 count; for example "BP 120" gives indexes 3, 4 and 5.
     */
    private List<Integer> fitNumIndex(String content) {
        List<Integer> integers = new ArrayList<>();
        for (int i = 0; i < content.length(); i++) {
            char number = content.charAt(i);
            if ('0' <= number && number <= '9') {
                integers.add(i);
            }
        }
        return integers;
    }
}
