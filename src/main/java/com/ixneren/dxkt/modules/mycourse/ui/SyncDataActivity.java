/*
 * Shows the synced material for one lesson in a WebView. onCreate reads the "jid" and "video_id"
 * extras and sets up the views. It then hands a SyncDataTask a parameter set holding only jid,
 * together with the handler field. The handler treats msg.obj as the response string and parses it
 * with XpathJson. When the flag is 1, it builds a page through topicdoc, topicItems and topicItem
 * and loads it. initView assigns the WebView before the task starts, so the WebView is in place
 * when the handler uses it.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.dxkt.common.tasks.SyncDataTask;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.Utils;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.example.doxue.R;
import com.renraro.cuplmba.utils.SyncData;
import com.renraro.questionbank.json.XpathJson;

import java.util.List;

public class SyncDataActivity extends Activity implements View.OnClickListener {
	private ImageView syncDataReturnImageView;
	private TextView syncDataTitleTextView;
	private WebView syncDatawebview;
	private String video_id;
	private List<SyncData.DataBean> list;
	/**
	 * Created in a field initializer while the activity is constructed, so it is bound to that
	 * thread's looper and may touch the views. It casts msg.obj straight to String, so the
	 * response text must arrive there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			XpathJson xpathJson = XpathJson.getInstance();
			SyncData syncData = xpathJson.getSyncData(result);
			// Only flag 1 fills the page; any other flag leaves the WebView blank and list
			// unchanged.
			if (syncData.getFlag() == 1) {
				list = syncData.getData();
			String topicdoc = topicdoc(list);
				syncDatawebview.loadDataWithBaseURL("", topicdoc, "text/html", "UTF-8", "");
			}
		}
		
	};
	
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_data);
		String jid = getIntent().getStringExtra("jid");
		// video_id is not sent with the request; initView uses it to look up the page title from
		// the download records.
		video_id = getIntent().getStringExtra("video_id");
		initView();
		initListener();
		
		MbaParameters mbaParameters = new MbaParameters();
		mbaParameters.add("jid", jid);
		SyncDataTask task = new SyncDataTask(this,handler);
		task.execute(mbaParameters);
		
		
		
	}

	

	private void initView() {
		int ScreenWidth = Utils.getScreenWidth(getBaseContext());
		// Top margin of the return row is three fifths of the screen width, multiplied before
		// dividing: a width of 1080 gives 3240/5 = 648.
		final int marginTop = ScreenWidth*3/5 ;
		LinearLayout syncDataReturnLinearLayout = (LinearLayout) this
				.findViewById(R.id.syncDataReturnLinearLayout);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) syncDataReturnLinearLayout.getLayoutParams();
		layoutParams.setMargins(0,marginTop,0,0);
		syncDataReturnLinearLayout.setLayoutParams(layoutParams);
		syncDataReturnImageView = (ImageView) this
				.findViewById(R.id.syncDataReturnImageView);
		syncDataTitleTextView = (TextView) this
				.findViewById(R.id.syncDataTitleTextView);
		String jName = DataSet.getDownloadInfo(video_id).getVideo_title();
		syncDataTitleTextView.setText(jName);
		syncDatawebview = (WebView) findViewById(R.id.syncDatawebview);

	}

	private void initListener() {
		syncDataReturnImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.syncDataReturnImageView:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Page template; "%@" inside the askcBox div marks where topicdoc puts the generated items.
	 */
	String doc= "<!DOCTYPE html>\n" +

            "<html lang=\"en\">\n" + "  \n" +

            "  <head>\n" + "    <meta charset=\"UTF-8\">\n" +

            "    <title>同步资料</title>\n" +

            "    <style>html, body, ul, li, ol, dl, dd, dt, p, h1, h2, h3, h4, h5, h6, form, fieldset, legend, img { margin:0; padding:0; } ul, ol {list-style: none;} * { -webkit-touch-callout: none; -webkit-user-select: none; } body { color:#313131;font:14px/22px \"Microsoft YaHei\",\"SimSun\",\"Arial Narrow\",HELVETICA; background:#fff; } .Arial{ font-family:Verdana,Helvetica,Arial; } .ue-it{ margin:10px 0 0px 0; padding-bottom:10px; border-bottom:1px solid #ccc; } .ue-it img { display:inline; } .askcBox { padding: 0px 15px; margin-top:10px; } .bag{ margin-bottom:5px; } .bag p{ font-size: 14px; color: #434343; } .bag p.bagtitH{ font-size:16px; } .bagtit{ margin-bottom:5px; } .answers{ margin:0 -15px; } .answers .it-op a{ display:block; line-height: 28px; padding: 5px 0; color: #313131; } .answers .it-op a.curt{ background: #22ac38; color:#fff; } .vbcQst li { display: block; /*line-height: 27px;*/ padding: 5px 15px; color: #313131; } .vbcQst li b { font-weight: normal; } .vbcQst li em { font-style: normal; padding-right: 10px; } .vbcQst li.vqHver { background: #ddedf9; }\n" +

            "\t</style>\n" + "  </head>\n" + "  \n" +

            "  <body>\n" +

            "    <!--资料列表-->\n" +

            "    <div class=\"askcBox\">%@</div></body>\n" +

            "\n" + "</html>";
	
/**
 * 拼接topicItems
 * @param list
 * @return
 */
	private String topicItems(List<SyncData.DataBean> list){
		String size = list.size()+"";
		String items = "";
		// Items are appended in list order; an empty list yields an empty string, leaving the
		// askcBox div empty.
		for (int i = 0; i < list.size(); i++) {
			
			String topicorder = list.get(i).getTopicorder();
			String topicname = list.get(i).getTopicname();
			String topiccontent = list.get(i).getTopiccontent();
			String item = topicItem(topicorder,size,topicname,topiccontent );
			items = items+item;
		}
		return items;
		
	}
	/**
	 * 拼接topicItem,格式化html
	 * @param topicorder
	 * @param size
	 * @param topicname
	 * @param topiccontent
	 * @return
	 */
	
	private String topicItem(String topicorder,String size,String topicname,String topiccontent){
		// Heading is "Questions" + order + "/" + size, e.g. order "2" of 5 items gives
		// "Questions2/5"; name and content are inserted as they are, so markup in the content is
		// rendered by the WebView.
		String item="<div class=\"ue-it\">" +
				"<div class=\"bag\"> " +
				"<p class=\"Arial bagtitH\">Questions"+topicorder+"/"+size+"</p> " +
				"</div> <div class=\"bag bagtit\"> <!-- 问题 --> <p>"+topicname+" </p> " +
				"</div> <div class=\"answers\"> <!-- 答案 -->"+topiccontent+" </div>" +
		"</div>";
		return item;
	}
	
/**
 * 拼接后的topicdoc
 * @param list
 * @return
 */
	private String topicdoc(List<SyncData.DataBean> list){
		String items = topicItems(list);
		// String.replace swaps every "%@" occurrence; the filled page is stored back into doc and
		// returned.
		doc = doc.replace("%@",items);
		return doc;
	}
	
	

	
}
