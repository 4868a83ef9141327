/*
 * Stores virtual repository nodes through JPA and translates between client data objects (nodes,
 * versions, version properties, properties, values and assigned roles) and their JPA entities.
 * Reads either find an entity by key or run a named or assembled JPQL query, then convert the
 * whole entity graph into data objects. Writes convert data into new entities with back references
 * set and persist them; updates copy changed fields onto managed entities; deletes remove
 * entities. Filtered queries turn QueryCriteria into JPQL from, where and order-by fragments
 * through the base class and bind their parameters. Properties must already exist before values or
 * version properties are linked to them by id, and version deletion is also passed to a JDBC
 * persister.
 */
package com.bea.content.virtual.internal.server.persister;

import com.bea.content.ID;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentJob;
import com.bea.content.internal.server.common.NodeReferenceData;
import com.bea.content.internal.server.common.PropertyType;
import com.bea.content.internal.server.dao.Environ;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.internal.bridge.BridgeHelper;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.internal.client.common.AssignedToRoleData;
import com.bea.content.virtual.internal.client.common.NodeData;
import com.bea.content.virtual.internal.client.common.PropertyData;
import com.bea.content.virtual.internal.client.common.ValueData;
import com.bea.content.virtual.internal.client.common.VersionData;
import com.bea.content.virtual.internal.client.common.VersionPropertyData;
import com.bea.content.virtual.internal.server.entity.AssignedToRoleEntity;
import com.bea.content.virtual.internal.server.entity.NodeEntity;
import com.bea.content.virtual.internal.server.entity.PropertyEntity;
import com.bea.content.virtual.internal.server.entity.ValueEntity;
import com.bea.content.virtual.internal.server.entity.ValuePk;
import com.bea.content.virtual.internal.server.entity.VersionEntity;
import com.bea.content.virtual.internal.server.entity.VersionPk;
import com.bea.content.virtual.internal.server.entity.VersionPropertyEntity;
import com.bea.content.virtual.internal.server.entity.VersionPropertyPk;
import com.bea.p13n.util.debug.Debug;

import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.persistence.Query;

import org.apache.openjpa.persistence.NoResultException;

/**
 * Inherits getQueryData and bindFilterParams from JPABasePersister, which the filtered queries
 * below use to turn criteria into JPQL fragments and bind their parameters, and implements the
 * IVirtualPersister operations.
 */
