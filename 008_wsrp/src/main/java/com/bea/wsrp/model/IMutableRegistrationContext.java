package com.bea.wsrp.model;

/**
 * The consumer's registration with the producer, as sent with each request.
 */
public interface IMutableRegistrationContext {

    String getRegistrationHandle();

    void setRegistrationHandle(String registrationHandle);

    byte[] getRegistrationState();

    void setRegistrationState(byte[] registrationState);
}
