package com.bea.content.virtual.workflow.schema;

/**
 * Document wrapper for a single "workflow" root element. The nested interfaces follow the element
 * nesting: workflow holds transitions, statuses and one beginStatus; a transition holds one
 * fromStatus and any number of toStatus elements; a toStatus holds actions. getWorkflow returns
 * null while the document has no workflow element.
 */
public interface WorkflowDocument extends com.bea.xml.XmlObject
{
    /**
     * Every type in this file resolves its handle in the same type system, named by the string
     * below. The lookup runs once, when the interface is initialized, through the class loader
     * that defined it. If that loader cannot find the type system, initialization fails and every
     * later use of the interface fails too. The handle strings are lookup keys into that type
     * system and must match it exactly.
     */
    public static final com.bea.xml.SchemaType type = (com.bea.xml.SchemaType)
        com.bea.xml.XmlBeans.typeSystemForClassLoader(WorkflowDocument.class.getClassLoader(), "schemacom_bea_xml.system.sD4B0EC17D8944DFB7C4954C59731FC3C").resolveHandle("workflow03eddoctype");
    
    /**
     * Gets the "workflow" element
     */
    com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow getWorkflow();
    
    /**
     * Sets the "workflow" element
     */
    void setWorkflow(com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow workflow);
    
    /**
     * Appends and returns a new empty "workflow" element
     */
    com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow addNewWorkflow();
    
    /**
     * An XML workflow.
     *
     * This is a complex type.
     */
    public interface Workflow extends com.bea.xml.XmlObject
    {
        /**
         * Transitions and statuses are repeating elements, kept in document order. Indexes are
         * zero-based. insertNew(i) shifts element i and later ones up by one, and remove(i) shifts
         * them down. An index outside 0 to size-1 throws IndexOutOfBoundsException. With no
         * elements, size is 0 and the array getters return an empty array, not null. The returned
         * array is new, so replacing one of its slots leaves the document unchanged; use the
         * indexed or whole-array setters for that. The elements inside it are the live document
         * nodes, so editing one of them does change the document. beginStatus occurs at most once,
         * and getBeginStatus returns null when it is absent.
         */
        public static final com.bea.xml.SchemaType type = (com.bea.xml.SchemaType)
            com.bea.xml.XmlBeans.typeSystemForClassLoader(Workflow.class.getClassLoader(), "schemacom_bea_xml.system.sD4B0EC17D8944DFB7C4954C59731FC3C").resolveHandle("workflow9488elemtype");
        
        /**
         * Gets array of all "transition" elements
         */
        com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition[] getTransitionArray();
        
        /**
         * Gets ith "transition" element
         */
        com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition getTransitionArray(int i);
        
        /**
         * Returns number of "transition" element
         */
        int sizeOfTransitionArray();
        
        /**
         * Sets array of all "transition" element
         */
        void setTransitionArray(com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition[] transitionArray);
        
