/*
 * Runs the gate through FactsAuthViewModel. If the user is already signed in, it forwards at once
 * without observing anything; otherwise it observes signInResult and starts a single sign-in.
 */
package com.renbera.modules.factsfamily.auth

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.renbera.general.R
import com.renbera.general.api.Resource
import com.renbera.general.base.BaseActivity
import com.renbera.general.databinding.ActivityFactsBinding
import com.renbera.modules.factsfamily.auth.viewmodel.FactsAuthViewModel

/**
 * The school sign-in gate: signs in when AuthStateManager holds no signed-in state, then starts the
 * screen of the "factsDestinationIntent" extra and finishes.
 */
class FactsActivity : BaseActivity<FactsAuthViewModel, ActivityFactsBinding>() {

    override fun getLayoutRes(): Int = R.layout.activity_facts

    override fun getViewModelType(): Class<out FactsAuthViewModel> = FactsAuthViewModel::class.java

    /**
     * Left empty because the type is fixed by getViewModelType.
     */
    override fun setViewModelType(viewModelType: Class<out FactsAuthViewModel>) {}

    override fun inflateViewBinding() {
        binding = ActivityFactsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (authStateManager.isAuthorized) {
            forward()
            return
        }
        // The observer is registered before signIn so it sees every result; after a rotation,
        // LiveData redelivers the last value to the new observer.
        viewModel.signInResult.observe(this) {
            when (it.status) {
                Resource.Status.SUCCESS -> forward()
                Resource.Status.ERROR -> {
                    // The error's message fills the placeholder in the string.
                    Toast.makeText(this, getString(R.string.facts_sign_in_failed, it.message), Toast.LENGTH_LONG).show()
                    finish()
                }
                Resource.Status.LOADING -> {}
            }
        }
        // Starts the sign-in only on a fresh start: after recreation, the retained ViewModel's
        // sign-in is already running or finished, and its result replays.
        if (savedInstanceState == null) viewModel.signIn()
    }

    private fun forward() {
        // With no destination extra, the gate only finishes.
        intent.getParcelableExtra<Intent>("factsDestinationIntent")?.let { startActivity(it) }
        finish()
    }
}
