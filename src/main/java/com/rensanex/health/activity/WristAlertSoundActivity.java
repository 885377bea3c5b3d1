/*
 * Lets the user pick the alarm sound from two rows, a default sound and a custom recording, and
 * returns the choice to the calling screen. initView builds the list, and tapping a row makes it
 * the only selected one. Tapping row 1 also opens a SoundRecordingDialog, whose callback stores
 * the recorded file path. The save button reads the selection back from the adapter's data and
 * finishes with RESULT_OK, adding the path under "extra_date" only when the custom row is chosen.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import com.rensanex.health.adapter.WristAlertSoundAdapter;
import com.rensanex.health.bean.SimpleBean;
import com.rensanex.health.bean.netresult.LocationBeans;
import com.rensanex.health.presenter.HdgjPresenter;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.presenter.WristAlertPresenter;
import com.rensanex.health.widget.SoundRecordingDialog;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音报警页面
 */
public class WristAlertSoundActivity extends BaseDateActivity<WristAlertPresenter>
		implements View.OnClickListener{

	private WristAlertSoundAdapter mAdapter;
	/**
	 * Path handed back by the recording dialog. It stays null until a recording callback fires,
	 * and it is kept even if the user later switches back to the default row.
	 */
	private String mPath;
	private SoundRecordingDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected WristAlertPresenter createPresenter() {
		return new WristAlertPresenter();
	}

	@Override
	protected int getChildResource() {
		return R.layout.activity_recycler;
	}

	@Override
	protected void initView() {

		TextView tv_title_info = (TextView) findViewById(R.id.tv_title_info);
		tv_title_info.setText(fitString(R.string.voice_alarm_sound));
		tv_title_info.setVisibility(View.VISIBLE);

		TextView tv_title_more = (TextView) findViewById(R.id.tv_title_more);
		tv_title_more.setText(fitString(R.string.save));
		tv_title_more.setOnClickListener(this);
		tv_title_more.setVisibility(View.VISIBLE);

		//初始化RecyclerView
		RecyclerView rv = (RecyclerView) findViewById(R.id.recycler);
		// The adapter is assigned to mAdapter inside this chain, so setSelect and onClick need
		// initView to have run first.
		new BayMaxWrapper(this, rv)
				.adapter(mAdapter=new WristAlertSoundAdapter(getData(), this))
				.layoutManager(LayoutManagerFactory.linear(this, LayoutManagerFactory.TYPE_LINEAR_VERTICAL_ORDER))
				.itemClickListener(new BayMaxBaseAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						setSelect(position);
						// Row 1 is the custom-sound row from getData. Each tap on it opens a new
						// dialog, so a new recording replaces mPath.
						if (position == 1) {
							mDialog = new SoundRecordingDialog(WristAlertSoundActivity.this, new SoundRecordingDialog.resultListener() {
								@Override
								public void callback(String path) {
									mPath = path;
								}
							});
							mDialog.show();
						}
					}
				})
				.end();
	}

	/**
	 * Single-choice selection marks only the tapped row, clears every other row and then redraws
	 * the whole list. With two rows, tapping row 1 gives [false, true].
	 */
	private void setSelect(int position) {
		List<SimpleBean> mBeans = mAdapter.getAllDatas();
		for(int i = 0;i<mBeans.size();i++){
			SimpleBean bean = mBeans.get(i);
			if(i == position){
				bean.setSelect(true);
				continue;
			}else{
				bean.setSelect(false);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The row order is fixed, and onItemClick and onClick depend on it: index 0 is the default
	 * sound and starts selected, and index 1 is the custom sound.
	 */
	public List<SimpleBean> getData(){
		List<SimpleBean> mBeans = new ArrayList<>();
		SimpleBean tempBean = new SimpleBean();
		tempBean.setName(fitString(R.string.sound_default));
		tempBean.setSelect(true);
		mBeans.add(tempBean);

		tempBean = new SimpleBean();
		tempBean.setName(fitString(R.string.sound_custom));
		mBeans.add(tempBean);

		return mBeans;
	}

	@Override
	protected IPresenter.OnNetResultListener getNetCallBack() {
		return new HdgjPresenter.OnRefreshListener() {
			@Override
			public void onRefresh(List<LocationBeans.ObjectBean.LocationBean> rawData) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		};
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.tv_title_more){
			// When the custom row is chosen, saving needs a recording; without one a toast is
			// shown and the screen stays open.
			if(mAdapter.getAllDatas().get(1).isSelect()){
				if(TextUtils.isEmpty(mPath)){
					ToastUtils.makeText(this, fitString(R.string.need_record));
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("extra_date", mPath);
				setResult(RESULT_OK, intent);
			}else{
				// For the default sound no extra is attached, so the caller gets RESULT_OK with no
				// data.
				setResult(RESULT_OK);
			}
			finish();
		}
	}

	@Override
	protected void refreshData() {

	}
}
