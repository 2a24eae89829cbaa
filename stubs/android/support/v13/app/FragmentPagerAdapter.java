// Stands in for the support-v13 FragmentPagerAdapter (com.android.support:support-v13), which is
// not served: a ViewPager adapter whose pages are platform android.app.Fragments. Each page's
// fragment is added once, tagged by pager id and position, and detached (not destroyed) when it
// leaves the pager, so it comes back with its state.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    private static String makeTag(int containerId, int position) {
        // Keyed by position: the library's tag is "android:switcher:" plus the item id from
        // getItemId, which this stub lacks.
        return "pager:" + containerId + ":" + position;
    }

    private FragmentTransaction transaction() {
        if (mCurTransaction == null) mCurTransaction = mFragmentManager.beginTransaction();
        return mCurTransaction;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = makeTag(container.getId(), position);
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction().attach(fragment);
        } else {
            fragment = getItem(position);
            transaction().add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
