/*
 * Shows a popup list of text choices, with one row highlighted as the current choice. The
 * constructor builds a ListView backed by the inner adapter, and addItems fills that adapter's
 * list. A tap records the new position, redraws so the highlight moves, reports the position to
 * the listener and then dismisses the popup. The listener may be set at any time before a tap, and
 * a missing listener is skipped.
 */
package com.ixneren.dxkt.modules.player.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 弹出的选择菜单（如清晰度）：一列文字，选中的一项高亮；点一项后回调 {@link OnItemClickListener} 并关闭。
 */
public class PopMenu extends PopupWindow {

    /**
     * ARGB text colour of the checked row; every other row is drawn white.
     */
    private static final int CHECKED_COLOR = 0xFF2BB673;

    private Context context;
    private List<String> itemList = new ArrayList<String>();
    /**
     * Index into itemList of the highlighted row. It is not range-checked, so a value outside the
     * list simply highlights nothing.
     */
    private int checkedPosition;
    private OnItemClickListener onItemClickListener;
    private PopAdapter adapter;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * @param context         上下文
     * @param resid           菜单背景图
     * @param checkedPosition 默认选中的一项
     * @param height          菜单高度（像素）
     */
    public PopMenu(Context context, int resid, int checkedPosition, int height) {
        super(context);
        this.context = context;
        this.checkedPosition = checkedPosition;

        ListView listView = new ListView(context);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        adapter = new PopAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before notifying so that getView already sees the new
                // highlight when the list redraws.
                PopMenu.this.checkedPosition = position;
                adapter.notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
                dismiss();
            }
        });

        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height is taken as given in pixels, while the width wraps the widest row.
        setHeight(height);
        setBackgroundDrawable(context.getResources().getDrawable(resid));
        // Focusable lets the popup take key events such as back, and outside-touchable lets a tap
        // outside close it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Items are appended to whatever is already there, so calling this twice shows both sets,
     * duplicates included.
     */
    public void addItems(String[] items) {
        Collections.addAll(itemList, items);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(context);
                // The padding is 8dp converted to pixels. At density 2 it is 16px top and bottom
                // and 32px on each side.
                int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
                textView.setPadding(padding * 2, padding, padding * 2, padding);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14);
            }
            textView.setText(itemList.get(position));
            // The colour is reset on every bind because a recycled row may have been the
            // highlighted one.
            textView.setTextColor(position == checkedPosition ? CHECKED_COLOR : Color.WHITE);
            return textView;
        }
    }
}
