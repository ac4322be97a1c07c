package com.dorrolia.rosette.rex.apne;

import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.ReusableTake5Pair;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.Take5Builder;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.Take5BuilderFactory;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.Take5EntryPoint;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.Take5Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Writes a tiny English model: tags --NULL-- (the hidden boundary tag), NONE, PER-S and PER-C; the
 * words "John", "Mary" and "Anna" lean to PER-S and "Smith" and "Jones" to PER-C, and every
 * other word is unknown. The sample root's model is written with
 * {@code java -cp target/classes:target/test-classes com.dorrolia.rosette.rex.apne.TinyModelWriter root/data/statistical/eng/model-LE.bin}.
 */
public final class TinyModelWriter {
    private static final String[] TAGS = {"--NULL--", "NONE", "PER-S", "PER-C"};
    private static final String[] WORD_FEATURES = {"WordInTag", "WordInReducedTag", "NextWordInTag",
        "PrevWordInTag", "FirstWordInTag"};

    private TinyModelWriter() {
    }

    /**
     * @param uppercase true for the case-insensitive variant, whose words are upper case
     * @return the model file's bytes
     */
    public static ByteBuffer build(boolean uppercase) throws Exception {
        Map<String, float[]> words = new LinkedHashMap<>();
        words.put("John", new float[] {0, 0, 3, 0});
        words.put("Mary", new float[] {0, 0, 3, 0});
        words.put("Anna", new float[] {0, 0, 3, 0});
        words.put("Smith", new float[] {0, 0, 1, 3});
        words.put("Jones", new float[] {0, 0, 1, 3});

        Take5Builder builder = new Take5BuilderFactory().progressWriter(new PrintWriter(new StringWriter())).build();
        builder.addMetadata("xml", xml(uppercase ? "eng_uc" : "eng"));
        Take5EntryPoint entryPoint = builder.newEntryPoint("main");
        List<Take5Pair> pairs = new ArrayList<>();
        for (Map.Entry<String, float[]> word : words.entrySet()) {
            // Four bytes of padding (no word class files), then the word features by tag.
            ByteBuffer record = ByteBuffer.allocate(4 + 4 * TAGS.length * WORD_FEATURES.length).order(ByteOrder.nativeOrder());
            record.putInt(0);
            for (float value : word.getValue()) {
                record.putFloat(value);
            }
            ReusableTake5Pair pair = new ReusableTake5Pair(uppercase ? word.getKey().toUpperCase(Locale.ROOT) : word.getKey());
            pair.setValue(record.array(), record.capacity());
            pairs.add(pair);
        }
        entryPoint.loadContent(pairs.iterator());
        return builder.buildBuffer();
    }

    private static String xml(String language) {
        StringBuilder xml = new StringBuilder("<model><build info=\"tiny test model\"/><language value=\"")
                .append(language).append("\"/><tags>");
        for (int i = 0; i < TAGS.length; i++) {
            xml.append(String.format("<tag name=\"%s\" index=\"%d\"/>", TAGS[i], i));
        }
        xml.append("</tags><wordFeatureIndexMap>");
        for (int i = 0; i < WORD_FEATURES.length; i++) {
            xml.append(String.format("<feature name=\"%s\" index=\"%d\"/>", WORD_FEATURES[i], i));
        }
        // Transitions: NONE to NONE is likely, PER-C after --NULL-- or NONE impossible, and a name
        // tag repeated is unlikely.
        float[][] transitions = {{0, 0, 0, -9}, {0, 1, 0, -9}, {0, 0, -1, 0}, {0, 0, 0, -1}};
        xml.append("</wordFeatureIndexMap><aspectIndexMap/><booleanAspectIndexMap/><nonWordParameters>");
        for (int from = 0; from < TAGS.length; from++) {
            for (int to = 0; to < TAGS.length; to++) {
                xml.append(String.format("<parameter name=\"TransitionFrom_%s\" tag=\"%d\" value=\"%s\"/>",
                        TAGS[from], to, transitions[from][to]));
            }
        }
        xml.append("</nonWordParameters><decoderConstraints><allTagsForToken1 value=\"1,2\"/>"
                + "<possibleSuccessors tag=\"0\" value=\"1,2\"/><possibleSuccessors tag=\"1\" value=\"1,2\"/>"
                + "<possibleSuccessors tag=\"2\" value=\"1,2,3\"/><possibleSuccessors tag=\"3\" value=\"1,2,3\"/>"
                + "<possiblePredecessors tag=\"0\" value=\"1,2,3\"/><possiblePredecessors tag=\"1\" value=\"1,2,3\"/>"
                + "<possiblePredecessors tag=\"2\" value=\"1,2,3\"/><possiblePredecessors tag=\"3\" value=\"2,3\"/>"
                + "</decoderConstraints></model>");
        return xml.toString();
    }

    /**
     * Writes the model to the file named by the first argument.
     */
    public static void main(String[] args) throws Exception {
        write(build(false), new File(args[0]));
    }

    public static void write(ByteBuffer data, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.array(), 0, data.limit());
        }
    }
}
