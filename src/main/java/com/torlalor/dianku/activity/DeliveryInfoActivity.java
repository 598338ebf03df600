/*
 * Shows the shipping trace for the order number given in the "orderNum" extra. initData puts the
 * number in the header and calls addInfo, which passes a status-200 response to updateUI to fill
 * the list.
 */
package com.torlalor.dianku.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.adapter.DeliveryListAdapter;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.DeleveryInfoBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.view.LoadingDialog;

@ContentViewById(R.layout.activity_delivery)
public class DeliveryInfoActivity extends BaseActivity {
    @ViewById(R.id.listView1)
    private ListView mListView;
    @ViewById(R.id.textView1)
    private TextView orderNumTV;
    private DeliveryListAdapter mAdapter;
    private String orderNum = "";

    @Override
    public void initData() {
        orderNum = getIntent().getStringExtra("orderNum");
        setTitleBarVisiable(true);
        mUiActionBar.setTitleText("快递信息");
        mUiActionBar.setLeftOnclickListenerFinish(this);
        mAdapter = new DeliveryListAdapter(this);
        mListView.setAdapter(mAdapter);
        orderNumTV.setText("订单编号：" + orderNum);
        addInfo();
    }

    /**
     * Clears the adapter before adding, so each response replaces the list. A null express list
     * leaves the list empty, and a null bean changes nothing.
     */
    private void updateUI(DeleveryInfoBean bean) {
        if (bean != null) {
            mAdapter.data.clear();
            mAdapter.notifyDataSetChanged();
            if (bean.getExpressList() != null) {
                for (int i = 0; i < bean.getExpressList().size(); i++) {
                    mAdapter.addItem(bean.getExpressList().get(i));
                }
            }
        }
    }

    private void addInfo() {
        LoadingDialog.showDialog(this);
        // Sends the order number with the login phone; a non-200 status shows the server message
        // and leaves the list unchanged.
        HttpBusiness.getDeliveryInfo(UserInfoHelper.getLoginPhone(), orderNum, new VolleyUtils.ResponseListener() {

            @Override
            public void onSuccess(BaseReponseBean response, int sourceType) {
                LoadingDialog.dismissDialog(DeliveryInfoActivity.this);
                if (response.getSta() == 200) {
                    DeleveryInfoBean bean = (DeleveryInfoBean) response;
                    updateUI(bean);
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError erro, int sourceType) {
                handlerError(erro);
            }
        });
    }
}
