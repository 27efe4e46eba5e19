package spay.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding

/**
 * The SDK screens' base: it makes the screen's binding and view model and runs the screen's hooks.
 * The screens name the same hooks differently (createBinding/createViewBinding, getViewModelClass/
 * viewModelClass/getStateClass, ...), so each name is a hook here; a screen overrides the ones it
 * has. Order: the dependency hooks in onCreate; the binding in onCreateView; in onViewCreated the
 * view hooks, then the listener hooks, then the state hooks. The binding is dropped in onDestroyView.
 */
abstract class BaseFragment<VM : ViewModel, B : ViewBinding> : Fragment() {
    @JvmField
    var binding: B? = null

    /** The same binding, under the other names the screens read it by. */
    val _binding: ViewBinding? get() = binding
    val viewBinding: ViewBinding? get() = binding

    val viewModel: VM by lazy {
        val type = getViewModelClass() ?: viewModelClass() ?: getStateClass()
            ?: throw IllegalStateException("${javaClass.simpleName} names no view model class")
        ViewModelProvider(this)[type]
    }

    fun state(): VM = viewModel

    val navController: NavController get() = findNavController()

    open fun createBinding(): ViewBinding? = null
    open fun createViewBinding(): B? = null

    open fun getViewModelClass(): Class<VM>? = null
    open fun viewModelClass(): Class<VM>? = null
    open fun getStateClass(): Class<VM>? = null

    open fun injectDependencies() {}
    open fun initSdk() {}
    open fun initDependencies() {}

    open fun setupViews() {}
    open fun setupAdapter() {}
    open fun onViewReady() {}
    open fun onViewCreatedInternal() {}

    open fun setListeners() {}
    open fun setupListeners() {}
    open fun initListeners() {}
    open fun bindClickListeners() {}

    open fun observeState() {}
    open fun subscribe() {}
    open fun subscribeToState() {}
    open fun observeViewModel() {}

    open fun playSound() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        injectDependencies()
        initSdk()
        initDependencies()
        super.onCreate(savedInstanceState)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val made = createViewBinding() ?: createBinding() as B?
            ?: throw IllegalStateException("${javaClass.simpleName} makes no binding")
        binding = made
        return made.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupAdapter()
        onViewCreatedInternal()
        onViewReady()
        setListeners()
        setupListeners()
        initListeners()
        bindClickListeners()
        observeState()
        subscribe()
        subscribeToState()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
