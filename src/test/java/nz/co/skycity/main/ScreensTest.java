/*
 * Builds three standalone screens with Robolectric and checks what each hands to its view.
 * VideoActivity must point its VideoView at the raw keyless how-to resource. WebActivity must load
 * the url extra with the X-skycityWebview header set to true. DebugActivity must show a line
 * logged to the dropin channel beforehand.
 */
package nz.co.skycity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evdelix.androidble.util.LogChannel;
import com.evdelix.fastpass.screens.settings.DebugActivity;
import com.evdelix.fastpass.screens.video.VideoActivity;
import com.evdelix.fastpass.screens.web.WebActivity;

import nz.co.skycity.AppTest;
import nz.co.skycity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The how-to video, an in-app web page, the debug log screen. */
public class ScreensTest extends AppTest {

    @Test
    public void playsKeylessVideo() {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        idle(1);
        VideoView player = video.findViewById(R.id.videoPlayer);
        // The expected URI is built from the package name and the raw resource name, so renaming
        // either changes it.
        assertEquals("android.resource://nz.co.skycity/raw/keyless_how_to_use", Shadows.shadowOf(player).getVideoURIString());
    }

    @Test
    public void opensWebPageWithAppHeader() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://content.example/phone/ChangingYourOrder.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.web_content);
        assertEquals("https://content.example/phone/ChangingYourOrder.html", Shadows.shadowOf(view).getLastLoadedUrl());
        assertEquals("true", Shadows.shadowOf(view).getLastAdditionalHttpHeaders().get("X-skycityWebview"));
    }

    @Test
    public void showsDropinLog() {
        // A static flag, so it stays set for later tests in the same JVM; nothing here resets it.
        LogChannel.logToFile = true; // as a debug build has it (ApiClientBuilder.setDebug)
        LogChannel.open(RuntimeEnvironment.getApplication(), "dropin").log("ranging started");
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // Two idle steps let the screen read the log before the search.
        idle(2);
        assertNotNull(find(debug.getWindow().getDecorView(), "ranging started"));
    }
}
