/*
 * Posts the registration fields to a server in the background, retrying up to three times, and
 * reports the outcome to the handler as a single Message. On success it builds a UserInfo from the
 * reply's "data" object and saves the username with the password given at construction in the
 * local game database. The codes 18, 19 and 16 mark success, a non-zero errno and failure on the
 * last attempt.
 */
package com.mirevo.gamecenter.netconnect.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.mirevo.gamecenter.netconnect.bean.UserInfo;
import com.mirevo.gamecenter.netconnect.db.GameDBHelper;
import com.mirevo.gamecenter.netconnect.util.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

public class RegisterAccountAsyncTask extends AsyncTask<Map<String,String>, Void, Void> {
	
	private Context context;
	private Handler handler;
	private String postUrl;
	/**
	 * Stored locally with the returned username after success; only the map passed to execute is
	 * sent to the server.
	 */
	private String sourcePwd;
	
	public RegisterAccountAsyncTask(Context context, Handler handler, String postUrl, String sourcePwd){
		this.context = context;
		this.handler = handler;
		this.postUrl = postUrl;
		this.sourcePwd = sourcePwd;
	}

	@Override
	protected Void doInBackground(Map<String, String>... params) {
		
		Message msg = new Message();
		int retryTimes = 3;
		int i =0;
		
          while (i<retryTimes){
         	   try {
         		   	String result = HttpUtil.doHttpPost(params[0], postUrl);
         		   	
         		   	JSONObject resultJsonObj = new JSONObject(result);
         		   	if(0 == resultJsonObj.getInt("errno")){
         		   		//success
         		   		UserInfo user = new UserInfo();
         		   		user.setUserId(resultJsonObj.getJSONObject("data").getInt("uid"));
         		   		user.setUsername(resultJsonObj.getJSONObject("data").getString("username"));
         		   		user.setTime(resultJsonObj.getJSONObject("data").getLong("time"));
         		   		user.setSign(resultJsonObj.getJSONObject("data").getString("token"));
         				msg.what = 18;
         				msg.obj = user;
         				
         				//记录注册成功的账号
         				GameDBHelper.getInstance(context).insertOrUpdateLoginUserName(user.getUsername(), sourcePwd);
         		   	}else{
         		   		msg.what = 19;
         		   	}
         			// Any parsed reply, accepted or rejected, ends the loop; only exceptions such
         			// as network, JSON or missing-field errors lead to another attempt.
         			break;
         	   }catch (Exception e){
         		
         		try {
         			Thread.sleep(500);
         		} catch (InterruptedException e1) {
         			e1.printStackTrace();
         		}	
         		// Only the third failed attempt sets code 16; earlier ones wait 500 ms and retry.
         		if (i == retryTimes - 1) {
         			e.printStackTrace();
         			msg.what = 16;
         		}
         	   }
            i++;
          }
		//通知主界面更新UI
		handler.sendMessage(msg);
		return null;
	}

}
