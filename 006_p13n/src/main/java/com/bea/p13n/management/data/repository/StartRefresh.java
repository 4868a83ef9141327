package com.bea.p13n.management.data.repository;

/** The sender's refresh begins. */
public class StartRefresh extends ProgressMessage {
}
