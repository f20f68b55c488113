package fentario.mchatcore.logic.pushnotification

import backend.BackendStandIn
import fentario.mchatcore.SocialKit
import fentario.mchatcore.SocialKit.waitFor
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IDServiceTest {
    private lateinit var b: BackendStandIn

    @Before fun start() { b = SocialKit.backend() }

    @After fun stop() = b.stop()

    @Test
    fun aNewTokenIsUploadedOnlyForASignedInUser() {
        val service = Robolectric.buildService(IDService::class.java).create().get()
        fentario.mchatcore.Configs.setUserPsw(0, "")
        service.onNewToken("fresh")
        // Gives any upload a chance to run, so the missing call below shows that no upload
        // happened rather than one still pending.
        Thread.sleep(300)
        assertFalse(b.state().calls.contains("notification/update_token"))

        val alice = b.state().addUser("Alice")
        SocialKit.signIn(b, alice)
        service.onNewToken("fresh")
        // The upload reads the instance id's token, not the callback's argument.
        waitFor("token upload") { alice.deviceToken == FirebaseInstanceId.getInstance().token }
    }
}
