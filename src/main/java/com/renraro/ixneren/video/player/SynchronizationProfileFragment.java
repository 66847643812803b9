/*
 * Shows the synchronized study material of one section as generated HTML in a WebView. The last
 * server reply is kept in shared preferences so it can be shown at once on the next visit.
 * onActivityCreated reads the section id from the arguments, the cached reply stored under
 * "pere_cache" plus that id, and the user id. initData then renders the cache if there is one and
 * starts SyncProfileTask with the handler. The handler reads a what 0 message as the fresh reply:
 * an empty data field shows a placeholder image, and any other data is cached and rendered. Each
 * render creates a new WebView and adds it to the same FrameLayout.
 */
package com.renraro.ixneren.video.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.dxkt.common.tasks.SyncProfileTask;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.example.doxue.R;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步资料
 * 
 */
public class SynchronizationProfileFragment extends Fragment {

	/**
	 * The container that every WebView is added to; initView sets it, so initView has to run
	 * before any render.
	 */
	private FrameLayout layoutWebView;
	private WebView webView;
	private FragmentActivity activity;
	/**
	 * Kept across onCreateView calls so the inflated layout is reused instead of being inflated
	 * again.
	 */
	private View view;
	private SharedPreferences preferences;
	private String jie_id = "0";
	private String uid;
	/**
	 * Cached data JSON for this section, or "" when nothing has been stored yet.
	 */
	private String pere_cache;
	private SharedPreferences.Editor editor;
	private TextView exercise_no;
	private ListView listview;
	private String token;

	public SynchronizationProfileFragment() {
	}

	/**
	 * Also stores jie_id in the arguments, which onActivityCreated reads back and which survive
	 * recreation through the empty constructor.
	 */
	public SynchronizationProfileFragment(String jie_id) {
		super();
		this.jie_id = jie_id;
		Bundle args = new Bundle();
		args.putString("jie_id", jie_id);
		setArguments(args);
	}

