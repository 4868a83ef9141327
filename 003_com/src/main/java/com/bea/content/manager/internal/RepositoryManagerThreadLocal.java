/*
 * Binds one RepositoryManager to the calling thread. scopeBegin creates one through
 * RepositoryManagerFactory and stores it, get returns the bound manager, and scopeEnd clears the
 * binding. Outside a scope get returns null, and a second scopeBegin replaces the earlier manager,
 * so each scopeBegin needs a matching scopeEnd.
 */
package com.bea.content.manager.internal;

import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.RepositoryManagerFactory;
import com.bea.p13n.util.debug.Debug;

public class RepositoryManagerThreadLocal {
  private static final Debug DEBUG =
      Debug.getInstance(RepositoryManagerThreadLocal.class);

  private static ThreadLocal<RepositoryManager> threadLocal =
      new ThreadLocal<RepositoryManager>();

  private static void set(RepositoryManager repositoryManager) {
    DEBUG.out("setting repositoryManager: ", repositoryManager);
    threadLocal.set(repositoryManager);
  }

  public static RepositoryManager get() {
    RepositoryManager repositoryManager = threadLocal.get();
    DEBUG.out("getting repositoryManager: ", repositoryManager);
    return repositoryManager;
  }

  private static void remove() {
    DEBUG.out("removing threadLocal");
    threadLocal.remove();
  }

  // Bind a new RepositoryManager to the current thread
  public static void scopeBegin() {
    RepositoryManager repositoryManager = RepositoryManagerFactory.create();
    set(repositoryManager);
  }

  // Release the RepositoryManager bound to the current thread
  public static void scopeEnd() {
    remove();
  }

}
