/*
 * Binds unused coupons to item_mycoupon rows, showing each coupon's discount, expiry date and
 * type, and marking the selected one. Callers fill the lists through the setters or setList, and
 * the list view then calls getView. Rows come only from unusedlist. Selection is decided by
 * comparing ids with the first entry of isselected.
 */
package com.ixneren.dxkt.modules.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doxue.R;
import com.renraro.version.bean.CouponBean.DataBean.ExpireBean;
import com.renraro.version.bean.CouponBean.DataBean.UnusedBean;
import com.renraro.version.bean.CouponBean.DataBean.UsedBean;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<UnusedBean> unusedlist=new ArrayList<>();
	private List<UsedBean> uselist=new ArrayList<>();
	private List<ExpireBean> expirelist=new ArrayList<>();
	Context context;
	private List<UnusedBean> isselected=new ArrayList<>();
	
	public static class ViewHolder {
		TextView tv_discount;
		TextView tv_type;
		TextView tv_time;
		ImageView iv_ischecked;
	}
public void setUnusedlist(List<UnusedBean> unusedlist) {
		this.unusedlist = unusedlist;
	}
	
	
	public void setUselist(List<UsedBean> uselist) {
	this.uselist = uselist;
}
public void setExpirelist(List<ExpireBean> expirelist) {
		this.expirelist = expirelist;
	}
	
	/**
	 * Only this constructor sets inflater, which getView needs to inflate new rows.
	 */
	public CouponAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}

	public CouponAdapter(){
		
	}

	public void setIsselected(List<UnusedBean> isselected) {
		this.isselected = isselected;
	}
	
	
	public void setList(List<UnusedBean> unusedlist ,List<UsedBean> uselist ,List<ExpireBean> expirelist,List<UnusedBean> isselected){
		this.unusedlist=unusedlist;
		this.uselist=uselist;
		this.expirelist=expirelist;
		this.isselected=isselected;
		
	}
	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index the list directly.
		return unusedlist==null ? 0 :unusedlist.size();
	}

	@Override
	public Object getItem(int position) {
		return unusedlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up once per new row and cached in its tag; recycled rows reuse
		// them.
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.item_mycoupon, null);
			viewHolder=new ViewHolder();
			viewHolder.iv_ischecked=(ImageView) convertView.findViewById(R.id.iv_ischecked);
			viewHolder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		UnusedBean unusedBean=unusedlist.get(position);
		viewHolder.tv_discount.setText(unusedBean.getDiscount());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Expire_time is read as seconds and multiplied by 1000 for the millisecond Date, e.g.
		// "60" becomes 60000; a non-numeric value makes Long.parseLong throw.
		viewHolder.tv_time.setText(sdf.format(new Date(Long.parseLong(unusedBean.getExpire_time())*1000))+"到期");
		// Only type "1" gets the first label; any other value, including null, gets the second.
		if ("1".equals(unusedBean.getType())) {
			viewHolder.tv_type.setText("抵扣券");
		}else{
			viewHolder.tv_type.setText("满减券");
		}
		
		
		
		// Every branch sets a background, so a recycled row never keeps an old mark. An empty
		// selection leaves all rows unchecked; otherwise only the row whose id equals the first
		// selected coupon's id is marked, and later entries are ignored.
		if (isselected.size()==0  ) {
			viewHolder.iv_ischecked.setBackgroundResource(R.drawable.coupon_nocheck_mark);;
		}else if (isselected.get(0).getId().equals(unusedlist.get(position).getId())) {
			viewHolder.iv_ischecked.setBackgroundResource(R.drawable.coupon_selected_bg);
		}else{
			viewHolder.iv_ischecked.setBackgroundResource(R.drawable.coupon_nocheck_mark);
		}
		
		
		return convertView;

		
}
}
