package com.bea.content.virtual.workflow;

import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.p13n.util.debug.Debug;

/**
 * This is the DraftAction class.  It implements the functionality that is
 * executed when the draft status is reached.
 *
 */
public class DraftAction extends StandardAction {
    private static final long serialVersionUID = 827361554L;

    private static Debug DEBUG = Debug.getInstance(DraftAction.class);
    private final static VirtualExceptionTextFormatter
            textFormatter = new VirtualExceptionTextFormatter();

    /**
     * Main execution method for this WorkflowAction.
     * @param context WorkflowActionContext object containing required resources.
     * @throws WorkflowException thrown if the content is not in draft status.
     */
    public void execute(WorkflowActionContext context)
            throws WorkflowException {

        // 1 is the draft status
        if (context.getVersionableContent().getStatus() != 1) {
            // Nothing changes on the content; this action only rejects content that is not in
            // draft status.
            throw new WorkflowException(textFormatter.incorrectStatus());
        }
    }

}
