/*
 * Stores gym membership sign-ups in Firebase Realtime Database under the membersuser node, moves
 * them from pending to approved or rejected, and checks logins against the stored records. Each
 * record is keyed by the member's email with '.' and '@' turned into '_'. saveMemberForApproval,
 * validateLogin and approveMemberByEmail each derive that same key on their own, while
 * approveMember and rejectMember take the key directly, as getAllMembers returns it in a "key"
 * field. The approvalStatus field is the shared state: signup writes "Pending", approval writes
 * "Approved", rejection writes "rejected", and login passes only for "Approved" records whose
 * password verifies through PasswordHasher. Every method suspends on the database task and wraps
 * the outcome in a Result, so thrown exceptions come back as failures.
 */
package com.elrevio.gmmapp.services

import com.elrevio.gmmapp.ui.auth.MemberData
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import kotlinx.coroutines.tasks.await

/**
 * Holds no state beyond the two references, so separate instances all read and write the same
 * membersuser node.
 */
class FirebaseMemberService {
    private val database: DatabaseReference = FirebaseDatabase.getInstance().reference
    /**
     * Every read and write below goes through this child, with one record directly beneath it per
     * derived email key.
     */
    private val membersRef = database.child("membersuser")

    /**
     * Writes a new pending record and returns a message, or a failure when the key is already
     * taken or a database call throws. The password is hashed before the map is built, so the
     * plain text is never written, and the debug lines print only its length.
     */
    suspend fun saveMemberForApproval(member: MemberData): Result<String> {
        return try {
            // Debug logging for signup
            println("=".repeat(60))
            println("FIREBASE SIGNUP DEBUG - START")
            println("=".repeat(60))
            println("MEMBER EMAIL: '${member.email}'")
            println("MEMBER PASSWORD: '****'")
            println("MEMBER PASSWORD LENGTH: ${member.password.length}")
            
            // Leave MemberId empty to be assigned by admin upon approval
            val memberId = ""
            println("MEMBER ID: '$memberId' (to be assigned by admin)")
            
            // This map is written whole with setValue, so it is the full set of fields a fresh
            // record has. Every "+63" is removed from the contact numbers and the result is
            // trimmed, so "+63 9170000000" becomes "9170000000". The database stores nothing for
            // null entries, so approvedAt and approvedBy first appear when an approval writes
            // them.
            val memberData = mapOf(
                "memberId" to memberId,
                "firstName" to member.firstName,
                "lastName" to member.lastName,
                "middleName" to member.middleName,
                "email" to member.email,
                "password" to PasswordHasher.hash(member.password), // Stored as a salted hash
                // Remove +63 prefix from contact numbers before saving
                "contactNumber" to member.contactNumber.replace("+63", "").trim(),
                "birthDate" to member.birthDate,
                "gender" to member.gender,
                "address" to member.address,
                "occupation" to member.occupation,
                "emergencyContactName" to member.emergencyContactName,
                "emergencyContactNumber" to member.emergencyContactNumber.replace("+63", "").trim(),
                "emergencyContactEmail" to member.emergencyContactEmail,
                "membershipType" to member.membershipType,
                "duration" to member.duration,
                "paymentMethod" to member.paymentMethod,
                "membershipFee" to member.membershipFee,
                "medicalConditions" to member.medicalConditions,
                "fitnessGoals" to member.fitnessGoals,
                "dateRegistered" to member.dateRegistered,
                "branchNo" to member.branchNo,
                "companyCode" to member.companyCode,
                "companyName" to member.companyName, // Save company name
                "approvalStatus" to "Pending",
                "createdAt" to System.currentTimeMillis(),
                "approvedAt" to null,
                "approvedBy" to null
            )

            // Use email as the primary key since MemberId is empty
            val memberKey = member.email.replace(".", "_").replace("@", "_")
            println("FIREBASE KEY: '$memberKey'")
            println("FIREBASE PATH: membersuser/$memberKey")
            
            // setValue would replace an existing member's record, password and approval included
            if (membersRef.child(memberKey).get().await().exists()) {
                // The return leaves the whole function from inside the try, so nothing is written
                // and the caller gets an IllegalStateException failure. A read that throws instead
                // lands in the catch below.
                println("❌ A MEMBER IS ALREADY REGISTERED UNDER THIS KEY")
                println("=".repeat(60))
                return Result.failure(IllegalStateException("An account with this email already exists"))
            }
            
            println("SAVING TO FIREBASE...")
            // setValue replaces the whole node at this key, and the code only reaches it when the
            // read above found nothing there.
            membersRef.child(memberKey).setValue(memberData).await()
            println("✅ MEMBER SAVED SUCCESSFULLY TO FIREBASE")
            
            println("FIREBASE DATA SAVED:")
            println("  - Member ID: '$memberId' (empty - to be assigned by admin)")
            println("  - Email: '${member.email}'")
            println("  - Password: '****'")
            println("  - First Name: '${member.firstName}'")
            println("  - Last Name: '${member.lastName}'")
            println("  - Approval Status: 'pending'")
            println("=".repeat(60))
            
            // The success value is only a message for the user and does not carry the record key.
            Result.success("Registration submitted for approval")
        } catch (e: Exception) {
            println("❌ FIREBASE SAVE FAILED: ${e.message}")
            println("Exception Type: ${e.javaClass.simpleName}")
            println("Stack Trace: ${e.stackTraceToString()}")
            println("=".repeat(60))
            // Any exception from the existence read, the hashing or the write comes back as the
            // failure value instead of propagating.
            Result.failure(e)
        }
    }

