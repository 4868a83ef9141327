package com.bea.p13n.common;

/** The version of a piece of managed data: major and minor numbers, a build number and a description. */
public interface Version {
    int getMajor();

    int getMinor();

    int getBuildNumber();

    String getDescription();
}
