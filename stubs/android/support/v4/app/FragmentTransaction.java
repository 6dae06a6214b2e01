// Support-library name for a fragment transaction, handing on to the platform's.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Add. */
    public FragmentTransaction a(int containerId, Fragment fragment, String tag) {
        transaction.add(containerId, fragment, tag);
        return this;
    }

    /** Commit. */
    public int b() {
        return transaction.commit();
    }
}
