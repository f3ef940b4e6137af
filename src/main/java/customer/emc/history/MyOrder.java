/*
 * Shows the orders screen as a ViewPager under action-bar tabs and keeps the two in step. Choosing
 * a tab moves the pager through onTabSelected, and swiping the pager selects the matching tab
 * through the page-change listener.
 */
package customer.emc.history;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import customer.emc.R;
import customer.emc.network.TabsPagerAdapter;

/** The customer's orders: the In Progress and Complete tabs. */
public class MyOrder extends FragmentActivity implements ActionBar.TabListener {
	private ViewPager viewPager;
	private ActionBar actionBar;
	private String[] tabs = { "In Progress", "Complete" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder);
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Tab order must match the page order TabsPagerAdapter gives, because positions pass
		// unchanged between tab and page.
		viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager()));
		actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (String tab : tabs) {
			actionBar.addTab(actionBar.newTab().setText(tab).setTabListener(this));
		}
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swiping to page 1 selects tab 1, whose listener sets page 1 again, so both stay
				// on the same position.
				actionBar.setSelectedNavigationItem(position);
			}
		});
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
