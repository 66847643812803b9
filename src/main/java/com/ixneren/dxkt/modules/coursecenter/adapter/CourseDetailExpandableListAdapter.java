/*
 * Feeds an expandable list of chapters, each of which expands into its sections, for the course
 * detail screen. Group rows show the chapter order and title. Child rows show a dotted
 * chapter.section number, the title and the duration, plus a play or lock icon chosen from the
 * static CourseVideoCourseDetailActivity.isbuy flag. Both row methods inflate a new layout on
 * every call and do not reuse convertView.
 */
package com.ixneren.dxkt.modules.coursecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.example.doxue.R;
import com.renraro.version.bean.SectionBean.DataBean.DirBean;
import com.renraro.version.bean.SectionBean.DataBean.DirBean.JielistBean;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<DirBean> chapterList;
    private final LayoutInflater layoutInflater;


    public CourseDetailExpandableListAdapter(Context context, ArrayList<DirBean> chapterList) {
        this.context=context;
        // ArrayList.clone makes a shallow copy. Adding or removing items in the caller's list does
        // not change this adapter, but the DirBean objects themselves are shared.
        this.chapterList = (ArrayList<DirBean>) chapterList.clone();
        this.layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the data with a fresh shallow copy and notifies the list so it redraws from the new
     * chapters.
     */
    public void setData(ArrayList<DirBean> chapterList){
        this.chapterList = (ArrayList<DirBean>) chapterList.clone();
        notifyDataSetChanged();
    };
    public int getGroupCount() {
        return chapterList.size();
    }

    public int getChildrenCount(int groupPosition) {
        return chapterList.get(groupPosition).getJielist().size();
    }

    public Object getGroup(int groupPosition) {
        return chapterList.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return chapterList.get(groupPosition).getJielist().get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids repeat across groups; for example, the first section of every chapter has id 0.
     * This fits with hasStableIds returning false.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        //从列表中取出组项
        DirBean chapter = chapterList.get(groupPosition);

        //获取name[分组名称]
        String text = chapter.getVideo_title();
        String order = chapter.getOrder();
        //加载组项的布局文件
        RelativeLayout groupLayout = (RelativeLayout) layoutInflater.inflate(R.layout.version_buied_coursegroup, null);
        //设置组名称
        TextView textView = (TextView)groupLayout.findViewById(R.id.group_textView);
        // The group label is the order, a dot, a space and the title, so order "2" and title
        // "Intro" give "2. Intro".
        textView.setText(order+". "+text);
        ImageView view = (ImageView) groupLayout.findViewById(R.id.groupIcon);
        return groupLayout;
    }

    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        //从列表中取出子项
        JielistBean section = chapterList.get(groupPosition).getJielist().get(childPosition);
        section.getIsBuy();

        DirBean chapter = chapterList.get(groupPosition);
        // Combines the chapter order with the section's own order from getSection(childPosition).
        // For example, orders "2" and "3" give "2.3", which is shown before the section title.
        String chapterId=chapter.getOrder()+"."+chapter.getSection(childPosition).getOrder();
        //获取子项的名称
        String childName = section.getVideo_title();
        //获取时长
        String childDuration=section.getDuration();
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.version_unbuied_coursechild, null);
        //设置子名称
        TextView tv = (TextView)linearLayout.findViewById(R.id.childTo);
        //视频播放icon
        ImageView playIcon=(ImageView)linearLayout.findViewById(R.id.showPlayImageView);


        int groupNumber = groupPosition+1;
        int childNumber = childPosition+1;
        tv.setText(chapterId+" "+childName);
        //设置子项时长
        TextView child_course_time=(TextView)linearLayout.findViewById(R.id.child_course_time);
        child_course_time.setText(childDuration);
        // The icon depends on a static field of the detail activity rather than on the section.
        // All children therefore show the same icon until that field changes and the list redraws.
        if(CourseVideoCourseDetailActivity.isbuy==1){
            playIcon.setBackground(context.getResources().getDrawable(R.drawable.version_bofang_ico));
        }
        else{
            playIcon.setBackground(context.getResources().getDrawable(R.drawable.version_lock_ico));
        }


        return linearLayout;
    }

    /**
     * Returning true lets child rows receive clicks.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }



}
