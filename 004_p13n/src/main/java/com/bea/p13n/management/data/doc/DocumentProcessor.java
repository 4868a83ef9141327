package com.bea.p13n.management.data.doc;

import java.util.List;

/** Reads the data of an item as the documents it holds. */
public abstract class DocumentProcessor {
    /** The processor data items are stored with: the default one. */
    public static DocumentProcessor getInstance() {
        return new DefaultDocumentProcessor();
    }

    /** The documents the document holds (a List of Document), each with its CommonDocumentAttributes. */
    public abstract List process(Document document) throws DocumentProcessingException;
}
