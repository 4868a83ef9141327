package com.bea.content.internal.server.common;

import com.bea.content.RepositoryException;
import com.bea.content.repo.i18n.RepoExceptionTextFormatter;
import com.bea.p13n.util.debug.Debug;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Determines Repo Node Entity names for Entity Manager and SQL queries.
 * This repository name is then translated into a safe string for the 
 * Entity Class name and table name for SQL.
 */
public class RepoNodeEntityHelper{ 
  
  public final static Debug DEBUG = Debug.getInstance(RepoNodeEntityHelper.class);

  private static final RepoExceptionTextFormatter textFormatter = 
    new RepoExceptionTextFormatter();
    
  private RepoNodeEntityHelper() {}//empty private constructor to prevent instantiation
  
  /**
   * Retrieve the entity name of the repoNode entity class type
   * @param repoName
   * @return repo Node Entity name
   */
  public static String getRepoNodeName(String repoName) {
    // E.g. repository "my repo" gives "my-20repoNodeEntity"; a null name gives "nullNodeEntity"
    // through string concatenation.
    return escapeName(repoName) + "NodeEntity";
  }
  
  /**
   * Retrieve the RepoNode entity class type.
   * The returned class is
   * com.bea.content.repo.internal.server.entity.X
   * where X is the escaped repository name followed by NodeEntity
   * @param repoName
   * @return repo Node Entity
   * @throws RepositoryException if the class can not be found
   */  
  public static Class <?>getRepoNodeEntity(String repoName) throws RepositoryException {
    Class <?> cls;
    String pkg = "com.bea.content.repo.internal.server.entity.";
    try {
      // The class name must match exactly, so any change to the escape table or its order changes
      // which class is loaded.
      cls = Class.forName( pkg + getRepoNodeName(repoName));
    }
    catch( ClassNotFoundException e )
    {
      // A missing entity class is reported as RepositoryException, with the ClassNotFoundException
      // as cause.
      throw new RepositoryException(textFormatter.getRepoNodeEntityError(repoName), e);
    } 
    return cls;        
  }

  
  /**
   * Escape a candidate repository name using the following rules:

   <ul>
   <li>a single '-' character is used to escape offending
   characters.</li>
   
   <li>all offending characters are escaped in the form of '-XX',
   where 'XX' is a two digit, upper-case, hex value.</li>

   <li>perform a simple escape operation for each of the characters including the
   '-' character itself.</li>
   </ul>
   */
  private static String escapeName( String repoName ){
      String DA_KEY = "-";
      String DA_VALUE = "7E";

      String SP_KEY = " ";
      String SP_VALUE = "20";

      String CO_KEY = ",";
      String CO_VALUE = "2C";

      String PL_KEY = "+";
      String PL_VALUE = "2B";

      String LB_KEY = "#";
      String LB_VALUE = "23";

      String AM_KEY = "&";
      String AM_VALUE = "26";

      String UK_KEY = "`";
      String UK_VALUE = "60";

      String SQ_KEY = "'";
      String SQ_VALUE = "27";

      String QT_KEY = "\"";
      String QT_VALUE = "22";

      String LT_KEY = "<";
      String LT_VALUE = "3C";

      String GT_KEY = ">";
      String GT_VALUE = "3E";

      String FS_KEY = "/";
      String FS_VALUE = "2F";

      String BS_KEY = "\\";
      String BS_VALUE = "5C";

      String AS_KEY = "*";
      String AS_VALUE = "2A";

      String QU_KEY = "?";
      String QU_VALUE = "3F";
      
      String PI_KEY = "|";
      String PI_VALUE = "7C";
      
      String CL_KEY = ":";
      String CL_VALUE = "3A";
      
      String PR_KEY = ".";
      String PR_VALUE = "2E";

      String SC_KEY = ";";
      String SC_VALUE = "3B";

      String OB_KEY = "[";
      String OB_VALUE = "5B";
      
      String CB_KEY = "]";
      String CB_VALUE = "5D";
                      

      // Insertion order matters: '-' is escaped first, so dashes added by later escapes are never
      // escaped again.
      Map <String, String> escapees = new LinkedHashMap<String, String>(2);
      escapees.put( DA_KEY,DA_VALUE );
      escapees.put( SP_KEY,SP_VALUE );
      escapees.put( CO_KEY,CO_VALUE );
      escapees.put( PL_KEY,PL_VALUE );
      escapees.put( LB_KEY,LB_VALUE );
      escapees.put( AM_KEY,AM_VALUE );
      escapees.put( UK_KEY,UK_VALUE );
      escapees.put( SQ_KEY,SQ_VALUE );
      escapees.put( QT_KEY,QT_VALUE );
      escapees.put( LT_KEY,LT_VALUE );
      escapees.put( GT_KEY,GT_VALUE );
      escapees.put( FS_KEY,FS_VALUE );
      escapees.put( BS_KEY,BS_VALUE );
      escapees.put( AS_KEY,AS_VALUE );
      escapees.put( QU_KEY,QU_VALUE );
      escapees.put( PI_KEY,PI_VALUE );
      escapees.put( CL_KEY,CL_VALUE );
      escapees.put( PR_KEY,PR_VALUE );
      escapees.put( SC_KEY,SC_VALUE );
      escapees.put( OB_KEY,OB_VALUE );
      escapees.put( CB_KEY,CB_VALUE );

      return escapeName( repoName, escapees, DA_KEY );
  }

  /**
   * Each listed character becomes tag plus its code, one key at a time in map order. Null input
   * returns null.
   */
  private static String escapeName( String repoName, Map <String, String> escapees, String tag ){
    if( repoName == null )
    {
        return null;
    }

    StringBuffer rn = new StringBuffer( repoName );
    for( String escKey: escapees.keySet() ){
        // After a replacement at i the search resumes at i+1, inside the inserted text; this skips
        // the inserted tag when escaping '-' itself, and the inserted hex digits match no later
        // key.
        for( int i = rn.indexOf(escKey); i > -1; i = rn.indexOf(escKey, i+1) )
        {
            rn = rn.replace( i, i+1, tag + escapees.get(escKey));
        }
    }
    if( DEBUG.ON ){
        DEBUG.out("Repository name: " + repoName + " is being converted to safe/escaped name: " + rn.toString());
    }

    return rn.toString();        
  }
  
}
