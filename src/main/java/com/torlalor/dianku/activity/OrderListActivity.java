/*
 * Shows a paged list of the logged-in user's orders, filtered by the `type` intent extra. initData
 * reads the filter, sets the title and adapter, and fetches page 1 through addInfo. Each pull-up
 * fetches the next page, and updateUI appends the results and decides whether another pull-up is
 * allowed. The shared page counter only advances inside updateUI, so a failed request leaves the
 * same page to be asked for again. Tapping an order opens its detail screen with request code 99,
 * and a RESULT_OK reply carrying that order's id removes it from the list.
 */
package com.torlalor.dianku.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.adapter.OrderListAdapter;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.OrderListBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.view.LoadingDialog;

@ContentViewById(R.layout.activity_order_list)
public class OrderListActivity extends BaseActivity {

    @ViewById(R.id.listView1)
    private PullToRefreshListView pullListView;

    private OrderListAdapter mAdapter;

    /**
     * List filter, also used as the index into titleArr and hintArr, so it must be 0 to 3; it
     * defaults to 1 when the extra is absent.
     */
    private int type = 1;

    /**
     * Next page to request, starting at 1; page 1 means a fresh load that clears the adapter.
     */
    private int page = 1;

    @Override
    public void initData() {
        type = getIntent().getIntExtra("type", 1);
        setTitleBarVisiable(true);
        mUiActionBar.setTitleText(titleArr[type]);
        mUiActionBar.setLeftOnclickListenerFinish(this);
        mAdapter = new OrderListAdapter(this);
        pullListView.setAdapter(mAdapter);
        addInfo();
    }

    @Override
    public void addListener() {
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                addInfo();
            }
        });
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order is read from the tag on the row's goodsLayout child, so the adapter
                // must have tagged that view with an OrderListBean.OrderBean.
                View currentView = view.findViewById(R.id.goodsLayout);
                OrderListBean.OrderBean order = (OrderListBean.OrderBean) currentView.getTag();
                Intent i = new Intent(OrderListActivity.this, OrderDescActivity.class);
                i.putExtra("id", order.getOrderId());
                startActivityForResult(i, 99);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to a RESULT_OK reply from the detail screen opened with code 99; the
        // returned id names an order to drop, and only the first match is removed.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String orderId = data.getStringExtra("id");
                for (int i = 0; i < mAdapter.data.size(); i++) {
                    if (mAdapter.data.get(i).getOrderId().equals(orderId)) {
                        mAdapter.data.remove(i);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    private String[] hintArr = {"暂无订单", "没有待付款的订单", "没有待收货的订单", "没有已完成的订单"};

    private String[] titleArr = {"全部订单", "待付款", "待收货", "已完成"};

    /**
     * Always updates the adapter's base URL first; on page 1 it clears the old rows and shows the
     * hint for the current type when nothing came back.
     */
    private void updateUI(OrderListBean data) {
        mAdapter.setBaseUrl(data.getBaseUrl());
        if (page == 1) {
            mAdapter.data.clear();
            mAdapter.notifyDataSetChanged();
            if (data.getOrderList() == null || data.getOrderList().size() == 0) {
                showHint(hintArr[type]);
                return;
            }
        }
        // A later page with no list keeps the current page number and pull mode.
        if (data.getOrderList() == null) {
            return;
        }
        for (int i = 0; i < data.getOrderList().size(); i++) {
            OrderListBean.OrderBean bean = data.getOrderList().get(i);
            // Each order gets the list's type as its status before it is added.
            bean.setOrderStatus(type);
            mAdapter.addItem(bean);
        }
        // A full page means more orders may follow
        if (data.getOrderList().size() >= 15) {
            // Example: 15 orders on page 1 move page to 2 and allow pull-up; 9 orders disable
            // pull-up, ending the paging.
            page++;
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    private void addInfo() {
        LoadingDialog.showDialog(this);
        // Pull-up is disabled during the first load so it can't fire before updateUI picks the
        // mode.
        if (page == 1) {
            pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        HttpBusiness.getOrderList(UserInfoHelper.getLoginPhone(), String.valueOf(page), String.valueOf(type),
                new VolleyUtils.ResponseListener() {

                    @Override
                    public void onSuccess(BaseReponseBean response, int code) {
                        // The refresh spinner is stopped in both callbacks; only a 200 status is
                        // treated as an OrderListBean.
                        pullListView.onRefreshComplete();
                        LoadingDialog.dismissDialog(OrderListActivity.this);
                        if (response.getSta() == 200) {
                            OrderListBean bean = (OrderListBean) response;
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

}
