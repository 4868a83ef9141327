package com.hs.bf.wf.jo;

/**
 * <p>Title: Custom Meta Attribute Template list interface.</p>
 */
public interface HWCustomAttributeTemplates
{
  /**
   * 빈 Cusotm Meta Template 객체를 생성하여 반환.
   * <br> 객체내부 id값은 임의로 생성된 후에 반환.
   * @return HWCustomAttributeTemplate 객체.
   * @see HWCustomAttributeTemplate
   */
  HWCustomAttributeTemplate add() ;

  /**
   * 객체 리스트에 추가된 대상 객체를 서버에 저장하고, 내부 Result Set 정보를
   * 초기화.
   */
  void update() throws HWException;

  /**
   * 객체 리스트에 추가된 대상 삭제.
   * @param tmpltID Custom Meta Attribute template id
   */
  public void remove(int tmpltID);

  /**
   * 객체 리스트에 추가된 대상 객체 반환.
   * @param listIndex Custom Meta Attribute template list index value
   * @see HWCustomAttributeTemplate
   */
  public HWCustomAttributeTemplate getItem(int listIndex);

  /**
   * 지정된 Custom Meta Attribute template id값으로 해당 객체를 리스트로 부터 반환.
   * @param tmpltID Custom Meta Attribute template id
   * @see HWCustomAttributeTemplate
   */
  public HWCustomAttributeTemplate getTemplate(int tmpltID);

  /**
   * 지정된 Custom Meta Attribute template id값으로 해당 객체를 리스트로 부터 반환.
   * @param sID Custom Meta Attribute template id
   * @see HWCustomAttributeTemplate
   */
  public HWCustomAttributeTemplate getItem(String sID);

  /**
   * 객체 리스트 아이템 갯수 반환.
   * @return Custom Meta Attribute template 리스트 아이템 갯수
   */
  public int getCount();
  
  /**
   * 객체 리스트에 추가된 대상 객체를 반환.
   * <p>
   *
   * @return Result Set XML
   */
  public String toString();
  
  /**
   * 객체 리스트에 추가된 대상 객체를 반환.
   * <p>
   *
   * @return Result Set byte stream
   */
  public byte[] toByteArray();
  
    /**
     * Custom Meta Attribute template 목록의 체크아웃 상태를 갱신하다.
     * <p>
     *
     * @exception HWException
     * @see HWException
     */
    public void refreshCheckOutStatus() throws HWException;

}
