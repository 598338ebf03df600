/*
 * Hosts a BuyCarFragment in the R.id.fl container and passes it a "back" flag set to true in its
 * arguments.
 */
package com.torlalor.dianku.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.fragment.BuyCarFragment;

@ContentViewById(value = R.layout.activity_buy_car)
public class BuyCarActivity extends BaseActivity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated screen gets its fragment back from the fragment manager.
		if (savedInstanceState != null) {
			return;
		}
		BuyCarFragment buyCarFragment=new BuyCarFragment();
		// The arguments are attached before the transaction adds the fragment, because
		// setArguments cannot be called once the fragment is attached.
		Bundle bundle=new Bundle();
		bundle.putBoolean("back", true);
		buyCarFragment.setArguments(bundle);
		FragmentManager fragmentManager=getSupportFragmentManager();
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		transaction.add(R.id.fl, buyCarFragment);
		transaction.commit();
		
	}
}
