/*
 * Shows the exercises of one course section one at a time in a WebView and checks multiple-choice
 * answers. onCreate sends the jid extra as section_id through ExerciseTask. The handler parses the
 * reply with XpathJson and, when flag is 1 and the list is non-empty, keeps it in dataBeanList and
 * renders index 0. showData builds a page from topicItem for one index and registers a Contact
 * bridge. Tapping an option calls back into Contact, which works out a hint on the main thread and
 * calls the page's JudgeMent script to colour the rows, while the previous and next buttons move
 * position within the list.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.dxkt.common.tasks.ExerciseTask;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.example.doxue.R;
import com.renraro.cuplmba.utils.ExerciseData;
import com.renraro.questionbank.json.XpathJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView exerciseReturnImageView;
    private TextView exerciseNameTextView;
    private WebView exerciseWebView;
    private TextView previousTextView;
    private TextView nextTextView;
    private ListView exerciseListView;

    private String video_id;
    /**
     * Null until the first successful reply, which is why every button and bridge call checks it;
     * the handler only ever assigns a non-empty list.
     */
    private List<ExerciseData.DataBean> dataBeanList;
    /**
     * 每一小题的选项集合
     */
    private List valueList;
    /**
     * 当前小题的下标
     */
    int position = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exercise);

        // video_id is used only to look up the header title, while the exercises themselves are
        // fetched by section.
        video_id = getIntent().getStringExtra("video_id");
        String jid = getIntent().getStringExtra("jid");

        initView();

        initListener();

        MbaParameters mbaParameters = new MbaParameters();
        // The section whose exercises are requested is the one named by the jid extra.
        mbaParameters.add("section_id", jid);


        ExerciseTask exerciseTask = new ExerciseTask(this, handler);
        exerciseTask.execute(mbaParameters);
    }

    private void initView() {
        exerciseReturnImageView = (ImageView) findViewById(R.id.exerciseReturnImageView);
        exerciseNameTextView = (TextView) findViewById(R.id.exerciseNameTextView);
        // The title comes from the download record stored under video_id, not from the exercise
        // data.
        String video_title = DataSet.getDownloadInfo(video_id).getVideo_title();
        exerciseNameTextView.setText(video_title);
        exerciseWebView = (WebView) findViewById(R.id.exerciseWebView);
        previousTextView = (TextView) findViewById(R.id.previousTextView);
        nextTextView = (TextView) findViewById(R.id.nextTextView);
        exerciseListView = (ListView) findViewById(R.id.exerciseListView);
    }
    private void initListener() {
        exerciseReturnImageView.setOnClickListener(this);
        previousTextView.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exerciseReturnImageView:
                finish();
                break;
            case R.id.previousTextView://上一题

                // Before the reply arrives both buttons do nothing, and at index 0 previous is
                // ignored, so position never drops below 0.
                if (dataBeanList != null) {
                    if (position != 0) {
                        position--;
                        showData(dataBeanList, position);
                    }
                }

                break;
            case R.id.nextTextView://下一题
                if (dataBeanList != null) {
                    // Stops at the last index: with 10 questions position stops at 9 and further
                    // taps are ignored.
                    if (position != dataBeanList.size() - 1) {
                        position++;
                        showData(dataBeanList, position);
                    }
                }
                break;
        }
    }

    /**
     * Receives ExerciseTask's result string. A flag other than 1 or an empty list leaves the page
     * blank and dataBeanList null. On success the first question is shown, which matches
     * position's starting value of 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            XpathJson xpathJson = XpathJson.getInstance();
            ExerciseData exerciseData = xpathJson.getExerciseData(result);
            int flag = exerciseData.getFlag();
            if (flag == 1 && !exerciseData.getData().isEmpty()) {
                dataBeanList = exerciseData.getData();
                showData(dataBeanList, 0);
            }
        }
    };

    /**
     *
     * @param position 需要显示的条目位置
     */
    private void showData(List<ExerciseData.DataBean> dataBeanList, int position) {
        // dataSize is used only for the counter text.
        int dataSize = dataBeanList.size();
        ExerciseData.DataBean dataBean = dataBeanList.get(position);

        String topic = dataBean.getTitle();
        String type = dataBean.getType();
        String li = "";
        String html = "";
        // Type "1" is a choice question with option rows and an explanation. Type "3" is a
        // question-and-answer item whose answer goes into the hidden analysis block. Any other
        // type leaves html empty, so the WebView loads a blank page.
        if (type.equals("1")) {
            type = "选择题";
            String jieda = dataBean.getJieda();//解析
            String daan = dataBean.getDaan();
            ExerciseData.DataBean.XuanxiangBean xuanxiang = dataBean.getXuanxiang();
            // The list always gets five entries, so a choice question always renders rows A to E.
            valueList = new ArrayList();
            valueList.add(xuanxiang.getValue1());
            valueList.add(xuanxiang.getValue2());
            valueList.add(xuanxiang.getValue3());
            valueList.add(xuanxiang.getValue4());
            valueList.add(xuanxiang.getValue5());
            for (int i = 0; i < valueList.size(); i++) {
                // 65 is the code of 'A', so i from 0 to 4 labels the rows A to E. Row i calls
                // my_option i on the bridge named contact; for example, the third row runs
                // window.contact.my_option2().
                char c = (char) (i + 65);
                String li1 = "<li><a onClick=\"window.contact." + "my_option" + i + "()\">" + c+"."+valueList.get(i) + "</a></li>";
                li = li + li1;
            }
            // The counter is 1-based: index 2 of 10 questions gives 3/10.
            String d = (position + 1) + "/" + dataSize;
            // The explanation fills the analysis block. The last argument becomes the src of the
            // page's script tag, and the page's own script uses jQuery's $.
            html = topicItem(d, type, topic, li, jieda, "file:///android_asset/jquery-1.9.1.min.js");

        } else if (type.equals("3")) {
            type = "问答题";
            String daan = dataBean.getDaan();
            String d = (position + 1) + "/" + dataSize;
            html = topicItem(d, type, topic, "", daan, "file:///android_asset/jquery-1.9.1.min.js");

        }

        // JavaScript must be on for the option taps, the show-explanation link and JudgeMent to
        // run.
        exerciseWebView.getSettings().setJavaScriptEnabled(true);
        exerciseWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        // A new Contact built with this question's index is registered under the name contact, so
        // option taps are judged against the question shown here.
        exerciseWebView.addJavascriptInterface(new Contact(position), "contact");
    }



    /**
     * Fills a fixed HTML template. d and type go in the header, topic becomes the question, li the
     * option list, and jieda the analysis block, which stays hidden until the link with id a1 is
     * tapped and then hides that link. The values are inserted as raw markup. The page defines
     * JudgeMent(wrong, right, text), which takes 1-based row numbers, marks the correct row with
     * class right and, when the two differ, the chosen row with class wrong, then writes text into
     * the answer div.
     */
    private String topicItem(String d, String type, String topic, String li,String jieda,String link) {
        String s1 = "<!DOCTYPE html>\n" +
                "    <html>\n" +
                "    <head>\n" +
                "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">\n" +
                "    <meta name=\"format-detection\" content=\"telephone=no\">\n" +
                "    <title></title>\n" +
                "\t<style>\n" +
                "    body, div, p, ul, textarea, form, input, h1, h2, h3, h4, h5, dl, dt, dd, img, section, article, aside, header, footer, nav, dialog, figure, hgroup {\n" +
                "    margin:0;\n" +
                "    padding:0;\n" +
                "    font-size:16px;\n" +
                "    }\n" +
                "    em {\n" +
                "    font-style:normal;\n" +
                "    }\n" +
                "    body {\n" +
                "    font-family: \"微软雅黑\", helvetica, arial;\n" +
                "    -webkit-text-size-adjust:none;\n" +
                "    color:#333;\n" +
                "    }\n" +
                "    ul, ol, li {\n" +
                "    list-style:none\n" +
                "    }\n" +
                "    .clearfix:before, .clearfix:after {\n" +
                "    content: \"\";\n" +
                "    display: table;\n" +
                "    }\n" +
                "    .clearfix:after {\n" +
                "    clear: both;\n" +
                "    }\n" +
                "    .clearfix {\n" +
                "    zoom:1;\n" +
                "    }\n" +
                "    span{ display:block;}\n" +
                "    img {\n" +
                "    border:0 none\n" +
                "    }\n" +
                "    a {\n" +
                "    text-decoration:none;\n" +
                "    color:#333;\n" +
                "    -webkit-tap-highlight-color:rgba(0, 0, 0, .5);\n" +
                "    }\n" +
                "    a {\n" +
                "    -webkit-touch-callout:none;\n" +
                "    }\n" +
                "    * {\n" +
                "    -webkit-tap-highlight-color:rgba(0, 0, 0, .5)\n" +
                "    }\n" +
                "    body {\n" +
                "    margin: 0 auto;\n" +
                "    max-width: 640px;\n" +
                "    min-width: 320px;\n" +
                "    }\n" +
                "    .fl {\n" +
                "    float: left;\n" +
                "    }\n" +
                "    .fr {\n" +
                "    float: right;\n" +
                "    }\n" +
                "    .wrap {\n" +
                "    margin: 0 auto;\n" +
                "    max-width: 640px;\n" +
                "    min-width:320px;\n" +
                "    width:100%;\n" +
                "    }\n" +
                "    .title{ margin-top:15px; width:94%; padding:0 3%;}\n" +
                "    .title .left span{ margin-right:10px; display:inline-block;}\n" +
                "    .title .type{ border:1px solid #ccc; padding:2px;}\n" +
                "    .title .right a{ display:inline-block;}\n" +
                "    .question{ width:100%; margin-top:15px; width:94%; padding:0 3%;}\n" +
                "    .option{ margin:15px 0;}\n" +
                "    .option ul{ font-size:14px; font-family:Verdana, Geneva, sans-serif; width:100%; overflow:hidden;}\n" +
                "    .option li{ line-height:36px; border-bottom:1px dotted #d4d4d4; }\n" +
                "    .option li:hover{ background:#f2e32e;}\n" +
                "    .option a{ display:block; width:100%; line-height:36px; padding-left:3%;padding-right:3%;}\n" +
                "    .option .wrong{ background:#FF3333;}\n" +
                "    .option .right{ background:#7FFF00;}\n" +
                "    .answer { padding: 0 3% 15px; } \n" +
                "    .look{ display:block; width:94%; margin:0 auto; text-align:center; padding:10px 0; margin-bottom: 40px; background:#f2e32e; border-radius:5px;}\n" +
                "    .analysis{ margin:0 auto; width:94%;  padding:10px 0; margin-bottom: 40px; }\n" +
                "    .analysis p{ line-height:1.5em;}\n" +
                "    </style>\n" +
                "    </head>\n" +
                "    <body>\n" +
                "    <div class=\"wrap\">\n" +
                "    <div class=\"title\">\n" +
                "    <div class=\"left fl\">\n" +
                "    <span>"+d+"</span><span class=\"type\">"+type+"</span>\n" +
                "    </div>\n" +
                "    <div class=\"right fr\" style=\"display:none;\">\n" +
                "    <a href=\"#\">收藏</a>  <a href=\"#\">详情</a>\n" +
                "    </div>\n" +
                "    <div style=\"clear:both;\"></div>\n" +
                "    </div>\n" +
                "    <div class=\"question\">\n" +
                "    <p>"+topic+"</p>\n" +
                "    </div>\n" +
                "    <div class=\"option\">\n" +
                "    <ul>"+li+"</ul>\n" +
                "    </div>\n" +
                "    <div class=\"answer\"></div>\n" +
                "    <a  href=\"javascript:f1()\" class=\"look\" id=\"a1\">查看解析</a>\n" +
                "    <div class=\"analysis\" id=\"b1\" style=\"display:none;\">\n" +
                "    <p>"+jieda+"</p>\n" +
                "    </div>\n" +
                "    </div>\n" +
                "    <script src="+link+"></script>\n" +
                "    <script type=\"text/javascript\">\n" +
                "    $(function() {$('#a1').click(function() {$('#b1').show();$('#a1').hide();})})\n" +
                "    function JudgeMent(wrong,right,text){\n" +
                "    $('ul li a').each(function() { if ($(this).hasClass('wrong')) { $(this).removeClass('right wrong'); } }); \n" +
                "    if (wrong == right) {\n" +
                "    $('ul li:nth-child('+right+') a').addClass('right');\n" +
                "    }\n" +
                "    else {\n" +
                "    $('ul li:nth-child('+wrong+') a').addClass('wrong');\n" +
                "    $('ul li:nth-child('+right+') a').addClass('right');\n" +
                "    }\n" +
                "    $('.answer').text(text);\n" +
                "    }\n" +
                "    </script>\n" +
                "    </body>\n" +
                "    </html>";
        return s1;
    }

    /**
     * JavaScript bridge for one question. Its position is fixed when showData creates it and does
     * not follow the activity's position field, which the navigation buttons change.
     */
    class Contact {

        private int position;
        public Contact(int position) {
            this.position = position;
        }

        /**
         * 第一个选项
         */
        @JavascriptInterface
        public void my_option0() {
            // The WebView calls bridge methods off the UI thread, so the work is posted to handler
            // to run on the main thread, where the WebView may be touched. '1' is the chosen row
            // and daan the correct row, both 1-based; for example, a daan of '3' marks row C right
            // and row A wrong.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dataBeanList != null) {
                        // Whenever the list is set it is non-empty, because the handler only
                        // stores lists that are not empty.
                        if (dataBeanList.size() >= 1) {
                            String hint = setHint0();
                            exerciseWebView.loadUrl("javascript:JudgeMent('1'," + jsString(dataBeanList.get(position).getDaan()) + "," + jsString(hint) + ")");
                        }
                    }
                }
            });
        }

        /**
         * Row A is correct when daan equals "1". Otherwise the map turns daan into its letter for
         * the message; for example, daan "4" ends the text with D.
         */
        private String setHint0() {
            Map<String ,String> map = new HashMap<>();
            map.put("1","A");
            map.put("2","B");
            map.put("3","C");
            map.put("4","D");
            map.put("5","E");

            String hint;
            if (dataBeanList.get(position).getDaan().equals("1")) {
                hint = "恭喜答对了，正确答案是A";
            }else{
                String s = map.get(dataBeanList.get(position).getDaan());
                hint = "打错了，你选择的是A，正确答案是" + s;
            }

            return hint;
        }
        /**
         * 第二个选项
         */
        @JavascriptInterface
        public void my_option1() {
            // Same flow as my_option0 with the chosen row '2', which is B.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dataBeanList != null) {
                        if (dataBeanList.size() >= 1) {
                            String hint = setHint1();
                            exerciseWebView.loadUrl("javascript:JudgeMent('2'," + jsString(dataBeanList.get(position).getDaan()) + "," + jsString(hint) + ")");
                        }
                    }
                }
            });
        }

        /**
         * Same check against the code "2", with B named as the user's choice.
         */
        private String setHint1() {
            Map<String ,String> map = new HashMap<>();
            map.put("1","A");
            map.put("2","B");
            map.put("3","C");
            map.put("4","D");
            map.put("5","E");

            String hint;
            if (dataBeanList.get(position).getDaan().equals("2")) {
                hint = "恭喜答对了，正确答案是B";
            }else{
                String s = map.get(dataBeanList.get(position).getDaan());
                hint = "打错了，你选择的是B，正确答案是" + s;
            }

            return hint;
        }
        @JavascriptInterface
        public void my_option2() {

            // Same flow with the chosen row '3', which is C.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dataBeanList != null) {
                        if (dataBeanList.size() >= 1) {
                            String hint = setHint2();
                            exerciseWebView.loadUrl("javascript:JudgeMent('3'," + jsString(dataBeanList.get(position).getDaan()) + "," + jsString(hint) + ")");
                        }
                    }
                }
            });
        }

        /**
         * Same check against the code "3", with C named as the user's choice.
         */
        private String setHint2() {
            Map<String ,String> map = new HashMap<>();
            map.put("1","A");
            map.put("2","B");
            map.put("3","C");
            map.put("4","D");
            map.put("5","E");

            String hint;
            if (dataBeanList.get(position).getDaan().equals("3")) {
                hint = "恭喜答对了，正确答案是C";
            }else{
                String s = map.get(dataBeanList.get(position).getDaan());
                hint = "打错了，你选择的是C，正确答案是" + s;
            }

            return hint;
        }

        @JavascriptInterface
        public void my_option3() {

            // Same flow with the chosen row '4', which is D.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dataBeanList != null) {
                        if (dataBeanList.size() >= 1) {
                            String hint = setHint3();
                            exerciseWebView.loadUrl("javascript:JudgeMent('4'," + jsString(dataBeanList.get(position).getDaan()) + "," + jsString(hint) + ")");
                        }
                    }
                }
            });
        }

        /**
         * Same check against the code "4", with D named as the user's choice.
         */
        private String setHint3() {
            Map<String ,String> map = new HashMap<>();
            map.put("1","A");
            map.put("2","B");
            map.put("3","C");
            map.put("4","D");
            map.put("5","E");

            String hint;
            if (dataBeanList.get(position).getDaan().equals("4")) {
                hint = "恭喜答对了，正确答案是D";
            }else{
                String s = map.get(dataBeanList.get(position).getDaan());
                hint = "打错了，你选择的是D，正确答案是" + s;
            }
            return hint;
        }

        @JavascriptInterface
        public void my_option4() {

            // Same flow with the chosen row '5', which is E, the last row rendered.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dataBeanList != null) {
                        if (dataBeanList.size() >= 1) {
                            String hint = setHint4();

                            exerciseWebView.loadUrl("javascript:JudgeMent('5'," + jsString(dataBeanList.get(position).getDaan()) + "," + jsString(hint) + ")");
                        }
                    }
                }
            });
        }


        /**
         * Same check against the code "5", with E named as the user's choice.
         */
        private String setHint4() {
            Map<String ,String> map = new HashMap<>();
            map.put("1","A");
            map.put("2","B");
            map.put("3","C");
            map.put("4","D");
            map.put("5","E");

            String hint;
            if (dataBeanList.get(position).getDaan().equals("5")) {
                hint = "恭喜答对了，正确答案是E";
            }else{
                String s = map.get(dataBeanList.get(position).getDaan());
                hint = "打错了，你选择的是E，正确答案是" + s;
            }
            return hint;
        }

        private String jsString(String value) {
            StringBuilder sb = new StringBuilder("'");
            for (char ch : String.valueOf(value).toCharArray()) {
                if (Character.isLetterOrDigit(ch)) {
                    sb.append(ch);
                } else {
                    sb.append("\\u").append(Integer.toHexString(ch | 0x10000).substring(1));
                }
            }
            return sb.append("'").toString();
        }



    }
}
