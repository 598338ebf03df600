/*
 * Shows the comments for one item under four tabs, each with its own pull-to-refresh list, adapter
 * and page counter, indexed 0 to 3 in the same order as layout1 to layout4. initData wires the tab
 * and pull-up listeners, requests the totals once through addTotalInfo and opens tab 0. changeTab
 * makes one list visible and fetches its first page only when needed. addInfo sends the page
 * request with the tab index as the comment type, and updateUi appends the result and uses the
 * page size to decide whether more can be pulled. The pageN fields are the state shared by these
 * steps.
 */
package com.torlalor.dianku.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.adapter.CommentAdapter;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.CommentInfoBean;
import com.torlalor.dianku.bean.http.CommentListBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;

@ContentViewById(R.layout.activity_comment)
public class CommentActivity extends BaseActivity {

    /**
     * The four lists share one layout, and changeTab keeps exactly one of them visible, so the
     * index 0 to 3 also decides which list the user sees.
     */
    @ViewById(R.id.listView1)
    private PullToRefreshListView mListView1;
    @ViewById(R.id.listView2)
    private PullToRefreshListView mListView2;
    @ViewById(R.id.listView3)
    private PullToRefreshListView mListView3;
    @ViewById(R.id.listView4)
    private PullToRefreshListView mListView4;

    /**
     * Each tab has a label and a count view that changeTab recolors together.
     */
    @ViewById(R.id.textView2)
    private TextView allLabelTV;
    @ViewById(R.id.textView3)
    private TextView totalNumTV;

    @ViewById(R.id.textView21)
    private TextView wellLabelTV;
    @ViewById(R.id.textView31)
    private TextView wellNumTV;

    @ViewById(R.id.textView22)
    private TextView middleLabelTV;
    @ViewById(R.id.textView32)
    private TextView middleNumTV;

    @ViewById(R.id.textView23)
    private TextView badLabelTV;
    @ViewById(R.id.textView33)
    private TextView badNumTV;

    @ViewById(R.id.layout1)
    private LinearLayout layout1;
    @ViewById(R.id.layout2)
    private LinearLayout layout2;
    @ViewById(R.id.layout3)
    private LinearLayout layout3;
    @ViewById(R.id.layout4)
    private LinearLayout layout4;

    /**
     * mAdapterN, mListViewN and pageN belong together, and tab index 0 to 3 selects the trio
     * numbered one higher.
     */
    private CommentAdapter mAdapter1;
    private CommentAdapter mAdapter2;
    private CommentAdapter mAdapter3;
    private CommentAdapter mAdapter4;

    /**
     * Next page to request for each tab. It stays 1 until the tab's first page comes back with at
     * least 15 comments, and both changeTab and addInfo read 1 as "first page still needed".
     */
    private int page1 = 1;
    private int page2 = 1;
    private int page3 = 1;
    private int page4 = 1;
    /**
     * Read from the "id" extra and sent with both the totals request and every list request.
     */
    private String id;

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        setTitleBarVisiable(true);
        mUiActionBar.setTitleText("商品评价");
        mUiActionBar.setLeftOnclickListenerFinish(this);

