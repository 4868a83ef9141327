/*
 * Registers the JCR nt:folder node type, together with its ancestors nt:hierarchyNode and nt:base,
 * as object classes in an extended repository, and builds the base property values for a folder
 * node. getFolder first asks the type manager for nt:folder. Only when it is missing does it build
 * the in-memory Jcr170Type chain and convert it ancestors first, so each parent object class is
 * saved before a child looks it up. The ID of every object class saved this way is added to a
 * shared set, which sits alongside a fixed set of the three type names.
 */
package com.bea.content.internal.jcr170;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.ObjectClass;
import com.bea.content.ObjectClassExistsException;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.Value;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ITypeManager;
import com.bea.content.federated.IVirtualRepositoryManager;
import com.bea.content.internal.server.common.PropertyType;
import com.bea.content.manager.RepositoryConfig;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TypeFactory {

    private static final Debug debug = Debug.getInstance(TypeFactory.class);
    
    public static final String BASE = "nt:base";
        
    public static final String HIERARCHY = "nt:hierarchyNode";
        
    public static final String FOLDER = "nt:folder";
    
    private static Jcr170Type baseType;
    private static Jcr170Type hieararchyType;
    private static Jcr170Type folderType;
    
    /**
     * Synchronized sets that the getters below return directly, so every caller shares them and
     * can modify them.
     */
    private static Set<String> permanentTypes = Collections.synchronizedSet(new HashSet<String>());

    static {
        permanentTypes.add(BASE);
        permanentTypes.add(HIERARCHY);
        permanentTypes.add(FOLDER);
    }

    /**
     * Filled with the ID of each object class that createObjectClasses saves, including ones that
     * already existed and were saved again.
     */
    private static Set<ID> permanentTypeIDs = Collections.synchronizedSet(new HashSet<ID>());

    /**
     * Obtained once, when the class is initialised, and used for every type lookup, add and save.
     */
    private static ITypeManager typeManager = ContentManagerFactory.getTypeManager();

    public static Set<String> getPermanentTypes() {
      return permanentTypes;
    }

    public static Set<ID> getPermanentTypeIDs() {
      return permanentTypeIDs;
    }

    public static boolean isPermanentType(String name) {
      return permanentTypes.contains(name);
    }

    public static boolean isPermanentType(ID id) {
      return permanentTypeIDs.contains(id);
    }


    /**
     * Throws RepositoryException for a repository that is not extended, before any type lookup.
     * Otherwise it returns the existing nt:folder class, or creates that class and its ancestors
     * when the lookup throws NoSuchObjectClassException. The new ID carries only the repository
     * name.
     */
    public static ObjectClass getFolder(ContentContext context, String repoName) throws AuthenticationException, RepositoryException {

        debug.here();
        IVirtualRepositoryManager vrm = ContentManagerFactory.getVirtualRepositoryManager();
        RepositoryConfig rc = vrm.getPublicRepositoryConfig(context, repoName);
        if (rc.isExtended() == false) {
            throw new RepositoryException(repoName + " is not an instance of an extended repository (does not support inherited types), so cannot support nt:folder");
        }
        
        ObjectClass folder;
        try {
           folder =  typeManager.getType(context, repoName, TypeFactory.FOLDER);
        } catch (NoSuchObjectClassException e) {
          ID repId = new ID();
          repId.setRepositoryName(repoName);
          folder =  createFolder(context, repId);
        }
        return folder;
    }


    /**
     * Calls getFolder first, so the folder type and its ancestors are created if they are absent.
     * The property definitions it fetches are used only for debug output.
     */
    public static Property[] createFolderProperties(ContentContext context, String repoName)
       throws AuthenticationException, RepositoryException {

        PropertyDefinition[] pdefs = getFolder(context, repoName).getPropertyDefinitions();
        if (debug.ON) {
          debug.out("Property definitions for nt:folder");
          for (PropertyDefinition pd :  pdefs) {
             System.err.println(pd.getName());
          }          
        }

        // Slots 0 to 3 follow the order of the four fields in createBasePdefs. Only these four
        // base values are built.
        Property[] props = new Property[4];
        
        props[0] = new Property("NodeTypeName", new Value("nt:folder"));
        props[1] = new Property("IsMixin", new Value(Boolean.valueOf(false)));
        props[2] = new Property("HasOrderableChildNodes", new Value(Boolean.valueOf(false)));
        String nullString = null;
        props[3] = new Property("PrimaryItemName", new Value(nullString));
        
        if (debug.ON) {
          debug.out("Associated properties");
          for (Property prop :  props) {
             System.err.println(prop);
          }
        }
        return props;
    }


    private static ObjectClass createFolder(ContentContext context, ID repId) throws AuthenticationException, AuthorizationException, ObjectClassExistsException, RepositoryException {
       
        Jcr170Type folderType = getFolderType();

        debug.here();
        return convertFromType(context, folderType, repId);        
    }
    


    /**
     * Built on the first call and cached in a static field, so later calls return the same
     * instance. Because it has no supertypes, conversion gives it the four fixed base fields plus
     * these two definitions.
     */
    private static Jcr170Type getBaseType()  {
      
      if (baseType == null) {
          // 7 is the JCR NAME property type
          Jcr170PropertyDefinition pdef1 = new Jcr170PropertyDefinition("jcr:primaryType", 7,
            null, null, true, false, OnParentVersion.COMPUTE, true, false);

          Jcr170PropertyDefinition pdef2 = new Jcr170PropertyDefinition("jcr:mixinTypes", 7,
            null, null, false, false, OnParentVersion.COMPUTE, true, true);

          Jcr170PropertyDefinition[] pdefs  = new Jcr170PropertyDefinition[]{pdef1, pdef2};


          baseType = new Jcr170Type(BASE, null, false,
               false, null, pdefs, null);       

      }
      return baseType;
    }

    /**
     * Cached in the same way as the base type. Its single supertype is the cached base type, so
     * nt:base is converted before nt:hierarchyNode.
     */
    private static Jcr170Type getHierarchyType() {
       
      if (hieararchyType == null) {
          // 5 is the JCR DATE property type
          Jcr170PropertyDefinition pdef1 = new Jcr170PropertyDefinition("jcr:created", 5,
            null, null, true, false, OnParentVersion.INITIALIZE, true, false);

          Jcr170PropertyDefinition[] pdefs  = new Jcr170PropertyDefinition[]{pdef1};

          Jcr170Type[] superTypes = new Jcr170Type[]{getBaseType()};

          hieararchyType = new Jcr170Type(HIERARCHY, superTypes, false,
                  false, null, pdefs, null);

        }
      return hieararchyType;
    }

    /**
     * The folder type declares no properties of its own, only a child definition named "*" whose
     * required primary type is the hierarchy type. Child node definitions play no part in the
     * conversion to object classes.
     */
    private static Jcr170Type getFolderType() {
       
      if (folderType == null) {

          Jcr170Type[] reqPrimaryTypes = new Jcr170Type[]{getHierarchyType()};
          ChildNodeDefinition cdef = new ChildNodeDefinition("*", reqPrimaryTypes, null,
                false, false, OnParentVersion.VERSION, false, false);

          ChildNodeDefinition[] cdefs = new ChildNodeDefinition[]{cdef};

          Jcr170Type[] superTypes = new Jcr170Type[]{getHierarchyType()};


          folderType = new Jcr170Type(FOLDER, superTypes, false,
                  false, null, null, cdefs);       
      }
      return folderType;
    }


    /**
     * Recurses into every supertype before handling this type, so for nt:folder the calls save
     * nt:base, then nt:hierarchyNode, then nt:folder. An existing class is not treated as an
     * error: ObjectClassExistsException is logged, the stored class is fetched instead, and that
     * class is then updated and saved again.
     */
    private static ObjectClass convertFromType(ContentContext context, Jcr170Type type, ID repId)
      throws RepositoryException {       

        //create ancestor types, if needed
       Jcr170Type[] supertypes = type.getSupertypes();
        if (supertypes != null) {
          for (Jcr170Type stype: supertypes) { //create the supertype and all its ancestors
            convertFromType(context, stype, repId);
          }
        }

        // create the actual new type
        ObjectClass oc = new ObjectClass(repId, type.getNodeTypeName());

        oc.setSearchable(true);

        try {
         oc = typeManager.addType(context, oc);
        } catch (ObjectClassExistsException e) {
          debug.out(oc.getName() + " already exists", e);
          oc = typeManager.getType(context, repId.getRepositoryName(), oc.getName());
        }


        return createObjectClasses(oc, type, context, repId);        
    }


    private static ObjectClass createObjectClasses(ObjectClass oc, Jcr170Type type, ContentContext context, ID repId)
          throws RepositoryException {


        // For a type with supertypes, the definitions come only from the type's own declarations,
        // and each supertype's stored class becomes the parent, so with several supertypes the
        // last one that has an ID wins. For example, nt:hierarchyNode gets one definition,
        // jcr:created, with nt:base as its parent, and nt:folder gets an empty array with
        // nt:hierarchyNode as its parent.
        Jcr170Type[] supertypes = type.getSupertypes();
        if (supertypes != null) {
          for (Jcr170Type stype: supertypes) {
            String pname = stype.getNodeTypeName();
            debug.out("Super type: " + stype);
            ObjectClass parent = typeManager.getType(context, repId.getRepositoryName(), pname);
            PropertyDefinition[] pdefs = createInheritedPdefs(repId, type);
            if (pdefs != null) {
              oc.setPropertyDefinitions(pdefs);
            }            
            if (parent.getId() != null) {
              debug.out("Set parent id " + parent.getId());
              oc.setParentObjectClassId(parent.getId());
            }
          }
        } else {
          // A root type gets the four fixed fields plus its own definitions, so nt:base ends with
          // six: NodeTypeName, IsMixin, HasOrderableChildNodes, PrimaryItemName, jcr:primaryType
          // and jcr:mixinTypes.
          PropertyDefinition[] pdefs = createBasePdefs(repId, type);
          oc.setPropertyDefinitions(pdefs);
        }

        // The saved class replaces oc, so both the returned object and the ID recorded below come
        // from the type manager.
        oc = typeManager.save(context, oc);
        debug.out("Created ObjectClass: " + oc.getName() + ", path: " + oc.getPath() + ", id " + oc.getId());
        permanentTypeIDs.add(oc.getId());

        return oc;
    }

    /**
     * Converts only the definitions the type declares itself. A null array gives an empty result,
     * not null.
     */
    private static PropertyDefinition[] createInheritedPdefs(ID repId, Jcr170Type type) {
        List<PropertyDefinition> defs = new ArrayList<PropertyDefinition>();
        Jcr170PropertyDefinition[] pdefs = type.getPropertyDefinitions();
        if (pdefs != null) {
            for (Jcr170PropertyDefinition pd : pdefs) {
              defs.add(createPdef(repId, pd));
            }
        }

        PropertyDefinition[] newDefs = new PropertyDefinition[defs.size()];
        newDefs = defs.toArray(newDefs);

        if (debug.ON) {
          debug.out("Inherited property definitions");
          for (PropertyDefinition pd :  newDefs) {
             System.err.println(pd);
          }
        }
        return newDefs;        
    }


    private static PropertyDefinition[] createBasePdefs(ID repId, Jcr170Type type) {
        
        List<PropertyDefinition> defs = new ArrayList<PropertyDefinition>();

        // Type codes 3 and 0 are passed to PropertyDefinition unchanged, and only NodeTypeName is
        // marked primary.
        defs.add(createPdef(repId, "NodeTypeName", 3, true));
        defs.add(createPdef(repId, "IsMixin", 0, false));
        defs.add(createPdef(repId,"HasOrderableChildNodes", 0, false));
        defs.add(createPdef(repId,"PrimaryItemName", 3, false));

        Jcr170PropertyDefinition[] pdefs = type.getPropertyDefinitions();
        if (pdefs != null) {
            for (Jcr170PropertyDefinition pd : pdefs) {
              defs.add(createPdef(repId, pd));
            }
        }

        PropertyDefinition[] newDefs = new PropertyDefinition[defs.size()];
        newDefs = defs.toArray(newDefs);

        if (debug.ON) {
          debug.out("Base property definitions");
          for (PropertyDefinition pd :  newDefs) {
             System.err.println(pd);
          }
        }
        return newDefs;        
    }


    /**
     * The fixed base fields are never mandatory or multiple, and the name is passed twice, in the
     * second and the last positions.
     */
    private static PropertyDefinition createPdef(ID repId, String pdefName, int propertyType, boolean isPrimary) {
          return new PropertyDefinition(repId, pdefName,
                      null, propertyType, true, false, false, false, isPrimary, pdefName);
    }


    /**
     * Unlike the fixed fields, the mandatory and multiple flags come from the JCR definition and
     * the primary flag is always false. The type code is converted by convertPropertyType.
     */
    private static PropertyDefinition createPdef(ID repId, Jcr170PropertyDefinition pdef) {

        int ptype = convertPropertyType(pdef.getRequiredType());

        return new PropertyDefinition(repId, pdef.getName(), null, ptype, true, false,
                     pdef.isMandatory, pdef.isMultiple, false, pdef.getName());
    }

    /**
     * Looks up the name of the JCR type through Jcr170PropertyType, then looks up the repository's
     * type code for that name through PropertyType. A code of 0 writes a message and the current
     * stack to standard error, and the lookup still goes ahead.
     */
    private static int convertPropertyType(int Jsr170Type) {

       // 0 is the JCR UNDEFINED property type
       if (Jsr170Type == 0) {
         System.err.println("\n\n UNDEFINED property ");
         Thread.dumpStack();
       }
       String ptypeName = Jcr170PropertyType.nameFromValue(Jsr170Type);
       return PropertyType.getTypeForJsr170(ptypeName);
    }



}
