package com.hs.bf.wf.jo;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a dependency result. The cross-item lookups need the owning collection, which is set
 * by setCollection.
 */
public class HWDependencyItem extends HWItem {

  private HWDependencyItems items = null;
  
  
  /**
   * 컬렉션 내부에서 호출되는 메소드로 사용자는 절대 호출하지 마시오..
   * 
   * @param items 문서종속성 컬렉션객체
   */
  void setCollection(HWDependencyItems items) {
    this.items = items;
  }
  
  /**
   * 문서종속성 대상객체의 작업상태 정보를 나타낸다.
   * 
   * @return 작업상태 정보(2 이상: 발행불가)
   */
  public int getDependencyState() {
    return super.getIntFieldValue("ETCINFO");
  }
  
  /**
   * 문서종속성 대상객체의 항목수를 나타낸다.
   * 
   * @return 문서종속성 대상객체의 항목수
   */
  public int getCount() {
    return super.getIntFieldValue("COUNT");
  }
  
  
  /**
   * 해당 문서종속성 대상객체의 발행가능여부를 나타낸다.
   * 
   * @return true : 발행가능, false : 발행불가능
   */
  public boolean canBePublished() {
    // States 0 and 1 can be published; 2 and above cannot.
    return getDependencyState() < 2;
  }
  
  /**
   * 대상객체의 식별자를 나타낸다.
   * 
   * @return 대상객체의 식별자
   */
  public int getID() {
    return super.getIntFieldValue("ID");
  }
  
  /**
   * 현 아이템의 식별자를 설정한다.
   * @param id 식별자
   */
  public void setID(int id) {
    super.setFieldValue("ID", id);
  }
  
  /**
   * 대상객체의 버전을 나타낸다.
   * 
   * @return 대상객체의 버전
   */
  public int getVersion() {
    return super.getIntFieldValue("VERSION");
  }
  
  /**
   * 대상객체의 버전을 설정한다.
   * 
   * @param version 대상객체의 버전
   */
  public void setVersion(int version) {
    super.setFieldValue("VERSION", version);
  }
  
  /**
   * 대상객체의 종류를 나타낸다.
   * 
   * @return 대상객체의 종류
   */
  public char getType() {
    return super.getCharFieldValue("TYPE");
  }
  
  /**
   * 대상객체의 종류를 설정한다.
   * 
   * @param type 대상객체의 종류
   */
  public void setType(char type) {
    // Stored as a one-character string; getType reads it back as a char.
    super.setFieldValue("TYPE", String.valueOf(type));
  }
  
  /**
   * 대상객체의 이름을 나타낸다.
   * 
   * @return 대상객체의 이름
   */
  public String getName() {
    return super.getFieldValue("NAME");
  }
  
  /**
   * 대상객체의 문서함 식별자를 나타낸다.
   *  
   * @return 문서함 식별자
   */
  public int getFolderID() {
    return super.getIntFieldValue("FOLDERID");
  }
  
  /**
   * 대상객체의 프로젝트 식별자를 나타낸다.
   * 
   * @return 프로젝트 식별자
   */
  public int getProjectID() {
    return super.getIntFieldValue("PROJECTID");
  }
  
  /**
   * 준발행예약된 발행예약객체의 식별자를 나타낸다.
   * 
   * @return 발행예약 객체의 식별자
   */
  public int getPrepublishableID() {
    return super.getIntFieldValue("PREPUBLISHABLEID");
  }
  
  /**
   * 대상객체가 발행되었을 경우 발행된 로컬 문서함의 식별자를 나타낸다.
   * 
   * @return 로컬 문서함의 식별자
   */
  public int getPublishFolderID() {
    return super.getIntFieldValue("PUBLISHFOLDERID");
  }
  
  /**
   * 대상객체가 발행되었을 경우 발행된 로컬 문서함의 식별자를 설정한다.
   * 
   * @param folderID 로컬 문서함의 식별자
   */
  public void setPublishFolderID(int folderID) {
    super.setFieldValue("PUBLISHFOLDERID", folderID);
  }
  
  /**
   * 사용자가 해당 대상객체에 대한 권한을 가지고 있는지 나타낸다.
   * 
   * @return true:사용자가 해당 대상객체에 대한 권한을 가지고 있음, false: 사용자가 해당 대상객체에 대한 권한이 없음.
   */
  public boolean hasAuthority() {
    // Only an AUTH value of exactly 1 counts; any other value means no authority.
    return 1 == super.getIntFieldValue("AUTH");
  }
  
  /**
   * 대상객체의 작업 상태를 나타낸다.
   * @return 'E':체크아웃
   */
  public char getState() {
    return super.getCharFieldValue("STATE");
  }
  
