/*
 * Lets the user pick lessons of a course to buy, keeps a running price and passes the choice on to
 * the order confirmation screen. onCreate reads the chapter list and the per-chapter lesson lists
 * from the launching Intent, may pre-select the lesson whose positions CourseDetailFragment holds,
 * then binds the views and builds the ExpandableAdapter. The selection lives in the static
 * selectedJieIds list: the adapter reads it to draw check marks, row taps and the select-all
 * button change it, and it is cleared when the activity is created and destroyed. The price shown
 * is always the unit price times the number of selected entries. The next button sorts the list in
 * place and starts ConfirmOrderActivity with only a "frommulti" flag in the Intent.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.example.doxue.R;
import com.renraro.version.bean.SectionBean;
import com.renraro.version.bean.SelectCourseBean;
import com.renraro.version.ixneren.CacheActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registers itself as the list's child-click listener in onCreate, so each tap on a lesson row
 * lands in onChildClick.
 */
public class MultiCourseBuyActivity extends AppCompatActivity implements ExpandableListView.OnChildClickListener {


    @BindView(R.id.ep_listview)
    ExpandableListView epListview;
    @BindView(R.id.iv_select_all)
    ImageView ivSelectAll;
    @BindView(R.id.ll_select_all)
    LinearLayout llSelectAll;
    @BindView(R.id.iv_back)
    LinearLayout ivBack;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    public ExpandableAdapter viewAdapter;
    public List<SectionBean.DataBean.DirBean> groups = new ArrayList<>();
    public List<List<SectionBean.DataBean.DirBean.JielistBean>> childs = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this activity for the life of the process;
     * onCreate and onDestroy both clear it.
     */
    public static List<SelectCourseBean> selectedJieIds = new ArrayList<>();
    /**
     * Current time in whole seconds, taken once when the activity object is built. Each
     * expire_time is parsed as a long and compared against it, so a lesson counts as expired only
     * relative to this moment.
     */
    public long currenttime = System.currentTimeMillis() / 1000;
    public CacheActivity cacheActivity = new CacheActivity();
    /**
     * Flipped only by the select-all button; taps on single rows leave it unchanged.
     */
    public boolean isAllSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cacheActivity.addActivity(MultiCourseBuyActivity.this);
        // Clears entries left by an earlier instance before the current lesson may be added.
        selectedJieIds.clear();
        Intent intent = getIntent();
        // Both extras are cast without a check; if either is missing, getSerializableExtra returns
        // null and the lookups below throw NullPointerException.
        childs = ((List<List<SectionBean.DataBean.DirBean.JielistBean>>) intent.getSerializableExtra("childs"));
        groups = ((List<SectionBean.DataBean.DirBean>) intent.getSerializableExtra("chapterList"));
        // Pre-select the current lesson when its access has expired
        if (Long.parseLong(childs.get(CourseDetailFragment.groupPosition).get(CourseDetailFragment.childPosition).getExpire_time()) < currenttime) {
            // Uses CourseDetailFragment's static group and child positions as indexes into both
            // lists, so they must be in range for the lists this Intent carried.
            SelectCourseBean selectCourseBean = new SelectCourseBean();
            selectCourseBean.setGroup_child(groups.get(CourseDetailFragment.groupPosition).getOrder() + "." + childs.get(CourseDetailFragment.groupPosition).get(CourseDetailFragment.childPosition).getOrder());
            selectCourseBean.setChildName(childs.get(CourseDetailFragment.groupPosition).get(CourseDetailFragment.childPosition).getVideo_title());
            selectCourseBean.setChildDuration(childs.get(CourseDetailFragment.groupPosition).get(CourseDetailFragment.childPosition).getDuration());
            selectCourseBean.setIsBuy(childs.get(CourseDetailFragment.groupPosition).get(CourseDetailFragment.childPosition).getIsBuy());
            selectCourseBean.setChildId(childs.get(CourseDetailFragment.groupPosition).get(CourseDetailFragment.childPosition).getId());

            selectCourseBean.setGroup_order(CourseDetailFragment.groupPosition);
            selectCourseBean.setChild_order(CourseDetailFragment.childPosition);
            selectedJieIds.add(selectCourseBean);
        }