        /**
         * Sets ith "transition" element
         */
        void setTransitionArray(int i, com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition transition);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "transition" element
         */
        com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition insertNewTransition(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last "transition" element
         */
        com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition addNewTransition();
        
        /**
         * Removes the ith "transition" element
         */
        void removeTransition(int i);
        
        /**
         * Gets array of all "status" elements
         */
        com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Status[] getStatusArray();
        
        /**
         * Gets ith "status" element
         */
        com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Status getStatusArray(int i);
        
        /**
         * Returns number of "status" element
         */
        int sizeOfStatusArray();
        
        /**
         * Sets array of all "status" element
         */
        void setStatusArray(com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Status[] statusArray);
        
        /**
         * Sets ith "status" element
         */
        void setStatusArray(int i, com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Status status);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "status" element
         */
        com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Status insertNewStatus(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last "status" element
         */
        com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Status addNewStatus();
        
        /**
         * Removes the ith "status" element
         */
        void removeStatus(int i);
        
        /**
         * Gets the "beginStatus" element
         */
        com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.BeginStatus getBeginStatus();
        
        /**
         * Sets the "beginStatus" element
         */
        void setBeginStatus(com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.BeginStatus beginStatus);
        
        /**
         * Appends and returns a new empty "beginStatus" element
         */
        com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.BeginStatus addNewBeginStatus();
        
        /**
         * An XML transition.
         *
         * This is a complex type.
         */
        public interface Transition extends com.bea.xml.XmlObject
        {
            /**
             * A transition has exactly one fromStatus accessor but a repeating toStatus list, so
             * one source can lead to several targets. Only toStatus elements carry actions.
             * Repeating accessors follow the same index and shifting rules as the transition and
             * status lists.
             */
            public static final com.bea.xml.SchemaType type = (com.bea.xml.SchemaType)
                com.bea.xml.XmlBeans.typeSystemForClassLoader(Transition.class.getClassLoader(), "schemacom_bea_xml.system.sD4B0EC17D8944DFB7C4954C59731FC3C").resolveHandle("transition5337elemtype");
            
            /**
             * Gets the "fromStatus" element
             */
            com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.FromStatus getFromStatus();
            
            /**
             * Sets the "fromStatus" element
             */
            void setFromStatus(com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.FromStatus fromStatus);
            
            /**
             * Appends and returns a new empty "fromStatus" element
             */
            com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.FromStatus addNewFromStatus();
            
            /**
             * Gets array of all "toStatus" elements
             */
            com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus[] getToStatusArray();
            
            /**
             * Gets ith "toStatus" element
             */
            com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus getToStatusArray(int i);
            
            /**
             * Returns number of "toStatus" element
             */
            int sizeOfToStatusArray();
            
            /**
             * Sets array of all "toStatus" element
             */
            void setToStatusArray(com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus[] toStatusArray);
            
            /**
             * Sets ith "toStatus" element
             */
            void setToStatusArray(int i, com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus toStatus);
            
            /**
             * Inserts and returns a new empty value (as xml) as the ith "toStatus" element
             */
            com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus insertNewToStatus(int i);
            
            /**
             * Appends and returns a new empty value (as xml) as the last "toStatus" element
             */
            com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus addNewToStatus();
            
            /**
             * Removes the ith "toStatus" element
             */
            void removeToStatus(int i);
            
            /**
             * An XML fromStatus.
             *
             * This is a complex type.
             */
            public interface FromStatus extends com.bea.xml.XmlObject
            {
                /**
                 * The plain constraint getters return string values. The x-prefixed getters return
                 * XmlString objects that stay attached to the document, so changing one of them
                 * writes back into the document. Both forms address the same elements, and indexes
                 * match between them. The id is an xs:integer held as BigInteger, so large values
                 * do not overflow; getId and xgetId return null when the attribute is absent.
                 */
                public static final com.bea.xml.SchemaType type = (com.bea.xml.SchemaType)
                    com.bea.xml.XmlBeans.typeSystemForClassLoader(FromStatus.class.getClassLoader(), "schemacom_bea_xml.system.sD4B0EC17D8944DFB7C4954C59731FC3C").resolveHandle("fromstatus2cd8elemtype");
                
                /**
                 * Gets array of all "capabilityConstraint" elements
                 */
                java.lang.String[] getCapabilityConstraintArray();
                
                /**
                 * Gets ith "capabilityConstraint" element
                 */
                java.lang.String getCapabilityConstraintArray(int i);
                
                /**
                 * Gets (as xml) array of all "capabilityConstraint" elements
                 */
                com.bea.xml.XmlString[] xgetCapabilityConstraintArray();
                
                /**
                 * Gets (as xml) ith "capabilityConstraint" element
                 */
                com.bea.xml.XmlString xgetCapabilityConstraintArray(int i);
                
                /**
                 * Returns number of "capabilityConstraint" element
                 */
                int sizeOfCapabilityConstraintArray();
                
                /**
                 * Sets array of all "capabilityConstraint" element
                 */
                void setCapabilityConstraintArray(java.lang.String[] capabilityConstraintArray);
                
                /**
                 * Sets ith "capabilityConstraint" element
                 */
                void setCapabilityConstraintArray(int i, java.lang.String capabilityConstraint);
                
                /**
                 * Sets (as xml) array of all "capabilityConstraint" element
                 */
                void xsetCapabilityConstraintArray(com.bea.xml.XmlString[] capabilityConstraintArray);
                
                /**
                 * Sets (as xml) ith "capabilityConstraint" element
                 */
                void xsetCapabilityConstraintArray(int i, com.bea.xml.XmlString capabilityConstraint);
                
                /**
                 * Inserts the value as the ith "capabilityConstraint" element
                 */
                void insertCapabilityConstraint(int i, java.lang.String capabilityConstraint);
                
                /**
                 * Appends the value as the last "capabilityConstraint" element
                 */
                void addCapabilityConstraint(java.lang.String capabilityConstraint);
                
                /**
                 * Inserts and returns a new empty value (as xml) as the ith "capabilityConstraint" element
                 */
                com.bea.xml.XmlString insertNewCapabilityConstraint(int i);
                
                /**
                 * Appends and returns a new empty value (as xml) as the last "capabilityConstraint" element
                 */
                com.bea.xml.XmlString addNewCapabilityConstraint();
                
                /**
                 * Removes the ith "capabilityConstraint" element
                 */
                void removeCapabilityConstraint(int i);
                
                /**
                 * Gets array of all "roleConstraint" elements
                 */
                java.lang.String[] getRoleConstraintArray();
                
                /**
                 * Gets ith "roleConstraint" element
                 */
                java.lang.String getRoleConstraintArray(int i);
                
                /**
                 * Gets (as xml) array of all "roleConstraint" elements
                 */
                com.bea.xml.XmlString[] xgetRoleConstraintArray();
                
                /**
                 * Gets (as xml) ith "roleConstraint" element
                 */
                com.bea.xml.XmlString xgetRoleConstraintArray(int i);
                
                /**
                 * Returns number of "roleConstraint" element
                 */
                int sizeOfRoleConstraintArray();
                
                /**
                 * Sets array of all "roleConstraint" element
                 */
                void setRoleConstraintArray(java.lang.String[] roleConstraintArray);
                
                /**
                 * Sets ith "roleConstraint" element
                 */
                void setRoleConstraintArray(int i, java.lang.String roleConstraint);
                
                /**
                 * Sets (as xml) array of all "roleConstraint" element
                 */
                void xsetRoleConstraintArray(com.bea.xml.XmlString[] roleConstraintArray);
                
                /**
                 * Sets (as xml) ith "roleConstraint" element
                 */
                void xsetRoleConstraintArray(int i, com.bea.xml.XmlString roleConstraint);
                
                /**
                 * Inserts the value as the ith "roleConstraint" element
                 */
                void insertRoleConstraint(int i, java.lang.String roleConstraint);
                
                /**
                 * Appends the value as the last "roleConstraint" element
                 */
                void addRoleConstraint(java.lang.String roleConstraint);
                
                /**
                 * Inserts and returns a new empty value (as xml) as the ith "roleConstraint" element
                 */
                com.bea.xml.XmlString insertNewRoleConstraint(int i);
                
                /**
                 * Appends and returns a new empty value (as xml) as the last "roleConstraint" element
                 */
                com.bea.xml.XmlString addNewRoleConstraint();
                
                /**
                 * Removes the ith "roleConstraint" element
                 */
                void removeRoleConstraint(int i);
                
                /**
                 * Gets the "id" attribute
                 */
                java.math.BigInteger getId();
                
                /**
                 * Gets (as xml) the "id" attribute
                 */
                com.bea.xml.XmlInteger xgetId();
                
                /**
                 * Sets the "id" attribute
                 */
                void setId(java.math.BigInteger id);
                
                /**
                 * Sets (as xml) the "id" attribute
                 */
                void xsetId(com.bea.xml.XmlInteger id);
                
                /**
                 * A factory class with static methods for creating instances
                 * of this type.
                 */
                
                public static final class Factory
                {
                    /**
                     * Creates an empty FromStatus that is not attached to any Transition. To place
                     * it in a tree, pass it to setFromStatus, or use addNewFromStatus to build the
                     * element in place. The no-argument form uses default options.
                     */
                    public static com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.FromStatus newInstance() {
                      return (com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.FromStatus) com.bea.xml.XmlBeans.getContextTypeLoader().newInstance( com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.FromStatus.type, null );
                    }
                    
                    /**
                     * A null options argument behaves like the no-argument form. Types are looked
                     * up through the thread's context class loader, so this type must be visible
                     * to that loader.
                     */
                    public static com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.FromStatus newInstance(com.bea.xml.XmlOptions options) {
                      return (com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.FromStatus) com.bea.xml.XmlBeans.getContextTypeLoader().newInstance( com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.FromStatus.type, options );
                    }
                    
                    private Factory() { } // No instance of this class allowed
                }
            }
            
            /**
             * An XML toStatus.
             *
             * This is a complex type.
             */
            public interface ToStatus extends com.bea.xml.XmlObject
            {
                /**
                 * Same constraint and id accessors as FromStatus, with the same plain and
                 * x-prefixed split, plus a repeating action list. Actions keep document order, so
                 * their index order is the order in which they appear.
                 */
                public static final com.bea.xml.SchemaType type = (com.bea.xml.SchemaType)
                    com.bea.xml.XmlBeans.typeSystemForClassLoader(ToStatus.class.getClassLoader(), "schemacom_bea_xml.system.sD4B0EC17D8944DFB7C4954C59731FC3C").resolveHandle("tostatus5527elemtype");
                
                /**
                 * Gets array of all "action" elements
                 */
                com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus.Action[] getActionArray();
                
                /**
                 * Gets ith "action" element
                 */
                com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus.Action getActionArray(int i);
                
                /**
                 * Returns number of "action" element
                 */
                int sizeOfActionArray();
                
                /**
                 * Sets array of all "action" element
                 */
                void setActionArray(com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus.Action[] actionArray);
                
                /**
                 * Sets ith "action" element
                 */
                void setActionArray(int i, com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus.Action action);
                
                /**
                 * Inserts and returns a new empty value (as xml) as the ith "action" element
                 */
                com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus.Action insertNewAction(int i);
                
                /**
                 * Appends and returns a new empty value (as xml) as the last "action" element
                 */
                com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus.Action addNewAction();
                
                /**
                 * Removes the ith "action" element
                 */
                void removeAction(int i);
                
                /**
                 * Gets array of all "capabilityConstraint" elements
                 */
                java.lang.String[] getCapabilityConstraintArray();
                
                /**
                 * Gets ith "capabilityConstraint" element
                 */
                java.lang.String getCapabilityConstraintArray(int i);
                
                /**
                 * Gets (as xml) array of all "capabilityConstraint" elements
                 */
                com.bea.xml.XmlString[] xgetCapabilityConstraintArray();
                
                /**
                 * Gets (as xml) ith "capabilityConstraint" element
                 */
                com.bea.xml.XmlString xgetCapabilityConstraintArray(int i);
                
                /**
                 * Returns number of "capabilityConstraint" element
                 */
                int sizeOfCapabilityConstraintArray();
                
                /**
                 * Sets array of all "capabilityConstraint" element
                 */
                void setCapabilityConstraintArray(java.lang.String[] capabilityConstraintArray);
                
                /**
                 * Sets ith "capabilityConstraint" element
                 */
                void setCapabilityConstraintArray(int i, java.lang.String capabilityConstraint);
                
                /**
                 * Sets (as xml) array of all "capabilityConstraint" element
                 */
                void xsetCapabilityConstraintArray(com.bea.xml.XmlString[] capabilityConstraintArray);
                
                /**
                 * Sets (as xml) ith "capabilityConstraint" element
                 */
                void xsetCapabilityConstraintArray(int i, com.bea.xml.XmlString capabilityConstraint);
                
                /**
                 * Inserts the value as the ith "capabilityConstraint" element
                 */
                void insertCapabilityConstraint(int i, java.lang.String capabilityConstraint);
                
                /**
                 * Appends the value as the last "capabilityConstraint" element
                 */
                void addCapabilityConstraint(java.lang.String capabilityConstraint);
                
                /**
                 * Inserts and returns a new empty value (as xml) as the ith "capabilityConstraint" element
                 */
                com.bea.xml.XmlString insertNewCapabilityConstraint(int i);
                
                /**
                 * Appends and returns a new empty value (as xml) as the last "capabilityConstraint" element
                 */
                com.bea.xml.XmlString addNewCapabilityConstraint();
                
                /**
                 * Removes the ith "capabilityConstraint" element
                 */
                void removeCapabilityConstraint(int i);
                
                /**
                 * Gets array of all "roleConstraint" elements
                 */
                java.lang.String[] getRoleConstraintArray();
                
                /**
                 * Gets ith "roleConstraint" element
                 */
                java.lang.String getRoleConstraintArray(int i);
                
                /**
                 * Gets (as xml) array of all "roleConstraint" elements
                 */
                com.bea.xml.XmlString[] xgetRoleConstraintArray();
                
                /**
                 * Gets (as xml) ith "roleConstraint" element
                 */
                com.bea.xml.XmlString xgetRoleConstraintArray(int i);
                
                /**
                 * Returns number of "roleConstraint" element
                 */
                int sizeOfRoleConstraintArray();
                
                /**
                 * Sets array of all "roleConstraint" element
                 */
                void setRoleConstraintArray(java.lang.String[] roleConstraintArray);
                
                /**
                 * Sets ith "roleConstraint" element
                 */
                void setRoleConstraintArray(int i, java.lang.String roleConstraint);
                
                /**
                 * Sets (as xml) array of all "roleConstraint" element
                 */
                void xsetRoleConstraintArray(com.bea.xml.XmlString[] roleConstraintArray);
                
                /**
                 * Sets (as xml) ith "roleConstraint" element
                 */
                void xsetRoleConstraintArray(int i, com.bea.xml.XmlString roleConstraint);
                
                /**
                 * Inserts the value as the ith "roleConstraint" element
                 */
                void insertRoleConstraint(int i, java.lang.String roleConstraint);
                
                /**
                 * Appends the value as the last "roleConstraint" element
                 */
                void addRoleConstraint(java.lang.String roleConstraint);
                
                /**
                 * Inserts and returns a new empty value (as xml) as the ith "roleConstraint" element
                 */
                com.bea.xml.XmlString insertNewRoleConstraint(int i);
                
                /**
                 * Appends and returns a new empty value (as xml) as the last "roleConstraint" element
                 */
                com.bea.xml.XmlString addNewRoleConstraint();
                
                /**
                 * Removes the ith "roleConstraint" element
                 */
                void removeRoleConstraint(int i);
                
                /**
                 * Gets the "id" attribute
                 */
                java.math.BigInteger getId();
                
                /**
                 * Gets (as xml) the "id" attribute
                 */
                com.bea.xml.XmlInteger xgetId();
                
                /**
                 * Sets the "id" attribute
                 */
                void setId(java.math.BigInteger id);
                
                /**
                 * Sets (as xml) the "id" attribute
                 */
                void xsetId(com.bea.xml.XmlInteger id);
                
                /**
                 * An XML action.
                 *
                 * This is a complex type.
                 */
                public interface Action extends com.bea.xml.XmlObject
                {
                    /**
                     * The "class" attribute is exposed as class1 because Object.getClass() is
                     * final, so an accessor named getClass could not be declared. The value is
                     * only a string; nothing in this interface loads or checks it. getClass1
                     * returns null when the attribute is absent.
                     */
                    public static final com.bea.xml.SchemaType type = (com.bea.xml.SchemaType)
                        com.bea.xml.XmlBeans.typeSystemForClassLoader(Action.class.getClassLoader(), "schemacom_bea_xml.system.sD4B0EC17D8944DFB7C4954C59731FC3C").resolveHandle("actionbe79elemtype");
                    
                    /**
                     * Gets the "class" attribute
                     */
                    java.lang.String getClass1();
                    
                    /**
                     * Gets (as xml) the "class" attribute
                     */
                    com.bea.xml.XmlString xgetClass1();
                    
                    /**
                     * Sets the "class" attribute
                     */
                    void setClass1(java.lang.String class1);
                    
                    /**
                     * Sets (as xml) the "class" attribute
                     */
                    void xsetClass1(com.bea.xml.XmlString class1);
                    
                    /**
                     * A factory class with static methods for creating instances
                     * of this type.
                     */
                    
                    public static final class Factory
                    {
                        /**
                         * Creates a detached, empty Action with no class attribute set. Use
                         * addNewAction on a ToStatus to create one already in the tree.
                         */
                        public static com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus.Action newInstance() {
                          return (com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus.Action) com.bea.xml.XmlBeans.getContextTypeLoader().newInstance( com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus.Action.type, null );
                        }
                        
                        /**
                         * A null options argument gives the same result as the no-argument form.
                         */
                        public static com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus.Action newInstance(com.bea.xml.XmlOptions options) {
                          return (com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus.Action) com.bea.xml.XmlBeans.getContextTypeLoader().newInstance( com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus.Action.type, options );
                        }
                        
                        private Factory() { } // No instance of this class allowed
                    }
                }
                
                /**
                 * A factory class with static methods for creating instances
                 * of this type.
                 */
                
                public static final class Factory
                {
                    /**
                     * Creates a detached, empty ToStatus with no id, constraints or actions.
                     * addNewToStatus on a Transition builds one in place instead.
                     */
                    public static com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus newInstance() {
                      return (com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus) com.bea.xml.XmlBeans.getContextTypeLoader().newInstance( com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus.type, null );
                    }
                    
                    /**
                     * A null options argument gives the same result as the no-argument form.
                     */
                    public static com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus newInstance(com.bea.xml.XmlOptions options) {
                      return (com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus) com.bea.xml.XmlBeans.getContextTypeLoader().newInstance( com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus.type, options );
                    }
                    
                    private Factory() { } // No instance of this class allowed
                }
            }
            
            /**
             * A factory class with static methods for creating instances
             * of this type.
             */
            
            public static final class Factory
            {
                /**
                 * Creates a detached Transition with no fromStatus and no toStatus elements.
                 * getFromStatus returns null until one is added or set.
                 */
                public static com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition newInstance() {
                  return (com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition) com.bea.xml.XmlBeans.getContextTypeLoader().newInstance( com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.type, null );
                }
                
                /**
                 * A null options argument gives the same result as the no-argument form.
                 */
                public static com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition newInstance(com.bea.xml.XmlOptions options) {
                  return (com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition) com.bea.xml.XmlBeans.getContextTypeLoader().newInstance( com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.type, options );
                }
                
                private Factory() { } // No instance of this class allowed
            }
        }
        
        /**
         * An XML status.
         *
         * This is a complex type.
         */
        public interface Status extends com.bea.xml.XmlObject
        {
            /**
             * A status carries two attributes, a numeric id and a text. Both plain getters return
             * null when the attribute is absent. The id is a BigInteger, so it is not limited to
             * the int or long range.
             */
            public static final com.bea.xml.SchemaType type = (com.bea.xml.SchemaType)
                com.bea.xml.XmlBeans.typeSystemForClassLoader(Status.class.getClassLoader(), "schemacom_bea_xml.system.sD4B0EC17D8944DFB7C4954C59731FC3C").resolveHandle("statuse6baelemtype");
            
            /**
             * Gets the "id" attribute
             */
            java.math.BigInteger getId();
            
            /**
             * Gets (as xml) the "id" attribute
             */
            com.bea.xml.XmlInteger xgetId();
            
            /**
             * Sets the "id" attribute
             */
            void setId(java.math.BigInteger id);
            
            /**
             * Sets (as xml) the "id" attribute
             */
            void xsetId(com.bea.xml.XmlInteger id);
            
            /**
             * Gets the "text" attribute
             */
            java.lang.String getText();
            
            /**
             * Gets (as xml) the "text" attribute
             */
            com.bea.xml.XmlString xgetText();
            
            /**
             * Sets the "text" attribute
             */
            void setText(java.lang.String text);
            
            /**
             * Sets (as xml) the "text" attribute
             */
            void xsetText(com.bea.xml.XmlString text);
            
            /**
             * A factory class with static methods for creating instances
             * of this type.
             */
            
            public static final class Factory
            {
                /**
                 * Creates a detached Status with neither attribute set. Use addNewStatus on a
                 * Workflow to add one directly to the list.
                 */
                public static com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Status newInstance() {
                  return (com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Status) com.bea.xml.XmlBeans.getContextTypeLoader().newInstance( com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Status.type, null );
                }
                
                /**
                 * A null options argument gives the same result as the no-argument form.
                 */
                public static com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Status newInstance(com.bea.xml.XmlOptions options) {
                  return (com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Status) com.bea.xml.XmlBeans.getContextTypeLoader().newInstance( com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Status.type, options );
                }
                
                private Factory() { } // No instance of this class allowed
            }
        }
        
        /**
         * An XML beginStatus.
         *
         * This is a complex type.
         */
        public interface BeginStatus extends com.bea.xml.XmlObject
        {
            /**
             * Holds only an id attribute, with the same BigInteger range and the same
             * null-when-absent getters as Status.
             */
            public static final com.bea.xml.SchemaType type = (com.bea.xml.SchemaType)
                com.bea.xml.XmlBeans.typeSystemForClassLoader(BeginStatus.class.getClassLoader(), "schemacom_bea_xml.system.sD4B0EC17D8944DFB7C4954C59731FC3C").resolveHandle("beginstatus3a81elemtype");
            
            /**
             * Gets the "id" attribute
             */
            java.math.BigInteger getId();
            
            /**
             * Gets (as xml) the "id" attribute
             */
            com.bea.xml.XmlInteger xgetId();
            
            /**
             * Sets the "id" attribute
             */
            void setId(java.math.BigInteger id);
            
            /**
             * Sets (as xml) the "id" attribute
             */
            void xsetId(com.bea.xml.XmlInteger id);
            
            /**
             * A factory class with static methods for creating instances
             * of this type.
             */
            
            public static final class Factory
            {
                /**
                 * Creates a detached BeginStatus with no id.
                 */
                public static com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.BeginStatus newInstance() {
                  return (com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.BeginStatus) com.bea.xml.XmlBeans.getContextTypeLoader().newInstance( com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.BeginStatus.type, null );
                }
                
                /**
                 * A null options argument gives the same result as the no-argument form.
                 */
                public static com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.BeginStatus newInstance(com.bea.xml.XmlOptions options) {
                  return (com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.BeginStatus) com.bea.xml.XmlBeans.getContextTypeLoader().newInstance( com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.BeginStatus.type, options );
                }
                
                private Factory() { } // No instance of this class allowed
            }
        }
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Creates a detached Workflow with empty transition and status lists and no
             * beginStatus.
             */
            public static com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow newInstance() {
              return (com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow) com.bea.xml.XmlBeans.getContextTypeLoader().newInstance( com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.type, null );
            }
            
            /**
             * A null options argument gives the same result as the no-argument form.
             */
            public static com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow newInstance(com.bea.xml.XmlOptions options) {
              return (com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow) com.bea.xml.XmlBeans.getContextTypeLoader().newInstance( com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.type, options );
            }
            
            private Factory() { } // No instance of this class allowed
        }
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Creates an empty document with no root element. getWorkflow returns null until
         * addNewWorkflow or setWorkflow is called.
         */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument newInstance() {
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().newInstance( com.bea.content.virtual.workflow.schema.WorkflowDocument.type, null );
        }
        
        /**
         * A null options argument gives the same result as the no-argument form.
         */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument newInstance(com.bea.xml.XmlOptions options) {
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().newInstance( com.bea.content.virtual.workflow.schema.WorkflowDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument parse(java.lang.String xmlAsString) throws com.bea.xml.XmlException {
          // The argument is XML text, not a file name or URL. Malformed XML, or a root element
          // that is not workflow, throws XmlException. Parsing does not check the content against
          // the schema; call validate on the result when that matters.
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, null );
        }
        
        /**
         * A null options argument behaves like the one-argument form. Options apply to this parse
         * only.
         */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument parse(java.lang.String xmlAsString, com.bea.xml.XmlOptions options) throws com.bea.xml.XmlException {
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument parse(java.io.File file) throws com.bea.xml.XmlException, java.io.IOException {
          // A file that cannot be read throws IOException, and malformed content throws
          // XmlException. The encoding is detected from the file's bytes and XML declaration.
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().parse( file, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, null );
        }
        
        /**
         * A null options argument behaves like the one-argument form.
         */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument parse(java.io.File file, com.bea.xml.XmlOptions options) throws com.bea.xml.XmlException, java.io.IOException {
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().parse( file, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, options );
        }
        
        /** @param u the URL from which to load an xml document */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument parse(java.net.URL u) throws com.bea.xml.XmlException, java.io.IOException {
          // The URL is opened and read during this call, so the call blocks until the content has
          // been fetched. Read failures throw IOException.
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().parse( u, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, null );
        }
        
        /**
         * A null options argument behaves like the one-argument form.
         */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument parse(java.net.URL u, com.bea.xml.XmlOptions options) throws com.bea.xml.XmlException, java.io.IOException {
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().parse( u, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, options );
        }
        
        /** @param is the InputStream from which to load an xml document */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument parse(java.io.InputStream is) throws com.bea.xml.XmlException, java.io.IOException {
          // The stream is read as bytes, so the encoding comes from the document itself and not
          // from the platform default.
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().parse( is, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, null );
        }
        
        /**
         * A null options argument behaves like the one-argument form.
         */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument parse(java.io.InputStream is, com.bea.xml.XmlOptions options) throws com.bea.xml.XmlException, java.io.IOException {
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().parse( is, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, options );
        }
        
        /** @param r the Reader from which to load an xml document */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument parse(java.io.Reader r) throws com.bea.xml.XmlException, java.io.IOException {
          // The Reader supplies characters that are already decoded, so any encoding named in the
          // XML declaration has no effect on decoding.
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().parse( r, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, null );
        }
        
        /**
         * A null options argument behaves like the one-argument form.
         */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument parse(java.io.Reader r, com.bea.xml.XmlOptions options) throws com.bea.xml.XmlException, java.io.IOException {
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().parse( r, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, options );
        }
        
        /** @param sr the XMLStreamReader from which to load an xml document */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument parse(javax.xml.stream.XMLStreamReader sr) throws com.bea.xml.XmlException {
          // Reading starts from the reader's current position and advances it.
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().parse( sr, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, null );
        }
        
        /**
         * A null options argument behaves like the one-argument form.
         */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument parse(javax.xml.stream.XMLStreamReader sr, com.bea.xml.XmlOptions options) throws com.bea.xml.XmlException {
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().parse( sr, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, options );
        }
        
        /** @param node the Node from which to load an xml document */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument parse(org.w3c.dom.Node node) throws com.bea.xml.XmlException {
          // Builds the document from a DOM node. The node must hold a workflow document or root
          // element; otherwise XmlException is thrown.
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().parse( node, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, null );
        }
        
        /**
         * A null options argument behaves like the one-argument form.
         */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument parse(org.w3c.dom.Node node, com.bea.xml.XmlOptions options) throws com.bea.xml.XmlException {
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().parse( node, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, options );
        }
        
        /** @param xis the XMLInputStream from which to load an xml document */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument parse(weblogic.xml.stream.XMLInputStream xis) throws com.bea.xml.XmlException, weblogic.xml.stream.XMLStreamException {
          // Stream errors surface as XMLStreamException, and content that does not match the
          // workflow document surfaces as XmlException.
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().parse( xis, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, null );
        }
        
        /**
         * A null options argument behaves like the one-argument form.
         */
        public static com.bea.content.virtual.workflow.schema.WorkflowDocument parse(weblogic.xml.stream.XMLInputStream xis, com.bea.xml.XmlOptions options) throws com.bea.xml.XmlException, weblogic.xml.stream.XMLStreamException {
          return (com.bea.content.virtual.workflow.schema.WorkflowDocument) com.bea.xml.XmlBeans.getContextTypeLoader().parse( xis, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, options );
        }
        
        /** Wraps the stream so that it is validated against this type. */
        public static weblogic.xml.stream.XMLInputStream newValidatingXMLInputStream(weblogic.xml.stream.XMLInputStream xis) throws com.bea.xml.XmlException, weblogic.xml.stream.XMLStreamException {
          // Validation is against the document type, so the wrapped stream must carry a workflow
          // root element.
          return com.bea.xml.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, null );
        }
        
        /** Wraps the stream so that it is validated against this type. */
        public static weblogic.xml.stream.XMLInputStream newValidatingXMLInputStream(weblogic.xml.stream.XMLInputStream xis, com.bea.xml.XmlOptions options) throws com.bea.xml.XmlException, weblogic.xml.stream.XMLStreamException {
          // A null options argument behaves like the one-argument form.
          return com.bea.xml.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.bea.content.virtual.workflow.schema.WorkflowDocument.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
