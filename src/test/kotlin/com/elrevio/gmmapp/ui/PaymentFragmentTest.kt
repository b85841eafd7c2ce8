/*
 * Robolectric tests of the payment screen inside MainActivity. Setup stores Ana in Firebase and
 * starts UserSyncManager listening for her email. It then waits until she reaches SQLite, inserts
 * local slips for her and for Ben, and switches the bottom navigation to the payment tab. The
 * tests go through a RecyclerView with three fixed rows before the slip rows: member info, a row
 * that opens the submission form, and a payment count. With that layout they check form validation
 * and submission, leaving the screen mid-operation, and the manual sync on long press.
 */
package com.elrevio.gmmapp.ui

import android.app.AlertDialog
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrevio.gmmapp.MainActivity
import com.elrevio.gmmapp.R
import com.elrevio.gmmapp.crashesOnTheMainLooper
import com.elrevio.gmmapp.database.MemberDatabaseHelper
import com.elrevio.gmmapp.database.PaymentDatabaseHelper
import com.elrevio.gmmapp.member
import com.elrevio.gmmapp.resetAppState
import com.elrevio.gmmapp.services.FirebaseMemberService
import com.elrevio.gmmapp.services.FirebasePaymentService
import com.elrevio.gmmapp.services.UserSyncManager
import com.elrevio.gmmapp.slip
import com.elrevio.gmmapp.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaymentFragmentTest {

    private lateinit var activity: MainActivity
    /**
     * This is reassigned after any return to the payment tab, because the fragment builds a new
     * list each time it is shown.
     */
    private lateinit var list: RecyclerView

    @Before
    fun openPaymentScreen() {
        resetAppState()
        runBlocking { FirebaseMemberService().saveMemberForApproval(member("ana@example.com")).getOrThrow() }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        UserSyncManager.initialize(activity)
        UserSyncManager.startListeningForUser("ana@example.com")
        val members = MemberDatabaseHelper(activity)
        // The sync into SQLite is asynchronous, so the test polls until the member row exists
        // before it closes this helper.
        waitFor("the member in SQLite") { members.getMemberByEmail("ana@example.com") != null }
        members.close()
        PaymentDatabaseHelper(activity).insertPaymentSlip(slip("ana@example.com", amount = "500"))
        // Ben's slip is in the same table, but it must not appear in the list.
        PaymentDatabaseHelper(activity).insertPaymentSlip(slip("ben@example.com", amount = "900"))

        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_payment
        // Four items means the three fixed rows plus Ana's one slip. Ben's slip would make it
        // five.
        waitFor("the payment list") { activity.findViewById<RecyclerView>(R.id.rvPaymentContent)?.adapter?.itemCount == 4 }
        list = activity.findViewById(R.id.rvPaymentContent)
    }

    @After
    fun tearDown() = resetAppState()

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so the !!
     * fails the test on a missing row.
     */
    private fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Row 2 is the count row, which uses "payment" for one slip and "payments" for more.
     */
    private fun paymentCount() = row(2).findViewById<TextView>(R.id.tvPaymentCount).text.toString()

    @Test
    fun listsTheMembersSlipsAndSubmitsAValidNewOne() {
        assertEquals("Member: Ana Reyes Cruz", row(0).findViewById<TextView>(R.id.tvMemberInfo).text)
        assertEquals("1 payment", paymentCount())
        assertEquals("₱500", row(3).findViewById<TextView>(R.id.tvAmount).text)

        // Row 1 opens the submission dialog.
        row(1).performClick()
        val form = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The source-of-fund options load asynchronously, and this toast marks that they have
        // arrived.
        waitFor("the sources of fund") { ShadowToast.getTextOfLatestToast() == "Loaded 3 source options from Firebase" }
        assertEquals("ana@example.com", form.findViewById<EditText>(R.id.etEmail).text.toString())
        val submit = form.getButton(AlertDialog.BUTTON_POSITIVE)

        // An empty form sets an error on all four required fields at once.
        submit.performClick()
        assertEquals("Please select source of fund", form.findViewById<MaterialAutoCompleteTextView>(R.id.spinnerSourceOfFund).error)
        assertEquals("Bank name is required", form.findViewById<EditText>(R.id.etBankName).error)
        assertEquals("Reference number is required", form.findViewById<EditText>(R.id.etReferenceNo).error)
        assertEquals("Amount is required", form.findViewById<EditText>(R.id.etAmount).error)

        form.findViewById<MaterialAutoCompleteTextView>(R.id.spinnerSourceOfFund).setText("GCash", false)
        form.findViewById<EditText>(R.id.etBankName).setText("BDO")
        form.findViewById<EditText>(R.id.etReferenceNo).setText("REF-77")
        // Every other field is valid here, so only the zero amount blocks the submit.
        form.findViewById<EditText>(R.id.etAmount).setText("0")
        submit.performClick()
        assertEquals("Amount must be greater than 0", form.findViewById<EditText>(R.id.etAmount).error)
        assertTrue(form.isShowing)
        // The latest dialog is still the form itself, which proves no confirmation dialog opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog().takeIf { it !== form })

        form.findViewById<EditText>(R.id.etAmount).setText("1500")
        submit.performClick()
        // A valid amount opens a confirmation dialog, and pressing its positive button performs
        // the save.
        val confirmation = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        waitFor("the new slip in the list") { paymentCount() == "2 payments" }
        assertEquals("Payment slip submitted successfully!", ShadowToast.getTextOfLatestToast())
        val saved = PaymentDatabaseHelper(activity).getPaymentSlipsByEmail("ana@example.com").first { it.amount == "1500" }
        val inFirebase = runBlocking { FirebasePaymentService().getPaymentSlipsByEmail("ana@example.com").getOrThrow() }
        // The slips from setup went only into SQLite, so Firebase holds just the new one, under
        // the same paymentId as the local copy.
        assertEquals(listOf(saved.paymentId), inFirebase.map { it["paymentId"] })
        assertEquals("REF-77", inFirebase.single()["referenceNo"])
    }

    @Test
    fun leavingWhileTheFormLoadsOrTheSlipIsSavedCrashesNothing() {
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        row(1).performClick()
        nav.selectedItemId = R.id.navigation_dashboard
        // Running pending transactions removes the payment fragment now, so any crash from work
        // still in flight would already be recorded.
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals(emptyList<Throwable>(), crashesOnTheMainLooper())

        nav.selectedItemId = R.id.navigation_payment
        waitFor("the payment list") { activity.findViewById<RecyclerView>(R.id.rvPaymentContent)?.adapter?.itemCount == 4 }
        list = activity.findViewById(R.id.rvPaymentContent)
        row(1).performClick()
        val form = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        waitFor("the sources of fund") { ShadowToast.getTextOfLatestToast() == "Loaded 3 source options from Firebase" }
        form.findViewById<MaterialAutoCompleteTextView>(R.id.spinnerSourceOfFund).setText("GCash", false)
        form.findViewById<EditText>(R.id.etBankName).setText("BDO")
        form.findViewById<EditText>(R.id.etReferenceNo).setText("REF-88")
        form.findViewById<EditText>(R.id.etAmount).setText("800")
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The test runs main-looper tasks one at a time until the form closes after the save, then
        // leaves at that exact point.
        while (form.isShowing) shadowOf(Looper.getMainLooper()).runOneTask()
        nav.selectedItemId = R.id.navigation_dashboard
        activity.supportFragmentManager.executePendingTransactions()

        assertEquals(emptyList<Throwable>(), crashesOnTheMainLooper())
        val inFirebase = runBlocking { FirebasePaymentService().getPaymentSlipsByEmail("ana@example.com").getOrThrow() }
        // A single REF-88 entry shows the slip was written exactly once despite the navigation.
        assertEquals("REF-88", inFirebase.single()["referenceNo"])
    }

    @Test
    fun aLongPressSyncsSlipsFromFirebase() {
        // This slip exists only in Firebase, so it can reach the list only through a sync.
        runBlocking { FirebasePaymentService().savePaymentSlip(slip("ana@example.com", amount = "750", paymentId = "remote-1")).getOrThrow() }

        (list.parent as android.view.View).performLongClick()
        // The toast is asserted right after the long press, so it has to appear synchronously. The
        // list count catches up later.
        assertEquals("Manual sync triggered for ana@example.com", ShadowToast.getTextOfLatestToast())
        waitFor("the synced slip in the list") { paymentCount() == "2 payments" }
    }
}
