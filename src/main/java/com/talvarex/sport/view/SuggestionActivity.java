/*
 * Collects a star rating, a contact phone and written advice, and submits them to the advice
 * endpoint. setViews binds the widgets and fills the name and id labels from the userInfor
 * preferences. setListeners then wires the back arrow and the submit button, whose handler
 * requires non-blank text in both fields before it builds the request URL. The reply's positive
 * field decides which toast appears.
 */
package com.talvarex.sport.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvarex.sport.R;
import com.talvarex.sport.util.Tools;
import com.talvarex.sport.values.ConstantValue;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends BaseActivity {
    private ImageView go_back;
    private TextView suggest_studentId,suggest_name;
    private RatingBar suggest_ratingBar;
    private EditText suggest_tele,suggest_advice;
    private Button suggest_bt;
    private SharedPreferences sp;
    private String suggest_phone,suggest_ad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggest);
        // setViews has to come first because setListeners attaches to the widgets it binds.
        setViews();
        setListeners();
    }

    private void setListeners() {
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuggestionActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        suggest_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            }
        });
        suggest_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, so only the first blank field is reported: a blank
                // phone means the advice field is never checked.
                if (suggest_tele.getText().toString().trim().length() == 0){
                    Toast.makeText(SuggestionActivity.this,"请输入您的联系方式",Toast.LENGTH_SHORT).show();
                }else if (suggest_advice.getText().toString().trim().length() == 0){
                    Toast.makeText(SuggestionActivity.this,"请输入您的建议！",Toast.LENGTH_SHORT).show();
                }else {
                    suggest_phone = suggest_tele.getText().toString().trim();
                    suggest_ad = suggest_advice.getText().toString().trim();
                    // The value stored under studentName is sent as studentId, and the rating is
                    // appended as a float such as 3.5.
                    String URL = ConstantValue.HTTP_POST_ADVICE + "studentId=" + sp.getString("studentName","").trim() + "&phone=" + suggest_phone + "&common=" + suggest_ad + "good&star=" + suggest_ratingBar.getRating();
                    Tools.httpSendShowDialog(SuggestionActivity.this,URL,new HttpCallBack() {
                        @Override
                        public void doCall(JSONObject mStr) {
                            // A null response counts as a connection failure and returns before
                            // any parsing.
                            if (mStr == null) {
                                Toast.makeText(SuggestionActivity.this,"服务器连接失败",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try {
                                String json = mStr.getString("positive");
                                // Only "1" counts as success and any other value shows the failure
                                // toast; a missing key is only logged and shows no toast.
                                if (json.trim().equals("1"))
                                    Toast.makeText(SuggestionActivity.this,"您的建议提交成功！",Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(SuggestionActivity.this,"您的建议提交失败！",Toast.LENGTH_SHORT).show();
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    private void setViews() {
        go_back = (ImageView) findViewById(R.id.imageView1);
        suggest_studentId = (TextView) findViewById(R.id.suggest_studentId);
        suggest_name = (TextView) findViewById(R.id.suggest_name);
        suggest_ratingBar = (RatingBar) findViewById(R.id.suggest_ratingBar);
        suggest_tele = (EditText) findViewById(R.id.suggest_tele);
        suggest_advice = (EditText) findViewById(R.id.suggest_advice);
        suggest_bt = (Button) findViewById(R.id.suggest_bt);
        // The same preferences file the training screen reads; absent keys leave both labels
        // empty.
        sp = getSharedPreferences("userInfor", 100);
        suggest_name.setText(sp.getString("studentName",""));
        suggest_studentId.setText(sp.getString("student_Id",""));
    }
}
