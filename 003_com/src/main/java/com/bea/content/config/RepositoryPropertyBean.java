package com.bea.content.config;

/** A property of a content store: a name and its value. */
public class RepositoryPropertyBean {
    private final String name;
    private final String value;

    RepositoryPropertyBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
