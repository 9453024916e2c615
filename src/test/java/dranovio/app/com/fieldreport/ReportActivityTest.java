/*
 * Runs ReportActivity under Robolectric after seeding the Account preferences and the Records
 * table, then checks what it shows and what it sends. launch writes both stores before building
 * the activity, because the activity reads them while it is set up. The tests then read its views,
 * its toast, or the intents it starts through a chooser. The seeded rows put two March 2026
 * records among others that differ only in month or year, so each sum shows which rows were
 * counted.
 */
package dranovio.app.com.fieldreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    // Fills Account and the table as the rest of the app would, then opens the report.
    private ReportActivity launch(Object[]... rows) {
        // commit writes synchronously, so the values are in place before the activity reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("Account", Context.MODE_PRIVATE).edit()
                .putString("Name", "Ann").putString("Month", "March").putInt("Year", 2026).commit();
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        for (Object[] row : rows) {
            // Values bind by position in the table's column order: Month, Year, then Hours through
            // Study.
            db.getWritableDatabase().execSQL("INSERT INTO Records VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", row);
        }
        db.close();
        // setup drives the activity through create, start and resume, so its screen is filled in
        // before this returns.
        return Robolectric.buildActivity(ReportActivity.class).setup().get();
    }

    private ReportActivity launchWithRecords() {
        return launch(new Object[]{"March", 2026, 1, 2, 3, 4, 5, 6, 7},
                new Object[]{"March", 2026, 10, 20, 30, 40, 50, 60, 70},
                new Object[]{"April", 2026, 100, 100, 100, 100, 100, 100, 100},
                new Object[]{"March", 2025, 100, 100, 100, 100, 100, 100, 100});
    }

    // Clicks the button and returns the intent inside the chooser that it starts, after checking the chooser's title.
    private Intent sentThroughChooser(ReportActivity activity, int button, String title) {
        activity.findViewById(button).performClick();
        // The started intent is the chooser, and the intent that the button built rides inside it
        // as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsTheSumsOfTheMonthsRecordsOnly() {
        ReportActivity activity = launchWithRecords();
        String shown = "";
        for (int id : new int[]{R.id.field_name, R.id.field_month, R.id.field_hours, R.id.field_books,
                R.id.field_brochures, R.id.field_tracts, R.id.field_magazines, R.id.field_visits, R.id.field_studies}) {
            shown += ((TextView) activity.findViewById(id)).getText() + ",";
        }
        // Only the two March 2026 rows count: Hours 1 + 10 = 11, Books 2 + 20 = 22, and so on up
        // to Study 7 + 70 = 77. Adding the April 2026 or March 2025 rows, which hold 100s, would
        // push every figure past 100.
        assertEquals("Name: Ann,Month: March 2026,11,22,33,44,55,66,77,", shown);
    }

    @Test
    public void withNoRecordsShowsTheToastAndFinishes() {
        // The only row is for April, so March 2026, the month in the preferences, has no records.
        ReportActivity activity = launch(new Object[]{"April", 2026, 1, 2, 3, 4, 5, 6, 7});
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("No Report Found!", ((TextView) toast.findViewById(R.id.icon_text)).getText());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsAJpegOfTheReportByEmail() throws Exception {
        ReportActivity activity = launchWithRecords();
        Intent send = sentThroughChooser(activity, R.id.button_share, "Send via E-Mail");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        File file = new File(Environment.getExternalStorageDirectory(), "DranoVio.png");
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        byte[] jpeg = Files.readAllBytes(file.toPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding fills options.outMimeType from the bytes themselves, so the check below holds
        // whatever the file is named.
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        View layout = activity.findViewById(R.id.layout);
        assertEquals(layout.getWidth() + "x" + layout.getHeight(), image.getWidth() + "x" + image.getHeight());
        // A pixel with red below 128 shows that something dark, such as the text, was drawn, so an
        // all-white capture would fail.
        boolean dark = false;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                dark |= Color.red(image.getPixel(x, y)) < 128;
            }
        }
        assertTrue(dark);
    }

    @Test
    public void smsSendsTheReportAsText() {
        Intent sms = sentThroughChooser(launchWithRecords(), R.id.button_sms, "Send via SMS");
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // An sms: URI with no number leaves the recipient to the chosen app.
        assertEquals(Uri.parse("sms:"), sms.getData());
        assertEquals("Name: Ann\nMonth: March 2026\nHours: 11\nBooks: 22\nBrochures: 33\nTracts: 44\nMagazines: 55"
                + "\nVisits: 66\nStudies: 77", sms.getStringExtra("sms_body"));
    }
}
