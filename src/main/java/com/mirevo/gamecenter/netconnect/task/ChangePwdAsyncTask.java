/*
 * Sends a password-change request on a background thread and reports the result to a Handler. If
 * errno is 0 it sends what 15, carrying the password given to the constructor. Any other errno
 * sends what 16 with the server's errmsg.
 */
package com.mirevo.gamecenter.netconnect.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.mirevo.gamecenter.netconnect.util.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

public class ChangePwdAsyncTask extends AsyncTask<Map<String,String>, Void, Void> {
	
	private Handler handler;
	private String postUrl;
	private String sourcePwd;
	
	public ChangePwdAsyncTask(Handler handler, String postUrl, String sourcePwd){
		this.handler = handler;
		this.postUrl = postUrl;
		this.sourcePwd = sourcePwd;
	}

	@Override
	protected Void doInBackground(Map<String, String>... params) {
		
		try {
			// Only the first map passed to execute is posted. A network failure, an unparsable
			// body or a missing errno or errmsg key jumps to the catch below, which sends what 16
			// with a fixed error text.
			String changePwdResult = HttpUtil.doHttpPost(params[0], this.postUrl);
			JSONObject resultJsonObj = new JSONObject(changePwdResult);
			if(0 == resultJsonObj.getInt("errno")){
				Message msg = new Message();
				msg.what = 15;
				msg.obj = this.sourcePwd;
				handler.sendMessage(msg);
			}else{
				Message msg = new Message();
				msg.what = 16;
				msg.obj = resultJsonObj.getString("errmsg");
				handler.sendMessage(msg);
			}
		} catch (Exception e){
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 16;
			msg.obj = "网络异常或服务器无响应";
			handler.sendMessage(msg);
		}
		return null;
	}

}
