/*
 * Steps through a list of positions on the main thread, one index per second, and reports each one
 * to onUpdateListener. setPositions resets progress. start reports the current position and posts
 * a delayed message. Handling that message advances progress, and the progress setter then reports
 * the new position and either schedules the next step or calls stop at the last index. Setting
 * progress from outside also reports and, while running, reschedules.
 */
package fentavio.tbit.com.gpsKotlin.animator

import android.os.Handler
import android.os.Looper
import android.os.Message
import fentavio.tbit.com.network.entity.Position

/**
 * 自定义动画 line 路线Entity的动画，
 */
class PositionAnimator : Handler.Callback {
    /**
     *定义动画的执行持续时限  1秒
     */
    private val ANIMATOR_TIME = 1000
    private val MESSAGE_ANIMATOR = 1

    private var positions: List<Position> = listOf()//路线的entity列表
    private var isStart: Boolean = false
    var max: Int = 0
    var progress: Int = 0
        set(value) {
            field = value
            onProgressUpdate()
        }

    private val handler = Handler(Looper.getMainLooper(), this)

    var onUpdateListener: (Int, Position) -> Unit = { _, _ -> }
    var onStartListener: () -> Unit = {}
    var onStopListener: () -> Unit = {}

    /**
     * 设置路线Entity列表
     *
     * @param positions
     */
    fun setPositions(positions: List<Position>) {
        this.positions = positions
        // max is the last index, or 0 for an empty list, so start does nothing with fewer than two
        // positions.
        max = positions.size.minus(1).coerceAtLeast(0)
        progress = 0
    }

    /**
     * 开始动画，当动画没有执行且没有完成的时候
     */
    fun start() {
        if (!isStart && progress < max) {
            isStart = true
            onStartListener()
            positions.getOrNull(progress)?.let {
                onUpdateListener(progress, it)
            }
            handler.sendEmptyMessageDelayed(MESSAGE_ANIMATOR, ANIMATOR_TIME.toLong())
        }
    }

    /**
     * 停止动画
     */
    fun stop() {
        if (isStart) {
            isStart = false
            handler.removeMessages(MESSAGE_ANIMATOR)
            onStopListener()
        }
    }

    /**
     * Each message moves progress one step, capped at max; the setter does the reporting and
     * scheduling.
     */
    override fun handleMessage(msg: Message?): Boolean {
        // the progress setter triggers onProgressUpdate()
        progress = (progress + 1).coerceAtMost(max)
        return true
    }

    private fun onProgressUpdate() {
        positions.getOrNull(progress)?.let {
            onUpdateListener(progress, it)
        }
        if (progress < max) {
            if (isStart) {
                // Dropping pending messages first keeps only one step queued, even if progress is
                // set from outside during a run.
                handler.removeMessages(MESSAGE_ANIMATOR)
                handler.sendEmptyMessageDelayed(MESSAGE_ANIMATOR, ANIMATOR_TIME.toLong())
            }
        } else {
            // Reaching the last index ends the run; stop does nothing if the animator was never
            // started.
            stop()
        }
    }

}
