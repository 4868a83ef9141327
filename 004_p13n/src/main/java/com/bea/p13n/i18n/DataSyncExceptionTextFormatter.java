/*
 * Builds data synchronization exception texts through Messages.text and shares one eagerly created
 * instance.
 */
package com.bea.p13n.i18n;

/** Exception texts of the data synchronization repository. */
public class DataSyncExceptionTextFormatter {
    private static final DataSyncExceptionTextFormatter INSTANCE = new DataSyncExceptionTextFormatter();

    public static DataSyncExceptionTextFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * Each capital letter starts a new lower-case word, so repositoryClearDrFailure(r, x) gives
     * "Repository clear dr failure: r, x". A null argument prints as "null".
     */
    public String repositoryClearDrFailure(Object repository, Object result) { return Messages.text("repositoryClearDrFailure", repository, result); }
    public String repositoryInvalidDataItemCount() { return Messages.text("repositoryInvalidDataItemCount"); }
    public String repositoryNoSchemaUri(Object item) { return Messages.text("repositoryNoSchemaUri", item); }
    public String repositoryNullSchemaUri() { return Messages.text("repositoryNullSchemaUri"); }
}