        // The layout must be set before ButterKnife.bind fills the @BindView fields, and initData
        // needs the bound epListview.
        setContentView(R.layout.activity_multi_course_buy);
        ButterKnife.bind(this);
        initData();
        epListview.setOnChildClickListener(this);
        // The pattern always prints two decimals and at least one integer digit: unit price "9.9"
        // with 3 entries gives 29.700000000000003, shown as "29.70".
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        // unitPrice is a static String on another activity; it must hold a number or parseDouble
        // throws.
        double price = Double.parseDouble(CourseVideoCourseDetailActivity.unitPrice);
        String money = decimalFormat.format(price * selectedJieIds.size());
        tvPrice.setText(money + "");
    }

    public void initData() {
        epListview.setDivider(null);
        viewAdapter = new ExpandableAdapter(this, groups, childs);
        viewAdapter.notifyDataSetInvalidated();
        epListview.setAdapter(viewAdapter);
        // Opens only the chapter of the current lesson; the other chapters start collapsed.
        epListview.expandGroup(CourseDetailFragment.groupPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        cacheActivity.finishSingleActivity(this);
        selectedJieIds.clear();
    }

    @OnClick({R.id.iv_back, R.id.ll_select_all, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The first tap rebuilds the selection from scratch. A lesson is skipped when isBuy is
            // 1 and its expire_time is still later than currenttime; all others are added. A
            // second tap empties the list again.
            case R.id.ll_select_all:
                if (!isAllSelected) {
                    selectedJieIds.clear();
                    for (int i = 0; i < groups.size(); i++) {
                        for (int y = 0; y < childs.get(i).size(); y++) {
                            SelectCourseBean selectCourseBean = new SelectCourseBean();
                            selectCourseBean.setGroup_child(groups.get(i).getOrder() + "." + childs.get(i).get(y).getOrder());
                            selectCourseBean.setChildName(childs.get(i).get(y).getVideo_title());
                            selectCourseBean.setChildDuration(childs.get(i).get(y).getDuration());
                            selectCourseBean.setIsBuy(childs.get(i).get(y).getIsBuy());
                            if (childs.get(i).get(y).getIsBuy() == 1 && Long.parseLong(childs.get(i).get(y).getExpire_time()) > currenttime) {

                            } else {
                                selectCourseBean.setChildId(childs.get(i).get(y).getId());
                                selectCourseBean.setGroup_order(CourseDetailFragment.groupPosition);
                                selectCourseBean.setChild_order(CourseDetailFragment.childPosition);
                                selectedJieIds.add(selectCourseBean);
                                // Switches the icon to checked only once a lesson is actually
                                // added.
                                ivSelectAll.setImageResource(R.drawable.sel_check);
                            }
                        }
                    }
                    isAllSelected = true;
                } else {
                    // Clears every entry, including the lesson pre-selected in onCreate.
                    selectedJieIds.clear();
                    ivSelectAll.setImageResource(R.drawable.sel_nor);
                    isAllSelected = false;
                }
                // Rows take their check marks from selectedJieIds, so they are redrawn after each
                // change.
                viewAdapter.notifyDataSetChanged();
                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                double price = Double.parseDouble(CourseVideoCourseDetailActivity.unitPrice);
                String money = decimalFormat.format(price * selectedJieIds.size());
                tvPrice.setText(money + "");
                break;
            case R.id.tv_next:
                // With nothing selected, shows a short toast asking the user to pick chapters and
                // stays on this screen.
                if (selectedJieIds.size() == 0) {
                    Toast.makeText(this, "请选择你要购买的章节", Toast.LENGTH_SHORT).show();
                } else {
                    // Bubble sort by group order, then sort by child id
                    for (int i = 0; i < selectedJieIds.size() - 1; i++) {
                        for (int j = 0; j < selectedJieIds.size() - i - 1; j++) {
                            // Swaps neighbours field by field instead of swapping list slots, so
                            // the bean objects stay where they are and only their contents move.
                            // Group orders 2, 0, 1 become 0, 1, 2 after the first pass.
                            if (selectedJieIds.get(j).getGroup_order() > selectedJieIds.get(j + 1).getGroup_order()) {
                                SelectCourseBean temp = new SelectCourseBean();
                                temp.setChild_order(selectedJieIds.get(j).getChild_order());
                                temp.setGroup_order(selectedJieIds.get(j).getGroup_order());
                                temp.setIsBuy(selectedJieIds.get(j).getIsBuy());
                                temp.setGroup_child(selectedJieIds.get(j).getGroup_child());
                                temp.setChildName(selectedJieIds.get(j).getChildName());
                                temp.setChildDuration(selectedJieIds.get(j).getChildDuration());
                                temp.setChildId(selectedJieIds.get(j).getChildId());

                                selectedJieIds.get(j).setChildDuration(selectedJieIds.get(j+1).getChildDuration());
                                selectedJieIds.get(j).setChildId(selectedJieIds.get(j+1).getChildId());
                                selectedJieIds.get(j).setGroup_order(selectedJieIds.get(j+1).getGroup_order());
                                selectedJieIds.get(j).setChildDuration(selectedJieIds.get(j+1).getChildDuration());
                                selectedJieIds.get(j).setChild_order(selectedJieIds.get(j+1).getChild_order());
                                selectedJieIds.get(j).setIsBuy(selectedJieIds.get(j+1).getIsBuy());
                                selectedJieIds.get(j).setChildName(selectedJieIds.get(j+1).getChildName());

                                selectedJieIds.get(j + 1).setChild_order(temp.getChild_order());
                                selectedJieIds.get(j + 1).setChildName(temp.getChildName());
                                selectedJieIds.get(j + 1).setChildDuration(temp.getChildDuration());
                                selectedJieIds.get(j + 1).setGroup_order(temp.getGroup_order());
                                selectedJieIds.get(j + 1).setIsBuy(temp.getIsBuy());
                                selectedJieIds.get(j + 1).setChildId(temp.getChildId());
                                selectedJieIds.get(j + 1).setGroup_child(temp.getGroup_child());
                            }
                        }
                    }
                    // Collections.sort is stable, so the final order is by numeric childId, and
                    // the group-order pass above only decides the order of entries whose childIds
                    // are equal.
                    Collections.sort(selectedJieIds, new SortByChildId());
                    Intent intent = new Intent(MultiCourseBuyActivity.this, ConfirmOrderActivity.class);
                    // Only this flag goes in the Intent; the selection itself stays in the static
                    // list.
                    intent.putExtra("frommulti", "yes");
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * Builds every row from a fresh inflate and ignores convertView. isBuy, groupChild, childName and
     * childDuration are overwritten on each getChildView call.
     */
    class ExpandableAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<SectionBean.DataBean.DirBean> groups;
        private List<List<SectionBean.DataBean.DirBean.JielistBean>> childs;
        /**
         * Scratch values rewritten at the start of each getChildView call and used only within
         * that call.
         */
        int isBuy;
        String groupChild;
        String childName;
        String childDuration;

        public ExpandableAdapter(Context context, List<SectionBean.DataBean.DirBean> groups, List<List<SectionBean.DataBean.DirBean.JielistBean>> childs) {
            this.context = context;
            this.groups = groups;
            this.childs = childs;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null for every position; getChildView reads the lesson straight from childs
            // instead.
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions inside the group, which is why hasStableIds reports false.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            isBuy = childs.get(groupPosition).get(childPosition).getIsBuy();
            groupChild = groups.get(groupPosition).getOrder() + "." + childs.get(groupPosition).get(childPosition).getOrder();
            childName = childs.get(groupPosition).get(childPosition).getVideo_title();
            childDuration = childs.get(groupPosition).get(childPosition).getDuration();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.multi_course_buy_child, null);
            TextView tv = (TextView) linearLayout.findViewById(R.id.childTo);
            ImageView checkImageView = (ImageView) linearLayout.findViewById(R.id.showPlayImageView);
            tv.setText(groupChild + " " + childName);
            TextView child_course_time = (TextView) linearLayout.findViewById(R.id.child_course_time);
            child_course_time.setText("[" + childDuration + "]");
            // Parsed for every row; a non-numeric expire_time throws here while the list is drawn.
            long expireTime = Long.parseLong(childs.get(groupPosition).get(childPosition).getExpire_time());

            // Walks the selection looking for this row's lesson id. On a match the box is checked
            // and the row returned at once. Each entry that does not match resets the box to
            // unchecked and applies the visibility rule again, so after the loop the row is
            // unchecked. A bought lesson's box is INVISIBLE, which keeps its space, unless the
            // lesson has expired.
            if (selectedJieIds.size() > 0) {
                for (SelectCourseBean item : selectedJieIds) {
                    if (item.getChildId().equals(childs.get(groupPosition).get(childPosition).getId())) {
                        checkImageView.setBackground(getResources().getDrawable(R.drawable.sel_check));
                        return linearLayout;
                    }
                    checkImageView.setBackground(getResources().getDrawable(R.drawable.sel_nor));
                    if (childs.get(groupPosition).get(childPosition).getIsBuy() == 1)
                        checkImageView.setVisibility(View.INVISIBLE);
                    if (childs.get(groupPosition).get(childPosition).getIsBuy() == 1 && expireTime < currenttime) {
                        checkImageView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // With nothing selected, the same visibility rule applies and the box keeps the
                // background from the layout.
                if (childs.get(groupPosition).get(childPosition).getIsBuy() == 1)
                    checkImageView.setVisibility(View.INVISIBLE);
                if (childs.get(groupPosition).get(childPosition).getIsBuy() == 1 && expireTime < currenttime) {
                    checkImageView.setVisibility(View.VISIBLE);
                }
            }
            return linearLayout;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Counts come from each group's own jielist while rows are read from childs, so the
            // two must have the same size for every group or getChildView goes out of range.
            return groups.get(groupPosition).getJielist().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Group rows show "order. title", for example "3. " followed by the chapter title when
            // order is "3".
            String text = groups.get(groupPosition).getVideo_title();
            String order = groups.get(groupPosition).getOrder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.multi_course_buy_group, null);
            TextView textView = (TextView) relativeLayout.findViewById(R.id.group_textView);
            textView.setText(order + ". " + text);
            ImageView view = (ImageView) relativeLayout.findViewById(R.id.groupIcon);
            return relativeLayout;
        }


        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Linear search for this row's lesson id; remove keeps the index of the first match so it
        // can be removed directly.
        boolean isselected = false;
        int remove = 0;
        for (int i = 0; i < selectedJieIds.size(); i++) {
            if (selectedJieIds.get(i).getChildId().equals(childs.get(groupPosition).get(childPosition).getId())) {
                isselected = true;
                remove = i;
                break;
            }
        }
        // A lesson that is bought and whose expire_time is at or after currenttime ignores the
        // tap; any other row toggles between selected and not selected.
        if (childs.get(groupPosition).get(childPosition).getIsBuy() == 1 && Long.parseLong(childs.get(groupPosition).get(childPosition).getExpire_time()) >= currenttime) {

        } else {
            if (isselected) {
                // Removal by index, then the price is recomputed from the new size: unit price 10
                // with 3 entries left shows "30.00".
                selectedJieIds.remove(remove);
                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                double price = Double.parseDouble(CourseVideoCourseDetailActivity.unitPrice);
                String money = decimalFormat.format(price * selectedJieIds.size());
                tvPrice.setText(money + "");
                viewAdapter.notifyDataSetChanged();
            } else {
                SelectCourseBean selectCourseBean = new SelectCourseBean();
                selectCourseBean.setGroup_child(groups.get(groupPosition).getOrder() + "." + childs.get(groupPosition).get(childPosition).getOrder());
                selectCourseBean.setChildName(childs.get(groupPosition).get(childPosition).getVideo_title());
                selectCourseBean.setChildDuration(childs.get(groupPosition).get(childPosition).getDuration());
                selectCourseBean.setIsBuy(childs.get(groupPosition).get(childPosition).getIsBuy());
                selectCourseBean.setChildId(childs.get(groupPosition).get(childPosition).getId());
                selectCourseBean.setGroup_order(CourseDetailFragment.groupPosition);
                selectCourseBean.setChild_order(CourseDetailFragment.childPosition);
                selectedJieIds.add(selectCourseBean);
                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                double price = Double.parseDouble(CourseVideoCourseDetailActivity.unitPrice);
                String money = decimalFormat.format(price * selectedJieIds.size());
                tvPrice.setText(money + "");
                viewAdapter.notifyDataSetChanged();
            }
        }
        // Returning true marks the click as handled for every row, including the ones that ignore
        // the tap.
        return true;
    }



    /**
     * Raw Comparator that casts both arguments to SelectCourseBean and compares childIds as ints,
     * so "3" sorts before "12", while a plain string comparison would put "12" first. An id that
     * is not an integer makes parseInt throw.
     */
    class SortByChildId implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            SelectCourseBean s1 = (SelectCourseBean) o1;
            SelectCourseBean s2 = (SelectCourseBean) o2;
            return Integer.parseInt(s1.getChildId()) > Integer.parseInt(s2.getChildId()) ? 1 : (Integer.parseInt(s1.getChildId()) < Integer.parseInt(s2.getChildId()) ? -1 : 0);
        }
    }
}
