/*
 * Lists the user's coupons in one pull-to-refresh list and, when a condition amount is passed in,
 * returns the tapped coupon to the caller. initData hands the "isselect" and "id" extras to the
 * adapter and loads page 1. addInfo requests the current page, and updateUi appends the result,
 * filtering it by conditionMoney when picking, and advances page only after a full page.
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
import com.torlalor.dianku.adapter.CouponAdapter;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.CouponListBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.view.LoadingDialog;

@ContentViewById(R.layout.activity_coupons)
public class CouponsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewById(R.id.listView1)
    private PullToRefreshListView listView1;

    private CouponAdapter mAdapter;

    /**
     * Stays 1 until a full page arrives, which is also why addInfo disables pulling during the
     * first load.
     */
    private int page = 1;
    private String currentID = "";
    /**
     * Taken from the "condition" extra and 0 when that extra is absent. It is the filter limit
     * while picking and the switch that lets a tap return a result.
     */
    private double conditionMoney = 0.0;
    private boolean isSelect = false;

    @Override
    public void initData() {
        isSelect = getIntent().getBooleanExtra("isselect", false);
        currentID = getIntent().getStringExtra("id");
        conditionMoney = getIntent().getDoubleExtra("condition", 0);
        setTitleBarVisiable(true);
        mUiActionBar.setTitleText("优惠券");
        mUiActionBar.setRightText("使用说明");
        mUiActionBar.setLeftOnclickListenerFinish(this);
        mUiActionBar.setRightOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CouponsActivity.this, WebKitActivity.class);
                intent.putExtra("url", HttpBusiness.HTML_URL + "/coupon.html");
                intent.putExtra("title", "优惠券使用说明");
                startActivity(intent);
            }
        });
        mAdapter = new CouponAdapter(this);
        mAdapter.setCurrentId(currentID);
        mAdapter.setIsselect(isSelect);
        listView1.setAdapter(mAdapter);
        listView1.setOnItemClickListener(this);
        listView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                addInfo();
            }
        });
        addInfo();
    }

    private void addInfo() {
        LoadingDialog.showDialog(this);
        if (page == 1) listView1.setMode(PullToRefreshBase.Mode.DISABLED);
        // Asks for 15 items per page, the same number updateUi uses to decide whether another page
        // exists.
        HttpBusiness.getCouponsList(UserInfoHelper.getLoginPhone(), page, "", "", 15, new VolleyUtils.ResponseListener() {

            @Override
            public void onSuccess(BaseReponseBean response, int sourceType) {
                LoadingDialog.dismissDialog(CouponsActivity.this);
                listView1.onRefreshComplete();
                if (response.getSta() == 200) {
                    CouponListBean bean = (CouponListBean) response;
                    updateUi(bean);
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError erro, int sourceType) {
                listView1.onRefreshComplete();
                handlerError(erro);
            }
        });
    }

    private void updateUi(CouponListBean data) {
        // Only a response with no coupons at all shows the empty hint. A first page whose coupons
        // are all filtered out leaves an empty list with no hint.
        if (page == 1) {
            mAdapter.data.clear();
            mAdapter.notifyDataSetChanged();
            hintAll();
            if (data.getList() == null || data.getList().size() == 0) {
                showHint("暂无优惠劵信息");
                return;
            }
        }

        if (data.getList() != null) {
            for (int i = 0; i < data.getList().size(); i++) {
                CouponListBean.CouponBean couponBean = data.getList().get(i);
                // when picking a coupon, only those usable for the order amount are listed
                if (isSelect) {
                    if (couponBean.getConditionMoney() <= conditionMoney) {
                        mAdapter.addItem(couponBean);
                    }
                } else {
                    mAdapter.addItem(couponBean);
                }
            }
            // Counts the coupons returned, not the ones added. For example, 15 returned while
            // picking, with 3 meeting the condition, adds 3 rows, but page still becomes 2 and
            // pulling stays on.
            if (data.getList().size() >= 15) {
                page++;
                listView1.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                listView1.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The coupon is read from the tag on the row's textView1, not from position, and is sent
        // back under "bean" with RESULT_OK. With conditionMoney at 0 a tap does nothing.
        if (conditionMoney != 0) {
            TextView tv = (TextView) view.findViewById(R.id.textView1);
            CouponListBean.CouponBean bean = (CouponListBean.CouponBean) tv.getTag();
            Intent intent = new Intent();
            intent.putExtra("bean", bean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