  /**
   * 해당객체가 발행되었는지 여부를 나타낸다.
   * 
   * @return true : 발행되었음, false : 발행되지 않았음
   */
  public boolean isPublished() {
    // Published if either a publish folder or a prepublish ID is set; 0 means unset for both.
    return 0 != getPublishFolderID() || 0 != getPrepublishableID() ;
  }
  
  /**
   * 해당객체가 발행가능한 상태 혹은 발행여부를 알 수 없는 상태인지 나타낸다.
   * 
   * @return true : 발행가능함, false : 발행불가능함
   */
  public boolean isPublishable() {
    // Only the checked-out state 'E' blocks publishing; every other state, including an unknown
    // one, counts as publishable.
    return 'E' != getState();
  }
  
  /**
   * 이 항목을 참조하는 객체의 식별자를 나타낸다.
   * 
   * @return 참조하는 객체의 식별자
   */
  public int getParentID() {
    return super.getIntFieldValue("PARENTID");
  }
  
  /**
   * 참조되는 객체의 경로정보를 나타낸다.
   * 
   * @return 참조되는 객체의 경로정보
   */
  public String getFolderPath() {
    return super.getFieldValue("FOLDERPATH");
  }
  
  
  /**
   * 현재 객체가 다른 객체를 참조하고 있는 경우를 나타낸다.
   * 
   * @return true : 참조대안 객체임, false : 참조대안이 아님.
   */
  public boolean isReferencedObject() {
    // A nonzero PARENTID marks an object that refers to another.
    return 0 != getParentID();
  }
  
  /**
   * 현재 객체가 발행 문서함이 지정되지 않은 선택적 참조 객체인지 나타낸다.
   * 
   * @return true : 선택적 참조 객체임, false : 선택적 참조 객체가 아님
   */
  public boolean isOptionalReferredObject() {
    // The exact complement of isMandatoryReferredObject: a PUBLISHFOLDERID of 0 means optional,
    // anything else means mandatory.
    return 0 == getPublishFolderID();
  }
  
  
  /**
   * 현재 객체가 필수 참조 객체인지 나타낸다.
   * 
   * @return true : 필수 참조 객체, false : 필수 참조 객체가 아님
   */
  public boolean isMandatoryReferredObject() {
    return 0 != getPublishFolderID();
  }
  
  /**
   * 현재 객체를 참조하고 있는 객체의 배열을 가져온다.
   * 
   * @return HWDependencyItem의 배열.
   */
  public HWDependencyItem[] getDependObjects() {
    // Needs the collection set by setCollection; otherwise items is null and this throws
    // NullPointerException. Matches by ID only, not by type, and returns an empty array rather
    // than null.
    List list = new ArrayList();
    
    HWDependencyItem item = null;
    
    for(int i = 0; i < items.getCount(); i++) {
      item = items.getItem(i);
      
      if(this.getParentID() == item.getID()) {
        if(!list.contains(item)) {
          list.add(item);
        }
      }
    }
    
    HWDependencyItem[] itemArray = new HWDependencyItem[list.size()];
    
    itemArray = (HWDependencyItem[])list.toArray(itemArray);
    
    return itemArray;
  }
  
  /**
   * 현재 객체가 참조하고 있는 객체의 배열을 가져온다.
   * 
   * @return HWDependencyItem의 배열.
   */
  public HWDependencyItem[] getReferredObjects() {
    int currentID = this.getID();
    
    List list = new ArrayList();
    
    // Items of type 'A' never return children. For other types, the children are the items whose
    // PARENTID equals this ID. The result is an empty array, never null.
    if('A' != this.getType()) {
      HWDependencyItem item = null;
      
      for(int i = 0; i < items.getCount(); i++) {
        item = items.getItem(i);
        
        if(currentID == item.getParentID()) {
          if(!list.contains(item)) {
            list.add(item);
          }
        }
      }
    }
    
    HWDependencyItem[] itemArray = new HWDependencyItem[list.size()];
    
    itemArray = (HWDependencyItem[])list.toArray(itemArray);
    
    return itemArray;
  }
  
  /**
   * 응용프로그램 종류를 나타낸다.
   * 
   * @return 응용프로그램의 종류
   */
  public char getApplicationType() {
    return super.getCharFieldValue("APPLICATIONTYPE");
  }

  /**
   * 해당항목의 정보를 xml 형태의 문자열로 반환한다.
   * 
   * @return 해당항목의 정보를 담은 xml 형태의 문자열.
   */
  public String toString() {
    return super.toString();
  }
  
  /**
   * 해당항목의 정보를 xml 형태의 정보를 byte 배열로 반환한다
   * 
   * @return 해당항목의 정보를 담은 xml 형태의 정보를 byte 배열로 만든 byte 배열.
   */
  public byte[] toByteArray() {
    return super.toByteArray();
  }
}
