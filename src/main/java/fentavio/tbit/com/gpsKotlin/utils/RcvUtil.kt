/*
 * Wraps the RecyclerView adapter library in lambda-based helpers. The adapter and delegate
 * builders return anonymous objects that forward each callback to the supplied functions.
 * setOnItemClickListener installs a listener that drops negative positions before calling the
 * given click handlers.
 */
package fentavio.tbit.com.gpsKotlin.utils

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * This default lets callers pass only the click listener; the long-click stub returns false, so
 * the event is not consumed.
 */
private val onItemLongClickStub: (View, RecyclerView.ViewHolder, Int) -> Boolean = { _, _, _ -> false }

/**
 * The block runs with the ViewHolder as receiver, so callers bind views through this-scoped calls
 * for each item and its adapter position.
 */
fun <T> createCommonAdapter(context: Context, layoutId: Int, datas: List<T>, block: ViewHolder.(T, Int) -> Unit): CommonAdapter<T> {
    return object : CommonAdapter<T>(context, layoutId, datas) {
        override fun convert(holder: ViewHolder, data: T, position: Int) {
            block(holder, data, position)
        }
    }
}

/**
 * The returned delegate only returns the captured layoutId and invokes the captured lambdas; its
 * isForViewType answer comes entirely from the given predicate.
 */
fun <T> Context.createItemViewDelegate(layoutId: Int,
                                  isForViewType: ((data: T, position: Int) -> Boolean),
                                  convert: (holder: ViewHolder, data: T, position: Int) -> Unit): ItemViewDelegate<T> {
    return object : ItemViewDelegate<T> {
        override fun getItemViewLayoutId(): Int {
            return layoutId
        }

        override fun convert(holder: ViewHolder, data: T, position: Int) {
            convert.invoke(holder, data, position)
        }

        override fun isForViewType(data: T, position: Int): Boolean {
            return isForViewType.invoke(data, position)
        }

    }
}

/**
 * Takes only a click handler; the call resolves to the two-argument overload with the stub, so
 * long clicks are left unconsumed.
 */
fun <T> MultiItemTypeAdapter<T>.setOnItemClickListener(onItemClick: (view: View, view_holder: RecyclerView.ViewHolder, position: Int) -> Unit) =
        setOnItemClickListener(onItemClick, onItemLongClickStub)

fun <T> MultiItemTypeAdapter<T>.setOnItemClickListener(onItemClick: (view: View, view_holder: RecyclerView.ViewHolder, position: Int) -> Unit,
                                                       onItemLongClick: (view: View, view_holder: RecyclerView.ViewHolder, position: Int) -> Boolean = onItemLongClickStub) {
    this.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
        override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
            // A negative position, such as RecyclerView.NO_POSITION (-1), is ignored instead of
            // reaching the handler.
            if (position < 0) return
            onItemClick.invoke(view, holder, position)
        }
        override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
            // Same guard for long clicks; returning false leaves the event unconsumed.
            if (position < 0) return false
            return onItemLongClick.invoke(view, holder, position)
        }
    })
}
