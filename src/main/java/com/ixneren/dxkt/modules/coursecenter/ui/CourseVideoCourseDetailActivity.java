/*
 * Drives the detail page for one course, named by the "vid" extra. Once storage permission is
 * granted, it loads the bought-course detail (from a preference cache or the network), the public
 * detail, the price and the collection state; each task is given `handler`, which picks the reply
 * string from msg.obj by its what code. The public detail creates the player fragment and the
 * three-tab pager. The catalog fragment reports chapters and the selected section back through
 * callbacks and EventBus; those drive the header labels, the watch/buy button text and the buy
 * flows. The buy flows queue SelectCourseBean entries in MultiCourseBuyActivity.selectedJieIds
 * before opening an order screen, and many values (groups, vid, prices, isbuy) sit in public
 * static fields read across screens.
 */
package com.ixneren.dxkt.modules.coursecenter.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.tasks.CommitWatchRecordsTask;
import com.ixneren.dxkt.common.tasks.CourseAddCollectionTask;
import com.ixneren.dxkt.common.tasks.CourseBuiedInfoTask;
import com.ixneren.dxkt.common.tasks.CourseIsCollectionTask;
import com.ixneren.dxkt.common.tasks.CoursePriceTask;
import com.ixneren.dxkt.common.tasks.CourseRemoveCollectionTask;
import com.ixneren.dxkt.common.tasks.CourseUnbuiedInfoTask;
import com.ixneren.dxkt.common.tasks.RequestOrderInfoTask;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.StatusBarUtil;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.common.utils.http.ToastUtil;
import com.ixneren.dxkt.component.RxBus;
import com.ixneren.dxkt.modules.coursecenter.domain.CourseDetailDataBean;
import com.ixneren.dxkt.modules.download.domain.DownloadInfo;
import com.ixneren.dxkt.modules.download.ui.DownloadChoiceActivity;
import com.ixneren.dxkt.modules.login.domain.EventBusInstantLoginState;
import com.ixneren.dxkt.modules.login.domain.EventBusMainActivityLoginState;
import com.ixneren.dxkt.modules.login.domain.LoginStateEvent;
import com.ixneren.dxkt.modules.login.ui.ContinueToWatchActivity;
import com.ixneren.dxkt.modules.login.ui.LoginActivity;
import com.ixneren.dxkt.modules.login.ui.RegisterActivity;
import com.ixneren.dxkt.modules.main.ui.MyApplication;
import com.ixneren.dxkt.modules.mycourse.domain.EventBusPopBuy;
import com.ixneren.dxkt.modules.mycourse.domain.EventBusSendGroupsChilds;
import com.ixneren.dxkt.modules.mycourse.domain.EventRefreshBuyCourse;
import com.ixneren.dxkt.modules.mycourse.domain.EventSendInfoToDetailHead;
import com.ixneren.dxkt.modules.mycourse.domain.PlayAfterSecondsEvent;
import com.ixneren.dxkt.modules.mycourse.domain.PlayVideoEvent;
import com.ixneren.dxkt.modules.mycourse.ui.AfterSchoolExerciseFragment;
import com.ixneren.dxkt.modules.mycourse.ui.ConfirmOrderActivity;
import com.ixneren.dxkt.modules.mycourse.ui.CourseDetailFragment;
import com.ixneren.dxkt.modules.mycourse.ui.CourseIntroFragment;
import com.ixneren.dxkt.modules.mycourse.ui.LearnTogetherActivity;
import com.ixneren.dxkt.modules.mycourse.ui.MultiCourseBuyActivity;
import com.ixneren.dxkt.modules.mycourse.ui.MyOrderDocumentFragment;
import com.ixneren.dxkt.modules.mycourse.ui.NoteActivity;
import com.ixneren.dxkt.modules.mycourse.ui.WebIntroFragment;
import com.ixneren.dxkt.modules.player.ui.MediaPlayActivityFree;
import com.ixneren.dxkt.modules.player.ui.MediaPlayFragment;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.renraro.cuplmba.utils.CourseDetailData;
import com.renraro.questionbank.json.XpathJson;
import com.renraro.version.bean.IsCollectionBean;
import com.renraro.version.bean.SectionBean;
import com.renraro.version.bean.SelectCourseBean;
import com.renraro.version.bean.StudyTimeBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseVideoCourseDetailActivity extends BaseActivity implements
		MediaPlayFragment.OnFragmentInteractionListener, CourseDetailFragment.CallBackValues,
		AfterSchoolExerciseFragment.OnFragmentInteractionListener,
		MyOrderDocumentFragment.OnFragmentInteractionListener, CourseDetailFragment.OnFragmentInteractionListener, WebIntroFragment.OnFragmentInteractionListener {
	private static final String TAG = CourseVideoCourseDetailActivity.class.getSimpleName();
	private CourseDetailFragment courseDetailFragment;
	/**
	 * Shared chapter list of the catalog. It is replaced by SendMessage and by the
	 * EventBusSendGroupsChilds handler, and read by every buy flow and the download screen. Being
	 * static, it outlives this activity, so until a new list arrives it can still hold the
	 * previous course's chapters.
	 */
	public static List<SectionBean.DataBean.DirBean> groups = new ArrayList<>();
	private MyOrderPagerAdapter adapter;
	private CourseIntroFragment courseIntroFragment;
	private WebIntroFragment webIntroFragment;
	private AfterSchoolExerciseFragment afterSchoolExerciseFragment;
	private String jieNum;
	private MyOrderDocumentFragment myOrderDocumentFragment;
	private String selectjieid;
	private LinearLayout quick_buy;
	private TextView course_free_video;
	private ExpandableListView elv;
	private TextView shichang;
	public int groupPosition;
	public int childPosition;
	public int playPosition;
	private ViewPager mViewPager;
	private ImageView iv_back;
	private TabLayout course_tab;
	private int uid;
	private ImageView teacher_image;
	private TextView teacher_introduce;
	public LinearLayout vptab;
	private TextView teacher_name;
	private String video_id;
	private RelativeLayout freeplayerLayout;
	private String zhujiang_image = "";
	private SharedPreferences preferences;
	private int free_count = 1;
	private String free_text_paly = "";
	private ImageView headImageView;
	private WebView webView;
	public String free_videoTitle;
	/**
	 * Course id taken from the launching intent in onCreate. It keys the cached replies
	 * ("buied_course" + vid, "unbuied_course" + vid) and is sent as vid and item_id in every
	 * request, so it must be set before any request runs.
	 */
	public static String vid;
	public String free_Videoid,free_video_during;
	public String bao,payment_Insurance;
	public String videoStrTag;
	private TextView zhujiang;
	private String zhujiang_name;
	private String zhujiang_inro;
	private TextView zhangjie;
	private TextView tv_jiewords;
	public LinearLayout ll_study_tools;
	private TextView course_name;
	public TextView tv_buytext;
	private String course_detail_info;
	private String have_cache_data;
	public String video_introduction;
	private String course_duration;
	private ArrayList<String> shiting_text = new ArrayList<>();
	private ArrayList<String> shiting_title = new ArrayList<>();
	@BindView(R.id.btn_back)
	Button btnBack;
	@BindView(R.id.btn_schedule)
	Button btnSchedule;
	@BindView(R.id.btn_note)
	Button btnNote;
	@BindView(R.id.btn_collection)
	Button btnCollection;
	@BindView(R.id.btn_download)
	Button btnDownload;
	@BindView(R.id.btn_share)
	Button btnShare;
	public MediaPlayFragment playerFragment;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public String porder;
	public String corder;
	private TextView course_introduce;
	/**
	 * True when the bought-course detail was parsed from the preference cache rather than fetched.
	 * The handler then clears the chapter maps and the static groups before parsing a newer reply.
	 */
	private boolean cache = false;
	public static String starNumber;
	public static String countBuy;
	public static String course_title;
	public static  String imageurl;
	/**
	 * The price statics are filled by priceJsonExpand according to can_buy_section: t_price only
	 * in whole-course mode, and totalPrice, unitPrice and remain_price only in section mode. A
	 * field for the other mode keeps whatever an earlier reply left in it.
	 */
	public static String t_price; //总价格
	public static String unitPrice; // 单价
	public static String totalPrice;
	public static String remain_price;
	/**
	 * Ids of sections that are bought and not yet expired. Both buy-all paths collect them here,
	 * and those sections are then removed from the order queue before the confirm screen opens.
	 */
	public static List<String> childids = new ArrayList<>();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * URIs that have already faded in once during this process. The list is static and
	 * synchronized, so it is shared by every instance of the listener.
	 */
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	/**
	 * 1 when the whole course is bought, taken from the public detail reply. It is forced to 1 on
	 * a refresh-after-purchase event, and it switches between the buy bar and the study-tools bar.
	 */
	public static int isbuy; // 是否购买
	/**
	 * 0 means the course can only be bought whole; any other value enables per-section pricing and
	 * the buy popup.
	 */
	public static int can_buy_section;
	/**
	 * Parallel to mSections: entry i holds the title, id and order of chapter i, and
	 * mSections.get(i) holds one map per section of that chapter.
	 */
	public List<Map<String, String>> mChapters = new ArrayList<>();// 父组件
	public List<List<Map<String, String>>> mSections = new ArrayList<>();// 子组件
	public PopupWindow mPopWindow;
	@BindView(R.id.ll_consult)
	LinearLayout llConsult;
	/**
	 * Created as a field on the main thread, so it runs on the main looper and may touch views.
	 * The what codes are 1 for the bought detail, 2 for the public detail, 3 for the price, 20 for
	 * the collection state, 40 for the add-collection reply and 50 for the remove-collection
	 * reply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					String result = (String) msg.obj;
					// A non-JSON body or a missing flag is dropped, as a failed request is.
					int flag;
					try {
						flag = new JsonParser().parse(result).getAsJsonObject().get("flag").getAsInt();
					} catch (RuntimeException e) {
						e.printStackTrace();
						break;
					}
					// Only a flag of 1 counts as success. If the screen was filled from the cache,
					// the old chapter and section maps are emptied first so the new parse does not
					// add every chapter a second time.
					if (flag == 1) {
						if (cache) {
							mChapters.clear();
							mSections.clear();
						}
						// Storing the raw reply lets the next opening of this course parse it
						// straight from preferences, with no bought-detail request sent.
						SharedPreferenceUtil.getInstance().putString("buied_course" + vid, result);
						ParseCourseDetailWithJsonExpand(result);
					}
					break;
				case 2:
					/*未购买课程详情*/
					String result2 = (String) msg.obj;
					JsonObject jsonObject;
					try {
						jsonObject = new JsonParser().parse(result2).getAsJsonObject();
						flag = jsonObject.get("flag").getAsInt();
					} catch (RuntimeException e) {
						e.printStackTrace();
						break;
					}
					if (flag == 1) {
						// groups is static and shared, so it is emptied here only when cached data
						// may already have filled it.
						if (cache) groups.clear();
						// Kept under the vid key alongside the bought-detail cache; this class
						// writes this entry but does not read it back.
						SharedPreferenceUtil.getInstance().putString("unbuied_course" + vid, result2);
						jsonExpand(result2);
						// Puts the bundled header image back in place for every successful
						// public-detail reply.
						headImageView.setImageResource(R.drawable.course_detail_head_bg);
						// Wraps the intro text in a full HTML page with a charset meta tag and a
						// style block for body margin, font size and images inside the container.
						video_intro = "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" " +
								"content=\"text/html;charset=utf-8\"><meta " +
								"http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\"><style> body " +
								"{margin:0 20px;font-size:32px;}" +
								".container img { width: 100%%; height:100%% }</style></head>" + "<body>" +
								"<div class=\"container\">" + video_intro + "</div></body></html>";
					} else {
						// A failed reply carries its reason in "msg", which is shown as a long
						// toast; a reply without "msg" would throw here.
						ToastUtil.showLongToast(CourseVideoCourseDetailActivity.this, jsonObject.get("msg")
								.getAsString());
					}
					break;
				case 3:
					// No flag is checked here; priceJsonExpand swallows JSON errors on its own.
					String priceResult = (String) msg.obj;
					priceJsonExpand(priceResult);
					break;
				case 20:
					String isCollectionResult = (String) msg.obj;
					isCollectionResultJsonExpand(isCollectionResult);
					break;
				case 40:
					String addCollectionResult = (String) msg.obj;
					try {
						JSONObject obj = new JSONObject(addCollectionResult);
						// Android's org.json getString turns a numeric flag into its text, so both
						// 1 and "1" pass. Only a success updates the icon, while isCollection was
						// already flipped when the button was tapped.
						if (obj.getString("flag").equals("1")) {
							btnCollection.setBackground(getResources().getDrawable(R.drawable.collected11));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 50:
					String removeCollectionResult = (String) msg.obj;
					try {
						JSONObject obj = new JSONObject(removeCollectionResult);
						// Same test as the add reply; on success the icon goes back to the
						// uncollected drawable.
						if (obj.getString("flag").equals("1")) {
							btnCollection.setBackground(getResources().getDrawable(R.drawable.collect_icon1));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};
	@BindView(R.id.tv_unit_price)
	TextView tvUnitPrice;
	private TextView  course_price;
	public RelativeLayout ll_quick_buy;
	public boolean isCollection = false;
	private String video_name, video_intro, video_price, video_txt;
	public int totalCount = 0;
	/**
	 * Count of bought sections, recounted each time the buy popup opens, along with totalCount.
	 */
	public int hasbuyed = 0;
	public MbaParameters mbaParameters;
	/**
	 * Receives order replies for the zero-price purchase sent by ZeroBuy. Like `handler`, it
	 * belongs to the main thread.
	 */
	private Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 1:
					String result = (String) msg.obj;
					Log.d("qch", "[handleMessage] "+result);
					break;


				case 6:
					String result_order = (String) msg.obj;
					Log.i("qch", result_order);

					// getAsJsonObject throws IllegalStateException when the reply is not a JSON
					// object; that case is dropped without a log, while malformed JSON is printed.
					try {
						JsonParser parser = new JsonParser();
						JsonObject jsonObject = parser.parse(result_order).getAsJsonObject();
						int flag = jsonObject.get("flag").getAsInt();
						// A flag of 1 is a successful order and the reply must hold
						// data.rechargeid; -2 means the server found no user, which leads to a
						// login-or-register dialog; any other flag shows the server's message.
						if (flag == 1) {
							jsonObject.get("data").getAsJsonObject().get("rechargeid").getAsString();
							Toast.makeText(CourseVideoCourseDetailActivity.this, "0元购买成功", Toast.LENGTH_SHORT).show();
							// This activity subscribes to this event too, which marks the course
							// bought and loads the course data again, as on opening.
							EventBus.getDefault().post(new EventRefreshBuyCourse("refreshCourse"));
						} else if (flag == -2) {
							// The message is shown as a toast before the dialog, so the user sees
							// both; each dialog button only opens its screen and does not retry
							// the order.
							String msgString = jsonObject.get("msg").getAsString();
							ToastUtil.showLongToast(CourseVideoCourseDetailActivity.this, msgString);
							new AlertDialog.Builder(CourseVideoCourseDetailActivity.this).setTitle("登录/注册账户")
									.setMessage("没有检索到用户信息，请登录或者注册账户，然后才能进行购买")
									.setPositiveButton("登录", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											Intent intent = new Intent(CourseVideoCourseDetailActivity.this,
													LoginActivity.class);
											startActivity(intent);
										}
									}).setNeutralButton("注册", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									Intent intent = new Intent(CourseVideoCourseDetailActivity.this,
											RegisterActivity.class);
									startActivity(intent);
								}
							}).setNegativeButton("取消", null).show();
						} else {
							String msgString = jsonObject.get("msg").getAsString();
							ToastUtil.showLongToast(CourseVideoCourseDetailActivity.this, msgString);
						}
					} catch (JsonSyntaxException e) {

						e.printStackTrace();
					} catch (IllegalStateException e) {

					}

					break;


			}
		}
	};

	/**
	 * Counts of bought-and-unexpired sections and of all sections, built up in the catalog event
	 * handler. Together they choose the free-video button label.
	 */
	public int hasbuyamount = 0;
	public int allcourse = 0;
	private List<SectionBean.DataBean.DirBean.JielistBean> lastPlayInfo = new ArrayList<>();
	public String headImage;
	/**
	 * Seconds since the epoch, taken once when the activity object is created. Every expiry test
	 * compares against this moment, so a section that expires while the screen is open still
	 * counts as valid.
	 */
	public long currenttime = System.currentTimeMillis() / 1000;
	/**
	 * Course tag strings filled by jsonExpand and passed to the intro fragment when the tabs are
	 * first built.
	 */
	public ArrayList<String> list = new ArrayList<>();

	/**
	 * The reply is mapped with Gson. A reply without data leaves isCollection and the icon as they
	 * were, so a logged-out or failed check shows the default state.
	 */
	private void isCollectionResultJsonExpand(String isCollectionResult) {
		Gson gson = new Gson();
		IsCollectionBean isCollectionBean = gson.fromJson(isCollectionResult, IsCollectionBean.class);
		if (isCollectionBean.getData() != null) {
			isCollection = isCollectionBean.getData().isIs_favorite();
			if (isCollection) {
				btnCollection.setBackground(getResources().getDrawable(R.drawable.collected11));
			} else {
				btnCollection.setBackground(getResources().getDrawable(R.drawable.collect_icon1));
			}
		}
	}

	/**
	 * The "data" value is read with getString and parsed again, which works whether the server
	 * sends an object or a JSON-encoded string. can_buy_section (0 when the reply has none) picks
	 * whole-course pricing (t_price only, the section-count hint hidden, quick_buy straight to the
	 * order) or section pricing (p_price per section, remain_price for the rest, the buy popup).
	 */
	private void priceJsonExpand(String priceResult) {
		try {
			JSONObject obj = new JSONObject(priceResult);
			JSONObject obj2 = new JSONObject(obj.getString("data"));
			can_buy_section = obj2.optInt("can_buy_section");
			if (can_buy_section == 0) {
				t_price = obj2.getString("t_price");
			} else {
				totalPrice = obj2.getString("t_price");
				unitPrice = obj2.getString("p_price");
				remain_price = obj2.getString("remain_price");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// can_buy_section is static. If parsing fails before it is set, the value from the last
		// good reply is used, possibly from another course. Example: a reply with can_buy_section
		// 0 and t_price "199" shows 199 as the price and hides the section-count hint.
		if (can_buy_section != 0) {
			tvUnitPrice.setText(unitPrice);
		} else {
			tvUnitPrice.setText(t_price);
			tv_jiewords.setVisibility(View.GONE);
		}
	}


	/**
	 * The launching intent must carry extras with "vid", or the getString call fails on a missing
	 * bundle. ButterKnife binding comes first because the handlers and click code use the bound
	 * buttons. Views and data loading wait until the storage permission is granted.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_course_details_page);
		ButterKnife.bind(this);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.statusbar_color), 0);
		registerBroadCastReceiver();
		// Registration here is paired with the unregister in onDestroy. It has to happen before
		// any catalog or purchase event can arrive.
		EventBus.getDefault().register(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		preferences = getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
		uid = SharedPreferenceUtil.getInstance().getUser().getUid();
		Bundle b = getIntent().getExtras();
		vid = b.getString("vid");
		headImage = b.getString("imgurl");
		// Permission and RxBus setup come last, after vid and the header image URL are read, since
		// both code paths send requests that use vid.
		getRxPermissions();
		initRxBusEvent();
	}

	/**
	 * Views are looked up before retrieveCourseData so that the handler replies find them ready.
	 * Denial closes the screen, and no request is sent.
	 */
	private void getRxPermissions() {
		RxPermissions rxPermissions = new RxPermissions(this);
		rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
				.doOnNext(granted -> {
					if (granted) {
						initView();
						retrieveCourseData();
					} else {
						finish();
						com.ixneren.dxkt.common.utils.ToastUtil.showShort("请在设置中打开存储权限");
					}
				}).subscribe();
	}

	/**
	 * 初始化RxBus事件监听
	 */
	private void initRxBusEvent() {
		// A request to keep watching opens ContinueToWatchActivity with request code 1. When it
		// returns RESULT_OK, onActivityResult places the zero-price order and starts playback.
		RxBus.getDefault().toObservable(PlayAfterSecondsEvent.class)
				.compose(this.<PlayAfterSecondsEvent>bindToLifecycle())
				.doOnNext(event -> {
					Intent intent = new Intent(this, ContinueToWatchActivity.class);
					startActivityForResult(intent, 1);
				}).subscribe();
		// After a login, the public detail is requested again for the new uid, so isbuy and the
		// buy/study bars reflect that user. bindToLifecycle stops both subscriptions with the
		// activity.
		RxBus.getDefault().toObservable(LoginStateEvent.class)
				.compose(this.<LoginStateEvent>bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(event -> {
					if (event.isLogin()) {
						MbaParameters mbaParameters = new MbaParameters();
						mbaParameters.add("vid", vid);
						mbaParameters.add("uid", SharedPreferenceUtil.getInstance().getUser().getUidString());
						mbaParameters.add("item_type", "2");
						mbaParameters.add("item_id", vid);
						CourseUnbuiedInfoTask task = new CourseUnbuiedInfoTask(this, handler);
						task.execute(mbaParameters);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The bought detail comes from the cache when present and from the network otherwise. The
	 * public detail and price are always requested, using the same parameter object for both
	 * tasks. The collection state is asked for only for a logged-in user, since uid > 0 there.
	 */
	private void retrieveCourseData() {
		have_cache_data = SharedPreferenceUtil.getInstance().getString("buied_course" + vid, "");
		String cachedCourseDetail = SharedPreferenceUtil.getInstance().getString("buied_course" + vid, "");
		if (!TextUtils.isEmpty(cachedCourseDetail)) {
			cache = true;
			ParseCourseDetailWithJsonExpand(cachedCourseDetail);
		} else {
			String token = SharedPreferenceUtil.getInstance().getUser().getToken();
			MbaParameters taskParameters = new MbaParameters();
			taskParameters.add("vid", vid);
			taskParameters.add("uid", SharedPreferenceUtil.getInstance().getUser().getUidString());
			taskParameters.add("token", token);
			CourseBuiedInfoTask task = new CourseBuiedInfoTask(this, handler);
			task.execute(taskParameters);
		}
		MbaParameters mbaParameters = new MbaParameters();
		mbaParameters.add("vid", vid);
		mbaParameters.add("uid", SharedPreferenceUtil.getInstance().getUser().getUidString());
		mbaParameters.add("item_type", "2");
		mbaParameters.add("item_id", vid);
		CourseUnbuiedInfoTask task = new CourseUnbuiedInfoTask(this, handler);
		task.execute(mbaParameters);
		CoursePriceTask priceTask = new CoursePriceTask(this, handler);
		priceTask.execute(mbaParameters);
		if (SharedPreferenceUtil.getInstance().getUser().getUid() > 0) { // 用户已登录
			CourseIsCollectionTask isCollectionTask = new CourseIsCollectionTask(this, handler);
			isCollectionTask.execute(mbaParameters);
		}
	}

	@OnClick(R.id.ll_consult)
	public void onViewClicked() {
		showChatPopUpWindow();
	}

	/**
	 * totalCount and hasbuyed are fields counted afresh every time the popup opens.
	 */
	private void showBuyPopUpWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_buy_select, null);
		mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
				.LayoutParams.MATCH_PARENT, true);
		mPopWindow.setContentView(contentView);
		TextView tv_calculate = (TextView) contentView.findViewById(R.id.tv_calculate);
		RelativeLayout rlBuyOneSection = (RelativeLayout) contentView.findViewById(R.id.rl_one_buy);
		RelativeLayout rlBuyAllSections = (RelativeLayout) contentView.findViewById(R.id.rl_buy_all);
		TextView tv_unit_price = (TextView) contentView.findViewById(R.id.tv_unit_price);
		TextView tv_save = (TextView) contentView.findViewById(R.id.tv_save);
		TextView tv_total_price = (TextView) contentView.findViewById(R.id.tv_total_price);
		LinearLayout ll_dismiss = (LinearLayout) contentView.findViewById(R.id.ll_dismiss);
		totalCount = hasbuyed = 0;
		// Counts every section of every chapter, and the bought ones by isBuy == 1 with no expiry
		// check.
		for ( int i = 0 ; i < groups.size() ; i ++){
			SectionBean.DataBean.DirBean chapter = groups.get(i);
			for (int y = 0; y < chapter.getJielist().size(); y++) {
				if (chapter.getSection(y).getIsBuy() == 1) hasbuyed++;
				totalCount++;

			}
		}
		tv_unit_price.setText(unitPrice);
		tv_total_price.setText(remain_price);

		// Price of the unbought sections at the unit price, rounded down. Example: unitPrice
		// "9.9", totalCount 10 and hasbuyed 3 give floor(9.9 * 7) = 69, shown as (￥9.9*7=￥69);
		// with remain_price "50" the saving is floor(69 - 50) = 19.
		int money = (int) (Math.floor(Double.parseDouble(unitPrice) * (totalCount - hasbuyed)));
		tv_calculate.setText("(￥" + unitPrice + "*" + (totalCount - hasbuyed) + "=￥" + money + ")");
		tv_save.setText("立省￥" + (int) Math.floor((money - Double.parseDouble(remain_price))));
		rlBuyOneSection.setOnClickListener(view -> {
			// The branch depends on how many sections the catalog fragment records as bought. With
			// zero or one, a confirm dialog queues only the selected section. With more,
			// MultiCourseBuyActivity is opened so the user can pick several.
			if(courseDetailFragment.hasbuychilds.size() == 0){
				new AlertDialog.Builder(CourseVideoCourseDetailActivity.this).setTitle("0元购买本节")
						.setMessage("购买本节只需要0元，是否继续？")
						.setPositiveButton("确实", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The selected section comes from CourseDetailFragment's static
								// positions, which must index into groups. The second branch reads
								// the same static fields through the instance.
								SectionBean.DataBean.DirBean chapter = groups.get(CourseDetailFragment.groupPosition);
								SectionBean.DataBean.DirBean.JielistBean section = chapter.getSection(CourseDetailFragment.childPosition);
								SelectCourseBean selectCourseBean = new SelectCourseBean();
								selectCourseBean.setGroup_child(chapter.getOrder() + "." + section.getOrder());
								selectCourseBean.setChildName(section.getVideo_title());
								selectCourseBean.setChildDuration(section.getDuration());
								selectCourseBean.setIsBuy(section.getIsBuy());
								selectCourseBean.setChildId(section.getId());
								selectCourseBean.setGroup_order(CourseDetailFragment.groupPosition);
								selectCourseBean.setChild_order(CourseDetailFragment.childPosition);
								// KCTYPE must be set before the confirm screen opens. The "onebuy"
								// extra marks an order holding just the queued section.
								Constants.KCTYPE = "1";
								Intent intent = new Intent(CourseVideoCourseDetailActivity.this, ConfirmOrderActivity.class);
								intent.putExtra("onebuy", "yes");
								MultiCourseBuyActivity.selectedJieIds.add(selectCourseBean);
								startActivity(intent);
								mPopWindow.dismiss();
							}
						}).setNegativeButton("取消", null).show();
			}else if(courseDetailFragment.hasbuychilds.size() == 1){
				new AlertDialog.Builder(CourseVideoCourseDetailActivity.this).setTitle("1元购买课程")
						.setMessage("只用1元就可以观看本节视频，要继续吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SectionBean.DataBean.DirBean chapter = groups.get(courseDetailFragment.groupPosition);
								SectionBean.DataBean.DirBean.JielistBean section = chapter.getSection(courseDetailFragment.childPosition);
								SelectCourseBean selectCourseBean = new SelectCourseBean();
								selectCourseBean.setGroup_child(chapter.getOrder() + "." + section.getOrder());
								selectCourseBean.setChildName(section.getVideo_title());
								selectCourseBean.setChildDuration(section.getDuration());
								selectCourseBean.setIsBuy(section.getIsBuy());
								selectCourseBean.setChildId(section.getId());
								selectCourseBean.setGroup_order(courseDetailFragment.groupPosition);
								selectCourseBean.setChild_order(courseDetailFragment.childPosition);
								Constants.KCTYPE = "1";
								Intent intent = new Intent(CourseVideoCourseDetailActivity.this, ConfirmOrderActivity.class);
								intent.putExtra("onebuy", "yes");
								MultiCourseBuyActivity.selectedJieIds.add(selectCourseBean);
								startActivity(intent);
								mPopWindow.dismiss();

							}
						}).setNegativeButton("取消", null).show();
			}else{
				Intent intent = new Intent(CourseVideoCourseDetailActivity.this, MultiCourseBuyActivity.class);
				// The cast only works while groups is a Serializable list, such as the ArrayList
				// it starts as. The children are sent as a separate list of lists, in the same
				// chapter order.
				intent.putExtra("chapterList", (Serializable) groups);
				ArrayList<List<SectionBean.DataBean.DirBean.JielistBean>> childs = new ArrayList<>();
				for (SectionBean.DataBean.DirBean chapter : groups) childs.add(chapter.getJielist());
				intent.putExtra("childs", childs);
				startActivity(intent);
				mPopWindow.dismiss();
				totalCount = 0;
				hasbuyed = 0;
			}


		});
		// Queues every section, then collects the ids of sections bought and not yet expired in
		// childids and removes those from the queue, leaving the order with
		// unbought or expired sections. Expire times must parse as long seconds.
		rlBuyAllSections.setOnClickListener(view -> {

			for ( int i = 0 ; i < groups.size() ; i ++){
				SectionBean.DataBean.DirBean chapter = groups.get(i);
				for (int y = 0; y < chapter.getJielist().size(); y++) {
					SectionBean.DataBean.DirBean.JielistBean section = chapter.getSection(y);
					SelectCourseBean selectCourseBean = new SelectCourseBean();
					selectCourseBean.setGroup_child(chapter.getOrder() + "." + section.getOrder());
					selectCourseBean.setChildName(section.getVideo_title());
					selectCourseBean.setChildDuration(section.getDuration());
					selectCourseBean.setIsBuy(section.getIsBuy());
					selectCourseBean.setChildId(section.getId());
					if(section.getIsBuy() == 1 && currenttime < Long.parseLong(section.getExpire_time())){
						childids.add(section.getId());
					}
					selectCourseBean.setChildId(section.getId());
					MultiCourseBuyActivity.selectedJieIds.add(selectCourseBean);
				}
			}

			// remove(i--) steps the index back so the element shifted into slot i is checked next.
			// break stops after the first match. Example: queue [a, b, c] with childids [b]
			// removes b at i = 1, then examines c at i = 1. Entries queued before this tap are
			// filtered the same way.
			for (int i = 0 ; i < MultiCourseBuyActivity.selectedJieIds.size(); i ++){
				for(String item : childids){
					if(MultiCourseBuyActivity.selectedJieIds.get(i).getChildId().equals(item)){
						MultiCourseBuyActivity.selectedJieIds.remove(i--);
						break;
					}
				}
			}
			Constants.KCTYPE = "1";
			Intent intent = new Intent(CourseVideoCourseDetailActivity.this, ConfirmOrderActivity.class);
			startActivity(intent);
			mPopWindow.dismiss();
			totalCount = 0;
			hasbuyed = 0;
		});
		// Dismissing resets the counts as the buy buttons do, though the next opening recounts
		// them anyway.
		ll_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
				totalCount = 0;
				hasbuyed = 0;
			}
		});
		View rootview = LayoutInflater.from(this).inflate(R.layout.version_course_details_page, null);
		mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The background drawable together with setOutsideTouchable lets a tap outside the popup
	 * dismiss it.
	 */
	private void showChatPopUpWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_chat, null);
		mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
				.LayoutParams.MATCH_PARENT, true);
		mPopWindow.setContentView(contentView);
		mPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ad_selectable_background));
		mPopWindow.setOutsideTouchable(true);
		RelativeLayout rl_phone_consult = (RelativeLayout) contentView.findViewById(R.id.rl_phone_consult);
		RelativeLayout rl_message_consult = (RelativeLayout) contentView.findViewById(R.id.rl_message_consult);
		RelativeLayout rl_cancel = (RelativeLayout) contentView.findViewById(R.id.rl_cancel);

		//取消
		rl_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
			}
		});
		//电话
		rl_phone_consult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The call permission is requested at runtime. checkSelfPermission is tested again
				// before ACTION_CALL, which needs that permission to start. The popup is dismissed
				// whether the permission was granted or not.
				RxPermissions rxPermissions = new RxPermissions(CourseVideoCourseDetailActivity.this);
				rxPermissions.request(Manifest.permission.CALL_PHONE)
						.doOnNext(granted -> {
							if (granted) {
								Intent intent = new Intent(Intent.ACTION_CALL);
								Uri data = Uri.parse("tel://" + "400-555-0100");
								intent.setData(data);
								if (ActivityCompat.checkSelfPermission(CourseVideoCourseDetailActivity.this,
										Manifest.permission
												.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
									return;
								}
								startActivity(intent);
							} else {
								ToastUtil.showLongToast(CourseVideoCourseDetailActivity.this, "没有被授权拨打电话");
							}
							mPopWindow.dismiss();
						}).subscribe();
			}
		});
		//在线咨询
		rl_message_consult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Online consultation opens a separate web-chat screen with no extras.
				Intent intent = new Intent(CourseVideoCourseDetailActivity.this, IMWebViewActivity.class);
				startActivity(intent);
				mPopWindow.dismiss();
			}
		});
		View rootview = LayoutInflater.from(this).inflate(R.layout.version_course_details_page, null);
		mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
	}

	private void initView() {
		course_name = (TextView) findViewById(R.id.course_name);
		shichang = (TextView) findViewById(R.id.text_shichang);
		ll_quick_buy = (RelativeLayout) findViewById(R.id.ll_quick_buy);
		course_free_video = (TextView) findViewById(R.id.course_free_video);
		quick_buy = (LinearLayout) findViewById(R.id.quick_buy);// 购买套餐
		course_tab = (TabLayout) findViewById(R.id.tl_title);
		ll_study_tools = (LinearLayout) findViewById(R.id.ll_study_tools);
		mViewPager = (ViewPager) findViewById(R.id.vp_detial_buy);
		headImageView = (ImageView) findViewById(R.id.headimage);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_buytext = (TextView) findViewById(R.id.tv_buytext);
		vptab = (LinearLayout) findViewById(R.id.vptab);
		tv_jiewords = (TextView) findViewById(R.id.tv_jiewords);
		// The header back arrow closes the screen, like the bound back button.
		iv_back.setOnClickListener(v -> finish());
		mViewPager.setOffscreenPageLimit(3);
		quick_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A user counts as logged out when the uid string is empty or "0"; such a tap
				// opens login and nothing is queued.
				if (TextUtils.isEmpty(SharedPreferenceUtil.getInstance().getUser().getUidString()) || "0".equals
						(SharedPreferenceUtil.getInstance().getUser().getUidString())) {
					Intent intent = new Intent(CourseVideoCourseDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					// In whole-course mode every section is queued and the bought, unexpired ones
					// are removed, as in the popup's buy-all button, before the confirm screen
					// opens directly. In section mode the buy popup opens instead.
					if(can_buy_section == 0){
						for ( int i = 0 ; i < groups.size() ; i ++){
							SectionBean.DataBean.DirBean chapter = groups.get(i);
							for (int y = 0; y < chapter.getJielist().size(); y++) {
								SectionBean.DataBean.DirBean.JielistBean section = chapter.getSection(y);
								SelectCourseBean selectCourseBean = new SelectCourseBean();
								selectCourseBean.setGroup_child(chapter.getOrder() + "." + section.getOrder());
								selectCourseBean.setChildName(section.getVideo_title());
								selectCourseBean.setChildDuration(section.getDuration());
								selectCourseBean.setIsBuy(section.getIsBuy());
								selectCourseBean.setChildId(section.getId());
								// Expire times must parse as long seconds for every section, or
								// this tap throws NumberFormatException.
								if(section.getIsBuy() == 1 && currenttime < Long.parseLong(section.getExpire_time())){
									childids.add(section.getId());
								}
								selectCourseBean.setChildId(section.getId());
								MultiCourseBuyActivity.selectedJieIds.add(selectCourseBean);
							}
						}

						for (int i = 0 ; i < MultiCourseBuyActivity.selectedJieIds.size(); i ++){
							for(String item : childids){
								if(MultiCourseBuyActivity.selectedJieIds.get(i).getChildId().equals(item)){
									MultiCourseBuyActivity.selectedJieIds.remove(i--);
									break;
								}
							}
						}
						Constants.KCTYPE = "1";
						Intent intent = new Intent(CourseVideoCourseDetailActivity.this, ConfirmOrderActivity.class);
						startActivity(intent);
					}else{
						showBuyPopUpWindow();
					}

				}
			}
		});
		course_free_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String textbuy = course_free_video.getText().toString();
				// The action depends on the label text that the catalog and head-info handlers
				// set, so these literals must match theirs exactly. The trial and continue labels
				// play free_Videoid in the free player, the one-yuan label confirms a
				// single-section order, and any priced label opens the buy popup.
				if("免费试看".equals(course_free_video.getText().toString()) || "继续观看".equals(course_free_video.getText().toString())) {
					Intent intent = new Intent(CourseVideoCourseDetailActivity.this,
							MediaPlayActivityFree.class);
					intent.putExtra("videoId", free_Videoid);
					intent.putExtra("videoTitle", free_videoTitle);
					startActivity(intent);
				}else if("￥1购买本节".equals(course_free_video.getText().toString())) {
					new AlertDialog.Builder(CourseVideoCourseDetailActivity.this).setTitle("一元购买")
							.setMessage("是否要一元购买")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									SectionBean.DataBean.DirBean chapter = groups.get(CourseDetailFragment.groupPosition);
									SectionBean.DataBean.DirBean.JielistBean section = chapter.getSection(CourseDetailFragment.childPosition);
									SelectCourseBean selectCourseBean = new SelectCourseBean();
									selectCourseBean.setGroup_child(chapter.getOrder() + "." + section.getOrder());
									selectCourseBean.setChildName(section.getVideo_title());
									selectCourseBean.setChildDuration(section.getDuration());
									selectCourseBean.setIsBuy(section.getIsBuy());
									selectCourseBean.setChildId(section.getId());
									selectCourseBean.setGroup_order(CourseDetailFragment.groupPosition);
									selectCourseBean.setChild_order(CourseDetailFragment.childPosition);
									Constants.KCTYPE = "1";
									Intent intent = new Intent(CourseVideoCourseDetailActivity.this, ConfirmOrderActivity.class);
									intent.putExtra("onebuy", "yes");
									MultiCourseBuyActivity.selectedJieIds.add(selectCourseBean);
									startActivity(intent);
								}
							}).setNegativeButton("取消", null).show();

				}else {
					// This activity subscribes to EventBusPopBuy itself, so posting it opens the
					// buy popup here.
					EventBus.getDefault().post(new EventBusPopBuy("popBuy"));
				}
			}
		});

	}

	@OnClick(R.id.btn_back)
	public void backButtonTapped(View view) {
		finish();
	}

	/**
	 * One handler covers the toolbar buttons. The note button reads the player's position text, so
	 * it needs playerFragment, which exists only once the public detail has been parsed.
	 */
	@OnClick({R.id.btn_back, R.id.btn_schedule, R.id.btn_note, R.id.btn_collection, R.id.btn_download, R.id
			.btn_share})

	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_schedule:
				Intent learnIntent = new Intent(this, LearnTogetherActivity.class);
				learnIntent.putExtra("course_title", course_title);
				learnIntent.putExtra("vid", vid);
				startActivity(learnIntent);
				break;
			case R.id.btn_note:
				Intent noteIntent = new Intent(this, NoteActivity.class);
				noteIntent.putExtra("vid", vid);
				noteIntent.putExtra("video_time_sec", playerFragment.tvCurrentPosition.getText().toString());
				startActivity(noteIntent);
				break;
			case R.id.btn_collection:
				// Collection needs a logged-in user (uid > 0). isCollection flips as soon as the
				// request is sent, while the icon waits for the reply in handler cases 40 and 50.
				// The item id is the course vid, as in the collection-state request; only the add
				// request also sends kid = vid.
				if (SharedPreferenceUtil.getInstance().getUser().getUid() > 0) { // 用户已登录
					if (isCollection) { // 如果已收藏，需要取消收藏;否则就添加收藏
						MbaParameters mbaParameters = new MbaParameters();
						mbaParameters.add("uid", SharedPreferenceUtil.getInstance().getUser().getUidString());
						mbaParameters.add("item_type", "2");
						mbaParameters.add("item_id", vid);
						CourseRemoveCollectionTask courseRemoveCollectionTask = new CourseRemoveCollectionTask(this,
								handler);
						courseRemoveCollectionTask.execute(mbaParameters);
						isCollection = false;
					} else {
						MbaParameters mbaParameters = new MbaParameters();
						mbaParameters.add("kid", vid);
						mbaParameters.add("uid", SharedPreferenceUtil.getInstance().getUser().getUidString());
						mbaParameters.add("item_type", "2");
						mbaParameters.add("item_id", vid);
						CourseAddCollectionTask courseAddCollectionTask = new CourseAddCollectionTask(this, handler);
						courseAddCollectionTask.execute(mbaParameters);
						isCollection = true;
					}
				}
				break;
			case R.id.btn_download:
				// The download screen gets the shared chapter list, and its result comes back
				// under request code 5.
				Intent downloadIntent = new Intent(this, DownloadChoiceActivity.class);
				downloadIntent.putExtra("chapterList", (Serializable) groups);
				startActivityForResult(downloadIntent, 5);
				break;
			case R.id.btn_share:
				showShare();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					ZeroBuy();
					String videoId = courseDetailFragment.getCurrentSelectedVideoId();
					String videoTitle = courseDetailFragment.getCurrentSelectedVideoTitle();
					boolean isNeedCheckZeroBuy = true;
					RxBus.getDefault().post(new PlayVideoEvent(videoId, videoTitle, isNeedCheckZeroBuy, true));
				}
				break;
			/*课程下载页面回传*/
			case 5:
				// Code 5 returns from the download screen. Its "intent" extra holds a list of
				// selections, which the catalog fragment applies; a cancelled screen returns null
				// data, so it is skipped.
				if (data != null) {
					ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("intent");
					courseDetailFragment.setChoice(list);
				}
				break;
		}
	}

	/**
	 * Shares the static course_title and imageurl from the last parsed detail. The title link,
	 * page link and site link are all built from vid, and the site name comes from the app_name
	 * string.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(course_title);

		oks.setTitleUrl("http://www.course-site.example/course/detail/" + vid);  //网址
		// text是分享文本
		oks.setText("我正在示例网校app观看课程：" + course_title + "，快来一起学习吧~");
		oks.setImageUrl(imageurl);

		oks.setUrl("http://www.course-site.example/course/detail/" + vid);   //网址

		oks.setComment("我正在示例网校app观看课程：" + course_title + "，快来一起学习吧~");
		// site是分享此内容的网站名称
		oks.setSite(getString(com.chad.library.R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.course-site.example/course/detail/" + vid);
		oks.show(this);
	}

	/**
	 * Orders the section at CourseDetailFragment's static positions. The section id goes into the
	 * JSON text unquoted: id "123" gives {"course":[123],"album":[],"coupon":[]}. The reply goes
	 * to handler3 under what 6. The mbaParameters field is replaced on each call.
	 */
	public void ZeroBuy(){
			SectionBean.DataBean.DirBean chapter = groups.get(CourseDetailFragment.groupPosition);
			SectionBean.DataBean.DirBean.JielistBean section = chapter.getSection(CourseDetailFragment.childPosition);
			String newjsonstring = "{\"course\":[" + section.getId() + "],\"album\":[],\"coupon\":[]}";
			mbaParameters = new MbaParameters();
			mbaParameters.add("vids", newjsonstring);
			mbaParameters.add("uid", SharedPreferenceUtil.getInstance().getUser().getUidString());
			mbaParameters.add("pay_type", "android");

			RequestOrderInfoTask task = new RequestOrderInfoTask(this, handler3);
			task.execute(mbaParameters);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void hellEventBus(EventBusSendGroupsChilds cl) {
		groups = cl.getGroups();
		for ( int i = 0 ; i < groups.size() ; i ++){
			SectionBean.DataBean.DirBean chapter = groups.get(i);
			for (int y = 0; y < chapter.getJielist().size(); y++) {
				SectionBean.DataBean.DirBean.JielistBean section = chapter.getSection(y);
				long expireTime = Long.parseLong(section.getExpire_time());
				if(section.getIsBuy() == 0 && expireTime < currenttime){
				}
				if(section.getIsBuy() == 1 && expireTime > currenttime){
					hasbuyamount ++;
				}
				allcourse ++;
			}
		}


		if(isbuy == 1){
			ll_quick_buy.setVisibility(View.GONE);
			ll_study_tools.setVisibility(View.VISIBLE);
		}else{
			ll_quick_buy.setVisibility(View.VISIBLE);
			ll_study_tools.setVisibility(View.GONE);
		}

		// Reads the fragment's own chapterList, which must hold at least one chapter with at least
		// one section.
		SectionBean.DataBean.DirBean.JielistBean firstSection = courseDetailFragment.chapterList.get(0).getSection
				(0);
		course_name.setText("1.1 " + firstSection.getVideo_title());
		shichang.setText(firstSection.getDuration());
		free_Videoid = firstSection.getVideo_id();
		// Example with allcourse 10: if the first section is bought and valid the label reads
		// continue; otherwise hasbuyamount 0 gives the free trial, 1 gives the one-yuan offer, 10
		// gives continue, and 4 gives ￥ plus unitPrice. The click handler on course_free_video
		// acts on this text.
		if(firstSection.getIsBuy() == 1 && Long.parseLong(firstSection.getExpire_time()) > currenttime){
			course_free_video.setText("继续观看");
		}else if(hasbuyamount == 0){
			course_free_video.setText("免费试看");
		}else if (hasbuyamount == 1){
			course_free_video.setText("￥1购买本节");
		}else if (hasbuyamount == allcourse) {
			course_free_video.setText("继续观看");
		}else{
			course_free_video.setText("￥" + unitPrice +
					"购买本节");
		}
	}

	//更新head text
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void hellEventBus(EventSendInfoToDetailHead cl) {
		String group_child = cl.getGroup_child();
		String title = cl.getTitle();
		String duration = cl.getDuration();
		cl.getWatchButtonState();
		SectionBean.DataBean.DirBean chapter = groups.get(groupPosition);
		SectionBean.DataBean.DirBean.JielistBean section = chapter.getSection(childPosition);
		if(section.getIsBuy() == 1
				&& currenttime < Long.parseLong(section.getExpire_time())){
			ll_quick_buy.setVisibility(View.GONE);
			ll_study_tools.setVisibility(View.VISIBLE);
		}else{
			ll_quick_buy.setVisibility(View.VISIBLE);
			ll_study_tools.setVisibility(View.GONE);
		}
		course_name.setText(group_child + " " + title);
		shichang.setText(duration);
		SectionBean.DataBean.DirBean chapter1 = groups.get(CourseDetailFragment.groupPosition);
		section = chapter1.getSection(CourseDetailFragment.childPosition);
		free_Videoid = section.getVideo_id();
		selectjieid = section.getId();

		// Unlike the catalog handler, this first test uses the course-level isbuy with the
		// selected section's expiry. The remaining cases match that handler's label choice.
		if(isbuy == 1 && Long.parseLong(section.getExpire_time()) > currenttime){
			course_free_video.setText("继续观看");
		}else if(hasbuyamount == 0){
			course_free_video.setText("免费试看");
		}else if (hasbuyamount == 1){
			course_free_video.setText("￥1购买本节");
		}else if (hasbuyamount == allcourse) {
			course_free_video.setText("继续观看");
		}else{
			course_free_video.setText("￥" + unitPrice +
					"购买本节");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void hellEventBus(EventBusPopBuy cl) {
		// Only the "popBuy" message opens the popup. The free-video button posts exactly that
		// text.
		if(cl.getPopupBuy().equals("popBuy")){
			showBuyPopUpWindow();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void hellEventBus(EventRefreshBuyCourse cl) {
		// isbuy is set to 1 for any refresh event. Only the "refreshCourse" message reloads, and
		// the reload goes through the cache-or-network path used on opening.
		if(isbuy == 0) isbuy =1;
		if(cl.getMsg().equals("refreshCourse")){
			retrieveCourseData();
		}
	}



	@Subscribe(threadMode = ThreadMode.MAIN)
	public void hellEventBus(EventBusMainActivityLoginState cl) {
		if(cl.getMsg().equals("500")){

		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void hellEventBus(EventBusInstantLoginState cl) {
		if(cl.getMsg().equals("500")){

		}

	}


	/**
	 * The first call creates the player with this detail, puts it in the player container and
	 * builds the tabs, so the tabs are built once. Later calls only relabel the player: porder
	 * "2", order "3" and title "Intro" give "2.3Intro".
	 */
	public void initContainer(CourseDetailDataBean result) {
		freeplayerLayout = (RelativeLayout) findViewById(R.id.free_player_layout);
		if (playerFragment == null) {
			playerFragment = new MediaPlayFragment(result);
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.free_player_layout, playerFragment);
			transaction.commit();
			initFragments();
		} else {
			playerFragment.setBtnPlayAndVideoTitle("开始播放", result.getData().getLast_info().getPorder() + "." +
					result.getData().getLast_info().getOrder() + result.getData().getLast_info().getVideo_title());
		}
	}

	private void initHeadView() {

		WindowManager mWindowManager = this.getWindowManager();
		freeplayerLayout = (RelativeLayout) findViewById(R.id.free_player_layout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) freeplayerLayout.getLayoutParams();//取控件当前的布局参数

		// The player container height is set to a 16:9 ratio of the screen width with integer
		// division: a width of 1080 gives 1080 * 9 / 16 = 607.
		params.height = mWindowManager.getDefaultDisplay().getWidth() * 9 / 16;
		freeplayerLayout.setLayoutParams(params);
	}

	private void initFragments() {

		// The intro fragment receives the course statics and tag list at construction, so
		// jsonExpand must have filled them before initContainer runs.
		courseIntroFragment = new CourseIntroFragment(course_title,starNumber,countBuy,list);
		courseDetailFragment = new CourseDetailFragment();
		afterSchoolExerciseFragment = new AfterSchoolExerciseFragment();

		// One Bundle is given as arguments to all three fragments. setArguments must run before
		// the adapter attaches them.
		Bundle data = new Bundle();
		data.putString("bao", bao);
		data.putString("payment_Insurance", payment_Insurance);
		data.putString("videoStrTag", videoStrTag);
		data.putString("vid", vid);
		data.putString("uid", SharedPreferenceUtil.getInstance().getUser().getUidString());
		data.putString("video_introduction", video_introduction);
		courseIntroFragment.setArguments(data);
		courseDetailFragment.setArguments(data);
		afterSchoolExerciseFragment.setArguments(data);
		List<Fragment> fragments = new ArrayList<>();
		adapter = new MyOrderPagerAdapter(getSupportFragmentManager());
		fragments.add(courseIntroFragment);
		fragments.add(courseDetailFragment);
		fragments.add(afterSchoolExerciseFragment);
		adapter.setData(fragments);
		mViewPager.setAdapter(adapter);
		// A limit of 2 keeps all three pages alive, so courseDetailFragment stays attached while
		// the activity calls its methods.
		mViewPager.setOffscreenPageLimit(2);
		course_tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_green_fonts));
		course_tab.setupWithViewPager(mViewPager);
	}

	/**
	 * Pages and titles pair by index: details, catalog, after-class. setData must run before the
	 * adapter is set, since getCount reads the list, and any fragment past the third would have no
	 * title.
	 */
	class MyOrderPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> list;
		private String[] tabTitle = {"详情", "目录", "课后"};

		public MyOrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setData(List<Fragment> list) {
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {

			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return tabTitle[position];
		}
	}

	/**
	 * Maps the public detail with Gson. The first other_message entry must exist, because it
	 * supplies the payment-insurance text and short label. The tags are appended to list, and the
	 * buy/study bars follow isbuy before the player is set up.
	 */
	private void jsonExpand(String result) {
		Gson gson = new Gson();
		CourseDetailDataBean courseDetailDataBean = gson.fromJson(result, CourseDetailDataBean.class);
		if (courseDetailDataBean.getFlag() == 1) {
			porder = courseDetailDataBean.getData().getLast_info().getPorder();
			corder = courseDetailDataBean.getData().getLast_info().getOrder();
			payment_Insurance = courseDetailDataBean.getData().getVideo().getOther_message().get(0).getNormal();
			bao = courseDetailDataBean.getData().getVideo().getOther_message().get(0).getShortX();
			videoStrTag = courseDetailDataBean.getData().getVideo().getVideo_str_tag();
			video_introduction = courseDetailDataBean.getData().getVideo().getVideo_introduction();
			for (int i = 0 ; i < courseDetailDataBean.getData().getVideo().getClass_course_tag().size() ; i++){
				list.add(courseDetailDataBean.getData().getVideo().getClass_course_tag().get(i).toString());
			}

			course_title = courseDetailDataBean.getData().getVideo().getVideo_title();
			course_duration = courseDetailDataBean.getData().getVideo().getDuration();
			starNumber = courseDetailDataBean.getData().getVideo().getStarlevel();
			countBuy = "" + courseDetailDataBean.getData().getVideo().getCount_buy();
			imageurl = courseDetailDataBean.getData().getVideo().getImgurl();
			isbuy = courseDetailDataBean.getData().getVideo().getIsbuy();
			if(isbuy == 1){
				ll_quick_buy.setVisibility(View.GONE);
				ll_study_tools.setVisibility(View.VISIBLE);
			}else{
				ll_quick_buy.setVisibility(View.VISIBLE);
				ll_study_tools.setVisibility(View.GONE);
			}
			initContainer(courseDetailDataBean);
		}

	}

	/**
	 * Parses the bought detail into mChapters and mSections, one map per chapter and one per
	 * section, and registers each section's video in DataSet for downloads. A flag other than 1
	 * leaves everything unchanged.
	 */
	private void ParseCourseDetailWithJsonExpand(String result) {
		XpathJson xpathJson = XpathJson.getInstance();
		CourseDetailData courseDetailData = xpathJson.getCourseDetail(result);
		int flag = courseDetailData.getFlag();
		if (flag == 1) {
			courseDetailData.getMsg();
			CourseDetailData.DataBean data = courseDetailData.getData(); // data
			CourseDetailData.DataBean.VideoBean video = data.getVideo(); // video属性
			video.getAllow_download();
			String expire_time = video.getExpire_time();
			course_title = video.getVideo_title();
			imageurl = video.getImgurl();
			video.getTeacher();
			List<CourseDetailData.DataBean.DirBean> dir = data.getDir(); //目录
			// The ids of .mp4 files already on disk are read once, up front, and checked against
			// every section below.
			List<String> downloadedFiles = addOldVideo();
			for (int i = 0; i < dir.size(); i++) {
				CourseDetailData.DataBean.DirBean dirBean = dir.get(i);
				String group_video_title = dirBean.getVideo_title();
				String zhangid = dirBean.getId();
				String order = dirBean.getOrder();
				Map<String, String> group = new HashMap<String, String>();
				group.put("group", group_video_title);
				group.put("zhangid", zhangid);
				group.put("order", order);// 父组件的item计数
				mChapters.add(group);
				List<CourseDetailData.DataBean.DirBean.JielistBean> jielist = dirBean.getJielist();
				List<Map<String, String>> child = new ArrayList<>();
				for (int j = 0; j < jielist.size(); j++) {
					CourseDetailData.DataBean.DirBean.JielistBean jieListBean = jielist.get(j);
					String video_title = jieListBean.getVideo_title(); // 标题
					String video_id = jieListBean.getVideo_id(); // 标题id
					// Every section must carry a duration, since trim fails on null.
					String duration = jieListBean.getDuration().trim(); // 播放时长
					final String allow_download = jieListBean.getAllow_download(); // 是否允许下载：0不允许，1允许
					String isfree = jieListBean.getIsfree(); //是否是试听
					String isStudy = "" + jieListBean.getIsStudy(); // 学习状态
					String order_child = jieListBean.getOrder(); // 章节标号，格式是"1"
					String jieid = jieListBean.getId(); // 子章节id,用于跳转调用
					int watched_count = jieListBean.getWatched_count(); // 观看量
					String has_inclass_exercises = "" + jieListBean.isHas_inclass_exercises();// 是否含有随堂练习
					boolean has_topics = jieListBean.isHas_topics();// 是否含有课后练习
					// The download number is (chapter position + 1) * 100 + (section position +
					// 1): chapter 2, section 5 gives 205. Numbers stay distinct while no chapter
					// has more than 100 sections. jie_data uses the same positions, for example
					// "2.5", not the server's order field.
					String xuhao = "" + (((i + 1) * 100) + (j + 1)); // 下载的id
					String jie_data = (i + 1) + "." + (j + 1); // 展示的几章几节
					String video_title2 = jie_data + " " + video_title; // 展示该节的名称
					String courseTime = "0";
					// An entry stored without exercise and chapter info is dropped, so the block
					// below builds it again with both.
					if(DataSet.hasDownloadInfo(video_id) && DataSet.getDownloadInfo(video_id).getHasExercises() == null && DataSet.getDownloadInfo(video_id).getZhangid() == null){
						DataSet.removeDownloadInfo(video_id);
					}

					// A new entry starts with status -1. If its video file is already on disk,
					// status becomes 400 and the "jiami" preferences get the video id with "1". An
					// existing entry only has its courseTime refreshed from the course-level
					// expiry.
					if (!DataSet.hasDownloadInfo(video_id)) {
						DownloadInfo downloadInfo = new DownloadInfo(jie_data, xuhao, has_inclass_exercises, zhangid, jieid, imageurl, course_title, video_id, video_title,video_title2,-1,vid,course_duration,duration,0,0,courseTime,0);
						DataSet.addDownloadInfo(downloadInfo);
						if(downloadedFiles.contains(downloadInfo.getVideoId())){
							downloadInfo.setStatus(400);
							DataSet.updateDownloadInfo(downloadInfo);
							SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("jiami", Context
									.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString(downloadInfo.getVideoId(), "1");
							editor.commit();
						}
					} else {
						if (Constants.isExpire(expire_time)) {
							courseTime = "1";
						} else {
							courseTime = "0";
						}
						DataSet.getDownloadInfo(video_id).setCourseTime(courseTime);
					}

					Map<String, String> child1 = new HashMap<String, String>();
					child1.put("video_id", video_id);
					child1.put("child", video_title); // 节标题
					child1.put("allow_download", allow_download); // 属性：0:不允许下载1:允许下载
					child1.put("isfree", isfree); // 属性：1可以免费看0不能免费看
					child1.put("isStudy", isStudy); // 属性：0：未学1：已学
					child1.put("duration", duration); // 播放时长
					child1.put("order", order_child); // 1(章节标号)
					child1.put("watched_count", "" + watched_count);//观看量
					child1.put("has_topics", "" + has_topics);//是否有课后练习
					child1.put("xuhao", xuhao);
					child1.put("jie_data", jie_data);
					child1.put("jieid", jieid);
					child.add(child1);

				}
				mSections.add(child);
			}
		}
	}

	/**
	 * Returns the base names of the .mp4 files directly inside the download folder: "abc.mp4"
	 * gives "abc". Subfolders are not searched, and a missing folder or a failed listing gives an
	 * empty list.
	 */
	private List<String> addOldVideo() {
		String dirPath = Constants.VIDEO_DOWNLOAD;
		File fileDir = new File(dirPath);
		List<String> fileDownloaded = new ArrayList<>();
		if (fileDir.exists() && fileDir.isDirectory()){
			File[] videoFiles = fileDir.listFiles();
			if (videoFiles != null && videoFiles.length > 0){
				for (File videoFile : videoFiles){
					String fileName = videoFile.getName();
					if (fileName.endsWith(".mp4")) {
						String videoId = videoFile.getName().substring(0, fileName.length() - ".mp4".length());
						fileDownloaded.add(videoId);
					}
				}
			}
		}
		return fileDownloaded;
	}


	@Override
	public void onFragmentInteraction(Uri uri) {

	}

	@Override
	public void SendMessage(List<SectionBean.DataBean.DirBean> groups, List<List<SectionBean.DataBean.DirBean.JielistBean>> childs) {
		// groups is static, so this assignment replaces the list for every reader, not just this
		// instance.
		this.groups = groups;
	}

	@Override
	public void SendPosition(int childPositon, int groupPositon) {
		this.childPosition = childPositon;
		this.groupPosition = groupPositon;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case android.R.id.home:
				// Respond to the action bar's Up/Home button
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFragmentInteraction(boolean isContinuous, String continuousVideo_id) {

	}

	BroadcastReceiver mReceiver;
	private void registerBroadCastReceiver() {
		// A PAY_FINISH broadcast closes this screen. The receiver stays registered until
		// onDestroy.
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		IntentFilter intentFilter = new IntentFilter("android.intent.action.PAY_FINISH");
		registerReceiver(mReceiver, intentFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The fragment's static positions go back to the first section, so the next detail screen
		// does not start at a position from this course.
		CourseDetailFragment.groupPosition = 0;
		CourseDetailFragment.childPosition = 0;
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		EventBus.getDefault().unregister(this);
		// postStudyData dereferences courseDetailFragment, which exists only after initFragments
		// has run; a screen closed before that (storage permission denied, no data) has no study.
		if (courseDetailFragment != null) {
			postStudyData();
		}
	}

	/**
	 * Only runs when the fragment has study records and one exists for its current item. That
	 * record is stamped with the end time in seconds and with playPosition, taken as milliseconds:
	 * 95500 becomes "95". All records are then sent as one JSON list, and a CHANGE_PERCENT
	 * broadcast is sent.
	 */
	public void postStudyData() {

		long timeStamp = System.currentTimeMillis() / 1000;
		int currentTag = courseDetailFragment.getCurrentStudyItem();
		long videoTo = playPosition;
		HashMap<Integer, StudyTimeBean> hashMap = courseDetailFragment.getStudyMap();
		if (hashMap.size() > 0) {
			StudyTimeBean bean = courseDetailFragment.getStudyMap().get(currentTag);
			if (bean != null) {
				bean.setEndtime("" + timeStamp);
				bean.setVideoTo("" + (videoTo / 1000));
				List<StudyTimeBean> studyList = new ArrayList<StudyTimeBean>();
				for (StudyTimeBean studyTimeBean : hashMap.values()) {
					studyList.add(studyTimeBean);
				}
				Gson gson = new Gson();
				studyRecordJson = gson.toJson(studyList);
				Logger.e(studyRecordJson);
				commitWatchRecords();
				Intent intent = new Intent("android.intent.action.CHANGE_PERCENT");
				sendBroadcast(intent);
			}
		}
	}

	private String studyRecordJson;

	private void commitWatchRecords() {

		String uidString = SharedPreferenceUtil.getInstance().getUser().getUidString();
		// The JSON bytes use the platform charset. Base64.DEFAULT inserts line breaks into long
		// output, and those breaks travel inside the "records" value.
		String enToStr = Base64.encodeToString(studyRecordJson.getBytes(), Base64.DEFAULT);
		MbaParameters lookMbaParameters = new MbaParameters();
		lookMbaParameters.add("uid", uidString);
		lookMbaParameters.add("app_platform", "android");
		lookMbaParameters.add("records", enToStr);
		// The task gets the application context, so it does not hold this activity, which is being
		// destroyed.
		CommitWatchRecordsTask watchRecordsTask = new CommitWatchRecordsTask(getApplication());
		watchRecordsTask.execute(lookMbaParameters);
	}

	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Each URI fades in over 500 ms only the first time it is shown in the process; later
			// loads of the same URI appear at once, because displayedImages is static.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
