/*
 * Maps a workflow XML document onto typed Java objects. The root holds one workflow element, which
 * holds repeated transition and status elements and one beginStatus. Each transition holds one
 * from-status and repeated to-status elements, and each to-status holds repeated action elements.
 * No nested class keeps data in fields of its own: each accessor takes the lock from monitor(),
 * calls check_orphaned(), then reads or edits the XMLBeans store from get_store() by element or
 * attribute QName. Single-valued setters reuse the first match or add one, indexed accessors throw
 * IndexOutOfBoundsException when nothing sits at the index, and ids pass through SimpleValue as
 * BigInteger.
 */
package com.bea.content.virtual.workflow.schema.impl;

import com.bea.content.virtual.workflow.schema.WorkflowDocument;
import com.bea.xbean.values.XmlComplexContentImpl;
import com.bea.xml.SchemaType;
import com.bea.xml.SimpleValue;
import com.bea.xml.XmlInteger;
import com.bea.xml.XmlString;

/**
 * An XML document.
 * This is a document root wrapper for a bean,
 * {@link com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow WorkflowDocument.Workflow}.
 *
 * This is a complex type.
 */
public class WorkflowDocumentImpl extends XmlComplexContentImpl implements WorkflowDocument
{
    /**
     * Fixed serialization version. Each nested class below declares the same value, so each
     * class's serialized form is checked against 1L when it is read back.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The schema type describes which XML type this instance stands for. It goes straight to the
     * base class, and no other field is set because all content is reached through the store.
     */
    public WorkflowDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Name of the one child the document root exposes. Element names in this schema carry the
     * workflow namespace, while the attribute names further down use the empty namespace. A QName
     * with the wrong namespace simply matches nothing in the store.
     */
    private static final javax.xml.namespace.QName WORKFLOW_QNAME = new javax.xml.namespace.QName("http://schema.workflow.virtual.content.bea.com", "workflow");
    
    
    /**
     * Gets the "workflow" element
     */
    public WorkflowDocument.Workflow getWorkflow()
    {
        // Each accessor in this file runs its store calls inside this lock. A find followed by an
        // add, as in the setters, therefore does not interleave with another thread holding the
        // same monitor.
        synchronized (monitor())
        {
            // check_orphaned() runs before get_store() in every accessor, so a value cut loose
            // from its store fails here and not partway through an edit.
            check_orphaned();
            WorkflowDocument.Workflow target = null;
            // Index 0 makes this getter see only the first workflow child, even if addNewWorkflow
            // has appended more than one.
            target = (WorkflowDocument.Workflow)get_store().find_element_user(WORKFLOW_QNAME, 0);
            // A missing workflow child is reported as null and is not created, so a caller reading
            // a fresh document must check before descending into it.
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "workflow" element
     */
    public void setWorkflow(WorkflowDocument.Workflow workflow)
    {
        synchronized (monitor())
        {
            check_orphaned();
            WorkflowDocument.Workflow target = null;
            // The setter first looks for an existing first workflow child, so repeated calls
            // overwrite the same node rather than adding elements.
            target = (WorkflowDocument.Workflow)get_store().find_element_user(WORKFLOW_QNAME, 0);
            if (target == null)
            {
                // A new empty child is appended only when none was found. Past this branch, target
                // refers to a node in the store in either case.
                target = (WorkflowDocument.Workflow)get_store().add_element_user(WORKFLOW_QNAME);
            }
            // set() applies the argument's value to the stored node, whether that node was just
            // found or just added.
            target.set(workflow);
        }
    }
    
    /**
     * Appends and returns a new empty "workflow" element
     */
    public WorkflowDocument.Workflow addNewWorkflow()
    {
        synchronized (monitor())
        {
            check_orphaned();
            WorkflowDocument.Workflow target = null;
            // The store is not searched first, so calling this on a root that already has a
            // workflow child leaves two of them, and getWorkflow keeps returning the first.
            target = (WorkflowDocument.Workflow)get_store().add_element_user(WORKFLOW_QNAME);
            return target;
        }
    }
    /**
     * An XML workflow(@http://schema.workflow.virtual.content.bea.com).
     *
     * This is a complex type.
     */
    public static class WorkflowImpl extends XmlComplexContentImpl implements WorkflowDocument.Workflow
    {
        private static final long serialVersionUID = 1L;
        
        /**
         * Same pattern as the document root: the schema type goes to the base class, and all
         * transitions, statuses and the begin status live in the store.
         */
        public WorkflowImpl(SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * transition and status may repeat and are reached by index. beginStatus, declared below,
         * is read and written as a single node at index 0.
         */
        private static final javax.xml.namespace.QName TRANSITION_QNAME = new javax.xml.namespace.QName("http://schema.workflow.virtual.content.bea.com", "transition");
        private static final javax.xml.namespace.QName STATUS_QNAME = new javax.xml.namespace.QName("http://schema.workflow.virtual.content.bea.com", "status");
        private static final javax.xml.namespace.QName BEGIN_STATUS_QNAME = new javax.xml.namespace.QName("http://schema.workflow.virtual.content.bea.com", "beginStatus");
        
        
        /**
         * Gets array of all "transition" elements
         */
        public WorkflowDocument.Workflow.Transition[] getTransitionArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // A fresh list receives every transition node the store holds under this name. A
                // caller's earlier array is never reused.
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(TRANSITION_QNAME, targetList);
                // The array is sized from the list so that toArray fills it in place. With no
                // transitions the result is an empty array, never null.
                WorkflowDocument.Workflow.Transition[] result = new WorkflowDocument.Workflow.Transition[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }
        
        /**
         * Gets ith "transition" element
         */
        public WorkflowDocument.Workflow.Transition getTransitionArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                WorkflowDocument.Workflow.Transition target = null;
                // find_element_user gives null when nothing is at index i. For example, with two
                // transitions, i = 2 finds nothing because the valid indices are 0 and 1.
                target = (WorkflowDocument.Workflow.Transition)get_store().find_element_user(TRANSITION_QNAME, i);
                if (target == null)
                {
                    // Indexed reads throw here rather than return null, unlike getWorkflow and
                    // getBeginStatus, which return null for a missing node.
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        /**
         * Returns number of "transition" element
         */
        public int sizeOfTransitionArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Counts transitions in the store directly without building an array, which makes
                // it the lighter way to bound a loop over getTransitionArray(i).
                return get_store().count_elements(TRANSITION_QNAME);
            }
        }
        
        /**
         * Sets array of all "transition" element
         */
        public void setTransitionArray(WorkflowDocument.Workflow.Transition[] transitionArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // arraySetterHelper makes the transition children match the given array. For
                // example, three existing transitions and a two-entry array leave two, and an
                // empty array leaves none.
                arraySetterHelper(transitionArray, TRANSITION_QNAME);
            }
        }
        
        /**
         * Sets ith "transition" element
         */
        public void setTransitionArray(int i, WorkflowDocument.Workflow.Transition transition)
        {
            synchronized (monitor())
            {
                check_orphaned();
                WorkflowDocument.Workflow.Transition target = null;
                // An indexed set never appends. The only ways to grow the list are
                // insertNewTransition and addNewTransition.
                target = (WorkflowDocument.Workflow.Transition)get_store().find_element_user(TRANSITION_QNAME, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                // set() applies the argument's value to the node already at index i; the count of
                // transitions stays the same.
                target.set(transition);
            }
        }
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "transition" element
         */
        public WorkflowDocument.Workflow.Transition insertNewTransition(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                WorkflowDocument.Workflow.Transition target = null;
                // The new empty transition takes position i and later ones move up by one. For
                // example, with transitions at 0 and 1, inserting at 0 turns the old ones into 1
                // and 2.
                target = (WorkflowDocument.Workflow.Transition)get_store().insert_element_user(TRANSITION_QNAME, i);
                return target;
            }
        }
        
        /**
         * Appends and returns a new empty value (as xml) as the last "transition" element
         */
        public WorkflowDocument.Workflow.Transition addNewTransition()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WorkflowDocument.Workflow.Transition target = null;
                // The node is placed after the last transition and returned empty; its from-status
                // and to-status children are added through the TransitionImpl accessors on it.
                target = (WorkflowDocument.Workflow.Transition)get_store().add_element_user(TRANSITION_QNAME);
                return target;
            }
        }
        
