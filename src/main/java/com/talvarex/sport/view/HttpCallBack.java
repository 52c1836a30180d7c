/*
 * Callback through which a finished request hands back its JSON reply.
 */
package com.talvarex.sport.view;

import org.json.JSONObject;

/**
 * 网络请求完成后的回调，传入服务器返回的JSON数据
 */

public interface HttpCallBack {

	 public void doCall(JSONObject mStr);

}
