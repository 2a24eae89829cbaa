/*
 * Caps a ScrollView's height at its android:maxHeight attribute by measuring with an AT_MOST spec
 * of that value. Without the attribute, the parent's height spec is passed on unchanged.
 */
package fentavio.norrerix.com.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

class MaxHeightScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null) : ScrollView(context, attrs) {
    val maxHeight:Int
    init { val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxHeight))
        // A missing attribute yields -1, which onMeasure treats as no cap.
        maxHeight=typedArray.getDimension(0,-1f).toInt()
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, if (maxHeight>=0){ View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST) }else{ heightMeasureSpec })
    }
}
