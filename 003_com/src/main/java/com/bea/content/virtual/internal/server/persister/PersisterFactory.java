/*
 * Supplies the persister for virtual content; getVirtualPersister returns a new
 * JDBCVirtualPersister built from the given Environ.
 */
package com.bea.content.virtual.internal.server.persister;

import com.bea.content.internal.server.dao.Environ;

public class PersisterFactory {

	public static IVirtualPersister getVirtualPersister( Environ env )
 {
		if (Environ.useJPAPersistence()) {
			return new JDBCVirtualPersister(env);
		} else {
			return new JDBCVirtualPersister(env);
		}
	}    

}
