/*
 * Shows the signed-in user's families in a swipeable list and drives adding, renaming, deleting
 * families and removing members through FamillyManaPre. Each onResume shows loading and requests
 * the list. The presenter answers through the listener from getNetCallBack, which posts UI work to
 * handler. onGet rebuilds the adapter rows and turns swipe-delete on per row. The swipe menu, the
 * tip dialog and the member actions all end in presenter calls whose results return to that same
 * listener.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import com.rensanex.health.adapter.FamilyAdapter;
import com.rensanex.health.bean.FamilyItemBean;
import com.rensanex.health.bean.netresult.AddFamilyResult;
import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.presenter.FamillyManaPre;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.utils.DimenUtils;
import com.rensanex.health.utils.SwipeMenuHelper;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.itemdecoration.SpaceDecoration;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FamillyMana extends BaseActivity<FamillyManaPre> {
    TextView tv;
    SwipeMenuRecyclerView recycler;
    private FamilyAdapter mAdapter;
    /**
     * Id of the family most recently picked by an item click, addPerson, onTipClick or remove; the
     * delete and member requests read it.
     */
    private String familyId;
    /**
     * Holds the raw server list from the last non-empty onGet, including entries that were
     * filtered out of the adapter.
     */
    private FamilyListBean mBeanList;

    @Override
    protected int getChildResource() {
        return R.layout.activity_health_family;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Refreshes on every return to the screen, so families added or renamed in the launched
     * screens appear without extra result handling.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        mPresenter.getFamilyList(userId,communityId);
    }

    @Override
    protected void initView() {
        tv = findViewById(R.id.tv_add);
        recycler = (SwipeMenuRecyclerView) findViewById(R.id.recycler);
        // Starts empty; rows arrive later through mAdapter.refresh in onGet.
        mAdapter = new FamilyAdapter(new ArrayList<FamilyItemBean>(), this, communityId, userId);
        mAdapter.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter stores each row's position in the view tag item_pos, and the edit
                // button's click reads it back from there.
                int pos = (int) v.getTag(R.id.item_pos);
                String realname = mAdapter.getItem(pos).getFname();
                // Request code 1 is passed, but onResume reloads the list anyway when the rename
                // screen closes.
                startActivityForResult(new Intent(FamillyMana.this, ModifyFamilyName.class)
                        .putExtra("string_title_extra", fitString(R.string.modif_fn))
                        .putExtra("extra_family_name", realname)
                        .putExtra("extra_userid", userId)
                        .putExtra("community_id", communityId)
                        .putExtra("device_id", deviceId)
                        .putExtra("extra_family_id", mAdapter.getItem(pos).getFamilyId()),1);
            }
        });
        // swipeClickListener is a field initializer, so it is already set when initView runs. The
        // menu starts with the plain delete label, which the listener relies on for its first tap.
        SwipeMenuHelper.getInstance()
                .initMenu(this, recycler, 70, getResources().getColor(R.color.F64041), 0
                        , fitString(R.string.health_delete),fitString(R.string.health_ensure_delete),swipeClickListener);


        new BayMaxWrapper(this, recycler)
                .adapter(mAdapter)
                .itemClickListener(new BayMaxBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        // Tapping a row only records its family id; nothing opens.
                        familyId = mAdapter.getItem(pos).getFamilyId();
                    }
                })
                .layoutManager(LayoutManagerFactory.linear(this, LayoutManagerFactory.TYPE_LINEAR_VERTICAL_ORDER))
                .itemDecoration(SpaceDecoration.create(this, 2))
                .end();
        tv.setOnClickListener(this);
    }


    /**
     * Adapter position of the family whose swipe delete was last sent.
     */
    private int position = -1;
    // First tap on the menu item asks for confirmation, the second one deletes the family.
    SwipeMenuHelper.OnSwipMenuClickListener swipeClickListener = new SwipeMenuHelper.OnSwipMenuClickListener() {

        @Override
        public void onSwipClicked(SwipeMenuItem menuItem, SwipeMenuBridge menuBridge, int adapterPosition) {
            TextView textView = SwipeMenuHelper.getInstance().getTextView(adapterPosition, recycler);
            int dip2px = DimenUtils.getInstance(FamillyMana.this).dip2px(FamillyMana.this, 105);
            // The label decides the step. Tap one sees the delete label, switches both the visible
            // text and the menu item to the confirm label, and sends nothing. Tap two sees the
            // confirm label, so it resets the label and deletes. For example, two taps on row 2
            // send deleteFamily with row 2's family id.
            if (menuItem != null && menuItem.getText().equals(fitString(R.string.health_delete))) {
                if (textView != null) {
                    textView.setText(fitString(R.string.health_ensure_delete));
                    textView.requestLayout();
                }
                menuItem.setText(fitString(R.string.health_ensure_delete));
                return;
            } else {
                if (textView != null) {
                    int dip2px1 = DimenUtils.getInstance(FamillyMana.this).dip2px(FamillyMana.this, 70);
                    textView.setText(fitString(R.string.health_delete));
                    textView.requestLayout();
                }
                menuItem.setText(fitString(R.string.health_delete));

                FamilyItemBean item = mAdapter.getItem(adapterPosition);
                // A null item stops here with the label already reset, so the next tap asks for
                // confirmation again.
                if (item == null) return;
                position = adapterPosition;
                showLoading();
                mPresenter.deleteFamily(userId, communityId, item.getFamilyId());
                // Closing the menu after the request means a later swipe opens it with the plain
                // delete label.
                recycler.smoothCloseMenu();
                menuItem.setText(fitString(R.string.health_delete));
            }
        }
    };


    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new FamillyManaPre.GetMenberListener() {
            @Override
            public void onDeleteMenber(final ResultCodeBean bean) {
                // Results may arrive off the UI thread, so dialog and toast work is posted to
                // handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (bean.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                            ToastUtils.makeText(FamillyMana.this, getString(R.string.remove_success));
                            // On success the list is reloaded without showing loading again; onGet
                            // replaces the rows.
                            mPresenter.getFamilyList(userId,  communityId);
                        } else {
                            ToastUtils.makeText(FamillyMana.this, getString(R.string.remove_fail));
                        }
                    }
                });
            }


            @Override
            public void onDelete(ResultCodeBean bean) {
                // dealResult handles the response first. Then the stored device id and call number
                // are cleared to empty strings.
                dealResult(bean);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferencesTool.putString("health_deviceId", "");
                        SharedPreferencesTool.putString("health_call_number","");
                    }
                });
            }

            @Override
            public void onAdded(AddFamilyResult result) {

            }

            // UI work here is posted to the handler. A null or empty list returns early after
            // scheduling dismissLoading; an empty list also clears the adapter rows, and mBeanList
            // keeps its previous value.
            @Override
            public void onGet(FamilyListBean bean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
                // Three cases end here. A null bean or a null object list leaves the rows as they
                // were. An empty list clears them.
                if (bean == null || bean.getObject() == null || bean.getObject().size() == 0) {
                    if (bean != null && bean.getObject() != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.refresh(new ArrayList<FamilyItemBean>());
                            }
                        });
                    }
                    return;
                }
                mBeanList  = bean;
                final List<FamilyItemBean> familyItemBeans = new ArrayList<>();
                // Null entries and entries with an empty name are skipped. Adapter row i therefore
                // matches mBeanList index i only if nothing before it was skipped.
                for (FamilyListBean.ObjectBean familyItemBean : bean.getObject()) {
                    if (familyItemBean == null) continue;
                    String familyName = familyItemBean.getFamilyName();
                    if (TextUtils.isEmpty(familyName)) continue;
                    FamilyItemBean family = new FamilyItemBean();
                    family.setFname(familyName);
                    family.setFamilyId(familyItemBean.getFamilyId());
                    family.setMenbers(familyItemBean.getMembers());
                    family.setManager(familyItemBean.getCreateBy());
                    familyItemBeans.add(family);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // i runs in step with familyItemBeans, which becomes the adapter contents,
                        // so each swipe flag lands on the row it describes.
                        int i = 0;
                        // Only the creator of a family may swipe to delete it.
                        for (FamilyItemBean item : familyItemBeans) {
                            // A row whose createBy differs from userId gets no swipe menu, so it
                            // cannot start the swipe delete flow.
                            if (userId.equals(item.getManager())) {
                                recycler.setSwipeItemMenuEnabled(i, true);
                            } else recycler.setSwipeItemMenuEnabled(i, false);
                            i++;
                        }
                        dismissLoading();
                        mAdapter.refresh(familyItemBeans);
                    }
                });
            }
        };
    }

    @Override
    protected FamillyManaPre createPresenter() {
        return new FamillyManaPre();
    }

    /**
     * Handles the add text view set up in initView; other ids fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                startActivity(new Intent(this, AddFamily.class)
                        .putExtra("string_title_extra", fitString(R.string.add_family))
                        .putExtra("community_id", communityId)
                        .putExtra("extra_userid", userId));
                break;
        }
    }

    @Override
    protected void onMenuClick(View v) {
        super.onMenuClick(v);
        // The title-bar menu icon opens the same add screen with the same extras as the add text
        // view.
        if (v.getId() == R.id.iv_title_menu){
            startActivity(new Intent(this, AddFamily.class)
                    .putExtra("string_title_extra", fitString(R.string.add_family))
                    .putExtra("community_id", communityId)
                    .putExtra("extra_userid", userId));
        }
    }

    /**
     * pos indexes mBeanList's raw list, so onGet must have stored a list first. The creator, id
     * and name of that family go to the invite screen.
     */
    public void addPerson(int pos) {
        String created = mBeanList.getObject().get(pos).getCreateBy();
        familyId = mBeanList.getObject().get(pos).getFamilyId();
        String familyName = mBeanList.getObject().get(pos).getFamilyName();
        startActivity(new Intent(this, ActivityAddMenberQr.class)
        .putExtra("string_title_extra",fitString(R.string.invail_menber))
        .putExtra("extra_userid",userId)
                .putExtra("extra_created_by",created)
                .putExtra("device_id",deviceId)
                .putExtra("community_id",communityId)
                .putExtra("extra_family_id",familyId)
                .putExtra("extra_family_name",familyName)
        );
    }
    int mPosition;
    /**
     * Records the index and asks for confirmation; the actual delete happens in onTipClick after
     * the user confirms tip 1.
     */
    public void detele(int pos) {
        mPosition = pos;
        showTip("解散家庭圈将会删除所有的设备和家庭成员","确定解散家庭圈？",1);
    }

    /**
     * Runs for any tip id. It uses the index that detele stored to look up the family in mBeanList
     * and asks the presenter to delete it. The result comes back through the listener.
     */
    @Override
    protected void onTipClick(int id) {
        super.onTipClick(id);
        familyId = mBeanList.getObject().get(mPosition).getFamilyId();
        showLoading();
        mPresenter.deleteFamily(userId,communityId, familyId);
    }

    /**
     * The member is removed from the family it belongs to.
     */
    public void remove(String fid, String menberId) {
        // familyId is overwritten with the given family before the request, so later reads see
        // this family.
        familyId = fid;
        showLoading();
        mPresenter.deleteMenber(userId,familyId,communityId,menberId);
    }
}
