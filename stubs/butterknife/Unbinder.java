// Stand-in for Butter Knife 8.x's butterknife.Unbinder, which the app's _ViewBinding classes implement.
package butterknife;

public interface Unbinder {
    void unbind();

    Unbinder EMPTY = new Unbinder() {
        @Override
        public void unbind() {
        }
    };
}
