package com.bea.content.manager.internal;

import com.bea.content.manager.RepositoryConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide singleton that passes config changes on to registered listeners.
 * RepositoryConfigHelper calls it while holding its write lock. Listeners live in a HashSet, so an
 * equal listener registered twice is called once, and call order is not defined.
 */
public final class RepositoryConfigNotifier
{
    private Set<IRepoConfigListener> listeners = new HashSet<IRepoConfigListener>();
    private static RepositoryConfigNotifier instance;

    private RepositoryConfigNotifier() { }

    public static RepositoryConfigNotifier getInstance()
    {
        if (instance == null)
        {
            synchronized (RepositoryConfigNotifier.class)
            {
                if (instance == null)
                {
                    instance = new RepositoryConfigNotifier();
                }
            }
        }
        return instance;
    }

    public void registerListener(IRepoConfigListener listener)
    {
        listeners.add(listener);
    }

    public void unregisterListener(IRepoConfigListener listener)
    {
        listeners.remove(listener);
    }

    public void unregisterAllListeners()
    {
        // Replaces the set rather than clearing it.
        listeners = new HashSet<IRepoConfigListener>();
    }

    public void repoConfigAdded(String repositoryName, RepositoryConfig newRepoConfig)
    {
        for (IRepoConfigListener listener : listeners)
            listener.repoConfigAdded(repositoryName, newRepoConfig);
    }

    public void repoConfigUpdated(String repositoryName, RepositoryConfig newRepoConfig)
    {
        for (IRepoConfigListener listener : listeners)
            listener.repoConfigUpdated(repositoryName, newRepoConfig);
    }

    public void repoConfigRemoved(String repositoryName)
    {
        for (IRepoConfigListener listener : listeners)
            listener.repoConfigRemoved(repositoryName);
    }
}
