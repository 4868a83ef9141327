/*
 * Servlet that dispatches each GET or POST to one service class chosen by the "service" parameter.
 * It builds a map of the request parameters, adds a new HWSession from the factory, creates a
 * fresh service instance and lets it write to the response stream. If the service asks for a
 * callback, the client is sent on to a callback URI by redirect or by a script page. Every error
 * becomes an AgentException serialized into the response body.
 */
package com.hs.bf.web.wih.agent;

import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionFactory;
import com.hs.bf.web.wih.agent.service.GetApplicationsService;
import com.hs.bf.web.wih.agent.service.GetProcessVariablesService;
import com.hs.bf.web.wih.agent.service.GetResponsesService;
import com.hs.bf.web.wih.agent.service.GetWorkitemService;
import com.hs.bf.web.wih.agent.service.SaveApplicationService;
import com.hs.bf.web.wih.agent.util.IOUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * @description:WorkitemHandler用のAgentクラス
 * 
 * クライアントのリクエストを振り分けてサービスを実行する
 */
public class BasicHandlerAgent extends HttpServlet implements HttpSessionBindingListener {

	/**
	 * Keys are upper-case service names; values are classes, so each request gets its own new
	 * service object.
	 */
	private Hashtable serviceClasses = new Hashtable();
	private HWSessionFactory factory = null;

	public void init() {
		ServletContext context = getServletConfig().getServletContext();

		// The init parameter names a servlet-context attribute holding a shared factory; if that
		// attribute is absent, factory stays null and each request ends in error 990.
		String param = this.getInitParameter( Constants.HWSESSION_FACTORY_BEAN_ID );
		if ( null != param ) {
			factory = (HWSessionFactory)context.getAttribute( param );
		}
		else {
			factory = new HWSessionFactory();
		}

		serviceClasses.put( Constants.SERVICE_TYPE_GETPROCESSVARIABLES, GetProcessVariablesService.class );
		serviceClasses.put( Constants.SERVICE_TYPE_SAVEAPPLICATION, SaveApplicationService.class );
		serviceClasses.put( Constants.SERVICE_TYPE_GETWORKITEM, GetWorkitemService.class );
		serviceClasses.put( Constants.SERVICE_TYPE_GETRESPONSES, GetResponsesService.class );
		serviceClasses.put( Constants.SERVICE_TYPE_GETAPPLICATONS, GetApplicationsService.class );
	}

	public void doGet( HttpServletRequest req,
		HttpServletResponse res )
		throws IOException, ServletException
	{
		ServletOutputStream out = res.getOutputStream();

		// サービスを取得
		String serviceName = req.getParameter( Constants.PARAM_NAME_SERVICE_NAME );
		if ( null == serviceName ) {
			serviceName = "";
		}

		try {
			// Upper-casing makes the name case-insensitive: "getWorkitem" matches "GETWORKITEM". A
			// missing parameter becomes "", matches no key and yields error 804.
			Class serviceClass = (Class)serviceClasses.get( serviceName.toUpperCase() );
			if ( null != serviceClass ) {
				Map params = getRequestParameterMap( req );
				HWSession hwSession = factory.newInstance();
				// Wrapped in a one-element Object[] so it has the same shape as the String[]
				// values of real parameters.
				params.put( Constants.HWSESSION_BEAN_ID, new Object[]{hwSession} );

				// Needs a public no-argument constructor; if creation fails, the generic catch
				// reports error 990.
				AgentService service = (AgentService)serviceClass.newInstance();
				service.setParameterMap( params );
				service.setOutputStream( out );
				service.doService();

				// The callback runs only after doService has finished writing to the same stream.
				if ( service.needCallBack() ) {
					redirectToCallBackUri( req, res, out );
				}
			}
			else {
				// 指定されたサービスが存在しない場合エラーを返す
				AgentException ae = new AgentException(
					Constants.ERR_NUM_INVALID_SERVICE_NAME,
					Constants.ERR_MSG_INVALID_SERVICE_NAME,
					this
				);
				IOUtil.serialize( out, ae );
			}
		}
		catch ( AgentException e ) {
			// 業務エラー処理
			IOUtil.serialize( out, e );
		}
		catch ( Exception e ) {
			// 内部エラー処理
			AgentException ae = new AgentException(
				990,
				e.getMessage(),
				this
			);
			IOUtil.serialize( out, ae );
		}

		// Reached on every path, because each exception is caught above.
		out.close();
	}

	public void doPost( HttpServletRequest req,
		HttpServletResponse res )
		throws IOException, ServletException
	{
		doGet( req, res );
	}

