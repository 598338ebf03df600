/*
 * Collects a written review and star rating for one item and sends it to the server. initData
 * takes the image URL, list position and "evelid" from the Intent and shows the image, and
 * addListener ties the confirm text to submit. submit checks the input, shows a loading dialog and
 * calls HttpBusiness.submitEvel with the login phone, content, star count and id. When the reply's
 * sta is 200 it returns the position it was given with RESULT_OK, so the caller can tell which row
 * was reviewed.
 */
package com.torlalor.dianku.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;

@ContentViewById(R.layout.activity_evel)
public class EvelActivity extends BaseActivity {
	@ViewById(R.id.editText1)
	private EditText editContent;
	@ViewById(R.id.imageView1)
	private ImageView imageView1;
	@ViewById(R.id.textView2)
	private TextView sure;
	@ViewById(R.id.ratingBar1)
	private RatingBar ratingBar;
	
	private String imgUrl;
	private int position;
	private String evelId;
	@Override
	public void initData() {
		imgUrl = getIntent().getStringExtra("img");
		// Defaults to 0 when absent. It is never used here except to be echoed back in the result.
		position = getIntent().getIntExtra("position", 0);
		evelId = getIntent().getStringExtra("evelid");
		
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText("评价");
		mUiActionBar.setLeftOnclickListenerFinish(this);
		
		ImageLoader.getInstance().displayImage(imgUrl, imageView1);
	}
	@Override
	public void addListener() {
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	private void submit(){
		String content = editContent.getText().toString().trim();
		if(StringUtil.isEmpty(content)){
			showToast("评价内容不能为空");
			return;
		}
		// Checks run in order: empty text, then a zero rating, then length. Empty text with no
		// stars therefore reports only the empty text.
		if(ratingBar.getRating() == 0){
			showToast("请对商品进行评分");
			return;
		}
		// Length is counted on the trimmed text and must be 10 to 500 characters inclusive.
		if(content.length() < 10){
			showToast("评价内容至少10字");
			return;
		}
		if(content.length() > 500){
			showToast("评价内容最多500字");
			return;
		}
		LoadingDialog.showDialog(this);
		// The cast drops any fraction, so a rating of 3.5 is sent as "3".
		int star = (int)ratingBar.getRating();
		HttpBusiness.submitEvel(UserInfoHelper.getLoginPhone(), content, String.valueOf(star), evelId, new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int action) {
				// The dialog is closed before the status check, so it goes away both on success
				// and when the server refuses the review.
				LoadingDialog.dismissDialog(EvelActivity.this);
				if (response.getSta() == 200) {
					showToast("提交评价成功");
					Intent intent = new Intent();
					intent.putExtra("position", position);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					showToast(response.getMsg());
				}
			}
			
			@Override
			public void onError(VolleyError erro, int action) {
				// No result is set here, so the screen stays open after a network error.
				handlerError(erro);
			}
		});
	}
}
