package com.bea.p13n.http;

import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.property.ConfigurableEntity;
import com.bea.p13n.property.PropertyDefinition;
import com.bea.p13n.property.PropertySet;
import com.bea.p13n.property.PropertySetManager;
import com.bea.p13n.property.PropertySetManagerHome;
import com.bea.p13n.util.JndiHelper;
import com.bea.p13n.util.debug.Debug;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * Base class for configurable entities used from the HTTP layer. Property defaults are resolved through the
 * PropertySetManager; modifying operations are not supported.
 */
public abstract class HttpConfigurableEntity implements ConfigurableEntity {
  private static final Debug debug = Debug.getInstance(HttpConfigurableEntity.class);

  /**
   * Programmatically get a property from the entity.
   *
   * If the property is not set, null will be returned. Use the {@link #getProperty(String, String, Object)} if you
   * wish to specify a property default.
   *
   * @param propertySet the name of the property set to lookup the property in
   * @param propertyName the name of the property
   * @return an object containing the value fo the property
   * @see #getPropertyNoDefault(String propertySet, String propertyName)
   */
  public abstract Object getProperty(String propertySet,String propertyName);

  /**
   * Programmatically get a property from the entity, including a default set in the entity.
   *
   * The passed-in default/fall-back value will be used if the property has not been set.
   *
   * @param propertySet the name of the property set to lookup the property in
   * @param propertyName the name of the property
   * @param fallBackValue the value to return if the property was not set in the entity
   * @return an object containing the value fo the property
   * @see #getProperty(String, String)
   */
  public Object getProperty(String propertySet,String propertyName, Object fallBackValue){
    Object result = getProperty(propertySet,propertyName);
    // A property stored as null is treated as unset and replaced by fallBackValue.
    if(result == null) result = fallBackValue;
    return result;
  }

  /**
   * Programmatically get a property from the entity, including a default set in the entity.
   *
   * If the property has not been set, and there is no default defined for the entity, then null is returned.
   *
   * @param propertySet the name of the property set to lookup the property in
   * @param propertyName the name of the property
   * @return the value of the property as a String
   */
  public String getPropertyAsString(String propertySet, String propertyName) {
    Object o = getProperty(propertySet,propertyName);
    // An unset property stays null instead of becoming the string "null".
    return o != null ? o.toString() : null;
  }

  /**
   * Programmatically get a property from the entity *without* a default set in the entity.
   *
   * @param propertySet the name of the property set to lookup the property in
   * @param propertyName the name of the property
   * @return an object containing the value fo the property
   */
  public abstract Object getPropertyNoDefault(String propertySet,String propertyName);

  /**
   * Not supported; always throws.
   */
  public void setProperty(String propertySet, String propertyName, Object value)
          throws UnsupportedOperationException {
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported; always throws.
   */
  public Object removeProperty(String propertySet, String propertyName)
          throws UnsupportedOperationException {
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported; always throws.
   */
  @Override
  public long getUniqueId() throws UnsupportedOperationException {
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported; always throws.
   */
  public final String getPkString() throws UnsupportedOperationException {
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported; always throws.
   */
  public String getJndiName() throws UnsupportedOperationException {
    throw new UnsupportedOperationException();
  }

  // -------------------------------------- internals
  /**
   * Returns the default value defined for a particular property
   * inside of a property set or null if nothing is defined.
   *
   */
  public static Object getPropertyDefault(String propertySetType, String propertySet, String propertyName)
  {
    Object result = null;
    // A null property set yields null without touching the PropertySetManager.
    if (propertySet != null) {
      try {
        //--[ find the property set
        PropertySet set = getPropertySetManager().getPropertySet(propertySetType,propertySet);
        if ((set != null) && (propertyName != null)) {
          //--[find the default -- if none is defined, result will be null
          PropertyDefinition def = set.getPropertyDefinition(propertyName);
          if (def != null) result = def.getDefaultValue();
        }
      } catch (NamingException e) {
      } catch (CreateException e) {
      } catch (RemoteException e) {
      } catch (ClassCastException e) {
      }
    }
    return result;
  }

  private static volatile PropertySetManager psManager = null;
  private static final String PS_MGR_EJB_REF = "java:comp/env/ejb/PropertySetManager";
  private static final String PS_MGR_JNDI;

  static {
    String name = null;
    try
    {
      // The name is scoped by the versioned application name. Any Throwable is caught so a failure
      // here cannot break class initialization; the name is then left null.
      name = ApplicationHelper.getVersionedAppName() + ".BEA_personalization.PropertySetManager";
    }
    catch (Throwable ex)
    {
      debug.out("Unable to initialize PropertySetManager JNDI name", ex);
    }

    PS_MGR_JNDI = name;
  }

  public static PropertySetManager getPropertySetManager()
          throws NamingException, CreateException, RemoteException, ClassCastException
  {
    // Returns the cached manager once one lookup has succeeded; a failed lookup leaves it null, so
    // the next call tries again.
    if (psManager != null) return psManager;

    synchronized(HttpConfigurableEntity.class) {
      if (psManager != null) return psManager;
      try
      {
        // A null name means the static initializer could not build it, so the lookup goes straight
        // to the EJB reference.
        if (PS_MGR_JNDI != null)
        {
          PropertySetManagerHome home = (PropertySetManagerHome) JndiHelper.lookupNarrow(
                  PS_MGR_JNDI, PropertySetManagerHome.class);
          psManager = home.create();
          return psManager;
        }
      }
      catch (NameNotFoundException ex)
      {
        // fall through

      }
      // Try the EJB reference location as a fall-back
      PropertySetManagerHome home =
              (PropertySetManagerHome)JndiHelper.lookupNarrow(PS_MGR_EJB_REF, PropertySetManagerHome.class);
      psManager = home.create();
      return psManager;
    }
  }

  private boolean attributeChanged = false;

  protected void setAttributeChanged() {
    this.attributeChanged=true;
  }

  /**
   * Reads and clears the change flag in one call, so each change is reported once; a second call
   * returns false until setAttributeChanged runs again.
   */
  public boolean resetAttributeChangeState() {
    boolean previousState = this.attributeChanged;
    this.attributeChanged=false;
    return previousState;
  }


}
