package com.bea.p13n.management.quiescence;

/** The messages a mode shows to the users of the resources it affects; no mode here has any. */
public interface QuiescenceModeMessageCatalog {
}
