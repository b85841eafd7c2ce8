/*
 * Covers FirebaseSourceOfFundService: seeding the default sources once, listing the active ones by
 * their order field, adding a source and disabling one.
 */
package com.elrevio.gmmapp.services

import com.elrevio.gmmapp.resetAppState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirebaseSourceOfFundServiceTest {

    private val service = FirebaseSourceOfFundService()

    @Before
    fun setUp() = resetAppState()

    @Test
    fun seedsOnceAndListsActiveSourcesByOrder() = runBlocking {
        assertEquals(true, service.initializeSourceOfFundData().getOrThrow())
        // The second call finds the data already there and returns false without seeding again.
        assertEquals(false, service.initializeSourceOfFundData().getOrThrow())
        assertEquals(listOf("GCash", "Maya", "Bank Transfer"), service.getActiveSourceOfFund().getOrThrow())

        service.addSourceOfFund("Cash", "Over the counter", order = 0).getOrThrow()
        service.updateSourceOfFundStatus("Maya", false).getOrThrow()
        // Order 0 puts Cash ahead of the seeded entries. Disabling Maya drops it only from the
        // active list, and getAllSourceOfFund still includes it.
        assertEquals(listOf("Cash", "GCash", "Bank Transfer"), service.getActiveSourceOfFund().getOrThrow())
        assertEquals(
            listOf("Cash", "GCash", "Maya", "Bank Transfer"),
            service.getAllSourceOfFund().getOrThrow().map { it["key"] }
        )
    }

    @Test
    fun refusesANameFirebaseCannotUseAsAKey() = runBlocking {
        // Firebase keys cannot contain ".", so the name is refused and nothing is written.
        assertTrue(service.addSourceOfFund("Pay.Me").isFailure)
        assertTrue(service.getAllSourceOfFund().getOrThrow().isEmpty())
    }
}
