// Stand-in for the support-v4 FragmentManager and FragmentTransaction: hands on to android.app.FragmentManager.
package android.support.v4.a;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * Fragment manager over the framework one; its transactions are {@link Transaction}.
 */
public class m {

    private final FragmentManager manager;

    public m(FragmentManager manager) {
        this.manager = manager;
    }

    /** Adds a back stack listener. */
    public void a(FragmentManager.OnBackStackChangedListener listener) {
        manager.addOnBackStackChangedListener(listener);
    }

    /** The fragment with this tag, or null. */
    public h a(String tag) {
        return (h) manager.findFragmentByTag(tag);
    }

    /** Pops the back stack now; true if something was popped. */
    public boolean b() {
        return manager.popBackStackImmediate();
    }

    /** The back stack entry count. */
    public int c() {
        return manager.getBackStackEntryCount();
    }

    /** Begins a transaction. */
    public Transaction a() {
        return new Transaction(manager.beginTransaction());
    }

    /**
     * Fragment transaction. Its animations are the framework's animators (res/anim objectAnimators).
     */
    public static class Transaction {

        private final FragmentTransaction transaction;

        Transaction(FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        /** replace. */
        public Transaction b(int containerId, h fragment, String tag) {
            transaction.replace(containerId, fragment, tag);
            return this;
        }

        /** add. */
        public Transaction a(int containerId, h fragment, String tag) {
            transaction.add(containerId, fragment, tag);
            return this;
        }

        /** hide. */
        public Transaction a(h fragment) {
            transaction.hide(fragment);
            return this;
        }

        /** addToBackStack. */
        public Transaction a(String name) {
            transaction.addToBackStack(name);
            return this;
        }

        /** setCustomAnimations. */
        public Transaction a(int enter, int exit, int popEnter, int popExit) {
            // This takes only animator resources. The support library's transaction also loads
            // tween animations from res/anim.
            transaction.setCustomAnimations(enter, exit, popEnter, popExit);
            return this;
        }

        /** commit. */
        public int b() {
            return transaction.commit();
        }
    }
}
