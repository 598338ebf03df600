/*
 * Shows the logged-in user's delivery addresses in a pull-to-refresh list, loaded 15 per page, and
 * hands the tapped one back to the caller. initData passes the caller's current id to the adapter
 * and loads the first page. A pull-up at the end runs addInfo again, and updateUI appends the
 * results and decides through the shared page counter whether more pages remain. A successful
 * result for request code 101 or 102 resets to page 1 and reloads from scratch.
 */
package com.torlalor.dianku.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.adapter.SelectAddressListAdapter;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.AddressListBean;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.XLog;
import com.torlalor.dianku.utils.view.LoadingDialog;

@ContentViewById(R.layout.activity_address_list)
public class SelectAddressActivity extends BaseActivity {

	@ViewById(R.id.listView1)
	private PullToRefreshListView mListView;
	@ViewById(R.id.textView1)
	private TextView addAddressTV;

	private SelectAddressListAdapter mAdapter;
	/**
	 * The 1-based page number sent with the next request; updateUI moves it forward only after a
	 * full page arrives.
	 */
	private int page = 1;
	private  String currentID = "";
	
	@Override
	public void initData() {
		super.initData();
		// The caller's "id" extra goes to the adapter; if the extra is absent this becomes null.
		currentID = getIntent().getStringExtra("id");
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText("选择收货地址");
		mUiActionBar.setLeftOnclickListenerFinish(this);
		mAdapter = new SelectAddressListAdapter(this);
		mAdapter.setCurrentid(currentID);
		mListView.setAdapter(mAdapter);
		addInfo();
	}
	
	@Override
	public void addListener() {
		super.addListener();
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Left empty on purpose: only DISABLED and PULL_FROM_END are ever set on the list, so
			// a pull-down is never offered.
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
				Intent intent = new Intent(SelectAddressActivity.this, AddAddressActivity.class);
				startActivityForResult(intent, 101);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's bean is read from the tag on its textView1, so this cast depends on
				// that tag holding an AddressListBean.AddressList.
				TextView tv = (TextView) view.findViewById(R.id.textView1);
				AddressListBean.AddressList  bean  = (AddressListBean.AddressList) tv.getTag();
				Intent intent = new Intent();
				intent.putExtra("name", bean.getContactName());
				intent.putExtra("tel", bean.getContactTel());
				intent.putExtra("address", bean.getContactAddress());	
				intent.putExtra("id", bean.getAddrId());
				// The four extras (name, tel, address, id) are everything the caller gets back
				// about the chosen address.
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		XLog.d(tag,"新增101或编辑102后回调requestCode"+requestCode+"resultCode="+resultCode);
		if((requestCode==101||requestCode==102)&&resultCode==RESULT_OK){
			// Going back to page 1 makes updateUI clear the old rows before it adds the reloaded
			// ones, so no row appears twice.
			page = 1;
			addInfo();
		}
	}

	private void addInfo(){
		// Pulling is switched off while the first page loads; updateUI turns PULL_FROM_END back on
		// only when a full page arrives.
		if(page==1){
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		LoadingDialog.showDialog(this);
		// The page size "15" must stay equal to the 15 that updateUI uses to decide whether
		// another page exists.
		HttpBusiness.getAddressList(UserInfoHelper.getLoginPhone(), page+"", "15", new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				mListView.onRefreshComplete();
				LoadingDialog.dismissDialog(SelectAddressActivity.this);
				// Status 200 means success; any other status only shows the server's message, and
				// page and mode stay as they were.
				if(response.getSta()==200){
					AddressListBean bean = (AddressListBean) response;
					updateUI(bean);
				}else {
					showToast(response.getMsg());
				}
			}
			
			@Override
			public void onError(VolleyError erro, int code) {
				mListView.onRefreshComplete();
				handlerError(erro);
			}
		});
	}

	private void updateUI(AddressListBean data) {
		// For example, a first load of 15 rows sets page to 2 and enables pulling from the end. A
		// next load of 7 rows is appended, page stays 2, and pulling is disabled.
		if(page==1){
			mAdapter.data.clear();
			mAdapter.notifyDataSetChanged();
			hintAll();
			// When the first page is empty, only the hint is shown; the mode stays DISABLED from
			// addInfo.
			if(data.getList()==null||data.getList().size()==0){
				showHint("暂无收货地址");
				return;
			}
		}
		
		if(data.getList()!=null){
			for (int i = 0; i < data.getList().size(); i++) {
				mAdapter.addItem(data.getList().get(i));
			}
			if(data.getList().size()>=15){
				page++;
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}else {
				mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}
}
