// Support-library name for the fragment manager, handing on to the platform's.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** Find by container id. */
    public Fragment a(int id) {
        return (Fragment) manager.findFragmentById(id);
    }

    /** Begin a transaction. */
    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
