/*
 * Stores gym member registrations in one SQLite table keyed by email and maps its rows to and from
 * MemberData. The insert and full-update paths pass the password through PasswordHasher.protect
 * and strip "+63" from both phone numbers before saving. The read paths rebuild MemberData from
 * every column except id, approval status and created_at. Approval status starts as "pending" and
 * is changed by the status updates or by updateMemberByEmail. validateLogin accepts an email only
 * when that status matches "approved" in any letter case and PasswordHasher.verify accepts the
 * password. Four methods close the helper's database handle after writing.
 */
package com.elrevio.gmmapp.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.elrevio.gmmapp.services.PasswordHasher
import com.elrevio.gmmapp.ui.auth.MemberData

/**
 * SQLiteOpenHelper opens the database file lazily on the first writableDatabase or
 * readableDatabase access, and runs onCreate or onUpgrade at that point.
 */
class MemberDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_NAME = "quantum_members.db"
        /**
         * Raising this number makes onUpgrade run on existing installs, which drops the members
         * table and every stored row.
         */
        private const val DATABASE_VERSION = 5

        const val TABLE_MEMBERS = "members"

        /**
         * These names serve as the CREATE statement's columns and as every ContentValues key and
         * query column, but getMemberByEmail repeats them as string literals, so renaming a
         * constant also means changing those literals.
         */
        const val COLUMN_ID = "id"
        const val COLUMN_EMAIL = "email"
        const val COLUMN_MEMBER_ID = "member_id"
        const val COLUMN_FIRST_NAME = "first_name"
        const val COLUMN_LAST_NAME = "last_name"
        const val COLUMN_MIDDLE_NAME = "middle_name"
        const val COLUMN_PASSWORD = "password"

        const val COLUMN_CONTACT_NUMBER = "contact_number"
        const val COLUMN_BIRTH_DATE = "birth_date"
        const val COLUMN_GENDER = "gender"
        const val COLUMN_ADDRESS = "address"
        const val COLUMN_OCCUPATION = "occupation"

        const val COLUMN_EMERGENCY_CONTACT_NAME = "emergency_contact_name"
        const val COLUMN_EMERGENCY_CONTACT_NUMBER = "emergency_contact_number"
        const val COLUMN_EMERGENCY_CONTACT_EMAIL = "emergency_contact_email"

        const val COLUMN_MEMBERSHIP_TYPE = "membership_type"
        const val COLUMN_DURATION = "duration"
        const val COLUMN_PAYMENT_METHOD = "payment_method"
        const val COLUMN_MEMBERSHIP_FEE = "membership_fee"

        const val COLUMN_MEDICAL_CONDITIONS = "medical_conditions"
        const val COLUMN_FITNESS_GOALS = "fitness_goals"

        const val COLUMN_DATE_REGISTERED = "date_registered"

        const val COLUMN_BRANCH_NO = "branch_no"
        const val COLUMN_COMPANY_CODE = "company_code"
        const val COLUMN_COMPANY_NAME = "company_name"

        /**
         * New rows get 'pending' both from insertMember and from this default; validateLogin
         * accepts only rows whose value equals "approved" ignoring case.
         */
        const val COLUMN_APPROVAL_STATUS = "approval_status"

        /**
         * When an insert omits it, SQLite fills it with CURRENT_TIMESTAMP text in the form
         * "YYYY-MM-DD HH:MM:SS" (UTC); updateMemberByEmail overwrites it with epoch milliseconds.
         */
        const val COLUMN_CREATED_AT = "created_at"
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Email is the primary key, so a second row with the same email conflicts. First and last
        // name are NOT NULL and every other column may be null.
        val createTable = """
            CREATE TABLE $TABLE_MEMBERS (
                $COLUMN_EMAIL TEXT PRIMARY KEY,
                $COLUMN_ID INTEGER,
                $COLUMN_MEMBER_ID TEXT,
                $COLUMN_FIRST_NAME TEXT NOT NULL,
                $COLUMN_LAST_NAME TEXT NOT NULL,
                $COLUMN_MIDDLE_NAME TEXT,
                $COLUMN_PASSWORD TEXT,
                $COLUMN_CONTACT_NUMBER TEXT,
                $COLUMN_BIRTH_DATE TEXT,
                $COLUMN_GENDER TEXT,
                $COLUMN_ADDRESS TEXT,
                $COLUMN_OCCUPATION TEXT,
                $COLUMN_EMERGENCY_CONTACT_NAME TEXT,
                $COLUMN_EMERGENCY_CONTACT_NUMBER TEXT,
                $COLUMN_EMERGENCY_CONTACT_EMAIL TEXT,
                $COLUMN_MEMBERSHIP_TYPE TEXT,
                $COLUMN_DURATION TEXT,
                $COLUMN_PAYMENT_METHOD TEXT,
                $COLUMN_MEMBERSHIP_FEE TEXT,
                $COLUMN_MEDICAL_CONDITIONS TEXT,
                $COLUMN_FITNESS_GOALS TEXT,
                $COLUMN_DATE_REGISTERED TEXT,
                $COLUMN_BRANCH_NO TEXT,
                $COLUMN_COMPANY_CODE TEXT,
                $COLUMN_COMPANY_NAME TEXT,
                $COLUMN_APPROVAL_STATUS TEXT DEFAULT 'pending',
                $COLUMN_CREATED_AT TEXT DEFAULT CURRENT_TIMESTAMP
            )
        """.trimIndent()
        db.execSQL(createTable)
    }

    /**
     * Both version numbers are ignored and the schema is rebuilt from scratch, so any upgrade
     * discards all member data instead of migrating it.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_MEMBERS")
        onCreate(db)
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails, for example
     * when the email already exists.
     */
    fun insertMember(member: MemberData): Long {
        val db = writableDatabase
        val values = ContentValues().apply {
            put(COLUMN_EMAIL, member.email)

            // Fills the id column from the current clock converted to Int; this column is not the
            // key, and neither getAllMembers nor getMemberByEmail reads it back.
            put(COLUMN_ID, System.currentTimeMillis().toInt())
            put(COLUMN_MEMBER_ID, member.memberId)
            put(COLUMN_FIRST_NAME, member.firstName)
            put(COLUMN_LAST_NAME, member.lastName)
            put(COLUMN_MIDDLE_NAME, member.middleName)
            // Only PasswordHasher.protect's output is stored, and validateLogin later passes that
            // stored value to PasswordHasher.verify.
            put(COLUMN_PASSWORD, PasswordHasher.protect(member.password))
            // Removes every "+63" occurrence and then trims the ends, so "+63 912 345 6789"
            // becomes "912 345 6789" with its inner spaces kept.
            put(COLUMN_CONTACT_NUMBER, member.contactNumber.replace("+63", "").trim())
            put(COLUMN_BIRTH_DATE, member.birthDate)
            put(COLUMN_GENDER, member.gender)
            put(COLUMN_ADDRESS, member.address)
            put(COLUMN_OCCUPATION, member.occupation)
            put(COLUMN_EMERGENCY_CONTACT_NAME, member.emergencyContactName)
            put(COLUMN_EMERGENCY_CONTACT_NUMBER, member.emergencyContactNumber.replace("+63", "").trim())
            put(COLUMN_EMERGENCY_CONTACT_EMAIL, member.emergencyContactEmail)
            put(COLUMN_MEMBERSHIP_TYPE, member.membershipType)
            put(COLUMN_DURATION, member.duration)
            put(COLUMN_PAYMENT_METHOD, member.paymentMethod)
            put(COLUMN_MEMBERSHIP_FEE, member.membershipFee)
            put(COLUMN_MEDICAL_CONDITIONS, member.medicalConditions)
            put(COLUMN_FITNESS_GOALS, member.fitnessGoals)
            put(COLUMN_DATE_REGISTERED, member.dateRegistered)
            put(COLUMN_BRANCH_NO, member.branchNo)
            put(COLUMN_COMPANY_CODE, member.companyCode)
            put(COLUMN_COMPANY_NAME, member.companyName)
            // Set explicitly even though the column default is the same value, so a new row's
            // status does not depend on the schema default.
            put(COLUMN_APPROVAL_STATUS, "pending")
        }

        return db.insert(TABLE_MEMBERS, null, values)
    }

    /**
     * Reads every row with no filter and no ordering, so pending and approved members come back
     * alike, in no guaranteed order; an empty table yields an empty list.
     */
    fun getAllMembers(): List<MemberData> {
        val members = mutableListOf<MemberData>()
        val db = readableDatabase
        val cursor: Cursor = db.query(
            TABLE_MEMBERS,
            null,
            null,
            null,
            null,
            null,
            null
        )
        // use closes the cursor even if a column lookup throws partway through a row.
        cursor.use {
            while (it.moveToNext()) {
                // password receives the stored protected value, not the text the member typed;
                // approval status, id and created_at are not copied.
                val member = MemberData(
                    companyCode = it.getString(it.getColumnIndexOrThrow(COLUMN_COMPANY_CODE)),
                    companyName = it.getString(it.getColumnIndexOrThrow(COLUMN_COMPANY_NAME)),
                    branchNo = it.getString(it.getColumnIndexOrThrow(COLUMN_BRANCH_NO)),
                    memberId = it.getString(it.getColumnIndexOrThrow(COLUMN_MEMBER_ID)),
                    dateRegistered = it.getString(it.getColumnIndexOrThrow(COLUMN_DATE_REGISTERED)),

                    lastName = it.getString(it.getColumnIndexOrThrow(COLUMN_LAST_NAME)),
                    firstName = it.getString(it.getColumnIndexOrThrow(COLUMN_FIRST_NAME)),
                    middleName = it.getString(it.getColumnIndexOrThrow(COLUMN_MIDDLE_NAME)),
                    email = it.getString(it.getColumnIndexOrThrow(COLUMN_EMAIL)),
                    password = it.getString(it.getColumnIndexOrThrow(COLUMN_PASSWORD)),
                    contactNumber = it.getString(it.getColumnIndexOrThrow(COLUMN_CONTACT_NUMBER)),
                    address = it.getString(it.getColumnIndexOrThrow(COLUMN_ADDRESS)),
                    birthDate = it.getString(it.getColumnIndexOrThrow(COLUMN_BIRTH_DATE)),
                    gender = it.getString(it.getColumnIndexOrThrow(COLUMN_GENDER)),
                    occupation = it.getString(it.getColumnIndexOrThrow(COLUMN_OCCUPATION)),

                    emergencyContactName = it.getString(it.getColumnIndexOrThrow(COLUMN_EMERGENCY_CONTACT_NAME)),
                    emergencyContactNumber = it.getString(it.getColumnIndexOrThrow(COLUMN_EMERGENCY_CONTACT_NUMBER)),
                    emergencyContactEmail = it.getString(it.getColumnIndexOrThrow(COLUMN_EMERGENCY_CONTACT_EMAIL)),

                    membershipType = it.getString(it.getColumnIndexOrThrow(COLUMN_MEMBERSHIP_TYPE)),
                    duration = it.getString(it.getColumnIndexOrThrow(COLUMN_DURATION)),
                    paymentMethod = it.getString(it.getColumnIndexOrThrow(COLUMN_PAYMENT_METHOD)),
                    membershipFee = it.getString(it.getColumnIndexOrThrow(COLUMN_MEMBERSHIP_FEE)),

                    medicalConditions = it.getString(it.getColumnIndexOrThrow(COLUMN_MEDICAL_CONDITIONS)),
                    fitnessGoals = it.getString(it.getColumnIndexOrThrow(COLUMN_FITNESS_GOALS))
                )
                members.add(member)
            }
        }
        return members
    }

    /**
     * Matches on member_id, which is neither unique nor required, so this may change several rows
     * or none. The affected-row count is discarded and status is written as given.
     */
    fun updateApprovalStatus(memberId: String, status: String) {
        val db = writableDatabase
        val values = ContentValues().apply {
            put(COLUMN_APPROVAL_STATUS, status)
        }
        db.update(
            TABLE_MEMBERS,
            values,
            "$COLUMN_MEMBER_ID = ?",
            arrayOf(memberId)
        )
    }
    /**
     * Because email is the primary key, at most one row changes.
     */
    fun updateApprovalStatusByEmail(email: String, status: String) {
        val db = writableDatabase
        val values = ContentValues().apply {
            put(COLUMN_APPROVAL_STATUS, status)
        }
        db.update(
            TABLE_MEMBERS,
            values,
            "$COLUMN_EMAIL = ?",
            arrayOf(email)
        )
    }
    /**
     * The email parameter selects the row, while member.email is written as the new key, so this
     * can change a member's email. Every listed column is overwritten from member, and status is
     * forced to "Approved". The password goes through PasswordHasher.protect again, so
     * member.password is expected to hold plain text.
     */
    fun updateMemberByEmail(member: MemberData, email: String) {
        val db = writableDatabase
        val values = ContentValues().apply {
            put(COLUMN_EMAIL, member.email)
            put(COLUMN_MEMBER_ID, member.memberId)
            put(COLUMN_FIRST_NAME, member.firstName)
            put(COLUMN_LAST_NAME, member.lastName)
            put(COLUMN_MIDDLE_NAME, member.middleName)
            put(COLUMN_PASSWORD, PasswordHasher.protect(member.password))
            put(COLUMN_CONTACT_NUMBER, member.contactNumber.replace("+63", "").trim())
            put(COLUMN_BIRTH_DATE, member.birthDate)
            put(COLUMN_GENDER, member.gender)
            put(COLUMN_ADDRESS, member.address)
            put(COLUMN_OCCUPATION, member.occupation)
            put(COLUMN_EMERGENCY_CONTACT_NAME, member.emergencyContactName)
            put(COLUMN_EMERGENCY_CONTACT_NUMBER, member.emergencyContactNumber.replace("+63", "").trim())
            put(COLUMN_EMERGENCY_CONTACT_EMAIL, member.emergencyContactEmail)
            put(COLUMN_MEMBERSHIP_TYPE, member.membershipType)
            put(COLUMN_DURATION, member.duration)
            put(COLUMN_PAYMENT_METHOD, member.paymentMethod)
            put(COLUMN_MEMBERSHIP_FEE, member.membershipFee)
            put(COLUMN_MEDICAL_CONDITIONS, member.medicalConditions)
            put(COLUMN_FITNESS_GOALS, member.fitnessGoals)
            put(COLUMN_DATE_REGISTERED, member.dateRegistered)
            put(COLUMN_BRANCH_NO, member.branchNo)
            put(COLUMN_COMPANY_CODE, member.companyCode)
            put(COLUMN_COMPANY_NAME, member.companyName)
            // Capital "Approved" still passes validateLogin, because its status comparison ignores
            // case.
            put(COLUMN_APPROVAL_STATUS, "Approved")
            put(COLUMN_CREATED_AT, System.currentTimeMillis())
        }
        db.update(
            TABLE_MEMBERS,
            values,
            "$COLUMN_EMAIL = ?",
            arrayOf(email)
        )
        // Closes the helper's shared connection; a later writableDatabase or readableDatabase
        // access reopens it.
        db.close()
    }
    /**
     * Changes only member_id on the row with this email, and does nothing when no row matches.
     */
    fun updateMemberIdByEmail(email: String, memberId: String) {
        val db = writableDatabase
        val values = ContentValues().apply {
            put(COLUMN_MEMBER_ID, memberId)
        }
        db.update(TABLE_MEMBERS, values, "$COLUMN_EMAIL = ?", arrayOf(email))
        db.close()
    }
    /**
     * Deletes all rows but keeps the table and its schema, unlike resetDatabase.
     */
    fun clearAllMembers() {
        val db = writableDatabase
        db.delete(TABLE_MEMBERS, null, null)
        db.close()
    }
    /**
     * Drops and recreates the table at the current onCreate schema, which also removes all rows,
     * without needing a DATABASE_VERSION change.
     */
    fun resetDatabase() {
        val db = writableDatabase
        db.execSQL("DROP TABLE IF EXISTS $TABLE_MEMBERS")
        onCreate(db)
        db.close()
    }
    /**
     * Returns true only when a row has exactly this email, its status equals "approved" in any
     * letter case, and PasswordHasher.verify accepts the password against the stored value. A
     * missing row or a non-approved status gives false before the hasher is called.
     */
    fun validateLogin(email: String, password: String): Boolean {
        val db = readableDatabase
        // COLLATE NOCASE binds only to the approval_status comparison, so "Approved" and
        // "approved" both match while the email uses the default case-sensitive comparison.
        val cursor = db.query(
            TABLE_MEMBERS,
            arrayOf(COLUMN_EMAIL, COLUMN_PASSWORD, COLUMN_APPROVAL_STATUS),
            "$COLUMN_EMAIL = ? AND $COLUMN_APPROVAL_STATUS = ? COLLATE NOCASE",
            arrayOf(email, "approved"),
            null,
            null,
            null
        )

        // The stored password is a salted hash, so it is checked here rather than in the query.
        val isValid = cursor.moveToFirst() &&
            PasswordHasher.verify(password, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PASSWORD)))
        cursor.close()
        return isValid
    }
    /**
     * Email is the primary key, so at most one row is found; returns null when there is none.
     */
    fun getMemberByEmail(email: String): MemberData? {
        val db = readableDatabase
        val cursor = db.query(
            TABLE_MEMBERS,
            null,
            "$COLUMN_EMAIL = ?",
            arrayOf(email),
            null,
            null,
            null
        )

        return if (cursor.moveToFirst()) {
            // Reads the same fields as getAllMembers, using literal column names equal to the
            // constants, so password again holds the protected value.
            val member = MemberData(
                companyCode = cursor.getString(cursor.getColumnIndexOrThrow("company_code")),
                companyName = cursor.getString(cursor.getColumnIndexOrThrow("company_name")),
                branchNo = cursor.getString(cursor.getColumnIndexOrThrow("branch_no")),
                memberId = cursor.getString(cursor.getColumnIndexOrThrow("member_id")),
                dateRegistered = cursor.getString(cursor.getColumnIndexOrThrow("date_registered")),
                lastName = cursor.getString(cursor.getColumnIndexOrThrow("last_name")),
                firstName = cursor.getString(cursor.getColumnIndexOrThrow("first_name")),
                middleName = cursor.getString(cursor.getColumnIndexOrThrow("middle_name")),
                email = cursor.getString(cursor.getColumnIndexOrThrow("email")),
                password = cursor.getString(cursor.getColumnIndexOrThrow("password")),
                contactNumber = cursor.getString(cursor.getColumnIndexOrThrow("contact_number")),
                address = cursor.getString(cursor.getColumnIndexOrThrow("address")),
                birthDate = cursor.getString(cursor.getColumnIndexOrThrow("birth_date")),
                gender = cursor.getString(cursor.getColumnIndexOrThrow("gender")),
                occupation = cursor.getString(cursor.getColumnIndexOrThrow("occupation")),
                emergencyContactName = cursor.getString(cursor.getColumnIndexOrThrow("emergency_contact_name")),
                emergencyContactNumber = cursor.getString(cursor.getColumnIndexOrThrow("emergency_contact_number")),
                emergencyContactEmail = cursor.getString(cursor.getColumnIndexOrThrow("emergency_contact_email")),
                membershipType = cursor.getString(cursor.getColumnIndexOrThrow("membership_type")),
                duration = cursor.getString(cursor.getColumnIndexOrThrow("duration")),
                paymentMethod = cursor.getString(cursor.getColumnIndexOrThrow("payment_method")),
                membershipFee = cursor.getString(cursor.getColumnIndexOrThrow("membership_fee")),
                medicalConditions = cursor.getString(cursor.getColumnIndexOrThrow("medical_conditions")),
                fitnessGoals = cursor.getString(cursor.getColumnIndexOrThrow("fitness_goals"))
            )
            // The cursor is closed on both branches before the result is returned.
            cursor.close()
            member
        } else {
            cursor.close()
            null
        }
    }
}
