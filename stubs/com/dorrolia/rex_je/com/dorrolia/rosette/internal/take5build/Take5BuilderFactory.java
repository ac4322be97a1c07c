/*
 * Stand-in for the platform's dictionary builder (outside code): a working dictionary format of
 * this project's own, written from its callers. Take5DictionaryBuilder reads what it writes.
 */
package com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build;

import java.io.PrintWriter;

/**
 * Configures and makes a {@link Take5Builder}. Values are stored at their own length, so the
 * value size and the formats are taken as given.
 */
public class Take5BuilderFactory {
    private PrintWriter progressWriter = new PrintWriter(System.err);

    public Take5BuilderFactory progressWriter(PrintWriter writer) {
        this.progressWriter = writer;
        return this;
    }

    public Take5BuilderFactory valueFormat(ValueFormat format) {
        return this;
    }

    public Take5BuilderFactory valueSize(int size) {
        return this;
    }

    public Take5BuilderFactory outputFormat(OutputFormat format) {
        return this;
    }

    public Take5Builder build() {
        return new Take5Builder(progressWriter);
    }
}
