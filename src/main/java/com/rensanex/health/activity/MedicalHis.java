/*
 * Lets the user pick entries from a fixed list of twelve medical-history conditions and returns
 * the choice to the caller. The incoming extra holds earlier choices as names joined by '#', and
 * getList builds the options from string resources and marks those names as selected. Row taps are
 * passed to the adapter. The confirm button asks the adapter for the selected entries, joins their
 * names with '#' again and finishes with RESULT_OK.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.MedicalHisAdapter;
import com.rensanex.health.bean.MedicalHistorBean;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.utils.DimenUtils;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.itemdecoration.LineDecoration;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;

import java.util.ArrayList;
import java.util.List;

public class MedicalHis extends BaseActivity {
    /**
     * Intent key for the previous choices, given as one '#'-joined string of option names.
     */
    public static final String EXTRA_HIS = "extra_his";
    /**
     * Raw incoming selection, possibly null or empty; getList reads it, so it has to be set before
     * getList runs.
     */
    private String his;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected IPresenter createPresenter() {
        // Runs without a presenter; the options are built locally from resources.
        return null;
    }

    private MedicalHisAdapter mAdapter;
    private TextView tv_ensure;
    private RecyclerView mRecyclerView;

    @Override
    protected int getChildResource() {
        return R.layout.activity_health_selecthistory;
    }

    @Override
    protected void initView() {
        tv_ensure = ((TextView) findViewById(R.id.tv_ensure));
        mRecyclerView = ((RecyclerView) findViewById(R.id.recycler));
        // Read before getList() because getList() marks entries from it.
        his = getIntent().getStringExtra(EXTRA_HIS);
        List<MedicalHistorBean> list = getList();
        new BayMaxWrapper(this, mRecyclerView).adapter(mAdapter = new MedicalHisAdapter(list,this)).itemClickListener(new BayMaxBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Selection is held in the adapter, and onClick reads it back through
                // getSelected() on confirm.
                mAdapter.setSelc(position);
            }
        })
                .itemDecoration(LineDecoration.create(this, DimenUtils.getInstance(this).dip2px(this,1)))
                .layoutManager(LayoutManagerFactory.linear(this, LayoutManagerFactory.TYPE_LINEAR_VERTICAL_ORDER))
                .end();
        tv_ensure.setOnClickListener(this);
    }

    /**
     * Builds the options in a fixed order from localized resource strings, so matching against the
     * incoming string depends on the text of the current language.
     */
    private List<MedicalHistorBean> getList() {
        List<MedicalHistorBean> list = new ArrayList<>();
        MedicalHistorBean medicalHistorBean = new MedicalHistorBean();
        medicalHistorBean.setName(fitString(R.string.xzb));
        list.add(medicalHistorBean);
        MedicalHistorBean medicalHistorBean1 = new MedicalHistorBean();
        medicalHistorBean1.setName(fitString(R.string.tlb));
        list.add(medicalHistorBean1);
        MedicalHistorBean medicalHistorBean2 = new MedicalHistorBean();
        medicalHistorBean2.setName(fitString(R.string.sangao));
        list.add(medicalHistorBean2);
        MedicalHistorBean medicalHistorBean3 = new MedicalHistorBean();
        medicalHistorBean3.setName(fitString(R.string.gjy));
        list.add(medicalHistorBean3);
        MedicalHistorBean medicalHistorBean4 = new MedicalHistorBean();
        medicalHistorBean4.setName(fitString(R.string.yyza));
        list.add(medicalHistorBean4);

        MedicalHistorBean medicalHistorBean5 = new MedicalHistorBean();
        medicalHistorBean5.setName(fitString(R.string.xdbb));
        list.add(medicalHistorBean5);

        MedicalHistorBean medicalHistorBean6 = new MedicalHistorBean();
        medicalHistorBean6.setName(fitString(R.string.px));
        list.add(medicalHistorBean6);

        MedicalHistorBean medicalHistorBean7 = new MedicalHistorBean();
        medicalHistorBean7.setName(fitString(R.string.lncd));
        list.add(medicalHistorBean7);

        MedicalHistorBean medicalHistorBean8 = new MedicalHistorBean();
        medicalHistorBean8.setName(fitString(R.string.sgnza));
        list.add(medicalHistorBean8);

        MedicalHistorBean medicalHistorBean9 = new MedicalHistorBean();
        medicalHistorBean9.setName(fitString(R.string.xhxky));
        list.add(medicalHistorBean9);

        MedicalHistorBean medicalHistorBean10 = new MedicalHistorBean();
        medicalHistorBean10.setName(fitString(R.string.qt));
        list.add(medicalHistorBean10);

        MedicalHistorBean medicalHistorBean11 = new MedicalHistorBean();
        medicalHistorBean11.setName(fitString(R.string.wgwbs));
        list.add(medicalHistorBean11);
        // 根据传入的病史标记已选项
        if (!TextUtils.isEmpty(his)) {
            // Each '#'-separated token is compared by exact equality with every option name, and
            // the first match is marked before the inner loop stops. Tokens that match no option,
            // including the empty one from "A##B", are ignored, and a repeated token only marks
            // the same option again.
            String[] split = his.split("#");
            if (split != null && split.length > 0) {
                for (int i = 0; i < split.length; i++) {
                    for (int j = 0; j < list.size(); j++) {
                        MedicalHistorBean historBean = list.get(j);
                        if (historBean.getName().equals(split[i])) {
                            historBean.setSelected(true);
                            break;
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ensure:
                List<MedicalHistorBean> selected = mAdapter.getSelected();
                Intent intent = new Intent(this, MenberInfo.class);
                StringBuilder sb = new StringBuilder();
                // Every name but the last gets a trailing '#', so selected names A, B and C give
                // "A#B#C", and a single selection gives just its name.
                for (int i = 0; i < selected.size(); i++) {
                    MedicalHistorBean his = selected.get(i);
                    if (i != selected.size() - 1) {
                        sb.append(his.getName() + "#");
                    } else
                        sb.append(his.getName());
                }
                // Returned under the key "his", not EXTRA_HIS.
                intent.putExtra("his", sb.toString());
                setResult(RESULT_OK, intent);
                // Finishing right after setResult hands the joined names back to the calling
                // activity.
                finish();
                break;
        }
    }
}