    /**
     * Marks the record at memberKey as approved and stamps it with the device time and the
     * approver. updateChildren changes only these three fields and leaves the profile data and
     * password hash as they are, unlike setValue, which would replace the whole record.
     */
    suspend fun approveMember(memberKey: String, approvedBy: String): Result<Boolean> {
        return try {
            val updates = mapOf(
                "approvalStatus" to "Approved",
                "approvedAt" to System.currentTimeMillis(),
                "approvedBy" to approvedBy
            )

            membersRef.child(memberKey).updateChildren(updates).await()
            Result.success(true)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Sets approvalStatus to lowercase "rejected" and records who rejected it and when, storing a
     * null reason as "No reason provided". That status is neither "Pending" nor "Approved", so the
     * record drops out of getPendingMembers and validateLogin returns false for it. The three
     * rejection fields are new to the record, and any earlier approvedAt or approvedBy stay in
     * place.
     */
    suspend fun rejectMember(memberKey: String, rejectedBy: String, reason: String? = null): Result<Boolean> {
        return try {
            val updates = mapOf(
                "approvalStatus" to "rejected",
                "rejectedAt" to System.currentTimeMillis(),
                "rejectedBy" to rejectedBy,
                "rejectionReason" to (reason ?: "No reason provided")
            )

            membersRef.child(memberKey).updateChildren(updates).await()
            Result.success(true)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getPendingMembers(): Result<List<Map<String, Any>>> {
        return try {
            // The filter is an exact, case-sensitive match on "Pending", the value signup writes.
            // The returned maps carry no record key, unlike getAllMembers, so the key for
            // approveMember or rejectMember must be derived from the email.
            val snapshot = membersRef.orderByChild("approvalStatus").equalTo("Pending").get().await()
            val members = mutableListOf<Map<String, Any>>()
            
            for (child in snapshot.children) {
                val memberData = child.getValue(object : GenericTypeIndicator<Map<String, Any>>() {})
                if (memberData != null) {
                    members.add(memberData)
                }
            }
            
            Result.success(members)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns success(true) only when the record exists, its stored hash verifies against the
     * password, and approvalStatus equals "Approved" exactly. A missing record, a wrong password
     * or any other status each give success(false), and only a thrown exception gives a failure.
     */
    suspend fun validateLogin(email: String, password: String): Result<Boolean> {
        return try {
            // Debug logging for login
            println("=".repeat(60))
            println("FIREBASE LOGIN DEBUG - START")
            println("=".repeat(60))
            println("INPUT EMAIL: '$email'")
            println("INPUT PASSWORD: '****'")
            println("INPUT PASSWORD LENGTH: ${password.length}")
            
            // Use email as key since we're storing by email
            val emailKey = email.replace(".", "_").replace("@", "_")
            println("CONVERTED EMAIL KEY: '$emailKey'")
            println("FIREBASE PATH: membersuser/$emailKey")
            
            println("QUERYING FIREBASE...")
            // This reads the single child at that key rather than running a query, so only this
            // member's record is downloaded.
            val snapshot = membersRef.child(emailKey).get().await()
            
            if (snapshot.exists()) {
                println("✅ MEMBER FOUND IN FIREBASE")
                val memberData = snapshot.getValue(object : GenericTypeIndicator<Map<String, Any>>() {})
                if (memberData != null) {
                    val memberPassword = memberData["password"] as? String
                    val approvalStatus = memberData["approvalStatus"] as? String
                    val memberEmail = memberData["email"] as? String
                    val firstName = memberData["firstName"] as? String
                    val lastName = memberData["lastName"] as? String
                    val passwordMatches = PasswordHasher.verify(password, memberPassword)
                    
                    println("FIREBASE MEMBER DATA:")
                    println("  - Email: '$memberEmail'")
                    println("  - First Name: '$firstName'")
                    println("  - Last Name: '$lastName'")
                    println("  - Password: '****'")
                    println("  - Password Length: ${memberPassword?.length}")
                    println("  - Approval Status: '$approvalStatus'")
                    
                    // Log the comparison
                    println("COMPARISON:")
                    // The stored and input emails are compared only for this log line, and the
                    // result never depends on it.
                    println("  - Email Match: ${memberEmail == email}")
                    println("  - Password Match: $passwordMatches")
                    println("  - Password Exact: '****' == '****'")
                    println("  - Is Approved: ${approvalStatus == "Approved"}")
                    
                    // Both checks must pass. For example, a correct password on a "Pending" record
                    // yields false, and so does a status of "approved" in lowercase.
                    val isValid = passwordMatches && approvalStatus == "Approved"
                    
                    if (isValid) {
                        println("✅ LOGIN SUCCESSFUL")
                    } else {
                        println("❌ LOGIN FAILED")
                        if (!passwordMatches) {
                            println("  - REASON: Password does not match")
                            println("  - Expected: '****'")
                            println("  - Received: '****'")
                        }
                        if (approvalStatus != "Approved") {
                            println("  - REASON: Account not approved (Status: '$approvalStatus', Expected: 'Approved')")
                        }
                    }
                    println("=".repeat(60))
                    
                    Result.success(isValid)
                } else {
                    println("❌ MEMBER DATA IS NULL")
                    println("=".repeat(60))
                    Result.success(false)
                }
            } else {
                println("❌ MEMBER NOT FOUND IN FIREBASE")
                println("FIREBASE PATH CHECKED: membersuser/$emailKey")
                println("=".repeat(60))
                Result.success(false)
            }
        } catch (e: Exception) {
            println("❌ EXCEPTION DURING LOGIN: ${e.message}")
            println("Exception Type: ${e.javaClass.simpleName}")
            println("Stack Trace: ${e.stackTraceToString()}")
            println("=".repeat(60))
            Result.failure(e)
        }
    }
    
    // Manual approval method
    suspend fun approveMemberByEmail(email: String): Result<Boolean> {
        // Derives the key from the email the same way signup does and writes the same three fields
        // as approveMember, with the fixed approver "manual_approval".
        return try {
            val emailKey = email.replace(".", "_").replace("@", "_")
            println("=".repeat(60))
            println("MANUAL APPROVAL DEBUG")
            println("=".repeat(60))
            println("EMAIL: '$email'")
            println("EMAIL KEY: '$emailKey'")
            println("FIREBASE PATH: membersuser/$emailKey")
            
            val updates = mapOf(
                "approvalStatus" to "Approved",
                "approvedAt" to System.currentTimeMillis(),
                "approvedBy" to "manual_approval"
            )
            
            membersRef.child(emailKey).updateChildren(updates).await()
            println("✅ MEMBER APPROVED SUCCESSFULLY")
            println("=".repeat(60))
            Result.success(true)
        } catch (e: Exception) {
            println("❌ APPROVAL FAILED: ${e.message}")
            println("=".repeat(60))
            Result.failure(e)
        }
    }
    
    // Get all members, each with its Firebase key
    suspend fun getAllMembers(): Result<List<Map<String, Any>>> {
        // Reads the whole membersuser node in one request and returns each child as a map with an
        // added "key" field holding its database key, the value approveMember and rejectMember
        // expect.
        return try {
            println("=".repeat(60))
            println("FETCHING ALL MEMBERS FROM FIREBASE")
            println("=".repeat(60))
            
            val snapshot = membersRef.get().await()
            val members = mutableListOf<Map<String, Any>>()
            
            println("FIREBASE SNAPSHOT EXISTS: ${snapshot.exists()}")
            // count() walks the children once just for this log line, and the loop below walks
            // them again.
            println("FIREBASE CHILDREN COUNT: ${snapshot.children.count()}")
            
            for (child in snapshot.children) {
                println("PROCESSING CHILD: ${child.key}")
                val memberData = child.getValue(object : GenericTypeIndicator<Map<String, Any>>() {})
                if (memberData != null) {
                    // Add the Firebase key to the member data
                    val memberWithKey = memberData.toMutableMap()
                    // The mutable copy is needed because the Map type is read-only in Kotlin. A
                    // stored field named "key" would be overwritten here, and "unknown" is used
                    // only when the child key is null.
                    memberWithKey["key"] = child.key ?: "unknown"
                    members.add(memberWithKey)
                    
                    println("MEMBER FOUND:")
                    println("  - Key: ${child.key}")
                    println("  - Email: ${memberData["email"]}")
                    println("  - Password: ****")
                    println("  - Approval Status: ${memberData["approvalStatus"]}")
                    println("  - First Name: ${memberData["firstName"]}")
                    println("  - Last Name: ${memberData["lastName"]}")
                    println("  ---")
                }
            }
            
            println("TOTAL MEMBERS FOUND: ${members.size}")
            println("=".repeat(60))
            Result.success(members)
        } catch (e: Exception) {
            println("ERROR FETCHING MEMBERS: ${e.message}")
            println("=".repeat(60))
            Result.failure(e)
        }
    }
    
    // Lists every stored member with its status; passwords are masked
    suspend fun testLoginWithAnyEmail(): Result<String> {
        // Builds one text report with a line per record, showing the password only as "****" or
        // "no password" depending on whether a string is stored, and placeholders for a missing
        // email or status. A node with no data gives a success carrying "NO MEMBERS FOUND IN
        // FIREBASE", while an exception gives a failure and its message is only printed.
        return try {
            println("=".repeat(60))
            println("TESTING LOGIN WITH ANY EMAIL")
            println("=".repeat(60))
            
            val snapshot = membersRef.get().await()
            if (snapshot.exists()) {
                val members = mutableListOf<String>()
                for (child in snapshot.children) {
                    val memberData = child.getValue(object : GenericTypeIndicator<Map<String, Any>>() {})
                    if (memberData != null) {
                        val email = memberData["email"] as? String ?: "no email"
                        val password = if (memberData["password"] is String) "****" else "no password"
                        val status = memberData["approvalStatus"] as? String ?: "no status"
                        members.add("Key: ${child.key ?: "no key"} | Email: $email | Password: $password | Status: $status")
                    }
                }
                
                // Example: two records give "FOUND 2 MEMBERS:" followed by their two lines, joined
                // with newlines.
                val result = "FOUND ${members.size} MEMBERS:\n" + members.joinToString("\n")
                println("FOUND ${members.size} MEMBERS")
                println("=".repeat(60))
                Result.success(result)
            } else {
                val result = "NO MEMBERS FOUND IN FIREBASE"
                println(result)
                println("=".repeat(60))
                Result.success(result)
            }
        } catch (e: Exception) {
            val result = "ERROR: ${e.message}"
            println(result)
            println("=".repeat(60))
            Result.failure(e)
        }
    }
}
