/*
 * Collects a receiver name, phone, town and street address, then either creates a new delivery
 * address or updates an existing one, depending on the type extra the screen was started with.
 * initData reads the extras and, in edit mode, fills the fields by splitting the stored address
 * string. The town field opens a fixed picker dialog. The save button routes to save() or edit(),
 * which run the same checks, prefix town plus street with a fixed city and county, and send the
 * request. The screen returns RESULT_OK to its caller and closes only when the server answers
 * status 200.
 */
package com.torlalor.dianku.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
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

@ContentViewById(value = R.layout.activity_add_address)
public class AddAddressActivity extends BaseActivity {
	
	@ViewById(value = R.id.editText1)
	private EditText editNameTV;
	
	@ViewById(value = R.id.editText12)
	private EditText editTelTV;
	
	@ViewById(value = R.id.editText122)
	private EditText editAddressTV;
	
	@ViewById(value = R.id.textView2)
	private TextView save;
	
	/**
	 * getIntExtra defaults this to 1 when the extra is missing, so a launch without it is an add.
	 */
	private int type;//1 新增 2 编辑
	
	private String name;
	
	private String tel;
	
	private String address;
	
	/**
	 * Server id of the address being edited; only edit() sends it.
	 */
	private String id;
	
	@ViewById(value = R.id.editText1222)
    private EditText selectTownTV;
	
	@Override
	public void initData() {
		type=getIntent().getIntExtra("type", 1);
	    name=getIntent().getStringExtra("name");
	    tel=getIntent().getStringExtra("tel");
	    address=getIntent().getStringExtra("address");
	    id=getIntent().getStringExtra("id");
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText("添加收货地址");
		mUiActionBar.setLeftOnclickListenerFinish(this);
		if(type==2){
			editNameTV.setText(name);
			editTelTV.setText(tel);
			
			try {
				// A stored address is the 6-character prefix, then a 3-character town name, then
				// the street, so characters 6 to 8 are the town and everything from 9 on is the
				// street. A null address, or one shorter than 9 characters, throws here before
				// either field is set, and the exception is swallowed, leaving both fields blank.
				editAddressTV.setText(address.substring(9, address.length()));
				selectTownTV.setText(address.substring(6, 9));
			} catch (Exception e) {
			}
			
		}
	}
	
	private void showSelectTownDialog(){
		// Every entry is exactly three characters, which the substring offsets in initData rely on
		// when an edited address is split again.
		final String[] towns=new String[]{
			 "梁山镇",
			 "仁贤镇",
			 "礼让镇",
			 "云龙镇",
			 "屏锦镇",
			 "袁驿镇",
			 "新盛镇",
			 "福禄镇",
			 "金带镇",
			 "聚奎镇",
			 "明达镇",
			 "荫平镇",
			 "和林镇",
			 "回龙镇",
			 "碧山镇",
			 "虎城镇",
			 "七星镇",
			 "龙门镇",
			 "文化镇",
			 "合兴镇",
			 "石安镇",
			 "柏家镇",
			 "大观镇",
			 "竹山镇",
			 "蟠龙镇",
			 "安胜乡",
			 "铁门乡",
			 "龙胜乡",
			 "复平乡",
			 "城东乡",
			 "紫照乡",
			 "城北乡",
			 "曲水乡",
		};
		new AlertDialog.Builder(this).setTitle("选择乡镇").setItems(towns, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped item in towns, so the field receives exactly
				// the name that was shown.
				selectTownTV.setText(towns[which]);
			}
		}).show();
	}

	@Override
	public void addListener() {
		selectTownTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSelectTownDialog();
				
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any type other than 1 is handled as an edit.
				if(type==1){
				  save();
				}else{
					edit();
				}
				
			}
		});
	}
	private void edit() {
		String contactName = editNameTV.getText().toString().trim();
    	String contactTel = editTelTV.getText().toString().trim();
    	String contactAddress = editAddressTV.getText().toString().trim();
    	String town = selectTownTV.getText().toString().trim();
    	// The checks run in this order and stop at the first failure, so only one toast appears.
    	// The mobile-format check comes last, so an empty phone gets the "enter phone" message
    	// rather than the format message.
    	if (StringUtil.isEmpty(contactName)) {
            showToast("请输入联系人名字");
            return;
        }
        if (StringUtil.isEmpty(contactTel)) {
            showToast("请输入联系人电话");
            return;
        }
        if (StringUtil.isEmpty(town)) {
        	showToast("请选择乡镇");
        	return;
        }
        if (StringUtil.isEmpty(contactAddress)) {
            showToast("请输入详细地址");
            return;
        }
        if (!StringUtil.isMobileNO(contactTel)) {
            showToast("请输入正确手机号码");
            return;
        }
        LoadingDialog.showDialog(this);
        // The full address is rebuilt as prefix plus town plus street, the layout initData splits,
        // so an edited record can be reopened and split the same way.
        HttpBusiness.updateAddress(UserInfoHelper.getLoginPhone(), id, contactName, contactTel, "重庆市梁平县"+town+contactAddress, new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int requestCode) {
				LoadingDialog.dismissDialog(AddAddressActivity.this);
	    		if (response.getSta() == 200) {
	    			showToast("修改成功");
		    		// RESULT_OK lets the launching screen reload its list; a non-200 status keeps
		    		// this screen open and shows the server's message.
		    		setResult(Activity.RESULT_OK);
					finish();
	    		} else {
	    			showToast(response.getMsg());
	    		}
			}
			
			@Override
			public void onError(VolleyError erro, int requestCode) {
				handlerError(erro);
			}
		});
		
	}

	/**
	 * Runs the same validation as edit(), but creates a new record, so no id is sent.
	 */
	private void save() {
		String contactName = editNameTV.getText().toString().trim();
    	String contactTel = editTelTV.getText().toString().trim();
    	String contactAddress = editAddressTV.getText().toString().trim();
    	String town = selectTownTV.getText().toString().trim();
    	if (StringUtil.isEmpty(contactName)) {
            showToast("请输入联系人名字");
            return;
        }
        if (StringUtil.isEmpty(contactTel)) {
            showToast("请输入联系人电话");
            return;
        }
        if (StringUtil.isEmpty(town)) {
        	showToast("请选择乡镇");
        	return;
        }
        if (StringUtil.isEmpty(contactAddress)) {
            showToast("请输入收货地址");
            return;
        }
        if (!StringUtil.isMobileNO(contactTel)) {
            showToast("请输入正确手机号码");
            return;
        }
        LoadingDialog.showDialog(this);
        HttpBusiness.addAddress(UserInfoHelper.getLoginPhone(), contactName, contactTel, "重庆市梁平县"+town+contactAddress, new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int requestCode) {
				LoadingDialog.dismissDialog(AddAddressActivity.this);
	    		if (response.getSta() == 200) {
	    			showToast("添加成功");
		    		setResult(Activity.RESULT_OK);
					finish();
	    		} else {
	    			showToast(response.getMsg());
	    		}
			}
			
			@Override
			public void onError(VolleyError erro, int requestCode) {
				handlerError(erro);
			}
		});
		
	}
	

}
