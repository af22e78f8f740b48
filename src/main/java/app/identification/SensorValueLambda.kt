/*
 * Detects sensor movement. The first event's values become a baseline on the screen, and each
 * later event whose values differ from that baseline increments sensorEventChangedCount.
 */
package app.identification

import android.hardware.SensorEvent
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class SensorValueLambda(private val event: SensorEvent, private val screen: IdentificationScreen ) {
   fun run() {
      try {
         val newVal = event.values
         val oldVal = screen.sensorValues
         if (oldVal == null) {
            // Stores a copy, so later writes to the event's array cannot alter the baseline.
            screen.sensorValues = newVal.copyOf()
         } else if (!oldVal.contentEquals(newVal)) {
            screen.sensorEventChangedCount++
         }
      } catch (e: Throwable) {
         e.printStackTrace()
      }
   }
}
