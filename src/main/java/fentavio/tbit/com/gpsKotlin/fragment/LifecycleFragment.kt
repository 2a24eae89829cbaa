/*
 * Turns the host's lifecycle into plain callbacks: a view-less fragment whose overrides call super
 * first and then the matching lambda, set by the caller before attaching with
 * addByFragmentManager. The fixed TAG keeps one instance per FragmentManager.
 */
package fentavio.tbit.com.gpsKotlin.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

class LifecycleFragment : Fragment() {
    val TAG = "LifecycleFragment"
    /**
     * Each listener defaults to an empty lambda, so events with no listener do nothing, and a
     * listener set after its event has passed is not called for it.
     */
    var onCreateListener: () -> Unit = {}
    var onActivityCreateListener: () -> Unit = {}
    var onStartListener: () -> Unit = {}
    var onResumeListener: () -> Unit = {}
    var onPauseListener: () -> Unit = {}
    var onStopListener: () -> Unit = {}
    var onDestroyListener: () -> Unit = {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onActivityCreateListener()
    }

    override fun onStart() {
        super.onStart()
        onStartListener()
    }

    override fun onResume() {
        super.onResume()
        onResumeListener()
    }

    override fun onPause() {
        super.onPause()
        onPauseListener()
    }

    override fun onStop() {
        super.onStop()
        onStopListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        onDestroyListener()
    }

    /**
     * 移除相同Fragment并且添加到Activity或Fragment中
     */
    fun addByFragmentManager(fragmentManager: FragmentManager) {
        // Any fragment already under TAG is removed in its own committed transaction before this
        // one is added.
        val findFragmentByTag = fragmentManager.findFragmentByTag(TAG)
        if (findFragmentByTag != null) {
            fragmentManager.beginTransaction().remove(findFragmentByTag).commit()
        }
        // Added with a tag but no container, so it never shows a view.
        fragmentManager.beginTransaction().add(this, TAG).commit()
    }
}
