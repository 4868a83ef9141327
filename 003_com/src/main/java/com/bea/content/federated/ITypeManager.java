/*
 * Declares management of content types (ObjectClass): creating them, reading them by ID or by
 * namespace and name, listing viewable, instantiable or child types, saving changes, removing
 * them, reading a property's binary stream and checking a TypeCapability. The two lookup overloads
 * both declare NoSuchObjectClassException, and every method except hasCapability declares
 * AuthenticationException, AuthorizationException and RepositoryException.
 */
package com.bea.content.federated;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchPropertyChoiceException;
import com.bea.content.ObjectClass;
import com.bea.content.ObjectClassExistsException;
import com.bea.content.ObjectClassInUseException;
import com.bea.content.RepositoryException;
import com.bea.content.paging.ISortableFilterablePagedList;

import java.io.InputStream;

/**
 * Both addType overloads declare ObjectClassExistsException. Both remove and save declare
 * ObjectClassInUseException, so a type in use can block a save as well as a removal.
 * getViewableTypes has a form with no namespace and one narrowed to a namespace, while
 * getInstantiableTypes exists only in the namespace form. getStream is keyed by a type ID plus a
 * property ID and declares NoSuchPropertyChoiceException. hasCapability declares only
 * AuthorizationException and no RepositoryException.
 */
public interface ITypeManager {

    /**
     * 往repository中新增一个指定命名空间与类型名的type
     */
    public ObjectClass addType(ContentContext context, final String namespace, final String typeName) throws
            AuthenticationException, AuthorizationException, ObjectClassExistsException, RepositoryException;

    /**
     * 将传入的ObjectClass新增到repository中，返回新增后的ObjectClass
     */
    public ObjectClass addType(ContentContext context, final ObjectClass objectClass) throws AuthenticationException,
            AuthorizationException, ObjectClassExistsException, RepositoryException;

    /**
     * 通过ID获得type
     */
    public ObjectClass getType(ContentContext context, final ID typeID) throws AuthenticationException, AuthorizationException, NoSuchObjectClassException, RepositoryException;

    /**
     * 根据类型与命名空间获得type
     */
    public ObjectClass getType(ContentContext context, final String namespace, final String typeName) throws AuthenticationException,
            AuthorizationException, NoSuchObjectClassException, RepositoryException;

    /**
     * 获得全部可见的ObjectCLass
     */
    public ISortableFilterablePagedList<ObjectClass> getViewableTypes(ContentContext context) throws AuthenticationException, AuthorizationException, RepositoryException;

    /**
     * 获得指定命名空间中的可见的ObjectCLass
     */
    public ISortableFilterablePagedList<ObjectClass> getViewableTypes(ContentContext context, final String namespace) throws AuthenticationException,
            AuthorizationException, RepositoryException;

    /**
     * 获得指定命名空间中当前用户可以用以实例化的ObjectClass
     */
    public ISortableFilterablePagedList<ObjectClass> getInstantiableTypes(ContentContext context, final String namespace) throws AuthenticationException,
            AuthorizationException, RepositoryException;

    /**
     * 将指定并且没有在使用中（InUse）的type从系统中删除
     */
    public void remove(ContentContext context, final ID objectClassID) throws AuthenticationException, AuthorizationException,
            NoSuchObjectClassException, ObjectClassInUseException, RepositoryException;

    /**
     * 获取指定类型中指定属性的二进制数据
     */
    public InputStream getStream(ContentContext context, final ID typeId, final ID propertyId) throws AuthenticationException,
            AuthorizationException, NoSuchPropertyChoiceException, RepositoryException;

    /**
     * 保存修改过后的ObjectClass到系统中
     */
    public ObjectClass save(ContentContext context, final ObjectClass objectClass) throws AuthenticationException, AuthorizationException, ObjectClassInUseException, RepositoryException;

    /**
     * 获取指定类型的子类型
     */
    public ISortableFilterablePagedList<ObjectClass> getChildTypes(ContentContext context, final ID typeID) throws AuthenticationException,
            AuthorizationException, RepositoryException;

    /**
     * 判断当前用户是否在指定命名空间中的指定type上有capability
     */
    public boolean hasCapability(ContentContext context, String namespace, ObjectClass objectClass, TypeCapability capability) throws AuthorizationException;
}
