/*
 * Checks the startup path: PolicyActivity shows the policy fragment until Accept is pressed, then,
 * and on every later launch, starts SplashActivity and finishes, and the splash starts
 * MainActivity and finishes.
 */
package com.dalvabex.animeavatareditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PolicySplashTest {

    @Test
    public void policyIsAcceptedOnceThenTheSplashOpensStraightAway() {
        PolicyActivity policy = Robolectric.setupActivity(PolicyActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup shown = (ViewGroup) policy.getSupportFragmentManager().findFragmentByTag("policy_fragment").getView();
        assertNull(shadowOf(policy).getNextStartedActivity());

        // Child 1 is the Accept button, added after the policy text in the fragment's layout.
        shown.getChildAt(1).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(policy.isFinishing());
        // The flag sits in the activity's own preferences, which the second PolicyActivity reads.
        assertTrue(policy.getPreferences(Context.MODE_PRIVATE).getBoolean("PrivacyPolitycsApplied", false));

        PolicyActivity again = Robolectric.setupActivity(PolicyActivity.class);
        // The accepted flag makes the second launch skip the fragment entirely.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("policy_fragment"));
        assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void splashOpensTheStartScreenOnceItsAdIsClosed() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Six more seconds of posted work must start nothing further, so MainActivity is started
        // only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Builds MainActivity from the splash's own intent, as the system would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.textViewStart, R.id.textViewMoreGames, R.id.textViewRating}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }
}
