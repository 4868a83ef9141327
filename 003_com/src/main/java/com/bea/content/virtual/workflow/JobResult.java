/*
 * Collects per-node outcomes of a job: the ids it covers, the ids that succeeded, and the ids that
 * failed, with a message kept for each failure.
 */
package com.bea.content.virtual.workflow;

import com.bea.content.ID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobResult {

    private List<ID> nodeIds = new ArrayList<ID>();
    private List<ID> successfulIds = new ArrayList<ID>();
    private List<ID> failedIds = new ArrayList<ID>();

    private Map<ID, String> messageLookup = new HashMap<ID, String>();

    public JobResult(List<ID> nodeIds) {
        // The given list is kept as passed, not copied.
        this.nodeIds = nodeIds;
    }

    public List<ID> getFailedIds() {
        return this.failedIds;
    }

    public void addFailedId(ID id, String message) {
        // Adding the same id twice lists it twice in the failures, but only the latest message is
        // kept.
        this.failedIds.add(id);
        this.messageLookup.put(id, message);
    }

    public List<ID> getNodeIds() {
        return this.nodeIds;
    }

    public List<ID> getSuccessfulIds() {
        // The live list is returned, so successes are recorded by adding to it.
        return this.successfulIds;
    }

    public String getFailureMessage(ID nodeId) {
        // Returns null for an id never recorded as failed.
        return this.messageLookup.get(nodeId);
    }

}
