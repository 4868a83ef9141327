package gov.va.med.fw.rule;

/**
 * A rule could not be evaluated.
 */
public class RuleException extends Exception {

	private static final long serialVersionUID = -3121917542297440418L;

	public RuleException(String message) {
		super(message);
	}
}