        mAdapter1 = new CommentAdapter(this);
        mListView1.setAdapter(mAdapter1);
        mAdapter2 = new CommentAdapter(this);
        mListView2.setAdapter(mAdapter2);
        mAdapter3 = new CommentAdapter(this);
        mListView3.setAdapter(mAdapter3);
        mAdapter4 = new CommentAdapter(this);
        mListView4.setAdapter(mAdapter4);
        layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeTab(0);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeTab(1);
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeTab(2);
            }
        });
        layout4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeTab(3);
            }
        });
        // Only pull-up is handled. It requests the tab's current pageN, which updateUi has already
        // advanced after a full page; pull-down does nothing.
        mListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                addInfo(0);
            }
        });
        mListView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                addInfo(1);
            }
        });
        mListView3.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                addInfo(2);
            }
        });
        mListView4.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                addInfo(3);
            }
        });
        // The totals request and the first page of tab 0 are sent back to back, so two requests
        // can be in flight at once.
        addTotalInfo();
        changeTab(0);
    }

    /**
     * Requests the totals once; a non-200 status shows the server message and leaves the count
     * views as the layout set them.
     */
    private void addTotalInfo() {
        LoadingDialog.showDialog(this);
        HttpBusiness.getCommentInfo(UserInfoHelper.getLoginPhone(), id, new VolleyUtils.ResponseListener() {

            @Override
            public void onSuccess(BaseReponseBean response, int sourceType) {
                LoadingDialog.dismissDialog(CommentActivity.this);
                if (response.getSta() == 200) {
                    // The cast relies on a status-200 response to this call being a
                    // CommentInfoBean.
                    CommentInfoBean bean = (CommentInfoBean) response;
                    updateTotal(bean);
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

    /**
     * Writes "0" wherever StringUtil reports the server's count as empty, so no count view is left
     * blank.
     */
    private void updateTotal(CommentInfoBean bean) {
        totalNumTV.setText(StringUtil.isEmpty(bean.getTotalNum()) ?
                "0" :
                bean.getTotalNum());
        wellNumTV.setText(StringUtil.isEmpty(bean.getWellNum()) ?
                "0" :
                bean.getWellNum());
        middleNumTV.setText(StringUtil.isEmpty(bean.getMiddleNum()) ?
                "0" :
                bean.getMiddleNum());
        badNumTV.setText(StringUtil.isEmpty(bean.getBadNum()) ?
                "0" :
                bean.getBadNum());
    }

    /**
     * Every list is hidden and every label reset first, so only the chosen tab ends up visible and
     * highlighted whatever was shown before. For example, a tab whose first page held 15 comments
     * has pageN 2, so tapping it again only shows the list. A tab whose first page held 6 still
     * has pageN 1, so tapping it fetches page 1 again and updateUi replaces its rows.
     */
    private void changeTab(int type) {
        mListView1.setVisibility(View.GONE);
        mListView2.setVisibility(View.GONE);
        mListView3.setVisibility(View.GONE);
        mListView4.setVisibility(View.GONE);

        allLabelTV.setTextColor(Color.parseColor("#3d3d3d"));
        totalNumTV.setTextColor(Color.parseColor("#3d3d3d"));

        wellLabelTV.setTextColor(Color.parseColor("#3d3d3d"));
        wellNumTV.setTextColor(Color.parseColor("#3d3d3d"));

        middleLabelTV.setTextColor(Color.parseColor("#3d3d3d"));
        middleNumTV.setTextColor(Color.parseColor("#3d3d3d"));

        badLabelTV.setTextColor(Color.parseColor("#3d3d3d"));
        badNumTV.setTextColor(Color.parseColor("#3d3d3d"));

        // a tab loads its first page only while nothing has been paged in yet
        if (type == 0) {
            mListView1.setVisibility(View.VISIBLE);
            allLabelTV.setTextColor(Color.parseColor("#ec1c20"));
            totalNumTV.setTextColor(Color.parseColor("#ec1c20"));
            if (page1 == 1) addInfo(type);
        }
        if (type == 1) {
            mListView2.setVisibility(View.VISIBLE);
            wellLabelTV.setTextColor(Color.parseColor("#ec1c20"));
            wellNumTV.setTextColor(Color.parseColor("#ec1c20"));
            if (page2 == 1) addInfo(type);
        }
        if (type == 2) {
            mListView3.setVisibility(View.VISIBLE);
            middleLabelTV.setTextColor(Color.parseColor("#ec1c20"));
            middleNumTV.setTextColor(Color.parseColor("#ec1c20"));

            if (page3 == 1) addInfo(type);
        }
        if (type == 3) {
            mListView4.setVisibility(View.VISIBLE);
            badLabelTV.setTextColor(Color.parseColor("#ec1c20"));
            badNumTV.setTextColor(Color.parseColor("#ec1c20"));

            if (page4 == 1) addInfo(type);
        }
    }

    /**
     * Passes the tab index as the comment type and that tab's pageN as the page; any index outside
     * 0 to 3 skips the switch and requests page 1.
     */
    private void addInfo(final int type) {
        LoadingDialog.showDialog(this);
        int tempPage = 1;
        switch (type) {
            case 0:
                // Pulling is switched off while a first page loads, and updateUi turns it back on
                // only if that page comes back full.
                if (page1 == 1) mListView1.setMode(PullToRefreshBase.Mode.DISABLED);
                tempPage = page1;
                break;
            case 1:
                if (page2 == 1) mListView2.setMode(PullToRefreshBase.Mode.DISABLED);
                tempPage = page2;
                break;
            case 2:
                if (page3 == 1) mListView3.setMode(PullToRefreshBase.Mode.DISABLED);
                tempPage = page3;
                break;
            case 3:
                if (page4 == 1) mListView4.setMode(PullToRefreshBase.Mode.DISABLED);
                tempPage = page4;
                break;
        }
        HttpBusiness.getCommentList(UserInfoHelper.getLoginPhone(), id, tempPage, type, new VolleyUtils.ResponseListener() {

            @Override
            public void onSuccess(BaseReponseBean response, int sourceType) {
                LoadingDialog.dismissDialog(CommentActivity.this);
                // The requesting tab's refresh indicator is stopped on both success and error.
                if (type == 0) mListView1.onRefreshComplete();
                if (type == 1) mListView2.onRefreshComplete();
                if (type == 2) mListView3.onRefreshComplete();
                if (type == 3) mListView4.onRefreshComplete();
                if (response.getSta() == 200) {
                    // The cast relies on a status-200 response to this call being a
                    // CommentListBean.
                    CommentListBean bean = (CommentListBean) response;
                    updateUi(bean, type);
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError erro, int sourceType) {
                if (type == 0) mListView1.onRefreshComplete();
                if (type == 1) mListView2.onRefreshComplete();
                if (type == 2) mListView3.onRefreshComplete();
                if (type == 3) mListView4.onRefreshComplete();
                handlerError(erro);
            }
        });
    }

    /**
     * Every response copies its base URL into all four adapters.
     */
    private void updateUi(CommentListBean data, int type) {
        mAdapter1.baseUrl = data.getBaseUrl();
        mAdapter2.baseUrl = data.getBaseUrl();
        mAdapter3.baseUrl = data.getBaseUrl();
        mAdapter4.baseUrl = data.getBaseUrl();
        if (type == 0) {
            // On the first page the tab's rows are cleared before adding, so a page 1 that is
            // fetched again replaces the rows instead of duplicating them. An empty first page
            // shows a toast and returns with pulling still disabled by addInfo.
            if (page1 == 1) {
                mAdapter1.data.clear();
                mAdapter1.notifyDataSetChanged();
                if (data.getList() == null || data.getList().size() == 0) {
                    showToast("暂无评价");
                    return;
                }
            }
            if (data.getList() != null) {
                for (int i = 0; i < data.getList().size(); i++) {
                    mAdapter1.addItem(data.getList().get(i));
                }
                // 15 acts as the page size: a full page advances page1 and allows pulling the next
                // one, while a shorter page ends paging. For example, 15 comments on page 1 make
                // page1 2, and 4 comments on page 2 leave it at 2 and disable pulling. A null list
                // on a later page changes neither the rows nor the mode.
                if (data.getList().size() >= 15) {
                    page1++;
                    mListView1.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    mListView1.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        }
        // The other three tabs repeat these steps with their own adapter, list and page counter.
        if (type == 1) {
            if (page2 == 1) {
                mAdapter2.data.clear();
                mAdapter2.notifyDataSetChanged();
                if (data.getList() == null || data.getList().size() == 0) {
                    showToast("暂无评价");
                    return;
                }
            }
            if (data.getList() != null) {
                for (int i = 0; i < data.getList().size(); i++) {
                    mAdapter2.addItem(data.getList().get(i));
                }
                if (data.getList().size() >= 15) {
                    page2++;
                    mListView2.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    mListView2.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        }
        if (type == 2) {
            if (page3 == 1) {
                mAdapter3.data.clear();
                mAdapter3.notifyDataSetChanged();
                if (data.getList() == null || data.getList().size() == 0) {
                    showToast("暂无评价");
                    return;
                }
            }
            if (data.getList() != null) {
                for (int i = 0; i < data.getList().size(); i++) {
                    mAdapter3.addItem(data.getList().get(i));
                }
                if (data.getList().size() >= 15) {
                    page3++;
                    mListView3.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    mListView3.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        }
        if (type == 3) {
            if (page4 == 1) {
                mAdapter4.data.clear();
                mAdapter4.notifyDataSetChanged();
                if (data.getList() == null || data.getList().size() == 0) {
                    showToast("暂无评价");
                    return;
                }
            }
            if (data.getList() != null) {
                for (int i = 0; i < data.getList().size(); i++) {
                    mAdapter4.addItem(data.getList().get(i));
                }
                if (data.getList().size() >= 15) {
                    page4++;
                    mListView4.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    mListView4.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        }
    }
}
