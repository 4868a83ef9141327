package com.bea.content.expression;

/**
 * This is a marker interface for full text search objects such as
 * <tt>FullTextSearch</tt>.
 */
public interface IFullTextSearch {
}
