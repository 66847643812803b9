/*
 * Shows a paged grid of courses for one category passed in the starting intent, or hands the whole
 * screen to NewCourseCenterFragment when the intent names no category. onCreate picks the mode and
 * starts the first page. Scrolling to the end and tapping the empty hint both call loadNextPage,
 * which is guarded by loading and hasMore, builds its URL with getPageUrl and appends parsed
 * courses to courseList, the list the grid adapter shares. Tapping a card opens a detail screen
 * chosen by that course's kctype.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.component.download.VolleyHelper;
import com.ixneren.dxkt.modules.coursecenter.adapter.CourseCenterMultiGridAdapter;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseInterviewCourseDetailActivity;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.renraro.version.bean.MultipleBean;
import com.renraro.version.ixneren.pay.LibaoIntroduce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 课程中心的分类课程列表：按调用方给的分类（extra "code" 1000笔试/2000面试/3000礼包/4000产品，
 * 或 extra "kctype" 如 "2"直播、"4"会计）分页请求课程，以网格卡片显示，
 * 点击卡片按课程类型打开对应的详情页。都没有时（首页推荐课程的“更多”）显示课程中心首页
 * NewCourseCenterFragment（主界面的课程中心标签是网页版 CourseCenterFragment）
 */
public class CourseCenterNewActivity extends BaseActivity {
    /**
     * Category codes read from the "code" extra; they are sent unchanged as the code query
     * parameter and also pick the toolbar title.
     */
    public static final int CODE_PAPER_TEST = 1000;
    public static final int CODE_INTERVIEW = 2000;
    public static final int CODE_LIBAO = 3000;
    public static final int CODE_PRODUCTS = 4000;
    /** 与课程列表地址里的 pagesize 相同，返回满一页时才有下一页 */
    private static final int PAGE_SIZE = 10;
    /** 课程包的 kctype，与 NewCourseCenterFragment 相同 */
    private static final String KCTYPE_PACKAGE = "10000";

    private int code;
    private String kctype;
    private GridView gvCourse;
    private LinearLayout llProgress;
    private TextView tvEmpty;
    private CourseCenterMultiGridAdapter adapter;
    private List<MultipleBean.Course> courseList = new ArrayList<>();
    /**
     * Last page loaded successfully; the next request asks for page + 1, so the first request asks
     * for page 1.
     */
    private int page = 0;
    /**
     * Set while a request is in flight, so the repeated onScroll calls near the bottom don't start
     * a second request for the same page.
     */
    private boolean loading = false;
    /**
     * Cleared when a page comes back short or the server reports a flag other than 1; only the
     * empty-view tap sets it again.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = getIntent().getIntExtra("code", 0);
        kctype = getIntent().getStringExtra("kctype");
        // When both extras are absent, the fragment replaces the content view and the method
        // returns before the grid, its views and the first load exist. None of the grid methods
        // may run in this mode.
        if (code == 0 && kctype == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new NewCourseCenterFragment()).commit();
            return;
        }
        setContentView(R.layout.activity_course_center_new);
        initToolbar(getCategoryTitle());
        initView();
        loadNextPage();
    }

    private void initView() {
        gvCourse = (GridView) findViewById(R.id.gv_course_center);
        llProgress = (LinearLayout) findViewById(R.id.ll_course_progress);
        tvEmpty = (TextView) findViewById(R.id.tv_course_empty);
        adapter = new CourseCenterMultiGridAdapter(this, courseList);
        gvCourse.setAdapter(adapter);
        gvCourse.setEmptyView(tvEmpty);
        gvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes courseList directly, which works because the adapter was
                // built on this same list object.
                startCourseDetail(courseList.get(i));
            }
        });
        // 滑到最后一行时加载下一页
        gvCourse.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Example: with 10 items, first visible 6 and 4 visible, 6 + 4 >= 10 triggers a
                // load. The totalItemCount check skips the call the grid makes before any data
                // exists.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        // 加载失败或没有课程时，点击提示重新加载
        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs only while nothing is shown, so a failure on a later page is retried
                // by scrolling instead. page and hasMore are reset so the retry starts again from
                // page 1.
                if (courseList.isEmpty()) {
                    page = 0;
                    hasMore = true;
                    loadNextPage();
                }
            }
        });
    }

    /**
     * 标题随分类而定
     */
    private String getCategoryTitle() {
        // kctype wins over code when both extras are present, matching getPageUrl.
        if (kctype != null) {
            switch (kctype) {
                case "1":
                    return "视频课程";
                case "2":
                    return "直播课程";
                case "3":
                    return "面试课程";
                case "4":
                    return "会计课程";
                default:
                    return "课程中心";
            }
        }
        switch (code) {
            case CODE_PAPER_TEST:
                return "笔试课程";
            case CODE_INTERVIEW:
                return "面试课程";
            case CODE_LIBAO:
                return "课程礼包";
            case CODE_PRODUCTS:
                return "课程产品";
            default:
                return "全部课程";
        }
    }

