package app.identification

/** What the identification screen sends to IdentificationViewModel.onEvent. */
sealed class IdentificationAction

/** Start over after an advice panel. */
object RetryEvent : IdentificationAction()

/** The shown error has been dealt with. */
object DismissErrorEvent : IdentificationAction()

/** Access is restricted for [seconds]; the view model counts them down and then allows a retry. */
data class StartPollingEvent(val seconds: Long) : IdentificationAction()
