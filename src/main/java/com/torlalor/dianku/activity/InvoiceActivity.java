/*
 * Lets the user choose between no invoice and an ordinary invoice and enter an invoice title,
 * returning both to the caller as an activity result. The incoming "type" extra preselects the
 * option, the chooser dialog changes it, and the confirm button sends back "type" and "ititle".
 */
package com.torlalor.dianku.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.utils.StringUtil;

@ContentViewById(R.layout.activity_invoice)
public class InvoiceActivity extends BaseActivity {
	@ViewById(R.id.selectLayout)
	private LinearLayout selectLayout;
	
	@ViewById(R.id.textView2)
	private TextView invoiceTV;
	
	@ViewById(R.id.textView4)
	private EditText editInviceTV;
	
	@ViewById(R.id.textView6)
	private TextView sureBtn;
	
	/**
	 * Index into strs: 0 means no invoice, 1 an ordinary invoice; the incoming extra must be 0 or
	 * 1 because it indexes strs directly.
	 */
	private int type=0;
	
	private String[] strs={"不需要发票","普通发票"};
	@Override
	public void initData() {
		type=getIntent().getIntExtra("type", 0);
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText("发票信息");
		mUiActionBar.setLeftOnclickListenerFinish(this);
		invoiceTV.setText(strs[type]);
	}

	@Override
	public void addListener() {
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String invoiceTitle = editInviceTV.getText().toString().trim();
				// A title is required only when an invoice is wanted; with type 0 the result is
				// returned even if the title is empty.
				if(type!=0 && StringUtil.isEmpty(invoiceTitle)){
					showToast("请输入发票抬头");
				}else{
					Intent intent=new Intent();
					intent.putExtra("type", type);
					intent.putExtra("ititle", invoiceTitle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		selectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectInvoice();
			}
		});
	}
	
	private void selectInvoice(){
		new AlertDialog.Builder(this).setItems(strs, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int pos) {
				// The dialog position equals the index in strs, so it is stored directly as type.
				invoiceTV.setText(strs[pos]);
				type=pos;
			}
		}).show();
	}

}
