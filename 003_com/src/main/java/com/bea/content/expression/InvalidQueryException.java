package com.bea.content.expression;

import com.bea.content.RepositoryException;

/**
 * This exception is thrown when a query string isn't well formed in retrieving
 * records from a repository.
 */
public class InvalidQueryException extends RepositoryException
{

	/**
	 * Only the four-argument constructor lets the caller choose the log flag; every other
	 * constructor passes false.
	 */
	public InvalidQueryException(String message)
	{
		super(message, null, false);
	}

	public InvalidQueryException(String message, Throwable exception)
	{
		super(message, exception, false);
	}

	public InvalidQueryException(Throwable exception)
	{
		super(null, exception, false);
	}

	public InvalidQueryException(String message, Throwable exception,
			boolean log)
	{
		super(message, exception, log);
	}

}
