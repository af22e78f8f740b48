package uz.myid.android.sdk.presentation.identification

import android.view.View
import config.AppConfig
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uz.myid.android.sdk.R
import uz.myid.android.sdk.capture.MyIdConfig
import uz.myid.android.sdk.capture.MyIdException

@RunWith(RobolectricTestRunner::class)
class IdentificationScreenTest {

    private val config = MyIdConfig(clientId = "c", clientHash = "h", clientHashId = "i", locale = Locale.ENGLISH)

    @Test
    fun blurryPhotoShowsAdviceAndOtherErrorsEndTheScreen() {
        AppConfig.validate(config)
        val screen = Robolectric.buildActivity(IdentificationScreen::class.java).setup().get()
        assertFalse(screen.isFinishing)
        screen.handleError(MyIdException("blurry", 20))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.myidAdviceView).visibility)
        assertFalse(screen.isFinishing)
        screen.handleError(MyIdException("server", 103))
        assertTrue(screen.isFinishing)
        assertEquals(103, shadowOf(screen).resultCode)
        assertEquals("server", AppConfig.lastError?.message)
    }

    @Test
    fun missingClientHashEndsWith103() {
        AppConfig.validate(config.copy(clientHash = ""))
        val screen = Robolectric.buildActivity(IdentificationScreen::class.java).setup().get()
        assertTrue(screen.isFinishing)
        assertEquals("Client Hash should not be empty", AppConfig.lastError?.message)
    }
}
