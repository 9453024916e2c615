/*
 * Builds a monthly summary screen: a month, year and name are read from the "Account" preferences,
 * the records for that month are loaded from the database, and each counter is totalled into the
 * on-screen fields. onCreate must read the preferences before querying and before generateReport,
 * because both depend on selectedMonth and selectedYear. One button renders the report layout to
 * an image and offers it through a share chooser. The other builds a text message from the already
 * filled TextViews. A banner ad is attached during onCreate and released in onDestroy.
 */
package dranovio.app.com.fieldreport;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ReportActivity extends Activity {

    private LinearLayout layout, ad_layout;
    private TextView field_name, field_month, field_hours, field_books, field_brochures, field_tracts, field_magazines, field_visits, field_study;
    /**
     * Replaced in onCreate by the query result; generateReport totals whatever this holds.
     */
    private ArrayList<Record> list = new ArrayList<Record>();
    private DataBase db;
    private SharedPreferences preference;
    private Button button_send, button_sms;
    /**
     * Defaults to an empty string when no month was saved.
     */
    private String selectedMonth;
    /**
     * Defaults to 0 when no year was saved.
     */
    private int selectedYear;
    private AdView adView;
    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);

        layout = findViewById(R.id.layout);
        field_name = findViewById(R.id.field_name);
        field_month = findViewById(R.id.field_month);
        field_hours = findViewById(R.id.field_hours);
        field_books = findViewById(R.id.field_books);
        field_brochures = findViewById(R.id.field_brochures);
        field_tracts = findViewById(R.id.field_tracts);
        field_magazines = findViewById(R.id.field_magazines);
        field_visits = findViewById(R.id.field_visits);
        field_study = findViewById(R.id.field_studies);

        button_send = findViewById(R.id.button_share);
        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });

        button_sms = findViewById(R.id.button_sms);
        button_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });

        // Month, Year and Name are read from this same file.
        preference = getSharedPreferences("Account", MODE_PRIVATE);
        selectedMonth = preference.getString("Month", "");
        selectedYear = preference.getInt("Year", 0);

        db = new DataBase(this);
        db.openDB();
        // The year is passed as its decimal string, so with no saved year the query receives "0".
        list = db.getRecords(selectedMonth, "" + selectedYear);
        db.closeDB();

        // An empty result shows a toast and closes the screen, since there is nothing to total.
        if (list.size() == 0) {
            showToast("No Report Found!");
            finish();
        }

        // Filling up the Report
        field_name.setText("Name: " + preference.getString("Name", ""));
        field_month.setText("Month: " + selectedMonth + " " + selectedYear);

        generateReport();

        // Ad Initialization
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);

        ad_layout = findViewById(R.id.banner);
        ad_layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void sendReport() {

        // Uses the layout's current measured size, so the image matches what is on screen when the
        // button is pressed.
        Bitmap bitmap = getBitmapFromView(layout, layout.getWidth(), layout.getHeight());
        File root = Environment.getExternalStorageDirectory();

        if (root != null) {
            try {
                File file = new File(root, "DranoVio.png");
                FileOutputStream ostream = new FileOutputStream(file);
                // Writes JPEG at quality 90 into the file, matching the "image/jpeg" type set on
                // the intent below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, ostream);
                ostream.flush();
                ostream.close();

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "JW Service Report");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "This is the JW Service Report." + "Please find the attachment.");
                emailIntent.setType("image/jpeg");

                // The written file is attached as the stream so the chosen app can read the image.
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(emailIntent, "Send via E-Mail"));
            } catch (Exception e) {
                e.printStackTrace();
                showToast("Error in Sending Report.");
            }

        } else {
            showToast("No SD Card Found.");
        }
    }

    private void sendSms() {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
        // Reads back the TextViews, so the message carries exactly the values generateReport
        // wrote, each on its own line.
        smsIntent.putExtra("sms_body", field_name.getText() + "\n" + field_month.getText()
                + "\nHours: " + field_hours.getText() + "\nBooks: " + field_books.getText()
                + "\nBrochures: " + field_brochures.getText() + "\nTracts: " + field_tracts.getText()
                + "\nMagazines: " + field_magazines.getText() + "\nVisits: " + field_visits.getText()
                + "\nStudies: " + field_study.getText());
        startActivity(Intent.createChooser(smsIntent, "Send via SMS"));
    }

    /**
     * The background is painted first, or plain white when there is none, and then view.draw
     * paints the view and its children on top. For a 720 by 400 view this creates a 720 by 400
     * ARGB_8888 bitmap of 4 bytes per pixel, which is 1,152,000 bytes.
     */
    public Bitmap getBitmapFromView(View view, int totalWidth, int totalHeight) {
        Log.e("Report W x H", totalWidth + " " + totalHeight);
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();

        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Starts from a new Record and adds each loaded record's counters onto its matching fields.
     * With an empty list, the fields show the new Record's own values.
     */
    private void generateReport() {
        Record finalReport = new Record();

        for (Record record : list) {
            finalReport.Hours += record.Hours;
            finalReport.Books += record.Books;
            finalReport.Brochures += record.Brochures;
            finalReport.Tracts += record.Tracts;
            finalReport.Magazines += record.Magazines;
            finalReport.Visits += record.Visits;
            finalReport.Study += record.Study;
        }

        // Concatenating with "" turns each number into the text that setText needs.
        field_hours.setText("" + finalReport.Hours);
        field_books.setText("" + finalReport.Books);
        field_brochures.setText("" + finalReport.Brochures);
        field_tracts.setText("" + finalReport.Tracts);
        field_magazines.setText("" + finalReport.Magazines);
        field_visits.setText("" + finalReport.Visits);
        field_study.setText("" + finalReport.Study);
    }

    /**
     * Posting through runOnUiThread lets this be called from any thread. The toast shows the
     * inflated toast_custom view in place of its default look.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(ReportActivity.this, msg, Toast.LENGTH_LONG);
                View view = LayoutInflater.from(ReportActivity.this).inflate(R.layout.toast_custom, null);
                TextView text = view.findViewById(R.id.icon_text);
                text.setText(msg);
                toast.setView(view);
                toast.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner ad view's resources together with the activity.
        if (adView != null)
            adView.destroy();
    }
}
