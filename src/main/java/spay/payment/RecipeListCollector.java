/*
 * Flow collector that shows each emitted List in the fragment's RecyclerView. On every emission it
 * builds a new RecipeListAdapter from the list and reads the fragment's binding, which must be a
 * ListBinding. It then installs the adapter together with a vertical LinearLayoutManager created
 * from the RecyclerView's context.
 */
package spay.payment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RecipeListCollector implements kotlinx.coroutines.flow.FlowCollector {

    public final RecipeListFragment fragment;

    public RecipeListCollector(RecipeListFragment recipeListFragment) {
        this.fragment = recipeListFragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        List list = (List) value;
        BaseFragment baseFragment = this.fragment;
        int i = RecipeListFragment.count;
        // getClass makes a null fragment fail at once with NullPointerException, before any
        // adapter work is used.
        baseFragment.getClass();
        RecipeListAdapter listAdapter = new RecipeListAdapter(list);
        androidx.viewbinding.ViewBinding binding = baseFragment.binding;
        // Emitting while no binding is set throws MissingBindingException instead of updating the list.
        if (binding == null) {
            throw MissingBindingException.INSTANCE;
        }
        RecyclerView recyclerView = ((ListBinding) binding).recyclerView;
        // Each emission replaces both the adapter and the layout manager instead of updating the
        // existing adapter.
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        return Unit.INSTANCE;
    }
}
