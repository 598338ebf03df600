/*
 * A paged notice list with pull-up loading. initData sets up the adapter and loads page 1. Each
 * successful response goes to updateUI, which clears the list on page 1 and then adds items. page
 * moves forward and pull-up stays enabled only while full pages of 15 arrive. The listener reacts
 * only to pull-up, which fetches the next page with the same addInfo call.
 */
package com.torlalor.dianku.activity;

import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.adapter.NoticeListAdapter;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.MessageListBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.view.LoadingDialog;

@ContentViewById(R.layout.activity_notice)
public class MessageCenterActivity extends BaseActivity {

    @ViewById(R.id.listView1)
    private PullToRefreshListView mListView;

    /**
     * The next page number to request, starting at 1; updateUI raises it only after a full page
     * arrives.
     */
    private int page = 1;

    private NoticeListAdapter adapter;

    @Override
    public void initData() {
        setTitleBarVisiable(true);
        mUiActionBar.setTitleText("公告");
        mUiActionBar.setLeftOnclickListenerFinish(this);
        adapter = new NoticeListAdapter(this);
        mListView.setAdapter(adapter);
        addInfo();
    }

    /**
     * On page 1 the adapter is emptied first. An empty or null list then shows the "暂无公告" hint and
     * stops, which leaves pull-up disabled.
     */
    private void updateUI(MessageListBean data) {
        if (page == 1) {
            adapter.data.clear();
            adapter.notifyDataSetChanged();
            hintAll();
            if (data.getList() == null || data.getList().size() == 0) {
                showHint("暂无公告");
                return;
            }
        }
        if (data.getList() != null) {
            for (int i = 0; i < data.getList().size(); i++) {
                adapter.addItem(data.getList().get(i));
            }
            // a full page means more may follow
            if (data.getList().size() >= 15) {
                // Example: 15 items on page 1 set page to 2 and allow pull-from-end. A later page
                // of 9 items adds them and disables pulling, so page stays unchanged.
                page++;
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    }

    @Override
    public void addListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                addInfo();
            }
        });
    }

    private void addInfo() {
        // Pulling is turned off while the first page loads, so no second request can start before
        // updateUI picks the mode.
        if (page == 1) {
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        LoadingDialog.showDialog(this);
        HttpBusiness.getNotice(UserInfoHelper.getLoginPhone(), page + "", new VolleyUtils.ResponseListener() {
            @Override
            public void onSuccess(BaseReponseBean response, int code) {
                // The refresh indicator is completed on both success and error so the pull gesture
                // does not stay in its loading state.
                mListView.onRefreshComplete();
                LoadingDialog.dismissDialog(MessageCenterActivity.this);
                if (response.getSta() == 200) {
                    // Only a response with sta 200 is cast to MessageListBean and passed to
                    // updateUI; other statuses only show the message.
                    MessageListBean bean = (MessageListBean) response;
                    updateUI(bean);
                } else {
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

}
