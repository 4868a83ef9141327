package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWFilter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Dependency list for one target object. Rows of type 'I' (instance) and 'S' (archive) are kept
 * only as counts, not as items.
 */
public class HWDependencyItems extends HWList {

  private HWDependencyItems sourceDependencyObjects = null;
  private int instanceCount = 0;
  private int archiveCount = 0;
  private String targetID = null;
  private char targetType;
  
  public HWDependencyItems() {
    // Keyed by VERSION, not ID.
    super(HWDependencyItem.class, "VERSION");
  }
  
  /**
   * 문서조회패킷을 전송하여 결과를 가져온다.
   * 
   * @param sessionID 사용자의 세션 정보
   * @param id 대상객체
   * @param type 대상객체의 종류
   * 
   * @throws HWException 문서조회패킷을 전송하여 결과를 가져오는 과정에서 예외가 발생한 경우
   */
  public HWDependencyItems(String sessionID, String id, char type) 
    throws HWException {
    this();
    
    if(!super.isValidValue(sessionID)) {
      throw new HWException(3101);
    }
    
    super.setSessionInfo(sessionID);
    
    try {
      HWFilter filter = new HWFilter();
      filter.addFilter("ID", "E", id);
      filter.addFilter("TYPE", "E", String.valueOf(type));
      
      InputStream in = super.getSession().getDependencyList(super.getSessionString(), filter.toByteArray());
      
      super.parse(in);
      
      // Must run after parse and before setFilter(1). It records the COUNT of the 'S' and 'I' rows
      // and marks those rows 'D' before the filter narrows the visible rows.
      setInstanceArchiveCount();
      
      
      /**
       * 값이 1인 항목만 목록에 표시되도록 필터를 설정한다.
       */
      super.setFilter(1);
      
      // Set only on success; hasDependency compares the single remaining row against these.
      targetID = id;
      targetType = type;
     
    } catch(com.hs.bf.web.beans.HWException ex) {
      throw new HWException(ex);
    } catch(Exception ex) {
      throw new HWException(ex);
    }
  }
  
  /**
   * 이 생성자는 API 내부적으로 사용되기 위한 것으로 사용자가 직접적으로 호출하면 안된다.
   * 문서조회패킷을 전송하고 결과를 받는 과정이 아니라 이미 맺어진 정보를 다시 생성하기 위한 경우에만 사용해야 한다.
   * 
   * @param sessionID 사용자의 세션 정보
   * @param is 문서종속성 정보를 담은 스트림
   * @param sourceDependencyObjects 원본 문서종속성 컬렉션
   * @throws HWException 정보를 읽는 과정에서 예외가 발생한 경우
   */
  public HWDependencyItems(String sessionID, InputStream is, 
                           HWDependencyItems sourceDependencyObjects) 
    throws HWException {
    this();
    
    if(!super.isValidValue(sessionID)) {
      throw new HWException(3101);
    }
    
    super.setSessionInfo(sessionID);
    
    try {
      super.parse(is);
      
      // Gives each item the back-reference that getDependObjects and getReferredObjects need. The
      // query constructor does not do this.
      for(int i = 0; i < this.getCount(); i++) {
        this.getItem(i).setCollection(this);
      }
      
      this.sourceDependencyObjects = sourceDependencyObjects;
    
    } catch(com.hs.bf.web.beans.HWException ex) {
      throw new HWException(ex);
    } catch(Exception ex) {
      throw new HWException(ex);
    }
  }
  
  /**
   * 현재 문서종속성 Items가 가지고 있는 아이템의 마지막 줄에 새로운 아이템을 추가한다.
   * @return 현재 추가된 새로운 아이템
   */
  public HWDependencyItem add() {
    if(!super.isExistRecord()) {
      super.createResultSet("HWDependencyItems", "HWDependencyItem");
    }
    
    // The result set is created on first use, so add works on an empty collection.
    return (HWDependencyItem)super.addNew();
  }
  
  
  /**
   * 해당 위치의 아이템을 삭제한다.
   * 
   * @param index 삭제될 아이템의 위치
   * @return 삭제 결과
   */
  public boolean remove(int index) {
    return super.removeItem(index);
  }
  
  /**
   * 해당위치의 문서종속성 아이템을 반환한다.
   * @param index 아이템의 위치
   * @return 문서종속성 아이템
   */
  public HWDependencyItem getItem(int index) {
    return (HWDependencyItem)super.getListItem(index);
  }
  
  public int getCount() {
    return super.getCount();
  }
  
  /**
   * Returns true for an empty collection and stops at the first item that cannot be published.
   */
  public boolean allCanBePublished() {
    boolean canBePublished = true;
    
    new ArrayList();
    
    for(int i = 0; i < this.getCount(); i++) {
      if(!this.getItem(i).canBePublished()) {
        canBePublished = false;
        break;
      }
    }
    
    return canBePublished;
  }
  
