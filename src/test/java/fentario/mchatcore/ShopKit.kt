package fentario.mchatcore

import androidx.test.core.app.ApplicationProvider
import backend.BackendState.User
import com.google.gson.Gson
import fentario.mchatcore.logic.login.LoginLogicManager
import fentario.mchatcore.model.LoginType
import fentario.mchatcore.model.profile.ProfileDataManager
import fentario.mchatcore.net.retrofit.entities.LoginResultBean
import fentario.mchatcore.ui.login.AuthData

/** Test support for the shop, energy, spin and task jobs: a sign-in through the app's own login success path. */
object ShopKit {
    fun signIn(u: User) {
        val r = Gson().fromJson("""{"user_id":${u.id},"password":"${u.password}","token":"${u.token}","zone":"sa","country_code":"SA"}""", LoginResultBean::class.java)
        LoginLogicManager.getInstance().doOnLoginSuccess(ApplicationProvider.getApplicationContext(), r, AuthData.newBuilder().loginType(LoginType.EMAIL).build())
        Configs.setGuest(u.guest)
        var loaded = false
        ProfileDataManager.getInstance().ownerProfile.subscribe({ loaded = it.user.id == u.id }, {})
        SocialKit.waitFor("profile") { loaded }
    }
}
