/*
 * Single-method test of whether a long id satisfies some condition.
 */
package com.galvivo.display;

public interface IdPredicate {

  boolean matchesId(long l);
}
