/*
 * Servlet that only logs to standard output: init and each service call print a line with the
 * current time, and service writes nothing to the response.
 */
package com.bea.content.manager.internal;

import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestServlet
  extends HttpServlet
{
  public void service(HttpServletRequest req, HttpServletResponse res)
  {
    System.out.println("service called. The time is : " + new Date(System.currentTimeMillis()));
  }
  
  public void init()
    throws ServletException
  {
    System.out.println("init called. The time is : " + new Date(System.currentTimeMillis()));
  }
}
