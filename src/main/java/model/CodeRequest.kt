package model

/** The authorization code that the identification ends with, and the comparison value it came with. */
data class CodeRequest(val code: String, val comparisonValue: Double)
