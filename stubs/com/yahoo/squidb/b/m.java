// Stand-in for SquiDB's Criterion under its obfuscated name (com.yahoo.squidb.b.m).
package com.yahoo.squidb.b;

import com.yahoo.squidb.sql.Criterion;

public abstract class m extends Criterion {
}
