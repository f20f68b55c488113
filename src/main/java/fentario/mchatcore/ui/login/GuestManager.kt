/*
 * Performs a guest login through the API manager. On a response it stores the returned user ID,
 * password, zone and country code in Configs, records the guest flag, and then runs the optional
 * success callback.
 */
package fentario.mchatcore.ui.login

import fentario.mchatcore.Configs
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.ErrorBean
import fentario.mchatcore.net.retrofit.entities.LoginResultBean
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager

object GuestManager {

    fun guestLogin(onSuccess: (() -> Unit)?) {
        LobahApiManager.getInstance().GuestLogin().subscribe(object : BaseHttpObserver<LoginResultBean>() {

            override fun onBadRequest(errorBean: ErrorBean): Boolean {
                return super.onBadRequest(errorBean)
            }

            override fun onNext(response: LoginResultBean) {
                super.onNext(response)
                Configs.setUserPsw(
                    response.userID,
                    response.password,
                    response.zone,
                    response.countryCode
                )
                // The callback runs only after both Configs writes, so code in it can read the
                // saved login.
                Configs.setGuest(response.guest)
                onSuccess?.invoke()
            }
        })
    }
}
