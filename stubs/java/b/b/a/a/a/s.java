package b.b.a.a.a;

/**
 * Stand-in for the analytics library's dispatch manager (GAServiceManager, under the renamed class
 * the code calls; not the real library). d() is getInstance; a(int) sets the dispatch period in
 * seconds.
 */
public class s {
    private static final s instance = new s();
    int dispatchPeriod = 1800;

    public static s d() {
        return instance;
    }

    public void a(int seconds) {
        dispatchPeriod = seconds;
    }
}
