/*
 * Binds a list of StopInfo entries to RecyclerView rows, labelling the first row "start", the last
 * "end" and each row between "stop" with its duration shown as hours, minutes and seconds. Row
 * taps go to the replaceable onItemClickListener lambda as an adapter position. setSelectPosition
 * stores one highlighted index and rebinds every row so only that row gets the tinted background.
 * Each row's two icons open Google walking navigation or the street view screen for that stop's
 * coordinates.
 */
package fentavio.tbit.com.gpsKotlin.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng

import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.activity.StreetViewActivity
import fentavio.tbit.com.gpsKotlin.utils.StopInfo
import fentavio.tbit.com.map.googlemap.MapUtil

class StopTimeAdapter(val context: Context, val stopInfos: List<StopInfo>) : RecyclerView.Adapter<StopTimeAdapter.Holder>() ,ISelectAdapter{

    val layoutInflater = LayoutInflater.from(context)
    var onItemClickListener:(Int)->Unit = {}
    /**
     * Starts at 0, so the first row is highlighted until setSelectPosition is called.
     */
    private var selectPosition =0
    private val colorSelect = Color.argb(50,0,0,0)

    override fun setSelectPosition(selectPosition: Int) {
        this.selectPosition =selectPosition
        notifyDataSetChanged()
    }

    private val strHour = context.getString(R.string.hour)
    private val strMin = context.getString(R.string.min)
    private val strSecond = context.getString(R.string.second)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = layoutInflater.inflate(R.layout.item_stop_time_list, parent, false)
        val holder = Holder(view)
        holder.itemView.setOnClickListener {
            // The position is read at tap time, not at creation, because a holder is reused for
            // other rows. NO_POSITION taps come while layout is pending or after removal, and they
            // are ignored.
            val adapterPosition = holder.adapterPosition
            if(adapterPosition !=RecyclerView.NO_POSITION){
                onItemClickListener(adapterPosition)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return stopInfos.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val stopInfo = stopInfos[position]

        holder.tv_gps_time.text = stopInfo.position.gpstime
        // With one item, position 0 is both first and last, and the start branch wins. With two
        // items, no row shows a stop time.
        if(position ==0){
            holder.tv_type.text = "start"
            holder.tv_stop_time.text = ""
        }else if(position == stopInfos.size-1){
            holder.tv_type.text = "end"
            holder.tv_stop_time.text = ""
        }else{
            holder.tv_type.text = "stop"
            holder.tv_stop_time.text = buildTimeInfo(stopInfo.time)
        }


        // Both listeners are set again on each bind, so a recycled holder acts on its current
        // stop.
        holder.iv_navigation.setOnClickListener {
            MapUtil.navigationByGoogle(stopInfo.position.lat,stopInfo.position.lng, MapUtil.NAVIGATION_WALKING)
        }
        holder.iv_street.setOnClickListener {
            StreetViewActivity.start(context, LatLng(stopInfo.position.lat,stopInfo.position.lng))
        }

        // Both branches set a colour, so a recycled holder never keeps an old highlight.
        if(position == selectPosition){
            holder.itemView.setBackgroundColor(colorSelect)
        }else{
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * time is taken as milliseconds, and integer division drops the remainder. For example,
     * 3725000 becomes 3725 s, which gives 1 h, 2 min and 5 s.
     */
    private fun buildTimeInfo(time: Long): String? {
        var time = time
        time /= 1000
        val hours = time / 3600
        val minutes = time % 3600 / 60
        val seconds = time % 60
        return hours.toString() + strHour + minutes.toString() + strMin + seconds.toString() + strSecond
    }


    class Holder(view:View):RecyclerView.ViewHolder(view){
        val tv_gps_time = view.findViewById<TextView>(R.id.tv_gps_time)
        val tv_type = view.findViewById<TextView>(R.id.tv_type)
        val tv_stop_time = view.findViewById<TextView>(R.id.tv_stop_time)
        val iv_navigation = view.findViewById<ImageView>(R.id.iv_navigation)
        val iv_street = view.findViewById<ImageView>(R.id.iv_street)
    }

}
