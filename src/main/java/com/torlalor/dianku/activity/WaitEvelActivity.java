/*
 * Shows a paged list of items waiting for evaluation for the logged-in phone, fetched through
 * HttpBusiness.getWaitEvel. initData attaches the adapter and requests page 1, and a pull from the
 * end of the list calls addInfo again for the next page. Each successful response goes to
 * updateUI, which clears the list only for page 1 and then appends the items. It moves to the next
 * page and keeps pull-up enabled only when a full page arrives.
 */
package com.torlalor.dianku.activity;

import android.content.Intent;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.adapter.WaitEvelListAdapter;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.WaitEvelListBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.view.LoadingDialog;

@ContentViewById(R.layout.activity_wait_evel)
public class WaitEvelActivity extends BaseActivity {
	@ViewById(R.id.listView1)
	private PullToRefreshListView pullListView;
	private WaitEvelListAdapter mAdapter;

	/**
	 * Page number of the next request, starting at 1. updateUI increments it only after a full
	 * page, so it always names the page not yet loaded.
	 */
	private int page = 1;

	@Override
	public void initData() {
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText("待评价");
		mUiActionBar.setLeftOnclickListenerFinish(this);

		mAdapter = new WaitEvelListAdapter(this);
		pullListView.setAdapter(mAdapter);

		addInfo();
	}

	@Override
	public void addListener() {
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// Left empty because updateUI only ever enables pulling from the end.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						addInfo();
					}
				});
	}

	private void updateUI(WaitEvelListBean data) {
		mAdapter.baseUrl = data.getBaseUrl();
		// For the first page, old rows and hints are cleared first. A null or empty list then
		// shows the empty hint and returns before any mode is set, so pull-up stays disabled from
		// addInfo.
		if (page == 1) {
			mAdapter.data.clear();
			mAdapter.notifyDataSetChanged();
			hintAll();
			if (data.getList() == null || data.getList().size() == 0) {
				showHint("没有待评价的商品");
				return;
			}
		}
		if (data.getList() != null) {
			for (int i = 0; i < data.getList().size(); i++) {
				WaitEvelListBean.WaitEvelBean orderBean = data.getList().get(i);
				mAdapter.addItem(orderBean);
			}
			// A list of 15 or more items counts as a full page. For example, 15 items on page 1
			// set page to 2 and enable pull-up, while 9 items disable further loading.
			if (data.getList().size() >= 15) {
				page++;
				pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}

	private void addInfo() {
		LoadingDialog.showDialog(this);
		// Pull-up stays disabled during the first-page load and is turned back on only by
		// updateUI.
		if (page == 1) {
			pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		HttpBusiness.getWaitEvel(UserInfoHelper.getLoginPhone(), page + "",
				new VolleyUtils.ResponseListener() {

					@Override
					public void onSuccess(BaseReponseBean response, int code) {
						// The pull indicator is reset before the status check, so it stops
						// whatever the server answers.
						pullListView.onRefreshComplete();
						LoadingDialog.dismissDialog(WaitEvelActivity.this);
						if (response.getSta() == 200) {
							// Only status 200 is cast and shown. Any other status shows the server
							// message and leaves page unchanged.
							WaitEvelListBean bean = (WaitEvelListBean) response;
							updateUI(bean);
						} else {
							showToast(response.getMsg());
						}
					}

					@Override
					public void onError(VolleyError erro, int code) {
						pullListView.onRefreshComplete();
						handlerError(erro);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 99 with RESULT_OK removes the row at the returned "position" extra. The
		// index defaults to 0 when the extra is absent, and page is not touched.
		if (requestCode == 99 && resultCode == RESULT_OK) {
			if (data != null) {
				mAdapter.data.remove(data.getIntExtra("position", 0));
				mAdapter.notifyDataSetChanged();
			}
		}
	}

}
