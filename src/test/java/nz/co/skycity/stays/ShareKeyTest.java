/*
 * Shares the checked-in stay's key from the stay page. ShareKeyActivity first gets a one-letter
 * name and an e-mail with no domain, which must both be flagged and send no mail. It then gets
 * valid details, which must bring up a waiting dialog naming the address and send exactly one
 * mail.
 */
package nz.co.skycity.stays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdelix.fastpass.screens.sharekey.ShareKeyActivity;

import nz.co.skycity.R;

import org.junit.Test;

/** The key is shared by e-mail; a short name and a bad e-mail are refused. */
public class ShareKeyTest extends KeysTest {

    @Test
    public void sharesKeyByEmail() throws Exception {
        Activity main = checkedIn();
        waitForKeys();
        click(main, R.id.stayShareKey);
        Activity share = open(ShareKeyActivity.class);
        type(share, R.id.shareEmailName, "S");
        type(share, R.id.shareEmail, "sam@");
        click(share, R.id.shareKey);
        assertTrue(shown(share, R.id.shareEmailNameInvalid));
        assertTrue(shown(share, R.id.shareEmailInvalid));
        assertEquals(0, backend.sentMail("sam@skycity.test").size());
        type(share, R.id.shareEmailName, "Sam Guest");
        type(share, R.id.shareEmail, "sam@skycity.test");
        click(share, R.id.shareKey);
        assertTrue(waitFor(() -> inDialog(share, "Waiting for sam@skycity.test") != null, 10));
        assertEquals(1, backend.sentMail("sam@skycity.test").size());
    }
}
