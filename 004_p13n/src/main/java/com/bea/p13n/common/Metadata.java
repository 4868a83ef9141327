package com.bea.p13n.common;

/** What is known about a piece of managed data besides its content: who wrote it, its name and its version. */
public interface Metadata {
    String getAuthor();

    String getName();

    String getDescription();

    Version getVersion();
}
