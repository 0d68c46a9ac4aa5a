/*
 * Robolectric tests for HomeActivity, the activity the manifest launches. launch() resolves the
 * package's launch intent and builds a controller from it. started() runs the full lifecycle and
 * then drains the main looper. The tests check four things: the four buttons stay disabled until
 * the window is visible; each of the three screen buttons starts its activity and raises the
 * SettingManager open counter, while a second tap before resume is ignored; the settings dialog
 * opens a VIEW page for each option and closes; and back shows the exit dialog with its two ad
 * views, Rate and Yes.
 */
package com.oblalin.nengmekkah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fortuneranyar.application.set.SettingManager;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Order matters: the first three ids pair by index with the screens array in the opening test,
     * and the fourth is the settings button, which only the enabled check uses.
     */
    private static final int[] BUTTONS = {R.id.imgcall, R.id.imgsms, R.id.imgcallsaved,
            R.id.imgsetting};

    /** Starts the activity that the manifest launches and lets its start-up animations run. */
    private ActivityController<HomeActivity> launch() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails unless the manifest's launcher entry is HomeActivity itself.
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launcher);
    }

    private HomeActivity started() {
        HomeActivity home = launch().setup().get();
        // setup() only drives the lifecycle; idling runs whatever was posted to the main looper
        // during it before the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void buttonsAreEnabledOnceTheCoinAnimationEnds() {
        // Only onCreate has run here, so the views exist but the window has not been shown yet.
        ActivityController<HomeActivity> controller = launch().create();
        for (int id : BUTTONS) {
            assertFalse(controller.get().findViewById(id).isEnabled());
        }
        // Making the window visible runs the animation frames to their end.
        controller.start().postCreate(null).resume().visible();
        for (int id : BUTTONS) {
            assertTrue(controller.get().findViewById(id).isEnabled());
        }
    }

    @Test
    public void eachOpeningStartsItsScreenAndAdvancesTheAdCounter() {
        ActivityController<HomeActivity> controller = launch().setup();
        HomeActivity home = controller.get();
        Class<?>[] screens = {KolingActivity.class, SmsActivity.class, SavedCallActivity.class};
        // With i = 0 the test taps imgcall, expects KolingActivity and a counter of 1, then taps
        // imgsms, which must start nothing; i = 1 and i = 2 do the same for the SMS and saved-call
        // screens.
        for (int i = 0; i < 3; i++) {
            home.findViewById(BUTTONS[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // The counter is expected to start at 0 in each fresh test, so after the i-th accepted
            // opening it reads i + 1.
            assertEquals(i + 1, SettingManager.getNavOpen(home));
            // A second tap before the screen comes back starts nothing.
            home.findViewById(BUTTONS[(i + 1) % 3]).performClick();
            assertNull(shadowOf(home).getNextStartedActivity());
            assertEquals(i + 1, SettingManager.getNavOpen(home));
            // Pausing and resuming stands for the return from the opened screen; the next pass's
            // tap is only accepted because of it.
            controller.pause().resume();
        }
    }

    @Test
    public void settingsDialogOpensItsPagesAndCancelRearmsTheButtons() {
        HomeActivity home = started();
        int[] options = {R.id.ll_st_rate, R.id.ll_st_more, R.id.ll_st_like};
        // Paired by index with options: Rate opens this package's store page, and the other two
        // pages come from string resources.
        String[] pages = {"https://play.google.com/store/apps/details?id=com.oblalin.nengmekkah",
                home.getString(R.string.more_apps_url), home.getString(R.string.like_url)};
        for (int i = 0; i < 3; i++) {
            // Reopened on each pass, because the previous option's click closed the dialog
            // (checked below).
            home.findViewById(R.id.imgsetting).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(options[i]).performClick();
            // Lets work that the click posted to the main looper finish before the started intent
            // and the dialog state are read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
            assertFalse(dialog.isShowing());
        }
        // The cancelled dialog re-armed the buttons.
        home.findViewById(R.id.imgcall).performClick();
        assertEquals(KolingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void backShowsTheExitDialogWithItsAdBoxRateAndYes() {
        HomeActivity home = started();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Drains the looper once the dialog is showing, so the two ad views are in the diallogAds
        // box before they are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup ads = (RelativeLayout) dialog.findViewById(R.id.diallogAds);
        assertTrue(ads.getChildAt(0) instanceof NativeExpressAdView);
        assertTrue(ads.getChildAt(1) instanceof Banner);
        // The empty ad box leaves Rate and Yes their room.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.findViewById(R.id.button_rate).getHeight() > 0);
        assertTrue(dialog.findViewById(R.id.button_yes).getHeight() > 0);

        dialog.findViewById(R.id.button_rate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.oblalin.nengmekkah",
                shadowOf(home).getNextStartedActivity().getDataString());
        // Rate leaves the activity running; only a second back followed by Yes finishes it.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertTrue(home.isFinishing());
    }
}
