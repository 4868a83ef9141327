package com.hs.bf.wf.jo;

/**
 * A collection of process variables for one process or process definition, addressed by index,
 * sequence or name.
 */
public interface HWProcessVariables {

  /**
   * Adds an <code>HWProcessVariable</code> object.
   *
   * @return  HWProcessVariable Object
   */
  HWProcessVariable add();

  /**
   * Returns a process variable based on its order of add.
   *
   * @param iIndex index
   * @return HWProcessVariable object
   *
   */
  HWProcessVariable getItem(int iIndex);

  /**
   * Returns a process variable based on Sequence.
   *
   * @param iSequence sequence
   * @return HWProcessVariable object
   * @throws Exception if not found from sequence.
   */
  HWProcessVariable getItemBySequence(int iSequence) throws Exception;
  
  /**
   * Returns a process variable based on name.
   *
   * @param name  attribute name
   * @return HWProcessVariable object
   *
   */
  HWProcessVariable getItemByName(String name);
  
  /**
   * Same lookup as getItemByName(String), also matching the scope.
   */
  HWProcessVariable getItemByName(char scope,String name);

  /**
   * Deletes an HWProcessVariable object based on index.
   *
   * @param index the variable's index in <code>HWProcessVariables</code>
   * @return success
   *
   */
  boolean remove(int index);

  /**
   * Deletes an HWProcessVariable object based on sequence.
   *
   * @param iSequence sequence property
   * @return  success
   *
   */
  boolean removeBySequence(int iSequence);

  int getCount();

  String toString();

  byte[] toByteArray();
  
  void setServerID(String value);
  
  String getServerID();
  
  /**
   * Sends pending changes to the server; failures surface as HWException.
   */
  void update() throws HWException ;
  
  boolean isDefinition();
  
  int getProcessID();
}
