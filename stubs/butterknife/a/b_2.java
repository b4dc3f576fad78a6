// Stand-in for Butter Knife 8.x's butterknife.internal.Utils under its obfuscated name:
// a(View,int,String) findRequiredView, a(View,int,String,Class) findOptionalViewAsType,
// b(..) findRequiredViewAsType, c(..) castView.
package butterknife.a;

import android.view.View;

import butterknife.internal.Utils;

public final class b_2 {
    private b_2() {
    }

    public static View a(View source, int id, String who) { return Utils.findRequiredView(source, id, who); }
    public static <T> T a(View source, int id, String who, Class<T> cls) { return Utils.findOptionalViewAsType(source, id, who, cls); }
    public static <T> T b(View source, int id, String who, Class<T> cls) { return Utils.findRequiredViewAsType(source, id, who, cls); }
    public static <T> T c(View view, int id, String who, Class<T> cls) { return Utils.castView(view, id, who, cls); }
}
