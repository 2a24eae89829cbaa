/*
 * Lists alarm positions, showing each one's GPS time and alarm status, and highlights a single
 * selected row. Tapping a row reports its index and `Position` through `onItemClickListener`. The
 * two icons on each row open walking navigation or street view at that position. The selection is
 * set from outside through `ISelectAdapter.setSelectPosition`.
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
import fentavio.tbit.com.gpsKotlin.utils.displayALarmStats
import fentavio.tbit.com.map.googlemap.MapUtil
import fentavio.tbit.com.network.entity.Position

class AlarmHistoryAdapter(val context: Context, val positions: List<Position>) :
    RecyclerView.Adapter<AlarmHistoryAdapter.Holder>(), ISelectAdapter {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_time = view.findViewById<TextView>(R.id.tv_time)
        val tv_stats = view.findViewById<TextView>(R.id.tv_stats)
        val iv_navigation = view.findViewById<ImageView>(R.id.iv_navigation)
        val iv_street = view.findViewById<ImageView>(R.id.iv_street)
    }

    override fun setSelectPosition(selectPosition: Int) {
        this.selectPosition = selectPosition
        // A full refresh rebinds every row, so the previously highlighted row is cleared as well
        // as the new one marked.
        notifyDataSetChanged()
    }

    /**
     * The selection starts at 0, so the first row is highlighted before any selection is made.
     */
    private var selectPosition = 0

    val layoutInflater = LayoutInflater.from(context)
    var onItemClickListener: (index: Int, item: Position) -> Unit = { _, _ -> }
    /**
     * This is black at alpha 50 out of 255, a light grey overlay.
     */
    private val colorSelect = Color.argb(50, 0, 0, 0)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val itemView = layoutInflater.inflate(
            R.layout.item_alarm_history_list,
            parent, false
        )
        val holder = Holder(itemView)
        holder.itemView.setOnClickListener {
            // The click listener is attached once per holder, so it reads the position at click
            // time; `NO_POSITION` (an item removed or pending layout) is ignored.
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION)
                onItemClickListener(index, positions[index])
        }
        return holder
    }

    override fun getItemCount(): Int {
        return positions.size
    }

    override fun onBindViewHolder(holder: Holder, index: Int) {
        val entity = positions[index]
        holder.tv_time.text = entity.gpstime
        holder.tv_stats.text = entity.displayALarmStats
        // These listeners are reset on every bind so they capture the entity currently shown by a
        // recycled holder.
        holder.iv_navigation.setOnClickListener {
            MapUtil.navigationByGoogle(entity.lat, entity.lng, MapUtil.NAVIGATION_WALKING)
        }
        holder.iv_street.setOnClickListener {
            StreetViewActivity.start(context, LatLng(entity.lat, entity.lng))
        }
        // Both branches set a color, so a recycled view never keeps a stale highlight.
        holder.itemView.setBackgroundColor(
            if (index == selectPosition)
                colorSelect
            else
                Color.TRANSPARENT
        )
    }
}
