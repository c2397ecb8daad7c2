/*
 * Fetches game details on a background thread by posting the first parameter map to postUrl. On
 * errno 0 it copies the data object's game_ename, game_name and gid into a GameInfo and sends it
 * to the handler as what 15. Every other outcome sends what 16 with a text message.
 */
package com.mirevo.gamecenter.netconnect.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.mirevo.gamecenter.netconnect.bean.GameInfo;
import com.mirevo.gamecenter.netconnect.util.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 游戏信息异步任务
 */
public class GameInfoAsyncTask extends AsyncTask<Map<String,String>, Void, Void> {
	
	private Handler handler;
	private String postUrl;
	
	public GameInfoAsyncTask(Handler handler, String postUrl){
		this.handler = handler;
		this.postUrl = postUrl;
	}

	@Override
	protected Void doInBackground(Map<String, String>... params) {
		
		try {
			String jsonresult = HttpUtil.doHttpPost(params[0], postUrl);
			
			JSONObject resultJsonObj = new JSONObject(jsonresult);
			// A non-zero errno sends the server's errmsg. A missing key throws into the catch, and
			// so does a data value that is not a JSONObject, through the cast below; the catch
			// then sends a fixed error text.
			if(0 == resultJsonObj.getInt("errno")){
				
				JSONObject dataObj=(JSONObject)resultJsonObj.get("data");
				
				GameInfo gameInfo = new GameInfo();
				gameInfo.setGame_ename(dataObj.getString("game_ename"));
				gameInfo.setGame_name(dataObj.getString("game_name"));
				gameInfo.setGid(dataObj.getString("gid"));
				
				Message msg = new Message();
				msg.what = 15;
				msg.obj = gameInfo;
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
