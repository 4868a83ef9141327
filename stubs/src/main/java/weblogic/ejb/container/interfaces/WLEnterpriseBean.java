package weblogic.ejb.container.interfaces;

/**
 * Stand-in for the application server's EJB container: the state accessors that the generated
 * bean classes ({@code *_Impl}) add and that the generated wrappers call around each business call.
 */
public interface WLEnterpriseBean {
    int __WL_getMethodState();

    void __WL_setMethodState(int state);
}
