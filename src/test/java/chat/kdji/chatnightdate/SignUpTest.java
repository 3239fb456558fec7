package chat.kdji.chatnightdate;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignUpTest extends TestSupport {

    @Test
    public void splashOpensSignUpAfterFiveSecondsAndCloses() {
        ActivityLoad splash = Robolectric.buildActivity(ActivityLoad.class).setup().get();
        idleFor(4);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(1);
        nextStarted(splash, ActivityUserEntry.class);
        assertTrue(splash.isFinishing());
    }
}