	/**
	 * Each name maps to all its values, so repeated parameters are kept.
	 */
	private Map getRequestParameterMap( HttpServletRequest req ) {
		Hashtable map = new Hashtable();
		for ( Enumeration paramNames = req.getParameterNames();
			paramNames.hasMoreElements();
		) {
			String paramName = (String)paramNames.nextElement();
			String[] paramValues = req.getParameterValues( paramName );
			map.put( paramName, paramValues );
		}

		return map;
	}

	private void redirectToCallBackUri(
		HttpServletRequest req,
		HttpServletResponse res,
		ServletOutputStream out )
		throws IOException
	{
		String callBackParam = req.getParameter( Constants.PARAM_NAME_CALL_BACK );
		StringBuffer callBackUriBuf = new StringBuffer();
		String contextPath = req.getContextPath();

		// A rejected or missing callback falls back to the context path plus the default JSP.
		if ( null != callBackParam && isAllowedCallBackUri( callBackParam ) ) {
			callBackUriBuf.append( callBackParam );
		}
		else {
			callBackUriBuf.append( contextPath );
			callBackUriBuf.append( Constants.DEFAULT_CALL_BACK_URI );
		}

		// Example: "/ctx/a.jsp" becomes "/ctx/a.jsp?errcode=0", and "/ctx/a.jsp?x=1" becomes
		// "/ctx/a.jsp?x=1&errcode=0".
		if ( -1 == callBackUriBuf.toString().indexOf( "?" ) ) {
			callBackUriBuf.append( "?errcode=0" );
		}
		else {
			callBackUriBuf.append( "&errcode=0" );
		}

		String callBackUri = callBackUriBuf.toString();

		if ( 0 != contextPath.length() && callBackUri.startsWith( contextPath ) ) {
			res.sendRedirect( callBackUri );
		}
		else {
			out.println( "<HTML>" );
			out.println( "<HEAD>" );
			out.println( "<SCRIPT LANGUAGE='JAVASCRIPT'>" );
			out.println( "<!--" );
			out.print( "location.href = '" );
			// The escaping keeps the URI inside the single-quoted literal.
			out.print( escapeJavaScript( callBackUri ) );
			out.println( "';" );
			out.println( "//-->" );
			out.println( "</SCRIPT>" );
			out.println( "</HEAD>" );
			out.println( "</HTML>" );
		}
	}

	// スキームを持つURIはhttp/httpsのみ受け付ける (相対URIはそのまま受け付ける)
	private static boolean isAllowedCallBackUri( String uri ) {
		StringBuffer buf = new StringBuffer();
		for ( int i = 0; i < uri.length(); i++ ) {
			char c = uri.charAt( i );
			if ( c > ' ' && c != 0x7F ) {
				buf.append( c );
			}
		}
		String s = buf.toString();
		for ( int i = 0; i < s.length(); i++ ) {
			char c = s.charAt( i );
			if ( c == ':' ) {
				String scheme = s.substring( 0, i ).toLowerCase();
				return "http".equals( scheme ) || "https".equals( scheme );
			}
			if ( c == '/' || c == '\\' || c == '?' || c == '#' ) {
				return true;
			}
		}
		return true;
	}

	// JavaScriptの文字列リテラル内に埋め込めるようにエスケープする
	private static String escapeJavaScript( String value ) {
		// Example: "a'b<c" becomes "a\'b\x3Cc". Angle brackets become hex escapes so a value
		// containing "</SCRIPT>" cannot end the script element.
		StringBuffer buf = new StringBuffer();
		for ( int i = 0; i < value.length(); i++ ) {
			char c = value.charAt( i );
			switch ( c ) {
			case '\\':
				buf.append( "\\\\" );
				break;
			case '\'':
				buf.append( "\\'" );
				break;
			case '"':
				buf.append( "\\\"" );
				break;
			case '<':
				buf.append( "\\x3C" );
				break;
			case '>':
				buf.append( "\\x3E" );
				break;
			case '\r':
				buf.append( "\\r" );
				break;
			case '\n':
				buf.append( "\\n" );
				break;
			default:
				buf.append( c );
			}
		}
		return buf.toString();
	}

	public void valueBound(HttpSessionBindingEvent e) {
	}

	/**
	 * Fires when this object is removed from an HTTP session.
	 */
	public void valueUnbound(HttpSessionBindingEvent e) {
		dispose();
	}

	public void dispose() {

		// After this, requests fail with error 990 because the lookup reaches a null map.
		serviceClasses = null;

		if ( null != factory ) {
			factory = null;
		}
	}
}
