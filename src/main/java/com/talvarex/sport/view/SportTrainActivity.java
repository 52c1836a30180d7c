/*
 * Shows sports training sessions in an expandable list, with one group per sport in generalsTypes0
 * and its matching logo, and lets the user view a session's details and book it. getDatas clears
 * the eight parallel lists, fetches every session over HTTP and refills the lists row by row. It
 * then splits each list by sport name through Tools.dataClassify into per-group arrays, which feed
 * a new ExpanListAdapter_train. Tapping a child row highlights it and opens a dialog that renders
 * its isBook text as HTML. The row's booking button calls setDialog, which sends the booking
 * request and, on success, reloads through getDatas with the same group so that group reopens
 * expanded.
 */
package com.talvarex.sport.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvarex.sport.R;
import com.talvarex.sport.TApplication;
import com.talvarex.sport.util.Tools;
import com.talvarex.sport.values.ConstantValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *体育课程界面
 */
public class SportTrainActivity extends BaseActivity {
    private ImageView go_back;
    /**
     * Sentinel group index passed to getDatas on the first load; since it is past the last of the
     * seven sports, no group is expanded when the data arrives.
     */
    private int noGroup = 1000;

    private SharedPreferences sp;
    public ExpandableListView list;
    private ExpanListAdapter_train adapter;

    /**
     * Group order for the list: index i here matches logos[i] and the first index of every array
     * built by Tools.dataClassify, so a new sport needs a logo at the same position.
     */
    private String[] generalsTypes0 = {"瑜伽","乒乓球","游泳","篮球","羽毛球","网球","功夫扇"};
    /**
     * The eight lists are parallel: entry i of each comes from the same JSON row, so they are
     * always cleared and filled together.
     */
    private ArrayList<String> teacherList;//教练名
    private ArrayList<String> timeList;//上课时间
    private ArrayList<String> sportNameList;//运动项目名
    private ArrayList<String> studentNumList;//学生总人数
    private ArrayList<String> addrList;//上课地点
    private ArrayList<String> trainIdList;//课程id
    private ArrayList<String> bookedNumList;//已预定人数
    private ArrayList<String> commonList;//课程信息

