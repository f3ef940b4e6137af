/*
 * Reuses the courier form with the movers' detail screen, services and tariffs, set before
 * super.onCreate because that call reads them.
 */
package customer.emc;

import android.os.Bundle;

/** The movers order form: Courier3's form with the movers' services, leading to DetailMover. */
public class Mover3 extends Courier3 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		detail = DetailMover.class;
		services = R.array.mover_services;
		tariffs = R.array.mover_tariffs;
		super.onCreate(savedInstanceState);
	}
}
