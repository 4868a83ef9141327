package weblogic.application;

/** Stand-in for the application server's deployment: a step of the application's start or stop. */
public class ApplicationLifecycleEvent {
}
