/*
 * Lists city names for area selection, filling one inflated row per city through a cached
 * ViewHolder.
 */
package com.renraro.version.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.doxue.R;
import com.renraro.version.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区：市列表，每行一个市名
 */
public class CityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CityBean.DataBean> list = new ArrayList<>();

    public static class ViewHolder {
        TextView tv_area_name;
    }

    public CityAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<CityBean.DataBean> list) {
        // Only the reference is replaced; the caller must call notifyDataSetChanged afterwards for
        // the list to redraw. Passing null makes getCount return 0.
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
        // A new row is inflated and its TextView looked up once. Recycled rows get the holder back
        // from the tag, which avoids a findViewById on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_area, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_area_name = (TextView) convertView.findViewById(R.id.tv_area_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_area_name.setText(list.get(position).getTitle());
        return convertView;
    }
}
