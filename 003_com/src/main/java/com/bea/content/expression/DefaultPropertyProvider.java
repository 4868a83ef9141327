package com.bea.content.expression;

import com.bea.p13n.events.Event;
import com.bea.p13n.http.Request;
import com.bea.p13n.http.Session;
import com.bea.p13n.usermgmt.SessionHelper;
import com.bea.p13n.usermgmt.profile.ProfileFactory;
import com.bea.p13n.usermgmt.profile.ProfileNotFoundException;
import com.bea.p13n.usermgmt.profile.ProfileWrapper;

import java.rmi.RemoteException;

/**
 * Default implementation of a PropertyProvider.
 * Gathers properties from the request, session and user profile as well as the event itself.
 *
 */
public class DefaultPropertyProvider implements PropertyProvider
{
    /**
     * Any of these may be null. getProperty returns null for a source that is absent.
     */
    private ProfileWrapper  user;
    private Request         request;
    private Session         session;
    private Event           event;

    /**
     * Default constructor.
     */
    public DefaultPropertyProvider()
    {
    }

    /**
     * Creates a default property provider for the collection of Wlp attributes .
     * @param userId the username of the user.
     * @param request the current http request.
     * @param session the current http session.
     * @param event the current event.
     * @throws ProfileNotFoundException if the given user cannot be found
     */
    public DefaultPropertyProvider(String userId, Request request, Session session, Event event)
    throws ProfileNotFoundException
    {
        this.request = request;
        this.session = session;
        this.event = event;

        // try to get the current user from the request.
        user = SessionHelper.getProfile(request);

        // The request's profile is kept unless a userId is given that differs from its username.
        // With a null userId, user stays whatever the request held, possibly null.
        if (userId != null &&
            (user == null || !userId.equals(user.getUsername())))
        {
            // the request has no profile for the given username, so look it up.
            try
            {
                // Looks the user up directly because the request has no profile, or holds one for
                // a different user.
                user = ProfileFactory.getProfile(userId, null);
            }
            catch (RemoteException ex)
            {
                // A remote failure is reported as not found, keeping the original exception as the
                // cause.
                throw new ProfileNotFoundException("User '" + userId + "' not found", ex);
            }

            // A null lookup result also counts as not found, so after this block user is non-null
            // whenever a userId was given.
            if (user == null)
                throw new ProfileNotFoundException("User '" + userId + "' not found");
        }
    }

    /**
     * Creates a DefaultPropertyProvider from a Wlp ProfileWrapper
     * @param userWrapper the user profile.
     * @param request the current http request.
     * @param session the current http session.
     * @param event the current event.
     */
    public DefaultPropertyProvider(ProfileWrapper userWrapper, Request request, Session session, Event event)
    {
        this.request = request;
        this.session = session;
        this.event = event;

        // No lookup or check is done. A null userWrapper makes every user property read as null.
        user = userWrapper;
    }

    /**
     * Retrieves a property from the specified property set within the specified compound property set.
     * Available compound property sets are:
     * <ul>
     * <li>user</li>
     * <li>request</li>
     * <li>session</li>
     * <li>event</li>
     * </ul>
     *
     * @param propertySetType the name of the large property set: user, request, session, event
     * @param propertySet the name of the property set within the PSO.
     * @param propertyName the name of the property.
     * @return the property value
     * @throws IllegalArgumentException if another PropertySet name is passed in
     */
    public Object getProperty(String propertySetType, String propertySet, String propertyName)
    throws IllegalArgumentException
    {
        // Type names match case-insensitively. A missing source, a missing profile or a remote
        // error gives null. Only an unknown or null type name throws.
        if ("user".equalsIgnoreCase(propertySetType))
        {
            try
            {
                if (user == null)
                    return null;

                return user.getProperty(propertySet, propertyName);
            }
            catch (ProfileNotFoundException ignore)
            {
                // no user.
                return null;
            }
            catch (RemoteException ignore)
            {                
                return null;
            }    
        }
        else if ("request".equalsIgnoreCase(propertySetType))
        {
            if (request != null)
                return request.getProperty(propertySet, propertyName);
            else
                return null;
        }
        else if ("session".equalsIgnoreCase(propertySetType))
        {
            if (session != null)
                return session.getProperty(propertySet, propertyName);
            else
                return null;
        }
        else if ("event".equalsIgnoreCase(propertySetType))
        {
            if (event != null)
                return event.getProperty(propertySet, propertyName);
            else
                return null;
        }

        throw new IllegalArgumentException( "Unsupported property set type '" + propertySetType + "'" );
    }
}
