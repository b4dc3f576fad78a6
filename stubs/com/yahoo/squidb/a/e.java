// Stand-in for SquiDB's ICursor under its obfuscated name (com.yahoo.squidb.a.e).
package com.yahoo.squidb.a;

import com.yahoo.squidb.data.ICursor;

public interface e extends ICursor {
}
