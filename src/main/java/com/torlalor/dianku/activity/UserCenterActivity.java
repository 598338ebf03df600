/*
 * Shows and edits the logged-in user's profile. initData fetches it through addInfo, and updateUI
 * fills the fields and keeps the bean that the password entry reads. A new avatar passes through a
 * chain of activity results: camera or gallery, then a 1:1 480×480 crop written to a fixed SD-card
 * file, then decode and display, then upload of that file, whose returned picture goes to
 * updateUserInfo. Nickname, email and sex changes each send one filled field to updateUserInfo,
 * with the other three passed as empty strings.
 */
package com.torlalor.dianku.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.UploadHeadBean;
import com.torlalor.dianku.bean.http.UserInfoBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.ImageLoaderUtils;
import com.torlalor.dianku.utils.SDFileUtils;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.CircleImageView;
import com.torlalor.dianku.utils.view.LoadingDialog;

import java.io.File;
import java.io.InputStream;

/**
 * 用戶中心
 */
@ContentViewById(R.layout.activity_user_center)
public class UserCenterActivity extends BaseActivity {
	public static final int TAKE_PHOTO_CODE = 88;// 拍照
	public static final int CROP_PHOTO_CODE = 90;// 裁剪
	public static final int SELECT_PHOTO_CODE = 89;// 相册
	/**
	 * This one directory and file name serve as the camera output, the crop input and output, and
	 * the file uploadPic sends.
	 */
	public static final String TAKE_FILE_DIR = "sh" + File.separator + "take_photo";
	public static final String TAKE_FILE_NAME = "userimage.jpg";
	
	@ViewById(R.id.personal_user_level)
	private TextView personal_user_level;
	
	@ViewById(R.id.personal_username)
	private TextView personal_username;
	
	@ViewById(R.id.personal_act_head_iv)
	private CircleImageView personal_act_head_iv;
	
	@ViewById(R.id.personal_head_llt)
	private LinearLayout headLayout;
	
	@ViewById(R.id.personal_nick)
	private TextView personal_nick;
	
	@ViewById(R.id.personal_sex)
	private TextView personal_sex;
	
	@ViewById(R.id.personal_emil)
	private TextView personal_emil;
	
	@ViewById(R.id.personal_protect)
	private TextView personal_protect;
	
