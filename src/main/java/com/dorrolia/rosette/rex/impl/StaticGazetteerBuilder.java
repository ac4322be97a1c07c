/*
 * Maps a binary take5 dictionary file into memory on the first build and caches it with the
 * normalization options and entity types read from its metadata. Each build then wraps the cached
 * data in a new Gazetteer, using the partial-match flag set at that moment.
 */
package com.dorrolia.rosette.rex.impl;

import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5DictionaryBuilder;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5Exception;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Builds a Gazetteer from a binary take5 file.
 * 
 */
class StaticGazetteerBuilder {

    private final File f;
    private final String id;
    private Take5Dictionary dict;
    private int normOpts;
    private String[] entityTypes;
    private boolean allowPartialMatches;

    StaticGazetteerBuilder(File f) {
        this.f = f;
        this.id = f.getPath();
    }

    void setAllowPartialMatches(boolean allowPartialMatches) {
        this.allowPartialMatches = allowPartialMatches;
    }

    Gazetteer build() throws IOException, Take5Exception {
        // The dictionary is loaded once, so later builds never see changes to the file.
        if (dict == null) {
            // map data
            RandomAccessFile raFile = new RandomAccessFile(f, "r");
            ByteBuffer t5Data = raFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, raFile.length());
            // The mapping stays valid after the file is closed.
            raFile.close();

            dict = new Take5DictionaryBuilder(t5Data).build();
            normOpts = Integer.parseInt(dict.getMetadata().get("NORM_OPTS"));
            String entityTypesSource = dict.getMetadata().get("NE_TYPES");
            // NE_TYPES is tab-separated, so "PERSON\tPLACE" yields two types.
            entityTypes = entityTypesSource.split("\t");
        }
        // The partial-match flag is read on each call, so changing it after the first build still
        // takes effect.
        return new Gazetteer(dict, entityTypes, normOpts, allowPartialMatches, id);
    }

}
