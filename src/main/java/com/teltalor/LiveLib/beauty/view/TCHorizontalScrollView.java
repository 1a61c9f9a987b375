/*
 * Mirrors an Adapter's items into the single ViewGroup child that this scroll view holds,
 * rebuilding every item view whenever the adapter reports a change. Each constructor builds the
 * observer first. setAdapter then moves the observer's registration from the old adapter to the
 * new one and fills the child right away. After that, the observer refills the child on onChanged
 * and empties it on onInvalidated, while setClicked reaches into the same child to fire an item's
 * click.
 */
package com.teltalor.LiveLib.beauty.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public class TCHorizontalScrollView extends HorizontalScrollView {

    public DataSetObserver dataObserver;
    public Adapter adapter;

    public TCHorizontalScrollView(Context context) {
        super(context);
        initObserver();
    }

    public TCHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initObserver();
    }

    public TCHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initObserver();
    }


    /**
     * Each call discards every existing item view and asks the adapter for a fresh view per
     * position, passing null as convertView so no old view is reused; the first child must be a
     * ViewGroup.
     */
    public final void populateViews() {
        ViewGroup parent = (ViewGroup) getChildAt(0);
        parent.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            parent.addView(adapter.getView(i, null, parent));
        }

    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }

        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataObserver);

        populateViews();
    }

    /**
     * 设置 引动点击事件
     */
    public void setClicked(int index) { //选择指定的索引项

        ViewGroup childView = (ViewGroup) getChildAt(0); // 获取滚动条子布局
        View itemView = childView.getChildAt(index); // 获取指定索引的item布局
        itemView.performClick(); //执行引动点击事件(相当于主动去点击一个item)

    }

    public void initObserver() {
        dataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                populateViews();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                ViewGroup parent = (ViewGroup) getChildAt(0);
                parent.removeAllViews();
            }
        };
    }

}
