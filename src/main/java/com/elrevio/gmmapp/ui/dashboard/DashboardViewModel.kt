/*
 * An empty ViewModel subclass with no state or methods of its own.
 */
package com.elrevio.gmmapp.ui.dashboard

import androidx.lifecycle.ViewModel

class DashboardViewModel : ViewModel()
