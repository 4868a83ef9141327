package gov.va.med.ccht.model.car;

import java.io.Serializable;

/**
 * The criteria of a census activity report. No code here sets or reads any yet.
 */
public class CensusActivityReportParameters implements Serializable {

    private static final long serialVersionUID = 3329404926436426371L;
}
