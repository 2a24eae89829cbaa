// Stands in for zhy's base-rvadapter ItemViewDelegate (com.zhy:base-rvadapter), which is not
// served: one kind of row, its layout, which items it draws and how it binds them.
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position);
}
