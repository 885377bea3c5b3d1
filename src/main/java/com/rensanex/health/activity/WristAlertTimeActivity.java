/*
 * Lets the user choose when the voice alarm repeats: either the single "only once" row or any set
 * of the seven day rows. onCreate reads the incoming "extra_date" string and replays it through
 * setSelect to preselect days. The save button encodes the adapter's selection back into the same
 * string format. Row 0 and the day rows exclude each other: choosing row 0 clears all days, and
 * toggling any day clears row 0.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.WristAlertTimeAdapter;
import com.rensanex.health.bean.VoiceAlarmDetailBean;
import com.rensanex.health.bean.netresult.LocationBeans;
import com.rensanex.health.presenter.HdgjPresenter;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.presenter.WristAlertPresenter;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音报警页面
 */
public class WristAlertTimeActivity extends BaseDateActivity<WristAlertPresenter>
		implements View.OnClickListener{

	private WristAlertTimeAdapter mAdapter;
	private String strWeek;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The expected form is one character per day row, with '1' meaning selected. Character i
		// maps to row i+1 because row 0 is the "only once" row. For "0101000", characters 1 and 3
		// select rows 2 and 4 and row 0 is cleared. Day rows start unselected, so each toggle
		// selects its row. setSelect reads mAdapter, so the adapter must already exist here.
		strWeek = getIntent().getStringExtra("extra_date");
		if(!TextUtils.isEmpty(strWeek)){
			for(int i = 0; i < strWeek.length(); i++){
				char tem = strWeek.charAt(i);
				String value = String.valueOf(tem);
				if(value.equals("1")){
					setSelect(i + 1);
				}
			}
		}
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
		tv_title_info.setText(fitString(R.string.voice_alarm_time));
		tv_title_info.setVisibility(View.VISIBLE);

		TextView tv_title_more = (TextView) findViewById(R.id.tv_title_more);
		tv_title_more.setText(fitString(R.string.save));
		tv_title_more.setOnClickListener(this);
		tv_title_more.setVisibility(View.VISIBLE);

		//初始化RecyclerView
		RecyclerView rv = (RecyclerView) findViewById(R.id.recycler);
		new BayMaxWrapper(this, rv)
				.adapter(mAdapter=new WristAlertTimeAdapter(getData(), this))
				.layoutManager(LayoutManagerFactory.linear(this, LayoutManagerFactory.TYPE_LINEAR_VERTICAL_ORDER))
				.itemClickListener(new BayMaxBaseAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						setSelect(position);
					}
				})
				.end();
	}

	/**
	 * Row 0 acts as a radio choice that clears every day. Any other row toggles its own state and
	 * clears row 0. Deselecting the last selected day leaves no row selected at all.
	 */
	private void setSelect(int position) {
		List<VoiceAlarmDetailBean> mBeans = mAdapter.getAllDatas();
		if(position == 0){
			for(int i = 0;i<mBeans.size();i++){
				VoiceAlarmDetailBean bean = mBeans.get(i);
				if(i == 0){
					bean.setSelect(true);
					continue;
				}else{
					bean.setSelect(false);
				}
			}
		}else{
			VoiceAlarmDetailBean tempBean = mBeans.get(position);
			tempBean.setSelect(!tempBean.isSelect());

			VoiceAlarmDetailBean oneTime = mBeans.get(0);
			oneTime.setSelect(false);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The encoded string depends on this fixed order: row 0 is "only once" and starts selected,
	 * then rows 1 to 7 are built from R.string.sun through R.string.sat.
	 */
	public List<VoiceAlarmDetailBean> getData(){
		List<VoiceAlarmDetailBean> mBeans = new ArrayList<>();
		VoiceAlarmDetailBean tempBean = new VoiceAlarmDetailBean();
		tempBean.setTime(fitString(R.string.only_one));
		tempBean.setSelect(true);
		mBeans.add(tempBean);

		tempBean = new VoiceAlarmDetailBean();
		tempBean.setTime(fitString(R.string.sun));
		mBeans.add(tempBean);

		tempBean = new VoiceAlarmDetailBean();
		tempBean.setTime(fitString(R.string.mon));
		mBeans.add(tempBean);

		tempBean = new VoiceAlarmDetailBean();
		tempBean.setTime(fitString(R.string.tue));
		mBeans.add(tempBean);

		tempBean = new VoiceAlarmDetailBean();
		tempBean.setTime(fitString(R.string.wed));
		mBeans.add(tempBean);

		tempBean = new VoiceAlarmDetailBean();
		tempBean.setTime(fitString(R.string.thu));
		mBeans.add(tempBean);

		tempBean = new VoiceAlarmDetailBean();
		tempBean.setTime(fitString(R.string.fri));
		mBeans.add(tempBean);

		tempBean = new VoiceAlarmDetailBean();
		tempBean.setTime(fitString(R.string.sat));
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
			List<VoiceAlarmDetailBean> mBeans = mAdapter.getAllDatas();
			// When "only once" is chosen, the result is RESULT_OK with no extra.
			if(mBeans.get(0).isSelect()){
				setResult(RESULT_OK);
			}else{
				// Appends one 1 or 0 per day row and skips row 0. For example, rows 2 and 4
				// selected gives "0101000", and no day selected gives "0000000". This is the same
				// format onCreate reads back.
				StringBuilder builder = new StringBuilder();
				for(int i = 0; i < mBeans.size(); i++){
					if(i > 0){
						builder.append(mBeans.get(i).isSelect() ? 1 : 0);
					}
				}

				if(!TextUtils.isEmpty(builder.toString())){
					Intent intent = new Intent();
					intent.putExtra("extra_date", builder.toString());
					setResult(RESULT_OK, intent);
				}else{
					setResult(RESULT_OK);
				}
			}
			finish();
		}
	}

	@Override
	protected void refreshData() {

	}
}
