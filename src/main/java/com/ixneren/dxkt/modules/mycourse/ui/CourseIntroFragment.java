/*
 * Shows one course's introduction page: its name, star rating, buyer count, tag labels and a
 * markdown description rendered in a WebView, plus lists of teachers and comments filled from
 * background tasks. onCreate reads the course id (vid) from the arguments. It then starts the
 * teacher and comment tasks and, for a logged-in user, the collection-state task. Each task
 * answers through the shared handler, whose message code picks the parser that fills a list or
 * swaps the collection icon. onCreateView inflates and binds the layout and fills the static parts
 * from fields and arguments, so task answers may arrive before or after it. The load-more, collect
 * and share clicks reuse the same handler and parameters.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.ixneren.dxkt.common.tasks.CourseAddCollectionTask;
import com.ixneren.dxkt.common.tasks.CourseIsCollectionTask;
import com.ixneren.dxkt.common.tasks.CourseNewCommentTask;
import com.ixneren.dxkt.common.tasks.CourseRemoveCollectionTask;
import com.ixneren.dxkt.common.tasks.CourseTeacherInfoTask;
import com.ixneren.dxkt.common.tasks.FavorStateCheckTask;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.renraro.version.adapter.CommentAdapter;
import com.renraro.version.adapter.TeacherAdapter;
import com.renraro.version.bean.CommentBean;
import com.renraro.version.bean.IsCollectionBean;
import com.renraro.version.bean.TeacherBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs arguments holding vid, bao, payment_Insurance and videoStrTag, and optionally
 * video_introduction; initData calls toString on three of these, so they must be present.
 */
public class CourseIntroFragment extends Fragment {


    /**
     * The views below are set by CourseIntroFragment_ViewBinding when onCreateView binds the
     * layout, and set back to null in onDestroyView, so they are usable only between those two
     * calls.
     */
    @BindView(R.id.tv_course_name)
    TextView tvCourseName;
    @BindView(R.id.star_1)
    ImageView star1;
    @BindView(R.id.star_2)
    ImageView star2;
    @BindView(R.id.star_3)
    ImageView star3;
    @BindView(R.id.star_4)
    ImageView star4;
    @BindView(R.id.star_5)
    ImageView star5;
    @BindView(R.id.star_number)
    TextView tvStarNumber;
    @BindView(R.id.tv_count_buy)
    TextView tvCountBuy;
    @BindView(R.id.ll_course_small_decorate)
    LinearLayout llCourseSmallDecorate;
    @BindView(R.id.tv_online)
    TextView tvOnline;
    @BindView(R.id.tv_unique)
    TextView tvUnique;
    @BindView(R.id.tv_bao)
    TextView tvBao;
    @BindView(R.id.tv_payment_Insurance)
    TextView tvPaymentInsurance;
    @BindView(R.id.tv_video_str_tag)
    TextView tvVideoStrTag;
    @BindView(R.id.lv_teacherlist)
    ListView lvTeacherlist;
    @BindView(R.id.ll_course_name)
    LinearLayout llCourseName;
    @BindView(R.id.wv_video_introduction)
    WebView wvVideoIntroduction;
    @BindView(R.id.lv_comment)
    ListView lvComment;
    @BindView(R.id.ll_load_more)
    LinearLayout llLoadMore;
    @BindView(R.id.iv_right_collections)
    ImageView ivRightCollections;
    @BindView(R.id.iv_right_share)
    ImageView ivRightShare;
    /**
     * Markdown source of the description, read from the arguments in initData.
     */
    private String video_introduction;
    /**
     * Arguments bundle, kept because initData reads more keys from it on every onCreateView.
     */
    private Bundle data;
    private String courseName;
    private String starNumber;
    private String countBuy;
    /**
     * Labels shown in tvOnline and tvUnique; initData decides visibility from how many there are.
     */
    private ArrayList<String> class_course_tag;
    /**
     * Id of the logged-in user; null or empty means no login, which skips the collection lookup
     * and makes the collect icon do nothing.
     */
    private String uid;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Course id, sent as vid, kid and item_id in requests and used to build the share links.
     */
    public String vid;
    public String html;

