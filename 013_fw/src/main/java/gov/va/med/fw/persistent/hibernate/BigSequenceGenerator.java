/*
 * Supplies Hibernate identifiers by reading the next value of a database sequence and converting
 * it to the mapped identifier type. configure must run before generate: it records the sequence
 * name and identifier type and builds the dialect's next-value SQL. generate runs that SQL through
 * the session's batcher, converts the first column with get, and closes the statement. EntityKey
 * identifiers come from getEntityKey, which subclasses can override.
 */
package gov.va.med.fw.persistent.hibernate;

import gov.va.med.fw.model.BaseEntityKey;
import gov.va.med.fw.model.EntityKey;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.Configurable;
import org.hibernate.id.IdentifierGenerationException;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.type.Type;
import org.hibernate.util.JDBCExceptionReporter;
import org.hibernate.util.PropertiesHelper;

public class BigSequenceGenerator implements IdentifierGenerator,
Configurable {

	public static final String SEQUENCE = "sequence";
	private String sequenceName;
	private Type type;
	private String sql;
	private static final Log log =
		LogFactory.getLog(BigSequenceGenerator.class);

	/**
	 * Called by get with the owning entity's class, so each key is tied to the entity it
	 * identifies.
	 */
	protected EntityKey getEntityKey(BigDecimal value, Class targetClass) {
		return new BaseEntityKey(value, targetClass);
	}

	/**
	 * Reads the generated value from the result set as the identifier type.
	 */
	private Serializable get(ResultSet rs, Type type,
		SessionImplementor session, Object owner)
	throws SQLException, IdentifierGenerationException {
		// The identifier type's returned class picks which JDBC getter reads column 1.
		Class clazz = type.getReturnedClass();
		if ( clazz == BigDecimal.class ) {
			return rs.getBigDecimal(1);
		}
		else if ( clazz == Long.class ) {
			return new Long( rs.getLong(1) );
		}
		else if ( clazz == Integer.class ) {
			return new Integer( rs.getInt(1) );
		}
		else if ( clazz == Short.class ) {
			return new Short( rs.getShort(1) );
		}
		else if (EntityKey.class.isAssignableFrom(clazz) ) {
			//an EntityKey is built for the owning entity's class
			return getEntityKey(rs.getBigDecimal(1), owner.getClass());
		}
		// Any returned class other than the four numeric wrappers or an EntityKey type fails here.
		throw new IdentifierGenerationException(
			"this id generator generates BigDecimal, Long, Integer, Short, EntityKey." +
			"  It was handed a type: " + clazz.getName());
	}

	public Serializable generate(SessionImplementor session, Object owner)
	throws HibernateException {
		PreparedStatement st = null;
		// Keeps the SQL failure so that, if closing the statement also throws, the original error
		// is rethrown rather than the close error.
		HibernateException cause = null;
		Serializable result;
		try {
			st = session.getBatcher().prepareStatement( sql );
			ResultSet rs = st.executeQuery();
			try {
				rs.next();
				result = get(rs, type, session, owner);
			}
			finally {
				rs.close();
			}
			if ( log.isDebugEnabled() ) {
				log.debug( "Sequence identifier generated: " + result );
			}
		}
		catch (SQLException sqle) {
			JDBCExceptionReporter.logExceptions(sqle);
			cause = new HibernateException(sqle);
			throw cause;
		}
		finally {
			try {
				// Runs on success and failure alike, so the statement is released even when the
				// query throws.
				session.getBatcher().closeStatement( st );
			}
			catch (SQLException e) {
				log.error("Exception when closing statement");
				if (cause != null ) throw cause;
				else throw new HibernateException(e);
			}
		}
		return result;
	}

	public void configure(Type type, Properties params, Dialect dialect)
	throws MappingException {
		// The sequence name comes from the mapping's "sequence" parameter, or "hibernate_sequence"
		// when it is absent.
		sequenceName = PropertiesHelper.getString(SEQUENCE, params, "hibernate_sequence");
		this.type = type;
		// Built once here and reused by every generate call.
		sql = dialect.getSequenceNextValString(sequenceName);
	}
}
