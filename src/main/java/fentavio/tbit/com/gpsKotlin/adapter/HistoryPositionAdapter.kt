/*
 * Shows a fixed list of Position records in a RecyclerView, one row per record with its GPS time,
 * speed and battery text, plus buttons that start Google walking navigation or open Street View at
 * that record's coordinates. A row tap reports the row's adapter position through
 * onItemClickListener. The caller can then call setSelectPosition with that index, which stores it
 * and redraws every row so that only the matching row gets a translucent dark background. The list
 * is set at construction, and the item count always follows its size.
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
import fentavio.tbit.com.gpsKotlin.utils.batteryInfo
import fentavio.tbit.com.map.googlemap.MapUtil
import fentavio.tbit.com.network.entity.Position

class HistoryPositionAdapter(
        val context: Context,
        val positions: List<Position>
) : RecyclerView.Adapter<HistoryPositionAdapter.Holder>(), ISelectAdapter {

    val layoutInflater = LayoutInflater.from(context)

    /**
     * Defaults to a no-op, so taps before a listener is assigned do nothing.
     */
    var onItemClickListener: (position: Int) -> Unit = {}

    /**
     * Index into positions of the highlighted row. It starts at 0, so the first row is highlighted
     * until this is changed; an index outside the list highlights no row.
     */
    private var selectPosition = 0

    /**
     * Black at alpha 50 of 255, about 20% opacity, drawn as the row background.
     */
    private val colorSelect = Color.argb(50, 0, 0, 0)


    override fun setSelectPosition(selectPosition: Int) {
        this.selectPosition = selectPosition
        // Rebinds every visible row, since both the previously selected row and the new one must
        // change background.
        this.notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = layoutInflater.inflate(R.layout.item_history_list, parent, false)
        val holder = Holder(view)
        // The listener is attached once per holder and reads adapterPosition when clicked, so a
        // recycled holder reports the row it currently shows, not the one it was created for.
        holder.itemView.setOnClickListener { _ ->
            val position = holder.adapterPosition
            // NO_POSITION occurs while a row is being removed or before layout catches up with a
            // data change; such clicks are dropped.
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener(position)
            }
        }
        return holder
    }

    override fun getItemCount() = positions.size

    override fun onBindViewHolder(holder: Holder, index: Int) {
        // The click handlers below capture this Position, so a recycled row acts on its latest
        // bound item. Battery text uses displayBatteryPercent, falls back to
        // displayExtBatteryPercent when that is null, and becomes null if batteryInfo is null.
        val position = positions[index]
        //设置时间
        holder.tv_time.text = position.gpstime
        //设置速度
        holder.tv_speed.text = "${position.speed}km/hr"
        //设置电量
        holder.tv_direction.text = position.batteryInfo?.displayBatteryPercent
                ?: position.batteryInfo?.displayExtBatteryPercent
        //设置导航按钮事件
        holder.iv_navigation.setOnClickListener { MapUtil.navigationByGoogle(position.lat,position.lng,MapUtil.NAVIGATION_WALKING) }
        //设置街景按钮事件
        holder.iv_street.setOnClickListener {
            StreetViewActivity.start(context, LatLng(position.lat, position.lng))
        }

        // Both branches set a color because a recycled view keeps the background from its previous
        // binding.
        if (index == selectPosition) {
            holder.itemView.setBackgroundColor(colorSelect)
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun getDirection(direction: Int): String {
        var text = ""
        if (direction == 0) {
            text = context.getString(R.string.history_north)
        } else if (direction == 45) {
            text = context.getString(R.string.history_north_east)
        } else if (direction == 90) {
            text = context.getString(R.string.history_east)
        } else if (direction == 135) {
            text = context.getString(R.string.history_south_east)
        } else if (direction == 180) {
            text = context.getString(R.string.history_south)
        } else if (direction == 225) {
            text = context.getString(R.string.history_south_west)
        } else if (direction == 270) {
            text = context.getString(R.string.history_west)
        } else if (direction == 315) {
            text = context.getString(R.string.history_north_west)
        } else if (direction in 1..44) {
            text = context.getString(R.string.history_north_east)
        } else if (direction in 46..89) {
            text = context.getString(R.string.history_north_east)
        } else if (direction in 91..134) {
            text = context.getString(R.string.history_south_east)
        } else if (direction in 136..179) {
            text = context.getString(R.string.history_south_east)
        } else if (direction in 181..224) {
            text = context.getString(R.string.history_south_west)
        } else if (direction in 226..269) {
            text = context.getString(R.string.history_west_south)
        } else if (direction in 271..314) {
            text = context.getString(R.string.history_west_north)
        } else if (direction in 316..359) {
            text = context.getString(R.string.history_north_west)
        }
        return text
    }

    /**
     * Views are looked up once per holder, so binding does not search the layout each time.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_time: TextView = view.findViewById(R.id.tv_time)
        val tv_speed: TextView = view.findViewById(com.norrerix.ltegps.R.id.tv_speed)
        val tv_direction: TextView = view.findViewById(R.id.tv_direction)
        val iv_navigation: ImageView = view.findViewById(R.id.iv_navigation)
        val iv_street: ImageView = view.findViewById(R.id.iv_street)
    }
}
