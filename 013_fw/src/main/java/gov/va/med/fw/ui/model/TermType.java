package gov.va.med.fw.ui.model;

import java.io.Serializable;

/**
 * A term shown in the user interface, such as a report week.
 */
public class TermType implements Serializable {

	private static final long serialVersionUID = 5587403339419227474L;
}
