// Play services' argument check (Preconditions.checkArgument) under the obfuscated name the
// backup screen's account picker calls.
package c.e.a.a.b;

public final class a_2 {
    private a_2() {
    }

    public static void a(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
}
