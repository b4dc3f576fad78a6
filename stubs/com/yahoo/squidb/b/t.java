// Stand-in for SquiDB's Insert under its obfuscated name (com.yahoo.squidb.b.t).
package com.yahoo.squidb.b;

import com.yahoo.squidb.sql.Insert;

public class t extends Insert {
    public t() {
    }
}
