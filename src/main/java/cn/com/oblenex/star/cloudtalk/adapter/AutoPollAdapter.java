/*
 * Binds notice titles to the home screen's auto-scrolling ticker, one row per notice.
 */
package cn.com.oblenex.star.cloudtalk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.NoticeBean;

import java.util.List;

/**
 * 首页公告滚动栏的适配器，每行显示一条公告标题
 */
public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.ViewHolder> {
    private Context context;
    private List<NoticeBean.Items> list;

    public AutoPollAdapter(Context context, List<NoticeBean.Items> list) {
        this.context = context;
        // Kept by reference: the owner edits this same list in place and then calls
        // notifyDataSetChanged, so a new list object would go unseen here.
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_auto_poll, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the title is bound; the other notice fields are not used by this row.
        holder.title.setText(list.get(position).getNoticeTitle());
    }

    @Override
    public int getItemCount() {
        // Follows the shared list's current size; an empty list shows no rows.
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.auto_poll_title);
        }
    }
}
