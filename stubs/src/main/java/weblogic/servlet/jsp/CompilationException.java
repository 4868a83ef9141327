package weblogic.servlet.jsp;

import javax.servlet.ServletException;

/**
 * Stand-in for the application server's JSP compilation failure: it carries the compiler's text.
 */
public class CompilationException extends ServletException
{
    private static final long serialVersionUID = 1L;

    private final String errorText;

    public CompilationException(String message, String errorText)
    {
        super(message);
        this.errorText = errorText;
    }

    public String getErrorText()
    {
        return errorText;
    }
}
