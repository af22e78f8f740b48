/*
 * Activity that collects a passport or PIN and a date of birth before identification. On creation
 * it checks three AppConfig credentials in turn. The first empty one stores a localized
 * MyIdException with code 103 in AppConfig.lastError, sets result 103 and finishes. Otherwise it
 * wires insets, logos, localized labels and both inputs to helper listener objects, then collects
 * AuthViewModel state in lifecycleScope. Resident mode comes from AppConfig.residentType, or for
 * USER_DEFINED from AppConfig.pinflValid, which the checkbox writes and the identification note
 * reads.
 */
package uz.myid.android.sdk.presentation.auth

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.auth.ui.AuthResultHandler
import app.auth.ui.AuthStateCollector
import app.auth.ui.AuthViewModel
import app.auth.ui.BackButtonProvider
import app.auth.ui.CheckboxFinder
import app.auth.ui.ContinueButtonProvider
import app.auth.ui.CreationExtrasGetter
import app.auth.ui.DefaultViewModelFactoryGetter
import app.auth.ui.DobErrorViewProvider
import app.auth.ui.DobFieldValidator
import app.auth.ui.DobInputFinder
import app.auth.ui.DobTextChangeHandler
import app.input.ValueChangeAdapter
import app.auth.ui.FinishScreenAction
import app.auth.ui.LogoViewFinder
import app.auth.ui.OrgLogoViewFinder
import app.auth.ui.ParentLayoutFinder
import app.auth.ui.PassportErrorViewProvider
import app.auth.ui.PassportFieldValidator
import app.auth.ui.PassportInputFinder
import app.auth.ui.ShowDocumentDialog
import app.auth.ui.ShowIdentificationAction
import app.auth.ui.TitleViewProvider
import app.auth.ui.PinflInputHandler
import app.input.ValueChangeForwarder
import app.auth.ui.ViewModelStoreGetter
import config.AppConfig
import insets.ImageInsetsCallback
import insets.WindowInsetsHandler
import kotlinx.coroutines.launch
import uz.myid.android.sdk.R
import uz.myid.android.sdk.capture.MyIdException
import uz.myid.android.sdk.capture.model.MyIdResidentType
import uz.myid.android.sdk.ui.component.ButtonView
import uz.myid.android.sdk.ui.component.InputView
import util.ActivityHelper
import util.LifecycleCollectBlock
import util.bindClick
import util.loadImage

class AuthScreen : AppCompatActivity() {
    /**
     * Each view is looked up on first access instead of at construction, when no layout has been
     * set yet.
     */
    val lytParent: LinearLayout by lazy { ParentLayoutFinder(this).invoke() }
    val imgLogo: ImageView by lazy { LogoViewFinder(this).invoke() }
    val btnBack: ImageButton by lazy { BackButtonProvider(this).invoke() }
    val tvTitle: TextView by lazy { TitleViewProvider(this).invoke() }
    val inputPassport: InputView by lazy { PassportInputFinder(this).invoke() }
    val inputDob: InputView by lazy { DobInputFinder(this).invoke() }
    val tvErrorPassport by lazy { PassportErrorViewProvider(this).invoke() }
    val tvErrorDob by lazy { DobErrorViewProvider(this).invoke() }
    val nonResidentCheckbox: CheckBox by lazy { CheckboxFinder(this).invoke() }
    val btnContinue: ButtonView by lazy { ContinueButtonProvider(this).invoke() }
    val imgOrgLogo: ImageView by lazy { OrgLogoViewFinder(this).invoke() }
    /**
     * The AuthViewModel is built from the store, factory and extras producers, and only on the
     * first getViewModel call.
     */
    private val viewModel = ViewModelLazy(
        viewModelClass = AuthViewModel::class,
        storeProducer = ViewModelStoreGetter(this),
        factoryProducer = DefaultViewModelFactoryGetter(this),
        extrasProducer = CreationExtrasGetter(this)
    )

    /**
     * Registered as a property initializer, so the launcher exists before onCreate runs; results
     * it receives go to AuthResultHandler.
     */
    val authLauncher: ActivityResultLauncher<Intent> =
        ActivityHelper.registerAuthLauncher(this, AuthResultHandler(this))

