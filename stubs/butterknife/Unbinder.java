// Stand-in for Butter Knife 8.x's butterknife.Unbinder. The app's _ViewBinding classes implement it
// as unbind() or, decompiled from the obfuscated build, as a(); each name hands on to the other.
package butterknife;

public interface Unbinder {
    default void unbind() { a(); }

    default void a() { unbind(); }

    Unbinder EMPTY = new Unbinder() {
        @Override
        public void unbind() {
        }
    };
}
