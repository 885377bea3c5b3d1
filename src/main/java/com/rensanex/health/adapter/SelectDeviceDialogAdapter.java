/*
 * Flattens the members of several families into one selectable list for a device-picker dialog.
 * setFamilyList populates it: it rebuilds the flat list, the family lookup map and the section
 * start indices, then preselects the member whose wrist device matches the saved health device id.
 * onBindViewHolder reads those structures to caption each family block and to highlight the row at
 * position, which setSlect changes and getPosition reports.
 */
package com.rensanex.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.rensanex.health.adapter.hoder.SelectDeviceDialogHoder;
import com.rensanex.health.bean.netresult.WatchListBean;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe: 选择设备
 */
public class SelectDeviceDialogAdapter extends BayMaxBaseAdapter<WatchListBean.ObjectBean.MembersBean, SelectDeviceDialogHoder> {

    /**
     * Index into the flattened member list of the highlighted row; starts at 0.
     */
    private int position = 0;
    private List<WatchListBean.ObjectBean> familyList;
    /**
     * Keyed by familyId + "-" + memberId, so the same member id under two families maps to each
     * family separately.
     */
    private Map<String, WatchListBean.ObjectBean> memberFamilyMap;
    /**
     * Flat-list index, stored as a string, of the first member of each non-empty family.
     */
    private List<String> indexList = new ArrayList<>();

    public SelectDeviceDialogAdapter(List<WatchListBean.ObjectBean.MembersBean> recordList, Context context) {
        super(recordList, context);
    }

    /**
     * fitchIndex has to run first because initSelected searches the rebuilt list.
     */
    public void setFamilyList(List<WatchListBean.ObjectBean> familyList) {
        this.familyList = familyList;
        fitchIndex();
        initSelected();
        notifyDataSetChanged();
    }

    /**
     * A null family list leaves the previous contents in place. Families that are null or have no
     * members are skipped and get no index entry. Each member is stamped with its family id so
     * onBindViewHolder can rebuild the map key. Example: families with 2, 0 and 3 members give
     * five rows and indexList ["0", "2"].
     */
    private void fitchIndex() {
        if (familyList == null) return;
        memberFamilyMap = new HashMap<>();
        recordList.clear();
        indexList.clear();
        int count = 0;
        for (int i = 0; i < familyList.size(); i++) {
            WatchListBean.ObjectBean familyBean = familyList.get(i);
            if (familyBean == null) continue;
            if (familyBean.getMembers()==null)continue;
            int size = familyBean.getMembers().size();
            if (size > 0) {
                List<WatchListBean.ObjectBean.MembersBean> members = familyBean.getMembers();
                recordList.addAll(members);
                for (int j = 0; j < members.size(); j++) {
                    WatchListBean.ObjectBean.MembersBean memberBean = members.get(j);
                    memberBean.setFamilyId(familyBean.getFamilyId());
                    memberFamilyMap.put(familyBean.getFamilyId() + "-" + memberBean.getMemberId(), familyBean);
                }
                indexList.add(count + "");
                count += size;
            }
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_health_dialog_selectdevice;
    }

    @Override
    public void onBindViewHolder(SelectDeviceDialogHoder holder, int position) {
        super.onBindViewHolder(holder, position);
        WatchListBean.ObjectBean.MembersBean member = recordList.get(position);
        // INVISIBLE, unlike GONE, keeps the caption's space on rows inside a block.
        if (indexList.contains(position + "")) {
            holder.tvFamily.setVisibility(View.VISIBLE);
        } else {
            holder.tvFamily.setVisibility(View.INVISIBLE);
        }
        String memberID = member.getMemberId() + "";
        WatchListBean.ObjectBean objectBean = memberFamilyMap.get(member.getFamilyId() + "-" + memberID);
        String familyName = null;
        if (objectBean != null) familyName = objectBean.getFamilyName();
        if (!TextUtils.isEmpty(familyName)) {
            holder.tvFamily.setText(familyName);
        }

        // The health record's name wins over the member name; an empty member name shows as blank
        // text.
        if (member.getHealth() != null) {
            holder.tvName.setText(member.getHealth().getName());
        } else {
            String memberName = member.getMemberName();
            if (!TextUtils.isEmpty(memberName)) {
                holder.tvName.setText(memberName);
            } else {
                holder.tvName.setText("");
            }
        }
        if (position == this.position) {
            holder.ivSelected.setVisibility(View.VISIBLE);
            holder.rl_content.setSelected(true);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
            holder.rl_content.setSelected(false);
        }
        holder.tvName.setSelected(position == this.position);
        holder.rl_content.setSelected(position == this.position);
    }

    /**
     * The saved id defaults to an empty string. Members without a wrist device are skipped, and
     * the first match wins. With no match the current position is kept.
     */
    private void initSelected() {
        if (recordList == null) return;
        String deviceId;
        for (int i = 0; i < recordList.size(); i++) {
            WatchListBean.ObjectBean.MembersBean member = recordList.get(i);
            WatchListBean.ObjectBean.MembersBean.WristDeviceBean wristDevice = member.getWristDevice();
            if (wristDevice == null) continue;
            deviceId = wristDevice.getDeviceId();
            String healthDeviceId = SharedPreferencesTool.getString("health_deviceId", "");
            if (healthDeviceId.equals(deviceId)) {
                setSlect(i);
                break;
            }
        }
    }

    public void setSlect(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public int getPosition() {
        return position;
    }
}
