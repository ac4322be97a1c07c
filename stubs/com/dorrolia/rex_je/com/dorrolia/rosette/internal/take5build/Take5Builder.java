/*
 * Stand-in for the platform's dictionary builder (outside code): a working dictionary format of
 * this project's own, written from its callers. Take5DictionaryBuilder reads what it writes.
 */
package com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a dictionary file. Layout, with big-endian counts and lengths: the bytes "T4K3"; the
 * metadata count, then each key and value; the entry point count, then for each its name, its key
 * count and each key with its value length and value bytes. A string is its UTF-8 byte count and
 * bytes.
 */
public class Take5Builder {
    private final PrintWriter progressWriter;
    private final Map<String, String> metadata = new LinkedHashMap<>();
    private final List<Take5EntryPoint> entryPoints = new ArrayList<>();

    Take5Builder(PrintWriter progressWriter) {
        this.progressWriter = progressWriter;
    }

    public Take5EntryPoint newEntryPoint(String name) {
        Take5EntryPoint entryPoint = new Take5EntryPoint(name);
        entryPoints.add(entryPoint);
        return entryPoint;
    }

    /**
     * Stores a metadata entry in the file.
     */
    public void addMetadata(String key, String value) {
        metadata.put(key, value);
    }

    public ByteBuffer buildBuffer() throws Take5BuildException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.write("T4K3".getBytes(StandardCharsets.US_ASCII));
            out.writeInt(metadata.size());
            for (Map.Entry<String, String> entry : metadata.entrySet()) {
                writeString(out, entry.getKey());
                writeString(out, entry.getValue());
            }
            out.writeInt(entryPoints.size());
            for (Take5EntryPoint entryPoint : entryPoints) {
                writeString(out, entryPoint.name);
                out.writeInt(entryPoint.entries.size());
                for (Map.Entry<String, byte[]> entry : entryPoint.entries.entrySet()) {
                    writeString(out, entry.getKey());
                    out.writeInt(entry.getValue().length);
                    out.write(entry.getValue());
                }
                progressWriter.printf("%s: %d keys%n", entryPoint.name, entryPoint.entries.size());
            }
        } catch (IOException e) {
            throw new Take5BuildException(e.toString());
        }
        progressWriter.flush();
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] utf8 = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(utf8.length);
        out.write(utf8);
    }
}
