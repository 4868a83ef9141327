package com.bea.p13n.management.data.repository;

import com.bea.p13n.util.debug.Debug;

/**
 * This class is a concrete <code>MessageExecutor</code>
 * that prints the <code>Message</code> that it receives
 * to <code>Debug</code> and nothing more.
 */
public class NullMessageExecutor
  implements MessageExecutor
{
  private final static Debug debug = Debug.getInstance(NullMessageExecutor.class);

  /**
   * Only logs the message. It has no other effect and never throws.
   */
  public void executeMessage(Message message)
  {
    debug.out(message);
  }
}
