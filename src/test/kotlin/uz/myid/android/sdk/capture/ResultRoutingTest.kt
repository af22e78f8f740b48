/*
 * Checks that handleResult routes result codes to MyIdResultListener. An error code comes with
 * AppConfig.lastError, 0 and 102 count as a user exit, and 100 delivers AppConfig.result.
 */
package uz.myid.android.sdk.capture

import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResultRoutingTest {

    private val calls = mutableListOf<String>()
    private val listener = object : MyIdResultListener {
        override fun onSuccess(result: String) { calls += "success:$result" }
        override fun onError(exception: MyIdException) { calls += "error:${exception.code}:${exception.message}" }
        override fun onUserExited() { calls += "exit" }
    }

    @Test
    fun resultCodesReachTheListener() {
        // validate comes first because it clears lastError, as the second test shows.
        AppConfig.validate(MyIdConfig(clientId = "c"))
        AppConfig.lastError = MyIdException("blurry", 20)
        handleResult(20, listener)
        handleResult(102, listener)
        handleResult(0, listener)
        AppConfig.result = "{\"code\":\"X1\"}"
        handleResult(100, listener)
        assertEquals(listOf("error:20:blurry", "exit", "exit", "success:{\"code\":\"X1\"}"), calls)
    }

    @Test
    fun validateDropsTheLastRunsError() {
        AppConfig.lastError = MyIdException("old", 103)
        AppConfig.validate(MyIdConfig())
        // With lastError cleared, the error falls back to an Unknown result code message carrying
        // the code.
        handleResult(103, listener)
        assertEquals("error:103:Unknown result code 103", calls.single())
    }
}
