package com.bea.content.internal.server.dao;

import com.bea.content.RepositoryException;
import com.bea.content.internal.server.common.ServiceLocator;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.virtual.internal.server.bean.IVirtualBeanContext;
import com.bea.p13n.util.jdbc.Sequencer;

import java.sql.Connection;
import java.sql.SQLException;

import javax.ejb.EJBContext;
import javax.persistence.EntityManager;
import javax.sql.DataSource;

/**
 * Encapsulates the EJB container.
 **/
public class Environ {
	/**
	 * Name of virtual repository
	 */
	public static final String VIRTUAL_REPO_NAME = "cmVirtualRepo";
	
	private static final InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter();	

	public static final String DEFAULT_DATA_SOURCE = "contentDataSource";
	public static final String VERSION_DATA_SOURCE = "contentVersioningDataSource";

	private EJBContext ctx;
	private IVirtualBeanContext virtualBeanContext;
	
	public Environ(EJBContext ctx) {
		this.ctx = ctx;
	}

	/**
	 * Only this constructor sets virtualBeanContext. getEntityManager needs an Environ built this
	 * way.
	 */
	public Environ(IVirtualBeanContext virtualBeanContext) {
		this(virtualBeanContext.getEJBContext());
		this.virtualBeanContext = virtualBeanContext;
	}

	public EJBContext getCtx() {
		return ctx;
	}

	/**
	 * Get a new JDBC connection from the specified data source. Each connection
	 * should be explicitly closed by the client when it's no longer in use.
	 * 
	 * @param dsJndiName
	 *            The JNDI name of a valid data source
	 * @return a JDBC connection
	 */
	public Connection getConnection(String dsJndiName) throws SQLException,
			RepositoryException {
		// A null name is rejected here as a RepositoryException before any lookup is attempted.
		if (dsJndiName == null)
			throw new RepositoryException(textFormatter.nullDataSourceNameFound());
		ServiceLocator sl = ServiceLocator.getInstance();
		DataSource ds = sl.getDataSource(dsJndiName);
		return ds.getConnection();
	}
	
	/**
	 * Get the Entity Manager from the virtual bean context
	 */
	public EntityManager getEntityManager() throws RepositoryException {
		return virtualBeanContext.getEntityManager();
	}
	
	private static final String PERSISTENCE_TYPE = "persistence_type";
	private static String persistenceType = "JDBC";
	
	/**
	 * set the persistence type, must be either "JPA" or "JDBC" (default)
	 */
	public static void setPersistenceType(String type){
		// No check is made here. Any value other than "JPA" selects JDBC, and null defers to the
		// persistence_type environment variable.
		persistenceType = type;
	}
	
	/**
	 * @return true if the local static persistence type is "JPA";
	 *  if it is not set, true if the environment variable persistence_type is defined as JPA.
	 *  By default, use JDBC persistence
	 * @see setPersistenceType
	 */
	public static boolean useJPAPersistence(){
		// The field starts as "JDBC", so the environment variable is read only after
		// setPersistenceType(null). The match is case-sensitive, so "jpa" means JDBC.
		if(persistenceType != null){
			return persistenceType.equals("JPA");
		}
		return ((System.getenv(PERSISTENCE_TYPE)!=null) &&
			System.getenv(PERSISTENCE_TYPE).equals("JPA")); 
	}


	public static String getSequence(String seqTable) throws RepositoryException
	{
		// SQLException from the sequencer is wrapped, so callers handle only RepositoryException.
		// The next value is returned as a decimal string.
		try {
			Sequencer sequencer = getSequencer(seqTable);
			
			return String.valueOf(sequencer.getNext());
		} catch(SQLException e) {
			throw new RepositoryException(e);
		}
	}
	
	/**
	 * Get a valid Sequencer
	 * 
	 * @param seqTableName Name of the sequence
	 * @return Sequencer
	 */
	public static Sequencer getSequencer(String seqTableName)
	{
		
		DaoSequencerFactory factory = DaoSequencerFactory.getInstance();
		return factory.getSequencer(seqTableName);
	}

}
