package gov.va.med.fw.security;

/**
 * Who is logged in.
 */
public interface SecurityContext {

	String getUserName();
}
