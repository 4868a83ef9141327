package com.bea.p13n.management.data.repository;

/** The sender's refresh is done. */
public class EndRefresh extends ProgressMessage {
}
