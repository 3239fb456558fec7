/*
 * Drives the splash and sign-up screens under Robolectric and checks each outcome: the 5 s
 * hand-off from the splash, the bot, its reply and the saved preferences after a good entry, one
 * toast per rejected field or refused permission, and the age and country pickers. Time is the
 * main looper's virtual clock: idleFor advances it, and idle runs what is already posted.
 */
package chat.kdji.chatnightdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends TestSupport {

    @Test
    public void splashOpensSignUpAfterFiveSecondsAndCloses() {
        ActivityLoad splash = Robolectric.buildActivity(ActivityLoad.class).setup().get();
        // Four virtual seconds must start nothing and one more must start sign-up, which pins the
        // delay at 5 s: an earlier start fails the null check, and a later one fails nextStarted.
        idleFor(4);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(1);
        nextStarted(splash, ActivityUserEntry.class);
        assertTrue(splash.isFinishing());

        // Left with back before the 5 s are up: nothing opens afterwards.
        ActivityController<ActivityLoad> left = Robolectric.buildActivity(ActivityLoad.class).setup();
        // Back and a full destroy happen before the 5 s pass, so a delayed start that still fired
        // would be recorded on this activity and fail the last check.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        idleFor(5);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void goodEntryCopiesAndLoadsTheBotSavesTheUserAndOpensTheCountryList() {
        // signUp() checks that the country list opens.
        ActivityUserEntry entry = signUp();
        // The reply checked below shows that the bot was loaded as well as copied, and it answers
        // with the name lowercased, so "Anna." gives "anna".
        File aiml = new File(Environment.getExternalStorageDirectory(), "ChatBotFolder/bots/TempBot/aiml/chat.aiml");
        assertTrue(aiml.isFile());
        assertEquals("Nice to meet you, anna!", ActivityUserEntry.chat.multisentenceRespond("My name is Anna."));
        assertEquals(USER, app().getSharedPreferences("usernamepref", 0).getString("username", null));
        assertEquals("male", app().getSharedPreferences("usergenderpref", 0).getString("usergender", null));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void eachMissingOrBadFieldGivesItsToastAndStays() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityUserEntry entry = Robolectric.buildActivity(ActivityUserEntry.class).setup().get();
        // Each row is a nick name, an age text and the expected toast. Every field before the
        // broken one is filled, so the rows fix the order of the checks. 18 and 101 are refused
        // while 19 passes on to the gender check, and 99999999999, beyond int range, must still
        // give the age toast.
        String[][] cases = {
                {"", "25", "Please Enter Your Nick Name"},
                {USER, "", "Please Enter Your Age"},
                {USER, "18", "Your Age must be greater than 18 & less than 100"},
                {USER, "101", "Your Age must be greater than 18 & less than 100"},
                {USER, "99999999999", "Your Age must be greater than 18 & less than 100"},
                {USER, "19", "Please Select Your Gender"}};
        // One activity serves every row and no gender button is ever clicked, so the last row ends
        // on the gender toast.
        for (String[] c : cases) {
            type(entry, R.id.edtusername, c[0]);
            type(entry, R.id.edtuserage, c[1]);
            entry.onConnectClicked(null);
            idle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(entry).getNextStartedActivity());
            assertFalse(entry.isFinishing());
        }
    }

    @Test
    public void refusedStoragePermissionGivesItsToast() {
        ActivityUserEntry entry = Robolectric.buildActivity(ActivityUserEntry.class).setup().get();
        entry.onConnectClicked(null);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(asked[0], shadowOf(entry).getLastRequestedPermission().requestedPermissions[0]);
        // The test delivers the denial itself, as the system would after its dialog, using request
        // code 101.
        entry.onRequestPermissionsResult(101, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Please Allow Permission", ShadowToast.getTextOfLatestToast());
        assertFalse(entry.isFinishing());
    }

    @Test
    public void pickersSetTheirButtonsAndTheCountrySearchNarrowsTheListAndThePickedAgeSignsUp() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityUserEntry entry = Robolectric.buildActivity(ActivityUserEntry.class).setup().get();
        click(entry, R.id.Selectage);
        Dialog ages = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, ages.findViewById(R.id.spinnersearch).getVisibility());
        // Position 2, the third row, must read 20, and picking it both sets the button and closes
        // the dialog.
        pick((ListView) ages.findViewById(R.id.spinnerlist), 2);
        assertEquals("20", ((Button) entry.findViewById(R.id.Selectage)).getText().toString());
        assertFalse(ages.isShowing());

        click(entry, R.id.SelectCountry);
        Dialog countries = ShadowDialog.getLatestDialog();
        ((EditText) countries.findViewById(R.id.spinnersearch)).setText("UNITED");
        ListView list = (ListView) countries.findViewById(R.id.spinnerlist);
        assertEquals(2, list.getAdapter().getCount());
        pick(list, 1);
        assertEquals("United Kingdom", ((Button) entry.findViewById(R.id.SelectCountry)).getText().toString());

        // The age field was left as it was.
        type(entry, R.id.edtusername, USER);
        // Only the name is typed and the age comes from the picker, so reaching the country list
        // shows that a picked age passes the age check.
        click(entry, R.id.userfemale);
        entry.onConnectClicked(null);
        idle();
        nextStarted(entry, ActivityCountryList.class);
    }
}
