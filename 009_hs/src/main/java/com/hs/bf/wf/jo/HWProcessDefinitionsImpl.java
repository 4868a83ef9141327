package com.hs.bf.wf.jo;

/**
 * Paged list of the process definitions in a folder.
 */
public class HWProcessDefinitionsImpl extends HWPaginationList2 implements HWProcessDefinitions {
    protected int folerID = 0; // Parent folder ID.
    protected String serverID = ""; // Parent folder server ID.
    protected char environmentType;

    public HWProcessDefinitionsImpl() {
        // Rows of this list are HWProcessDefinitionImpl objects, and "ID" is the field name handed
        // to the base list alongside that class.
        super( HWProcessDefinitionImpl.class, "ID");
    }

    /**
     * Specify folder "id" and "environmentType" at the time of instantiation.<br>
     * Please refer to {@link #setFilter(int) setFilter} and associated constants defined by the class variable.
     * @param sessionInfo
     * @param serverID
     * @param folderID
     * @param environmentType
     */
    public HWProcessDefinitionsImpl( String sessionInfo,
                                     String serverID,
                                     int folderID,
                                     char environmentType) throws HWException {
        this();
      //Check the param content.
        if( !isValidValue( sessionInfo)) throw new HWException( 3101);
        // Only positive folder IDs are accepted; zero or a negative value is rejected before any
        // filter or session state is set.
        if( folderID <= 0) throw new HWException( 19000);

        super.setSessionInfo( sessionInfo );
      //Instantiate the filter.
        com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
        filter.setName( "HWProcessDefinition");
      //To improve the stability of the program... you can specify second parameter as null.
        if( isValidValue( serverID)){
            this.serverID = serverID;
        }
        else {
            // A null or empty serverID falls back to the session's SERVERID, so the stored
            // serverID and the filter value always match.
            this.serverID = super.getSessionString( "SERVERID");
        }
        filter.addFilter( "FOLDERSERVERID", "E", this.serverID);
        filter.addFilter( "ENVIRONMENTTYPE", "E", String.valueOf( environmentType));
        // 'O' filters on FOLDERID and 'P' on PROJECTFOLDERID; any other character, including an
        // unexpected one, filters on TESTINGFOLDERID.
        if( 'O' == environmentType){
            filter.addFilter( "FOLDERID", "E", Integer.toString( folderID));
        }
        else if( 'P' == environmentType ){
            filter.addFilter( "PROJECTFOLDERID", "E", Integer.toString( folderID));
        }
        else {
            filter.addFilter( "TESTINGFOLDERID", "E", Integer.toString( folderID));
        }
        // The filter is serialized here, so every addFilter call must come before this line.
        super.setFilterXML( filter.toByteArray());
        this.folerID = folderID;
        this.environmentType = environmentType;
    }

    /**
     * Specify folder "id" and "environmentType" at the time of instantiation.<br>
     * Please refer to {@link #setFilter(int) setFilter} and associated constants defined by the class variable.
     * @param sessionInfo
     * @param folderID
     * @param environmentType
     */
    public HWProcessDefinitionsImpl(String sessionInfo,
                                    int folderID,
                                    char environmentType) throws HWException {
        this( sessionInfo, null, folderID, environmentType);
    }


  //Override functions.
    public HWProcessDefinition getItem( int index) throws HWException {
        return( (HWProcessDefinition)super.getListItem( index));
    }

    public HWProcessDefinition getItem( String id) throws HWException {
        try {
            return( (HWProcessDefinition)super.getListItem( id));
        }catch( Exception ex){
            throw new HWException( ex);
        }
    }

    public void remove( String id) throws HWException {
        super.removeItem( String.valueOf( id));
    }


    public int getCount() {
        return( super.getCount());
    }


    public String toString(){
        return( super.toString());
    }


    /**
     * Return the memory object as a byte array of the XML format in the class.
     * @return
     */
    public byte[] toByteArray(){
        return( super.toByteArray());
    }

    /**
     * Return the value of the folderID field.
     * @return
     */
    public int getFolderID(){
        return( this.folerID);
    }

    /**
     * Return the value of the folderServerID field.
     * @return
     */
    public String getServerID(){
        return( this.serverID);
    }

    /**
     * Delete the process definitions marked for deletion on the server.
     */
    public void update() throws HWException {
        // The current filter mode is saved so the finally block can put it back after the loop has
        // run in ALL mode.
        int currentFilter = getFilter();
        try {
          //Reset the filter to the ALL mode.
            super.setFilter( 8);
            int folderID = 0;
            int ID = 0;
            String folderServerID = null;
            for( int i = 0; i < super.getResultSet().getRowCount(); i++){
                // A non-numeric ID makes parseInt throw NumberFormatException, which the generic
                // catch below wraps in HWException.
                ID = Integer.parseInt( super.getResultSet().getFieldValueAt( i, "ID"));
                if( 'O' == this.environmentType){
                    folderID = Integer.parseInt( super.getResultSet().getFieldValueAt( i, "FOLDERID"));
                }
                else if( 'P' == this.environmentType){
                    folderID = Integer.parseInt( super.getResultSet().getFieldValueAt( i, "PROJECTFOLDERID"));
                }
                else {
                    folderID = Integer.parseInt( super.getResultSet().getFieldValueAt( i, "TESTINGFOLDERID"));
                }
                folderServerID = super.getResultSet().getFieldValueAt( i, "FOLDERSERVERID");
                super.getSession().deleteProcessDefinition( super.getSessionString(),
                                                            folderServerID,
                                                            folderID,
                                                            ID); //Delete the database and file object.
            }
          //Remove the delete marked item.
            super.removeDeleteMarkedItem();
          //Alter the local change flag.
            super.setAllRowInitialize();
        }
        catch( com.hs.bf.web.beans.HWException ex){
            throw new HWException( ex);
        }
        catch( Exception ex){
            throw new HWException( ex);
        }
        finally {
          //Reset the filter to previous filter mode.
            if( currentFilter != getFilter()){
                try {
                    setFilter( currentFilter);
                }catch( Exception ex){
                    throw new HWException( ex);
                }
            }
        }
    }

    public char getEnvironmentType(){
        return( this.environmentType);
    }
}
