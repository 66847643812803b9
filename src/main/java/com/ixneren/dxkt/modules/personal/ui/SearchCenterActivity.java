/*
 * Searches courses by keyword and shows the results as course cards in a grid. Either the
 * keyboard's search key or the search button calls search(). That clears the old results, shows
 * progress and sends a Volley request with the URL-encoded keyword. Each request keeps its own
 * key, and its reply is shown only if that key is still currentKey, so a slow reply to an older
 * search is discarded. Tapping a card opens a detail screen chosen by the course type.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.component.download.VolleyHelper;
import com.ixneren.dxkt.modules.coursecenter.adapter.CourseCenterMultiGridAdapter;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseInterviewCourseDetailActivity;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renraro.version.bean.MultipleBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索课程（首页搜索框进入）：按关键字搜索，结果以课程卡片显示，点击按课程类型打开详情
 */
public class SearchCenterActivity extends BaseActivity {

    private EditText et_search_key;
    private GridView gv_search_result;
    private TextView tv_search_empty;
    private LinearLayout ll_search_progress;
    private CourseCenterMultiGridAdapter adapter;
    /**
     * The adapter was given this same list instance, so changes are made here and then announced
     * with notifyDataSetChanged.
     */
    private List<MultipleBean.Course> courseList = new ArrayList<>();
    //最近一次搜索的关键字，旧请求的应答不再显示
    private String currentKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_center);
        // An empty title leaves the toolbar for the search field.
        initToolbar("");
        // Asks for the soft keyboard on entry, so the user can type at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        initView();
    }

    private void initView() {
        et_search_key = (EditText) findViewById(R.id.et_search_key);
        gv_search_result = (GridView) findViewById(R.id.gv_search_result);
        tv_search_empty = (TextView) findViewById(R.id.tv_search_empty);
        ll_search_progress = (LinearLayout) findViewById(R.id.ll_search_progress);

        adapter = new CourseCenterMultiGridAdapter(this, courseList);
        gv_search_result.setAdapter(adapter);
        // The empty view is shown whenever the grid has no items; its text is blanked during a
        // search and set when a reply arrives.
        gv_search_result.setEmptyView(tv_search_empty);
        gv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes courseList directly, because the adapter reads from that same list.
                startCourseDetail(courseList.get(i));
            }
        });

        //软键盘上的搜索键
        et_search_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; any other action returns false so the
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        et_search_key.requestFocus();
    }

    private void search() {
        // The text is trimmed first, so a field holding only spaces counts as empty and gets the
        // toast.
        String key = et_search_key.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(this, "请输入要搜索的课程", Toast.LENGTH_SHORT).show();
            return;
        }
        hideSoftInput();
        // Set before the request is sent. Example: the user searches "a", then "ab"; when the late
        // "a" reply arrives, "a" does not equal "ab", so it is ignored.
        currentKey = key;
        // Clears the old results at once, so they do not stay visible beside the progress bar.
        courseList.clear();
        adapter.notifyDataSetChanged();
        // Blanks the empty view so no "not found" text shows while the request runs.
        tv_search_empty.setText("");
        ll_search_progress.setVisibility(View.VISIBLE);

        String url;
        try {
            // The keyword is percent-encoded as UTF-8 so spaces, '&' and Chinese text arrive as
            // one query value; for example, "a b" becomes "a+b".
            url = Constants.GET_SEARCH + "?keyword=" + URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        // A final copy captured by both listeners, so each reply can be compared with the key that
        // was current when it was sent.
        final String requestKey = key;
        //应答 {flag, msg, data:[{id, title, image_url, t_price, kctype}]}
        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply is dropped if a newer search has replaced currentKey in the
                        // meantime.
                        if (!requestKey.equals(currentKey)) {
                            return;
                        }
                        ll_search_progress.setVisibility(View.GONE);
                        // A missing flag reads as 0, so it takes this branch; the list stays empty
                        // and the server's msg is shown.
                        if (response.optInt("flag") != 1) {
                            tv_search_empty.setText(response.optString("msg", "没有找到相关课程"));
                            return;
                        }
                        List<MultipleBean.Course> courses = null;
                        if (response.optJSONArray("data") != null) {
                            // The TypeToken keeps the MultipleBean.Course element type for Gson;
                            // without data, courses stays null and nothing is added.
                            courses = new Gson().fromJson(response.optJSONArray("data").toString(),
                                    new TypeToken<List<MultipleBean.Course>>() {}.getType());
                        }
                        if (courses != null) {
                            courseList.addAll(courses);
                        }
                        adapter.notifyDataSetChanged();
                        // This text is visible only when no courses were added, because the grid
                        // hides the empty view when it has items.
                        tv_search_empty.setText("没有找到相关课程");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors from outdated searches are ignored in the same way as their replies.
                if (!requestKey.equals(currentKey)) {
                    return;
                }
                ll_search_progress.setVisibility(View.GONE);
                tv_search_empty.setText("搜索失败，请检查网络后重试");
            }
        });
        // Volley calls the response and error listeners on the main thread, so they can update
        // views directly.
        VolleyHelper.getmInstance(this).executeRequest(request);
    }

    /**
     * 与首页推荐课程相同：视频课（kctype "1"）打开视频课程详情，其他类型打开面授/直播课程详情
     */
    private void startCourseDetail(MultipleBean.Course course) {
        String kctype = course.getKctype();
        // A course without kctype cannot be routed, so the tap does nothing.
        if (kctype == null) {
            return;
        }
        Intent courseInfo;
        if (kctype.equals("1")) {
            courseInfo = new Intent(this, CourseVideoCourseDetailActivity.class);
        } else {
            courseInfo = new Intent(this, CourseInterviewCourseDetailActivity.class);
            // Only the non-video detail screen receives the title as an extra.
            courseInfo.putExtra("course_title", course.getTitle());
        }
        // This static field is set before the detail screen starts, so it holds the type of the
        // course opened last.
        Constants.KCTYPE = kctype;
        // Both detail screens receive the course id under the key "vid".
        courseInfo.putExtra("vid", course.getId());
        startActivity(courseInfo);
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the keyboard is hidden only when the manager
        // exists.
        if (imm != null) {
            imm.hideSoftInputFromWindow(et_search_key.getWindowToken(), 0);
        }
    }

    //与进入时一样淡出
    @Override
    public void finish() {
        super.finish();
        // Must come right after super.finish() to replace the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
