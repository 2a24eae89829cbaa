/*
 * Shows the system message list in a RecyclerView wrapped by LoadMoreWrapper, requesting messages
 * from MessagePresenter and drawing them when the presenter calls back through IMessageView. init
 * loads the first batch with a progress indicator and then calls presenter.readMessage(). Reaching
 * the end of the list triggers further requests without the indicator. The lastLoaded flag, set by
 * each success callback, both stops later load-more requests and decides whether the wrapper keeps
 * its footer view.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.activity_message.*
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.adapter.MessageAdapter
import fentavio.tbit.com.gpsKotlin.adapter.wrapper.LoadMoreWrapper
import fentavio.tbit.com.gpsKotlin.base.BaseBarActivity
import fentavio.tbit.com.gpsKotlin.mvp.persenter.MessagePresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.IMessageView
import fentavio.tbit.com.network.entity.Message

class MessageActivity: BaseBarActivity(), IMessageView{
    override val presenter = MessagePresenter(this)
    private val adapter:MessageAdapter by lazy { MessageAdapter(this) }
    /**
     * A 1x1 placeholder given to the wrapper as its load-more view while more batches remain; it
     * is lazy, so one instance is built and then reused.
     */
    private val loadMoreView:View by lazy {
        val view = View(this)
        val params = ViewGroup.LayoutParams(1,1)
        view.layoutParams = params
        view
    }
    /**
     * Changed only in onGetMessageSuccess, and stays false until the presenter reports the final
     * batch.
     */
    private var lastLoaded = false
    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_message)

        tv_title.text = getString(R.string.system_message)
        iv_title_left.setImageResource(R.drawable.ic_home)
        iv_title_left.setOnClickListener { toHome() }
        iv_title_right.setImageResource(R.drawable.ic_login_out)
        iv_title_right.setOnClickListener { logout() }

        rcv_message.layoutManager = LinearLayoutManager(this)
        rcv_message.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
        rcv_message.adapter = loadMoreWrapper(adapter)

        getMessage()

        presenter.readMessage()
    }

    private fun loadMoreWrapper(adapter:RecyclerView.Adapter<out RecyclerView.ViewHolder>) = LoadMoreWrapper(adapter).apply {
        setOnLoadMoreListener { onLoadMore() }
    }
    /**
     * Does nothing once lastLoaded is true, so reaching the end after the final batch sends no
     * more requests.
     */
    private fun onLoadMore(){
        if (!lastLoaded){
            getMessage(false)
        }
    }

    private fun getMessage(showLoading:Boolean = true){
        // Load-more calls pass false, so no progress indicator appears while scrolling.
        if (showLoading) showProgress(false)
        presenter.getMessage(null)
    }
    override fun onGetMessageSuccess(messages: List<Message>,lastLoad:Boolean) {
        hideProgress()
        lastLoaded = lastLoad
        val adapter = rcv_message.adapter
        if (adapter is LoadMoreWrapper<*>){
            // When lastLoad is true the footer is cleared by assigning null; otherwise the shared
            // placeholder is set again.
            adapter.loadMoreView = if (lastLoaded) null else loadMoreView
        }
        // The list is replaced by the received messages rather than appended to, and then the
        // whole inner adapter is redrawn.
        this.adapter.source = messages
        this.adapter.notifyDataSetChanged()
    }

    override fun onShowToast(msg: String) {
        hideProgress()
        // Progress is hidden even when the message is empty; only the toast is skipped.
        if (msg.isNotEmpty()) showToast(msg)
    }
}
