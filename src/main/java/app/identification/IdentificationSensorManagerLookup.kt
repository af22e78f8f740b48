/*
 * Fetches the screen's sensor service; the safe cast returns null if the service is missing or is
 * not a SensorManager.
 */
package app.identification

import android.content.Context
import android.hardware.SensorManager

import uz.myid.android.sdk.presentation.identification.IdentificationScreen

internal class IdentificationSensorManagerLookup(private val screen: IdentificationScreen) :
    () -> SensorManager? {
    override fun invoke(): SensorManager? {
        return screen.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    }
}
