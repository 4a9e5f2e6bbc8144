/*
 * Builds the login screen under Robolectric without starting any back-office server, checks that
 * the password field exists, and presses login with nothing typed to check that the empty-username
 * toast is what answers.
 */
package com.cynonex.dsktvorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.cynonex.dsktvorder.R;

/** The app starts: the launcher (login screen) opens, and an empty user number answers its toast. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void loginScreenOpensAndRefusesAnEmptyUserNumber() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.login_et_password));
        // Neither field has been filled in, so this press reaches the empty-username case.
        activity.findViewById(R.id.login_btn_login).performClick();
        assertEquals(activity.getString(R.string.msg_login_empty_username), ShadowToast.getTextOfLatestToast());
    }
}
