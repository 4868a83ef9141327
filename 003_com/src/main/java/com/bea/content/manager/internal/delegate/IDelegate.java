package com.bea.content.manager.internal.delegate;

/**
 * Interface for all delegates.  All delegates should be derived from this interface.
 * 
 */
public interface IDelegate 
{
}
