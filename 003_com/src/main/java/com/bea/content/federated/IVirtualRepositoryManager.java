/*
 * Declares administration of named repositories. This covers listing their names, pinging one, and
 * creating, reading, updating and removing their RepositoryConfig entries, plus checks for the
 * library service, capabilities and removability. It also keeps a RepositoryCredential for the
 * current user per repository, an active credential per repository, and a
 * RepositoryCredentialScope that is set and read per repository.
 */
package com.bea.content.federated;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.manager.NoSuchRepositoryConfigException;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.RepositoryConfigExistsException;

import java.util.List;
import java.util.Map;

/**
 * pingRepository is the only method without a ContentContext, and it returns an int.
 * getRepositoryConfigMap keys configs by String, and getPublicRepositoryConfig declares no
 * AuthorizationException, unlike getRepositoryConfig. isRemovable takes a repositoryConfigId
 * rather than a repository name. The set, get and remove user-credential methods and the scope
 * setter and getter all declare NoSuchRepositoryConfigException for an unknown repository name.
 * The scope values are RepositoryScope and UserScope. getRepositoryDescription returns a String
 * map and declares only AuthenticationException.
 */
public interface IVirtualRepositoryManager {
    /**
     * 列出仓库的名称
     */
    public List<String> getRepositoryNames(ContentContext context) throws RepositoryException;

    /**
     * 检测指定名称的仓库
     */
    public int pingRepository(final String repositoryName) throws NoSuchRepositoryConfigException, RepositoryException;

    /**
     * 获取仓库配置
     */
    public Map<String, RepositoryConfig> getRepositoryConfigMap(ContentContext context) throws RepositoryException, AuthorizationException;

    /**
     * 新增一个仓库配置
     */
    public void createRepositoryConfig(ContentContext context, RepositoryConfig repositoryConfig) throws AuthorizationException,
            RepositoryConfigExistsException, RepositoryException;

    /**
     * 获取指定的仓库配置
     */
    public RepositoryConfig getRepositoryConfig(ContentContext context, String repositoryName) throws AuthorizationException, RepositoryException, NoSuchRepositoryConfigException;

    /**
     * 获得仓库配置的公有部分
     */
    public RepositoryConfig getPublicRepositoryConfig(ContentContext context, final String repositoryName) throws RepositoryException, NoSuchRepositoryConfigException;

    /**
     * 更新修改后的仓库配置
     */
    public void updateRepositoryConfig(ContentContext context, final RepositoryConfig repositoryConfig) throws AuthorizationException, RepositoryException, NoSuchRepositoryConfigException;

    /**
     * 删除仓库配置
     */
    public void removeRepositoryConfig(ContentContext context, final String repositoryName) throws AuthorizationException, RepositoryException, NoSuchRepositoryConfigException;

    /**
     * 指定仓库是否启用了库服务
     */
    public boolean isLibraryServiceEnabled(ContentContext context, final String repositoryName) throws RepositoryException;

    /**
     * 当前用户是否有当前仓库的某个特定权限
     */
    public boolean hasCapability(ContentContext context, final String repositoryName, VirtualRepositoryCapability virtualRepositoryCapability) throws AuthorizationException;

    /**
     * 判断是否可以将指定的仓库配置移除
     */
    public boolean isRemovable(ContentContext context, final String repositoryConfigId) throws RepositoryException;

    /**
     * 为当前用户保存指定仓库的RepositoryCredential
     */
    public void setUserCredential(ContentContext context, String repositoryName, RepositoryCredential repositoryCredential) throws AuthorizationException, NoSuchRepositoryConfigException, RepositoryException;

    /**
     * 获取当前用户在指定仓库的RepositoryCredential
     */
    public RepositoryCredential getUserCredential(ContentContext context, String repositoryName) throws AuthorizationException, NoSuchRepositoryConfigException, RepositoryException;

    /**
     * 移除当前用户在指定仓库的UserCredential
     */
    public void removeUserCredential(ContentContext context, String repositoryName) throws AuthorizationException, NoSuchRepositoryConfigException, RepositoryException;

    /**
     * 获得指定仓库当前生效的credential
     */
    public RepositoryCredential getActiveCredential(ContentContext context, String repositoryName) throws AuthorizationException, NoSuchRepositoryConfigException, RepositoryException;

    /**
     * 设置credential的类型
     */
    public void setActiveCredentialScope(ContentContext context, String repositoryName, RepositoryCredentialScope repositoryCredentialScope) throws AuthorizationException,
            NoSuchRepositoryConfigException, RepositoryException;

    /**
     * 返回credential的类型
     */
    public RepositoryCredentialScope getActiveCredentialScope(ContentContext context, String repositoryName) throws AuthorizationException,
            NoSuchRepositoryConfigException, RepositoryException;

    /**
     * 获取指定仓库的描述信息
     */
    public Map<String, String> getRepositoryDescription(ContentContext context, final String repositoryName) throws AuthenticationException;
}
