/*
 * Runs MainActivity under Robolectric, with UserSyncManager feeding the dashboard from Firebase
 * through SQLite. The first test checks what the dashboard shows for a loaded member and that it
 * redraws when the Firebase record changes. The second leaves for the payment screen before the
 * dashboard's load ends and expects nothing thrown on the main looper. The third opens the
 * dashboard with no member being synced and expects the placeholder.
 */
package com.elrevio.gmmapp.ui

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrevio.gmmapp.MainActivity
import com.elrevio.gmmapp.R
import com.elrevio.gmmapp.crashesOnTheMainLooper
import com.elrevio.gmmapp.database.MemberDatabaseHelper
import com.elrevio.gmmapp.member
import com.elrevio.gmmapp.resetAppState
import com.elrevio.gmmapp.services.FirebaseMemberService
import com.elrevio.gmmapp.services.UserSyncManager
import com.elrevio.gmmapp.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DashboardFragmentTest {

    @Before
    fun setUp() = resetAppState()

    @After
    fun tearDown() = resetAppState()

    @Test
    fun showsTheLoggedInMemberAndReloadsWhenTheirRecordChanges() {
        runBlocking { FirebaseMemberService().saveMemberForApproval(member("ana@example.com")).getOrThrow() }
        val record = FirebaseDatabase.getInstance().reference.child("membersuser/ana_example_com")
        // Registration leaves memberId empty, so one is set here for the QR code to show.
        record.child("memberId").setValue("GMM-001")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        UserSyncManager.initialize(activity)
        UserSyncManager.startListeningForUser("ana@example.com")
        // Calling showDashboard directly skips the login screen and its Firebase check.
        activity.showDashboard()

        val qrText = { activity.findViewById<TextView>(R.id.tvQRCodeText)?.text.toString() }
        // The cast needs the ImageView to hold a BitmapDrawable, so after the reload below the
        // check expects that drawable to remain with a null bitmap.
        val qrBitmap = { (activity.findViewById<ImageView>(R.id.ivQRCode).drawable as BitmapDrawable).bitmap }
        waitFor("the member's QR code") { qrText() == "Member ID: GMM-001" }
        // The name is built first, middle, last: "Ana", "Reyes", "Cruz".
        assertEquals("Ana Reyes Cruz", activity.findViewById<TextView>(R.id.tvMemberName).text)
        // The fee "2500" is shown with a peso sign in front.
        assertEquals("₱2500", activity.findViewById<TextView>(R.id.tvMembershipFee).text)
        val chip = activity.findViewById<Chip>(R.id.chipMembershipType)
        assertEquals("Premium", chip.text)
        // A "Premium" membership colours its chip with the platform's holo_orange_light.
        assertEquals(ContextCompat.getColor(activity, android.R.color.holo_orange_light), chip.chipBackgroundColor!!.defaultColor)
        assertNotNull(qrBitmap())

        // An empty id counts as unassigned: the text changes and no QR bitmap is drawn.
        record.child("memberId").setValue("")
        waitFor("the reload") { qrText() == "Member ID: Not Assigned" }
        assertNull(qrBitmap())

        // Each of these buttons is checked only for the toast it shows.
        activity.findViewById<TextView>(R.id.btnViewSchedule).performClick()
        assertEquals("Schedule feature coming soon!", ShadowToast.getTextOfLatestToast())
        activity.findViewById<TextView>(R.id.btnBookSession).performClick()
        assertEquals("Booking feature coming soon!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leavingBeforeTheMemberLoadsCrashesNothing() {
        runBlocking { FirebaseMemberService().saveMemberForApproval(member("ana@example.com")).getOrThrow() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        UserSyncManager.initialize(activity)
        UserSyncManager.startListeningForUser("ana@example.com")
        // Waiting until the member is in SQLite leaves the dashboard's own load as the only work
        // still pending when the screen is left.
        waitFor("the member in SQLite") { MemberDatabaseHelper(activity).getMemberByEmail("ana@example.com") != null }

        activity.showDashboard()
        activity.supportFragmentManager.executePendingTransactions()
        // Switching tabs at once replaces the dashboard before its load can finish.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_payment
        activity.supportFragmentManager.executePendingTransactions()

        // crashesOnTheMainLooper lets the pending work run and collects whatever it throws, so an
        // empty list means nothing was thrown there.
        assertEquals(emptyList<Throwable>(), crashesOnTheMainLooper())
    }

    @Test
    fun showsThePlaceholderWithNoUser() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // resetAppState left no member being synced, so the dashboard has no email to load.
        activity.showDashboard()

        waitFor("the placeholder") { ShadowToast.getTextOfLatestToast() == "No user logged in" }
        // With no member, the name field keeps its welcome text.
        assertEquals("Welcome to QUANTUM GYM", activity.findViewById<TextView>(R.id.tvMemberName).text)
    }
}
