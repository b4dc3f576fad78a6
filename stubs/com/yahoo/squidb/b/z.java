// Stand-in for SquiDB's Order under its obfuscated name (com.yahoo.squidb.b.z).
package com.yahoo.squidb.b;

import com.yahoo.squidb.sql.Order;

public class z extends Order {
    public z(q<?> field, boolean descending) {
        super(field, descending);
    }
}
