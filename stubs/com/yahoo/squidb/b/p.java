// Stand-in for SquiDB's Delete under its obfuscated name (com.yahoo.squidb.b.p).
package com.yahoo.squidb.b;

import com.yahoo.squidb.sql.Delete;

public class p extends Delete {
    public p() {
    }
}
