// Stand-in for ML Kit's exception type (ML Kit is not served here); see README, Stand-ins.
package com.google.mlkit.common

class MlKitException(message: String, val errorCode: Int = 13) : Exception(message)
