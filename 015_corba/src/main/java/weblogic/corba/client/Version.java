package weblogic.corba.client;

/**
 * VERSION_STRING spells out MAJOR, MINOR and SERVICEPACK, then a trailing 0.
 */
public interface Version {

  /** 
   * The major version number 
   */
  public final static byte MAJOR = 10;
   

  /** 
   * The minor version number 
   */
  public final static byte MINOR = 0;

  /** 
   * The service pack number 
   */
  public final static byte SERVICEPACK = 1;      
 
  /** 
   * The version string 
   */
  public final static String VERSION_STRING = "10.0.1.0";    



}
