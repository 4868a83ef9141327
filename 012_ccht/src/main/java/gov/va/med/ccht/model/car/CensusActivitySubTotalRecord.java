package gov.va.med.ccht.model.car;

import java.io.Serializable;

/**
 * One subtotal row of a census activity report. No code here sets or reads any field yet.
 */
public class CensusActivitySubTotalRecord implements Serializable {

    private static final long serialVersionUID = -1450427219497133322L;
}
