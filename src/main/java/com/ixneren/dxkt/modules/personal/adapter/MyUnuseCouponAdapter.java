/*
 * Fills a ListView with unused coupons, one row per MyUnuseCoupon.DataBean, showing face value,
 * coupon kind, scope, minimum spend and expiry date. The list is handed in through setList and
 * read on each getView call. Rows are recycled through a ViewHolder kept in the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.ixneren.dxkt.modules.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.doxue.R;
import com.ixneren.dxkt.modules.personal.domain.MyUnuseCoupon;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券：未使用的优惠券，每行面值、类型、使用范围、使用条件和到期日
 */
public class MyUnuseCouponAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MyUnuseCoupon.DataBean> list = new ArrayList<>();

    public static class ViewHolder {
        TextView tv_discount;
        TextView tv_type;
        TextView tv_use_condition;
        TextView tv_expire;
        TextView tv_min_expense;
    }

    public MyUnuseCouponAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference, so the caller has to call notifyDataSetChanged for the list to
     * redraw. A null list is accepted and reports zero rows.
     */
    public void setList(List<MyUnuseCoupon.DataBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // convertView is null only when a new row is needed; a recycled row already carries its
        // ViewHolder as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_unuse_coupon, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tv_use_condition = (TextView) convertView.findViewById(R.id.tv_use_condition);
            viewHolder.tv_expire = (TextView) convertView.findViewById(R.id.tv_expire);
            viewHolder.tv_min_expense = (TextView) convertView.findViewById(R.id.tv_min_expense);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyUnuseCoupon.DataBean coupon = list.get(position);
        // The discount string is parsed as a double and truncated toward zero, so "20.00" shows 20
        // and "19.90" shows 19.
        viewHolder.tv_discount.setText((int) Double.parseDouble(coupon.getDiscount()) + "");
        // expire_time 是unix秒
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Seconds are multiplied by 1000 as a long to get milliseconds, then formatted as
        // yyyy-MM-dd in the device's default time zone, followed by 到期.
        viewHolder.tv_expire.setText(sdf.format(new Date(Long.parseLong(coupon.getExpire_time()) * 1000)) + "到期");
        // Any type other than "1", including null, is shown as 满减券.
        if ("1".equals(coupon.getType())) {
            viewHolder.tv_type.setText("抵扣券");
        } else {
            viewHolder.tv_type.setText("满减券");
        }
        if ("0".equals(coupon.getApplication_type())) {
            viewHolder.tv_min_expense.setText("全场使用");
        } else if ("1".equals(coupon.getApplication_type())) {
            viewHolder.tv_min_expense.setText("仅限课程使用");
        } else if ("2".equals(coupon.getApplication_type())) {
            viewHolder.tv_min_expense.setText("仅限商品使用");
        } else if ("3".equals(coupon.getApplication_type())) {
            viewHolder.tv_min_expense.setText("仅限套餐使用");
        }
        // A minimum spend of "0" means there is no threshold; any other value is shown as given,
        // so "100" reads 满100元可用.
        if ("0".equals(coupon.getMin_expense())) {
            viewHolder.tv_use_condition.setText("全场可用");
        } else {
            viewHolder.tv_use_condition.setText("满" + coupon.getMin_expense() + "元可用");
        }
        return convertView;
    }
}
