package model

/** What the advice panel shows after a failed photo: a title and up to three tips with their icons. */
data class AdviceData(
    val title: String,
    val firstAdvice: String = "",
    val secondAdvice: String = "",
    val thirdAdvice: String = "",
    val firstIcon: Int = 0,
    val secondIcon: Int = 0,
    val thirdIcon: Int = 0,
)