	public static SynchronizationProfileFragment newInstance(String jie_id) {
		return new SynchronizationProfileFragment(jie_id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A reused view may still be attached to the container from an earlier onCreateView; a
		// View can have only one parent, so it is detached before being returned again.
		if (view == null) {
			view = inflater.inflate(R.layout.version_asynhtml_list, container,
					false);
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
		preferences = getActivity().getSharedPreferences("DOUXUE",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		// activity and pere_cache must be set before initData, because viewCacheData builds its
		// WebView from activity.
		activity = getActivity();
		// The cache key joins the prefix and the section id: jie_id "12" reads "pere_cache12", so
		// each section keeps its own copy.
		pere_cache = preferences.getString("pere_cache" + jie_id, "");
		uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
		token = preferences.getString("token", "");
		initView(getView());
		initData();
	}

	private void initData() {

		// A cached copy is drawn at once and the request still goes out; when a reply arrives, a
		// second WebView is added to the frame and drawn on top of the first.
		if (!TextUtils.isEmpty(pere_cache)) {
			viewCacheData(pere_cache);
		}
		MbaParameters parameters = new MbaParameters();
		// The section id is sent under "jid", together with the user id.
		parameters.add("jid", jie_id);
		parameters.add("uid", uid);
		SyncProfileTask syncProfileTask = new SyncProfileTask(getActivity(),
				handler);
		syncProfileTask.execute(parameters);
	}

	private void viewCacheData(String data) {
		try {
			// data must be an object with a "topics" field whose value parses as a JSON array. If
			// either step fails, the exception is caught before any WebView is created, so nothing
			// from the cache is shown.
			String topics = new JSONObject(data).getString("topics");
			JSONArray topicsObj = new JSONArray(topics);
			webView = new WebView(activity);
			WebSettings settings = webView.getSettings();
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			layoutWebView.addView(webView);
			StringBuilder sb = new StringBuilder();
			// The page is a fixed head with inline styles, followed by one block per topic.
			sb.append("<!DOCTYPE html PUBLIC"
					+ "\"-//W3C//DTD XHTML 1.0 Transitional//EN\""
					+ ""
					+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
					+ "<html xmlns=\"http://www.w3.org/1999/xhtml\">");
			sb.append("<head>"
					+ "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=\"UTF-8\">"
					+ "<title>同步资料</title>");
			sb.append("<style>"
					+ "html, body, ul, li, ol, dl, dd, dt, p, h1, h2, h3, h4, h5, h6, form, fieldset, legend, img { margin:0; padding:0; }ul, ol {list-style: none;}"
					+ "body { color:#313131;font:14px/22px \"Microsoft YaHei\",\"SimSun\",\"Arial Narrow\",HELVETICA; background:#fff; }"
					+ ".Arial{ font-family:Verdana,Helvetica,Arial;}"
					+ ".ue-it{margin:20px 0 0px 0;padding-bottom:10px; border-bottom:1px solid #ccc;}.ue-it img { display:inline;}"
					+

					".askcBox {  padding: 0px 25px 22px 19px;  margin-top: 22px; }"
					+ ".bag{ padding: 0 0 10px;}.bag p{font-size: 16px;color: #434343;}"
					+ " .bag p.bagtitH{ font-size:18px; } .bagtit{padding: 0 0 5px; }"
					+ ".answers{}"
					+ " .answers .it-op a{ display:block;line-height: 27px;padding: 5px 0 5px 10px; color: #313131;  }"
					+ ".answers .it-op a.curt{background: #22ac38; color:#fff; }"
					+ ".vbcQst li {display:block;line-height:27px;padding: 5px 0 5px 10px;color: #313131; }"
					+ ".vbcQst li b { font-weight: normal; }"
					+ ".vbcQst li em {font-style: normal;padding-right: 10px;}"
					+ " .vbcQst li.vqHver {background: #22ac38;color: #fff;}"
					+ "</style></head>");
			sb.append("<body>" + "<div class=\"askcBox\">");
			sb.append("<div class=\"askcBox\">");

			// For each topic, appends a "Questions i/n" heading and then the topic's name and
			// content inserted as raw HTML; with 3 topics the headings read Questions 1/3, 2/3 and
			// 3/3.
			for (int i = 0; i < topicsObj.length(); i++) {
				JSONObject arrayTopic = topicsObj.getJSONObject(i);
				String topicname = arrayTopic.getString("topicname");
				String topiccontent = arrayTopic.getString("topiccontent");

				{
					sb.append("<div class=\"ue-it\"><p class=\"Arial bagtitH\">Questions "
							+ (i + 1) + "/" + topicsObj.length() + "</p>");
				}

				// The leading closing div ends the ue-it heading block opened just above.
				sb.append("</div>" + "<div class=\"bag bagtit\">" + topicname );
				sb.append("<p>" + topiccontent + "</p></div>");
			}
			sb.append("</div></body></html>");
			// Encoding to URL form and decoding again with the same UTF-8 charset gives back the
			// built string, which is then loaded with a null base URL.
			String xmlUTF8 = URLDecoder.decode(
					URLEncoder.encode(sb.toString(), "UTF-8"), "UTF-8");
			webView.loadDataWithBaseURL(null, xmlUTF8, "text/html", "utf-8",
					null);
		} catch (Exception e) {
			// Any parse or render failure is only printed.
			e.printStackTrace();
		}

	}

	private void initView(View v) {
		// Only the frame is looked up here; the WebViews are created in code for each render.
		layoutWebView = (FrameLayout) v.findViewById(R.id.layoutFragment);

	}

	private Handler handler = new Handler() {

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Only what 0 is handled: msg.obj is the reply text, which must be a JSON object with
			// a "data" field, or else nothing is drawn.
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				try {
					JSONObject response = new JSONObject(result);
					String data = response.getString("data");
					// An empty data string shows the bundled placeholder image from the app's
					// assets instead of topics, and it leaves any cached copy unchanged.
					if (TextUtils.isEmpty(data)) {
						webView = new WebView(activity);
						WebSettings settings = webView.getSettings();
						settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
						layoutWebView.addView(webView);
						StringBuilder sb = new StringBuilder();
						sb.append("<!DOCTYPE html PUBLIC"
								+ "\"-//W3C//DTD XHTML 1.0 Transitional//EN\""
								+ ""
								+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
								+ "<html xmlns=\"http://www.w3.org/1999/xhtml\">");
						sb.append("<head>"
								+ "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=\"UTF-8\">"
								+ "<title>同步资料</title>");
						sb.append("<body>" + "<div class=\"askcBox\">"
								+ "<img src=\""
								+ "file:///android_asset/asynkfilenull.png"
								+ "\"" + "width=\"100%\"" + "/>"
								+ "</div></body></html>");
						String xmlUTF8 = URLDecoder.decode(
								URLEncoder.encode(sb.toString(), "UTF-8"),
								"UTF-8");
						webView.loadDataWithBaseURL(null, xmlUTF8, "text/html",
								"utf-8", null);

					} else {
						// The raw data is stored and committed synchronously before it is parsed,
						// so the next visit to this section starts from this reply even if
						// rendering it fails.
						editor.putString("pere_cache" + jie_id, data);
						editor.commit();

						// The rendering below builds the same page as viewCacheData does for the
						// same data, so the cached and the fresh path look alike.
						JSONObject dataObj = new JSONObject(data);
						String topics = dataObj.getString("topics");

						JSONArray topicsObj = new JSONArray(topics);

						webView = new WebView(activity);
						WebSettings settings = webView.getSettings();
						settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
						layoutWebView.addView(webView);
						StringBuilder sb = new StringBuilder();
						sb.append("<!DOCTYPE html PUBLIC"
								+ "\"-//W3C//DTD XHTML 1.0 Transitional//EN\""
								+ ""
								+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
								+ "<html xmlns=\"http://www.w3.org/1999/xhtml\">");
						sb.append("<head>"
								+ "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=\"UTF-8\">"
								+ "<title>同步资料</title>");

						sb.append("<style>"
								+ "html, body, ul, li, ol, dl, dd, dt, p, h1, h2, h3, h4, h5, h6, form, fieldset, legend, img { margin:0; padding:0; }ul, ol {list-style: none;}"
								+ "body { color:#313131;font:14px/22px \"Microsoft YaHei\",\"SimSun\",\"Arial Narrow\",HELVETICA; background:#fff; }"
								+ ".Arial{ font-family:Verdana,Helvetica,Arial;}"
								+ ".ue-it{margin:20px 0 0px 0;padding-bottom:10px; border-bottom:1px solid #ccc;}.ue-it img { display:inline;}"
								+

								".askcBox {  padding: 0px 25px 22px 19px;  margin-top: 22px; }"
								+ ".bag{ padding: 0 0 10px;}.bag p{font-size: 16px;color: #434343;}"
								+ " .bag p.bagtitH{ font-size:18px; } .bagtit{padding: 0 0 5px; }"
								+ ".answers{}"
								+ " .answers .it-op a{ display:block;line-height: 27px;padding: 5px 0 5px 10px; color: #313131;  }"
								+ ".answers .it-op a.curt{background: #22ac38; color:#fff; }"
								+ ".vbcQst li {display:block;line-height:27px;padding: 5px 0 5px 10px;color: #313131; }"
								+ ".vbcQst li b { font-weight: normal; }"
								+ ".vbcQst li em {font-style: normal;padding-right: 10px;}"
								+ " .vbcQst li.vqHver {background: #22ac38;color: #fff;}"
								+ "</style></head>");

						sb.append("<body>" + "<div class=\"askcBox\">");
						sb.append("<div class=\"askcBox\">");
						for (int i = 0; i < topicsObj.length(); i++) {
							JSONObject arrayTopic = topicsObj.getJSONObject(i);
							String topicname = arrayTopic
									.getString("topicname");
							String topiccontent = arrayTopic
									.getString("topiccontent");
							{
								sb.append("<div class=\"ue-it\"><p class=\"Arial bagtitH\">Questions "
										+ (i + 1)
										+ "/"
										+ topicsObj.length() + "</p>");
							}

							sb.append("</div>" + "<div class=\"bag bagtit\">"
									+ topicname );
							sb.append("<p>" + topiccontent + "</p></div>");
						}
						sb.append("</div></body></html>");

						try {
							String xmlUTF8 = URLDecoder.decode(
									URLEncoder.encode(sb.toString(), "UTF-8"),
									"UTF-8");
							webView.loadDataWithBaseURL(null, xmlUTF8,
									"text/html", "utf-8", null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	};

}
