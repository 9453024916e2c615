/*
 * Builds ReportActivity under Robolectric without seeding any data and prints the text of each
 * view in its layout, plus any toast it showed. It then renders the whole window through the
 * activity's getBitmapFromView and writes the image as a PNG.
 */
package dranovio.app.com.fieldreport;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

// The start, with Robolectric as the phone: prints the report screen and saves it as target/report.png.
@RunWith(RobolectricTestRunner.class)
public class ReportStart {

    @Test
    public void start() throws Exception {
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ViewGroup layout = activity.findViewById(R.id.layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // The cast assumes every child of the layout is a TextView, and any other child throws
            // ClassCastException.
            System.out.println(((TextView) layout.getChildAt(i)).getText());
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            System.out.println("Toast: " + ((TextView) toast.getView().findViewById(R.id.icon_text)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // The path is relative to the working directory, and target must already exist or the
        // stream fails to open. PNG is lossless, so the quality of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream("target/report.png")) {
            activity.getBitmapFromView(screen, screen.getWidth(), screen.getHeight())
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
