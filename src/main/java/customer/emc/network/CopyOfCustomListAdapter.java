/*
 * Binds parallel arrays of user names, pic values, phones and photo file names into list rows,
 * each with a round avatar, a detail popup and a delete button. An avatar is first looked up as a
 * file under the public Pictures directory in Config.USER_DIRECTORY_NAME. When that file is
 * missing, DisplayImageFromURL downloads it from the server's profile folder and writes it back to
 * that same path in onPostExecute, so later rows find it locally. The file name travels from
 * getView to the task through the ImageView's tag. Deleting posts the row's pic and phone values
 * and, on success, restarts sUsers.
 */
package customer.emc.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import customer.emc.R;
import customer.emc.image.RoundImage;
import customer.emc.sUsers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfCustomListAdapter extends ArrayAdapter<String>{
    private final Activity context;
    /**
     * This is the array handed to the ArrayAdapter superclass, so it sets the row count. pic,
     * phone and foto are read at the same index and need at least as many entries; a shorter array
     * makes getView throw, and that row is returned half filled.
     */
    private final String[] username;
    private final String[] pic;
    private final String[] phone;
    private final String[] foto;
    /**
     * Shared by every row and every download task. Each newly rounded avatar replaces it, so it
     * only refers to the most recent one.
     */
    RoundImage roundedImage;
    /**
     * Reassigned on each getView call to that row's avatar view, so it points at the last row
     * built, not at any particular position.
     */
    ImageView bmImage;
    /**
     * JSON key whose integer value 1 marks a successful delete.
     */
    private static final String TAG_SUKSES = "sukses";
    ProgressDialog pd;
    private static final String url_delete_user = "http://203.0.113.10:8081/myerp/json/EMC/delete/del_user.php";

    public CopyOfCustomListAdapter(Activity context, String[] username, String[] pic, String[] phone, String[] foto) {
        super(context, R.layout.list_users, username);
        this.context = context;
        this.username = username;
        this.pic = pic;
        this.phone = phone;
        this.foto = foto;
    }
    /**
     * Inflates a fresh row on every call instead of reusing view, so each row's listeners capture
     * only their own final position. Any exception while binding is logged, and the partly filled
     * row is still returned.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView;
        rowView= context.getLayoutInflater().inflate(R.layout.list_users, null, true);
        final TextView usernames = (TextView) rowView.findViewById(R.id.username);
        final TextView pics = (TextView) rowView.findViewById(R.id.pic);
        final TextView phones = (TextView) rowView.findViewById(R.id.phone);
        final ImageButton delete_user = (ImageButton)rowView.findViewById(R.id.delete_user);
        final Button detail = (Button)rowView.findViewById(R.id.bclick);
        bmImage = (ImageView) rowView.findViewById(R.id.avatar);
        try{

            // Local cache path Pictures/<USER_DIRECTORY_NAME>/<photo name>. This is the same path
            // onPostExecute writes to after a download, so a second visit to the row takes the
            // exists branch.
            File imgFile = new  File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/"+Config.USER_DIRECTORY_NAME+"/" + foto[position] );

            if(imgFile.exists()){
                Toast.makeText(context, "exist", Toast.LENGTH_SHORT).show();
                Bitmap bm = BitmapFactory.decodeFile(imgFile.getPath());
                roundedImage = new RoundImage(bm);
                bmImage.setImageDrawable(roundedImage);
            }else {
                // Cache miss: fetch the image by the same file name from the server's profile
                // folder. The task decodes it off the UI thread and sets the image later.
                new DisplayImageFromURL((ImageView) rowView.findViewById(R.id.avatar)).execute("http://203.0.113.10:8081/myerp/json/EMC/upload/profile/" + foto[position]);
            }
            // onPostExecute reads this tag as the cache file name. Setting it after execute still
            // works because onPostExecute runs on the UI thread, and only after this getView call
            // has returned.
            bmImage.setTag(foto[position]);

            usernames.setText(username[position]);
            pics.setText(pic[position]);
            phones.setText(phone[position]);

            // Opens a popup with the user's name and avatar, using the same cache-then-download
            // lookup as the row.
            detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.detail_user);
                        dialog.setTitle(username[position]);

                        File imgFile = new  File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/"+Config.USER_DIRECTORY_NAME+"/" + foto[position] );

                        if(imgFile.exists()){
                            Bitmap bm = BitmapFactory.decodeFile(imgFile.getPath());
                            roundedImage = new RoundImage(bm);
                            ((ImageView) dialog.findViewById(R.id.avatar)).setImageDrawable(roundedImage);
                        }else {
                            // The download targets the dialog's own avatar view, so it does not
                            // touch the row's image.
                            new DisplayImageFromURL((ImageView) dialog.findViewById(R.id.avatar)).execute("http://203.0.113.10:8081/myerp/json/EMC/upload/profile/" + foto[position]);
                        }


                        TextView pins = (TextView)dialog.findViewById(R.id.pins);
                        pins.setText(username[position]);

                        dialog.show();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Asks for confirmation first; nothing is sent to the server until Delete is pressed.
            delete_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                    builder1.setMessage("Are you sure you want to delete " + username[position] + " in users list ?");
                    builder1.setPositiveButton("Delete",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                                    // The server identifies the user by these two values. The
                                    // email parameter is filled from the row's pic value.
                                    params.add(new BasicNameValuePair("email",pic[position]));
                                    params.add(new BasicNameValuePair("phone",phone[position]));

                                    // getting JSON Object
                                    JSONParserG jsonParser = new JSONParserG();
                                    // The reply is read right after this call returns, so the
                                    // whole request finishes inside the button callback.
                                    JSONObject json = jsonParser.makeHttpRequest(url_delete_user, "POST", params);

                                    Log.d("Respon Delete", params.toString());

                                    int success = 0;
                                    try {
                                        // Only exactly 1 counts as success and any other number
                                        // shows the failure toast. A reply without the key goes to
                                        // the JSONException catch, which shows nothing to the
                                        // user.
                                        success = json.getInt(TAG_SUKSES);
                                        if (success == 1) {
                                            // user deleted, reload the users list
                                            Intent i = new Intent(context, sUsers.class);
                                            // The local arrays are never edited, so the list is
                                            // rebuilt by starting sUsers again and finishing this
                                            // activity.
                                            context.startActivity(i);
                                            context.finish();
                                        }else {
                                            Toast.makeText(context, "Gagal Simpan", Toast.LENGTH_SHORT).show();

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                    builder1.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            });




        }catch (Exception e){
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        return rowView;
    }

    /**
     * Downloads one avatar, shows it rounded in the target view, then saves it as a JPEG cache
     * file named by that view's tag.
     */
    private class DisplayImageFromURL extends AsyncTask<String, Void, Bitmap> {
        /**
         * Fixed at construction. It is separate from the adapter's field of the same name, so
         * later getView calls cannot redirect it.
         */
        ImageView bmImage;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public DisplayImageFromURL(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());

                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // A null bitmap leaves the view unchanged and writes no file.
            if (result != null) {
                try{
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    result.compress(Bitmap.CompressFormat.PNG, 90, bytes);
                    roundedImage = new RoundImage(result);
                    bmImage.setImageDrawable(roundedImage);
                    String nameimage = String.valueOf(bmImage.getTag());
                    Toast.makeText(context, ""+nameimage, Toast.LENGTH_LONG).show();
                    // Reads the bitmap back from the drawable just set. The cast needs that
                    // drawable to be a BitmapDrawable; if it is not, the outer catch logs the
                    // error and no file is written.
                    BitmapDrawable drawable = (BitmapDrawable) bmImage.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();

                    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Config.USER_DIRECTORY_NAME);

                    // Creates the cache directory on first use. A failed mkdirs is only logged,
                    // and the FileOutputStream below then fails with FileNotFoundException.
                    if (!mediaStorageDir.exists()) {
                        if (!mediaStorageDir.mkdirs()) {
                            Log.d("TAG", "Oops! Failed create "+ Config.USER_DIRECTORY_NAME + " directory");
                        }
                    }

                    File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/"+Config.USER_DIRECTORY_NAME+"/" +nameimage);

                    // Rejects names that resolve outside the cache directory. For example, a tag
                    // of ../x canonicalises to Pictures/EMC/x and fails the prefix test. The
                    // trailing separator also rejects a sibling such as ../Users/a, which would
                    // otherwise match the prefix Pictures/EMC/User.
                    if (!image.getCanonicalPath().startsWith(mediaStorageDir.getCanonicalPath() + File.separator)) {
                        Log.e("Error", "Invalid image name: " + nameimage);
                        return;
                    }

                    try {
                        FileOutputStream outStream = new FileOutputStream(image);
                        Log.e("SUKSES",outStream.toString());
                        // Saved as JPEG at quality 90 under the original name, whatever its
                        // extension, overwriting any earlier copy.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                        outStream.flush();
                        outStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }catch (Exception e){
                    Log.e("Error", e.getMessage());

                    e.printStackTrace();
                }
            }
        }
    }
}
