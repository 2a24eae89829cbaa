/*
 * Lists Staff entries by aliasName and hands the tapped Staff object to onSelectListener. The list
 * is fixed at construction, and the item count always follows its size.
 */
package fentavio.tbit.com.gpsKotlin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.network.entity.Staff

class SelectStaffAdapter(
        context: Context,
        val staffs: List<Staff>
) : RecyclerView.Adapter<SelectStaffAdapter.Holder>() {

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Defaults to a no-op, so taps before a listener is assigned do nothing.
     */
    var onSelectListener: (Staff) -> Unit = {}


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = layoutInflater.inflate(R.layout.item_select_staff, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int = staffs.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val staff = staffs[position]
        holder.tv_name.text = staff.aliasName
        // Set on every bind and capturing the Staff itself, so the callback receives the item
        // rather than an index, and rebinding a recycled view replaces its old listener.
        holder.itemView.setOnClickListener { onSelectListener(staff) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_name: TextView = view.findViewById(R.id.tv_name)
    }

}
