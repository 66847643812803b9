/*
 * Binds used or expired coupon records to item_history_coupon rows. For each record getView shows
 * the whole-number discount, the expiry date, a type label, where the coupon applies, its minimum
 * spend and a stamp picked by is_use. The list starts empty and is replaced wholesale through
 * setList; a null list counts as zero rows.
 */
package com.ixneren.dxkt.modules.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.dxkt.modules.personal.domain.MyUsedCoupon;
import com.example.doxue.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyExpireAndUsedCouponAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<MyUsedCoupon.DataBean> list = new ArrayList<>();
	Context context;
	public MyExpireAndUsedCouponAdapter(Context context) {
		this.context=context;
			inflater = LayoutInflater.from(context);
		}
		/**
		 * Holds the six child views of a row, looked up once when the row is inflated and kept in
		 * its tag.
		 */
		public class ViewHolder {
			TextView tv_discount;
			TextView tv_type;
			TextView tv_use_condition;
			TextView tv_expire;
			TextView tv_min_expense;
			ImageView pass_pic;
		}
		public void setList(List<MyUsedCoupon.DataBean> list) {
			this.list = list;
		}
		/**
		 * Seconds since the epoch, captured once when the adapter is created; getView does not
		 * read it.
		 */
		public long currenttime =System.currentTimeMillis()/1000;
		@Override
		public int getCount() {
			return list==null ? 0 :list.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView==null) {
				convertView = inflater.inflate(R.layout.item_history_coupon, null);
				viewHolder=new ViewHolder();
				viewHolder.tv_expire = (TextView) convertView.findViewById(R.id.tv_expire);
				viewHolder.pass_pic = (ImageView) convertView.findViewById(R.id.pass_pic);
				viewHolder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
				viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				viewHolder.tv_use_condition=(TextView) convertView.findViewById(R.id.tv_use_condition);
				viewHolder.tv_min_expense=(TextView) convertView.findViewById(R.id.tv_min_expense);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			
			
			MyUsedCoupon.DataBean usedBean = list.get(position);
			// Discount is parsed as a double and truncated toward zero: "50.00" shows 50 and "9.9"
			// shows 9; a non-numeric string throws.
			viewHolder.tv_discount.setText( (int)Double.parseDouble(usedBean.getDiscount()) +"");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Expire_time is seconds, scaled by 1000 to milliseconds before formatting as
			// yyyy-MM-dd.
			viewHolder.tv_expire.setText(sdf.format(new Date(Long.parseLong(usedBean.getExpire_time())*1000))+"到期");
			if ("1".equals(usedBean.getType())) {
				viewHolder.tv_type.setText("抵扣券");
			}else{
				viewHolder.tv_type.setText("满减券");
			}
			// Application types "0" to "3" each have a label; any other value sets nothing,
			// leaving whatever text a recycled row held.
			if ("0".equals(usedBean.getApplication_type())) {
				viewHolder.tv_min_expense.setText("全场使用");
			}else if ("1".equals(usedBean.getApplication_type())) {
				viewHolder.tv_min_expense.setText("仅限课程使用");
			}else if ("2".equals(usedBean.getApplication_type())) {
				viewHolder.tv_min_expense.setText("仅限商品使用");
			}else if ("3".equals(usedBean.getApplication_type())) {
				viewHolder.tv_min_expense.setText("仅限套餐使用");
			}
			// Min_expense "0" means no threshold; otherwise the amount is inserted as is, so "100"
			// reads 满100元可用.
			if ("0".equals(usedBean.getMin_expense())) {
				viewHolder.tv_use_condition.setText("全场可用");
			}else{
				viewHolder.tv_use_condition.setText("满"+usedBean.getMin_expense()+"元可用");
			}
			
			// Is_use "2" gets the passuse_d stamp; every other value, including null, gets
			// passdate_d.
			if ("2".equals(usedBean.getIs_use())) {
				viewHolder.pass_pic.setBackgroundResource(R.drawable.passuse_d);
			}else {
				viewHolder.pass_pic.setBackgroundResource(R.drawable.passdate_d);
			}
			
			return convertView;
			
}
}
