/*
 * Base screen fragment. It inflates the layout a subclass names and styles the view once created.
 * On each resume it reports itself to the main activity, then processes its options. Subclasses
 * override hooks (tabs, tab item, left button mode, analytics name, back action) that MainActivity
 * reads in onFragmentResumed and onBackPressed. Subscriptions added through manageObservable live
 * until the view is destroyed, not the fragment. A fragment kept on the back stack therefore drops
 * them and has to subscribe again when its view is recreated.
 */
package com.cylelix.lom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.home.BottomNavigationItemDescription;
import com.cylelix.lom.utils.configuration.StyleManager;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class AbstractFragment extends Fragment {
    /**
     * Key of the nested options bundle, used both in fragment arguments and in activity intent
     * extras.
     */
    public static final String ARG_OPTIONS = "options";
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Function0<Unit> onBackAction;

    public abstract int getLayoutResource();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureStyle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen of the main container (not a child fragment) sets the tabs and the action bar.
        if (getParentFragment() == null && getActivity() instanceof AbstractMainActivity) {
            ((AbstractMainActivity) getActivity()).onFragmentResumed(this);
        }
        // Options in the arguments (deep links) are followed once the screen is in front.
        handleOptions();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    public void configureStyle() {}

    /**
     * Defaults to the class name, so two instances of the same class share one code.
     */
    public String backStackCode() { return getClass().getName(); }

    public void handleOptions() {}

    public ActionBarController.LeftButtonMode leftButtonMode() { return ActionBarController.LeftButtonMode.BACK; }

    public boolean showTabs() { return false; }

    public BottomNavigationItemDescription tabItem() { return BottomNavigationItemDescription.SEARCH; }

    public String analyticsScreenViewName() { return null; }

    public <T extends View> T findViewById(int id) {
        // Returns null before the view exists or after it is destroyed.
        return getView() == null ? null : getView().findViewById(id);
    }

    public Bundle getOptions() {
        return getArguments() == null ? null : getArguments().getBundle(ARG_OPTIONS);
    }

    public void removeOptionsFromArguments() {
        // After this, getOptions returns null, so handleOptions on a later resume finds no options
        // to follow.
        if (getArguments() != null) getArguments().remove(ARG_OPTIONS);
    }

    public StyleManager getStyleManager() { return StyleManager.sharedInstance(); }

    public Function0<Unit> getOnBackAction() { return onBackAction; }

    public void setOnBackAction(Function0<Unit> action) { onBackAction = action; }

    public void manageObservable(Disposable disposable) { disposables.add(disposable); }
}
