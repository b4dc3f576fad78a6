/*
 * Abstract subclass of SnowballProgram that declares no members of its own.
 */
package com.galvivo.stemmer;

public abstract class AbstractStemmer extends SnowballProgram {}
