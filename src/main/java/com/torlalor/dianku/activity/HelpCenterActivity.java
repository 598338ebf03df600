/*
 * Help-center menu with five rows, each opening a help page in WebKitActivity. initData sets up
 * the title bar, and addListener routes every row to onClick, which picks the page title and URL
 * by view id.
 */
package com.torlalor.dianku.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.http.HttpBusiness;

@ContentViewById(R.layout.activity_help_center)
public class HelpCenterActivity extends BaseActivity implements View.OnClickListener{
	@ViewById(R.id.layout1)
	private LinearLayout layout1;
	
	@ViewById(R.id.layout2)
	private LinearLayout layout2;
	
	@ViewById(R.id.layout3)
	private LinearLayout layout3;
	
	@ViewById(R.id.layout4)
	private LinearLayout layout4;
	
	@ViewById(R.id.layout5)
	private LinearLayout layout5;

	@Override
	public void initData() {
		super.initData();
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText("帮助中心");
		mUiActionBar.setLeftOnclickListenerFinish(this);
	}

	@Override
	public void addListener() {
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String url="";
		String title="";
		
		// Each row maps to a page under HttpBusiness.HTML_URL, most of them sections of help.html
		// chosen by fragment; title and url travel as the "title" and "url" extras.
		switch (v.getId()) {
		case R.id.layout1:
			title="客服电话";
			url=HttpBusiness.HTML_URL + "/help.html#kefu";
			break;

		case R.id.layout2:
			title="新手入门";
			url=HttpBusiness.HTML_URL + "/new.html";
			break;
		case R.id.layout3:
			title="支付方式";
			url=HttpBusiness.HTML_URL + "/help.html#payType";
			break;
		case R.id.layout4:
			title="配送方式";
			url=HttpBusiness.HTML_URL + "/help.html#carryType";
			break;
		case R.id.layout5:
			title="售后服务";
			url=HttpBusiness.HTML_URL + "/help.html#shouhou";
			break;
		}
		Intent intent=new Intent(this,WebKitActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
		
	}
}
