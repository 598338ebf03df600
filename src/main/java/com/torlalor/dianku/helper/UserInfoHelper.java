/*
 * Reads the login phone saved in shared preferences and treats a non-empty value as being signed
 * in.
 */
package com.torlalor.dianku.helper;

import android.content.Context;
import android.content.Intent;

import com.torlalor.dianku.MineApplication;
import com.torlalor.dianku.activity.LoginActivity;
import com.torlalor.dianku.utils.SharedPreferencesUtil;
import com.torlalor.dianku.utils.StringUtil;

public final class UserInfoHelper {
    /**
     * 禁止外部实例化
     */
    private UserInfoHelper() {
    }

    public static String getLoginPhone() {
        return SharedPreferencesUtil.getString(MineApplication.getContext(), "login_tel", "");
    }
    
    /**
     * Returns false after opening LoginActivity when no phone is stored, so callers only need to
     * stop on false.
     */
    public static boolean isLoginWithAct(Context context){
    	if(StringUtil.isEmpty(getLoginPhone())){
    		Intent intent = new Intent(context, LoginActivity.class);
    		context.startActivity(intent);
    		return false ;
    	}
    	return true ;
    }

}
