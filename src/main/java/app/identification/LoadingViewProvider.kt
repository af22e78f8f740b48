package app.identification

import uz.myid.android.sdk.ui.component.LoadingView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

/** Finds the identification screen's view with id myidLoadingView. */
internal class LoadingViewProvider(private val screen: IdentificationScreen) : () -> LoadingView {
    override fun invoke(): LoadingView = screen.findViewById(R.id.myidLoadingView)
}
