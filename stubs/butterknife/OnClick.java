// Stand-in for Butter Knife 8.x's annotation butterknife.OnClick (the served jar doesn't fit the code:
// see README). Read by nothing at run time: the app's _ViewBinding classes do the binding.
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface OnClick {
    int[] value() default { -1 };
}
