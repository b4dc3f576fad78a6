// Stand-in for SquiDB's Query under its obfuscated name (com.yahoo.squidb.b.ai).
package com.yahoo.squidb.b;

import com.yahoo.squidb.sql.Query;

public class ai extends Query {
    public ai() {
    }
}
