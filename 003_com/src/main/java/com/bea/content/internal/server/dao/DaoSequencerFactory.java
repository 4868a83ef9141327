package com.bea.content.internal.server.dao;

import com.bea.p13n.util.jdbc.Sequencer;
import com.bea.p13n.util.jdbc.SequencerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DaoSequencerFactory {

    private DaoSequencerFactory(){}

    /**
     * The single instance is created when the class loads, and the constructor is private.
     */
    private static DaoSequencerFactory sf = new DaoSequencerFactory();

    public static DaoSequencerFactory getInstance() {
        return sf;
    }

    // datasource name to use for our JDBC connections
    public static final String CM_SEQUENCER_DATA_SOURCE = "cm.sequencerDataSource";

    /**
     * Keyed by sequencer type. Every sequencer here is created against the cm.sequencerDataSource
     * data source.
     */
    Map<String, Sequencer> sequencerMap = new ConcurrentHashMap<String, Sequencer>();

    /**
     * Returns the sequencer of the given type, creating and caching it
     * on first use.
     *
     * @param type sequencer type
     * @return the sequencer
     */
    public Sequencer getSequencer(String type) {
        if (!sequencerMap.containsKey(type)) {
            Sequencer sequencer =
                    SequencerFactory.createSequencer(type, DaoSequencerFactory.CM_SEQUENCER_DATA_SOURCE);
            sequencerMap.put(type, sequencer);
        }
        return sequencerMap.get(type);
    }
}
