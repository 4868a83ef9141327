package com.hs.bf.wf.jo;

import java.util.List;

/**
 * List of custom attributes. update returns a List, and both remove and removeBySeq take a
 * sequence number.
 */
public interface HWCustomAttributes
{
  /**
   * 객체 리스트에 존재하는 grpHWCusomAttr 를 서버와 연동하여, 추가된 혹은 변경된
   * 속성 값을 대상 객체 정보를 연동하여 저장.
   * <br>
   * @throws HWException
   */
  List update() throws HWException ;

  /**
   * 객체 리스트에 추가된 대상 객체를 삭제한다.
   * @throws HWException
   */
  public void remove(int seq) throws HWException;
  
  /**
   * 객체 리스트에 추가된 대상 객체를 삭제한다.
   * @throws HWException
   */
  public void removeBySeq(int seq) throws HWException;

  public HWCustomAttribute getAttribute(int nIdx) throws HWException;

  /**
   * 객체 리스트에 추가된 대상 객체를 리턴.
   * <br>
   * @param nIdx int
   */
  public HWCustomAttribute getItem(int nIdx) throws HWException;

  /**
   * Looks up an attribute by template ID string, unlike the index-based getItem.
   */
  public HWCustomAttribute getItem(String sTmpltID) throws HWException;

  public int getCount();

  public HWCustomAttribute add();
  
  public String toString();
  
  public byte[] toByteArray(); 
 
  public void refresh() throws HWException;
}
