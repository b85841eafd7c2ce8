/*
 * Turns the login form into a membership check and, when it passes, into a started session. The
 * button hands the email and password to login, which asks Firebase on an IO coroutine and then
 * reacts on the main thread. An accepted login starts the member sync before MainActivity switches
 * to the dashboard, so the member's data is on its way when that screen opens.
 */
package com.elrevio.gmmapp.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.elrevio.gmmapp.MainActivity
import com.elrevio.gmmapp.R
import com.elrevio.gmmapp.services.FirebaseMemberService
import com.elrevio.gmmapp.services.UserSyncManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginFragment : Fragment() {

    private val firebaseService = FirebaseMemberService()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_login, container, false)
        val etEmail = root.findViewById<EditText>(R.id.etEmail)
        val etPassword = root.findViewById<EditText>(R.id.etPassword)

        root.findViewById<Button>(R.id.btnLogin).setOnClickListener {
            // Only the email is trimmed, so a password with spaces at its edges is compared
            // exactly as typed.
            login(etEmail.text.toString().trim(), etPassword.text.toString())
        }
        return root
    }

    private fun login(email: String, password: String) {
        // Neither coroutine scope is bound to the fragment's lifecycle, so the work keeps running
        // after the screen is left.
        CoroutineScope(Dispatchers.IO).launch {
            val result = firebaseService.validateLogin(email, password)

            CoroutineScope(Dispatchers.Main).launch {
                // The screen may be gone by the time Firebase answers; requireContext throws then.
                if (!isAdded) return@launch
                // A failed call gives null and a refused login gives false; both miss this branch,
                // and the two branches below tell them apart by isSuccess.
                if (result.getOrNull() == true) {
                    // The member's Firebase record is mirrored into SQLite, where the dashboard
                    // and the payment screen read the current member from.
                    UserSyncManager.initialize(requireContext())
                    // initialize is called first so the manager has a context before it starts
                    // listening for this email.
                    UserSyncManager.startListeningForUser(email)
                    (requireActivity() as MainActivity).showDashboard()
                } else if (result.isSuccess) {
                    Toast.makeText(requireContext(), "Invalid email or password, or account not yet approved", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(requireContext(), "Login failed: ${result.exceptionOrNull()?.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
