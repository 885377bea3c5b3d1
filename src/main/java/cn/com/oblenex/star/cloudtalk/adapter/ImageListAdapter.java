/*
 * Shows repair photos in a grid, loading each picture with Glide into a recycled image cell.
 * Relative paths are turned into full addresses against the server configuration in use at bind
 * time, so a server switch changes where later rows load from.
 */
package cn.com.oblenex.star.cloudtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RepairInfoRet;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 报修图片网格。A path not starting with "http" gets the current server's file URL in front, as
 * BigImageActivity does for the same paths.
 */
public class ImageListAdapter extends BaseAdapter {

    private Context context;
    private List<RepairInfoRet.Pics> list;

    public ImageListAdapter(Context context, List<RepairInfoRet.Pics> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so the grid can be set up before the repair record loads.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_layout, parent, false);
        }
        ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
        String imgPath = list.get(position).getImgPath();
        if (!imgPath.startsWith("http")) {
            imgPath = ConfigManage.getInstance().getCurrentServerConfig().getFileUrl() + imgPath;
        }
        // If the load fails, Glide shows the photoalbum drawable instead, so a bad path still
        // fills the cell.
        Glide.with(context).load(imgPath).error(R.drawable.photoalbum).into(iv_image);
        return convertView;
    }
}
