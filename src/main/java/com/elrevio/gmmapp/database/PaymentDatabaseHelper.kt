/*
 * Keeps payment slips in a local SQLite table and converts rows to and from PaymentSlipData.
 * Inserts, status updates and deletes each open the writable database, run one statement and close
 * it again. Reads return slips newest first by created_at and close their cursor through use. A
 * schema version change drops the table and builds it again, so stored slips do not survive an
 * upgrade. Two methods also print diagnostic output to standard output.
 */
package com.elrevio.gmmapp.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.elrevio.gmmapp.ui.payment.PaymentSlipData

import java.util.UUID

/**
 * SQLiteOpenHelper for one table of payment slips, keyed by the slip's paymentId, or by a random
 * UUID string created on insert when it has none.
 */
class PaymentDatabaseHelper(context: Context) : SQLiteOpenHelper(
    context, DATABASE_NAME, null, DATABASE_VERSION
) {

    /**
     * The CREATE statement and every query build their SQL from these names, so renaming a column
     * here changes all of them together; the column constants are public, while the file name and
     * version stay private.
     */
    companion object {
        private const val DATABASE_NAME = "quantum_payments.db"
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which
         * deletes every stored slip.
         */
        private const val DATABASE_VERSION = 1
        const val TABLE_PAYMENTS = "payment_slips"

        const val COLUMN_PAYMENT_ID = "payment_id"
        const val COLUMN_MEMBER_ID = "member_id"
        const val COLUMN_LAST_NAME = "last_name"
        const val COLUMN_FIRST_NAME = "first_name"
        const val COLUMN_MIDDLE_NAME = "middle_name"
        const val COLUMN_EMAIL = "email"
        const val COLUMN_SOURCE_OF_FUND = "source_of_fund"
        const val COLUMN_BANK_NAME = "bank_name"
        const val COLUMN_REFERENCE_NO = "reference_no"
        const val COLUMN_AMOUNT = "amount"
        const val COLUMN_PAYMENT_STATUS = "payment_status"
        const val COLUMN_CREATED_AT = "created_at"
    }

    /**
     * Runs only when the database file has no schema yet. Any insert that leaves a NOT NULL column
     * null is rejected. The 'Pending' default applies only to inserts that leave payment_status
     * out entirely. Amount is TEXT, so SQL sorting or comparison on it is by string, not by
     * number.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val createTable = """CREATE TABLE $TABLE_PAYMENTS (
            $COLUMN_PAYMENT_ID TEXT PRIMARY KEY,
            $COLUMN_MEMBER_ID TEXT,
            $COLUMN_LAST_NAME TEXT NOT NULL,
            $COLUMN_FIRST_NAME TEXT NOT NULL,
            $COLUMN_MIDDLE_NAME TEXT,
            $COLUMN_EMAIL TEXT NOT NULL,
            $COLUMN_SOURCE_OF_FUND TEXT NOT NULL,
            $COLUMN_BANK_NAME TEXT NOT NULL,
            $COLUMN_REFERENCE_NO TEXT NOT NULL,
            $COLUMN_AMOUNT TEXT NOT NULL,
            $COLUMN_PAYMENT_STATUS TEXT DEFAULT 'Pending',
            $COLUMN_CREATED_AT INTEGER
        )"""

        db.execSQL(createTable)
    }

    /**
     * Ignores both version numbers: every upgrade drops the table and runs onCreate, leaving it
     * empty.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_PAYMENTS")
        onCreate(db)
    }

    fun insertPaymentSlip(payment: PaymentSlipData): String {
        val db = writableDatabase
        // A paymentId already on the input is kept, so a slip copied from Firebase keeps its id;
        // an empty one gets a new id here. Callers get the id from the return value.
        val paymentId = payment.paymentId.ifEmpty { UUID.randomUUID().toString() }

        // Every column is put explicitly, including payment_status, so a null status is stored as
        // NULL rather than the 'Pending' default.
        val values = ContentValues().apply {
            put(COLUMN_PAYMENT_ID, paymentId)
            put(COLUMN_MEMBER_ID, payment.memberId)
            put(COLUMN_LAST_NAME, payment.lastName)
            put(COLUMN_FIRST_NAME, payment.firstName)
            put(COLUMN_MIDDLE_NAME, payment.middleName)
            put(COLUMN_EMAIL, payment.email)
            put(COLUMN_SOURCE_OF_FUND, payment.sourceOfFund)
            put(COLUMN_BANK_NAME, payment.bankName)
            put(COLUMN_REFERENCE_NO, payment.referenceNo)
            put(COLUMN_AMOUNT, payment.amount)
            put(COLUMN_PAYMENT_STATUS, payment.paymentStatus)
            put(COLUMN_CREATED_AT, payment.createdAt)
        }

        // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure. For
        // example, a payment_id already in the table or a null last_name gives -1.
        val result = db.insert(TABLE_PAYMENTS, null, values)
        db.close()

        // An empty string signals failure. Callers must check for it before using the id, because
        // an empty id matches no row in updatePaymentStatus or deletePaymentSlip.
        return if (result != -1L) paymentId else ""
    }

    /**
     * Returns every stored slip, newest first. An empty table gives an empty list, never null.
     */
    fun getAllPaymentSlips(): List<PaymentSlipData> {
        val payments = mutableListOf<PaymentSlipData>()
        val db = readableDatabase

        // A null column list selects all columns. A null selection returns all rows. In SQLite a
        // NULL created_at sorts last under DESC.
        val cursor = db.query(
            TABLE_PAYMENTS,
            null,
            null,
            null,
            null,
            null,
            "$COLUMN_CREATED_AT DESC"
        )

        cursor.use {
            while (it.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing. A
                // NULL cell comes back from getString as null, which can happen for member_id and
                // middle_name.
                val paymentId = it.getString(it.getColumnIndexOrThrow(COLUMN_PAYMENT_ID))
                val memberId = it.getString(it.getColumnIndexOrThrow(COLUMN_MEMBER_ID))
                val lastName = it.getString(it.getColumnIndexOrThrow(COLUMN_LAST_NAME))
                val firstName = it.getString(it.getColumnIndexOrThrow(COLUMN_FIRST_NAME))
                val middleName = it.getString(it.getColumnIndexOrThrow(COLUMN_MIDDLE_NAME))
                val email = it.getString(it.getColumnIndexOrThrow(COLUMN_EMAIL))
                val sourceOfFund = it.getString(it.getColumnIndexOrThrow(COLUMN_SOURCE_OF_FUND))
                val bankName = it.getString(it.getColumnIndexOrThrow(COLUMN_BANK_NAME))
                val referenceNo = it.getString(it.getColumnIndexOrThrow(COLUMN_REFERENCE_NO))
                val amount = it.getString(it.getColumnIndexOrThrow(COLUMN_AMOUNT))
                val paymentStatus = it.getString(it.getColumnIndexOrThrow(COLUMN_PAYMENT_STATUS))
                val createdAt = it.getLong(it.getColumnIndexOrThrow(COLUMN_CREATED_AT))

                val payment = PaymentSlipData(
                    memberId = memberId,
                    lastName = lastName,
                    firstName = firstName,
                    middleName = middleName,
                    email = email,
                    sourceOfFund = sourceOfFund,
                    bankName = bankName,
                    referenceNo = referenceNo,
                    amount = amount,
                    paymentStatus = paymentStatus,
                    createdAt = createdAt,
                    paymentId = paymentId
                )
                payments.add(payment)
            }
        }

        return payments
    }

    fun getPaymentSlipsByEmail(email: String): List<PaymentSlipData> {
        println("=".repeat(60))
        println("PAYMENT DATABASE HELPER DEBUG - getPaymentSlipsByEmail")
        println("=".repeat(60))
        println("Searching for email: '$email'")

        val payments = mutableListOf<PaymentSlipData>()
        val db = readableDatabase

        // The email is bound as a ? argument, not spliced into the SQL.
        val cursor = db.query(
            TABLE_PAYMENTS,
            null,
            "$COLUMN_EMAIL = ?",
            arrayOf(email),
            null,
            null,
            "$COLUMN_CREATED_AT DESC"
        )

        // Reading count makes the cursor run the query before the loop starts.
        println("Query executed. Cursor count: ${cursor.count}")

        cursor.use {
            while (it.moveToNext()) {
                val paymentId = it.getString(it.getColumnIndexOrThrow(COLUMN_PAYMENT_ID))
                val memberId = it.getString(it.getColumnIndexOrThrow(COLUMN_MEMBER_ID))
                val lastName = it.getString(it.getColumnIndexOrThrow(COLUMN_LAST_NAME))
                val firstName = it.getString(it.getColumnIndexOrThrow(COLUMN_FIRST_NAME))
                val middleName = it.getString(it.getColumnIndexOrThrow(COLUMN_MIDDLE_NAME))
                // Named emailValue so it does not shadow the email parameter. It holds the stored
                // value, which equals the parameter when the match succeeds.
                val emailValue = it.getString(it.getColumnIndexOrThrow(COLUMN_EMAIL))
                val sourceOfFund = it.getString(it.getColumnIndexOrThrow(COLUMN_SOURCE_OF_FUND))
                val bankName = it.getString(it.getColumnIndexOrThrow(COLUMN_BANK_NAME))
                val referenceNo = it.getString(it.getColumnIndexOrThrow(COLUMN_REFERENCE_NO))
                val amount = it.getString(it.getColumnIndexOrThrow(COLUMN_AMOUNT))
                val paymentStatus = it.getString(it.getColumnIndexOrThrow(COLUMN_PAYMENT_STATUS))
                val createdAt = it.getLong(it.getColumnIndexOrThrow(COLUMN_CREATED_AT))

                val payment = PaymentSlipData(
                    memberId = memberId,
                    lastName = lastName,
                    firstName = firstName,
                    middleName = middleName,
                    email = emailValue,
                    sourceOfFund = sourceOfFund,
                    bankName = bankName,
                    referenceNo = referenceNo,
                    amount = amount,
                    paymentStatus = paymentStatus,
                    createdAt = createdAt,
                    paymentId = paymentId
                )
                payments.add(payment)
                println("Found payment: ${payment.paymentId} for email: ${payment.email}")
            }
        }

        println("Total payments found: ${payments.size}")
        println("=".repeat(60))

        return payments

    }

    /**
     * The number of updated rows is discarded. An unknown paymentId changes nothing and raises no
     * error. Any string is accepted as the status.
     */
    fun updatePaymentStatus(paymentId: String, status: String) {
        val db = writableDatabase
        val values = ContentValues().apply {
            put(COLUMN_PAYMENT_STATUS, status)
        }

        db.update(TABLE_PAYMENTS, values, "$COLUMN_PAYMENT_ID = ?", arrayOf(paymentId))
        db.close()
    }

    /**
     * Removes at most one row, because payment_id is the primary key. A missing id is a silent
     * no-op.
     */
    fun deletePaymentSlip(paymentId: String) {
        val db = writableDatabase
        db.delete(TABLE_PAYMENTS, "$COLUMN_PAYMENT_ID = ?", arrayOf(paymentId))
        db.close()
    }

    /**
     * A null where clause deletes every row but keeps the table and its schema.
     */
    fun clearAllPayments() {
        val db = writableDatabase
        db.delete(TABLE_PAYMENTS, null, null)
        db.close()
    }

    /**
     * Prints only id, email, amount, status and created_at for each row, in the same newest-first
     * order as getAllPaymentSlips. Nothing is returned.
     */
    fun debugAllPayments() {
        println("=".repeat(60))
        println("PAYMENT DATABASE HELPER DEBUG - All Payments")
        println("=".repeat(60))

        val db = readableDatabase
        val cursor = db.query(
            TABLE_PAYMENTS,
            null,
            null,
            null,
            null,
            null,
            "$COLUMN_CREATED_AT DESC"
        )

        // The total is printed before the rows. An empty table prints 0 followed only by the
        // closing separator.
        println("Total payments in database: ${cursor.count}")

        cursor.use {
            while (it.moveToNext()) {
                val paymentId = it.getString(it.getColumnIndexOrThrow(COLUMN_PAYMENT_ID))
                val email = it.getString(it.getColumnIndexOrThrow(COLUMN_EMAIL))
                val amount = it.getString(it.getColumnIndexOrThrow(COLUMN_AMOUNT))
                val paymentStatus = it.getString(it.getColumnIndexOrThrow(COLUMN_PAYMENT_STATUS))
                val createdAt = it.getLong(it.getColumnIndexOrThrow(COLUMN_CREATED_AT))

                println("Payment:")
                println("  - ID: '$paymentId'")
                println("  - Email: '$email'")
                println("  - Amount: '$amount'")
                println("  - Status: '$paymentStatus'")
                println("  - Created: $createdAt")
                println("  ---")
            }
        }

        println("=".repeat(60))
    }
}