public class JPAVirtualPersister extends JPABasePersister
implements IVirtualPersister {

   /**
    * Shared debug channel. Calls guarded by DEBUG.ON skip building their log strings when
    * debugging is off.
    */
   private static final Debug DEBUG = Debug.getInstance(JPAVirtualPersister.class);
   
   /**
    * Builds the localized messages for the RepositoryExceptions raised when a lookup by user, a
    * version search or a property lookup fails.
    */
   private static final VirtualExceptionTextFormatter textFormatter = new VirtualExceptionTextFormatter();

   /**
    * JDBC-based persister built from the same Environ. Only the public deleteVersions uses it,
    * after the JPA removals.
    */
   private IVirtualPersister jdbcPersister = null;
   
   /**
    * Source of the EntityManager for every operation. It is set once in the constructor.
    */
   protected Environ env;

   /**
    * The assert fires only when assertions are enabled. Otherwise a null env fails later, at the
    * first getEntityManager call.
    */
   public JPAVirtualPersister(Environ env) {
      assert env != null;
      this.env = env;
      jdbcPersister = new JDBCVirtualPersister(env);
   }

   /**
    * Asks the Environ on every call rather than caching a manager here, so each operation uses
    * whatever manager the Environ returns at that moment.
    */
   public EntityManager getEntityManager()
   throws RepositoryException {
      return env.getEntityManager();
   }

   public Environ getRepoEnviron() {
      return env;
   }
   
   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#retrieveNodeById(java.lang.String)
    */
   @Override
   public NodeData retrieveNodeById(String nodeId)
   throws RepositoryException {
      DEBUG.out("nodeId= ", nodeId);
      // Null, empty or all-blank ids return null without touching the database, and so does an id
      // with no row. On a hit, the returned NodeData carries converted roles, versions, version
      // properties, properties and values.
      if ((nodeId != null) && (nodeId.trim().length() != 0)) {
         // retrieve a node by its id
         EntityManager em = getEntityManager();
         
         // find looks the node up by primary key and returns null when no row has that id.
         NodeEntity nodeEntity = (NodeEntity) em.find(NodeEntity.class, nodeId);
         
         if (nodeEntity == null) {
            DEBUG.out("node could not be found with id", nodeId);
            return null;
         }
         
         return convertToNodeData(nodeEntity);
      }
      else {
         return null;
      }
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#retrieveNodes()
    */
   @Override
   public Collection<NodeData> retrieveNodes()
   throws RepositoryException {
      DEBUG.here();
      List<NodeData> nodeDataList = new ArrayList<NodeData>();
      
      // Persistence failures are rethrown as RepositoryException with the cause kept. The named
      // query's rows are cast to NodeEntity and each is converted in full.
      try {
         // retrieve all nodes
         Query q = this.getEntityManager().createNamedQuery("NodeEntity.retrieveAllNodes");
         
         Collection<NodeEntity> nodeEntities = (Collection<NodeEntity>) q.getResultList();
         
         for(NodeEntity ne : nodeEntities) {
            nodeDataList.add(convertToNodeData(ne));
         }
   
         return nodeDataList;
      } catch (PersistenceException pe) {
         throw new RepositoryException(pe);
      } 
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#retrieveNodesForAssignedRolesOrUser(java.util.List, java.lang.String, com.bea.content.spi.flexspi.common.QueryCriteria)
    */
   @Override
   public QueryResult<NodeData> retrieveNodesForAssignedRolesOrUser(
         List<String> roles, String username, QueryCriteria queryCriteria)
         throws RepositoryException {
      // Passes unlocked=false, so both locked and unlocked nodes qualify.
      return getNodesForAssignedRolesOrUser(roles, username, queryCriteria, false);
   }

   /**
    * Shared body of both role-or-user lookups. It builds one JPQL prefix holding the user test,
    * the optional lock test and an open "r.roleName IN (" list, then runs it in batches of at most
    * 50 role placeholders named roleName0 to roleName49. Results come only from the first batch
    * that returns any row. With 120 roles the batches hold 50, 50 and 20 names, and if the first
    * batch returns nodes the other 70 roles are never queried. The roles list must be non-null.
    * When it is empty a single null role, which matches no row, is queried, so only the user's
    * own nodes are found.
    */
   public QueryResult<NodeData> getNodesForAssignedRolesOrUser(List<String> roles,
         String username, QueryCriteria queryCriteria, boolean unlocked)
         throws RepositoryException {
      DEBUG.out("roles=" + roles + ", username=" + username + ", queryCriteria=" + queryCriteria);
      assert queryCriteria != null;
      
      try {
         // The new-style criteria are bridged to the old-style form that getQueryData reads. The
         // alias "node" given to getQueryData is the one its fragments refer to, so it must match
         // the alias in the select below.
         com.bea.content.spi.QueryCriteria oldStyleQueryCriteria = BridgeHelper.createOldStyleQueryCriteria(queryCriteria);
         JPABasePersister.QueryData queryData = this.getQueryData(oldStyleQueryCriteria, "node", NodeEntity.ecm);
         
         StringBuilder jpql = new StringBuilder(); 
         // LEFT JOIN keeps nodes that have no role rows, so the user test can still match them.
         // DISTINCT collapses a node that joins to several matching roles into a single result.
         jpql.append("select DISTINCT node from NodeEntity node LEFT JOIN node.assignedRoles r");
         if(queryData.fromJPQL.length() > 0)
            jpql.append(queryData.fromJPQL);
         // With unlocked true, the lock test is ANDed outside the parenthesised user-or-role
         // group, so it restricts both branches.
         jpql.append(" where ");
         // based on whether we want the unlocked nodes or locked for storing the results
         if(unlocked) jpql.append("node.isLocked = 0 AND ");
         jpql.append("(");
         // A null user name switches to a test that node.username is null. In that case no
         // assignedToUserName placeholder is emitted, and none is bound later.
         if(username == null) {
            jpql.append("node.username is null ");
         } else {
            jpql.append("node.assignedToUserName = :assignedToUserName");
         }
         
         jpql.append(" OR r.roleName IN (");

         // we need handle our IN clause in batches
         // note that StringBuilder is not thread-safe
         final String JPQL_PREFIX = jpql.toString(); 
         Collection<NodeEntity> fullQueryResults = new ArrayList<NodeEntity>();
         int batchPos = 0;
         List<String> roleList = new ArrayList<String>();
         StringBuilder sb = new StringBuilder(JPQL_PREFIX);
         // Replacing an empty list keeps the IN list from ever being empty, and guarantees that
         // exactly one query runs.
         if(roles.isEmpty()) roles = Collections.<String>singletonList(null);
         for(String role : roles) {
            // Placeholders are numbered from zero within each batch, and the number equals the
            // role's index in roleList. With 120 roles, the first and second batches both bind
            // roleName0 to roleName49.
            if(batchPos > 0) sb.append(",");
            sb.append(" :roleName").append(batchPos);
            roleList.add(role);
            // The batch runs only when the counter reaches 50. After it runs, the counter, the
            // role list and the builder are reset.
            if(++batchPos < 50) continue;
            this.processBatchOfRolesForNodeExistence(sb, roleList, fullQueryResults, queryData, username);
            roleList = new ArrayList<String>();
            // A fresh builder is needed because processBatchOfRolesForNodeExistence appends the
            // closing brackets and the filter clauses to the builder it receives.
            sb = new StringBuilder(JPQL_PREFIX);
            batchPos = 0;
            if(fullQueryResults.size() > 0) break;  // if we found nodes, we don't have to keep looking!
         }
         // Runs the leftover partial batch. After a break, roleList has just been replaced by an
         // empty list, so nothing runs here. With exactly 50 roles the full batch has already run,
         // so 50 roles with no match give one query, while 51 give two.
         if(roleList.size() > 0) this.processBatchOfRolesForNodeExistence(sb, roleList, fullQueryResults, queryData, username);

         // reconstitute the result as a List<NodeData>
         List<NodeData> nodeDataList = new ArrayList<NodeData>();
         for(NodeEntity ne : fullQueryResults) {
            nodeDataList.add(this.convertToNodeData(ne));
         }
         
         if(DEBUG.ON) DEBUG.out("query of size " + nodeDataList.size() + " returned " + nodeDataList.size() + " results");
         DEBUG.here();

         // The QueryResult pairs the converted nodes with the caller's original criteria object.
         return new QueryResult<NodeData>(nodeDataList, queryCriteria);
      } catch(PersistenceException pe) {
         // Catches persistence failures raised outside the batch helper, which wraps its own, and
         // reports them with a message naming the user.
         throw new RepositoryException(textFormatter.getNodesByUserError(username), pe);
      }
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#retrieveCheckedOutNodesForUser(java.lang.String, com.bea.content.spi.flexspi.common.QueryCriteria)
    */
   @Override
   public QueryResult<NodeData> retrieveCheckedOutNodesForUser(
         String username, QueryCriteria queryCriteria)
         throws RepositoryException {
      
      // Builds one query without role batching: the node must be assigned to the given user, or
      // have a null username when the user is null. The joined roles have no alias and add no
      // condition.
      DEBUG.out("username=" + username + ", queryCriteria=" + queryCriteria);
      assert queryCriteria != null;

      try {
         com.bea.content.spi.QueryCriteria oldStyleQueryCriteria = BridgeHelper.createOldStyleQueryCriteria(queryCriteria);
         JPABasePersister.QueryData queryData = this.getQueryData(oldStyleQueryCriteria, "node", NodeEntity.ecm);
         
         StringBuilder jpql = new StringBuilder(); 
         jpql.append("select DISTINCT node from NodeEntity node LEFT JOIN node.assignedRoles");
         if(queryData.fromJPQL.length() > 0)
            jpql.append(queryData.fromJPQL);
         jpql.append(" where ");
         if(username == null) {
            jpql.append("node.username is null ");
         } else {
            jpql.append("node.assignedToUserName = :assignedToUserName");
         }
         // The user test is a single predicate, so the filter can follow it directly after " AND
         // ". For example, with a filter present the query reads "... where
         // node.assignedToUserName = :assignedToUserName AND <filter><order by>".
         if(queryData.whereJPQL.length() > 0) {
            jpql.append(" AND ");
         }
         jpql.append(queryData.whereJPQL);
         jpql.append(queryData.orderByJPQL);

         DEBUG.out("JPQL=", jpql);
         
         Query query = this.getEntityManager().createQuery( jpql.toString() );

         // The parameter is bound only when its placeholder was emitted, since JPA rejects binding
         // a name that isn't in the query.
         if (username != null) {
            query.setParameter("assignedToUserName", username);
         }
         
         // Binds the parameters named in the filter fragments, using the same NodeEntity.ecm that
         // was passed to getQueryData above.
         this.bindFilterParams(query, queryData, NodeEntity.ecm);

         List<NodeEntity> queryResult = query.getResultList();
         
         // reconstitute the result as a List<NodeData>
         List<NodeData> nodeDataList = new ArrayList<NodeData>();
         for(NodeEntity ne : queryResult) {
            nodeDataList.add(this.convertToNodeData(ne));
         }
         
         if(DEBUG.ON) DEBUG.out("query of size " + nodeDataList.size() + " returned " + nodeDataList.size() + " results");
         DEBUG.here();

         return new QueryResult<NodeData>(nodeDataList, queryCriteria);
      } catch(PersistenceException pe) {
         throw new RepositoryException(textFormatter.getNodesByUserError(username), pe);
      }
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#retrieveNodesForOnlyAssignedRolesOrUser(java.util.List, java.lang.String, com.bea.content.spi.flexspi.common.QueryCriteria)
    */
   @Override
   public QueryResult<NodeData> retrieveNodesForOnlyAssignedRolesOrUser(
         List<String> roles, String username, QueryCriteria queryCriteria)
         throws RepositoryException {
      // Same path with unlocked=true, so only nodes whose isLocked is 0 are returned.
      return getNodesForAssignedRolesOrUser(roles, username, queryCriteria, true);
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#getLastUpdateUser(java.lang.String)
    */
   @Override
   public String getLastUpdateUser(String nodeId)
   throws RepositoryException {
      DEBUG.out("nodeId= ", nodeId);
      // Blank or null ids return null. Otherwise the named query takes the node id and is read
      // with getSingleResult.
      if ((nodeId != null) && (nodeId.trim().length() != 0)) {
         String userName = null;
         try {

            Query q = this.getEntityManager().createNamedQuery("VersionEntity.getLastUpdateUserForNode");

            q.setParameter("nodeId", nodeId);

            // An empty result is swallowed and null is returned. More than one row makes
            // getSingleResult throw a PersistenceException, which is rethrown as
            // RepositoryException.
            userName = (String) q.getSingleResult();
         } 
         catch (NoResultException ne) { }
         catch (PersistenceException pe) {
            throw new RepositoryException(pe);
         } 
         return userName;
      }
      else {
         return null;
      }
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#retrieveLatestVersionForCheckedOutUser(java.lang.String)
    */
   @Override
   public VersionData retrieveLatestVersionForCheckedOutUser(
         String nodeId) throws RepositoryException {
      DEBUG.out("nodeId= ", nodeId);
      // Uses the same single-result pattern as getLastUpdateUser with a different named query. The
      // matching version is converted with all its version properties, properties and values, and
      // no match yields null.
      if ((nodeId != null) && (nodeId.trim().length() != 0)) {
         VersionData versionData = null;
         try {

            Query q = this.getEntityManager().createNamedQuery("VersionEntity.retrieveLatestVersionForCheckedOutUser");

            q.setParameter("nodeId", nodeId);

            VersionEntity versionEntity = (VersionEntity) q.getSingleResult();
            versionData = convertToVersionData(versionEntity);
         } 
         catch (NoResultException ne) { }
         catch (PersistenceException pe) {
            throw new RepositoryException(pe);
         } 
         return versionData;
      }
      else {
         return null;
      }
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#retrieveLatestVersionForNonCheckedOutUser(java.lang.String)
    */
   @Override
   public VersionData retrieveLatestVersionForNonCheckedOutUser(
         String nodeId) throws RepositoryException {
      DEBUG.out("nodeId= ", nodeId);
      // Mirrors the checked-out lookup above; the two differ only in the named query they run.
      if ((nodeId != null) && (nodeId.trim().length() != 0)) {
         VersionData versionData = null;
         try {

            Query q = this.getEntityManager().createNamedQuery("VersionEntity.retrieveLatestVersionForNonCheckedOutUser");

            q.setParameter("nodeId", nodeId);

            VersionEntity versionEntity = (VersionEntity) q.getSingleResult();
            versionData = convertToVersionData(versionEntity);
         } 
         catch (NoResultException ne) { }
         catch (PersistenceException pe) {
            throw new RepositoryException(pe);
         } 
         return versionData;
      }
      else {
         return null;
      }
   }

   @Override
   public VersionData retrieveLatestPublishedVersion(String nodeId)
         throws RepositoryException {
         // TODO Implement me.
         return null;
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#versionExists(java.lang.String, java.lang.String)
    */
   @Override
   public boolean versionExists(String nodeId, String versionId)
   throws RepositoryException {
      // TODO Implement me.
      return false;
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#retrieveVersion(java.lang.String, java.lang.String)
    */
   @Override
   public VersionData retrieveVersion(String nodeId, String versionId)
   throws RepositoryException {
      DEBUG.out("nodeId= ", nodeId);
      DEBUG.out("versionId= ", versionId);
      // Both ids must be non-blank. The composite VersionPk is built from them, and when find
      // returns null for a missing row, null is passed on.
      if ((nodeId != null) && (nodeId.trim().length() != 0) && (versionId != null) && (versionId.trim().length() != 0)) {
         VersionData versionData = null;
         try {
            VersionEntity versionEntity = (VersionEntity) this.getEntityManager().find(VersionEntity.class, new VersionPk(nodeId, versionId));
            if (versionEntity != null) {
               versionData = convertToVersionData(versionEntity);
            }
         } 
         catch (NoResultException ne) { }
         catch (PersistenceException pe) {
            throw new RepositoryException(pe);
         } 
         return versionData;
      }
      else {
         return null;
      }
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#retrieveAssignedRoles(java.lang.String)
    */
   @Override
   public Collection<AssignedToRoleData> retrieveAssignedRoles(String nodeId)
   throws RepositoryException {
      DEBUG.out("nodeId= ", nodeId);
      // Returns an empty collection when the node has no role rows and null when the id is blank,
      // so callers can tell a bad id from a node without roles.
      if ((nodeId != null) && (nodeId.trim().length() != 0)) {
         Collection<AssignedToRoleData> assignedToRoleDatas = new ArrayList<AssignedToRoleData>();
         try {

            Query q = this.getEntityManager().createNamedQuery("AssignedToRoleEntity.retrieveAssignedRolesForNode");

            q.setParameter("nodeId", nodeId);

            Collection<AssignedToRoleEntity> assignedToRoleEntities = q.getResultList();
            assignedToRoleDatas.addAll(convertToAssignedToRoleDatas(assignedToRoleEntities));
         } 
         catch (PersistenceException pe) {
            throw new RepositoryException(pe);
         } 
         return assignedToRoleDatas;
      }
      else {
         return null;
      }
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#getVersionCount(java.lang.String)
    */
   @Override
   public int getVersionCount(String nodeId)
   throws RepositoryException {
      DEBUG.out("nodeId= ", nodeId);
      // Blank ids and unknown nodes both count as 0. The count comes from loading the node's
      // versions collection, not from a count query.
      if ((nodeId != null) && (nodeId.trim().length() != 0)) {
         EntityManager em = getEntityManager();
         
         NodeEntity nodeEntity = (NodeEntity) em.find(NodeEntity.class, nodeId);
         if (nodeEntity == null) {
            return 0;
         }

         return nodeEntity.getVersions().size();
      }
      else {
         return 0;
      }
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#retrieveVersions(java.lang.String, com.bea.content.spi.flexspi.common.QueryCriteria)
    */
   @Override
   public QueryResult<VersionData> retrieveVersions(String nodeId,
         QueryCriteria queryCriteria)
         throws RepositoryException {
      DEBUG.out("nodeId=" + nodeId + ", queryCriteria=" + queryCriteria);
      assert queryCriteria != null;
      
      try {
         com.bea.content.spi.QueryCriteria oldStyleQueryCriteria = BridgeHelper.createOldStyleQueryCriteria(queryCriteria);
         // The alias "version" passed here is the one the where and order-by fragments from
         // getQueryData refer to.
         JPABasePersister.QueryData queryData = this.getQueryData(oldStyleQueryCriteria, "version", VersionEntity.ecm);
         
         StringBuilder jpql = new StringBuilder(); 
         jpql.append("select version from VersionEntity version ");
         if(queryData.fromJPQL.length() > 0)
            jpql.append(queryData.fromJPQL);
         jpql.append(" where ");
         // A null node id matches versions whose nodeId is null, and no nodeId parameter is bound.
         if(nodeId == null) {
            jpql.append("version.nodeId is null ");
         } else {
            jpql.append("version.nodeId = :nodeId");
         }
         if(queryData.whereJPQL.length() > 0) {
            jpql.append(" AND ");
         }
         jpql.append(queryData.whereJPQL);
         jpql.append(queryData.orderByJPQL);

         DEBUG.out("JPQL=", jpql);
         
         Query query = this.getEntityManager().createQuery( jpql.toString() );

         if (nodeId != null) {
            query.setParameter("nodeId", nodeId);
         }
         
         this.bindFilterParams(query, queryData, VersionEntity.ecm);
         
         List<VersionEntity> queryResult = query.getResultList();

         List<VersionData> versionDatas = new ArrayList<VersionData>();
         // Each version is converted together with its version properties, their properties and
         // their values.
         versionDatas.addAll(convertToVersionDatas(queryResult));
         
         if(DEBUG.ON) DEBUG.out("query of size " + versionDatas.size() + " returned " + versionDatas.size() + " results");
         DEBUG.here();

         return new QueryResult<VersionData>(versionDatas, queryCriteria);
      } catch(PersistenceException pe) {
         // The failure message names the node id whose versions were searched.
         throw new RepositoryException(textFormatter.findVersionsForNodeError(nodeId), pe);
      }
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#getVersionNativeSortableFilterableProperties()
    */
   @Override
   public Set<String> getVersionNativeSortableFilterableProperties()
   throws RepositoryException {
      // Returns the property set held by VersionEntity.ecm, the same object used to build and bind
      // the version queries in retrieveVersions.
      return VersionEntity.ecm.getProperties();
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#getVirtualNodeNativeSortableFilterableProperties()
    */
   @Override
   public Set<String> getVirtualNodeNativeSortableFilterableProperties()
   throws RepositoryException {
      // Returns the property set held by NodeEntity.ecm, the object used to build and bind the
      // node queries above.
      return NodeEntity.ecm.getProperties();
   }

   /**
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#retrievePropertiesForNodeAndVersion(java.lang.String, java.lang.String)
    */
	@Override
	public Collection<PropertyData> retrievePropertiesForNodeAndVersion(
			String nodeId, String versionId) throws RepositoryException {
       // Unlike the other lookups, the ids are not screened for blanks here. The composite key
       // goes straight to find, and a missing version gives null.
       Collection<PropertyData> propertyDatas = new ArrayList<PropertyData>();
		
		   EntityManager em = getEntityManager();
       VersionEntity versionEntity = (VersionEntity) em.find(VersionEntity.class, new VersionPk(nodeId, versionId));
       if (versionEntity == null) {
          return null;
       }
		   
       // The result is all-or-nothing: if any version property has a blank id or points to a
       // missing property, the method returns null instead of the properties found so far. For
       // example, with three version properties whose second is missing, null comes back after one
       // property has already been converted.
       for(VersionPropertyEntity vpEntity : versionEntity.getVersionProperties()) {
          String propertyId = vpEntity.getPropertyId();
          DEBUG.out("propertyId= ", propertyId);
          if ((propertyId != null) && (propertyId.trim().length() != 0)) {
          // Each property is fetched by its own primary key, so a version with n version
          // properties causes up to n finds.
          PropertyEntity propertyEntity = (PropertyEntity) em.find(PropertyEntity.class, propertyId);
		      
             if (propertyEntity == null) {
                DEBUG.out("property could not be found with id", propertyId);
                return null;
             }
              
             propertyDatas.add(convertToPropertyData(propertyEntity));
          }
          else {
             return null;
          }
       }
       
       return propertyDatas;
	}

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#retrieveVersionPropertiesForVersion(java.lang.String, java.lang.String)
    */
   @Override
   public Collection<VersionPropertyData> retrieveVersionPropertiesForVersion(
         String nodeId, String versionId) throws RepositoryException {
      DEBUG.out("nodeId= ", nodeId);
      DEBUG.out("versionId= ", versionId);
      // Both ids must be non-blank, and blank input gives null. The named query binds nodeId and
      // versionId, and a version without properties gives an empty collection.
      if ((nodeId != null) && (nodeId.trim().length() != 0) && (versionId != null) && (versionId.trim().length() != 0)) {
         Collection<VersionPropertyData> versionPropertyDatas = new ArrayList<VersionPropertyData>();
         try {

            Query q = this.getEntityManager().createNamedQuery("VersionPropertyEntity.retrieveVersionPropertiesForVersionAndNode");

            q.setParameter("nodeId", nodeId);
            q.setParameter("versionId", versionId);

            Collection<VersionPropertyEntity> versionPropertyEntities = q.getResultList();
            versionPropertyDatas.addAll(convertToVersionPropertyDatas(versionPropertyEntities));
         } 
         catch (PersistenceException pe) {
            throw new RepositoryException(pe);
         } 
         return versionPropertyDatas;
      }
      else {
         return null;
      }
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#retrieveVersionPropertiesForProperty(java.lang.String, java.lang.String)
    */
   @Override
   public Collection<VersionPropertyData> retrieveVersionPropertiesForProperty(
         String nodeId, String propertyId) throws RepositoryException {
      DEBUG.out("nodeId= ", nodeId);
      DEBUG.out("propertyId= ", propertyId);
      // Works like the by-version lookup, but binds nodeId and propertyId, so the result holds
      // that property's entries across the node's versions.
      if ((nodeId != null) && (nodeId.trim().length() != 0) && (propertyId != null) && (propertyId.trim().length() != 0)) {
         Collection<VersionPropertyData> versionPropertyDatas = new ArrayList<VersionPropertyData>();
         try {

            Query q = this.getEntityManager().createNamedQuery("VersionPropertyEntity.retrieveVersionPropertiesForPropertyAndNode");

            q.setParameter("nodeId", nodeId);
            q.setParameter("propertyId", propertyId);

            Collection<VersionPropertyEntity> versionPropertyEntities = q.getResultList();
            versionPropertyDatas.addAll(convertToVersionPropertyDatas(versionPropertyEntities));
         } 
         catch (PersistenceException pe) {
            throw new RepositoryException(pe);
         } 
         return versionPropertyDatas;
      }
      else {
         return null;
      }
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#retrieveVersionPropertiesForNode(java.lang.String)
    */
   @Override
   public Collection<VersionPropertyData> retrieveVersionPropertiesForNode(String nodeId)
   throws RepositoryException {
      DEBUG.out("nodeId= ", nodeId);
      if ((nodeId != null) && (nodeId.trim().length() != 0)) {
         EntityManager em = getEntityManager();
         
         NodeEntity nodeEntity = (NodeEntity) em.find(NodeEntity.class, nodeId);
         Collection<VersionPropertyEntity> vpEntities = new ArrayList<VersionPropertyEntity>();
         // Gathers the version properties of every version of the node into one list before
         // converting them, each with its property and values.
         for(VersionEntity vEntity : nodeEntity.getVersions()) {
            vpEntities.addAll(vEntity.getVersionProperties());
         }
         return convertToVersionPropertyDatas(vpEntities);
      }
      else {
         return null;
      }
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#getPropertyValueBytes(java.lang.String, boolean)
    */
   @Override
   public InputStream getPropertyValueBytes(String propertyId, boolean shouldStream)
   throws RepositoryException {
      // reads the blob directly rather than through convertToValueData()
      EntityManager em = getEntityManager();
      
      // The property is found by id, and a missing one raises RepositoryException with a formatted
      // message.
      PropertyEntity propertyEntity = (PropertyEntity) em.find(PropertyEntity.class, propertyId);
      
      if(propertyEntity == null) {
         throw new RepositoryException(textFormatter.findPropertyError(propertyId));
      }
      
      // Returns the blob of the first value when the property's type equals the BINARY code. A
      // non-binary property, or a binary one with no values, falls through to
      // NoSuchPropertyException.
      for(ValueEntity valueEntity : propertyEntity.getValues()) {
         if(propertyEntity.getType() == PropertyType.BINARY.type()) {
            return valueEntity.getBlobValue();
         }
      }
      
      throw new NoSuchPropertyException( propertyEntity.getName() + " with ID " + propertyId + " is not binary or does not exist" );
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#nodeExistsUsingTypes(java.util.Collection)
    */
   @Override
   public boolean nodeExistsUsingTypes(Collection<Integer> typeIds) throws RepositoryException {
      DEBUG.out("typeId=", typeIds);
      // An empty collection answers false without running any query. Otherwise the ids go into IN
      // lists of at most 50 placeholders named typeId0 to typeId49, and the search stops after the
      // first full batch that finds a node. For example, 130 ids give batches of 50, 50 and 30,
      // and if the first finds a node only one query runs.
      if(typeIds.size() == 0) return false;
         
      final String JPQL_PREFIX = "SELECT n FROM NodeEntity n WHERE n.objectClassId IN (";
      // Collects the rows each batch returns; only its size is read.
      Collection<Integer> fullQueryResults = new ArrayList<Integer>();
      int batchPos = 0;
      List<Integer> typeIdList = new ArrayList<Integer>();
      StringBuilder sb = new StringBuilder(JPQL_PREFIX);
      for(Integer typeId : typeIds) {
         if(batchPos > 0) sb.append(",");
         sb.append(" :typeId").append(batchPos);
         typeIdList.add(typeId);
         if(++batchPos < 50) continue;
         this.processBatchOfTypesForNodeExistence(sb, typeIdList, fullQueryResults);
         typeIdList = new ArrayList<Integer>();
         sb = new StringBuilder(JPQL_PREFIX);
         batchPos = 0;
         if(fullQueryResults.size() > 0) break;  // if we found nodes, we don't have to keep looking!
      }
      // Runs the trailing partial batch. It is empty after a break, or when the id count is a
      // multiple of 50, so no query runs then.
      if(typeIdList.size() > 0) this.processBatchOfTypesForNodeExistence(sb, typeIdList, fullQueryResults);

      DEBUG.out("nodeExistsUsingTypes result: ", fullQueryResults.size() > 0);
      return (fullQueryResults.size() > 0);
   }
   
   /**
    * Closes the IN list and binds typeId0 to typeId(n-1) in list order, so the placeholder numbers
    * already in the builder must match the list positions the caller used. The rows found are
    * added to the caller's collection.
    */
   @SuppressWarnings("unchecked")
   private void processBatchOfTypesForNodeExistence(StringBuilder sb, List<Integer> typeIdList, Collection<Integer> fullQueryResults) 
   throws RepositoryException {
      try {
         sb.append(")");
         String jpql = sb.toString();
         if(DEBUG.ON) DEBUG.out("processing query batch of size " + typeIdList.size() + ", jpql=" + jpql + ", typeIdList=" + typeIdList);
         Query query = this.getEntityManager().createQuery(jpql);
         int numTypeIds = typeIdList.size();
         for(int i=0; i<numTypeIds; ++i) {
            query.setParameter("typeId"+i, typeIdList.get(i));
         }
         Collection<Integer> queryResult = query.getResultList();
         if(DEBUG.ON) DEBUG.out("query for batch of size " + typeIdList.size() + " returned " + queryResult.size() + " results");
         fullQueryResults.addAll(queryResult);
      } catch(PersistenceException pe) {
         throw new RepositoryException(pe);
      }
   }

   /**
    * Runs one role batch. It closes the IN list and the enclosing group in the caller's builder, appends the filter WHERE
    * and ORDER BY fragments from queryData, then binds roleName0 to roleName(n-1), the user name
    * when present, and the filter parameters. The caller must hand in a fresh builder for every
    * batch.
    */
   private void processBatchOfRolesForNodeExistence(StringBuilder sb, List<String> roleNames, Collection<NodeEntity> fullQueryResults,
         JPABasePersister.QueryData queryData, String username) 
   throws RepositoryException {
      try {
         // The first bracket closes the IN list and the second closes the group opened before the
         // user test, so the filter appended next is ANDed with the whole user-or-role test. For
         // example: "(node.assignedToUserName = :assignedToUserName OR r.roleName IN ( :roleName0,
         // :roleName1))" is followed by " AND " and the filter.
         sb.append("))");
         String jpql = sb.toString();
         if(DEBUG.ON) DEBUG.out("processing query batch of size " + roleNames.size() + ", jpql=" + jpql + ", roleNameList=" + roleNames);
         
         if(queryData.whereJPQL.length() > 0) {
            sb.append(" AND ");
         }
         sb.append(queryData.whereJPQL);
         sb.append(queryData.orderByJPQL);
         jpql = sb.toString();

         Query query = this.getEntityManager().createQuery( jpql );

         DEBUG.out("JPQL=", jpql);
         
         int numRoleNames = roleNames.size();
         for(int i=0; i<numRoleNames; ++i) {
            // Placeholder i gets roleNames.get(i), so the names and positions must match what the
            // caller appended. A null entry is bound as null.
            query.setParameter("roleName"+i, roleNames.get(i));
         }
         
         if (username != null) {
            query.setParameter("assignedToUserName", username);
         }
         
         this.bindFilterParams(query, queryData, NodeEntity.ecm);
         
         List<NodeEntity> queryResult = query.getResultList();
         
         if(DEBUG.ON) DEBUG.out("query for batch of size " + roleNames.size() + " returned " + queryResult.size() + " results");
         // Adds this batch's nodes. The caller reads the collection's size to decide whether to
         // stop.
         fullQueryResults.addAll(queryResult);
      } catch(PersistenceException pe) {
         throw new RepositoryException(pe);
      }
   }

	/**
     * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#nodeExistsUsingType(java.lang.String, java.lang.Integer)
     */
    @Override
    public boolean nodeExistsUsingType(String repositoryName, Integer typeId) throws RepositoryException {
       DEBUG.out("typeId=", typeId);
       try {
          // Returns true when the named query yields at least one row for the type id; only the
          // row count is read.
          Query q = this.getEntityManager().createNamedQuery("NodeEntity.nodeExistsUsingType");
          
          q.setParameter("typeId", typeId);
          
          List<Integer> results = q.getResultList();

          DEBUG.out("Node exists using type result: ", results.size() > 0);
          
          return (results.size() > 0);
       } catch(PersistenceException pe) {
          throw new RepositoryException(pe);
       }
    }

	/**
     * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#createNode(com.bea.content.virtual.internal.client.common.NodeData)
     */
	@Override
	public void createNode(NodeData data) throws RepositoryException {
       // First converts the data graph into new entities with their back references set. It then
       // persists the node, each version with its version properties (including their properties
       // and values), and finally each role.
       DEBUG.out("nodeData=", data);
       assert data != null;
       
       EntityManager em = this.getEntityManager();
       NodeEntity ne = this.convertFromNodeData(data);
       em.persist(ne);

        // Versions are persisted after the node they reference. createVersionProperties runs with
        // isCreate true, so each version property's property and values are persisted along with
        // it.
        Collection<VersionEntity> vEntities = ne.getVersions();
        for(VersionEntity vEntity : vEntities) {
           em.persist(vEntity);
           createVersionProperties(em, vEntity);
        }
       
        Collection<AssignedToRoleEntity> atrEntities = ne.getAssignedRoles();
        for(AssignedToRoleEntity atrEntity : atrEntities) {
           em.persist(atrEntity);
        }
        
        // flush writes the inserts now, so constraint or mapping errors surface inside this call
        // rather than at commit.
        em.flush();        
	}
	
	/**
     * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#updateNode(com.bea.content.virtual.internal.client.common.NodeData)
     */
	@Override
	public void updateNode(NodeData nodeData) throws RepositoryException {
       // Works on the managed entity returned by find, so there is no persist or merge: the
       // changes reach the database when the persistence context flushes. A node id with no row
       // raises RepositoryException.
       assert nodeData != null;
       
       EntityManager em = this.getEntityManager();
       NodeEntity nodeEntity = (NodeEntity) em.find(NodeEntity.class, nodeData.getNodeId());
       if(nodeEntity == null) {
          throw new RepositoryException("node doesn't exist!");
       }

       assert nodeData.getNodeId().equals(nodeEntity.getId());
       
       // Update any attributes that are different --
       String ndName = nodeData.getName();
       // Each string field is compared null-safely and set only when it differs, and two nulls
       // count as equal. For example, entity name "a" and data name null lead to setName(null).
       // Versions, roles and properties are not touched here.
       String neName = nodeEntity.getName();
       if(((ndName == null) && (neName != null)) ||
          ((ndName != null) && (neName == null)) ||
          ((ndName != null) && (neName != null) && (!ndName.equals(neName)))) {
          nodeEntity.setName(ndName);
       }
       String ndRepoName = nodeData.getRepositoryName();
       String neRepoName = nodeEntity.getRepositoryName();
       if(((ndRepoName == null) && (neRepoName != null)) ||
          ((ndRepoName != null) && (neRepoName == null)) ||
          ((ndRepoName != null) && (neRepoName != null) && (!ndRepoName.equals(neRepoName)))) {
          nodeEntity.setRepositoryName(ndRepoName);
       }
       boolean ndIsLocked = nodeData.getIsLocked();
       boolean neIsLocked = nodeEntity.getIsLocked();
       if(ndIsLocked != neIsLocked) {
          nodeEntity.setIsLocked(ndIsLocked);
       }
       String ndObjectClassId = nodeData.getObjectClassId();
       String neObjectClassId = nodeEntity.getObjectClassId();
       if(((ndObjectClassId == null) && (neObjectClassId != null)) ||
          ((ndObjectClassId != null) && (neObjectClassId == null)) ||
          ((ndObjectClassId != null) && (neObjectClassId != null) && (!ndObjectClassId.equals(neObjectClassId)))) {
          nodeEntity.setObjectClassId(ndObjectClassId);
       }
       String ndAssignedToUserName = nodeData.getAssignedToUserName();
       String neAssignedToUserName = nodeEntity.getAssignedToUserName();
       if(((ndAssignedToUserName == null) && (neAssignedToUserName != null)) ||
          ((ndAssignedToUserName != null) && (neAssignedToUserName == null)) ||
          ((ndAssignedToUserName != null) && (neAssignedToUserName != null) && (!ndAssignedToUserName.equals(neAssignedToUserName)))) {
          nodeEntity.setAssignedToUserName(ndAssignedToUserName);
       }
       String ndLastAssignedToUserName = nodeData.getLastAssignedToUserName();
       String neLastAssignedToUserName = nodeEntity.getLastAssignedToUserName();
       if(((ndLastAssignedToUserName == null) && (neLastAssignedToUserName != null)) ||
          ((ndLastAssignedToUserName != null) && (neLastAssignedToUserName == null)) ||
          ((ndLastAssignedToUserName != null) && (neLastAssignedToUserName != null) && (!ndLastAssignedToUserName.equals(neLastAssignedToUserName)))) {
          nodeEntity.setLastAssignedToUserName(ndLastAssignedToUserName);
       }

       if(JPAVirtualPersister.DEBUG.ON) JPAVirtualPersister.DEBUG.out("Updating node: " + nodeEntity);
	}

	@Override
	public void updateBlobValue(String propertyId, InputStream is) throws RepositoryException {
		Iterator iterator;
		DEBUG.out("propertyId=", propertyId);
		assert propertyId != null;
		EntityManager em = this.getEntityManager();
		PropertyEntity pe = (PropertyEntity) em.find(PropertyEntity.class,
				propertyId);
		List<ValueEntity> values = pe.getValues();
		for (iterator = values.iterator(); iterator.hasNext();) {
			ValueEntity value = (ValueEntity) iterator.next();
			value.setBlobValue(is);
			break;
		}
	}

    /**
     * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#updateVersion(com.bea.content.virtual.internal.client.common.VersionData)
     */
	@Override
	public void updateVersion(VersionData versionData) throws RepositoryException {
       assert versionData != null;
       
       // Finds the version by node id and version id. It copies modified date, modified by,
       // comment and workflow status when they differ, and the workflow status is stored in the
       // entity's status field. The entity is managed, so no persist call follows.
       EntityManager em = this.getEntityManager();
       VersionEntity versionEntity = (VersionEntity) em.find(VersionEntity.class, new VersionPk(versionData.getNodeId(), versionData.getVersionId()));
       if(versionEntity == null) {
          throw new RepositoryException("version doesn't exist!");
       }
       
       assert versionData.getVersionId().equals(versionEntity.getVersionId());
       assert versionData.getNodeId().equals(versionEntity.getNodeId());
       
       // Update any attributes that are different --
       Timestamp vdModifiedDate = versionData.getModifiedDate();
       Timestamp veModifiedDate = versionEntity.getModifiedDate();
       if(((vdModifiedDate == null) && (veModifiedDate != null)) ||
          ((vdModifiedDate != null) && (veModifiedDate == null)) ||
          ((vdModifiedDate != null) && (veModifiedDate != null) && (!vdModifiedDate.equals(veModifiedDate)))) {
          versionEntity.setModifiedDate(vdModifiedDate);
       }

       String vdModifiedBy = versionData.getModifiedBy();
       String veModifiedBy = versionEntity.getModifiedBy();
       if(((vdModifiedBy == null) && (veModifiedBy != null)) ||
          ((vdModifiedBy != null) && (veModifiedBy == null)) ||
          ((vdModifiedBy != null) && (veModifiedBy != null) && (!vdModifiedBy.equals(veModifiedBy)))) {
          versionEntity.setModifiedBy(vdModifiedBy);
       }

       String vdComment = versionData.getVersionComment();
       String veComment = versionEntity.getVersionComment();
       if(((vdComment == null) && (veComment != null)) ||
          ((vdComment != null) && (veComment == null)) ||
          ((vdComment != null) && (veComment != null) && (!vdComment.equals(veComment)))) {
          versionEntity.setVersionComment(vdComment);
       }

       int vdWorkflowStatus = versionData.getWorkflowStatus();
       int veWorkflowStatus = versionEntity.getStatus();
       if(vdWorkflowStatus != veWorkflowStatus) {
          versionEntity.setStatus(vdWorkflowStatus);
       }
	}

	/* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#updateVersions(java.util.Collection)
    */
   @Override
   public void updateVersions(Collection<VersionData> datas)
   throws RepositoryException {
      // Updates run in order. A missing version throws and stops the loop, leaving the earlier
      // updates pending in the persistence context.
      for(VersionData data : datas) {
         this.updateVersion(data);
      }
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#updateProperties(java.util.Collection)
    */
   @Override
   public void updateProperties(Collection<PropertyData> datas)
   throws RepositoryException {
      // Finds each property by the data's id and overwrites its id, name and type where they
      // differ. The data's name has equals called on it, so it has to be non-null.
      EntityManager em = this.getEntityManager();
      for(PropertyData data : datas) {
         PropertyEntity propEntity = (PropertyEntity) em.find(PropertyEntity.class, data.getPropertyId());
         
         String propEntityId = propEntity.getId();
         String propDataId = data.getPropertyId();
         if(!propDataId.equals(propEntityId)) {
             propEntity.setId(propDataId);
         }

         String propEntityName = propEntity.getName();
         String propName = data.getName();
         if(!propName.equals(propEntityName)) {
             propEntity.setName(propName);
         }
         
         int propEntityType = propEntity.getType();
         int propDataType = data.getType();
         if(propEntityType != propDataType) {
             propEntity.setType(propDataType);
         }
      }
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#updateValues(java.util.List)
    */
   @Override
   public void updateValues(List<ValueData> datas)
   throws RepositoryException {
      // Treats every value in the list as belonging to the property of the first one: that
      // property's type, fetched once, decides which field of each value is written. Each value
      // entity is found by its (property id, value id) key.
      EntityManager em = this.getEntityManager();
      PropertyEntity propEntity = null;
      for(ValueData data : datas) {
         // for efficiency, we only retrieve the property in the first iteration
         if(propEntity == null) {
            propEntity = (PropertyEntity) em.find(PropertyEntity.class, data.getPropertyId());      
         }
         
         int propertyType = propEntity.getType();
         
         ValueEntity valueEntity = (ValueEntity) em.find(ValueEntity.class, new ValuePk(data.getPropertyId(),data.getValueId()));
         
         // The type codes match the inline labels. A code with no case here leaves the value
         // entity unchanged.
         switch(propertyType) {
         case 3: // string
            valueEntity.setText(data.getStringValue());
            break;
         case 1: // long
            valueEntity.setLong(data.getLongValue());
            break;
         case 2: // double
            valueEntity.setDouble(data.getDoubleValue());
            break;
         case 4: // date
            Calendar calendarVal = data.getDateValue();
            // A null date leaves the stored date as it was. Otherwise the calendar's milliseconds
            // become the timestamp, so a calendar at 1500 ms gives Timestamp(1500).
            if (calendarVal != null) {
                long tMsec = calendarVal.getTimeInMillis();
                Timestamp tStamp = new Timestamp(tMsec);
                valueEntity.setDateTime(tStamp);
            }
            break;
         case 5: // binary
            valueEntity.setBlobContentType(data.getBinaryContentType());
            valueEntity.setBlobFileName(data.getBinaryName());
            valueEntity.setBlobFileSize(data.getBinarySize());
            // The checksum is overwritten, and flagged as manual, only when the data says it was
            // set by hand. Otherwise the stored checksum field is not written here.
            if(data.isChecksumManuallySet()) {
                valueEntity.setBlobValueCheckSumHex(data.getBinaryChecksum());
                valueEntity.setChecksumManuallySet(true);
            }
            valueEntity.setBlobValue(data.getBinaryValue());
            break;
         case 0: // boolean
            valueEntity.setBoolean(data.getBooleanValue());
            break;
         case 7: // link
            NodeReferenceData linkValue = data.getLinkNodeValue();
            // A null link leaves the stored repository name and node uid untouched.
            if (linkValue != null) {
                String linkNodeRepositoryName = linkValue.getRepositoryName();
                String linkNodeUid = linkValue.getNodeUid();
                
                valueEntity.setLinkedNodeRepositoryName(linkNodeRepositoryName);
                valueEntity.setLinkedNodeUid(linkNodeUid);
            }
            break;
         }
      }
   }

   private void createVersion(VersionData data, NodeEntity ne)
   throws RepositoryException {
      // Converts one VersionData against the given node and persists it. It then adds the version
      // to the node's versions collection, so the in-memory node reflects it without a reload.
      DEBUG.out("versionData=", data);
      assert data != null;
      
      EntityManager em = this.getEntityManager();
      VersionEntity vEntity = this.convertFromVersionData(data, ne);
      em.persist(vEntity);
      ne.addVersion(vEntity);
   }

   /* (non-Javadoc)
    * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#createVersions(java.util.Collection)
    */
	@Override
	public void createVersions(Collection<VersionData> datas) throws RepositoryException {
       // Fetches the node once, from the first item's node id, and uses it for all items, so every
       // item is taken to belong to that node.
       NodeEntity ne = null;
       // get the nodeEntity by using the id of the first versionData
       for(VersionData data : datas) {
          if(ne == null) {
             ne = (NodeEntity) this.getEntityManager().find(NodeEntity.class, data.getNodeId()); 
          }
          this.createVersion(data, ne);
       }
	}
	
	private void createProperty(PropertyData data, String nodeId)
	throws RepositoryException {
       // Builds a property entity with an empty version-property list and persists it with
       // isCreate false, so the values attached during conversion are not persisted here;
       // createValues(List) persists them.
       DEBUG.out("propertyData=", data);
       assert data != null;
       
       EntityManager em = this.getEntityManager();
       createProperty(em, this.convertFromPropertyData(data, new ArrayList<VersionPropertyEntity>()), false);
   }

   /* (non-Javadoc)
     * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#createProperties(java.util.Collection, java.lang.String)
     */
	@Override
	public void createProperties(Collection<PropertyData> datas, String nodeId)
	throws RepositoryException {
       // Creates each property in turn; every call reaches the same EntityManager.
       for(PropertyData data : datas) {
          this.createProperty(data, nodeId);
       }
	}
	
	private void createVersionProperty(VersionPropertyData data, VersionEntity ve)
	throws RepositoryException {
       // Conversion builds a new property entity from the data, but the isCreate-false path then
       // replaces it with the existing property found by id, so that property must already be
       // persisted.
       DEBUG.out("versionPropertyData=", data);
       assert data != null;
       
       EntityManager em = this.getEntityManager();
       createVersionProperty(em, this.convertFromVersionPropertyData(data, ve), ve, false);
   }

   /* (non-Javadoc)
     * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#createVersionProperties(java.util.Collection)
     */
	@Override
	public void createVersionProperties(Collection<VersionPropertyData> datas)
	throws RepositoryException {
		// The version is found once, from the first item's node and version id, and every item is
		// attached to it.
		VersionEntity ve = null;
		for(VersionPropertyData data : datas) {
         // only retrieve the versionEntity once
         if(ve == null) {
            ve = (VersionEntity) getEntityManager().find(VersionEntity.class, new VersionPk(data.getNodeId(), data.getVersionId()));
         }
         this.createVersionProperty(data, ve);
		}
	}
	
   /* (non-Javadoc)
     * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#createValues(java.util.List)
    */
   @Override
   public void createValues(List<ValueData> datas) throws RepositoryException {
       // Conversion gets no property, so it finds the property of the first value. The private
       // createValues, called with isUpdate true, then finds each value's property again and adds
       // the value to it before persisting.
       DEBUG.out("valueDatas=", datas);
       assert datas != null;

       EntityManager em = this.getEntityManager();
       createValues(em, convertFromValueDatas(datas, null), true);
   }

   /**
    * Persists each version property with isCreate true, which also persists its property and
    * values. That path doesn't add to the version's collection, so iterating the collection while
    * persisting is not disturbed; afterwards it is refilled with the same persisted entities.
    */
   private void createVersionProperties(EntityManager em, VersionEntity vEntity) {
        Collection<VersionPropertyEntity> vpEntities = vEntity.getVersionProperties();

        // persist each version property, then replace the version's collection with the persisted entities
        Collection<VersionPropertyEntity> vpes = new ArrayList<VersionPropertyEntity>();
        for(VersionPropertyEntity vpEntity : vpEntities) {
              VersionPropertyEntity vpe = createVersionProperty(em, vpEntity, vEntity, true);
            vpes.add(vpe);
        }
        vEntity.getVersionProperties().clear();
      vEntity.getVersionProperties().addAll(vpes);
   }

   private VersionPropertyEntity createVersionProperty(EntityManager em, VersionPropertyEntity vpEntity, VersionEntity vEntity, boolean isCreate) {
       // With isCreate true, the property the entity carries is persisted first, together with its
       // values. Otherwise the existing property is found by id and linked on both sides, and the
       // version property is added to the version. In both cases the version reference is set
       // before persist.
       if (isCreate) {
            createProperty(em, vpEntity.getProperty(), isCreate);
        }
      else {
         PropertyEntity pe = (PropertyEntity)em.find(PropertyEntity.class, vpEntity.getPropertyId());
         vpEntity.setProperty(pe);
         pe.addVersionProperty(vpEntity);
         vEntity.addVersionProperty(vpEntity);
      }
    vpEntity.setVersion(vEntity);
        em.persist(vpEntity);
        return vpEntity;
   }

   private void createProperty(EntityManager em, PropertyEntity pEntity, boolean isCreate) {
      // on create the property's values are persisted along with it
      if (isCreate) {
         createValues(em, pEntity.getValues(), !isCreate);
      }
        em.persist(pEntity);
   }
   
   private void createValues(EntityManager em, List<ValueEntity> valueEntities, boolean isUpdate) {
        // With isUpdate true, each value's property is found by its property id and both sides of
        // the link are set. With false, the values are persisted as they are.
        PropertyEntity pe = null;
      for (ValueEntity valueEntity : valueEntities) {
         if (isUpdate) {
            pe = (PropertyEntity)em.find(PropertyEntity.class, valueEntity.getPropertyId());
            valueEntity.setProperty(pe);
            pe.addValue(valueEntity);
         }
            em.persist(valueEntity);
      }
   }

    /**
     * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#createAssignedRoles(java.util.Collection)
     */
	@Override
	public void createAssignedRoles(Collection<AssignedToRoleData> roles) throws RepositoryException {
       // Conversion gets no node, so it finds the node from the first role's node id and links
       // every role to it. Each role is then persisted without a flush.
       EntityManager em = this.getEntityManager();
       Collection<AssignedToRoleEntity> entities = this.convertFromAssignedToRoleDatas(roles, null);
       for(AssignedToRoleEntity entity : entities) {
          em.persist(entity);
          if(JPAVirtualPersister.DEBUG.ON) JPAVirtualPersister.DEBUG.out("Creating assigned role: " + entity + " for node: " + entity.getNodeId());
       }
	}

	/**
     * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#deleteAssignedRoles(java.lang.String)
     */
	@Override
	public void deleteAssignedRoles(String nodeId) throws RepositoryException {
       // Removes each role entity in the node's roles collection; the deletions are written when
       // the context flushes.
       EntityManager em = this.getEntityManager();
       NodeEntity ne = (NodeEntity) em.find(NodeEntity.class, nodeId);
       Collection<AssignedToRoleEntity> entities = ne.getAssignedRoles();
       for(AssignedToRoleEntity entity : entities) {
          em.remove(entity);
       }
       if(JPAVirtualPersister.DEBUG.ON) JPAVirtualPersister.DEBUG.out("Deleting assigned roles for node: " + nodeId);
	}

    /**
     * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#delete(java.lang.String)
     */
	@Override
	public void delete(String nodeId) throws RepositoryException {
        // Removes the properties reachable from the node's versions first, flushing after each
        // version, and then removes the node.
        EntityManager em = this.getEntityManager();
	    NodeEntity ne = (NodeEntity) em.find(NodeEntity.class, nodeId);
	    Collection<VersionEntity> ves = ne.getVersions();
	    deleteVersions(ves, em);
	    
        em.remove(ne);
        if(DEBUG.ON) DEBUG.out("Deleting node: " + ne);
	}
	
   private void deleteVersions(Collection<VersionEntity> ves, EntityManager em) {
        // For each version, removes the property behind every version property and flushes before
        // moving to the next version. The version rows and version-property rows themselves are
        // not removed here.
        for(VersionEntity ve : ves) {
            Collection<VersionPropertyEntity> vpes = ve.getVersionProperties();
            for(VersionPropertyEntity vpe : vpes){
               PropertyEntity pe = vpe.getProperty();
               em.remove(pe);
            }
            em.flush();
        }
   }

   /**
     * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#deleteVersionProperties(java.util.Collection)
     */
	@Override
	public void deleteVersionProperties(Collection<VersionPropertyData> versionProperties)
	throws RepositoryException {
       EntityManager em = this.getEntityManager();
       // Each entry is found by its three-part key of node, version and property id, then removed.
       for(VersionPropertyData data : versionProperties) {
          VersionPropertyEntity vpe = (VersionPropertyEntity) em.find(VersionPropertyEntity.class, new VersionPropertyPk(data.getNodeId(), data.getVersionId(), data.getPropertyId()));
          em.remove(vpe);
          if(JPAVirtualPersister.DEBUG.ON) JPAVirtualPersister.DEBUG.out("Deleting versionProperty: " + vpe);
       }
	}

	/* (non-Javadoc)
     * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#deleteValuesForProperties(java.util.Collection)
     */
	@Override
	public void deleteValuesForProperties(Collection<String> propertyIds)
	throws RepositoryException {
       // Clears values property by property; the properties themselves stay.
       for(String propertyId : propertyIds) {
          this.deleteValuesForProperty(propertyId);
       }
	}

    private void deleteValuesForProperty(String propertyId)
    throws RepositoryException {
       // Removes every value of the property and keeps the property itself.
       EntityManager em = this.getEntityManager();
       PropertyEntity pe = (PropertyEntity) em.find(PropertyEntity.class, propertyId);
       for(ValueEntity ve : pe.getValues()) {
          em.remove(ve);
          if(JPAVirtualPersister.DEBUG.ON) JPAVirtualPersister.DEBUG.out("Deleting value: " + ve);
       }
    }
    
	/* (non-Javadoc)
     * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#deleteProperties(java.util.Collection)
     */
	@Override
	public void deleteProperties(Collection<String> propertyIds)
	throws RepositoryException {
       for(String propertyId : propertyIds) {
          this.deleteProperty(propertyId);
       }
	}
	
	public void deleteProperty(String propertyId)
	throws RepositoryException {
       // Finds and removes one property; deleteProperties calls this once per id.
       EntityManager em = this.getEntityManager();
       PropertyEntity pe = (PropertyEntity) em.find(PropertyEntity.class, propertyId);
       em.remove(pe);
       if(JPAVirtualPersister.DEBUG.ON) JPAVirtualPersister.DEBUG.out("Deleting property: " + pe);
	}


	/* (non-Javadoc)
     * @see com.bea.content.virtual.internal.server.persister.IVirtualPersister#deleteVersions(java.util.Collection)
     */
	@Override
	public void deleteVersions(Collection<VersionData> versions) throws RepositoryException {
	    // Removes each version entity found by its composite key, then passes the whole collection
	    // to the JDBC persister built in the constructor.
	    EntityManager em = this.getEntityManager();
	    for(VersionData data : versions) {
          VersionEntity ve = (VersionEntity) em.find(VersionEntity.class, new VersionPk(data.getNodeId(), data.getVersionId()));
          em.remove(ve);
          if(JPAVirtualPersister.DEBUG.ON) JPAVirtualPersister.DEBUG.out("Deleting version: " + ve);
	    }
        jdbcPersister.deleteVersions(versions);
	}
	
    /**
     * A convenience method to convert a NodeEntity to a NodeData.
     * 
     * @param entity 
     * @return NodeData 
     */
    private NodeData convertToNodeData(NodeEntity entity) {
      // A null entity yields null. Otherwise it copies the scalar fields and converts roles and
      // versions, and through the versions their version properties, properties and values, so one
      // call walks the whole node graph.
      DEBUG.here();
      NodeData data = null;
      if (entity != null) {
         data = new NodeData();
         data.setNodeId(entity.getId());
         data.setName(entity.getName());
         data.setRepositoryName(entity.getRepositoryName());
         data.setObjectClassId(entity.getObjectClassId()); 
         data.setAssignedRoles(convertToAssignedToRoleDatas(entity.getAssignedRoles()));
         data.setAssignedToUserName(entity.getAssignedToUserName());
         data.setLastAssignedToUserName(entity.getLastAssignedToUserName());
         data.setIsLocked(entity.getIsLocked());
         data.setVersions(convertToVersionDatas(entity.getVersions()));
      }
      return data;
   }

    /**
     * A convenience method to convert Collection of AssignedToRoleEntity objects to a Collection of AssignedToRoleData objects.
     * 
     * @param entities
     * @return Collection of AssignedToRoleData objects
     */
    private Collection<AssignedToRoleData> convertToAssignedToRoleDatas(Collection<AssignedToRoleEntity> entities) {
      DEBUG.here();
      // Presized to the entity count; only the node id and role name are copied.
      Collection<AssignedToRoleData> datas = new ArrayList<AssignedToRoleData>(entities.size());
      for(AssignedToRoleEntity entity : entities) {
         AssignedToRoleData data = new AssignedToRoleData();
         data.setNodeId(entity.getNodeId());
         data.setRoleName(entity.getRoleName());
         datas.add(data);
      }
      return datas;
   }

    /**
     * A convenience method to convert Collection of VersionEntity objects to a Collection of VersionData objects.
     * 
     * @param entities
     * @return Collection of VersionData objects
     */
    private Collection<VersionData> convertToVersionDatas(Collection<VersionEntity> entities) {
      DEBUG.here();
      Collection<VersionData> datas = new ArrayList<VersionData>(entities.size());
      for(VersionEntity entity : entities) {
         datas.add(convertToVersionData(entity));
      }
      return datas;
   }

    /**
     * A convenience method to convert a VersionEntity to a VersionData.
     * 
     * @param entity
     * @return VersionData
     */
    private VersionData convertToVersionData(VersionEntity entity) {
      DEBUG.here();
      // Copies the version's own fields, maps its status to the workflow status, and converts its
      // version properties together with their properties and values.
      VersionData data = new VersionData();
      data.setModifiedBy(entity.getModifiedBy());
      data.setModifiedDate(entity.getModifiedDate());
      data.setNodeId(entity.getNodeId());
      data.setVersionComment(entity.getVersionComment());
      data.setVersionId(entity.getVersionId());
      data.setVersionProperties(convertToVersionPropertyDatas(entity.getVersionProperties()));
      data.setWorkflowStatus(entity.getStatus());
      return data;
   }

   /**
     * A convenience method to convert a Collection of VersionPropertyEntity objects to a Collection of VersionPropertyData objects.
     * 
     * @param entities
     * @return Collection of VersionPropertyData objects
     */
    private Collection<VersionPropertyData> convertToVersionPropertyDatas(Collection<VersionPropertyEntity> entities) {
      DEBUG.here();
      Collection<VersionPropertyData> datas = new ArrayList<VersionPropertyData>(entities.size());
      for(VersionPropertyEntity entity : entities) {
         VersionPropertyData data = new VersionPropertyData();
         // Each version property carries a full converted copy of its property, values included.
         data.setNodeId(entity.getNodeId());
         data.setPropertyId(entity.getPropertyId());
         data.setProperty(convertToPropertyData(entity.getProperty()));
         data.setVersionId(entity.getVersionId());
         datas.add(data);
      }
      return datas;
    }

    /**
     * A convenience method to convert a PropertyEntity to a PropertyData.
     * 
     * @param entity
     * @return PropertyData
     */
    private PropertyData convertToPropertyData(PropertyEntity entity) {
      DEBUG.here();
      PropertyData data = null;
      if (entity != null) {
         data = new PropertyData();
         // Fresh data is marked as unmodified (dirty false), and the values are converted in list
         // order.
         data.setDirty(false);
         data.setName(entity.getName());
         data.setPropertyId(entity.getId());
         data.setType(entity.getType());
         data.setValues(convertToValueDatas(entity.getValues()));
      }
      return data;
    }

    /**
     * A convenience method to convert a Collection of ValueEntity objects to a Collection of ValueData objects.
     * 
     * @param entities
     * @return Collection of ValueData objects
     */
    private List<ValueData> convertToValueDatas(List<ValueEntity> entities) {
      DEBUG.here();
      // Copies every value field regardless of the property's type. Blob bytes are not read here,
      // only checksum, name, content type and size; getPropertyValueBytes reads the bytes.
      List<ValueData> datas = new ArrayList<ValueData>(entities.size());
      for(ValueEntity entity : entities) {
         ValueData data = new ValueData();
         data.setValueId(entity.getValueId());

         String nestedGroupId = entity.getNestedGroupId();
         // Nested group ids are trimmed, so "g1  " comes back as "g1", and null stays null.
         if(nestedGroupId != null) {
            nestedGroupId = entity.getNestedGroupId().trim();
         }
         data.setNestedGroupId(nestedGroupId);
         
         data.setBooleanValue(entity.getBoolean());

         Timestamp dateValue = entity.getDateTime();
         GregorianCalendar cal = null;
         // A stored timestamp becomes a GregorianCalendar in the default time zone, and null stays
         // null.
         if(dateValue != null) {
             cal = new GregorianCalendar();
             cal.setTime(dateValue);
         }
         data.setDateValue(cal);

         data.setDoubleValue(entity.getDouble());
         data.setLongValue(entity.getLong());
         data.setStringValue(entity.getText());

         String linkNodeTargetRepositoryName = entity.getLinkedNodeRepositoryName();
         String linkNodeTargetNodeUid = entity.getLinkedNodeUid();
         // A link is built only when both the repository name and the node uid are present; if
         // either is missing, no link is set.
         if((linkNodeTargetRepositoryName != null) && (linkNodeTargetNodeUid != null)) {
             data.setLinkNodeValue(new NodeReferenceData(linkNodeTargetRepositoryName, linkNodeTargetNodeUid));
         }
         else {
             data.setLinkNodeValue(null);
         }
         
         data.setBinaryChecksum(entity.getBlobValueCheckSumHex());
         data.setBinaryName(entity.getBlobFileName());
         data.setBinaryContentType(entity.getBlobContentType());
         data.setBinarySize(entity.getBlobFileSize());
         
         datas.add(data);
      }
      return datas;
    }

    /**
     * A convenience method to convert a NodeData to a NodeEntity.
     * 
     * @param data
     * @return NodeEntity
     * @throws RepositoryException
     */
    private NodeEntity convertFromNodeData(NodeData data) throws RepositoryException {
       DEBUG.out("nodeData=", data);
       assert data != null;

       // Builds a new, unmanaged node. Roles and versions are converted with this entity as their
       // parent, so their back references are set before anything is persisted.
       NodeEntity entity = new NodeEntity();
       String nodeId = data.getNodeId();
       entity.setId(nodeId);
       entity.setName(data.getName());
       entity.setRepositoryName(data.getRepositoryName());
       entity.setObjectClassId(data.getObjectClassId());
       entity.getAssignedRoles().addAll(this.convertFromAssignedToRoleDatas(data.getAssignedRoles(), entity));
       entity.setAssignedToUserName(data.getAssignedToUserName());
       entity.setLastAssignedToUserName(data.getLastAssignedToUserName());
       entity.setIsLocked(data.getIsLocked());
       entity.getVersions().addAll(this.convertFromVersionDatas(data.getVersions(), entity));
       
       return entity;
   }

    /**
     * A convenience method to convert a Collection of VersionData objects to a Collection of VersionEntity objects.
     * 
     * @param datas
     * @param ne
     * @return Collection of VersionEntity objects
     * @throws RepositoryException
     */
    private Collection<VersionEntity> convertFromVersionDatas(Collection<VersionData> datas, NodeEntity ne)
    throws RepositoryException {
       DEBUG.out("versionDatas=", datas);
       assert datas != null;
       
       // Every version is converted against the same node entity, in the collection's order.
       Collection<VersionEntity> entities = new ArrayList<VersionEntity>(datas.size());
       for(VersionData data : datas) {
          entities.add(this.convertFromVersionData(data, ne));
       }
       return entities;
    }
    
    /**
     * A convenience method to convert a VersionData to a VersionEntity
     * 
     * @param data
     * @param ne
     * @return VersionEntity
     * @throws RepositoryException
     */
    private VersionEntity convertFromVersionData(VersionData data, NodeEntity ne)
    throws RepositoryException {
       DEBUG.out("versionData=", data);
       assert data != null;
       
       // The version's properties are converted with this new version as their owner, and the
       // workflow status is stored as the entity status.
       VersionEntity entity = new VersionEntity();
       entity.setModifiedBy(data.getModifiedBy());
       entity.setModifiedDate(data.getModifiedDate());
       entity.setNodeId(data.getNodeId());
       entity.setVersionComment(data.getVersionComment());
       entity.setVersionId(data.getVersionId());
       entity.setNode(ne);
       entity.getVersionProperties().addAll(this.convertFromVersionPropertyDatas(data.getVersionProperties(), entity));
       entity.setStatus(data.getWorkflowStatus());
       
       return entity;
     }

    /**
     * A convenience method to convert a Collection of VersionPropertyData objects to a Collection of VersionPropertyEntity objects.
     *
     * @param datas
     * @param ve
     * @return Collection of VersionPropertyEntity objects
     * @throws RepositoryException
     */
    private Collection<VersionPropertyEntity> convertFromVersionPropertyDatas(Collection<VersionPropertyData> datas, VersionEntity ve)
    throws RepositoryException {
       DEBUG.out("versionPropertyDatas=", datas);
       assert datas != null;
       
       // Every version property is converted against the same version entity.
       Collection<VersionPropertyEntity> entities = new ArrayList<VersionPropertyEntity>(datas.size());
       for(VersionPropertyData data : datas) {
          entities.add(this.convertFromVersionPropertyData(data, ve));
       }
       return entities;
    }

    /**
     * A convenience method to convert a VersionPropertyData to a VersionPropertyEntity.
     * 
     * @param data
     * @param ve
     * @return VersionPropertyEntity
     * @throws RepositoryException
     */
    private VersionPropertyEntity convertFromVersionPropertyData(VersionPropertyData data, VersionEntity ve)
    throws RepositoryException {
       DEBUG.out("versionPropertyData=", data);
       assert data != null;
       
       // When no version is supplied, the existing one is found by node and version id.
       if (ve == null) {
           ve = (VersionEntity) this.getEntityManager().find(VersionEntity.class, new VersionPk(data.getNodeId(), data.getVersionId()));
       }

       // The new version property goes into a one-element list that becomes the converted
       // property's version-property collection, so the property and its version property refer to
       // each other.
       Collection<VersionPropertyEntity> vpes = new ArrayList<VersionPropertyEntity>();
       VersionPropertyEntity entity = new VersionPropertyEntity();
       entity.setNodeId(data.getNodeId());
       entity.setPropertyId(data.getPropertyId());
       vpes.add(entity);
       entity.setProperty(this.convertFromPropertyData(data.getProperty(), vpes));
       entity.setVersionId(data.getVersionId());
       entity.setVersion(ve);
       
       return entity;
     }

    /**
     * A convenience method to convert a PropertyData to a PropertyEntity.
     * 
     * @param data
     * @return PropertyEntity
     * @throws RepositoryException
     */
    private PropertyEntity convertFromPropertyData(PropertyData data, Collection<VersionPropertyEntity> vpes)
    throws RepositoryException {
       DEBUG.out("propertyData=", data);
       assert data != null;
       
       // Values are converted with this new property as their owner, so convertFromValueDatas does
       // no lookup.
       PropertyEntity entity = new PropertyEntity();
       entity.setName(data.getName());
       entity.setId(data.getPropertyId());
       entity.setType(data.getType());
       entity.getValues().addAll(this.convertFromValueDatas(data.getValues(), entity));
       entity.getVersionProperties().addAll(vpes);
       
       return entity;
     }

    /**
     * A convenience method to convert a Collection of ValueData objects to a Collection of ValueEntity objects.
     * 
     * @param datas
     * @return Collection of ValueEntity objects
     * @throws RepositoryException
     */
    private List<ValueEntity> convertFromValueDatas(List<ValueData> datas, PropertyEntity pe) throws RepositoryException {
       DEBUG.here(); 
       // With no property given, the property of the first value is found and used as the owner of
       // every value in the list. Blob bytes are not copied, only checksum, name, content type and
       // size; updateValues and updateBlobValue write the bytes.
       List<ValueEntity> entities = new ArrayList<ValueEntity>(datas.size());
       for(ValueData data : datas) {
          if (pe == null){
             pe = (PropertyEntity) this.getEntityManager().find(PropertyEntity.class, data.getPropertyId());              
          }
          ValueEntity entity = new ValueEntity();
          entity.setValueId(data.getValueId());
          entity.setPropertyId(data.getPropertyId());
          entity.setProperty(pe);

          String nestedGroupId = data.getNestedGroupId();
          if(nestedGroupId != null) {
             nestedGroupId = data.getNestedGroupId().trim();
          }
          entity.setNestedGroupId(nestedGroupId);
          
          entity.setBoolean(data.getBooleanValue());

          Calendar dateValue = data.getDateValue();
          // A null date and a null link leave those fields unset instead of writing nulls.
          if(dateValue != null) {
              entity.setDateTime(new Timestamp(dateValue.getTimeInMillis()));
          }
          
          entity.setDouble(data.getDoubleValue());
          entity.setLong(data.getLongValue());
          entity.setText(data.getStringValue());
          
          if(data.getLinkNodeValue() != null) {
              entity.setLinkedNodeRepositoryName(data.getLinkNodeValue().getRepositoryName());
              entity.setLinkedNodeUid(data.getLinkNodeValue().getNodeUid());
          }
          
          entity.setBlobValueCheckSumHex(data.getBinaryChecksum());
          entity.setBlobFileName(data.getBinaryName());
          entity.setBlobContentType(data.getBinaryContentType());
          entity.setBlobFileSize(data.getBinarySize());
          
          entities.add(entity);
       }
       return entities;
    }

    /**
     * A convenience method to convert a Collection of AssignedToRoleData objects to a Collection of AssignedToRoleEntity objects.
     * 
     * @param datas
     * @param ne
     * @return Collection of AssignedToRoleEntity objects
     * @throws RepositoryException
     */
    private Collection<AssignedToRoleEntity> convertFromAssignedToRoleDatas(Collection<AssignedToRoleData> datas, NodeEntity ne)
    throws RepositoryException {
       DEBUG.here();
       // When no node is given, the node is found from the first role's node id and shared by the
       // remaining roles.
       Collection<AssignedToRoleEntity> entities = new ArrayList<AssignedToRoleEntity>(datas.size());
       for(AssignedToRoleData data : datas) {
          if (ne == null){
             ne = (NodeEntity) this.getEntityManager().find(NodeEntity.class, data.getNodeId());      
          }
          AssignedToRoleEntity entity = new AssignedToRoleEntity();
          entity.setNodeId(data.getNodeId());
          entity.setRoleName(data.getRoleName());
          entity.setNode(ne);
          entities.add(entity);
       }
       return entities;
    }

	@Override
		public void createVersionsPropertiesAndValues(String nodeId,
				Collection<VersionData> versions,
				Collection<PropertyData> properties, List<ValueData> values,
				Collection<VersionPropertyData> versionProperties)
				throws RepositoryException {
		    // Order matters here. Properties are persisted first, then the values find them by id,
		    // and then the versions are persisted, whose version properties are linked through
		    // createVersionProperty, which also finds the properties by id. Each version receives
		    // only the version-property data whose version id equals its own, so v versions and p
		    // entries take v × p comparisons.
		    createProperties(properties, nodeId);
		    createValues(values);

		    EntityManager em = this.getEntityManager();

		    NodeEntity ne = (NodeEntity) em.find(NodeEntity.class, nodeId);
		    // Versions are converted against the node fetched here and persisted one by one.
		    Collection<VersionEntity> ves = this.convertFromVersionDatas(versions, ne);
		    for(VersionEntity ve : ves) {
		        em.persist(ve);
		        for(VersionPropertyData data : versionProperties) {
		            if(data.getVersionId().equals(ve.getVersionId())) {
		                createVersionProperty(data, ve);
		            }
		        }
		    }

		    // flush writes all the inserts before returning, so failures surface inside this call.
		    em.flush();    
		}

	@Override
	public List<VersionData> search(Search search) throws RepositoryException {
		// TODO Implement me.
		return null;
	}

	@Override
	public ContentJob createJob(String name, List<ID> nodeIds,
			String description, int endStatus, Calendar scheduleDate) {
		// TODO Implement me.
		return null;
	}

	@Override
	public QueryResult<ContentJob> getJobList(QueryCriteria queryCriteria)
			throws RepositoryException {
		// TODO Implement me.
		return null;
	}

	@Override
	public String getScheduledJobNameForNode(ID nodeId)
			throws RepositoryException {
		// TODO Implement me.
		return null;
	}

	@Override
	public void deleteJob(String jobName) throws RepositoryException {
		// TODO Implement me.
	}

	@Override
	public void cancelJob(String jobName) throws RepositoryException {
		// TODO Implement me.
	}

	@Override
	public void updateJob(ContentJob job) throws RepositoryException {
		// TODO Implement me.
		
	}
}
