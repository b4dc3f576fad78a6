package android.arch.lifecycle;

/**
 * An instance kept by a {@link v} under the key that {@link t#get} builds; the store calls a()
 * when it drops the instance, so it can release what it holds.
 */
public abstract class s {
    protected void a() {
    }
}
