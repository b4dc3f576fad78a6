package android.arch.lifecycle;

/**
 * t.get calls create() only when its store has no matching instance.
 */
public interface u {
    /**
     * Creates a new instance of {@link s}.
     *
     * @param <T>      a type, to which the created {@link s} must belong
     * @return a newly created s
     */
    <T extends s> T create();
}
