/*
 * Holds one member's registration record as plain values: company and branch, personal and
 * emergency contact details, login email and password, and membership terms, with no behaviour of
 * its own.
 */
package com.elrevio.gmmapp.ui.auth

/**
 * Only the six nullable fields may be absent, including memberId; every other field must be a
 * non-null string. Dates and the fee are kept as text with no parsing or validation.
 */
data class MemberData(
    val companyCode: String,
    val companyName: String,
    val branchNo: String,
    val memberId: String?,
    val dateRegistered: String,
    val lastName: String,
    val firstName: String,
    val middleName: String?,
    val email: String,
    val password: String,
    val contactNumber: String,
    val address: String,
    val birthDate: String,
    val gender: String,
    val occupation: String?,
    val emergencyContactName: String,
    val emergencyContactNumber: String,
    val emergencyContactEmail: String?,
    val membershipType: String,
    val duration: String,
    val paymentMethod: String,
    val membershipFee: String,
    val medicalConditions: String?,
    val fitnessGoals: String?
)
