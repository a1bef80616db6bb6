package com.ns.onlinematka

import com.ns.onlinematka.screen.login.Login
import com.ns.onlinematka.screen.login.Mpin
import com.ns.onlinematka.screen.login.Splash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SignInTest : AppTest() {
    @Test
    fun splashOpensLoginForNewUser() {
        val splash = start<Splash>().get()
        idle(2)
        next<Login>(splash)
    }

    @Test
    fun loginSignsInRegisteredPhoneAndRefusesWrongPassword() {
        val phone = signedIn()
        helper.isLogin = false
        val login = start<Login>().get()
        login.type(R.id.et_phone, phone)
        login.type(R.id.et_password, "wrong")
        login.click(R.id.btn_sign_in)
        waitUntil("refusal") { snack(login) == "Invalid phone number or password" }
        assertNull(shadowOf(login).nextStartedActivity)

        login.type(R.id.et_password, "secret")
        login.click(R.id.btn_sign_in)
        waitUntil("Mpin") { shadowOf(login).peekNextStartedActivity() != null }
        next<Mpin>(login)
        assertEquals(phone, helper.phone)
    }
}
