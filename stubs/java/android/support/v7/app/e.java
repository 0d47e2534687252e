// Stand-in for the appcompat base activity (AppCompatActivity): hands on to android.app.Activity.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.a.m;
import android.widget.Toolbar;

/**
 * Base activity with the appcompat short names: action bar, toolbar and fragment manager.
 */
public class e extends Activity {

    /** The toolbar given to a(Toolbar), read by the drawer toggle. */
    Toolbar toolbar;
    private a_2 actionBar;
    private m fragmentManager;

    /** The action bar, or null when the activity has none. */
    public a_2 g() {
        ActionBar bar = getActionBar();
        if (bar == null) {
            return null;
        }
        if (actionBar == null || actionBar.bar != bar) {
            actionBar = new a_2(bar);
        }
        return actionBar;
    }

    /** Makes the toolbar this activity's action bar. */
    public void a(Toolbar toolbar) {
        this.toolbar = toolbar;
        setActionBar(toolbar);
    }

    /** The fragment manager. */
    public m f() {
        if (fragmentManager == null) {
            fragmentManager = new m(getFragmentManager());
        }
        return fragmentManager;
    }
}
