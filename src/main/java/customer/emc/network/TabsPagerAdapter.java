/*
 * Supplies the two pages of a tabbed pager: index 0 builds an InProgress list fragment and index 1
 * builds a Complete one.
 */
package customer.emc.network;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;

import customer.emc.history.Complete;
import customer.emc.history.InProgress;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        ListFragment fragment = null;
        // Any index other than 0 or 1 returns null. This is only reached when getCount is raised
        // without adding a case here.
        switch (index) {
            case 0:
                fragment = new InProgress();
                break;
            case 1:
                fragment = new Complete();

                break;

        }

        return fragment;
    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 2;
    }

}
