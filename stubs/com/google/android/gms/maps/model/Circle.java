// Stand-in for the Maps API's Circle under its real name; it is the obfuscated model.c_2 as well.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle extends c_2 {
    public Circle(Collection<?> owner, CircleOptions options) {
        super(owner, options);
    }
}