    /**
     * 课程列表地址：分类按调用方给的原值带上，code 或 kctype，都没有时不带
     */
    private String getPageUrl(int pageIndex) {
        // Example: pageIndex 2 with kctype "2" appends "&page=2&kctype=2"; with only code 1000 it
        // appends "&page=2&code=1000". bookListURL must already carry a query string, since every
        // parameter is added with "&".
        StringBuilder url = new StringBuilder(com.renraro.cuplmba.utils.Constants.bookListURL);
        url.append("&page=").append(pageIndex);
        if (kctype != null) {
            url.append("&kctype=").append(kctype);
        } else if (code != 0) {
            url.append("&code=").append(code);
        }
        return url.toString();
    }

    /**
     * 应答 {flag, data:[{id, title, image_url, t_price, kctype}]}，flag 为 1 时追加到列表
     */
    private void loadNextPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // page itself advances only on success, so after a failed request the next call asks for
        // the same page again.
        final int pageIndex = page + 1;
        // The spinner and blank hint appear only for the first page; later pages load behind the
        // cards already shown.
        if (courseList.isEmpty()) {
            llProgress.setVisibility(View.VISIBLE);
            tvEmpty.setText("");
        }
        JsonObjectRequest request = new JsonObjectRequest(getPageUrl(pageIndex), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading = false;
                        llProgress.setVisibility(View.GONE);
                        // A non-1 flag stops paging and shows the server's msg, or "暂无课程" when msg
                        // is missing; courses already loaded stay in the list.
                        if (response.optInt("flag") != 1) {
                            hasMore = false;
                            tvEmpty.setText(response.optString("msg", "暂无课程"));
                            return;
                        }
                        List<MultipleBean.Course> courses = null;
                        if (response.optJSONArray("data") != null) {
                            courses = new Gson().fromJson(response.optJSONArray("data").toString(),
                                    new TypeToken<List<MultipleBean.Course>>() {}.getType());
                        }
                        // A missing data array counts as an empty page, which leaves the list
                        // unchanged and ends paging because it is shorter than PAGE_SIZE.
                        if (courses == null) {
                            courses = new ArrayList<>();
                        }
                        page = pageIndex;
                        // Example: 10 courses keep paging on and 7 end it; a final page of exactly
                        // 10 costs one more request, which returns fewer.
                        hasMore = courses.size() >= PAGE_SIZE;
                        courseList.addAll(courses);
                        adapter.notifyDataSetChanged();
                        // Reset so the empty view reads "暂无课程" if the list is still empty after a
                        // successful load.
                        tvEmpty.setText("暂无课程");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // hasMore keeps its value, so scrolling to the end again retries the same page.
                loading = false;
                llProgress.setVisibility(View.GONE);
                tvEmpty.setText("加载失败，点击重新加载");
            }
        });
        VolleyHelper.getmInstance(this).executeRequest(request);
    }

    /**
     * 与课程中心首页相同：视频课（kctype "1"）打开视频课程详情，课程包打开礼包介绍，其他类型打开面授/直播课程详情
     */
    private void startCourseDetail(MultipleBean.Course course) {
        String courseKctype = course.getKctype();
        // A course without a kctype is not opened at all.
        if (courseKctype == null) {
            return;
        }
        Intent intent;
        if (courseKctype.equals("1")) {
            intent = new Intent(this, CourseVideoCourseDetailActivity.class);
            intent.putExtra("vid", course.getId());
        } else if (courseKctype.equals(KCTYPE_PACKAGE)) {
            intent = new Intent(this, LibaoIntroduce.class);
            intent.putExtra("aid", course.getId());
        } else {
            intent = new Intent(this, CourseInterviewCourseDetailActivity.class);
            intent.putExtra("vid", course.getId());
            intent.putExtra("course_title", course.getTitle());
        }
        // The clicked course's kctype goes into the static Constants.KCTYPE, state shared across
        // the app, before the detail screen starts.
        Constants.KCTYPE = courseKctype;
        startActivity(intent);
    }
}
