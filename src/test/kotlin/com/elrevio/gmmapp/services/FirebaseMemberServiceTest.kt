/*
 * Drives FirebaseMemberService against the Firebase tree, which resetAppState empties before each
 * test. Registration puts each member into a pending list under a key made from the email with "@"
 * and "." turned into "_", as "ana_example_com" shows. Approval and rejection take members out of
 * that list. validateLogin then answers true only for an approved member with the exact password.
 */
package com.elrevio.gmmapp.services

import com.elrevio.gmmapp.member
import com.elrevio.gmmapp.resetAppState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirebaseMemberServiceTest {

    private val service = FirebaseMemberService()

    @Before
    fun setUp() = resetAppState()

    @Test
    fun registersListsApprovesAndRejectsMembers() = runBlocking {
        service.saveMemberForApproval(member("ana@example.com")).getOrThrow()
        service.saveMemberForApproval(member("ben@example.com")).getOrThrow()

        val pending = service.getPendingMembers().getOrThrow()
        assertEquals(listOf("ana@example.com", "ben@example.com"), pending.map { it["email"] })
        // member() gives memberId "GMM-001", yet the pending record holds an empty id, so
        // registration does not keep the id the form carried.
        assertEquals("", pending[0]["memberId"])
        // The "+63 " prefix from member() is dropped here as well.
        assertEquals("9171234567", pending[0]["contactNumber"])

        assertTrue(service.approveMember("ana_example_com", "admin").getOrThrow())
        // Saving an email that already has a record fails, even with a different password.
        assertTrue(service.saveMemberForApproval(member("ana@example.com").copy(password = "other")).isFailure)
        // Under the underscore rule this address gives the same key, ana_example_com, so it is
        // refused rather than overwriting ana; the key set checked below still holds just two
        // members.
        assertTrue(service.saveMemberForApproval(member("ana_example@com")).isFailure)
        assertTrue(service.rejectMember("ben_example_com", "admin").getOrThrow())
        assertTrue(service.getPendingMembers().getOrThrow().isEmpty())

        val all = service.getAllMembers().getOrThrow().associateBy { it["key"] }
        assertEquals(setOf("ana_example_com", "ben_example_com"), all.keys)
        assertEquals("Approved", all["ana_example_com"]!!["approvalStatus"])
        assertEquals("admin", all["ana_example_com"]!!["approvedBy"])
        assertEquals("rejected", all["ben_example_com"]!!["approvalStatus"])
        // rejectMember called without a reason records this default text.
        assertEquals("No reason provided", all["ben_example_com"]!!["rejectionReason"])
        // The stored password differs from the plain one member() supplied, and the listing below
        // must not reveal it either.
        assertNotEquals("secret1", all["ana_example_com"]!!["password"])
        val listing = service.testLoginWithAnyEmail().getOrThrow()
        assertTrue(listing.startsWith("FOUND 2 MEMBERS"))
        assertFalse(listing.contains("secret1"))
    }

    @Test
    fun validateLoginAcceptsOnlyAnApprovedMemberWithTheirPassword() = runBlocking {
        service.saveMemberForApproval(member("ana@example.com")).getOrThrow()
        // The answer is false rather than a failed Result: a pending member is found but not let
        // in.
        assertEquals(false, service.validateLogin("ana@example.com", "secret1").getOrThrow())

        service.approveMemberByEmail("ana@example.com").getOrThrow()
        assertEquals(true, service.validateLogin("ana@example.com", "secret1").getOrThrow())
        assertEquals(false, service.validateLogin("ana@example.com", "Secret1").getOrThrow())
        // An unknown email is likewise a plain false, not a failure.
        assertEquals(false, service.validateLogin("nobody@example.com", "secret1").getOrThrow())
    }
}
