/*
 * Shows the customer's completed orders as a list. onCreateView reads the stored session through
 * LoginDataBaseAdapter and starts DataChat. DataChat fetches the order JSON for id_cust off the
 * main thread, appends each order's sp, tglmuat, al_bongkar and service values to four parallel
 * lists, and on the UI thread wraps them in a HistoryArrayAdapter. Cek does the same through
 * AsyncHttpClient using id_mcust and shows a progress dialog, while LoadOrder fills the lists from
 * getAllOrderComplete instead. All three paths share lista to listd and daftar_member, so those
 * lists must stay the same length.
 */
package customer.emc.history;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import customer.emc.MainActivity;
import customer.emc.R;
import customer.emc.database.LOrder;
import customer.emc.database.LoginDataBaseAdapter;
import customer.emc.network.JSONParserx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Complete extends ListFragment {

    //URL to get JSON Array
    private static final String link_url = "http://203.0.113.10:8081/myerp/json/EMC/list/completed.php";
    //JSON Node Names
    private static final String ARRAY_MSM = "order";
    private static final String ARRAY_ID = "id";
    private static final String ARRAY_SP = "sp";
    private static final String ARRAY_CUSTOMER = "customer";
    private static final String ARRAY_SALES = "sales";
    private static final String ARRAY_TMUAT = "tglmuat";
    private static final String ARRAY_ALMUAT = "al_muat";
    private static final String ARRAY_ALBONGKAR = "al_bongkar";
    private static final String ARRAY_KMUAT = "kota_muat";
    private static final String ARRAY_KBONGKAR = "kota_bongkar";
    /**
     * The response's sukses value must be 1 for the order array to be read; any other value adds
     * nothing to the lists.
     */
    private static final String ARRAY_SUKSES = "sukses";
    private static final String ARRAY_SERVICE = "service";

    /**
     * Parallel lists: index i of lista, listb, listc and listd describes the same order, and
     * HistoryArrayAdapter reads them by row position. An entry added to one list must be added to
     * the others at the same index. liste is never filled in this class.
     */
    ArrayList<String> lista = new ArrayList<String>();
    ArrayList<String> listb = new ArrayList<String>();
    ArrayList<String> listc = new ArrayList<String>();
    ArrayList<String> listd = new ArrayList<String>();
    ArrayList<String> liste = new ArrayList<String>();
    ProgressDialog pDialog;

    JSONArray member = null;
    /**
     * Holds a full map per order, including keys the adapter does not show. It is filled alongside
     * the lists but only logged and cleared here.
     */
    ArrayList<HashMap<String, String>> daftar_member = new ArrayList<HashMap<String, String>>();
    LoginDataBaseAdapter db = new LoginDataBaseAdapter(getActivity());
    private String status, schat, id_chat, tgl_chat, pint;
    private String id_cust, id_mcust, fotot, phonet, usernmaet, passwordt,emailt, id_sales;
    private String user;
    private HistoryArrayAdapter adapter;
    ListView list;
    View view;
    List<LOrder> listx;
    protected final static Context Context = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The policy permits everything it detects, so disk and network work on the main thread,
        // such as the session reads below, is not blocked.
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().detectAll().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        View rootView = inflater.inflate(R.layout.history, container, false);
        this.setHasOptionsMenu(true);

        // This local adapter shadows the db field. It is opened, read once into the session fields
        // and closed before the fetch starts, so DataChat uses only the copied strings.
        LoginDataBaseAdapter db = new LoginDataBaseAdapter(rootView.getContext());
        db.open();
        id_cust = db.getIDCust();
        id_mcust = db.getIDMCust();
        pint = db.getPin();
        emailt = db.getEmail();
        usernmaet = db.getUsername();
        phonet = db.getPhone();
        passwordt = db.getPassword();
        fotot = db.getFoto();
        db.close();
        Log.e("SqLite", id_cust + "," + id_mcust + "," + emailt + "," + usernmaet + "," + phonet + "," + fotot);
        // Started before the ListView is looked up; its result reaches the screen through
        // setListAdapter, not through the list field.
        new DataChat().execute();

        list = (ListView) rootView.findViewById(R.id.list);
        // The add button only starts MainActivity; nothing here reloads the history when the user
        // comes back.
        ImageButton btnadd = (ImageButton) rootView.findViewById(R.id.btnaddsp);
        btnadd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent ii = new Intent(getActivity(), MainActivity.class);
                startActivity(ii);
            }
        });

        return rootView;
    }

    /**
     * Alternative loader keyed by id_mcust rather than id_cust. It does not clear the lists, so
     * each call appends to whatever earlier loads left there.
     */
    public void Cek() {
        LoginDataBaseAdapter db = new LoginDataBaseAdapter(getActivity());
        db.open();
        id_cust = db.getIDCust();
        id_mcust = db.getIDMCust();
        emailt = db.getEmail();
        usernmaet = db.getUsername();
        phonet = db.getPhone();
        passwordt = db.getPassword();
        fotot = db.getFoto();
        db.close();
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading Data..!");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
        // Ports 80 and 443 are the HTTP and HTTPS ports the client uses.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        String url = link_url + "?idc=" + id_mcust;
        Log.e("IDCUST", url);
        client.get(url, new AsyncHttpResponseHandler() {

            // The JSON is fetched synchronously when the handler is created; the response body is not used
            JSONParserx jParser = new JSONParserx();
            JSONObject json = jParser.AmbilJsonUrl(url);

            @Override
            //untuk ngecek berhasil atau tidaknya dalam memanggil Internet
            public void onFailure(int statusCode, Header[] headerArray, byte[] responseBytes, Throwable throwable) {
                // 404 and 500 each get a toast. Any other failure status opens a dialog whose
                // Retry button only opens the system settings screen and does not repeat the
                // request.
                if (statusCode == 404) {
                    Toast.makeText(getActivity(), "Requested resource not found", Toast.LENGTH_LONG).show();
                } else if (statusCode == 500) {
                    Toast.makeText(getActivity(), "Internal Server Error", Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Oops, please check your internet connection");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(i);
                        }
                    });
                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headerArray, byte[] responseBytes) {
                try {
                    // Parses the json fetched when the handler was created, not responseBytes. A
                    // sukses of 1 appends one entry per order to the four lists and one map to
                    // daftar_member.
                    int sukses = json.getInt(ARRAY_SUKSES);
                    if (sukses == 1) {
                        member = json.getJSONArray(ARRAY_MSM);
                        for (int i = 0; i < member.length(); i++) {
                            JSONObject c = member.getJSONObject(i);

                            // Storing each json item in variable
                            String id = c.getString(ARRAY_ID);
                            String sp = c.getString(ARRAY_SP);
                            String customer = c.getString(ARRAY_CUSTOMER);
                            String sales = c.getString(ARRAY_SALES);
                            String service = c.getString(ARRAY_SERVICE);
                            String tglmuat = c.getString(ARRAY_TMUAT);
                            // The kota_muat variable holds the al_muat value and kota_bongkar
                            // holds al_bongkar; the map stores them under the kota_muat and
                            // kota_bongkar keys.
                            String kota_muat = c.getString(ARRAY_ALMUAT);
                            String kota_bongkar = c.getString(ARRAY_ALBONGKAR);
                            lista.add(sp);
                            listb.add(tglmuat);
                            listc.add(kota_bongkar);
                            listd.add(service);
                            // creating new HashMap
                            HashMap<String, String> map = new HashMap<String, String>();
                            // adding each child node to HashMap key => value
                            map.put(ARRAY_ID, id);
                            map.put(ARRAY_SP, sp);
                            map.put(ARRAY_CUSTOMER, customer);
                            map.put(ARRAY_SALES, sales);
                            map.put(ARRAY_TMUAT, tglmuat);
                            map.put(ARRAY_KMUAT, kota_muat);
                            map.put(ARRAY_KBONGKAR, kota_bongkar);
                            // adding HashList to ArrayList
                            daftar_member.add(map);
                            Log.e("ORDERS", daftar_member.toString());
                        }
                    } else {
                        Log.e("ORDERS", "null");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("Kesalahan  : " + e.getMessage());
                    // A missing key or wrong type in any order stops the loop, and entries already
                    // added for earlier orders are kept.
                    Toast.makeText(getActivity(), "Please cek your device connection", Toast.LENGTH_LONG).show();
                }
            }

            // onFinish runs after either onSuccess or onFailure. The dialog is therefore dismissed
            // in both cases, and the list is rebuilt from whatever the lists hold, which may be
            // nothing.
            @Override
            public void onFinish() {
                try {
                    pDialog.dismiss();
                    String[] ssp = lista.toArray(new String[]{});
                    String[] sdate = listb.toArray(new String[]{});
                    String[] sfrom = listc.toArray(new String[]{});
                    String[] sservice = listd.toArray(new String[]{});
                    adapter = new HistoryArrayAdapter(getActivity(), ssp, sdate, sfrom, sservice);
                    setListAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Kesalahan  : " + e.getMessage());
                }
            }
        });
    }

    /**
     * onPreExecute clears the shared lists on the UI thread before doInBackground refills them, so
     * a rerun replaces the rows instead of appending to them.
     */
    class DataChat extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lista.clear();
            listb.clear();
            listc.clear();
            listd.clear();
            daftar_member.clear();
        }

        @Override
        protected String doInBackground(String... args) {
            // The id is appended unescaped. For example, with id_cust "NULL" from an empty
            // session, the request still goes out with idc=NULL.
            String url = link_url + "?idc=" + id_cust;
            JSONParserx jParser = new JSONParserx();
            JSONObject json = jParser.AmbilJsonUrl(url);
            try {
                // sukses is read twice: as an int for the check, and as a string only for the log.
                int sukses = json.getInt("sukses");
                String suksesi = json.getString("sukses");
                Log.e("COMPLETE SUKSES", suksesi);
                // Any sukses other than 1 leaves the lists empty after the clear, so the list
                // shows no rows.
                if (sukses == 1) {
                    member = json.getJSONArray("order");
                    for (int i = 0; i < member.length(); i++) {
                        JSONObject c = member.getJSONObject(i);

                        // Storing each json item in variable
                        String id = c.getString(ARRAY_ID);
                        String sp = c.getString(ARRAY_SP);
                        String customer = c.getString(ARRAY_CUSTOMER);
                        String sales = c.getString(ARRAY_SALES);
                        String service = c.getString(ARRAY_SERVICE);
                        String tglmuat = c.getString(ARRAY_TMUAT);
                        String kota_muat = c.getString(ARRAY_ALMUAT);
                        String kota_bongkar = c.getString(ARRAY_ALBONGKAR);
                        lista.add(sp);
                        listb.add(tglmuat);
                        listc.add(kota_bongkar);
                        listd.add(service);
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        map.put(ARRAY_ID, id);
                        map.put(ARRAY_SP, sp);
                        map.put(ARRAY_CUSTOMER, customer);
                        map.put(ARRAY_SALES, sales);
                        map.put(ARRAY_TMUAT, tglmuat);
                        map.put(ARRAY_KMUAT, kota_muat);
                        map.put(ARRAY_KBONGKAR, kota_bongkar);
                        // adding HashList to ArrayList
                        daftar_member.add(map);
                        Log.e("COMPLETE ORDERS", daftar_member.toString());
                    }
                } else {
                    Log.e("COMPLETE ORDERS", "0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("Kesalahan  : " + e.getMessage());
            }
            // The returned url is passed to onPostExecute, which does not use it.
            return url;
        }

        /**
         * Runs on the UI thread after doInBackground, so the adapter is set from the thread that
         * owns the ListView. Any exception is caught and only logged.
         */
        protected void onPostExecute(String file_url) {
            try {
                String[] ssp = lista.toArray(new String[]{});
                String[] sdate = listb.toArray(new String[]{});
                String[] sfrom = listc.toArray(new String[]{});
                String[] sservice = listd.toArray(new String[]{});
                adapter = new HistoryArrayAdapter(getActivity(), ssp, sdate, sfrom, sservice);
                setListAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Kesalahan  : " + e.getMessage());
            }
        }
    }

    /**
     * Local alternative to DataChat: it reads completed orders for id_cust through the db field
     * and does not clear the lists first.
     */
    class LoadOrder extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                listx = db.getAllOrderComplete(id_cust);
                for (int iii = 0; iii < listx.size(); iii++) {
                    // add(index, value) inserts rather than appends. If the lists already hold two
                    // fetched orders and listx has one, the local order goes to index 0 and the
                    // fetched ones shift to 1 and 2, equally in all four lists.
                    lista.add(iii, listx.get(iii).getNo_order());
                    listb.add(iii, listx.get(iii).getdate_pickup());
                    listc.add(iii, listx.get(iii).getdestinations());
                    listd.add(iii, listx.get(iii).getservice());
                    Log.e("ListALLCHATinSQ", lista.toString() + "," + listb.toString() + "," + listc.toString() + "," + listd.toString() + "," + liste.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Kesalahan  : " + e.getMessage());
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            try {
                String[] ssp = lista.toArray(new String[]{});
                String[] sdate = listb.toArray(new String[]{});
                String[] sfrom = listc.toArray(new String[]{});
                String[] sservice = listd.toArray(new String[]{});
                adapter = new HistoryArrayAdapter(getActivity(), ssp, sdate, sfrom, sservice);
                setListAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Kesalahan  : " + e.getMessage());
            }
        }
    }

}
