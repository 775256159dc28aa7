package com.sydelix.account.model;

/**
 * Marker for every model a parser builds from a server answer. RalnevanHttpClient returns this
 * type and each caller casts it to the response it asked for.
 */
public interface BaseType {

}
