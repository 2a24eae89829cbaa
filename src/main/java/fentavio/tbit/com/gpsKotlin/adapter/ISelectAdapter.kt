/*
 * Lets a caller mark one row selected by index without knowing the concrete adapter.
 */
package fentavio.tbit.com.gpsKotlin.adapter

interface ISelectAdapter {
    fun setSelectPosition(selectPosition: Int)
}
