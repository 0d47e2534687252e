// Stand-in for the appcompat ActionBar: hands on to android.app.ActionBar.
package android.support.v7.app;

import android.app.ActionBar;

/**
 * Action bar wrapper: titles and the home button.
 */
public class a_2 {

    final ActionBar bar;

    a_2(ActionBar bar) {
        this.bar = bar;
    }

    /** Sets the title from a string resource. */
    public void a(int titleRes) {
        bar.setTitle(titleRes);
    }

    /** Sets the title. */
    public void a(String title) {
        bar.setTitle(title);
    }

    /** setDisplayHomeAsUpEnabled. */
    public void a(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    /** setHomeButtonEnabled. */
    public void b(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }
}
