package com.elrevio.gmmapp

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrevio.gmmapp.services.FirebaseMemberService
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app under Robolectric, its host here, and prints what each screen shows (the README's
 * start command; not one of the tests). The in-memory Firebase stand-in starts empty, so it first
 * registers one member and approves them, as the gym's admin side would, then logs in as them.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        runBlocking {
            FirebaseMemberService().saveMemberForApproval(member("ana@example.com")).getOrThrow()
            FirebaseMemberService().approveMemberByEmail("ana@example.com").getOrThrow()
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        printScreen("Login", activity)

        activity.findViewById<EditText>(R.id.etEmail).setText("ana@example.com")
        activity.findViewById<EditText>(R.id.etPassword).setText("secret1")
        activity.findViewById<View>(R.id.btnLogin).performClick()
        waitFor("the dashboard") { activity.findViewById<TextView>(R.id.tvQRCodeText)?.text?.isNotEmpty() == true }
        printScreen("Dashboard", activity)

        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_payment
        waitFor("the payment slips") { activity.findViewById<RecyclerView>(R.id.rvPaymentContent)?.childCount ?: 0 > 3 }
        printScreen("Payment slips", activity)
    }

    private fun printScreen(title: String, activity: MainActivity) {
        println("\n===== SCREEN: $title =====")
        printViews(activity.window.decorView)
        println("===== END: $title =====\n")
    }

    private fun printViews(view: View) {
        if (view.visibility != View.VISIBLE) return
        when {
            view is EditText -> println("[${view.hint}: ${view.text}]")
            view is TextView && view.text.isNotEmpty() -> println(view.text)
            view is ViewGroup -> (0 until view.childCount).forEach { printViews(view.getChildAt(it)) }
        }
    }
}
