/*
 * Posts the first parameter map to postUrl, making up to three attempts, and reports through the
 * listener set with setListener, which may be left null. The loop stops at the first errno 0,
 * calling onSuccess. onFailed("") is called only when the third attempt fails, either with a
 * non-zero errno or with an exception.
 */
package com.mirevo.gamecenter.netconnect.task;

import android.os.AsyncTask;
import android.util.Log;

import com.mirevo.gamecenter.netconnect.listener.StatisticsStatusListener;
import com.mirevo.gamecenter.netconnect.util.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

public class CommonAsyncTask extends AsyncTask<Map<String,String>, Void, Void> {
	
	private String postUrl;
	private StatisticsStatusListener listener;
	
	public CommonAsyncTask(String postUrl){
		this.postUrl = postUrl;
	}

	/**
	 * Set this before execute. onSuccess and onFailed are called from the background thread
	 * running doInBackground, not from the UI thread.
	 */
	public void setListener(StatisticsStatusListener listener){
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Map<String, String>... params) {
		
		int retryTimes = 3;
		int i =0;
          while (i<retryTimes){
        	  try {
        	   String commonResult = HttpUtil.doHttpPost(params[0], this.postUrl);

        	   Log.i("yangl", "CommonAsyncTask result:"+commonResult);
        	   
        	   JSONObject resultJsonObj = new JSONObject(commonResult);
        	   // A response without an errno key calls neither callback, and the loop posts again.
        	   // If all three attempts come back like this, the task ends without any callback.
        	   if(resultJsonObj.has("errno")){
        		   if(0 == resultJsonObj.getInt("errno")){
        			   	if(null != listener) {
        			   		listener.onSuccess();
        			   	}
        			   	break;
        		   }else{
        			   // A non-zero errno retries at once, without the 500 ms pause used after
        			   // exceptions. Only when i is 2, the last of the three attempts, is failure
        			   // reported.
        			   if( i == retryTimes - 1 ) {
        				   if(null != listener) {
        					   listener.onFailed("");
     			           }
        				}
        		   }
        	   }
        	   
        	  }catch (Exception e){
         		e.printStackTrace();
         		try {
         			Thread.sleep(500);
         		} catch (InterruptedException e1) {
         			e1.printStackTrace();
         		}	
         		if (i == retryTimes - 1) { 
         			if(null != listener) {
         				listener.onFailed("");
         			}
         		} 
        	   
        	  }
            i++;
          }
		
		return null;
	}

}