  /**
   * 불일치 상태인 문서종속성 대상객체의 배열을 반환한다.
   * @return 문서종속성 대상객체의 배열, 없으면 null
   */
  public HWDependencyItem[] getInconsistencyObjects() {
    List result = new ArrayList();
    HWDependencyItem item = null;
    
    for(int i = 0; i < this.getCount(); i++) {
      item = this.getItem(i);
      // Only state exactly 2. Higher states are unpublishable too but are returned only by
      // getUnpublishableObjects.
      if(2 == item.getDependencyState()) {
        result.add(item);
      }
    }
    
    // Returns null, not an empty array, when nothing matches; the same holds for all list helpers
    // here.
    return listToArray(result);
  }
  
  public HWDependencyItem[] getMandatoryReferredObjects() {
    List result = new ArrayList();
    HWDependencyItem item = null;
    
    for(int i = 0; i < this.getCount(); i++) {
      item = this.getItem(i);
      
      if(item.isMandatoryReferredObject()) {
        result.add(item);
      }
    }
    
    return listToArray(result);
  }
  
  public HWDependencyItem[] getOptionalReferredObjects() {
    List result = new ArrayList();
    HWDependencyItem item = null;
    
    for(int i = 0; i < this.getCount(); i++) {
      item = this.getItem(i);
      
      if(item.isOptionalReferredObject()) {
        result.add(item);
      }
    }
    
    return listToArray(result);
  }
  
  public HWDependencyItem[] getUnpublishableObjects() {
    List result = new ArrayList();
    HWDependencyItem item = null;
    
    for(int i = 0; i < this.getCount(); i++) {
      item = this.getItem(i);
      if(!item.canBePublished()) {
        result.add(item);
      }
    }
    
    return listToArray(result);
  }
  
  /**
   * sourceDependencyObjects is set only by the stream constructor. After the query constructor it
   * is null, and this throws NullPointerException. Source entries with no matching ID and type
   * here are skipped.
   */
  public HWDependencyItem[] getSourceObjects() {
    List result = new ArrayList();
    HWDependencyItem item = null;
    HWDependencyItem source = null;
    for(int i = 0; i < this.sourceDependencyObjects.getCount(); i++) {
      source = this.sourceDependencyObjects.getItem(i);
      
      item = this.getItem(source.getID(), source.getType());
      
      if(null != item) {
        result.add(item);
      }
    }
    
    return listToArray(result);
  }
  
  private HWDependencyItem getItem(int argID, char argType) {
    HWDependencyItem item = null;
    
    for(int i = 0; i < this.getCount(); i++) {
      item = this.getItem(i);
      
      if(argID == item.getID()) {
        if(argType == item.getType()) {
          return item;
        }
      }
    }
    
    return null;
  }
  
  
  
  /**
   * No rows: true only if there are instances or archives. One row: false only when there are no
   * instances or archives and the row is the target itself, for example target "12" of type 'D'
   * and row ID 12 of type 'D'. Without a targetID, as after the stream constructor, one row gives
   * false. Two or more rows: always true.
   */
  public boolean hasDependency() {
    if(0 == this.getCount()) {
      if(0 == instanceCount && 0 == archiveCount) {
        return false;
      } else {
        return true;
      }
    } else if(1 == this.getCount()) {
      if (null == targetID) {
        return false;
      } else {
        if(0 == instanceCount && 0 == archiveCount) {
          HWDependencyItem item = this.getItem(0);
          // The int ID is compared as its decimal string, so a targetID of "012" never matches ID
          // 12.
          if(targetID.equals(String.valueOf(item.getID()))) {
            if(targetType == item.getType()) {
              return false;
            } else {
              return true;
            }
          } else {
            return true;
          }
        } else {
          return true;
        }
      }
    } else {
      return true;
    }
  }
  
  public int getInstanceCount() {
    return instanceCount;
  }
  
  public int getArchiveCount() {
    return archiveCount;
  }
  
  /**
   * If several 'S' or 'I' rows exist, the COUNT of the last one wins.
   */
  private void setInstanceArchiveCount() {
    HWDependencyItem item = null;
    for(int i = 0; i<this.getCount(); i++) {
      item = this.getItem(i);
      
      if('S' == item.getType()) {
        archiveCount = item.getCount();
        item.setRowDirty('D');
      } else if('I' == item.getType()) {
        instanceCount = item.getCount();
        item.setRowDirty('D');
      }
    }
  }
  
  
  /**
   * 현재 아이템을 xml 형태의 문자열로 변환하여 반환한다.
   * @return 현재 아이템을 xml 형태로 변환한 문자열.
   */
  public String toString() {
    return super.toString();
  }
  
  /**
   * 현재 아이템을 xml 형태의 byte 배열로 변환하여 반환한다.
   * @return 현재 아이템을 xml 형태로 변환한 byte 배열.
   */
  public byte[] toByteArray() {
    return super.toByteArray();
  }
  
  private HWDependencyItem[] listToArray(List argList) {
    if(null != argList && 0 < argList.size()) {
      HWDependencyItem[] itemArray = new HWDependencyItem[argList.size()];
      
      itemArray = (HWDependencyItem[])argList.toArray(itemArray);
      
      return itemArray;
    } else {
      return null;
    }
  }
}
