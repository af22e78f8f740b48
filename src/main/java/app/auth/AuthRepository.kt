package app.auth

/** The upload flow's name for the backend client. */
internal typealias AuthRepository = OAuthClient
