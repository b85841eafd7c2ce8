/*
 * Declares a ViewModel with no state or methods of its own.
 */
package com.elrevio.gmmapp.ui.payment

import androidx.lifecycle.ViewModel

class PaymentViewModel : ViewModel()
