package com.renbera.general.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.renbera.general.appsetup.AppSetupManager
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Injects the fragment and creates its view model of viewModelType; with shareViewModel the
 * activity's instance is used, so the fragment and its activity share one.
 */
abstract class BaseFragment<VM : ViewModel, B : ViewBinding>(private val shareViewModel: Boolean = false) : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var appSetupManager: AppSetupManager

    lateinit var binding: B

    lateinit var viewModel: VM

    abstract var viewModelType: Class<out VM>

    @LayoutRes
    abstract fun getLayoutRes(): Int

    /** Inflates and stores binding; without it the view is inflated from getLayoutRes(). */
    open fun inflateViewBinding() {}

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val owner = if (shareViewModel) requireActivity() else this
        viewModel = ViewModelProvider(owner, viewModelFactory)[viewModelType]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflateViewBinding()
        return if (this::binding.isInitialized) binding.root else inflater.inflate(getLayoutRes(), container, false)
    }
}
