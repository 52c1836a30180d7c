/*
 * Splash screen: on create it plays a frame animation, sends an HTTP request for headline carousel
 * data and schedules a GO_LOGIN message for 5000 ms later. The switch to login does not wait for
 * the request, so mLunBo may still be unset when login opens. The callback parses the JSON with
 * Gson into the public static mLunBo, and a null reply leaves its previous value. The handler
 * sends GO_LOGIN to goLogin, which opens LoginActivity with a fade and finishes this screen.
 */
package com.talvarex.sport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.talvarex.sport.bean.LunBo;
import com.talvarex.sport.util.Tools;
import com.talvarex.sport.view.BaseActivity;
import com.talvarex.sport.view.HttpCallBack;
import com.talvarex.sport.view.LoginActivity;
import com.talvarex.sport.values.ConstantValue;
import com.google.gson.Gson;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends BaseActivity{

	private ImageView image_anim;
	
	private AnimationDrawable anim;
	private static final int GO_LOGIN = 1000;
	/**轮播实例 */
	public static LunBo mLunBo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		addLunBo();
		image_anim = (ImageView) findViewById(R.id.imageView_anim);
		//把准备好的AnimationDrawable给了imageView对象
		image_anim.setImageResource(R.anim.anim_list);
		// The cast works only while anim_list is an animation-list resource; any other drawable
		// type makes it throw ClassCastException.
		anim = (AnimationDrawable) image_anim.getDrawable();
		/**控制动画的播放 */
		anim.start();
		/**延时发送信息，跳转到登陆页面 */
		mHandler.sendEmptyMessageDelayed(GO_LOGIN, 5000);  
	}
	
	/**
	 * 添加轮播
	 */
	public void  addLunBo(){
		String url = ConstantValue.HTTP_GET_MAIN_TITLE + "getHeadLine=list&count=4";
		Tools.httpSend(this, url, new HttpCallBack(){
			@Override
			public void doCall(JSONObject mStr) {
				if (mStr == null) {
					return;// 服务器无法回答时不显示轮播
				}
				Gson gson=new Gson();
				// The result is stored in a static field, so it outlives this activity, which
				// finishes as soon as login opens.
				mLunBo = gson.fromJson(mStr.toString(), LunBo.class);
			}
		});
	}
	
	
	private Handler mHandler = new Handler() {

		@Override  
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GO_LOGIN:
				goLogin();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void goLogin() {
		try {
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
			overridePendingTransition(R.anim.alpha_anim_in,R.anim.alpha_anim_out);
			//启动登录页面后销毁自己
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// 按返回键离开时取消延时跳转，不再打开登录页面
		mHandler.removeMessages(GO_LOGIN);
		super.onDestroy();
	}
}
