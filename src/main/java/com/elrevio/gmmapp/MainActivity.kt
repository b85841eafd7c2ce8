package com.elrevio.gmmapp

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.elrevio.gmmapp.ui.auth.LoginFragment
import com.elrevio.gmmapp.ui.dashboard.DashboardFragment
import com.elrevio.gmmapp.ui.payment.PaymentFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Opens on the login screen; the bottom navigation between the dashboard and the payment slips
 * shows once a member has logged in.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var navView: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        navView = findViewById(R.id.nav_view)
        navView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_dashboard -> showFragment(DashboardFragment())
                R.id.navigation_payment -> showFragment(PaymentFragment())
            }
            true
        }

        if (savedInstanceState == null) {
            showFragment(LoginFragment())
        }
    }

    /**
     * Called by the login screen once the member's credentials are accepted.
     */
    fun showDashboard() {
        navView.visibility = View.VISIBLE
        navView.selectedItemId = R.id.navigation_dashboard
    }

    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.nav_host_fragment_activity_main, fragment)
            .commit()
    }
}
