/*
 * Holds two values of unrelated types in public fields that callers may reassign after
 * construction.
 */
package com.bea.content.internal.client.common;

public final class  Pair<T,Q>
{
	public T o1;
	public Q o2;

	public Pair ( T o1, Q o2 )	{
		this.o1 = o1;
		this.o2 = o2;
	}
}