    fun getViewModel(): AuthViewModel = viewModel.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.myid_auth)
        // Orientation is applied after setContentView and before any early finish, so even a
        // failing start uses the configured orientation.
        requestedOrientation = AppConfig.screenOrientation()
        ActivityHelper.enableEdgeToEdge(this)

        // Initial validation of clientId to ensure it's not empty
        if (AppConfig.clientId.isEmpty()) {
            // The message language follows AppConfig.localeSource; any language other than "en" or
            // "ru" falls back to the third string.
            AppConfig.lastError = MyIdException(
                when (AppConfig.localeSource.language) {
                    "en" -> "Client ID should not be empty"
                    "ru" -> "Укажите идентификатор клиента"
                    else -> "Mijoz identifikatorini kiriting"
                },
                103
            )
            // The result code equals the exception code, and the return skips all view setup
            // below.
            setResult(103, Intent())
            finish()
            return
        }

        // The client hash is checked only when the client ID passed, so only the first missing
        // credential is reported.
        if (AppConfig.clientHash.isEmpty()) {
            AppConfig.lastError = MyIdException(
                when (AppConfig.localeSource.language) {
                    "en" -> "Client Hash should not be empty"
                    "ru" -> "Укажите Client Hash"
                    else -> "Client Hash-ni kiriting"
                },
                103
            )
            setResult(103, Intent())
            finish()
            return
        }

        // This is the last credential check, with the same code 103 and the same early exit.
        if (AppConfig.clientHashId.isEmpty()) {
            AppConfig.lastError = MyIdException(
                when (AppConfig.localeSource.language) {
                    "en" -> "Client Hash ID should not be empty"
                    "ru" -> "Укажите Client Hash Id"
                    else -> "Client Hash ID-ni kiriting"
                },
                103
            )
            setResult(103, Intent())
            finish()
            return
        }

        // Apply insets and animations
        val handler = WindowInsetsHandler(window)
        // One handler serves as both the insets listener and the insets animation callback of the
        // parent layout.
        ViewCompat.setOnApplyWindowInsetsListener(lytParent, handler)
        ViewCompat.setWindowInsetsAnimationCallback(lytParent, handler)
        // The logo gets its own animation callback, separate from the parent layout's.
        ViewCompat.setWindowInsetsAnimationCallback(imgLogo, ImageInsetsCallback(imgLogo))

        // Logos
        imgOrgLogo.setImageResource(
            AppConfig.orgInfo.logo ?: R.drawable.myid_logo
        )

        // Initialize button texts
        btnBack.bindClick(FinishScreenAction(this))
        // Button text is set in code from the locale rather than taken from the layout.
        btnContinue.text = when (AppConfig.localeSource.language) {
            "en" -> "Continue"
            "ru" -> "Продолжить"
            else -> "Davom etish"
        }
        // Tapping continue hands control to ShowIdentificationAction, which holds a reference to
        // this activity.
        btnContinue.bindClick(ShowIdentificationAction(this))

        // Labels
        tvTitle.text = when (AppConfig.localeSource.language) {
            "en" -> "Login or register"
            "ru" -> "Вход или регистрация"
            else -> "Kirish yoki ro'yxatdan o'tish"
        }

        // Set up document input. For USER_DEFINED the stored flag is reset first, so the layout
        // and the checkbox, which starts unchecked, agree.
        if (AppConfig.residentType == MyIdResidentType.USER_DEFINED) {
            AppConfig.pinflValid = false
        }
        val isResident = if (AppConfig.residentType == MyIdResidentType.USER_DEFINED) {
            !AppConfig.pinflValid
        } else {
            AppConfig.residentType != MyIdResidentType.NON_RESIDENT
        }
        // For USER_DEFINED, pinflValid true gives non-resident; for other types, only NON_RESIDENT
        // gives non-resident. Example: residentType USER_DEFINED with pinflValid true gives
        // isResident false, so the PIN-only layout is used.
        if (isResident) {
            inputPassport.setLayout(
                when (AppConfig.localeSource.language) {
                    "en" -> "Serial and number of passport or PIN"
                    "ru" -> "Серия и номер паспорта или ПИНФЛ"
                    else -> "Pasport seriyasi, raqami yoki JSHSHIR"
                },
                when (AppConfig.localeSource.language) {
                    "en" -> "AA1234567 | PIN"
                    "ru" -> "AA1234567 | ПИНФЛ"
                    else -> "AA1234567 | JSHSHIR"
                }
            )
        } else {
            inputPassport.setLayout(
                when (AppConfig.localeSource.language) {
                    "en" -> "PIN"
                    "ru" -> "ПИНФЛ"
                    else -> "JSHSHIR"
                },
                when (AppConfig.localeSource.language) {
                    "en" -> "PIN"
                    "ru" -> "ПИНФЛ"
                    else -> "JSHSHIR"
                }
            )
        }

        inputPassport.setInputListener(ShowDocumentDialog(this))
        // The flag is the negation of isResident, so it is true for non-resident mode.
        inputPassport.configureInput(!isResident, ValueChangeForwarder(PinflInputHandler(this)))
        inputPassport.setFocusListener(PassportFieldValidator(this))

        // Sets the note once from the current settings; the checkbox listener calls it again after
        // each change.
        updateIdentificationNote()

        // Set up date of birth input
        inputDob.setLayout(
            when (AppConfig.localeSource.language) {
                "en" -> "Date of birth"
                "ru" -> "Дата рождения"
                else -> "Tug'ilgan kun"
            },
            when (AppConfig.localeSource.language) {
                "en" -> "dd.mm.yyyy"
                "ru" -> "дд.мм.гггг"
                else -> "kk.oo.yyyy"
            }
        )
        // Date input is validated on each text change and again on focus change by separate helper
        // objects.
        inputDob.setInputListener(ValueChangeAdapter(DobTextChangeHandler(this)))
        inputDob.setFocusListener(DobFieldValidator(this))

        // Runs after the passport input is configured, so the checkbox listener can refresh its
        // note.
        setupNonResidentCheckbox()

        val authStateCollector = AuthStateCollector(this)
        // State collection starts last, once every view it may update has been set up.
        lifecycleScope.launch(block = LifecycleCollectBlock(this, authStateCollector))
    }

        /**
         * For USER_DEFINED, onCreate has reset pinflValid to false, so the checkbox always starts
         * unchecked in that mode. For other types it keeps the value already stored in AppConfig.
         */
        fun setupNonResidentCheckbox() {
            nonResidentCheckbox.text = when (AppConfig.localeSource.language) {
                "en" -> "Non-resident"
                "ru" -> "Нерезидент"
                else -> "Norezident"
            }

            //  Set default state (unchecked for USER_DEFINED)
            nonResidentCheckbox.isChecked = AppConfig.pinflValid

            // Each toggle writes pinflValid, which feeds both this checkbox state and the note
            // visibility.
            nonResidentCheckbox.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                // Update pinflValid based on checkbox state
                AppConfig.pinflValid = isChecked

                updateIdentificationNote()
            }
        }

        /**
         * Recomputes resident mode with the same rule used in onCreate and sets the localized note
         * on the passport input.
         */
        fun updateIdentificationNote() {
            val identificationNote = when (AppConfig.localeSource.language) {
                "en" -> "* Identification is carried out for non-resident's data"
                "ru" -> "* Идентификация будет производиться по данным для нерезидента"
                else -> "* Identifikatsiya norezident ma'lumotlariga ko'ra amalga oshiriladi"
            }

            // Update visibility based on pinflValid for USER_DEFINED
            val isResident = if (AppConfig.residentType == MyIdResidentType.USER_DEFINED) {
                // USER_DEFINED with pinflValid false gives true here, which means resident mode.
                !AppConfig.pinflValid
            } else {
                AppConfig.residentType != MyIdResidentType.NON_RESIDENT
            }

            // Passes true only in non-resident mode. Example: USER_DEFINED with the checkbox
            // checked gives isResident false, so true is passed.
            inputPassport.setNote(identificationNote, !isResident)
        }


        /**
         * The organization logo is loaded again on every resume, not only once in onCreate.
         */
        override fun onResume() {
            super.onResume()
            imgOrgLogo.loadImage()
        }

        companion object {
            @JvmField
            var counter: Int = 0
        }
    }
