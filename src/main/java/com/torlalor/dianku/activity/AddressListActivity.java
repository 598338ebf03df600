/*
 * Shows the logged-in user's delivery addresses in a pull-to-refresh list, loaded from the server
 * fifteen at a time. The page field is shared by addInfo and updateUI. Page 1 clears the list and
 * may show an empty hint, and each full page of 15 advances page and enables pull-up for the next
 * one. Adding an address launches AddAddressActivity with request code 101, and a RESULT_OK return
 * for 101 or 102 resets to page 1 and reloads.
 */
package com.torlalor.dianku.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.adapter.AddressListAdapter;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.AddressListBean;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.XLog;
import com.torlalor.dianku.utils.view.LoadingDialog;

@ContentViewById(value = R.layout.activity_address_list)
public class AddressListActivity extends BaseActivity {
	@ViewById(value = R.id.listView1)
	private PullToRefreshListView mListView;

	@ViewById(value = R.id.textView1)
	private TextView addAddressTV;

	private AddressListAdapter mAdapter;
	
	/**
	 * The next page number to request, counted from 1; it is set back to 1 to reload from the
	 * start.
	 */
	private int page=1;
	
	@Override
	public void initData() {
		super.initData();
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText("收货地址");
		mUiActionBar.setLeftOnclickListenerFinish(this);
		mAdapter = new AddressListAdapter(this);
		mListView.setAdapter(mAdapter);
		addInfo();
	}

	@Override
	public void addListener() {
		super.addListener();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Pull-down does nothing; a reload from the top happens only through onActivityResult.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				addInfo();
				
			}
		});
		addAddressTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AddressListActivity.this, AddAddressActivity.class);
				startActivityForResult(intent, 101);
				
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		XLog.d(tag, "新增101或编辑102后回调requestCode"+requestCode+"resultCode="+resultCode);
		if(requestCode==101||requestCode==102){
			if(resultCode==Activity.RESULT_OK){
				page=1;
				addInfo();
			}
		}
	}
	private void addInfo() {
		if (page == 1) {
			// Pulling is disabled while the first page loads, and updateUI enables it again only
			// when a full page arrives.
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		LoadingDialog.showDialog(this);
		HttpBusiness.getAddressList(UserInfoHelper.getLoginPhone(), page+"", "15", new VolleyUtils.ResponseListener() {

					@Override
					public void onSuccess(BaseReponseBean response,
							int requestCode) {
						// The refresh indicator is stopped on both success and error, so pull-up
						// can be used again.
						mListView.onRefreshComplete();
						LoadingDialog.dismissDialog(AddressListActivity.this);
						if (response.getSta() == 200) {
							// A 200 response is cast to AddressListBean, so this request must
							// parse into that type.
							AddressListBean bean = (AddressListBean) response;
							updateUI(bean);
						} else {
							showToast(response.getMsg());
						}
					}

					@Override
					public void onError(VolleyError erro, int requestCode) {
						mListView.onRefreshComplete();
						handlerError(erro);
					}
		        });
	}
	private void updateUI(AddressListBean data) {
		// The first page replaces the list instead of appending to it, so a reload after an add or
		// edit does not duplicate rows.
		if (page == 1) {
			mAdapter.data.clear();
			mAdapter.notifyDataSetChanged();
			hintAll();
			if (data.getList() == null || data.getList().size() == 0) {
				showHint("暂无收货地址");
				return;
			}
		}
		if (data.getList() != null) {
			for (int i = 0; i < data.getList().size(); i++) {
				mAdapter.addItem(data.getList().get(i));
			}
		}else{
			return ;
		}
		// A full page of 15 means more may follow. For example, 15 rows on page 1 move page to 2
		// and enable pull-up, while 7 rows leave page at 1 and disable pull-up.
		if(data.getList().size()>=15){
			page++;
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}else{
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}
}
