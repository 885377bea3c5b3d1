/*
 * Shows a selectable list of blood type options split into an ABO section and an Rh section, and
 * returns the chosen combination to the calling screen. initView builds the rows through getList,
 * which creates them with both unknown rows selected and then lets preselectStored move the
 * selection to match the string passed in EXTRA_BLOOD_TYPE. Taps are forwarded to the adapter's
 * setSelect, and the confirm button joins the selected names into one string sent back under the
 * same key.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensanex.health.adapter.SelectBloodTypeAdapter;
import com.rensanex.health.bean.BloodTypeBean;
import com.rensanex.health.presenter.IPresenter;

import java.util.ArrayList;
import java.util.List;

public class BloodTypeActivity extends BaseActivity {
    /**
     * Key used both for the incoming current blood type and for the outgoing result, so a caller
     * gets back a value built the same way preselectStored matches it.
     */
    public static final String EXTRA_BLOOD_TYPE = "extra_blood_type";

    private SelectBloodTypeAdapter mAdapter;

    private String extraBloodType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extraBloodType = getIntent().getStringExtra(EXTRA_BLOOD_TYPE);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title_info)).setText(getString(R.string.bloodtype));
        findViewById(R.id.tv_ensure).setOnClickListener(this);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The list is fully built, preselection included, before the adapter receives it.
        mAdapter = new SelectBloodTypeAdapter(getList());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The activity keeps no selection state of its own; it forwards the tapped
                // position, title rows included, to the adapter.
                mAdapter.setSelect(position);
            }
        });
        recycler.setAdapter(mAdapter);
    }

    // Item types: 1 = section title, 2 = ABO group, 3 = Rh group
    private List<BloodTypeBean> getList() {
        List<BloodTypeBean> list = new ArrayList<>();
        BloodTypeBean bean = new BloodTypeBean();
        bean.setName(fitString(R.string.select_bloodtype_abo));
        bean.setItemType(1);
        list.add(bean);

        bean = new BloodTypeBean();
        bean.setName(fitString(R.string.bloodtype_unknow));
        bean.setItemType(2);
        // The unknown row starts selected so each section has a selection even when no stored
        // value matches.
        bean.setSelected(true);
        list.add(bean);

        bean = new BloodTypeBean();
        bean.setName(fitString(R.string.bloodtype_a));
        bean.setItemType(2);
        list.add(bean);

        bean = new BloodTypeBean();
        bean.setName(fitString(R.string.bloodtype_b));
        bean.setItemType(2);
        list.add(bean);

        bean = new BloodTypeBean();
        bean.setName(fitString(R.string.bloodtype_ab));
        bean.setItemType(2);
        list.add(bean);

        bean = new BloodTypeBean();
        bean.setName(fitString(R.string.bloodtype_o));
        bean.setItemType(2);
        list.add(bean);

        bean = new BloodTypeBean();
        bean.setName(fitString(R.string.select_bloodtype_rh));
        bean.setItemType(1);
        list.add(bean);

        bean = new BloodTypeBean();
        bean.setName(fitString(R.string.bloodtype_unknow));
        bean.setItemType(3);
        bean.setSelected(true);
        list.add(bean);

        bean = new BloodTypeBean();
        bean.setName(fitString(R.string.bloodtype_rh_0));
        bean.setItemType(3);
        list.add(bean);

        bean = new BloodTypeBean();
        bean.setName(fitString(R.string.bloodtype_rh_1));
        bean.setItemType(3);
        list.add(bean);
        // Preselection runs last so it can override the two default unknown selections.
        preselectStored(list);
        return list;
    }

    // Selects the ABO and Rh rows whose names joined give the blood type passed by the caller.
    private void preselectStored(List<BloodTypeBean> list) {
        // Reads the extra again from the intent; a missing or empty value returns at once and
        // keeps both unknown rows selected.
        String stored = getIntent().getStringExtra(EXTRA_BLOOD_TYPE);
        if (stored == null || stored.isEmpty()) {
            return;
        }
        String unknown = fitString(R.string.bloodtype_unknow);
        for (BloodTypeBean abo : list) {
            if (abo.getItemType() != 2) {
                continue;
            }
            // An unknown row contributes an empty string, so a stored value equal to the A row's
            // name alone matches A paired with the Rh unknown row.
            String aboName = unknown.equals(abo.getName()) ? "" : abo.getName();
            // ABO rows form the outer loop, so the first matching pair in list order wins: the
            // unknown ABO row is tried against every Rh row before A is.
            for (BloodTypeBean rh : list) {
                if (rh.getItemType() != 3) {
                    continue;
                }
                String rhName = unknown.equals(rh.getName()) ? "" : rh.getName();
                if (stored.equals(aboName + rhName)) {
                    for (BloodTypeBean b : list) {
                        if (b.getItemType() != 1) {
                            // Clears every other selectable row in both sections, so only the
                            // matched ABO and Rh rows stay selected; title rows are left
                            // untouched.
                            b.setSelected(b == abo || b == rh);
                        }
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ensure:
                // The joined name follows whatever order getSelected returns the rows in.
                List<BloodTypeBean> selected = mAdapter.getSelected();
                Intent intent = new Intent();
                StringBuilder sb = new StringBuilder();
                for (BloodTypeBean typeBean : selected) {
                    // Title rows and unknown rows add nothing, so with both sections on unknown
                    // the result is an empty string, and with only an ABO choice it is that name
                    // alone.
                    if (typeBean.getItemType() != 1
                            && !fitString(R.string.bloodtype_unknow).equals(typeBean.getName()))
                    sb.append(typeBean.getName());
                }
                intent.putExtra(EXTRA_BLOOD_TYPE, sb.toString());
                // The result is RESULT_OK even when the joined string is empty.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected IPresenter createPresenter() {
        // No presenter or network callback is supplied; nothing on this screen calls one.
        return null;
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return null;
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_select_blood_type;
    }
}
