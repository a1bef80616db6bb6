/*
 * Drives the sign-in screens (Splash, Login, Register, OTPVerify, Mpin, ForgotPassword and
 * ResetPassword) against the test backend. It checks which screen each one starts next and what it
 * leaves in helper. Screens are filled with type and click, and next<T> picks up the screen
 * started next; its returned intent is reused where a screen needs the caller's extras. Network
 * replies are awaited with waitUntil, while checks made on the device are asserted at once. The
 * OTP step of every flow goes through verify, which plays OTPVerify by hand and hands its result
 * back, while refusal keeps what it last read.
 */
package com.ns.onlinematka

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.chaos.view.PinView
import com.google.firebase.messaging.FirebaseMessaging
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.screen.login.ForgotPassword
import com.ns.onlinematka.screen.login.Login
import com.ns.onlinematka.screen.login.Mpin
import com.ns.onlinematka.screen.login.OTPVerify
import com.ns.onlinematka.screen.login.Register
import com.ns.onlinematka.screen.login.ResetPassword
import com.ns.onlinematka.screen.login.Splash
import com.ns.onlinematka.screen.mainbid.MainScreen
import com.ns.onlinematka.screen.mainmenu.Notify
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SignInTest : AppTest() {
    @Test
    fun splashOpensLoginForNewUserAndMpinForSignedInOne() {
        val splash = start<Splash>().get()
        // idle(2) gives the splash time to pick its next screen before that screen is checked.
        idle(2)
        next<Login>(splash)

        // The same test then signs in and opens a fresh Splash, which must now go to Mpin instead
        // of Login.
        signedIn()
        val again = start<Splash>().get()
        idle(2)
        next<Mpin>(again)
    }

    @Test
    fun loginSignsInRegisteredPhoneAndRefusesWrongPassword() {
        val phone = signedIn()
        // Cleared so the success path below has to set the login flag again.
        helper.isLogin = false
        val login = start<Login>().get()
        login.type(R.id.et_phone, phone)
        login.type(R.id.et_password, "wrong")
        login.click(R.id.btn_sign_in)
        waitUntil("refusal") { snack(login) == "Invalid phone number or password" }
        // A refused sign-in starts no screen.
        assertNull(shadowOf(login).nextStartedActivity)

        // "secret" is the password signedIn gives the account, as the reset test also relies on.
        login.type(R.id.et_password, "secret")
        login.click(R.id.btn_sign_in)
        waitUntil("Mpin") { shadowOf(login).peekNextStartedActivity() != null }
        next<Mpin>(login)
        assertTrue(helper.isLogin)
        assertEquals(phone, helper.phone)
        assertEquals("yes", helper.isBetting)
    }

    @Test
    fun loginChecksPhoneBeforePassword() {
        val login = start<Login>().get()
        login.type(R.id.et_phone, "12345")
        login.click(R.id.btn_sign_in)
        // No waitUntil here: a phone of five digits is refused on the device before any call, and
        // only then is the three-letter password checked against the minimum length.
        assertEquals(login.getString(R.string.error_phone), snack(login))
        login.type(R.id.et_phone, "9999999999")
        login.type(R.id.et_password, "abc")
        login.click(R.id.btn_sign_in)
        assertEquals(login.getString(R.string.error_password_min), snack(login))
    }

    /**
     * Written on every poll inside verify, so it holds the snackbar text of the last poll, null if
     * none showed; a poll that sees the screen finishing does not overwrite it.
     */
    private var refusal: String? = null

    /** OTPVerify opened for a result by [from]: types the code and hands its result back; a refusal is kept. */
    private fun verify(from: Activity, code: () -> String): Activity {
        // The caller starts OTPVerify for a result, so the wait is on the for-result record.
        waitUntil("OTPVerify") { shadowOf(from).peekNextStartedActivityForResult() != null }
        val started = shadowOf(from).nextStartedActivityForResult
        // The same launch is drained from the plain started list too, so the caller's later
        // peekNextStartedActivity waits for the screen after OTPVerify instead of returning this
        // one.
        shadowOf(from).nextStartedActivity
        assertEquals(OTPVerify::class.java.name, started.intent.component!!.className)
        // Built from the caller's own intent, so the number and type extras reach OTPVerify as
        // sent.
        val otp = Robolectric.buildActivity(OTPVerify::class.java, started.intent).setup().get()
        otp.findViewById<PinView>(R.id.pinView).setText(code())
        otp.click(R.id.btn_continue)
        waitUntil("verify") { otp.isFinishing || snack(otp).also { refusal = it } != null }
        // Only a finished screen counts as success: its result must be OK, and receiveResult then
        // delivers it to the caller so its flow goes on.
        if (otp.isFinishing) {
            assertEquals(Activity.RESULT_OK, shadowOf(otp).resultCode)
            shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        }
        // Returned even when refused, so a test can keep typing on the same screen.
        return otp
    }

    @Test
    fun registerSendsOtpThenRegistersAndOpensMpin() {
        val phone = newPhone()
        val register = start<Register>().get()
        register.type(R.id.et_username, "asha")
        register.type(R.id.et_phone, phone)
        register.type(R.id.et_email, "asha@example.com")
        register.type(R.id.et_password, "secret")
        register.type(R.id.et_mpin, "4321")
        register.click(R.id.btn_sign_up)
        // otp(phone) reads the code the backend issued for this phone.
        verify(register) { otp(phone) }
        waitUntil("Mpin") { shadowOf(register).peekNextStartedActivity() != null }
        next<Mpin>(register)
        // A completed registration stores the chosen pin and name and a zero balance.
        assertEquals("4321", helper.userPin)
        assertEquals("asha", helper.name)
        assertEquals("0", helper.balance)
    }

    @Test
    fun registerRefusesShortMpinAndOtpVerifyRefusesWrongCode() {
        val phone = newPhone()
        val register = start<Register>().get()
        register.type(R.id.et_username, "ravi")
        register.type(R.id.et_phone, phone)
        register.type(R.id.et_password, "secret")
        register.type(R.id.et_mpin, "12")
        register.click(R.id.btn_sign_up)
        // The two-digit mpin is refused before any OTP request.
        assertEquals(register.getString(R.string.error_mpin_min), snack(register))

        register.type(R.id.et_mpin, "1234")
        register.click(R.id.btn_sign_up)
        // Types whichever of "0000" and "1111" is not the real code; for example a real code of
        // 0000 gets 1111.
        val otpScreen = verify(register) { if (otp(phone) == "0000") "1111" else "0000" }
        assertFalse(otpScreen.isFinishing)
        assertEquals("Invalid OTP", refusal)

        // Resend makes a new code, which is the one that counts.
        val first = otp(phone)
        otpScreen.click(R.id.btn_resend)
        // inbox[phone] holds the last message as "Your OTP is <code>", so a changed text shows
        // that resend issued a new code.
        waitUntil("resend") { inbox[phone] != "Your OTP is $first" || otpScreen.isFinishing }
        otpScreen.findViewById<PinView>(R.id.pinView).setText(otp(phone))
        otpScreen.click(R.id.btn_continue)
        waitUntil("verified") { otpScreen.isFinishing }
    }

    private fun press(mpin: Activity, digits: String) {
        val keys = intArrayOf(R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine)
        // d - '0' turns a digit character into its index, so '7' clicks keys[7], the seven key.
        for (d in digits) mpin.click(keys[d - '0'])
    }

    @Test
    fun mpinOpensMainScreenOnMatchAndClearsOnMismatch() {
        signedIn(pin = "2580")
        val mpin = start<Mpin>().get()
        val field = mpin.findViewById<EditText>(R.id.pin_entry_edit)
        press(mpin, "25")
        mpin.click(R.id.deleteButton)
        assertEquals("2", field.text.toString())
        // Three more digits after "2" make "2111", which does not match 2580, so the field is
        // cleared and nothing starts.
        press(mpin, "111")
        assertEquals("Wrong MPIN", snack(mpin))
        assertEquals("", field.text.toString())
        assertNull(shadowOf(mpin).nextStartedActivity)

        press(mpin, "2580")
        next<MainScreen>(mpin)
        // A matching pin opens MainScreen and finishes Mpin.
        assertTrue(mpin.isFinishing)
    }

    @Test
    fun forgotPasswordResetsWithOtpAndNewPasswordSignsIn() {
        val phone = signedIn()
        val forgot = start<ForgotPassword>().get()
        forgot.type(R.id.et_phone, phone)
        forgot.click(R.id.btn_proceed)
        verify(forgot) { otp(phone) }
        // The returned intent carries the number, so ResetPassword is built from it.
        val resetIntent = next<ResetPassword>(forgot)
        val reset = Robolectric.buildActivity(ResetPassword::class.java, resetIntent).setup().get()
        reset.type(R.id.et_new_password, "fresh1")
        reset.type(R.id.et_new_confirm_password, "fresh2")
        reset.click(R.id.btn_reset)
        // Mismatched passwords are refused on the device with no call.
        assertEquals(reset.getString(R.string.error_password_not_match), snack(reset))
        reset.type(R.id.et_new_confirm_password, "fresh1")
        reset.click(R.id.btn_reset)
        waitUntil("Login") { shadowOf(reset).peekNextStartedActivity() != null }
        next<Login>(reset)
        // Checked straight through the API: the new password signs in and the old one is refused.
        assertEquals(false, ApiMain.getClient.login(phone, "fresh1", "t", "d").execute().body()!!.error)
        assertEquals(true, ApiMain.getClient.login(phone, "secret", "t", "d").execute().body()!!.error)
    }

    @Test
    fun signInScreensShowAGatewayErrorInsteadOfReadingNoBody() {
        val phone = signedIn()
        // With the outage set, every screen below is expected to show serverError instead of
        // reading a reply body.
        backend.outage = 404
        val login = start<Login>().get()
        login.type(R.id.et_phone, phone)
        login.type(R.id.et_password, "secret")
        login.click(R.id.btn_sign_in)
        waitUntil("login") { snack(login) == serverError }

        val forgot = start<ForgotPassword>().get()
        forgot.type(R.id.et_phone, phone)
        forgot.click(R.id.btn_proceed)
        waitUntil("forgot") { snack(forgot) == serverError }

        val register = start<Register>().get()
        register.type(R.id.et_username, "meena")
        register.type(R.id.et_phone, newPhone())
        register.type(R.id.et_password, "secret")
        register.type(R.id.et_mpin, "1234")
        register.click(R.id.btn_sign_up)
        waitUntil("register's otp") { snack(register) == serverError }
        // Replaying an OK result for request code 2 moves Register past its OTP step, so its own
        // registration call is the next one checked.
        shadowOf(register).callOnActivityResult(2, Activity.RESULT_OK, Intent())
        waitUntil("register") { snack(register) == serverError }

        val otp = start<OTPVerify>(Intent(app, OTPVerify::class.java).putExtra("number", phone).putExtra("type", "forgot")).get()
        otp.click(R.id.btn_resend)
        waitUntil("resend") { snack(otp) == serverError }
        otp.findViewById<PinView>(R.id.pinView).setText("1234")
        otp.click(R.id.btn_continue)
        waitUntil("verify") { snack(otp) == serverError }
        // A failed verify must leave OTPVerify open.
        assertFalse(otp.isFinishing)

        val reset = start<ResetPassword>(Intent(app, ResetPassword::class.java).putExtra("number", phone)).get()
        reset.type(R.id.et_new_password, "fresh1")
        reset.type(R.id.et_new_confirm_password, "fresh1")
        reset.click(R.id.btn_reset)
        waitUntil("reset") { snack(reset) == serverError }
        assertNull(shadowOf(reset).nextStartedActivity)
    }

    @Test
    fun expiredSessionAsksToSignInAgain() {
        signedIn()
        // The stored token is replaced with one the backend refuses, and the current messaging
        // token is kept for comparison.
        helper.auth = "expired"
        val oldToken = FirebaseMessaging.getInstance().token.result
        val notify = start<Notify>().get()
        waitUntil("popup") { alert() != null }
        // Confirming the popup signs out: the login flag and token are cleared, a new messaging
        // token is issued and Login opens.
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(helper.isLogin)
        assertEquals("", helper.auth)
        assertNotEquals(oldToken, FirebaseMessaging.getInstance().token.result)
        next<Login>(notify)
    }
}
