/*
 * Displays Message items, one row per message showing its time and content. source starts empty
 * and is a plain public property, so assigning a new list does not redraw anything by itself; the
 * caller has to notify the adapter afterwards for the RecyclerView to show it.
 */
package fentavio.tbit.com.gpsKotlin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.network.entity.Message

class MessageAdapter(
        context: Context
) : RecyclerView.Adapter<MessageAdapter.Holder>() {


    var source = emptyList<Message>()
    private val layoutInflater = LayoutInflater.from(context)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = layoutInflater.inflate(R.layout.item_message, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int = source.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = source[position]
        // The Holder keeps no view references, so both text views are looked up on every bind.
        holder.itemView.apply {
            findViewById<TextView>(R.id.text_time).text = message.time
            findViewById<TextView>(R.id.text_content).text = message.content
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)


}
