/*
 * Robolectric checks the login flow of MainActivity end to end. The test seeds a member and
 * approves them through FirebaseMemberService before the activity starts. A wrong password then
 * leaves the user on the login screen with a toast. The right password opens the dashboard, shows
 * the bottom navigation and records the signed-in email in UserSyncManager. resetAppState runs
 * before and after the test so that state from other tests does not leak in or out.
 */
package com.elrevio.gmmapp.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elrevio.gmmapp.MainActivity
import com.elrevio.gmmapp.R
import com.elrevio.gmmapp.member
import com.elrevio.gmmapp.resetAppState
import com.elrevio.gmmapp.services.FirebaseMemberService
import com.elrevio.gmmapp.services.UserSyncManager
import com.elrevio.gmmapp.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = resetAppState()

    @After
    fun tearDown() = resetAppState()

    @Test
    fun anApprovedMemberLogsInAndAWrongPasswordStaysOnTheLoginScreen() {
        // The service calls run inside runBlocking so that seeding finishes before the activity is
        // built, and getOrThrow makes a failed seed fail the test at this point.
        runBlocking {
            FirebaseMemberService().saveMemberForApproval(member("ana@example.com")).getOrThrow()
            FirebaseMemberService().approveMemberByEmail("ana@example.com").getOrThrow()
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navView = activity.findViewById<View>(R.id.nav_view)
        // The bottom navigation stays hidden until a login succeeds.
        assertEquals(View.GONE, navView.visibility)

        activity.findViewById<EditText>(R.id.etEmail).setText("ana@example.com")
        activity.findViewById<EditText>(R.id.etPassword).setText("wrong")
        activity.findViewById<View>(R.id.btnLogin).performClick()
        // The login check finishes asynchronously, so the test polls for the toast instead of
        // asserting right after the click.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Invalid email or password, or account not yet approved", ShadowToast.getTextOfLatestToast())
        // The login button is still present, which shows the screen did not change.
        assertNotNull(activity.findViewById(R.id.btnLogin))

        activity.findViewById<EditText>(R.id.etPassword).setText("secret1")
        activity.findViewById<View>(R.id.btnLogin).performClick()
        waitFor("the dashboard") { activity.findViewById<TextView>(R.id.tvMemberName)?.text == "Ana Reyes Cruz" }
        assertEquals(View.VISIBLE, navView.visibility)
        assertEquals("ana@example.com", UserSyncManager.getCurrentUserEmail())
    }
}
