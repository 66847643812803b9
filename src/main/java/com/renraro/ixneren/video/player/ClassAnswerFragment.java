/*
 * Shows the question-and-answer list for one course section and lets the user post a new question.
 * The section id is carried in the fragment arguments. When the activity is created, the fragment
 * shows any list cached for that section in preferences, then asks QAClassTask for fresh data. A
 * handler receives the results: a list response replaces the contents of qAClassBeanList, rewrites
 * the cache when non-empty and refreshes the adapter, while a commit response shows the server's
 * message and reloads the list. The popup's submit button checks for a connection and non-empty
 * text before sending through QACommitTask.
 */
package com.renraro.ixneren.video.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixneren.dxkt.common.tasks.QAClassTask;
import com.ixneren.dxkt.common.tasks.QACommitTask;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.example.doxue.R;
import com.renraro.cuplmba.utils.Constants;
import com.renraro.version.adapter.ClassAnswerAdapter;
import com.renraro.version.bean.QAClassBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassAnswerFragment extends Fragment {
    private View view;
    /**
     * onActivityCreated overwrites this from the arguments, so a value passed to the constructor
     * takes effect only through the Bundle it stores.
     */
    private String jie_id="0";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private ImageView commit_button,commit_answer,nodata_image;
    private EditText content_text;

    private RelativeLayout commit_answer_layout;
    PopupWindow menuPopupWindow ;
    private ListView listview;
    /**
     * A flat list in which each question is followed by its answers, told apart by QAClassBean
     * type "1" or "2". The adapter holds this same list object, which is only cleared and appended
     * to and never reassigned.
     */
    private ArrayList<QAClassBean> qAClassBeanList=new ArrayList<QAClassBean>();
    private ClassAnswerAdapter adapter=null;
    private String uid;
    /**
     * Raw JSON array text of the last non-empty list for this section, stored under "answerCatch"
     * plus jie_id.
     */
    private String answerCatch;
    public ClassAnswerFragment() {
    }

    /**
     * The id is also put in the arguments, so a fragment that the system recreates through the
     * no-arg constructor still gets it back.
     */
    public ClassAnswerFragment(String jie_id) {
        this.jie_id = jie_id;
        Bundle args = new Bundle();
        args.putString("jie_id", jie_id);
        setArguments(args);
    }

    public static ClassAnswerFragment newInstance(String jie_id) {
        return new ClassAnswerFragment(jie_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and reused. When it is returned again, it is first detached
        // from its old parent, because a view can't be added to a second parent.
        if (view == null) {
            view = inflater.inflate(R.layout.version_class_profile, container, false);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jie_id = getArguments().getString("jie_id");
        preferences = getActivity().getSharedPreferences(Constants.PREFERENCE_KEY, 0);
        editor=preferences.edit();
        // Empty when nothing has been cached for this section yet.
        answerCatch = preferences.getString("answerCatch"+jie_id, "");
        uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
        initView(getView());
    }
    private void initView(View v){
        commit_answer_layout=(RelativeLayout) v.findViewById(R.id.commit_answer_layout);
        nodata_image=(ImageView) v.findViewById(R.id.nodata_image);

        commit_answer=(ImageView) v.findViewById(R.id.commit_answer);
        listview=(ListView) v.findViewById(R.id.activity_list);
        adapter=new ClassAnswerAdapter(getActivity(), qAClassBeanList);
        listview.setAdapter(adapter);

        commit_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopupWindow(commit_answer_layout);

            }
        });
        initData();

    }
    /**
     * 初始化数据
     */
    private void initData(){
        // Hidden before every load. Only the handler shows it again, and only after a fresh list
        // comes back empty.
        nodata_image.setVisibility(View.GONE);
        // Cached rows appear immediately. The handler clears the list before it adds server data,
        // so the fresh rows replace the cached ones instead of following them.
        if(!TextUtils.isEmpty(answerCatch)){
            viewCacheData(answerCatch);

        }
        MbaParameters parameters=new MbaParameters();
        parameters.add("section_id", jie_id);
        parameters.add("type", "1");
        QAClassTask classTask=new QAClassTask(getActivity(), handler);
        classTask.execute(parameters);
    }
    /**
     * 查看缓存的数据
     * @param answerCatch 缓存的数据
     */
    private void viewCacheData(String answerCatch){
        try {
            // The cached text has the same shape as the server data: an array of questions, each
            // holding its answers as a nested JSON array in the qst_comments string. For example,
            // two questions with 1 and 0 answers yield three rows: question, answer, question.
            JSONArray array=new JSONArray(answerCatch);
            for(int i=0;i<array.length();i++){
                JSONObject objObject=array.getJSONObject(i);
                String qst_description=objObject.getString("qst_description");
                String ctime=objObject.getString("ctime");
                String user_name=objObject.getString("user_name");
                String qst_comments=objObject.getString("qst_comments");
                JSONArray arrayAnswer=new JSONArray(qst_comments);
                QAClassBean qAClassBeanQuestion=new QAClassBean("1", qst_description, ctime, user_name);
                qAClassBeanList.add(qAClassBeanQuestion);
                for(int j=0;j<arrayAnswer.length();j++){
                    JSONObject objAnswer=arrayAnswer.getJSONObject(j);
                    String answer_description=objAnswer.getString("qst_description");
                    String answer_ctime=objAnswer.getString("ctime");
                    String answer_username=objAnswer.getString("user_name");
                    QAClassBean qAClassBeanAnswer=new QAClassBean("2", answer_description, answer_ctime, answer_username);
                    qAClassBeanList.add(qAClassBeanAnswer);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化PopupWindow布局
    private void initPopupWindow(View parent) {
        // The popup and its listeners are built on the first call only; later calls just show or
        // hide it.
        if (menuPopupWindow == null) {
            View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.version_commit_ask, null);
            content_text=(EditText) menuView.findViewById(R.id.content_text);
            commit_button=(ImageView) menuView.findViewById(R.id.commit_button);
            commit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String commit_content=content_text.getText().toString();
                    // The connection is checked before the content, so with no connection the
                    // empty-content message never appears.
                    boolean  checkNet=checkNetWorkStatus(getActivity());
                    if(!checkNet){
                        Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(commit_content)){
                        Toast.makeText(getActivity(), "提交内容不能为空", Toast.LENGTH_SHORT).show();
                    }else{
                        MbaParameters parameters=new MbaParameters();
                        parameters.add("section_id", jie_id);
                        parameters.add("type", "1");
                        parameters.add("content", commit_content);
                        parameters.add("uid", uid);
                        parameters.add("qst_source", "Android");
                        QACommitTask commitTask=new QACommitTask(getActivity(), handler);
                        commitTask.execute(parameters);
                        Log.d("commit_content", commit_content);
                        // The popup closes as soon as the request is queued. The outcome arrives
                        // later through the handler.
                        menuPopupWindow.dismiss();
                    }
                }
            });
            // 创建一个PopuWidow对象
            menuPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable cd=new ColorDrawable(0x0000000);
            menuPopupWindow.setBackgroundDrawable(cd);
            menuPopupWindow.setTouchable(true);
            menuPopupWindow.setFocusable(true);
            menuPopupWindow.setOutsideTouchable(true);
            // 随意点击其他地方消失
        }
        if (menuPopupWindow.isShowing()) {
            // 隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
            menuPopupWindow.dismiss();
        } else {
            menuPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 10, 500);
            // 第一个参数是PopupWindow的父View，第二个参数是PopupWindow相对父View的位置，
            // 第三和第四个参数是PopupWindow相对父view的偏移位置
        }
    }

    /**
     * 检测网络状态
     */
    public boolean checkNetWorkStatus(Context context) {
        boolean result;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which is why it is checked
        // before isConnected.
        if (netinfo != null && netinfo.isConnected()) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }
    /**
     * Bound to the looper of the thread that constructs the fragment. Results arrive as a String
     * in msg.obj, with msg.what choosing between the list case and the commit case.
     */
    private Handler handler=new Handler(){
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String result=(String) msg.obj;
                    try {
                        JSONObject obj=new JSONObject(result);
                        // flag and msg are read but not used. A response missing either one throws
                        // here and skips the whole update.
                        obj.getString("flag");
                        obj.getString("msg");
                        String data=obj.getString("data");
                        JSONArray array=new JSONArray(data);
                        // The list is cleared only after the response has parsed and before any
                        // rows are added, so the cached rows shown by initData are replaced.
                        qAClassBeanList.clear();
                        // An empty result leaves the cache untouched, so the last non-empty list
                        // is still there for the next visit.
                        if(array.length()>0){
                            editor.putString("answerCatch"+jie_id, data);
                            editor.commit();
                        }
                        for(int i=0;i<array.length();i++){
                            JSONObject objObject=array.getJSONObject(i);
                            String qst_description=objObject.getString("qst_description");
                            String ctime=objObject.getString("ctime");
                            String user_name=objObject.getString("user_name");
                            String qst_comments=objObject.getString("qst_comments");
                            JSONArray arrayAnswer=new JSONArray(qst_comments);
                            QAClassBean qAClassBeanQuestion=new QAClassBean("1", qst_description, ctime, user_name);
                            qAClassBeanList.add(qAClassBeanQuestion);
                            for(int j=0;j<arrayAnswer.length();j++){
                                JSONObject objAnswer=arrayAnswer.getJSONObject(j);
                                String answer_description=objAnswer.getString("qst_description");
                                String answer_ctime=objAnswer.getString("ctime");
                                String answer_username=objAnswer.getString("user_name");
                                QAClassBean qAClassBeanAnswer=new QAClassBean("2", answer_description, answer_ctime, answer_username);
                                qAClassBeanList.add(qAClassBeanAnswer);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The empty-state image appears only when the server returns no questions
                        // at all.
                        if(qAClassBeanList.size()==0){
                            nodata_image.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The adapter is still notified on a parse error, so the view matches
                        // whatever the list holds at that point.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    // The fragment may already be detached when the commit result comes back.
                    // Without an activity the Toast has no context, so both the message and the
                    // reload are skipped.
                    if (getActivity() == null) {
                        break;
                    }
                    String commitResult=(String) msg.obj;
                    try {
                        JSONObject obj=new JSONObject(commitResult);
                        obj.getString("flag");
                        String msgString=obj.getString("msg");
                        Toast.makeText(getActivity(), msgString, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The list is reloaded after every commit response, even one that failed to
                    // parse, so a newly posted question shows up.
                    initData();
                    break;
                default:
                    break;
            }
        }
    };
}
