// Stand-in for SquiDB's Update under its obfuscated name (com.yahoo.squidb.b.ar).
package com.yahoo.squidb.b;

import com.yahoo.squidb.sql.Update;

public class ar extends Update {
    public ar() {
    }
}
