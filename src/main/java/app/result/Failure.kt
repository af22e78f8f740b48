/*
 * Failure result of a flow, carrying the MyIdException to report.
 */
package app.result

import uz.myid.android.sdk.capture.MyIdException

data class Failure(val exception: MyIdException) : FlowResult()
