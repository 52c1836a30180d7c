/*
 * Builds the introduction page: it inflates a WebView and a progress bar, asks the server for the
 * lesson list, and fills the WebView with the entries' HTML when the callback returns, then hides
 * the bar. If the reply is null or fails to parse, the bar stays visible.
 */
package com.talvarex.sport.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.talvarex.sport.R;
import com.talvarex.sport.util.Tools;
import com.talvarex.sport.values.ConstantValue;
import com.talvarex.sport.view.HttpCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简介页：进度条一直显示，直到体育部简介加载到WebView中
 */
public class InstructionFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_instruction, container, false);
		final WebView webView = (WebView) view.findViewById(R.id.webView_my_ziliao);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar_fra);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// The request is HTTP_POST_LESSON plus the query getLesson=list; the view is returned at
		// once and is filled later by the callback.
		Tools.httpSend(getActivity(), ConstantValue.HTTP_POST_LESSON + "getLesson=list",
				new HttpCallBack() {
					@Override
					public void doCall(JSONObject mStr) {
						if (mStr == null) {
							return;
						}
						try {
							JSONArray mjson = mStr.getJSONArray("lesson");
							// Each load replaces the WebView's content, so with several entries
							// the last one stays shown; an empty array still hides the bar.
							for (int i = 0; i < mjson.length(); i++) {
								webView.loadDataWithBaseURL(null, mjson.getJSONObject(i).getString("lesson"),
										"text/html", "UTF-8", null);
							}
							progressBar.setVisibility(View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		return view;
	}
}
