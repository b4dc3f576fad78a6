package android.arch.lifecycle;

/**
 * 值保存接口
 */
public interface w {
    /**
     * Returns owned {@link v}
     *
     * @return a {@link v}
     */
    v getViewModelStore();
}
