package com.bea.p13n.management.data.repository;

/** The data sync of the sender's items is done. */
public class EndDataSync extends ProgressMessage {
}
