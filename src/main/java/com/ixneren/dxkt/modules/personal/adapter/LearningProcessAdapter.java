/*
 * Binds study-history entries to item_learning_process rows. Each row shows the video title
 * prefixed by the last lesson's time_tran text and a bell chosen by the finish value. It also
 * shows the last studied lesson as p_order.order plus title. A play icon and caption depend on
 * whether a previous lesson exists and whether the entry is finished. The list comes from setList
 * or the two-argument constructor; getView needs the context and inflater, which both constructors
 * set.
 */
package com.ixneren.dxkt.modules.personal.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.dxkt.modules.personal.domain.LearningProcessInfo;
import com.example.doxue.R;

import java.util.List;

public class LearningProcessAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<LearningProcessInfo.DataBean.StudyHistoryBean> list;
	Context context;
	/**
	 * Opened on the "DOUXUE" preferences file only in the one-argument constructor; the shown
	 * methods never read them.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	public static class ViewHolder {
		ImageView iv_bell;
		ImageView iv_play;
		TextView tv_name;
		TextView tv_last_studied_jie;
		TextView tv_pre_last_studied_jie;
		
		}
public void setList(List<LearningProcessInfo.DataBean.StudyHistoryBean> list) {
		this.list = list;
	}

public LearningProcessAdapter(Context context){
	preferences = context.getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
	editor = preferences.edit();
	this.context=context;
	inflater = LayoutInflater.from(context);
}
	
	public LearningProcessAdapter(Context context,List<LearningProcessInfo.DataBean.StudyHistoryBean> list){
		this.context=context;
		inflater = LayoutInflater.from(context);
			// A null list leaves the field null, which getCount reports as zero rows.
			if (list!=null) {
				this.list=list;
			}
	}
	
	
	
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
			convertView = inflater.inflate(R.layout.item_learning_process, null);
			viewHolder=new ViewHolder();
			viewHolder.iv_bell=(ImageView) convertView.findViewById(R.id.iv_bell);
			viewHolder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_last_studied_jie=(TextView) convertView.findViewById(R.id.tv_last_studied_jie);
			viewHolder.tv_pre_last_studied_jie=(TextView) convertView.findViewById(R.id.tv_pre_last_studied_jie);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// getLast_studied_jie() is dereferenced unconditionally here and below, so every entry
		// must carry a last studied lesson.
		viewHolder.tv_name.setText(list.get(position).getLast_studied_jie().getTime_tran()+list.get(position).getVideo_title());
		// Finish 0 gets the orange bell and 1 the plain bell; any other value sets nothing, so a
		// recycled row keeps its earlier bell.
		if (list.get(position).getFinish()==0) {
			viewHolder.iv_bell.setBackgroundResource(R.drawable.ringbellorange);
		}else if (list.get(position).getFinish()==1) {
			viewHolder.iv_bell.setBackgroundResource(R.drawable.ringbell);

		}
		
		String order = list.get(position).getLast_studied_jie().getOrder();
		String porder = list.get(position).getLast_studied_jie().getP_order();
		String last_name = list.get(position).getLast_studied_jie().getVideo_title();
		// Chapter text is p_order, a dot, order, then the title: p_order "3", order "2" and title
		// "Intro" give "章节: 3.2 Intro".
		viewHolder.tv_last_studied_jie.setText("章节: "+porder+"."+order+" " + last_name);
		
		
		// Three outcomes. Without a previous lesson: orange icon and a continue caption. With one:
		// blue icon and that lesson's chapter text. With one and finish 1: that is then
		// overwritten by a green icon and a restart caption.
		if (list.get(position).getPre_last_studied_jie()==null) {
			viewHolder.iv_play.setBackgroundResource(R.drawable.playorange_u);
			viewHolder.tv_pre_last_studied_jie.setText("继续学习");
			viewHolder.tv_pre_last_studied_jie.setTextColor(context.getResources().getColor(R.color.font_font05_color));
		} else{
			viewHolder.iv_play.setBackgroundResource(R.drawable.playblue_u);
			String pre_order = list.get(position).getPre_last_studied_jie().getOrder();
            String pre_porder = list.get(position).getPre_last_studied_jie().getP_order();
            String pre_last_name = list.get(position).getPre_last_studied_jie().getVideo_title(); 
            viewHolder.tv_pre_last_studied_jie.setText("上回学到: "+pre_porder+"."+pre_order+" " + pre_last_name);
            viewHolder.tv_pre_last_studied_jie.setTextColor(context.getResources().getColor(R.color.font_font06_color));
            if (list.get(position).getFinish()==1) {
            	viewHolder.iv_play.setBackgroundResource(R.drawable.playgreen_u);
    			viewHolder.tv_pre_last_studied_jie.setText("重新学习");
    			viewHolder.tv_pre_last_studied_jie.setTextColor(context.getResources().getColor(R.color.font_font07_color));
			}
		}
			
		
		return convertView;
		
	}
}
