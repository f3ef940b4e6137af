/*
 * Renders each completed order as one row. The constructor keeps four parallel arrays, getView
 * fills a row's texts and service icon from the same position in each, and tapping a row opens
 * SPDetails with that order's sp value.
 */
package customer.emc.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import customer.emc.R;

public class HistoryArrayAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final String[] values;
    private final String[] dates;
    private final String[] froms;
    private final String[] services;
    /**
     * ssp is handed to ArrayAdapter, so the row count is ssp.length. sdate, sfrom and sservice
     * must be at least that long, or getView throws ArrayIndexOutOfBoundsException.
     */
    public HistoryArrayAdapter(Context context, String[] ssp, String[] sdate, String[] sfrom, String[] sservice) {
        super(context, R.layout.list_history, ssp);
        this.context = context;
        this.values = ssp;
        this.dates = sdate;
        this.froms = sfrom;
        this.services = sservice;
    }
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is never reused.
        View rowView = inflater.inflate(R.layout.list_history, parent, false);
        LinearLayout L1 = (LinearLayout)
                rowView.findViewById(R.id.singlerow);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        L1.setLayoutParams(lp);
        TextView textView = (TextView) rowView.findViewById(R.id.sp);
        TextView date = (TextView) rowView.findViewById(R.id.tmuat);
        TextView ufrom = (TextView) rowView.findViewById(R.id.kbongkar);

        // A TextView must be selected for marquee ellipsizing to scroll, if its layout turns
        // marquee on.
        ufrom.setSelected(true);
        ImageView uservice = (ImageView) rowView.findViewById(R.id.service);
        textView.setText(values[position]);
        date.setText(dates[position]);
        ufrom.setText(froms[position]);
        // Case-sensitive prefix test: "Mover" or "Mover XL" gets the mover icon, while "mover",
        // "Courier" or an empty string get the courier icon. A null service throws.
        if (services[position].startsWith("Mover")) {
            uservice.setBackgroundResource(R.drawable.mover_icon);
        } else {
            uservice.setBackgroundResource(R.drawable.courier_icon);
        }

        L1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SPDetails.class);
                // The order is passed by its sp text under the extra key ysp. position is final,
                // so the listener reads the row it was built for.
                intent.putExtra("ysp",values[position]);
                context.startActivity(intent);
            }});
        return rowView;
    }

    /**
     * Decodes the whole array. BitmapFactory returns null when the bytes are not an image, and a
     * null array throws. It is not called within this class.
     */
    public Bitmap decodeToBitmap(byte[] decodedByte) {
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }
}
