// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (not served by any registry):
// a RecyclerView adapter over a list that inflates one item layout per row, binds each row
// through convert(holder, item) and can show a header view before the items.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder>
        extends RecyclerView.Adapter<K> {

    private static final int HEADER_VIEW_TYPE = 0x111;
    private static final int ITEM_VIEW_TYPE = 0;

    private final int layoutResId;
    private List<T> data;
    // Holds the header view, full width, so the header's own size is kept in any layout manager.
    private LinearLayout headerLayout;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** Fills the row in helper with item. */
    protected abstract void convert(K helper, T item);

    /** Shows the list given from now on, in place of the old one. */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /** Shows view as the only header, before the items, in place of any earlier header. */
    public void setHeaderView(View view) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(view.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.removeAllViews();
        ViewGroup oldParent = (ViewGroup) view.getParent();
        if (oldParent != null) {
            oldParent.removeView(view);
        }
        headerLayout.addView(view);
        notifyDataSetChanged();
    }

    /**
     * How many rows come before the items: 1 with a header, else 0. An item's data position is
     * its adapter position less this.
     */
    public int getHeaderLayoutCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < getHeaderLayoutCount() ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE) {
            ViewGroup oldParent = (ViewGroup) headerLayout.getParent();
            if (oldParent != null) {
                oldParent.removeView(headerLayout);
            }
            return createViewHolder(headerLayout);
        }
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        return createViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == HEADER_VIEW_TYPE) {
            return;
        }
        convert(holder, data.get(position - getHeaderLayoutCount()));
    }

    /**
     * Makes the holder type K that the subclass names: BaseViewHolder itself, or a subclass of it
     * with a constructor taking the item view.
     */
    @SuppressWarnings("unchecked")
    private K createViewHolder(View view) {
        Class<?> holderClass = findHolderClass();
        if (holderClass == null || holderClass == BaseViewHolder.class) {
            return (K) new BaseViewHolder(view);
        }
        try {
            Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (K) constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(holderClass.getName()
                    + " needs a constructor taking only the item view", e);
        }
    }

    // The class given for K where a subclass extends BaseQuickAdapter, or null if not a class.
    private Class<?> findHolderClass() {
        Class<?> c = getClass();
        while (c != null && c.getSuperclass() != BaseQuickAdapter.class) {
            c = c.getSuperclass();
        }
        if (c == null) {
            return null;
        }
        Type superType = c.getGenericSuperclass();
        if (!(superType instanceof ParameterizedType)) {
            return null;
        }
        Type holderType = ((ParameterizedType) superType).getActualTypeArguments()[1];
        if (holderType instanceof Class
                && BaseViewHolder.class.isAssignableFrom((Class<?>) holderType)) {
            return (Class<?>) holderType;
        }
        return null;
    }
}
