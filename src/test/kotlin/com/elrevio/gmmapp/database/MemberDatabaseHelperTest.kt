/*
 * Exercises the SQLite member table through MemberDatabaseHelper under Robolectric. The first test
 * walks records through insert, lookup, update, clear and reset. The second checks that a local
 * login needs both the matching password and an approved status. Each test builds its own helper
 * on the test application.
 */
package com.elrevio.gmmapp.database

import org.robolectric.RuntimeEnvironment
import com.elrevio.gmmapp.member
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemberDatabaseHelperTest {

    private val helper = MemberDatabaseHelper(RuntimeEnvironment.getApplication())

    @Test
    fun storesReadsUpdatesAndClearsMembers() {
        helper.insertMember(member("ana@example.com", memberId = null))
        helper.insertMember(member("ben@example.com"))

        val ana = helper.getMemberByEmail("ana@example.com")!!
        assertEquals("Ana", ana.firstName)
        // member() supplies "+63 9171234567", so the stored contact number has lost its "+63 "
        // prefix on the way in.
        assertEquals("9171234567", ana.contactNumber)
        assertEquals(2, helper.getAllMembers().size)

        helper.updateMemberIdByEmail("ana@example.com", "GMM-042")
        // The id was just set by email, and this full update by email then carries that id and the
        // new first name together.
        helper.updateMemberByEmail(ana.copy(memberId = "GMM-042", firstName = "Anna"), "ana@example.com")
        assertEquals("Anna", helper.getMemberByEmail("ana@example.com")!!.firstName)
        assertEquals("GMM-042", helper.getMemberByEmail("ana@example.com")!!.memberId)

        helper.clearAllMembers()
        assertTrue(helper.getAllMembers().isEmpty())
        helper.insertMember(member("cy@example.com"))
        // resetDatabase empties the table as well, so cy's record is gone afterwards.
        helper.resetDatabase()
        assertNull(helper.getMemberByEmail("cy@example.com"))
    }

    @Test
    fun validateLoginNeedsTheRightPasswordAndAnApprovedStatus() {
        helper.insertMember(member("ana@example.com", memberId = "GMM-007"))
        // A newly inserted member is not yet approved, so the right password alone is refused.
        assertFalse(helper.validateLogin("ana@example.com", "secret1"))

        // Here the status is set by member id in lowercase, while the call below sets it by email.
        helper.updateApprovalStatus("GMM-007", "approved")
        assertTrue(helper.validateLogin("ana@example.com", "secret1"))
        assertFalse(helper.validateLogin("ana@example.com", "wrong"))

        helper.updateApprovalStatusByEmail("ana@example.com", "rejected")
        assertFalse(helper.validateLogin("ana@example.com", "secret1"))

        // A record mirrored from Firebase is stored as "Approved"; its password is kept hashed.
        helper.updateMemberByEmail(helper.getMemberByEmail("ana@example.com")!!, "ana@example.com")
        // The "rejected" status set above no longer blocks the login once the record has been
        // rewritten this way.
        assertTrue(helper.validateLogin("ana@example.com", "secret1"))
        assertNotEquals("secret1", helper.getMemberByEmail("ana@example.com")!!.password)
    }
}
