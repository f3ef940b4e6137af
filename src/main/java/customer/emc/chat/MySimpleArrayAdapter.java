/*
 * Binds three parallel string arrays (message text, date and sender) to chat-bubble rows in a
 * list. ArrayAdapter takes the item count from the message array alone. getView reads the same
 * index from all three arrays and styles the row by whether the sender text starts with "sales". A
 * separate helper turns raw image bytes into a Bitmap.
 */
package customer.emc.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import customer.emc.R;

public class MySimpleArrayAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	private final String[] dates;
	private final String[] froms;

	/**
	 * dates and froms must be at least as long as schatz, because the list size comes from schatz
	 * alone and getView indexes all three with the same position.
	 */
	public MySimpleArrayAdapter(Context context, String[] schatz, String[] sdate, String[] sfrom) {
		super(context, R.layout.activity_chat, schatz);
		this.context = context;
		this.values = schatz;
		this.dates = sdate;
		this.froms = sfrom;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.activity_chat, parent, false);

		LinearLayout L1 = (LinearLayout) rowView.findViewById(R.id.singleMessageContainer);
		// lp stays referenced after setLayoutParams, so the margins set in either branch below
		// change this same object and take effect when the row is laid out.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		L1.setLayoutParams(lp);

		LinearLayout L2 = (LinearLayout) rowView.findViewById(R.id.s2);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		L2.setLayoutParams(lp2);

		TextView chats = (TextView) rowView.findViewById(R.id.singleMessage);
		TextView date = (TextView) rowView.findViewById(R.id.date);
		TextView ufrom = (TextView) rowView.findViewById(R.id.ufrom);
		ImageView ser = (ImageView) rowView.findViewById(R.id.ser);
		
		chats.setText(values[position]);
		date.setText(dates[position]);
		ufrom.setText(froms[position]);
		String s = froms[position];
		LinearLayout L3 = (LinearLayout) rowView.findViewById(R.id.lay_avatar);
		
		
		// A sender starting with "sales" gets a left-aligned bubble with balloon_b, a 50px right
		// margin, the avatar shown and ser hidden. Any other sender gets a right-aligned bubble
		// with balloon_a and a 30px left margin, and avatar and ser keep their layout defaults.
		// froms entries must not be null.
		if (s.startsWith("sales")) {
			
			L1.setGravity(Gravity.LEFT);
			lp.setMargins(0, 5, 50, 0);
			L2.setBackgroundResource(R.drawable.balloon_b);
			
			L3.setVisibility(LinearLayout.VISIBLE);
			ser.setVisibility(ImageView.GONE);			
			
		} else {
			
			L1.setOrientation(LinearLayout.HORIZONTAL);
			L1.setGravity(Gravity.RIGHT);
			L2.setGravity(Gravity.RIGHT);
			lp.setMargins(30, 5, 0, 0);
			L2.setBackgroundResource(R.drawable.balloon_a);
		}

		return rowView;
	}
	
	/**
	 * BitmapFactory returns null when the bytes are not a decodable image.
	 */
	public Bitmap decodeToBitmap(byte[] decodedByte) {
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}
}