	/**
	 * Null until the profile has loaded; until then a tap on the password entry does nothing.
	 */
	private UserInfoBean bean;
	@Override
	public void addListener() {
		personal_user_level.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent webIntent = new Intent(UserCenterActivity.this, WebKitActivity.class);
				webIntent.putExtra("url", HttpBusiness.HTML_URL + "/vip.html");
				webIntent.putExtra("title", "会员等级说明");
				startActivity(webIntent);
			}
		});
		
		personal_protect.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//1设置密码，2修改密码
				if(bean!=null){
					// Status 1 opens password setup with type 2 and the login phone. Status 2
					// opens code entry with type 2. Any other status does nothing.
					if(bean.getPwdStatus()==1){//未设置密码
						Intent intent = new Intent();
						intent.setClass(UserCenterActivity.this,
								ResetPwdActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("tel", UserInfoHelper.getLoginPhone());
						startActivity(intent);
					}
					if(bean.getPwdStatus()==2){//可修改密码
						Intent intent = new Intent(UserCenterActivity.this, InputCodeActivity.class);
						intent.putExtra("type", 2);
						startActivity(intent);
					}
				}
			}
		});
		
		personal_emil.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this, EditUserNameAndEmailActivity.class);
				// Type 2 edits the email under request code 99; type 1 below edits the nickname
				// under code 98. Both results are read back in onActivityResult.
				intent.putExtra("type", 2);
				intent.putExtra("value", personal_emil.getText().toString().trim());
				startActivityForResult(intent, 99);
			}
		});
		
		personal_nick.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this, EditUserNameAndEmailActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("value", personal_nick.getText().toString().trim());
				startActivityForResult(intent, 98);
			}
		});
		
		headLayout.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(UserCenterActivity.this)
				.setItems(new String[] { "拍照", "相册" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									// Only the camera path checks for an SD card, because its
									// output file lives there; the gallery path does not.
									if (SDFileUtils.isSDExist()) {
										Intent takePhotoIntent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										takePhotoIntent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(SDFileUtils.createFileInSDCard(TAKE_FILE_DIR, TAKE_FILE_NAME)));
										startActivityForResult(takePhotoIntent,
												TAKE_PHOTO_CODE);
									} else {
										showToast("请检查您的SD卡");
									}
									break;
								case 1:
									Intent selectPhotoIntent = new Intent(Intent.ACTION_PICK);
									selectPhotoIntent.setType("image/*");
									startActivityForResult(selectPhotoIntent, SELECT_PHOTO_CODE);
									break;
								}
							}
						}).show();
			}
		});
		
		personal_sex.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(UserCenterActivity.this)
				.setItems(new String[] { "男", "女"},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									personal_sex.setText("男");
									// Sex is sent as "1" for male and "2" for female, the same
									// values updateUI reads from getSex. The label changes before
									// the request returns.
									updateUserInfo("", "", "1", "");
									break;
								case 1:
									personal_sex.setText("女");
									updateUserInfo("", "", "2", "");
									break;
								}
							}
						}).show();
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PHOTO_CODE:
			if (resultCode == RESULT_OK) {
				// The photo is read back from the file given as EXTRA_OUTPUT, not from the
				// returned intent.
				Uri imgUri = Uri.fromFile(SDFileUtils.createFileInSDCard(TAKE_FILE_DIR, TAKE_FILE_NAME));
				cropImage(imgUri);
			}
			break;
		case SELECT_PHOTO_CODE:
			if (resultCode == RESULT_OK && data != null) {
				cropImage(data.getData());
			}
			break;
		case CROP_PHOTO_CODE:
			if (resultCode == RESULT_OK) {
				// The crop result may carry a URI. If it doesn't, the image is taken from the file
				// cropImage named as EXTRA_OUTPUT.
				if (data != null && data.getData() != null) {
					showUserImage(data.getData());
				} else {
					File fileCropUri = SDFileUtils.createFileInSDCard(TAKE_FILE_DIR, TAKE_FILE_NAME);
					Uri cropUri = Uri.fromFile(fileCropUri);
					showUserImage(cropUri);
				}
			}
			break;
		case 98:
			if(resultCode==RESULT_OK){
				// The edited value arrives in the "value" extra and is trimmed from the label
				// before it is sent as the nickname.
				personal_nick.setText(data.getStringExtra("value"));
				updateUserInfo("", personal_nick.getText().toString().trim(), "", "");
			}
			break;
		case 99:
			if(resultCode==RESULT_OK){
				personal_emil.setText(data.getStringExtra("value"));
				updateUserInfo("", "", "", personal_emil.getText().toString().trim());
			}
			break;
		}
	}
	
	private void showUserImage(Uri uri) {
		if (uri != null) {
			try {
				// The upload starts only if the bitmap decodes. Any exception while opening or
				// decoding is caught and ignored, which leaves the old image and skips the upload.
				InputStream input = getContentResolver().openInputStream(uri);
				Bitmap mBitmap = BitmapFactory.decodeStream(input);
				if (mBitmap != null) {
					personal_act_head_iv.setImageBitmap(mBitmap);
					uploadPic();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	
	private void cropImage(Uri srcUri) {
		// The crop asks for a square, a 1:1 aspect at 480×480 pixels. With return-data false, the
		// result is written to destUri instead of being returned as a bitmap in the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 480);
		Uri destUri = Uri.fromFile(SDFileUtils.createFileInSDCard(TAKE_FILE_DIR, TAKE_FILE_NAME));
		intent.putExtra(MediaStore.EXTRA_OUTPUT,destUri);
		intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回
		startActivityForResult(intent, CROP_PHOTO_CODE);
	}
	
	private void uploadPic(){
		LoadingDialog.showDialog(this);
		// The file sent is the crop output; on status 200 the server's returned picture value is
		// saved as the new avatar through updateUserInfo.
		File file = new File(StringUtil.getSdcardDir()+TAKE_FILE_DIR+File.separator+TAKE_FILE_NAME);
		HttpBusiness.uploadHeadImage(UserInfoHelper.getLoginPhone(), file, new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(UserCenterActivity.this);
				if(response.getSta()==200){
					UploadHeadBean bean = (UploadHeadBean) response;
					updateUserInfo(bean.getPic(), "", "", "");
				}else {
					showToast(response.getMsg());
				}
			}
			
			@Override
			public void onError(VolleyError erro, int code) {
				handlerError(erro);
			}
		});
	}
	
	/**
	 * Callers fill only the field that changed. On success nothing is reloaded; the screen already
	 * shows the new value, and only a non-200 status produces a message.
	 */
	private void updateUserInfo(String pic,String nickName,String sex,String email){
		LoadingDialog.showDialog(this);
		HttpBusiness.updateUserInfo(UserInfoHelper.getLoginPhone(), pic, nickName, sex, email, new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(UserCenterActivity.this);
				if(response.getSta()!=200){
					showToast(response.getMsg());
				}
			}
			
			@Override
			public void onError(VolleyError erro, int code) {
				handlerError(erro);
			}
		});
	}
	
	/**
	 * Stores the bean for the password click handler, then copies its fields into the views. Sex
	 * values other than 1 or 2 leave the sex label unchanged.
	 */
	private void updateUI(UserInfoBean bean){
		this.bean = bean;
		ImageLoader.getInstance().displayImage(bean.getHeadImg(), personal_act_head_iv, ImageLoaderUtils.getCustomImageOption(R.drawable.p_default_head));
		personal_username.setText(bean.getTel());
		personal_nick.setText(bean.getNickname());
		if(bean.getSex()==1){
			personal_sex.setText("男");
		}
		if(bean.getSex()==2){
			personal_sex.setText("女");
		}
		// Levels 1 to 5 each have their own name, and any level of 6 or above shows the top tier.
		// For example, 7 shows 钻石会员, while 0 or a negative level leaves the label unchanged.
		if(bean.getUserLevel()==1){
			personal_user_level.setText("种子会员");
		}
		if(bean.getUserLevel()==2){
			personal_user_level.setText("中级会员");
		}
		if(bean.getUserLevel()==3){
			personal_user_level.setText("高级会员");
		}
		if(bean.getUserLevel()==4){
			personal_user_level.setText("黄金会员");
		}
		if(bean.getUserLevel()==5){
			personal_user_level.setText("铂金会员");
		}
		if(bean.getUserLevel()>=6){
			personal_user_level.setText("钻石会员");
		}
		personal_emil.setText(bean.getEmail());
		// Any pwdStatus other than 1 or 2 leaves the password label as it was.
		if(bean.getPwdStatus()==1){//可设置个人密码
			personal_protect.setText("未设置密码");
		}
		if(bean.getPwdStatus()==2){//可修改密码
			personal_protect.setText("可修改密码");
		}
	}
	
	@Override
	public void initData() {
		super.initData();
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText("会员资料");
		mUiActionBar.setLeftOnclickListenerFinish(this);
	
		// The profile is loaded once here. Later edits update the views and the server directly
		// without fetching the profile again.
		addInfo();
	}
	
	private void addInfo(){
		LoadingDialog.showDialog(this);
		HttpBusiness.getUserInfo(UserInfoHelper.getLoginPhone(), new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(UserCenterActivity.this);
				if(response.getSta()==200){
					UserInfoBean bean = (UserInfoBean) response;
					updateUI(bean);
				}else {
					showToast(response.getMsg());
				}
			}
			
			@Override
			public void onError(VolleyError erro, int code) {
				handlerError(erro);
			}
		});
	}
}