    /**
     * Group icons, read by group index in getGroupView, so there must be at least as many entries
     * as generalsTypes0 has sports.
     */
    public int [] logos = new int[] { R.drawable.pic_11, R.drawable.pic_1, R.drawable.pic_2,
            R.drawable.pic_3,R.drawable.pic_4, R.drawable.pic_5, R.drawable.pic_6
    };
    public static SportTrainActivity train;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setViews must run before getDatas because it creates the lists that getDatas clears and
        // binds the list view that the callback fills.
        setContentView(R.layout.sport_train);
        setViews();
        getDatas(noGroup);
    }

    /**
     * Reloads all sessions and builds a fresh adapter; once the adapter is set, groupPosition is
     * expanded unless it equals noGroup.
     */
    private void getDatas(final int groupPosition) {

        // Clearing first keeps a reload from appending the new rows after the old ones, which
        // would show every session twice.
        teacherList.clear();
        timeList.clear();
        sportNameList.clear();
        studentNumList.clear();
        addrList.clear();
        trainIdList.clear();
        bookedNumList.clear();
        commonList.clear();

        // One request returns every session; each element of the train array is one session row.
        String URL = ConstantValue.HTTP_POST_TRAIN + "getTrain=list";
        // Everything that needs the fetched data, including both list click listeners, is set up
        // inside this callback because the classified arrays exist only here.
        Tools.httpSendShowDialog(this,URL,new HttpCallBack() {
            @Override
            public void doCall(JSONObject mStr) {
                try {
                    // A missing key, or a null response, throws here and falls into the catch
                    // below, which shows the connection-failure toast and leaves the previous
                    // adapter on screen.
                    JSONArray mjson = mStr.getJSONArray("train");
                    String teacher;
                    String time;
                    String sportName;
                    String studentNum;
                    String addr;
                    String trainId;
                    String bookedNum;
                    String common;

                    for (int i = 0;i<mjson.length();i++){
                        JSONObject mjsonObject = mjson.getJSONObject(i);
                        teacher = mjsonObject.getString("teacher");
                        time = mjsonObject.getString("sessionTime");
                        sportName = mjsonObject.getString("sessionName");
                        studentNum = mjsonObject.getString("studentNum");
                        // The address column is filled from the comment field, and isBook supplies
                        // the detail text that the child click later shows as HTML.
                        addr = mjsonObject.getString("comment");
                        trainId = mjsonObject.getString("trainsessionId");
                        bookedNum = mjsonObject.getString("studentMoreNum");
                        common = mjsonObject.getString("isBook");
                        teacherList.add(teacher);
                        timeList.add(time);
                        sportNameList.add(sportName);
                        studentNumList.add(studentNum);
                        addrList.add(addr);
                        trainIdList.add(trainId);
                        bookedNumList.add(bookedNum);
                        commonList.add(common);
                    }
                    //将数据分类
                    String[][] commonrArray = Tools.dataClassify(generalsTypes0, sportNameList, commonList);
                    // Every call groups by the same sportNameList against generalsTypes0, so
                    // [g][c] refers to the same session in every array; onGroupClick treats a null
                    // or empty row as a sport with no sessions.
                    final String[][] teacherArray = Tools.dataClassify(generalsTypes0, sportNameList, teacherList);
                    String[][] timeArray = Tools.dataClassify(generalsTypes0, sportNameList, timeList);
                    String[][] studentNumArray = Tools.dataClassify(generalsTypes0, sportNameList, studentNumList);
                    String[][] addrArray = Tools.dataClassify(generalsTypes0, sportNameList, addrList);
                    String[][] trainIdArray = Tools.dataClassify(generalsTypes0, sportNameList, trainIdList);
                    String[][] bookedNumArray = Tools.dataClassify(generalsTypes0, sportNameList, bookedNumList);

                    // A new adapter on every load also resets the highlighted row, because the
                    // selection state lives in the adapter.
                    adapter = new ExpanListAdapter_train(SportTrainActivity.this,generalsTypes0,logos,teacherArray,timeArray,studentNumArray,addrArray,bookedNumArray,trainIdArray);
                    list.setAdapter(adapter);
                    // Example: after a booking in group 3, getDatas(3) reopens that group, while
                    // the first load passes 1000 and expands nothing.
                    if (noGroup != groupPosition)
                        list.expandGroup(groupPosition);

                    list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            boolean state = false;
                            // Returning true consumes the click, so a sport without sessions never
                            // expands and only shows the no-courses toast.
                            if (teacherArray[groupPosition] == null || teacherArray[groupPosition].length == 0){
                                Toast.makeText(SportTrainActivity.this,"该运动暂时没有培训课程！",Toast.LENGTH_SHORT).show();
                                state = true;
                            }
                            return state;
                        }
                    });

                    // A view keeps one child click listener, so this replaces the one set in
                    // setOnClick; both highlight the row, and this one also opens the detail
                    // dialog.
                    list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v,
                                                    int groupPosition, final int childPosition, long id) {
                            adapter.setSelectedItem(groupPosition, childPosition);
                            adapter.notifyDataSetChanged();
                            TextView title = new TextView(SportTrainActivity.this);
                            title.setBackgroundColor(Color.parseColor("#ff00cccc"));
                            title.setText(generalsTypes0[groupPosition]);
                            title.setPadding(0, 10, 0, 10);
                            title.setTextSize(20);
                            title.setGravity(Gravity.CENTER);
                            WebView web = new WebView(SportTrainActivity.this);
                            web.getSettings().setDefaultTextEncodingName("UTF-8") ;
                            // Renders the session's isBook text as HTML with no base URL;
                            // commonrArray was classified the same way, so
                            // [groupPosition][childPosition] matches the tapped row.
                            web.loadDataWithBaseURL(null, commonrArray[groupPosition][childPosition], "text/html", "UTF-8", null);
                            AlertDialog mBuilder = new AlertDialog.Builder(SportTrainActivity.this)
                                    .setCustomTitle(title)
                                    .setView(web)
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .setNegativeButton("取消",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Cancel also collapses the row's group, while OK
                                                    // only dismisses the dialog.
                                                    list.collapseGroup(groupPosition);
                                                    dialog.dismiss();
                                                }
                                            }).create();
                            mBuilder.show();
                            // Applied right after show; from then on a touch outside does not
                            // close the dialog, so the user has to pick a button.
                            mBuilder.setCanceledOnTouchOutside(false);
                            // Returning true marks the child click as handled by this listener.
                            return true;
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(SportTrainActivity.this,"服务器连接失败",Toast.LENGTH_SHORT).show();
                }
            }});
    }
    /**
     * Asks for confirmation and books the session at [groupPosition][childPosition]; the booking
     * button calls it only when the booked count string differs from the capacity string.
     */
    private void setDialog(final String[][] teacherArray, final String[][] trainIdArray, final int groupPosition, final int childPosition) {
        TextView title = new TextView(SportTrainActivity.this);
        title.setBackgroundColor(Color.parseColor("#ff00cccc"));
        title.setText("提示");
        title.setPadding(0, 10, 0, 10);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        LinearLayout linear = new LinearLayout(SportTrainActivity.this);
        linear.setOrientation(LinearLayout.VERTICAL);
        TextView common = new TextView(SportTrainActivity.this);
        common.setText("您要预定" + teacherArray[groupPosition][childPosition] + "老师的课吗？");
        common.setPadding(0, 10, 0, 10);
        common.setTextSize(17);
        common.setGravity(Gravity.CENTER);
        linear.addView(common);
        AlertDialog mBuilder = new AlertDialog.Builder(SportTrainActivity.this)
                .setCustomTitle(title)
                .setView(linear)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                // The studentId comes from the userInfor preferences; when the key
                                // is absent an empty studentId is sent.
                                String URL = ConstantValue.HTTP_POST_TRAIN + "getTrain=update&trainsessionId="+trainIdArray[groupPosition][childPosition]+"&studentId="+sp.getString("student_Id","");
                                Tools.httpSend(SportTrainActivity.this,URL,new HttpCallBack() {
                                    @Override
                                    public void doCall(JSONObject mStr) {
                                        try {
                                            JSONObject object = mStr.getJSONObject("train");
                                            String success = object.getString("success");
                                            // A reply of "0" shows the failure toast, and "1"
                                            // reloads through getDatas(groupPosition) so counts
                                            // refresh and the group stays open; any other value
                                            // shows no toast.
                                            if (success.trim().equals("0")){
                                                Toast.makeText(SportTrainActivity.this,"您的培训课程报名失败！",Toast.LENGTH_SHORT).show();
                                            }else if (success.trim().equals("1")){
                                                getDatas(groupPosition);
                                                Toast.makeText(SportTrainActivity.this,"您的培训课程报名成功！",Toast.LENGTH_SHORT).show();
                                            }
                                            dialog.dismiss();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                            Toast.makeText(SportTrainActivity.this,"您的培训课程报名失败！",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                // Dismisses the confirmation as soon as the request is started,
                                // without waiting for the reply.
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        mBuilder.show();
        mBuilder.setCanceledOnTouchOutside(false);
    }

    private void setViews() {
        go_back = (ImageView) findViewById(R.id.imageView1);
        list = (ExpandableListView) findViewById(R.id.expandableListView1);
        list.setGroupIndicator(null);
        // The same preferences file that setDialog reads the student id from.
        sp = getSharedPreferences("userInfor", 100);
        teacherList = new ArrayList<String>();
        timeList = new ArrayList<String>();
        sportNameList = new ArrayList<String>();
        studentNumList = new ArrayList<String>();
        addrList = new ArrayList<String>();
        trainIdList = new ArrayList<String>();
        bookedNumList = new ArrayList<String>();
        commonList = new ArrayList<String>();
        // setOnClick relies on go_back and list having been bound above.
        setOnClick();
    }
    public void setOnClick(){
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow starts MainActivity as a new activity instead of finishing this
                // one.
                Intent intent = new Intent(SportTrainActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                adapter.setSelectedItem(groupPosition, childPosition);
                adapter.notifyDataSetChanged();
                // Returning false leaves the click to the list's default handling after the
                // highlight is updated.
                return false;
            } });
    }

    /**
     * Holds one String[][] per column, all indexed [group][child] in generalsTypes order, plus the
     * highlight state for a single child row.
     */
    public class ExpanListAdapter_train extends BaseExpandableListAdapter {
        private Context context;
        private String[] generalsTypes;
        private String[][] teacherArray;
        private String[][] timeArray;
        private String[][] studentNumArray;
        private String[][] addrArray;
        private String[][] bookedNumArray;
        private String[][] trainIdArray;

        public int [] logos;
        private LayoutInflater inflater;
        /**
         * Maps child position to highlighted; together with parentPosition it picks one row, and
         * old remembers the last key so it can be cleared.
         */
        private SparseBooleanArray selected;
        private int parentPosition = -1;
        private int old = -1;

        public ExpanListAdapter_train(Context context, String[] generalsTypes,int[] logos,
                                      String[][] teacherArray, String[][] timeArray,String[][] studentNumArray,String[][] addrArray,
                                      String[][] bookedNumArray,String[][] trainIdArray) {
            this.context = context;
            this.generalsTypes = generalsTypes;
            this.teacherArray = teacherArray;
            this.timeArray = timeArray;
            this.studentNumArray = studentNumArray;
            this.addrArray = addrArray;
            this.bookedNumArray = bookedNumArray;
            this.trainIdArray = trainIdArray;
            this.logos = logos;
            inflater = LayoutInflater.from(context);
            selected = new SparseBooleanArray();
        }

        /**
         * Returns the values of num in first-seen order with repeats dropped, e.g. {a,b,a} gives
         * {a,b}; each contains call rescans the list, so the cost grows with the square of the
         * length.
         */
        public String[] getDistinct(String[] num){
            List<String> list = new ArrayList<String>();
            for (int i = 0;i < num.length;i++){
                if (!list.contains(num[i]))
                    list.add(num[i]);
            }
            return list.toArray(new String[0]);
        }

        /**
         * Builds the single-line group label, indented by a thirtieth of
         * TApplication.instance.win_min_size and cut with an ellipsis at its end.
         */
        TextView getTextView()
        {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  ViewGroup.LayoutParams.FILL_PARENT);
            TextView textView = new TextView(context);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(TApplication.instance.win_min_size/30, 0, 0, 0);
            textView.setTextSize(17);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            textView.setTextColor(Color.BLACK);
            return textView;
        }
        @Override
        public int getGroupCount() {
            return generalsTypes.length;
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            // Each sport's child count is the length of its studentNumArray row, and the other
            // columns are read with the same indices, so they need rows at least as long.
            return studentNumArray[groupPosition].length;
        }
        @Override
        public Object getGroup(int groupPosition) {
            return generalsTypes[groupPosition];
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }
        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        /**
         * Builds a new row on every call without reusing convertView: a logo one eighth of
         * win_min_size square, followed by the sport name.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            LinearLayout ll = new LinearLayout(context);
            ll.setPadding(TApplication.instance.win_min_size/30, TApplication.instance.win_min_size/30, 0, TApplication.instance.win_min_size/30);
            try {
                ll.setOrientation(LinearLayout.HORIZONTAL);

                if (logos != null)
                {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(TApplication.instance.win_min_size/8,TApplication.instance.win_min_size/8);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    ImageView logo = new ImageView(context);
                    // If logos has no entry for this group, the exception is caught below and the
                    // row is returned without its label.
                    logo.setImageResource(logos[groupPosition]);
                    logo.setLayoutParams(params);
                    ll.addView(logo);
                }
                TextView textView = getTextView();
                textView.setTextColor(Color.BLACK);
                textView.setText(getGroup(groupPosition).toString());
                ll.addView(textView);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return ll;
        }

        /**
         * Caches the child row's views so that a recycled convertView skips findViewById.
         */
        public class ViewHolder{
            public TextView text_name,text_time,text_addr,text_num;
            public Button button_train_book;
        }
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates train_item only when no view is recycled; otherwise the holder kept in the
            // tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.train_item, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_addr = (TextView) convertView.findViewById(R.id.text_addr);
                holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
                holder.text_num = (TextView) convertView.findViewById(R.id.text_num);
                holder.button_train_book = (Button) convertView.findViewById(R.id.button_train_book);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (teacherArray != null && teacherArray.length != 0){
                holder.text_name.setText(teacherArray[groupPosition][childPosition]);
                holder.text_addr.setText(addrArray[groupPosition][childPosition]);
                holder.text_time.setText(timeArray[groupPosition][childPosition]);
                // Shows the booked count and the capacity separated by a backslash, e.g. "12\20".
                holder.text_num.setText(bookedNumArray[groupPosition][childPosition] + "\\" + studentNumArray[groupPosition][childPosition]);
                // The listener is replaced on every bind, so a recycled row always books the
                // session it currently displays.
                holder.button_train_book.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A course counts as full only when both strings are exactly equal: "20"
                        // and "20" shows the full toast, while "19" and "20" opens setDialog.
                        if (!TextUtils.equals(bookedNumArray[groupPosition][childPosition],
                                studentNumArray[groupPosition][childPosition])){
                            setDialog(teacherArray,trainIdArray,groupPosition,childPosition);
                        }else {
                            Toast.makeText(SportTrainActivity.this,"该培训课程人数已满，您可以选择其他培训课程！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // A row turns gray only when its child position is marked and its group is the
            // selected one; every other row is set back to white, which recycled views need.
            if (selected.get(childPosition) && parentPosition == groupPosition ) {
                convertView.setBackgroundColor(Color.GRAY);
            }else{
                convertView.setBackgroundColor(Color.WHITE);
            }

            return convertView;
        }

        /**
         * Clears the previous key and marks the new one, so at most one key is true. Example:
         * (2,1) then (3,0) sets key 1 to false and key 0 to true with parentPosition 3, so only
         * child 0 of group 3 turns gray.
         */
        public void setSelectedItem(int groupPosition,int selected) {
            parentPosition = groupPosition;
            if (old != -1)
                this.selected.put(old, false);
            this.selected.put(selected, true);
            old = selected;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
