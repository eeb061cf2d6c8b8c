/*
 * Taps the contact screen rows with and without an app able to handle them. The email row shows a
 * toast when nothing handles a mailto SENDTO intent, and otherwise starts a chooser that wraps the
 * email intent. Each social row starts a view intent for its page, but only once an https viewer
 * is installed; before that a tap starts nothing.
 */
package hr.ralvelix.vijesti.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import hr.ralvelix.vijesti.AppTestBase;
import hr.ralvelix.vijesti.MainActivity;
import hr.ralvelix.vijesti.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContactFragmentTest extends AppTestBase {

    @Test
    public void theEmailRowOpensAChooserOrSaysThereIsNoEmailApp() throws Exception {
        MainActivity main = startMain();
        View rows = navigate(main, R.id.navigation_contact).getView();

        // No app handles mailto yet, so the tap shows the no-email-client toast and starts
        // nothing.
        rows.findViewById(R.id.contact_email).performClick();
        assertEquals(main.getString(R.string.error_no_email_client), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Installing a handler for ACTION_SENDTO with the mailto scheme lets the same tap start a
        // chooser.
        installAppFor(Intent.ACTION_SENDTO, "mailto", null);
        rows.findViewById(R.id.contact_email).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's EXTRA_INTENT is the actual email intent, and its data carries the mailto
        // address.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:newsdesk@mail.example"), email.getData());
    }

    @Test
    public void theSocialRowsOpenTheirPagesWhereAnAppCan() throws Exception {
        MainActivity main = startMain();
        View rows = navigate(main, R.id.navigation_contact).getView();

        // Without an https viewer installed, the row starts no activity.
        rows.findViewById(R.id.contact_fb).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        installAppFor(Intent.ACTION_VIEW, "https", null);
        // ids and pages are parallel arrays: tapping the i-th row must open the i-th page.
        int[] ids = {R.id.contact_fb, R.id.contact_twitter, R.id.contact_instagram, R.id.contact_you_tube};
        String[] pages = {"https://www.facebook.com/examplenews/", "https://twitter.com/examplenews",
                "https://www.instagram.com/examplebroadcaster/", "https://www.youtube.com/user/examplemedia"};
        for (int i = 0; i < ids.length; i++) {
            rows.findViewById(ids[i]).performClick();
            assertEquals(Uri.parse(pages[i]), shadowOf(main).getNextStartedActivity().getData());
        }
    }
}
