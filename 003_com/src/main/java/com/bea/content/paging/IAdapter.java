package com.bea.content.paging;

/**
 * The IAdapter interface is a placeholder for classes which adapt from
 * one set of query results or nodes to another.  This allows consumers
 * of the paging classes to provide sorting and filtering functionality
 * that is tailored to their requirements.
 *
 * @param <T> The type of object for which this adapter is responsible
 *
 */
public interface IAdapter <T> {

}
