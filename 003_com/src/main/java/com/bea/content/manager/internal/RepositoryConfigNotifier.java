package com.bea.content.manager.internal;

import com.bea.content.manager.RepositoryConfig;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

/**
 * Process-wide singleton that passes config changes on to registered listeners.
 * RepositoryConfigHelper calls it while holding its write lock. Listeners live in a copy-on-write
 * set, so an equal listener registered twice is called once, and call order is not defined.
 */
public final class RepositoryConfigNotifier
{
    private volatile Set<IRepoConfigListener> listeners = new CopyOnWriteArraySet<IRepoConfigListener>();
    private static volatile RepositoryConfigNotifier instance;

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
        listeners = new CopyOnWriteArraySet<IRepoConfigListener>();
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