    /**
     * Request parameters shared by the first teacher and comment requests and by every later
     * load-more request.
     */
    public MbaParameters mbaParameters;
    /**
     * Replaced by each teacher answer; the first entry's name is passed to the comment screen.
     */
    private List<TeacherBean.DataBean> telist = new ArrayList<TeacherBean.DataBean>();

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;


    /**
     * Used when the system recreates the fragment; the four display values then come from the
     * saved state read in onCreate.
     */
    public CourseIntroFragment() {

    }

    /**
     * These four values live in fields, not in the arguments Bundle; onSaveInstanceState keeps
     * them for a fragment the system recreates with the no-arg constructor.
     */
    public CourseIntroFragment(String courseName, String starNumber, String countBuy, ArrayList<String> class_course_tag) {
        this.courseName = courseName;
        this.starNumber = starNumber;
        this.countBuy = countBuy;
        this.class_course_tag = class_course_tag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved values take precedence, since a recreated fragment did not get them through the
        // four-argument constructor.
        if (savedInstanceState != null) {
            courseName = savedInstanceState.getString("courseName");
            starNumber = savedInstanceState.getString("starNumber");
            countBuy = savedInstanceState.getString("countBuy");
            class_course_tag = savedInstanceState.getStringArrayList("class_course_tag");
        }
        // getArguments must return a Bundle holding vid; without one, the next line throws.
        data = getArguments();
        vid = data.getString("vid");
        preferences = getActivity().getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
        editor = preferences.edit();
        uid = SharedPreferenceUtil.getInstance().getUser().getUidString();

        // The same id goes under both vid and kid. page_size 4 asks for four comments per page,
        // and page_index is still its initial value 1 here.
        mbaParameters = new MbaParameters();
        mbaParameters.add("vid", vid);
        mbaParameters.add("kid", vid);
        mbaParameters.add("page_size", "4");
        mbaParameters.add("page_index", page_index + "");

        // The handler treats message code 2 as teacher JSON and code 4 as comment JSON, so both
        // tasks share it.
        CourseTeacherInfoTask courseTeacherInfoTask = new CourseTeacherInfoTask(getActivity(), handler);
        CourseNewCommentTask courseNewCommentTask = new CourseNewCommentTask(getActivity(), handler);
        courseTeacherInfoTask.execute(mbaParameters);
        courseNewCommentTask.execute(mbaParameters);
        // The collection state is fetched only for a logged-in user, meaning a non-empty uid, and
        // is asked for that user.
        if (uid != null && !"".equals(uid)) {
            // Added to the shared parameters, so later load-more requests carry uid as well.
            mbaParameters.add("uid", uid);
            CourseIsCollectionTask courseIsCollectionTask = new CourseIsCollectionTask(getActivity(), handler);
            courseIsCollectionTask.execute(mbaParameters);
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Built on the thread that creates the fragment, normally the main thread, so handleMessage
     * runs there and may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An answer that arrives after the screen was left has no views to fill.
            if (getView() == null) {
                return;
            }
            // Every case reads msg.obj as a JSON string.
            switch (msg.what) {
                case 2:
                    String teacherJson = (String) msg.obj;
                    teacherJsonExpand(teacherJson);
                    break;
                case 4://新的课程评论
                    String commentJson = (String) msg.obj;
                    commentJsonExpand(commentJson);
                    break;
                case Constants.TASK_FAVORITE_ITEM_DATA_RECEIVED:
                    String isCollectionResult = (String) msg.obj;
                    isCollectionResultJsonExpand(isCollectionResult);
                    // Only a collected answer changes the icon here; a false answer leaves the
                    // icon the layout set.
                    if (isCollection) {
                        ivRightCollections.setBackground(getResources().getDrawable(R.drawable.collected11));
                    }
                    break;
                // Answer to an add request; flag "1" switches to the collected icon, and any other
                // flag leaves the icon while isCollection stays true from the click.
                case 40:
                    String addCollectionResult = (String) msg.obj;
                    // JSON that does not parse, or that lacks "flag", is logged, and the icon is
                    // left unchanged.
                    try {
                        JSONObject jsonObject = new JSONObject(addCollectionResult);
                        String flag = jsonObject.getString("flag");
                        if (flag.equals("1")) {
                            ivRightCollections.setBackground(getResources().getDrawable(R.drawable.collected11));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Answer to a remove request; flag "1" restores the not-collected icon.
                case 50:
                    String removeCollectionResult = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(removeCollectionResult);
                        String flag = jsonObject.getString("flag");
                        if (flag.equals("1")) {
                            ivRightCollections.setBackground(getResources().getDrawable(R.drawable.collect11));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    /**
     * Local collection state read by the collect icon; it is set from the lookup answer and
     * flipped by each click as soon as its request starts.
     */
    public boolean isCollection=false;
    private void isCollectionResultJsonExpand(String isCollectionResult) {
        Gson gson = new Gson();
        IsCollectionBean isCollectionBean = gson.fromJson(isCollectionResult, IsCollectionBean.class);
        // With no data object, the previous state is kept.
        if(isCollectionBean.getData()!=null){
        isCollection = isCollectionBean.getData().isIs_favorite();}
    }
    /**
     * Collects comments across pages; each comment answer appends its entries.
     */
    public List<CommentBean.DataBean> commentlist = new ArrayList<CommentBean.DataBean>();

    private void commentJsonExpand(String commentJson) {

        CommentBean bean = JSON.parseObject(commentJson, CommentBean.class);
        for (CommentBean.DataBean dataBean : bean.getData()) {
            commentlist.add(dataBean);
        }
        // A new adapter over the whole accumulated list replaces the old one, so after one
        // load-more both pages show together, for example 4 + 4 = 8 rows.
        CommentAdapter adapter = new CommentAdapter(this.getActivity());
        adapter.setList(commentlist);
        lvComment.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void teacherJsonExpand(String teacherJson) {

        TeacherBean bean = JSON.parseObject(teacherJson, TeacherBean.class);
        // Replaces the list rather than appending, so a later answer shows only its own teachers.
        telist = bean.getData();
        TeacherAdapter adapter = new TeacherAdapter(getActivity());
        adapter.setList(telist);
        lvTeacherlist.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    private View contentView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData uses the bound views, so bind must run before it.
        contentView = inflater.inflate(R.layout.fragment_course_intro, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        initData();
        // Rating and commenting the course sit with its comments.
        contentView.findViewById(R.id.tv_write_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DiscussActivity.class);
                intent.putExtra("vid", vid);
                intent.putExtra("uid", uid);
                intent.putExtra("imageurl", CourseVideoCourseDetailActivity.imageurl);
                // An empty string is sent when no teacher answer has arrived yet or the answer
                // held no teachers.
                intent.putExtra("zhujiang_name", telist == null || telist.isEmpty() ? "" : telist.get(0).getName());
                intent.putExtra("course_title", courseName);
                startActivity(intent);
            }
        });
        return contentView;
    }

    private void initData() {
        tvCourseName.setText(courseName);
        // starNumber must be whole-number text such as "4", because parseInt throws on "4.5" or
        // "". When it is null, star keeps its last value, which is 0 on the first display.
        if (starNumber != null) {
            star = Integer.parseInt(starNumber);
        }
        // For example, "3" dims all five stars through clearStar and then lights star1 to star3.
        // Values outside 0 to 5 leave the star images as they were.
        if (star == 1) {
            clearStar();
            star1.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
        } else if (star == 2) {
            clearStar();
            star1.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            star2.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
        } else if (star == 3) {
            clearStar();
            star1.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            star2.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            star3.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
        } else if (star == 4) {
            clearStar();
            star1.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            star2.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            star3.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            star4.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
        } else if (star == 5) {
            clearStar();
            star1.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            star2.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            star3.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            star4.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            star5.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
        } else if (star == 0) {
            clearStar();
        }

        // ".0" is appended to the raw text, so "3" reads "3.0".
        tvStarNumber.setText(starNumber + ".0");

        tvCountBuy.setText(countBuy + "人购买");

        tvBao.setText(data.get("bao").toString());
        tvPaymentInsurance.setText(data.get("payment_Insurance").toString());
        tvVideoStrTag.setText(dealVideoStrTag(data.get("videoStrTag").toString()));

        // No tags hides both labels, and one tag shows it in tvOnline and hides tvUnique. Two tags
        // set both texts without touching visibility, so the views keep their current visibility.
        // Three or more tags, or a null list, change nothing.
        if (class_course_tag != null) {
            if (class_course_tag.size() == 0) {
                tvOnline.setVisibility(View.GONE);
                tvUnique.setVisibility(View.GONE);
            }
            if (class_course_tag.size() != 0) {
                if (class_course_tag.size() == 1) {
                    tvOnline.setVisibility(View.VISIBLE);
                    tvUnique.setVisibility(View.GONE);
                    tvOnline.setText(class_course_tag.get(0));
                }
                if (class_course_tag.size() == 2) {
                    tvOnline.setText(class_course_tag.get(0));
                    tvUnique.setText(class_course_tag.get(1));
                }
            }

        }
        // The settings and clients must be in place before the page below is loaded.
        initWebView();
        video_introduction = data.getString("video_introduction");
        // Escaped so that characters such as < and & in the text cannot close the hidden textarea
        // early; the page gets the original text back when it reads the textarea.
        String introductionText = video_introduction == null ? null : TextUtils.htmlEncode(video_introduction);

        // The markdown sits in a hidden textarea inside the editormd-view div. On load, the
        // bundled editor.md script converts it to HTML in place. Its htmlDecode option filters
        // style, script and iframe tags and on* attributes, while emoji, task lists, flowcharts
        // and sequence diagrams are on and TeX is off.
        String text = "<!DOCTYPE html>" + "<html>" + "<head>" + "<meta http-equiv=" + "\"Content-Type\"" + " content=" + "\"textml;charset=utf-8\">" + "<meta http-equiv=" + "\"X-UA-Compatible\"" + " content=" + "\"IE=edge,chrome=1\">" + "<link rel=" + "\"stylesheet\"" + " href=" + "\"file:///android_asset/editor_md/css/style.css\"" + " />" + "<link rel=" + "\"stylesheet\"" + " href=" + "\"file:///android_asset/editor_md/css/editormd.preview.min.css\"" + " />" + "</head>" + "<body>" + "<div class=" + "\"container\"" + " id=" + "\"editormd-view\"" + ">" + "<textarea id=" + "\"append-test\"" + " style=\"display:none;\">" + introductionText + "</textarea>" + "</div>" + "<script src=" + "\"file:///android_asset/jquery-1.9.1.min.js\"" + "></script>" + "<script src=" + "\"file:///android_asset/editor_md/lib/marked.min.js\"" + "></script>" + "<script src=" + "\"file:///android_asset/editor_md/lib/prettify.min.js\"" + "></script>" + "<script src=" + "\"file:///android_asset/editor_md/lib/raphael.min.js\"" + "></script>" + "<script src=" + "\"file:///android_asset/editor_md/lib/underscore.min.js\"" + "></script>" + "<script src=" + "\"file:///android_asset/editor_md/lib/sequence-diagram.min.js\"></script>" + "<script src=\"file:///android_asset/editor_md/lib/flowchart.min.js\"></script>" + "<script src=" + "\"file:///android_asset/editor_md/lib/jquery.flowchart.min.js\"></script>" + " <script src=" + "\"file:///android_asset/editor_md/editormd.min.js\"></script>" + " <script type=\"text/javascript\">" + " $(function() {" + " testEditormdView2 = editormd.markdownToHTML(\"editormd-view\", {" + " htmlDecode      : \"style,script,iframe|on*\", emoji           : true, taskList        : true, tex             : false, flowChart       : true, sequenceDiagram : true," + "});" + " });" + " </script>" + "</body>" + "<html>";
        wvVideoIntroduction.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);

    }

    /**
     * 处理wv
     */
    private void initWebView() {
        // JavaScript is required because the markdown is converted by script inside the page.
        wvVideoIntroduction.getSettings().setJavaScriptEnabled(true);
        wvVideoIntroduction.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // being handed to another app.
        wvVideoIntroduction.setWebViewClient(new WebViewClient());

    }

    /**
     * Drops the first comma-separated part and joins the rest, each followed by two spaces:
     * "a,b,c" gives "b  c  ", and text with no comma gives "".
     */
    private String dealVideoStrTag(String videoStrTag) {

        String returnStr = "";
        String[] split = videoStrTag.split(",");

        for (int i = 1; i < split.length; i++) {
            returnStr = returnStr + split[i] + "  ";
        }
        return returnStr;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("courseName", courseName);
        outState.putString("starNumber", starNumber);
        outState.putString("countBuy", countBuy);
        outState.putStringArrayList("class_course_tag", class_course_tag);
    }

    @Override
    public void onDestroyView() {
        // Clears every bound view and click listener; any view field read after this is null.
        unbinder.unbind();
        super.onDestroyView();

    }


    /**
     * Rating from 0 to 5, parsed from starNumber in initData.
     */
    int star;

    /**
     * Dims all five stars; initData calls it before lighting the first N.
     */
    public void clearStar() {
        star1.setImageResource(R.drawable.dark_star);
        star2.setImageResource(R.drawable.dark_star);
        star3.setImageResource(R.drawable.dark_star);
        star4.setImageResource(R.drawable.dark_star);
        star5.setImageResource(R.drawable.dark_star);
    }

    /**
     * Comment page number: 1 for the first request, raised by each load-more tap.
     */
    public int page_index = 1;

    @OnClick(R.id.ll_load_more)
    public void onViewClicked() {
        page_index++;
        mbaParameters.add("page_index", page_index + "");
        CourseNewCommentTask courseNewCommentTask = new CourseNewCommentTask(getActivity(), handler);
        courseNewCommentTask.execute(mbaParameters);
    }



    @OnClick({R.id.iv_right_collections, R.id.iv_right_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_right_collections:
                // A user who is not logged in gets no response.
                if (uid == null || "".equals(uid)) {
                    return;
                } else {
                    // Removes the course when the local flag says it is collected and adds it
                    // otherwise. Both requests send item_type "2", and only the add request also
                    // sends kid.
                    if (isCollection) {
                        MbaParameters mParameters = new MbaParameters();
                        mParameters.add("uid", uid);
                        mParameters.add("item_type", "2");
                        mParameters.add("item_id", vid);
                        CourseRemoveCollectionTask courseRemoveCollectionTask = new CourseRemoveCollectionTask(getActivity(), handler);
                        courseRemoveCollectionTask.execute(mParameters);
                        // The flag flips at once, before any answer, so the next tap sends the
                        // opposite request even while the icon still waits for flag "1".
                        isCollection=false;
                    } else {

                        MbaParameters mParameters = new MbaParameters();
                        mParameters.add("kid", vid);
                        mParameters.add("uid", uid);
                        mParameters.add("item_type", "2");
                        mParameters.add("item_id", vid);
                        CourseAddCollectionTask courseAddCollectionTask = new CourseAddCollectionTask(getActivity(), handler);
                        courseAddCollectionTask.execute(mParameters);
                        isCollection=true;

                    }
                }
                break;
            case R.id.iv_right_share:
                showShare();
                break;
        }
    }

    /**
     * Opens the one-key share panel with the course title and image taken from
     * CourseVideoCourseDetailActivity's static fields, and with links to the course page built
     * from vid.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(CourseVideoCourseDetailActivity.course_title);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://www.course-site.example/course/detail/" + vid);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("我正在示例app观看课程：" + CourseVideoCourseDetailActivity.course_title + "，快来一起学习吧~");

        oks.setImageUrl(CourseVideoCourseDetailActivity.imageurl);

        oks.setUrl("http://www.course-site.example/course/detail/" + vid);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我正在示例app观看课程：" + CourseVideoCourseDetailActivity.course_title + "，快来一起学习吧~");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(com.chad.library.R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.course-site.example/course/detail/" + vid);


        // 启动分享GUI
        oks.show(getActivity());
    }




    private void showfavor() {
        MbaParameters mbaParameters = new MbaParameters();
        mbaParameters.add("uid", uid);
        mbaParameters.add("item_id", vid);
        mbaParameters.add("item_type", "2");
        mbaParameters.add("software_code", "DXKT");
        FavorStateCheckTask favorStateCheckTask = new FavorStateCheckTask(getContext(), handler);
        favorStateCheckTask.execute(mbaParameters);
    }
}