        /**
         * Removes the ith "transition" element
         */
        public void removeTransition(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Later transitions shift down by one after a removal. Removing index 0 twice from
                // three transitions therefore removes the first two.
                get_store().remove_element(TRANSITION_QNAME, i);
            }
        }
        
        /**
         * Gets array of all "status" elements
         */
        public WorkflowDocument.Workflow.Status[] getStatusArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                java.util.List targetList = new java.util.ArrayList();
                // Gathers every status node in the store for this workflow. The array built below
                // is new on each call, so replacing its slots does not change the document.
                get_store().find_all_element_users(STATUS_QNAME, targetList);
                // Zero statuses yield a zero-length array, so loops over the result need no null
                // check.
                WorkflowDocument.Workflow.Status[] result = new WorkflowDocument.Workflow.Status[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }
        
        /**
         * Gets ith "status" element
         */
        public WorkflowDocument.Workflow.Status getStatusArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                WorkflowDocument.Workflow.Status target = null;
                // A status index with nothing behind it, such as 5 when three statuses exist,
                // comes back as null from the store and is turned into the exception below.
                target = (WorkflowDocument.Workflow.Status)get_store().find_element_user(STATUS_QNAME, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        /**
         * Returns number of "status" element
         */
        public int sizeOfStatusArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // The count comes from the store on each call, so it reflects inserts and removals
                // made since the last read.
                return get_store().count_elements(STATUS_QNAME);
            }
        }
        
        /**
         * Sets array of all "status" element
         */
        public void setStatusArray(WorkflowDocument.Workflow.Status[] statusArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Replaces the status children with the array's entries, in array order; a shorter
                // array drops the surplus statuses.
                arraySetterHelper(statusArray, STATUS_QNAME);
            }
        }
        
        /**
         * Sets ith "status" element
         */
        public void setStatusArray(int i, WorkflowDocument.Workflow.Status status)
        {
            synchronized (monitor())
            {
                check_orphaned();
                WorkflowDocument.Workflow.Status target = null;
                // The status must already exist at index i. There is no find-or-add fallback as in
                // setBeginStatus.
                target = (WorkflowDocument.Workflow.Status)get_store().find_element_user(STATUS_QNAME, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.set(status);
            }
        }
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "status" element
         */
        public WorkflowDocument.Workflow.Status insertNewStatus(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                WorkflowDocument.Workflow.Status target = null;
                // Inserting at i shifts statuses at i and above up by one; the empty node returned
                // still needs its id and text set.
                target = (WorkflowDocument.Workflow.Status)get_store().insert_element_user(STATUS_QNAME, i);
                return target;
            }
        }
        
        /**
         * Appends and returns a new empty value (as xml) as the last "status" element
         */
        public WorkflowDocument.Workflow.Status addNewStatus()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WorkflowDocument.Workflow.Status target = null;
                // Appends after the last status; the new node has no id or text until the caller
                // sets them on the returned StatusImpl.
                target = (WorkflowDocument.Workflow.Status)get_store().add_element_user(STATUS_QNAME);
                return target;
            }
        }
        
        /**
         * Removes the ith "status" element
         */
        public void removeStatus(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Removal shifts later statuses down by one, so indices a caller saved beforehand
                // may now point at different statuses.
                get_store().remove_element(STATUS_QNAME, i);
            }
        }
        
        /**
         * Gets the "beginStatus" element
         */
        public WorkflowDocument.Workflow.BeginStatus getBeginStatus()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WorkflowDocument.Workflow.BeginStatus target = null;
                // Reads only the first beginStatus child. A workflow with none gives null here
                // rather than an exception.
                target = (WorkflowDocument.Workflow.BeginStatus)get_store().find_element_user(BEGIN_STATUS_QNAME, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "beginStatus" element
         */
        public void setBeginStatus(WorkflowDocument.Workflow.BeginStatus beginStatus)
        {
            synchronized (monitor())
            {
                check_orphaned();
                WorkflowDocument.Workflow.BeginStatus target = null;
                // Find-or-add: the first beginStatus is reused when present, so calling this twice
                // still leaves one element.
                target = (WorkflowDocument.Workflow.BeginStatus)get_store().find_element_user(BEGIN_STATUS_QNAME, 0);
                if (target == null)
                {
                    // Appended only when no beginStatus exists yet; after this, target is a node
                    // in the store.
                    target = (WorkflowDocument.Workflow.BeginStatus)get_store().add_element_user(BEGIN_STATUS_QNAME);
                }
                target.set(beginStatus);
            }
        }
        
        /**
         * Appends and returns a new empty "beginStatus" element
         */
        public WorkflowDocument.Workflow.BeginStatus addNewBeginStatus()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WorkflowDocument.Workflow.BeginStatus target = null;
                // Appends unconditionally, so calling it when a beginStatus exists leaves two,
                // with getBeginStatus still returning the first.
                target = (WorkflowDocument.Workflow.BeginStatus)get_store().add_element_user(BEGIN_STATUS_QNAME);
                return target;
            }
        }
        /**
         * An XML transition(@http://schema.workflow.virtual.content.bea.com).
         *
         * This is a complex type.
         */
        public static class TransitionImpl extends XmlComplexContentImpl implements WorkflowDocument.Workflow.Transition
        {
            private static final long serialVersionUID = 1L;
            
            /**
             * The schema type goes to the base class; the transition's from-status and to-status
             * children are all read from the store.
             */
            public TransitionImpl(SchemaType sType)
            {
                super(sType);
            }
            
            /**
             * from-status is single and read at index 0, while to-status repeats, so one
             * transition can list several target statuses.
             */
            private static final javax.xml.namespace.QName FROM_STATUS_QNAME = new javax.xml.namespace.QName("http://schema.workflow.virtual.content.bea.com", "from-status");
            private static final javax.xml.namespace.QName TO_STATUS_QNAME = new javax.xml.namespace.QName("http://schema.workflow.virtual.content.bea.com", "to-status");
            
            
            /**
             * Gets the "from-status" element
             */
            public WorkflowDocument.Workflow.Transition.FromStatus getFromStatus()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    WorkflowDocument.Workflow.Transition.FromStatus target = null;
                    // Only the first from-status child is read; a transition without one returns
                    // null.
                    target = (WorkflowDocument.Workflow.Transition.FromStatus)get_store().find_element_user(FROM_STATUS_QNAME, 0);
                    if (target == null)
                    {
                        return null;
                    }
                    return target;
                }
            }
            
            /**
             * Sets the "from-status" element
             */
            public void setFromStatus(WorkflowDocument.Workflow.Transition.FromStatus fromStatus)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    WorkflowDocument.Workflow.Transition.FromStatus target = null;
                    // Existing first from-status is reused, so setting it again overwrites instead
                    // of adding a sibling.
                    target = (WorkflowDocument.Workflow.Transition.FromStatus)get_store().find_element_user(FROM_STATUS_QNAME, 0);
                    if (target == null)
                    {
                        // A from-status is created only on first set; later calls skip this
                        // branch.
                        target = (WorkflowDocument.Workflow.Transition.FromStatus)get_store().add_element_user(FROM_STATUS_QNAME);
                    }
                    // The argument's value is applied to the found or newly added from-status
                    // node.
                    target.set(fromStatus);
                }
            }
            
            /**
             * Appends and returns a new empty "from-status" element
             */
            public WorkflowDocument.Workflow.Transition.FromStatus addNewFromStatus()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    WorkflowDocument.Workflow.Transition.FromStatus target = null;
                    // Unlike setFromStatus, this appends every time, so a second call leaves two
                    // from-status children.
                    target = (WorkflowDocument.Workflow.Transition.FromStatus)get_store().add_element_user(FROM_STATUS_QNAME);
                    return target;
                }
            }
            
            /**
             * Gets array of all "to-status" elements
             */
            public WorkflowDocument.Workflow.Transition.ToStatus[] getToStatusArray()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    java.util.List targetList = new java.util.ArrayList();
                    // Collects all to-status nodes of this transition into a list that is created
                    // fresh for this call.
                    get_store().find_all_element_users(TO_STATUS_QNAME, targetList);
                    // Sizing from the list lets toArray fill this array; with no to-status
                    // children the array has length zero.
                    WorkflowDocument.Workflow.Transition.ToStatus[] result = new WorkflowDocument.Workflow.Transition.ToStatus[targetList.size()];
                    targetList.toArray(result);
                    return result;
                }
            }
            
            /**
             * Gets ith "to-status" element
             */
            public WorkflowDocument.Workflow.Transition.ToStatus getToStatusArray(int i)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    WorkflowDocument.Workflow.Transition.ToStatus target = null;
                    // Null from the store for index i means no to-status is there; for example, i
                    // = 1 on a transition with one to-status.
                    target = (WorkflowDocument.Workflow.Transition.ToStatus)get_store().find_element_user(TO_STATUS_QNAME, i);
                    if (target == null)
                    {
                        throw new IndexOutOfBoundsException();
                    }
                    return target;
                }
            }
            
            /**
             * Returns number of "to-status" element
             */
            public int sizeOfToStatusArray()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    // The count comes from the store, not from a cached array, so it follows every
                    // insert and remove.
                    return get_store().count_elements(TO_STATUS_QNAME);
                }
            }
            
            /**
             * Sets array of all "to-status" element
             */
            public void setToStatusArray(WorkflowDocument.Workflow.Transition.ToStatus[] toStatusArray)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    // The to-status children are made to match the array. For example, passing one
                    // entry where three existed leaves one.
                    arraySetterHelper(toStatusArray, TO_STATUS_QNAME);
                }
            }
            
            /**
             * Sets ith "to-status" element
             */
            public void setToStatusArray(int i, WorkflowDocument.Workflow.Transition.ToStatus toStatus)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    WorkflowDocument.Workflow.Transition.ToStatus target = null;
                    // No append fallback: index i must already hold a to-status or the call
                    // throws.
                    target = (WorkflowDocument.Workflow.Transition.ToStatus)get_store().find_element_user(TO_STATUS_QNAME, i);
                    if (target == null)
                    {
                        throw new IndexOutOfBoundsException();
                    }
                    target.set(toStatus);
                }
            }
            
            /**
             * Inserts and returns a new empty value (as xml) as the ith "to-status" element
             */
            public WorkflowDocument.Workflow.Transition.ToStatus insertNewToStatus(int i)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    WorkflowDocument.Workflow.Transition.ToStatus target = null;
                    // The new to-status is placed at index i, shifting later ones up; it has no
                    // id, actions or constraints yet.
                    target = (WorkflowDocument.Workflow.Transition.ToStatus)get_store().insert_element_user(TO_STATUS_QNAME, i);
                    return target;
                }
            }
            
            /**
             * Appends and returns a new empty value (as xml) as the last "to-status" element
             */
            public WorkflowDocument.Workflow.Transition.ToStatus addNewToStatus()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    WorkflowDocument.Workflow.Transition.ToStatus target = null;
                    // Appended as the last to-status, empty, for the caller to fill through the
                    // ToStatusImpl accessors.
                    target = (WorkflowDocument.Workflow.Transition.ToStatus)get_store().add_element_user(TO_STATUS_QNAME);
                    return target;
                }
            }
            
            /**
             * Removes the ith "to-status" element
             */
            public void removeToStatus(int i)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    // Later to-status elements move down one place after this removal.
                    get_store().remove_element(TO_STATUS_QNAME, i);
                }
            }
            /**
             * An XML from-status(@http://schema.workflow.virtual.content.bea.com).
             *
             * This is a complex type.
             */
            public static class FromStatusImpl extends XmlComplexContentImpl implements WorkflowDocument.Workflow.Transition.FromStatus
            {
                private static final long serialVersionUID = 1L;
                
                /**
                 * Same pattern as the other nested classes: the schema type goes to the base
                 * class, and nothing else is stored in fields.
                 */
                public FromStatusImpl(SchemaType sType)
                {
                    super(sType);
                }
                
                /**
                 * Both constraint lists are repeated string elements in the workflow namespace.
                 * Each has a String view and an XmlString view over the same nodes.
                 */
                private static final javax.xml.namespace.QName CAPABILITY_CONSTRAINT_QNAME = new javax.xml.namespace.QName("http://schema.workflow.virtual.content.bea.com", "capabilityConstraint");
                private static final javax.xml.namespace.QName ROLE_CONSTRAINT_QNAME = new javax.xml.namespace.QName("http://schema.workflow.virtual.content.bea.com", "roleConstraint");
                /**
                 * The id is an attribute, hence the empty namespace, unlike the two element names
                 * above.
                 */
                private static final javax.xml.namespace.QName ID_QNAME = new javax.xml.namespace.QName("", "id");
                
                
                /**
                 * Gets array of all "capabilityConstraint" elements
                 */
                public String[] getCapabilityConstraintArray()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        java.util.List targetList = new java.util.ArrayList();
                        // Every capabilityConstraint node is gathered first and then converted one
                        // by one below.
                        get_store().find_all_element_users(CAPABILITY_CONSTRAINT_QNAME, targetList);
                        String[] result = new String[targetList.size()];
                        // Each node is read as a SimpleValue and its text copied into the String
                        // array. Zero constraints give an empty array, and reassigning its slots
                        // does not alter the document.
                        for (int i = 0, len = targetList.size() ; i < len ; i++)
                            result[i] = ((SimpleValue)targetList.get(i)).getStringValue();
                        return result;
                    }
                }
                
                /**
                 * Gets ith "capabilityConstraint" element
                 */
                public String getCapabilityConstraintArray(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // The node at index i is read as a SimpleValue so its text can be
                        // returned; a missing index gives null from the store.
                        target = (SimpleValue)get_store().find_element_user(CAPABILITY_CONSTRAINT_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        // Only the text is returned. Use xgetCapabilityConstraintArray(i) to get
                        // the XmlString object instead.
                        return target.getStringValue();
                    }
                }
                
                /**
                 * Gets (as xml) array of all "capabilityConstraint" elements
                 */
                public XmlString[] xgetCapabilityConstraintArray()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        java.util.List targetList = new java.util.ArrayList();
                        // Same lookup as the String version, but the nodes go into an XmlString
                        // array as they are, with no text conversion.
                        get_store().find_all_element_users(CAPABILITY_CONSTRAINT_QNAME, targetList);
                        XmlString[] result = new XmlString[targetList.size()];
                        targetList.toArray(result);
                        return result;
                    }
                }
                
                /**
                 * Gets (as xml) ith "capabilityConstraint" element
                 */
                public XmlString xgetCapabilityConstraintArray(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlString target = null;
                        // Returns the XmlString at index i rather than its text, throwing below
                        // when the index is empty.
                        target = (XmlString)get_store().find_element_user(CAPABILITY_CONSTRAINT_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        return target;
                    }
                }
                
                /**
                 * Returns number of "capabilityConstraint" element
                 */
                public int sizeOfCapabilityConstraintArray()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        // Counts capabilityConstraint elements directly in the store.
                        return get_store().count_elements(CAPABILITY_CONSTRAINT_QNAME);
                    }
                }
                
                /**
                 * Sets array of all "capabilityConstraint" element
                 */
                public void setCapabilityConstraintArray(String[] capabilityConstraintArray)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        // The String overload of arraySetterHelper: each string becomes the text
                        // of one capabilityConstraint element, in array order.
                        arraySetterHelper(capabilityConstraintArray, CAPABILITY_CONSTRAINT_QNAME);
                    }
                }
                
                /**
                 * Sets ith "capabilityConstraint" element
                 */
                public void setCapabilityConstraintArray(int i, String capabilityConstraint)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // The ith element must exist; setting never appends here.
                        target = (SimpleValue)get_store().find_element_user(CAPABILITY_CONSTRAINT_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        // Writes the new text into the existing node, leaving its position among
                        // its siblings unchanged.
                        target.setStringValue(capabilityConstraint);
                    }
                }
                
                /**
                 * Sets (as xml) array of all "capabilityConstraint" element
                 */
                public void xsetCapabilityConstraintArray(XmlString[] capabilityConstraintArray)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        // XmlString overload: the elements are made to match the given XmlString
                        // values rather than plain strings.
                        arraySetterHelper(capabilityConstraintArray, CAPABILITY_CONSTRAINT_QNAME);
                    }
                }
                
                /**
                 * Sets (as xml) ith "capabilityConstraint" element
                 */
                public void xsetCapabilityConstraintArray(int i, XmlString capabilityConstraint)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlString target = null;
                        // Looks up the ith node as an XmlString so its value can be replaced by
                        // set() below.
                        target = (XmlString)get_store().find_element_user(CAPABILITY_CONSTRAINT_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        target.set(capabilityConstraint);
                    }
                }
                
                /**
                 * Inserts the value as the ith "capabilityConstraint" element
                 */
                public void insertCapabilityConstraint(int i, String capabilityConstraint)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // Inserting and setting run inside one lock: the empty node is placed at i
                        // first and then given the string.
                        target = (SimpleValue)get_store().insert_element_user(CAPABILITY_CONSTRAINT_QNAME, i);
                        // Until this line runs the inserted element is empty. If setStringValue
                        // fails, the empty element stays in the document.
                        target.setStringValue(capabilityConstraint);
                    }
                }
                
                /**
                 * Appends the value as the last "capabilityConstraint" element
                 */
                public void addCapabilityConstraint(String capabilityConstraint)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // Appends a new last node and writes the string into it within the same
                        // lock.
                        target = (SimpleValue)get_store().add_element_user(CAPABILITY_CONSTRAINT_QNAME);
                        target.setStringValue(capabilityConstraint);
                    }
                }
                
                /**
                 * Inserts and returns a new empty value (as xml) as the ith "capabilityConstraint" element
                 */
                public XmlString insertNewCapabilityConstraint(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlString target = null;
                        // Returns the new empty XmlString placed at i, so the caller can set its
                        // value itself.
                        target = (XmlString)get_store().insert_element_user(CAPABILITY_CONSTRAINT_QNAME, i);
                        return target;
                    }
                }
                
                /**
                 * Appends and returns a new empty value (as xml) as the last "capabilityConstraint" element
                 */
                public XmlString addNewCapabilityConstraint()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlString target = null;
                        // Appends without a value; the returned XmlString is empty until the
                        // caller sets it.
                        target = (XmlString)get_store().add_element_user(CAPABILITY_CONSTRAINT_QNAME);
                        return target;
                    }
                }
                
                /**
                 * Removes the ith "capabilityConstraint" element
                 */
                public void removeCapabilityConstraint(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        // Later capabilityConstraint elements shift down one index.
                        get_store().remove_element(CAPABILITY_CONSTRAINT_QNAME, i);
                    }
                }
                
                /**
                 * Gets array of all "roleConstraint" elements
                 */
                public String[] getRoleConstraintArray()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        java.util.List targetList = new java.util.ArrayList();
                        // Role constraints follow the same path as capability constraints: gather
                        // all nodes, then convert each to text.
                        get_store().find_all_element_users(ROLE_CONSTRAINT_QNAME, targetList);
                        String[] result = new String[targetList.size()];
                        // For example, two roleConstraint nodes give a two-entry String array in
                        // the order the store lists them.
                        for (int i = 0, len = targetList.size() ; i < len ; i++)
                            result[i] = ((SimpleValue)targetList.get(i)).getStringValue();
                        return result;
                    }
                }
                
                /**
                 * Gets ith "roleConstraint" element
                 */
                public String getRoleConstraintArray(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // A null from the store at index i becomes the IndexOutOfBoundsException
                        // below rather than a null return.
                        target = (SimpleValue)get_store().find_element_user(ROLE_CONSTRAINT_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        return target.getStringValue();
                    }
                }
                
                /**
                 * Gets (as xml) array of all "roleConstraint" elements
                 */
                public XmlString[] xgetRoleConstraintArray()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        java.util.List targetList = new java.util.ArrayList();
                        // Gives the XmlString objects directly, with no conversion to String.
                        get_store().find_all_element_users(ROLE_CONSTRAINT_QNAME, targetList);
                        XmlString[] result = new XmlString[targetList.size()];
                        targetList.toArray(result);
                        return result;
                    }
                }
                
                /**
                 * Gets (as xml) ith "roleConstraint" element
                 */
                public XmlString xgetRoleConstraintArray(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlString target = null;
                        // Index i must exist, as in every indexed roleConstraint accessor here.
                        target = (XmlString)get_store().find_element_user(ROLE_CONSTRAINT_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        return target;
                    }
                }
                
                /**
                 * Returns number of "roleConstraint" element
                 */
                public int sizeOfRoleConstraintArray()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        // Counts roleConstraint elements straight from the store.
                        return get_store().count_elements(ROLE_CONSTRAINT_QNAME);
                    }
                }
                
                /**
                 * Sets array of all "roleConstraint" element
                 */
                public void setRoleConstraintArray(String[] roleConstraintArray)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        // Makes the roleConstraint elements match the strings given; an empty
                        // array leaves none.
                        arraySetterHelper(roleConstraintArray, ROLE_CONSTRAINT_QNAME);
                    }
                }
                
                /**
                 * Sets ith "roleConstraint" element
                 */
                public void setRoleConstraintArray(int i, String roleConstraint)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // Overwrites the text of an existing element only; a missing index throws.
                        target = (SimpleValue)get_store().find_element_user(ROLE_CONSTRAINT_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        target.setStringValue(roleConstraint);
                    }
                }
                
                /**
                 * Sets (as xml) array of all "roleConstraint" element
                 */
                public void xsetRoleConstraintArray(XmlString[] roleConstraintArray)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        // XmlString form of the whole-list replacement.
                        arraySetterHelper(roleConstraintArray, ROLE_CONSTRAINT_QNAME);
                    }
                }
                
                /**
                 * Sets (as xml) ith "roleConstraint" element
                 */
                public void xsetRoleConstraintArray(int i, XmlString roleConstraint)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlString target = null;
                        // Finds the ith node as an XmlString so set() can replace its value.
                        target = (XmlString)get_store().find_element_user(ROLE_CONSTRAINT_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        target.set(roleConstraint);
                    }
                }
                
                /**
                 * Inserts the value as the ith "roleConstraint" element
                 */
                public void insertRoleConstraint(int i, String roleConstraint)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // Places an empty node at i and then writes the string into it, both under
                        // one lock.
                        target = (SimpleValue)get_store().insert_element_user(ROLE_CONSTRAINT_QNAME, i);
                        target.setStringValue(roleConstraint);
                    }
                }
                
                /**
                 * Appends the value as the last "roleConstraint" element
                 */
                public void addRoleConstraint(String roleConstraint)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // Appends as the last roleConstraint and sets its text at once.
                        target = (SimpleValue)get_store().add_element_user(ROLE_CONSTRAINT_QNAME);
                        target.setStringValue(roleConstraint);
                    }
                }
                
                /**
                 * Inserts and returns a new empty value (as xml) as the ith "roleConstraint" element
                 */
                public XmlString insertNewRoleConstraint(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlString target = null;
                        // The empty XmlString at i is returned for the caller to fill.
                        target = (XmlString)get_store().insert_element_user(ROLE_CONSTRAINT_QNAME, i);
                        return target;
                    }
                }
                
                /**
                 * Appends and returns a new empty value (as xml) as the last "roleConstraint" element
                 */
                public XmlString addNewRoleConstraint()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlString target = null;
                        // Appends an empty last roleConstraint and returns it.
                        target = (XmlString)get_store().add_element_user(ROLE_CONSTRAINT_QNAME);
                        return target;
                    }
                }
                
                /**
                 * Removes the ith "roleConstraint" element
                 */
                public void removeRoleConstraint(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        // Later roleConstraint elements shift down one index.
                        get_store().remove_element(ROLE_CONSTRAINT_QNAME, i);
                    }
                }
                
                /**
                 * Gets the "id" attribute
                 */
                public java.math.BigInteger getId()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // The id is read from the attribute store, not from a child element.
                        target = (SimpleValue)get_store().find_attribute_user(ID_QNAME);
                        if (target == null)
                        {
                            // An absent id is reported as null, so callers must not assume every
                            // from-status carries one.
                            return null;
                        }
                        // getBigIntegerValue gives an arbitrary-precision integer, so an id of any
                        // size fits without overflow.
                        return target.getBigIntegerValue();
                    }
                }
                
                /**
                 * Gets (as xml) the "id" attribute
                 */
                public XmlInteger xgetId()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlInteger target = null;
                        // No null check here: when the attribute is absent, the store's null is
                        // returned as is, matching getId.
                        target = (XmlInteger)get_store().find_attribute_user(ID_QNAME);
                        return target;
                    }
                }
                
                /**
                 * Sets the "id" attribute
                 */
                public void setId(java.math.BigInteger id)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // Find-or-add: the id attribute is created on first set, and later sets
                        // rewrite it in place.
                        target = (SimpleValue)get_store().find_attribute_user(ID_QNAME);
                        if (target == null)
                        {
                            target = (SimpleValue)get_store().add_attribute_user(ID_QNAME);
                        }
                        // The BigInteger is written as the attribute's value. Nothing here checks
                        // that it matches the id of any status element.
                        target.setBigIntegerValue(id);
                    }
                }
                
                /**
                 * Sets (as xml) the "id" attribute
                 */
                public void xsetId(XmlInteger id)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlInteger target = null;
                        // Same find-or-add as setId, but the value comes from an XmlInteger
                        // through set().
                        target = (XmlInteger)get_store().find_attribute_user(ID_QNAME);
                        if (target == null)
                        {
                            target = (XmlInteger)get_store().add_attribute_user(ID_QNAME);
                        }
                        target.set(id);
                    }
                }
            }
            /**
             * An XML to-status(@http://schema.workflow.virtual.content.bea.com).
             *
             * This is a complex type.
             */
            public static class ToStatusImpl extends XmlComplexContentImpl implements WorkflowDocument.Workflow.Transition.ToStatus
            {
                private static final long serialVersionUID = 1L;
                
                /**
                 * The schema type goes to the base class; actions, constraints and the id are all
                 * reached through the store.
                 */
                public ToStatusImpl(SchemaType sType)
                {
                    super(sType);
                }
                
                /**
                 * A to-status has its own action list plus the same two constraint lists and id
                 * attribute as a from-status, each declared again here for this class.
                 */
                private static final javax.xml.namespace.QName ACTION_QNAME = new javax.xml.namespace.QName("http://schema.workflow.virtual.content.bea.com", "action");
                private static final javax.xml.namespace.QName CAPABILITY_CONSTRAINT_QNAME = new javax.xml.namespace.QName("http://schema.workflow.virtual.content.bea.com", "capabilityConstraint");
                private static final javax.xml.namespace.QName ROLE_CONSTRAINT_QNAME = new javax.xml.namespace.QName("http://schema.workflow.virtual.content.bea.com", "roleConstraint");
                private static final javax.xml.namespace.QName ID_QNAME = new javax.xml.namespace.QName("", "id");
                
                
                /**
                 * Gets array of all "action" elements
                 */
                public WorkflowDocument.Workflow.Transition.ToStatus.Action[] getActionArray()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        java.util.List targetList = new java.util.ArrayList();
                        // Gathers every action node under this to-status into a list created for
                        // this call.
                        get_store().find_all_element_users(ACTION_QNAME, targetList);
                        // Sizing from the list lets toArray fill the array; with no actions the
                        // result has length zero.
                        WorkflowDocument.Workflow.Transition.ToStatus.Action[] result = new WorkflowDocument.Workflow.Transition.ToStatus.Action[targetList.size()];
                        targetList.toArray(result);
                        return result;
                    }
                }
                
                /**
                 * Gets ith "action" element
                 */
                public WorkflowDocument.Workflow.Transition.ToStatus.Action getActionArray(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        WorkflowDocument.Workflow.Transition.ToStatus.Action target = null;
                        // For example, asking for index 1 on a to-status with one action gets null
                        // from the store and so throws below.
                        target = (WorkflowDocument.Workflow.Transition.ToStatus.Action)get_store().find_element_user(ACTION_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        return target;
                    }
                }
                
                /**
                 * Returns number of "action" element
                 */
                public int sizeOfActionArray()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        // Counts the action elements in the store on each call.
                        return get_store().count_elements(ACTION_QNAME);
                    }
                }
                
                /**
                 * Sets array of all "action" element
                 */
                public void setActionArray(WorkflowDocument.Workflow.Transition.ToStatus.Action[] actionArray)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        // The action elements are made to match the array; fewer entries than
                        // before drop the surplus.
                        arraySetterHelper(actionArray, ACTION_QNAME);
                    }
                }
                
                /**
                 * Sets ith "action" element
                 */
                public void setActionArray(int i, WorkflowDocument.Workflow.Transition.ToStatus.Action action)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        WorkflowDocument.Workflow.Transition.ToStatus.Action target = null;
                        // No append fallback: the action at index i must already exist.
                        target = (WorkflowDocument.Workflow.Transition.ToStatus.Action)get_store().find_element_user(ACTION_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        // Applies the argument's value to the action node found at index i.
                        target.set(action);
                    }
                }
                
                /**
                 * Inserts and returns a new empty value (as xml) as the ith "action" element
                 */
                public WorkflowDocument.Workflow.Transition.ToStatus.Action insertNewAction(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        WorkflowDocument.Workflow.Transition.ToStatus.Action target = null;
                        // The new empty action goes at index i and later ones move up by one.
                        target = (WorkflowDocument.Workflow.Transition.ToStatus.Action)get_store().insert_element_user(ACTION_QNAME, i);
                        return target;
                    }
                }
                
                /**
                 * Appends and returns a new empty value (as xml) as the last "action" element
                 */
                public WorkflowDocument.Workflow.Transition.ToStatus.Action addNewAction()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        WorkflowDocument.Workflow.Transition.ToStatus.Action target = null;
                        // Appends an empty action whose class attribute is set later through
                        // setClass1.
                        target = (WorkflowDocument.Workflow.Transition.ToStatus.Action)get_store().add_element_user(ACTION_QNAME);
                        return target;
                    }
                }
                
                /**
                 * Removes the ith "action" element
                 */
                public void removeAction(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        // Actions after index i shift down one place.
                        get_store().remove_element(ACTION_QNAME, i);
                    }
                }
                
                /**
                 * Gets array of all "capabilityConstraint" elements
                 */
                public String[] getCapabilityConstraintArray()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        java.util.List targetList = new java.util.ArrayList();
                        // Same conversion as in FromStatusImpl: all capabilityConstraint nodes of
                        // this to-status are read as text.
                        get_store().find_all_element_users(CAPABILITY_CONSTRAINT_QNAME, targetList);
                        String[] result = new String[targetList.size()];
                        for (int i = 0, len = targetList.size() ; i < len ; i++)
                            result[i] = ((SimpleValue)targetList.get(i)).getStringValue();
                        return result;
                    }
                }
                
                /**
                 * Gets ith "capabilityConstraint" element
                 */
                public String getCapabilityConstraintArray(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // A missing index gives null from the store and so becomes the exception
                        // below.
                        target = (SimpleValue)get_store().find_element_user(CAPABILITY_CONSTRAINT_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        return target.getStringValue();
                    }
                }
                
                /**
                 * Gets (as xml) array of all "capabilityConstraint" elements
                 */
                public XmlString[] xgetCapabilityConstraintArray()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        java.util.List targetList = new java.util.ArrayList();
                        // The XmlString objects are returned without text conversion.
                        get_store().find_all_element_users(CAPABILITY_CONSTRAINT_QNAME, targetList);
                        XmlString[] result = new XmlString[targetList.size()];
                        targetList.toArray(result);
                        return result;
                    }
                }
                
                /**
                 * Gets (as xml) ith "capabilityConstraint" element
                 */
                public XmlString xgetCapabilityConstraintArray(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlString target = null;
                        target = (XmlString)get_store().find_element_user(CAPABILITY_CONSTRAINT_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        return target;
                    }
                }
                
                /**
                 * Returns number of "capabilityConstraint" element
                 */
                public int sizeOfCapabilityConstraintArray()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        return get_store().count_elements(CAPABILITY_CONSTRAINT_QNAME);
                    }
                }
                
                /**
                 * Sets array of all "capabilityConstraint" element
                 */
                public void setCapabilityConstraintArray(String[] capabilityConstraintArray)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        // Makes this to-status's capabilityConstraint elements match the strings
                        // given, in array order.
                        arraySetterHelper(capabilityConstraintArray, CAPABILITY_CONSTRAINT_QNAME);
                    }
                }
                
                /**
                 * Sets ith "capabilityConstraint" element
                 */
                public void setCapabilityConstraintArray(int i, String capabilityConstraint)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // Only an existing element at i can be set here; nothing is appended.
                        target = (SimpleValue)get_store().find_element_user(CAPABILITY_CONSTRAINT_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        target.setStringValue(capabilityConstraint);
                    }
                }
                
                /**
                 * Sets (as xml) array of all "capabilityConstraint" element
                 */
                public void xsetCapabilityConstraintArray(XmlString[] capabilityConstraintArray)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        arraySetterHelper(capabilityConstraintArray, CAPABILITY_CONSTRAINT_QNAME);
                    }
                }
                
                /**
                 * Sets (as xml) ith "capabilityConstraint" element
                 */
                public void xsetCapabilityConstraintArray(int i, XmlString capabilityConstraint)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlString target = null;
                        target = (XmlString)get_store().find_element_user(CAPABILITY_CONSTRAINT_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        target.set(capabilityConstraint);
                    }
                }
                
                /**
                 * Inserts the value as the ith "capabilityConstraint" element
                 */
                public void insertCapabilityConstraint(int i, String capabilityConstraint)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // The inserted node is given its text within the same lock that placed it
                        // at i.
                        target = (SimpleValue)get_store().insert_element_user(CAPABILITY_CONSTRAINT_QNAME, i);
                        target.setStringValue(capabilityConstraint);
                    }
                }
                
                /**
                 * Appends the value as the last "capabilityConstraint" element
                 */
                public void addCapabilityConstraint(String capabilityConstraint)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // Appends a last capabilityConstraint and writes its text at once.
                        target = (SimpleValue)get_store().add_element_user(CAPABILITY_CONSTRAINT_QNAME);
                        target.setStringValue(capabilityConstraint);
                    }
                }
                
                /**
                 * Inserts and returns a new empty value (as xml) as the ith "capabilityConstraint" element
                 */
                public XmlString insertNewCapabilityConstraint(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlString target = null;
                        target = (XmlString)get_store().insert_element_user(CAPABILITY_CONSTRAINT_QNAME, i);
                        return target;
                    }
                }
                
                /**
                 * Appends and returns a new empty value (as xml) as the last "capabilityConstraint" element
                 */
                public XmlString addNewCapabilityConstraint()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlString target = null;
                        target = (XmlString)get_store().add_element_user(CAPABILITY_CONSTRAINT_QNAME);
                        return target;
                    }
                }
                
                /**
                 * Removes the ith "capabilityConstraint" element
                 */
                public void removeCapabilityConstraint(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        // Later capabilityConstraint elements shift down one index.
                        get_store().remove_element(CAPABILITY_CONSTRAINT_QNAME, i);
                    }
                }
                
                /**
                 * Gets array of all "roleConstraint" elements
                 */
                public String[] getRoleConstraintArray()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        java.util.List targetList = new java.util.ArrayList();
                        // Role constraints of this to-status are collected and converted to text
                        // one by one.
                        get_store().find_all_element_users(ROLE_CONSTRAINT_QNAME, targetList);
                        String[] result = new String[targetList.size()];
                        for (int i = 0, len = targetList.size() ; i < len ; i++)
                            result[i] = ((SimpleValue)targetList.get(i)).getStringValue();
                        return result;
                    }
                }
                
                /**
                 * Gets ith "roleConstraint" element
                 */
                public String getRoleConstraintArray(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // A null from the store at index i becomes an IndexOutOfBoundsException,
                        // not a null return.
                        target = (SimpleValue)get_store().find_element_user(ROLE_CONSTRAINT_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        return target.getStringValue();
                    }
                }
                
                /**
                 * Gets (as xml) array of all "roleConstraint" elements
                 */
                public XmlString[] xgetRoleConstraintArray()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        java.util.List targetList = new java.util.ArrayList();
                        get_store().find_all_element_users(ROLE_CONSTRAINT_QNAME, targetList);
                        XmlString[] result = new XmlString[targetList.size()];
                        targetList.toArray(result);
                        return result;
                    }
                }
                
                /**
                 * Gets (as xml) ith "roleConstraint" element
                 */
                public XmlString xgetRoleConstraintArray(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlString target = null;
                        target = (XmlString)get_store().find_element_user(ROLE_CONSTRAINT_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        return target;
                    }
                }
                
                /**
                 * Returns number of "roleConstraint" element
                 */
                public int sizeOfRoleConstraintArray()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        return get_store().count_elements(ROLE_CONSTRAINT_QNAME);
                    }
                }
                
                /**
                 * Sets array of all "roleConstraint" element
                 */
                public void setRoleConstraintArray(String[] roleConstraintArray)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        // Replaces all roleConstraint elements of this to-status with the given
                        // strings.
                        arraySetterHelper(roleConstraintArray, ROLE_CONSTRAINT_QNAME);
                    }
                }
                
                /**
                 * Sets ith "roleConstraint" element
                 */
                public void setRoleConstraintArray(int i, String roleConstraint)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        target = (SimpleValue)get_store().find_element_user(ROLE_CONSTRAINT_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        target.setStringValue(roleConstraint);
                    }
                }
                
                /**
                 * Sets (as xml) array of all "roleConstraint" element
                 */
                public void xsetRoleConstraintArray(XmlString[] roleConstraintArray)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        arraySetterHelper(roleConstraintArray, ROLE_CONSTRAINT_QNAME);
                    }
                }
                
                /**
                 * Sets (as xml) ith "roleConstraint" element
                 */
                public void xsetRoleConstraintArray(int i, XmlString roleConstraint)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlString target = null;
                        target = (XmlString)get_store().find_element_user(ROLE_CONSTRAINT_QNAME, i);
                        if (target == null)
                        {
                            throw new IndexOutOfBoundsException();
                        }
                        target.set(roleConstraint);
                    }
                }
                
                /**
                 * Inserts the value as the ith "roleConstraint" element
                 */
                public void insertRoleConstraint(int i, String roleConstraint)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // Inserts an empty node at i and then writes the string into it.
                        target = (SimpleValue)get_store().insert_element_user(ROLE_CONSTRAINT_QNAME, i);
                        target.setStringValue(roleConstraint);
                    }
                }
                
                /**
                 * Appends the value as the last "roleConstraint" element
                 */
                public void addRoleConstraint(String roleConstraint)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        target = (SimpleValue)get_store().add_element_user(ROLE_CONSTRAINT_QNAME);
                        target.setStringValue(roleConstraint);
                    }
                }
                
                /**
                 * Inserts and returns a new empty value (as xml) as the ith "roleConstraint" element
                 */
                public XmlString insertNewRoleConstraint(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlString target = null;
                        target = (XmlString)get_store().insert_element_user(ROLE_CONSTRAINT_QNAME, i);
                        return target;
                    }
                }
                
                /**
                 * Appends and returns a new empty value (as xml) as the last "roleConstraint" element
                 */
                public XmlString addNewRoleConstraint()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlString target = null;
                        target = (XmlString)get_store().add_element_user(ROLE_CONSTRAINT_QNAME);
                        return target;
                    }
                }
                
                /**
                 * Removes the ith "roleConstraint" element
                 */
                public void removeRoleConstraint(int i)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        // Later roleConstraint elements shift down one index after the removal.
                        get_store().remove_element(ROLE_CONSTRAINT_QNAME, i);
                    }
                }
                
                /**
                 * Gets the "id" attribute
                 */
                public java.math.BigInteger getId()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // The id lives in an attribute with an empty namespace, looked up here by
                        // ID_QNAME.
                        target = (SimpleValue)get_store().find_attribute_user(ID_QNAME);
                        if (target == null)
                        {
                            // A to-status without an id gives null, not zero.
                            return null;
                        }
                        return target.getBigIntegerValue();
                    }
                }
                
                /**
                 * Gets (as xml) the "id" attribute
                 */
                public XmlInteger xgetId()
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlInteger target = null;
                        // Returns the store's XmlInteger or null when the attribute is absent,
                        // without the check getId makes.
                        target = (XmlInteger)get_store().find_attribute_user(ID_QNAME);
                        return target;
                    }
                }
                
                /**
                 * Sets the "id" attribute
                 */
                public void setId(java.math.BigInteger id)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        SimpleValue target = null;
                        // The attribute is created on first set and reused on later sets, so this
                        // method never adds a second id.
                        target = (SimpleValue)get_store().find_attribute_user(ID_QNAME);
                        if (target == null)
                        {
                            target = (SimpleValue)get_store().add_attribute_user(ID_QNAME);
                        }
                        target.setBigIntegerValue(id);
                    }
                }
                
                /**
                 * Sets (as xml) the "id" attribute
                 */
                public void xsetId(XmlInteger id)
                {
                    synchronized (monitor())
                    {
                        check_orphaned();
                        XmlInteger target = null;
                        // Find-or-add as in setId, with the value applied from an XmlInteger
                        // through set().
                        target = (XmlInteger)get_store().find_attribute_user(ID_QNAME);
                        if (target == null)
                        {
                            target = (XmlInteger)get_store().add_attribute_user(ID_QNAME);
                        }
                        target.set(id);
                    }
                }
                /**
                 * An XML action(@http://schema.workflow.virtual.content.bea.com).
                 *
                 * This is a complex type.
                 */
                public static class ActionImpl extends XmlComplexContentImpl implements WorkflowDocument.Workflow.Transition.ToStatus.Action
                {
                    private static final long serialVersionUID = 1L;
                    
                    /**
                     * The schema type goes to the base class; the only data, the class attribute,
                     * lives in the store.
                     */
                    public ActionImpl(SchemaType sType)
                    {
                        super(sType);
                    }
                    
                    /**
                     * The accessors for this attribute are named getClass1 and so on because
                     * Object.getClass() is final in Java, so no getter named getClass can be
                     * declared for a String value.
                     */
                    private static final javax.xml.namespace.QName CLASS_QNAME = new javax.xml.namespace.QName("", "class");
                    
                    
                    /**
                     * Gets the "class" attribute
                     */
                    public String getClass1()
                    {
                        synchronized (monitor())
                        {
                            check_orphaned();
                            SimpleValue target = null;
                            // The class attribute is read as a SimpleValue; when it is absent, the
                            // null from the store leads to the null return below.
                            target = (SimpleValue)get_store().find_attribute_user(CLASS_QNAME);
                            if (target == null)
                            {
                                return null;
                            }
                            // Gives the attribute's raw text; nothing here checks it against any
                            // loadable Java class.
                            return target.getStringValue();
                        }
                    }
                    
                    /**
                     * Gets (as xml) the "class" attribute
                     */
                    public XmlString xgetClass1()
                    {
                        synchronized (monitor())
                        {
                            check_orphaned();
                            XmlString target = null;
                            // Returns the attribute as an XmlString, or null when it is absent,
                            // with no null check of its own.
                            target = (XmlString)get_store().find_attribute_user(CLASS_QNAME);
                            return target;
                        }
                    }
                    
                    /**
                     * Sets the "class" attribute
                     */
                    public void setClass1(String class1)
                    {
                        synchronized (monitor())
                        {
                            check_orphaned();
                            SimpleValue target = null;
                            // Find-or-add keeps a single class attribute: the first set creates it
                            // and later sets overwrite it.
                            target = (SimpleValue)get_store().find_attribute_user(CLASS_QNAME);
                            if (target == null)
                            {
                                target = (SimpleValue)get_store().add_attribute_user(CLASS_QNAME);
                            }
                            // Writes the string as the attribute value on the found or newly added
                            // node.
                            target.setStringValue(class1);
                        }
                    }
                    
                    /**
                     * Sets (as xml) the "class" attribute
                     */
                    public void xsetClass1(XmlString class1)
                    {
                        synchronized (monitor())
                        {
                            check_orphaned();
                            XmlString target = null;
                            // Same find-or-add as setClass1, but the value comes from an
                            // XmlString.
                            target = (XmlString)get_store().find_attribute_user(CLASS_QNAME);
                            if (target == null)
                            {
                                target = (XmlString)get_store().add_attribute_user(CLASS_QNAME);
                            }
                            target.set(class1);
                        }
                    }
                }
            }
        }
        /**
         * An XML status(@http://schema.workflow.virtual.content.bea.com).
         *
         * This is a complex type.
         */
        public static class StatusImpl extends XmlComplexContentImpl implements WorkflowDocument.Workflow.Status
        {
            private static final long serialVersionUID = 1L;
            
            /**
             * The schema type goes to the base class; the id and text values live as attributes in
             * the store.
             */
            public StatusImpl(SchemaType sType)
            {
                super(sType);
            }
            
            /**
             * id and text are both attributes in the empty namespace; this class reaches no child
             * elements, only these two values.
             */
            private static final javax.xml.namespace.QName ID_QNAME = new javax.xml.namespace.QName("", "id");
            private static final javax.xml.namespace.QName TEXT_QNAME = new javax.xml.namespace.QName("", "text");
            
            
            /**
             * Gets the "id" attribute
             */
            public java.math.BigInteger getId()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    SimpleValue target = null;
                    // Reads the id attribute of this status; an absent attribute gives null.
                    target = (SimpleValue)get_store().find_attribute_user(ID_QNAME);
                    if (target == null)
                    {
                        return null;
                    }
                    // getBigIntegerValue returns an arbitrary-precision number, so large ids do
                    // not overflow as an int would.
                    return target.getBigIntegerValue();
                }
            }
            
            /**
             * Gets (as xml) the "id" attribute
             */
            public XmlInteger xgetId()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    XmlInteger target = null;
                    // Returns the attribute object or null when absent, with no null check of its
                    // own.
                    target = (XmlInteger)get_store().find_attribute_user(ID_QNAME);
                    return target;
                }
            }
            
            /**
             * Sets the "id" attribute
             */
            public void setId(java.math.BigInteger id)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    SimpleValue target = null;
                    // The id attribute is reused if present and added only on first set.
                    target = (SimpleValue)get_store().find_attribute_user(ID_QNAME);
                    if (target == null)
                    {
                        target = (SimpleValue)get_store().add_attribute_user(ID_QNAME);
                    }
                    // The BigInteger is written as the attribute value; uniqueness across statuses
                    // is not checked here.
                    target.setBigIntegerValue(id);
                }
            }
            
            /**
             * Sets (as xml) the "id" attribute
             */
            public void xsetId(XmlInteger id)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    XmlInteger target = null;
                    // Same find-or-add, with the value applied from an XmlInteger through set().
                    target = (XmlInteger)get_store().find_attribute_user(ID_QNAME);
                    if (target == null)
                    {
                        target = (XmlInteger)get_store().add_attribute_user(ID_QNAME);
                    }
                    target.set(id);
                }
            }
            
            /**
             * Gets the "text" attribute
             */
            public String getText()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    SimpleValue target = null;
                    // Reads the text attribute; a status without it gives null rather than an
                    // empty string.
                    target = (SimpleValue)get_store().find_attribute_user(TEXT_QNAME);
                    if (target == null)
                    {
                        return null;
                    }
                    return target.getStringValue();
                }
            }
            
            /**
             * Gets (as xml) the "text" attribute
             */
            public XmlString xgetText()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    XmlString target = null;
                    // The XmlString for text is returned as found, which may be null.
                    target = (XmlString)get_store().find_attribute_user(TEXT_QNAME);
                    return target;
                }
            }
            
            /**
             * Sets the "text" attribute
             */
            public void setText(String text)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    SimpleValue target = null;
                    // Adds the text attribute only when it is missing, so a status never gains two
                    // through this method.
                    target = (SimpleValue)get_store().find_attribute_user(TEXT_QNAME);
                    if (target == null)
                    {
                        target = (SimpleValue)get_store().add_attribute_user(TEXT_QNAME);
                    }
                    // The string becomes the attribute value on the found or newly added node.
                    target.setStringValue(text);
                }
            }
            
            /**
             * Sets (as xml) the "text" attribute
             */
            public void xsetText(XmlString text)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    XmlString target = null;
                    // Find-or-add for text, taking the value from an XmlString.
                    target = (XmlString)get_store().find_attribute_user(TEXT_QNAME);
                    if (target == null)
                    {
                        target = (XmlString)get_store().add_attribute_user(TEXT_QNAME);
                    }
                    target.set(text);
                }
            }
        }
        /**
         * An XML beginStatus(@http://schema.workflow.virtual.content.bea.com).
         *
         * This is an empty element.
         */
        public static class BeginStatusImpl extends XmlComplexContentImpl implements WorkflowDocument.Workflow.BeginStatus
        {
            private static final long serialVersionUID = 1L;
            
            /**
             * The schema type goes to the base class; the one id attribute lives in the store.
             */
            public BeginStatusImpl(SchemaType sType)
            {
                super(sType);
            }
            
            /**
             * A beginStatus carries only this id attribute. Nothing here checks that it matches
             * the id of any status element.
             */
            private static final javax.xml.namespace.QName ID_QNAME = new javax.xml.namespace.QName("", "id");
            
            
            /**
             * Gets the "id" attribute
             */
            public java.math.BigInteger getId()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    SimpleValue target = null;
                    // Looks up the id attribute; a beginStatus without one leads to the null
                    // return below.
                    target = (SimpleValue)get_store().find_attribute_user(ID_QNAME);
                    if (target == null)
                    {
                        return null;
                    }
                    // The attribute text is parsed as a BigInteger, so an id of any size fits.
                    return target.getBigIntegerValue();
                }
            }
            
            /**
             * Gets (as xml) the "id" attribute
             */
            public XmlInteger xgetId()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    XmlInteger target = null;
                    // Returns the XmlInteger as found, or null when the attribute is absent.
                    target = (XmlInteger)get_store().find_attribute_user(ID_QNAME);
                    return target;
                }
            }
            
            /**
             * Sets the "id" attribute
             */
            public void setId(java.math.BigInteger id)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    SimpleValue target = null;
                    // Reuses the existing id attribute or adds one when missing, then writes the
                    // number into it.
                    target = (SimpleValue)get_store().find_attribute_user(ID_QNAME);
                    if (target == null)
                    {
                        target = (SimpleValue)get_store().add_attribute_user(ID_QNAME);
                    }
                    target.setBigIntegerValue(id);
                }
            }
            
            /**
             * Sets (as xml) the "id" attribute
             */
            public void xsetId(XmlInteger id)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    XmlInteger target = null;
                    // Same find-or-add as setId, with the value applied from an XmlInteger through
                    // set().
                    target = (XmlInteger)get_store().find_attribute_user(ID_QNAME);
                    if (target == null)
                    {
                        target = (XmlInteger)get_store().add_attribute_user(ID_QNAME);
                    }
                    target.set(id);
                }
            }
        }
    }
}
