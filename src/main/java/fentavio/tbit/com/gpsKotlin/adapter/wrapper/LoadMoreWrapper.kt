/*
 * Inner rows keep their own positions, so every change the inner adapter reports is forwarded with
 * the same numbers, and only the one position after them is handled here. While loadMoreView is
 * set, that position holds the footer. Binding the footer calls the load-more listener instead of
 * binding any data.
 */
package fentavio.tbit.com.gpsKotlin.adapter.wrapper

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * Shows the inner adapter's rows and, while loadMoreView is set, that view as a footer; binding
 * the footer asks for the next page through the load-more listener. Changes of the inner adapter
 * are passed on.
 */
class LoadMoreWrapper<VH : RecyclerView.ViewHolder>(adapter: RecyclerView.Adapter<out VH>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The cast lets the inner adapter's create and bind be called with plain ViewHolders. Each
     * holder passed to inner.onBindViewHolder was created by inner.onCreateViewHolder for an inner
     * view type.
     */
    @Suppress("UNCHECKED_CAST")
    private val inner: RecyclerView.Adapter<RecyclerView.ViewHolder> = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    /**
     * A no-op until setOnLoadMoreListener is called.
     */
    private var onLoadMoreListener: () -> Unit = {}

    /**
     * null removes the footer.
     */
    var loadMoreView: View? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        inner.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyItemRangeChanged(positionStart, itemCount)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyItemRangeInserted(positionStart, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyItemRangeRemoved(positionStart, itemCount)
            // A moved range is sent as a full refresh rather than as a move.
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
        })
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        onLoadMoreListener = listener
    }

    /**
     * With 10 inner rows, the footer sits at position 10 and getItemCount returns 11. With no
     * footer view, no position matches.
     */
    private fun isFooter(position: Int) = loadMoreView != null && position == inner.itemCount

    override fun getItemCount() = inner.itemCount + if (loadMoreView == null) 0 else 1

    override fun getItemViewType(position: Int) = if (isFooter(position)) ITEM_TYPE_LOAD_MORE else inner.getItemViewType(position)

    /**
     * The footer type is returned only while loadMoreView is set, which is what the non-null
     * assertion relies on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == ITEM_TYPE_LOAD_MORE) object : RecyclerView.ViewHolder(loadMoreView!!) {}
            else inner.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The listener runs on every bind of the footer, so it fires again whenever the footer is
        // rebound, for example after notifyDataSetChanged.
        if (isFooter(position)) onLoadMoreListener() else inner.onBindViewHolder(holder, position)
    }

    companion object {
        /**
         * Must differ from every view type the inner adapter returns. Otherwise those rows would
         * get the footer view from onCreateViewHolder.
         */
        private const val ITEM_TYPE_LOAD_MORE = Int.MAX_VALUE - 2
    }
}
