package com.bea.p13n.management.quiescence;

/** The context of one client of the quiescence management service. */
public class QuiescenceManagementContext {
}
