/* Stand-in for Google Play services' map fragment: a plain area holding the stand-in map. */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This stub shows a plain coloured area, unlike the real fragment, which shows a map view.
		View area = new View(inflater.getContext());
		area.setBackgroundColor(Color.rgb(200, 225, 200));
		return area;
	}
}
