package app.auth.ui

/** What the auth form sends to AuthViewModel.handleEvent. */
sealed class AuthEvent
