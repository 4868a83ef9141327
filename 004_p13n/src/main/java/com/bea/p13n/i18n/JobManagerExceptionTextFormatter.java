/*
 * Builds job manager exception texts through Messages.text and shares one eagerly created
 * instance. None of them takes arguments.
 */
package com.bea.p13n.i18n;

/** Exception texts of the job manager. */
public class JobManagerExceptionTextFormatter {
    private static final JobManagerExceptionTextFormatter INSTANCE = new JobManagerExceptionTextFormatter();

    public static JobManagerExceptionTextFormatter getInstance() {
        return INSTANCE;
    }

    public String invalidListenerClass() { return Messages.text("invalidListenerClass"); }
    public String invalidListenerName() { return Messages.text("invalidListenerName"); }
    /**
     * With no arguments the text is just the split name, here "Jndi name not found".
     */
    public String jndiNameNotFound() { return Messages.text("jndiNameNotFound"); }
    public String leaseManagerError() { return Messages.text("leaseManagerError"); }
}
