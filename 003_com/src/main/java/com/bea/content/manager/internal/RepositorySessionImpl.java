/*
 * Holds the result of a session against one repository: the name, an integer state and a Ticket
 * are fixed at construction, and only the reason can change afterwards. The reason stays null
 * until setReason is called.
 */
package com.bea.content.manager.internal;

import com.bea.content.manager.RepositorySession;
import com.bea.content.spi.flexspi.Ticket;

public class RepositorySessionImpl
  implements RepositorySession
{
  private static final long serialVersionUID = 6523459823L;
  private String name = null;
  private int state;
  private Ticket ticket = null;
  private String reason = null;
  
  public RepositorySessionImpl(String name, int state, Ticket ticket)
  {
    this.name = name;
    this.state = state;
    this.ticket = ticket;
  }
  
  public void setReason(String reason)
  {
    this.reason = reason;
  }
  
  public String getRepositoryName()
  {
    return this.name;
  }
  
  public int getState()
  {
    return this.state;
  }
  
  public Ticket getTicket()
  {
    return this.ticket;
  }
  
  public String getReason()
  {
    return this.reason;
  }
  
  public String toString()
  {
    // Starts with Object's identity text, so two sessions holding equal values still print
    // differently; null fields print as "null".
    return super.toString() + " (RepositorySessionImpl), " + "repository name=" + this.name + ", state=" + this.state + ", ticket=" + this.ticket + ", reason=" + this.reason;
  }
}
