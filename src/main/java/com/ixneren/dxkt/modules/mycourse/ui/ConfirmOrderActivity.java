/*
 * Shows an order confirmation screen for a course purchase, reading the course details, prices and
 * selected sections from static fields of CourseVideoCourseDetailActivity and
 * MultiCourseBuyActivity. On creation it fetches the user's unused coupons over HTTP, preselects
 * the one with the largest discount and fills the price views for one of three modes: intent extra
 * "frommulti" set to "yes", "onebuy" set to "yes", or neither. Picking another coupon in
 * CouponActivity comes back through onActivityResult with result code 300, which recomputes the
 * same views. Submitting builds a JSON "vids" payload of course, album and coupon id lists and
 * runs RequestOrderInfoTask. Its reply reaches the handler, which either ends the flow when the
 * price is zero or opens DoAlipayActivity.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.tasks.RequestOrderInfoTask;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.mycourse.domain.EventRefreshBuyCourse;
import com.ixneren.dxkt.modules.personal.ui.CouponActivity;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.renraro.version.adapter.ConfirmOrderAdapter;
import com.renraro.version.bean.CouponBean;
import com.renraro.version.bean.SelectCourseBean;
import com.renraro.version.ixneren.CacheActivity;
import com.renraro.version.ixneren.pay.DoAlipayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//确认订单的页面
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_scores)
    TextView tvScores;
    @BindView(R.id.tv_count_buy)
    TextView tvCountBuy;
    @BindView(R.id.iv_star1)
    ImageView ivStar1;
    @BindView(R.id.iv_star2)
    ImageView ivStar2;
    @BindView(R.id.iv_star3)
    ImageView ivStar3;
    @BindView(R.id.iv_star4)
    ImageView ivStar4;
    @BindView(R.id.iv_star5)
    ImageView ivStar5;
    @BindView(R.id.tv_unit_price)
    TextView tvUnitPrice;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.lv_list)
    ListView lvList;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.rl_discount_coupon)
    RelativeLayout rlDiscountCoupon;
    /**
     * Parameter set handed to RequestOrderInfoTask; it is filled with "vids", "uid" and "pay_type"
     * on each submit, and the same instance is kept between clicks.
     */
    private MbaParameters mbaParameters = new MbaParameters();//请求订单的参数
    /**
     * Both are set in onCreate before getCouponinfo runs, because the coupon request sends uid and
     * the default submit path sends vid.
     */
    private String uid, vid;//存放用户id和课程id
    public int amount;
    @BindView(R.id.tv_total_goods)
    TextView tvTotalGoods;
    @BindView(R.id.tv_price_calculation)
    TextView tvPriceCalculation;
    @BindView(R.id.tv_deduction)
    TextView tvDeduction;
    @BindView(R.id.tv_discount_coupon)
    TextView tvDiscountCoupon;
    @BindView(R.id.tv_total_price1)
    TextView tvTotalPrice1;//合计为多少的左边 的合计的值
    public double unitPrice;//声明单价的值
    /**
     * This activity registers itself here in onCreate and unregisters in onDestroy; the static
     * CacheActivity.finishActivity is called when an order costs nothing.
     */
    public CacheActivity cacheActivity = new CacheActivity();
    /**
     * Replaced by the server's unused coupon list, which may be null; onActivityResult reads its
     * size to show how many coupons are available.
     */
    private List<CouponBean.DataBean.UnusedBean> unusedlist = new ArrayList<>();//优惠卷的集合
    public Intent in;//定义意图
    public double totalPrice;//合计的值
    /**
     * Largest discount among the unused coupons, found in getCouponinfo; it stays 0 when the list
     * is empty or null, so totals then equal the subtotal.
     */
    public double maxmoney = 0;//优惠最大的金额
    /**
     * Coupons whose discount equals maxmoney; only the first one's id becomes couponId, so with
     * two coupons both worth 20 the earlier one in the server list is used.
     */
    private List<CouponBean.DataBean.UnusedBean> isselected = new ArrayList<>();//优惠卷的集合
    /**
     * Filled just before each submit and cleared right after, so every request carries only the
     * ids of that click.
     */
    public List<String> courselist = new ArrayList<>();//课程id的集合
    /**
     * Serialized as the "album" array of the payload and cleared after each submit like the other
     * two lists.
     */
    public  List<String> albumlist = new ArrayList<>();//专辑id的集合
    /**
     * Holds couponId for the payload; an empty couponId still adds one element, giving
     * "coupon":[""].
     */
    public List<String> couponlist = new ArrayList<>();//优惠卷id的集合
    /**
     * Set to true on a multi-section submit and read by the handler; both branches it chooses
     * between build the same payment intent.
     */
    public boolean isdanjiegoumai = false;//是否是单节购买
    /**
     * Lets the handler and its intents refer to the activity without qualifying this.
     */
    public ConfirmOrderActivity instance = this;//获取本类
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // Registration must come before any finish call through CacheActivity, which is why it
        // happens first.
        cacheActivity.addActivity(this);
        ButterKnife.bind(this);
        // Starts the preselection list empty so only coupons from this screen's request can supply
        // couponId.
        isselected.clear();//每次进来强制清空优惠卷集合
        in = getIntent();//获取意图
        // Without section purchase unitPrice stays 0.0, and the multi-section totals below
        // multiply by this field.
        if(CourseVideoCourseDetailActivity.can_buy_section!=0){//如果可以单节购买
            // Double.parseDouble throws on a non-numeric string, so unitPrice must hold a number
            // like "9.9" whenever section purchase is allowed.
            unitPrice = Double.parseDouble(CourseVideoCourseDetailActivity.unitPrice);//单节价格
        }
        uid = SharedPreferenceUtil.getInstance().getUser().getUidString();//存放用户id
        vid = CourseVideoCourseDetailActivity.vid;//课程id

        // The request is asynchronous, so the price and coupon views stay as the layout left them
        // until onSuccess fills them.
        getCouponinfo();//获取优惠卷
        tvCountBuy.setText(CourseVideoCourseDetailActivity.countBuy+"人购买");//设置某名称的人购买
        tvName.setText(CourseVideoCourseDetailActivity.course_title);//设置课程的名称
        // A star number of "4" shows as "4.0"; the text is built by concatenation, not formatting.
        tvScores.setText(CourseVideoCourseDetailActivity.starNumber+".0");//设置课程的评分
        if(CourseVideoCourseDetailActivity.can_buy_section!=0){//如果可以单节购买
            tvUnitPrice.setText("￥"+CourseVideoCourseDetailActivity.unitPrice+"/节");//设置单节的金额
            // Shows the section count, e.g. "X3" when three sections were picked in
            // MultiCourseBuyActivity.
            tvAmount.setText("X"+MultiCourseBuyActivity.selectedJieIds.size());//设置多个课程的数量
        }else{//如果不可以单节购买
            tvUnitPrice.setText("￥"+CourseVideoCourseDetailActivity.t_price);
        }
        ImageLoader.getInstance().displayImage(CourseVideoCourseDetailActivity.imageurl, ivLogo);//显示课程的图片
        // Defaults to five lit stars when no rating is known; Integer.parseInt needs a whole
        // number string such as "4".
        int star = 5;
        if (CourseVideoCourseDetailActivity.starNumber != null) {
            star = Integer.parseInt(CourseVideoCourseDetailActivity.starNumber);
        }
        // Each branch first darkens all five stars, then lights the first N; a value outside 0 to
        // 5 matches no branch and leaves the layout's drawables as they are.
        if(star ==1){
            clearStar();
            ivStar1.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
        }else if(star ==2){
            clearStar();
            ivStar1.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            ivStar2.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
        }else if(star ==3){
            clearStar();
            ivStar1.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            ivStar2.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            ivStar3.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
        }else if(star ==4){
            clearStar();
            ivStar1.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            ivStar2.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            ivStar3.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            ivStar4.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
        }else if(star ==5){
            clearStar();
            ivStar1.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            ivStar2.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            ivStar3.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            ivStar4.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
            ivStar5.setImageDrawable(getResources().getDrawable(R.drawable.light_star));
        }else if(star == 0){
            clearStar();
        }


        // With more than four sections the list height is fixed at 500 pixels, so it scrolls
        // inside that space instead of growing.
        if (MultiCourseBuyActivity.selectedJieIds.size() > 4) {
            ViewGroup.LayoutParams params = lvList.getLayoutParams();
            params.height = 500;
            lvList.setLayoutParams(params);
        }
        // The adapter shows the shared static selection, the same list onDestroy may clear.
        ConfirmOrderAdapter adapter = new ConfirmOrderAdapter(this);
        adapter.setList(MultiCourseBuyActivity.selectedJieIds);
        lvList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Clicks on the coupon row go to onClick, which opens CouponActivity.
        rlDiscountCoupon.setOnClickListener(this);

        initToolbar("确认订单");
    }
    private void getCouponinfo() {
        // Posts the user id as a query parameter; the reply is a JSON body parsed into CouponBean.
        RequestParams params = new RequestParams("https://m.lessons.example/port/coupon/get_coupon");
        params.addQueryStringParameter("uid", uid);
        x.http().post(params,new Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CouponBean couponBean = gson.fromJson(result, CouponBean.class);
                // The server list replaces the field, so a later onActivityResult counts the
                // coupons from this reply.
                unusedlist = couponBean.getData().getUnused();
                if (unusedlist != null) {
                    maxmoney = 0.0;
                    // First pass finds the largest discount, e.g. discounts "5", "20" and "10"
                    // give maxmoney 20.0.
                    for (CouponBean.DataBean.UnusedBean unusedBean : unusedlist) {
                        double money = Double.parseDouble(unusedBean.getDiscount());
                        if (money > maxmoney) {
                            maxmoney = money;
                        }

                    }
                    // Second pass gathers every coupon tied at the maximum, compared by exact
                    // double equality with the same parse.
                    for (CouponBean.DataBean.UnusedBean unusedBean : unusedlist) {

                        if (Double.parseDouble(unusedBean.getDiscount()) == maxmoney) {
                            isselected.add(unusedBean);
                        }
                    }
                    // An empty list leaves maxmoney at 0.0, so the totals computed below equal the
                    // undiscounted subtotal.
                    if(unusedlist.size()==0){
                        tvDiscountCoupon.setText("没有优惠券可以使用 >");
                        tvDiscountCoupon.setTextColor(getResources().getColor(R.color.font_font04_color));
                        tvDeduction.setText("减免： -￥0.0");
                    }else {
                        // Preselects the best coupon so a submit without opening CouponActivity
                        // still sends it.
                        couponId = isselected.get(0).getId();
                        tvDiscountCoupon.setText("-￥" + maxmoney);
                        tvDeduction.setText("减免： -￥" + maxmoney);
                    }
                    // Mode comes from the intent: "frommulti" prices the chosen sections, "onebuy"
                    // a fixed price of 1, otherwise the whole course.
                    if ("yes".equals(in.getStringExtra("frommulti"))) {
                        // A coupon above the subtotal shows a total of 0 instead of a negative
                        // amount; e.g. unitPrice 9.9 with three sections is 29.70, and a 20 coupon
                        // leaves "￥9.70".
                        if (maxmoney > unitPrice * MultiCourseBuyActivity.selectedJieIds.size()) {
                            // The subtotal parses CourseVideoCourseDetailActivity.unitPrice again
                            // instead of the unitPrice field; "######0.00" always prints two
                            // decimals.
                            tvPriceCalculation.setText("￥" + new DecimalFormat("######0.00").format(Double.parseDouble(CourseVideoCourseDetailActivity.unitPrice) * MultiCourseBuyActivity.selectedJieIds.size()));
                            tvTotalPrice.setText("￥" + 0);
                            tvTotalPrice1.setText("￥" + 0);
                        } else {
                            tvPriceCalculation.setText("￥" + new DecimalFormat("######0.00").format(Double.parseDouble(CourseVideoCourseDetailActivity.unitPrice) * MultiCourseBuyActivity.selectedJieIds.size()));
                            tvTotalPrice.setText("￥" + new DecimalFormat("######0.00").format((unitPrice * MultiCourseBuyActivity.selectedJieIds.size() - maxmoney)));
                            tvTotalPrice1.setText("￥" + new DecimalFormat("######0.00").format((unitPrice * MultiCourseBuyActivity.selectedJieIds.size() - maxmoney)));
                        }

                    } else if ("yes".equals(in.getStringExtra("onebuy"))) {
                        // The price is fixed at 1; a 0.5 coupon gives "￥0.5" through plain double
                        // concatenation, while a coupon above 1 gives 0.
                        if (maxmoney > 1) {
                            tvPriceCalculation.setText("￥" + 1);
                            tvTotalPrice.setText("￥" + 0);
                            tvTotalPrice1.setText("￥" + 0);
                        } else {
                            tvPriceCalculation.setText("￥" + 1);
                            tvTotalPrice.setText("￥" + (1 - maxmoney));
                            tvTotalPrice1.setText("￥" + (1 - maxmoney));
                        }
                    } else {
                        // When sections can be bought, the remaining price of the course is
                        // charged instead of the full price t_price.
                        if(CourseVideoCourseDetailActivity.can_buy_section != 0){
                            double money = Double.parseDouble(CourseVideoCourseDetailActivity.remain_price);
                            if (maxmoney > money) {
                                // Amounts in this mode are truncated to whole units with
                                // Math.floor, e.g. 99.9 shows as "￥99" and 99.9 minus 20 as "￥79".
                                tvPriceCalculation.setText("￥" + (int)Math.floor(money));
                                tvTotalPrice.setText("￥" + 0);
                                tvTotalPrice1.setText("￥" + 0);
                            } else {
                                tvPriceCalculation.setText("￥" + (int)Math.floor(money));
                                tvTotalPrice.setText("￥" + (int)Math.floor(money-maxmoney));
                                tvTotalPrice1.setText("￥" + (int)Math.floor(money-maxmoney));
                            }
                        }else{
                            double money = Double.parseDouble(CourseVideoCourseDetailActivity.t_price);
                            if (maxmoney > money) {
                                tvPriceCalculation.setText("￥" + (int)Math.floor(Double.parseDouble(CourseVideoCourseDetailActivity.t_price)));
                                tvTotalPrice.setText("￥" + 0);
                                tvTotalPrice1.setText("￥" + 0);
                            } else {
                                tvPriceCalculation.setText("￥" + (int)Math.floor(Double.parseDouble(CourseVideoCourseDetailActivity.t_price)));
                                tvTotalPrice.setText("￥" + (int)Math.floor((Double.parseDouble(CourseVideoCourseDetailActivity.t_price) - maxmoney)));
                                tvTotalPrice1.setText("￥" + (int)Math.floor((Double.parseDouble(CourseVideoCourseDetailActivity.t_price) - maxmoney)));
                            }
                        }
                    }
                } else {//没有优惠卷时
                    // A null coupon list shows no deduction and totals equal to the subtotal.
                    tvDiscountCoupon.setText("没有优惠券可以使用 >");
                    tvDiscountCoupon.setTextColor(getResources().getColor(R.color.font_font04_color));
                    tvDeduction.setText("减免： -￥0.0");
                    if ("yes".equals(in.getStringExtra("frommulti"))) {
                        tvPriceCalculation.setText("￥" + new DecimalFormat("######0.00").format(Double.parseDouble(CourseVideoCourseDetailActivity.unitPrice) * MultiCourseBuyActivity.selectedJieIds.size()));
                        tvTotalPrice.setText("￥" + new DecimalFormat("######0.00").format((unitPrice * MultiCourseBuyActivity.selectedJieIds.size())));
                        tvTotalPrice1.setText("￥" + new DecimalFormat("######0.00").format((unitPrice * MultiCourseBuyActivity.selectedJieIds.size())));
                    } else if ("yes".equals(in.getStringExtra("onebuy"))) {
                        tvPriceCalculation.setText("￥" + 1);
                        tvTotalPrice.setText("￥" + 1);
                        tvTotalPrice1.setText("￥" + 1);
                    } else {
                        if(CourseVideoCourseDetailActivity.can_buy_section != 0){
                            double money = Double.parseDouble(CourseVideoCourseDetailActivity.remain_price);
                            // Unlike the coupon path, this amount is printed without flooring, so
                            // 99.9 appears as "￥99.9".
                            tvPriceCalculation.setText("￥" + money);
                            tvTotalPrice.setText("￥" + money);
                            tvTotalPrice1.setText("￥" + money);
                        }else{
                            double money = Double.parseDouble(CourseVideoCourseDetailActivity.t_price);
                            tvPriceCalculation.setText("￥" + money);
                            tvTotalPrice.setText("￥" + money);
                            tvTotalPrice1.setText("￥" + money);
                        }
                    }
                }
            }

            // Failures and cancellations are ignored; the price views keep their layout text and
            // couponId stays "".
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Only tv_submit is bound here; the switch keeps room for more ids.
     */
    @OnClick(R.id.tv_submit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // Multi-section mode sends one course id per selected section, taken from
                // getChildId.
                if("yes".equals(in.getStringExtra("frommulti"))){
                    isdanjiegoumai = true;
                    Toast.makeText(this, "单节购买", Toast.LENGTH_SHORT).show();
                    for(SelectCourseBean selectCourseBean:MultiCourseBuyActivity.selectedJieIds){
                        courselist.add(selectCourseBean.getChildId());
                    }

                    Gson g = new Gson();
                    // couponId is added even when empty, so the payload can carry "coupon":[""].
                    couponlist.add(couponId);
                    String jsonString1 = g.toJson(courselist);
                    String jsonString2 = g.toJson(albumlist);
                    String jsonString3 = g.toJson(couponlist);
                    // The payload is assembled by hand around three Gson arrays, e.g.
                    // {"course":["12","13"],"album":[],"coupon":["7"]}.
                    String newjsonstring= "{\"course\":"+jsonString1+",\"album\":"+jsonString2+",\"coupon\":"+jsonString3+"}";
                    // These keys are added to the field instance on every click, so a repeated
                    // submit reuses the same parameter object.
                    mbaParameters.add("vids", newjsonstring);
                    mbaParameters.add("uid", uid);
                    mbaParameters.add("pay_type", "android");
                    // The task replies through handler, which treats a message with what 6 as the
                    // order response.
                    RequestOrderInfoTask task = new RequestOrderInfoTask(this, handler);
                    task.execute(new MbaParameters[]{mbaParameters});
                    // Clearing is harmless to the request because the lists were already
                    // serialized to strings above.
                    courselist.clear();
                    albumlist.clear();
                    couponlist.clear();
                }else if("yes".equals(in.getStringExtra("onebuy"))){

                    Gson g = new Gson();
                    couponlist.add(couponId);
                    // Only the first selected section is sent; get(0) throws if the selection is
                    // empty.
                    courselist.add(MultiCourseBuyActivity.selectedJieIds.get(0).getChildId());
                    String jsonString1 = g.toJson(courselist);
                    String jsonString2 = g.toJson(albumlist);
                    String jsonString3 = g.toJson(couponlist);
                    String newjsonstring= "{\"course\":"+jsonString1+",\"album\":"+jsonString2+",\"coupon\":"+jsonString3+"}";
                    mbaParameters.add("vids", newjsonstring);
                    mbaParameters.add("uid", uid);
                    mbaParameters.add("pay_type", "android");
                    RequestOrderInfoTask task = new RequestOrderInfoTask(this, handler);
                    task.execute(new MbaParameters[]{mbaParameters});
                    courselist.clear();
                    albumlist.clear();
                    couponlist.clear();

                }else{
                    // Whole-course mode sends the course id vid as the only course.
                    courselist.add(vid);
                    couponlist.add(couponId);
                    Gson g = new Gson();
                    String jsonString1 = g.toJson(courselist);
                    String jsonString2 = g.toJson(albumlist);
                    String jsonString3 = g.toJson(couponlist);
                    String newjsonstring= "{\"course\":"+jsonString1+",\"album\":"+jsonString2+",\"coupon\":"+jsonString3+"}";
                    mbaParameters.add("vids", newjsonstring);
                    mbaParameters.add("uid", uid);
                    mbaParameters.add("pay_type", "android");
                    RequestOrderInfoTask task = new RequestOrderInfoTask(this, handler);
                    task.execute(new MbaParameters[]{mbaParameters});

                    courselist.clear();
                    albumlist.clear();
                    couponlist.clear();
                }

                break;
        }
    }

    /**
     * Created on the activity's thread, so handleMessage runs there and can update views and start
     * activities.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The result for what 1 is read and not used.
                    String result = (String) msg.obj;
                    break;
                case 6:
                    String result_order = (String) msg.obj;
                    try {
                        // The reply is expected to hold "flag", "msg" and "data", with "data"
                        // itself a JSON object holding "rechargeid" and "price".
                        JSONObject job_data = new JSONObject(result_order);
                        String code = job_data.getString("flag");
                        String msg_d = job_data.getString("msg");
                        // All keys are read before flag is checked, so a reply missing any of them
                        // throws JSONException and neither toast is shown.
                        String data = job_data.getString("data");

                        JSONObject jo_info = new JSONObject(data);
                        String order = jo_info.getString("rechargeid");
                        String price = jo_info.getString("price");
                        if (code.equals("1")) {
                            // A price that parses to zero, such as "0.00", completes the purchase
                            // without payment: it posts a refresh event and finishes activities
                            // through CacheActivity.
                            if(Float.parseFloat(price)== 0){
                                Toast.makeText(ConfirmOrderActivity.this, "课程购买成功", Toast.LENGTH_SHORT).show();
                         EventBus.getDefault().post(new EventRefreshBuyCourse("refreshCourse"));
                                CacheActivity.finishActivity();
                            }else if (!isdanjiegoumai) {
                                // Any other price opens the payment screen with the order id and
                                // price from the reply.
                                Intent intent = new Intent(instance, DoAlipayActivity.class);
                                intent.putExtra("course_title", CourseVideoCourseDetailActivity.course_title);
                                intent.putExtra("vid", vid);
                                intent.putExtra("course_type", "video");
                                intent.putExtra("rechargeid", order);
                                intent.putExtra("price", price);

                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(instance, DoAlipayActivity.class);
                                intent.putExtra("course_title", CourseVideoCourseDetailActivity.course_title);
                                intent.putExtra("vid", vid);
                                intent.putExtra("course_type", "video");
                                intent.putExtra("rechargeid", order);
                                intent.putExtra("price", price);

                                startActivity(intent);
                            }
                        } else {

                            // A flag other than "1" shows the server's message text.
                            Toast.makeText(instance, msg_d, Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }

        ;
    };


    //清空所有星星
    public void clearStar() {
            ivStar1.setImageResource(R.drawable.dark_star);
            ivStar2.setImageResource(R.drawable.dark_star);
            ivStar3.setImageResource(R.drawable.dark_star);
            ivStar4.setImageResource(R.drawable.dark_star);
            ivStar5.setImageResource(R.drawable.dark_star);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the cache so a later finishActivity does not reach this destroyed
        // screen.
        cacheActivity.finishSingleActivity(this);
        // The shared section selection is cleared unless this screen came from the multi-section
        // flow, so that flow keeps its picks when the user backs out.
        if(!"yes".equals(in.getStringExtra("frommulti"))){
            MultiCourseBuyActivity.selectedJieIds.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // Request code 200 is sent, but onActivityResult checks only the result code.
        Intent intent = new Intent(this,CouponActivity.class);
        startActivityForResult(intent, 200);
    }

    /**
     * Discount amount returned by CouponActivity; "0" means no coupon was chosen.
     */
    public String couponPrice="";
    /**
     * Coupon id sent with the order. It is "" until the best coupon is preselected or one is chosen.
     */
    public String couponId = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 300 updates the screen; couponId takes whatever the coupon screen
        // returned, including when no coupon was chosen.
        if(resultCode == 300){
            couponPrice=data.getStringExtra("couponPrice");
            couponId = data.getStringExtra("couponId");
            // With no coupon the row shows how many coupons exist and each mode's total equals its
            // subtotal.
            if(couponPrice.equals("0")){
                if(unusedlist!=null) {
                    tvDiscountCoupon.setText("有" + unusedlist.size() + "张优惠券可用");
                    tvDiscountCoupon.setTextColor(getResources().getColor(R.color.font_font05_color));
                }else{
                    tvDiscountCoupon.setText("有" + 0 + "张优惠券可用");
                    tvDiscountCoupon.setTextColor(getResources().getColor(R.color.font_font05_color));
                }
                // The deduction text here has no minus sign, unlike the text set in getCouponinfo.
                tvDeduction.setText("减免： ￥0.0");
                if ("yes".equals(in.getStringExtra("frommulti"))) {
                    tvPriceCalculation.setText("￥" + new DecimalFormat("######0.00").format(Double.parseDouble(CourseVideoCourseDetailActivity.unitPrice) * MultiCourseBuyActivity.selectedJieIds.size()));
                    tvTotalPrice.setText("￥" + new DecimalFormat("######0.00").format(unitPrice * MultiCourseBuyActivity.selectedJieIds.size()));
                    tvTotalPrice1.setText("￥" + new DecimalFormat("######0.00").format(unitPrice * MultiCourseBuyActivity.selectedJieIds.size()));
                } else if ("yes".equals(in.getStringExtra("onebuy"))) {
                    tvPriceCalculation.setText("￥" + 1);
                    tvTotalPrice.setText("￥" + 1);
                    tvTotalPrice1.setText("￥" + 1);
                } else {
                    if(CourseVideoCourseDetailActivity.can_buy_section != 0){
                        double money = Double.parseDouble(CourseVideoCourseDetailActivity.remain_price);
                        // Whole-course amounts are floored, so a remaining price of 99.9 shows
                        // "￥99" on both lines.
                        tvPriceCalculation.setText("￥" + (int) Math.floor(money));
                        tvTotalPrice.setText("￥" + (int) Math.floor(money));
                        tvTotalPrice1.setText("￥" + (int) Math.floor(money));
                    }else{
                        double money = Double.parseDouble(CourseVideoCourseDetailActivity.t_price);
                        tvPriceCalculation.setText("￥" + (int)Math.floor(money));
                        tvTotalPrice.setText("￥" + (int)Math.floor(money));
                        tvTotalPrice1.setText("￥" + (int)Math.floor(money));
                    }
                }
            }else {
                // The chosen coupon's amount is shown as given, e.g. "-￥20".
                tvDiscountCoupon.setText("-￥" + couponPrice);
                tvDiscountCoupon.setTextColor(getResources().getColor(R.color.font_font05_color));
                tvDeduction.setText("减免： ￥" + couponPrice);
                if ("yes".equals(in.getStringExtra("frommulti"))) {
                    // Same cap as in getCouponinfo: a coupon larger than unitPrice times the
                    // section count sets the total to 0.
                    if (Double.parseDouble(couponPrice) > unitPrice * MultiCourseBuyActivity.selectedJieIds.size()) {
                        tvPriceCalculation.setText("￥" + new DecimalFormat("######0.00").format(Double.parseDouble(CourseVideoCourseDetailActivity.unitPrice) * MultiCourseBuyActivity.selectedJieIds.size()));
                        tvTotalPrice.setText("￥" + 0);
                        tvTotalPrice1.setText("￥" + 0);
                    } else {
                        tvPriceCalculation.setText("￥" + new DecimalFormat("######0.00").format(Double.parseDouble(CourseVideoCourseDetailActivity.unitPrice) * MultiCourseBuyActivity.selectedJieIds.size()));
                        tvTotalPrice.setText("￥" + new DecimalFormat("######0.00").format((unitPrice * MultiCourseBuyActivity.selectedJieIds.size() - Double.parseDouble(couponPrice))));
                        tvTotalPrice1.setText("￥" + new DecimalFormat("######0.00").format((unitPrice * MultiCourseBuyActivity.selectedJieIds.size() - Double.parseDouble(couponPrice))));
                    }
                } else if ("yes".equals(in.getStringExtra("onebuy"))) {
                    // Fixed price of 1 again; a coupon above 1 makes the total 0, otherwise 1
                    // minus the coupon is printed.
                    if (Double.parseDouble(couponPrice) > 1) {
                        tvPriceCalculation.setText("￥" + 1);
                        tvTotalPrice.setText("￥" + 0);
                        tvTotalPrice1.setText("￥" + 0);
                    } else {
                        tvPriceCalculation.setText("￥" + 1);
                        tvTotalPrice.setText("￥" + (1 - Double.parseDouble(couponPrice)));
                        tvTotalPrice1.setText("￥" + (1 - Double.parseDouble(couponPrice)));
                    }
                } else {
                    if(CourseVideoCourseDetailActivity.can_buy_section != 0){
                        // Here the coupon is subtracted before flooring, so both the subtotal and
                        // total lines show the discounted amount, e.g. 99.9 minus 20 gives "￥79".
                        double money = Double.parseDouble(CourseVideoCourseDetailActivity.remain_price)-Double.parseDouble(couponPrice);
                        // A negative result sets the totals to 0 while the subtotal line shows the
                        // floored negative value, e.g. 50 minus 80 gives "￥-30".
                        if (money < 0) {
                            tvPriceCalculation.setText("￥" + (int) Math.floor(money));
                            tvTotalPrice.setText("￥" + 0);
                            tvTotalPrice1.setText("￥" + 0);
                        } else {
                            tvPriceCalculation.setText("￥" + (int) Math.floor(money));
                            tvTotalPrice.setText("￥" + (int) Math.floor(money));
                            tvTotalPrice1.setText("￥" + (int) Math.floor(money));
                        }
                    }else{
                        // Same computation on the full price t_price when sections cannot be
                        // bought separately.
                        double money = Double.parseDouble(CourseVideoCourseDetailActivity.t_price)-Double.parseDouble(couponPrice);
                        if (money < 0) {
                            tvPriceCalculation.setText("￥" + (int)Math.floor(money));
                            tvTotalPrice.setText("￥" + 0);
                            tvTotalPrice1.setText("￥" + 0);
                        } else {
                            tvPriceCalculation.setText("￥" + (int)Math.floor(money));
                            tvTotalPrice.setText("￥" + (int)Math.floor(money));
                            tvTotalPrice1.setText("￥" + (int)Math.floor(money));
                        }
                    }

                }

            }
        }
    }
}
