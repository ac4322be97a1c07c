package com.dorrolia.rosette.rex;

import org.apache.commons.io.IOUtils;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.dm.EntityMention;
import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.rosette.dm.MorphoAnalysis;
import com.dorrolia.rosette.dm.Sentence;
import com.dorrolia.rosette.dm.Token;
import com.dorrolia.rosette.dm.jackson.AnnotatedDataModelModule;
import com.dorrolia.util.LanguageCode;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

/**
 * Runnable that processes a list of REXCmdExecutions with a shared entity extractor.
 * Each input is read (plain text or ADM), annotated, and written in the requested output format,
 * setting REX options if necessary.
 */
public class REXCmdExecutor implements Runnable {

    private EntityExtractor extractor;
    private Iterator<REXCmdExecution> queue;
    /**
     * AUTO_CLOSE_TARGET is off so that writing one JSON document does not close the shared output
     * stream that later executions still write to.
     */
    private ObjectMapper objectMapper = AnnotatedDataModelModule.setupObjectMapper(
            new ObjectMapper()).configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);

    /**
     * Sets the list of REXCmdExecutions to run.
     * @param executions instance of REXCmdExecution
     * @param extractor Rosette entity extractor
     * @throws Exception an error on setting up REX
     */
    public REXCmdExecutor(List<REXCmdExecution> executions, EntityExtractor extractor) throws Exception {
        this.queue = executions.iterator();
        this.extractor = extractor;
    }

    /**
     * Runs every queued execution in order on the calling thread. Any IOException or
     * RosetteException stops the whole queue and is rethrown wrapped in RosetteRuntimeException.
     */
    public void run() {
        OutputStream out = System.out;
        try {
            String currentFile = null;
            while(queue.hasNext()) {
                REXCmdExecution exec = queue.next();
                LanguageCode langCode = LanguageCode.lookupByISO639(exec.getLangCode());

                // Consecutive executions with the same output name share one open stream, so their
                // results are appended in queue order. An execution with no output name keeps
                // writing to whatever stream is currently open, which is System.out until a file
                // has been opened.
                if (exec.getOutName() != null && ! exec.getOutName().equals(currentFile)) {
                    // System.out is never closed here; only a file opened by this loop is closed
                    // before the next one is opened.
                    if (out != System.out) {
                        out.close();
                    }
                    out = new FileOutputStream(exec.getOutName());
                    currentFile = exec.getOutName();
                }

                AnnotatedText annotated = readAndAnnotateInput(exec, langCode);
                writeOutput(exec, out, annotated);
            }
        } catch (IOException | RosetteException e){
            throw new RosetteRuntimeException(e);
        } finally {
            // System.out is left open for the caller.
            if (out != System.out) {
                IOUtils.closeQuietly(out);
            }
        }
    }

    private void writeOutput(REXCmdExecution exec, OutputStream out, AnnotatedText annotated) throws IOException {


        ListAttribute<EntityMention> mentions = annotated.getEntityMentions();

        if (exec.isPlaintext()) {
            writePlainTextOutput(out, mentions);
        }else if (exec.isContext()) {
            writeContextOutput(out, annotated);
        }else if (exec.isNormalizedtext()) {
            writeNormalizedTextOutput(exec,out,annotated);
        }else{
            // A new pretty-printing writer is made on each call, so the shared mapper itself is
            // never reconfigured.
            ObjectWriter writer = objectMapper.writer().withDefaultPrettyPrinter();
            writer.writeValue(out, annotated);
        }
    }

    /**
     * The case-sensitivity setting stays on the shared extractor, so it carries over to later
     * executions that have no options of their own.
     */
    private void applyOptions(REXCmdExecution exec){
        REXCmdExecutionOptions options = exec.options;
        if (options != null) {
            extractor.setCaseSensitivity(options.getCaseSensitivity());
        }
    }

    protected AnnotatedText readAndAnnotateInput(REXCmdExecution exec, LanguageCode langCode)
            throws RosetteException, IOException {
        // The input stream is closed once read, by readValue or readFile.
        InputStream is = new FileInputStream(exec.getInName());

        // Options must be applied before createAnnotator, so the annotator is built with this
        // execution's settings.
        applyOptions(exec);
        Annotator annotator = extractor.createAnnotator(langCode);

        if(exec.isAdmInput()){
            AnnotatedText annotatedText = objectMapper.readValue(is, AnnotatedText.class);
            return annotator.annotate(annotatedText);
        }

        return annotator.annotate(readFile(is));
    }


    /**
     * Reads the whole stream as UTF-8 and rejoins the lines with "\n". CRLF line endings therefore
     * become LF, and a trailing newline is always added, so offsets refer to this normalized text.
     */
    private static String readFile(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));

        String s;
        // skip a leading byte order mark
        in.mark(1);
        if (in.read() != '\ufeff') {
            in.reset();
        }
        while ((s = in.readLine()) != null) {
            sb.append(s);
            sb.append("\n");
        }
        in.close();
        return sb.toString();
    }


    /**
     *  Write each entity on a line, formatted as:
     *      type:chainId, [start, end], normalized (source)
     */
    private void writePlainTextOutput(OutputStream os,ListAttribute<EntityMention> mentions) throws IOException{
        // The PrintStream is not flushed or closed here, so bytes may stay buffered in it.
        PrintStream out = new PrintStream(os,false,"UTF8");
        for (EntityMention e : mentions) {
            out.print(String.format("%s:%d, [%d, %d], %s (%s)\n", e.getEntityType(),e.getCoreferenceChainId(),e.getStartOffset(), e.getEndOffset(),e.getNormalized(), e.getSource()));
        }
    }


    /**
     * Output input document with inline entity markup, where every
     * identified entity is wrapped with squared brackets and labeled
     * with entity type and coreference chain identifier.
     *
     * Example: "Jones [[PERSON:64]Mr Jones] went to [[GPE:2]Berlin] to meet [[PERSON:20]Mary Poppins]"
     */
    private void writeContextOutput(OutputStream os, AnnotatedText annotated) throws IOException{
        PrintStream out = new PrintStream(os,false,"UTF8");

        CharSequence text = annotated.getData();
        StringBuilder output = new StringBuilder();
        int start = 0;

        // Assumes mentions come in ascending, non-overlapping offset order. If a mention starts
        // before the previous one ends, subSequence throws.
        for (EntityMention e : annotated.getEntityMentions()) {
            output.append(text.subSequence(start, e.getStartOffset())); //append text between last entity and current one

            CharSequence entity = text.subSequence(e.getStartOffset(), e.getEndOffset());
            String replacement = String.format("[[%s:%d]%s]", e.getEntityType(), e.getCoreferenceChainId(), entity);

            output.append(replacement);

            start = e.getEndOffset();
        }
        output.append(text.subSequence(start,text.length()));
        out.print(output.toString());
    }

    /*
     * Write one sentence on each line: lemmas for Korean, token text otherwise.
     */
    private void writeNormalizedTextOutput(REXCmdExecution exec,OutputStream os, AnnotatedText annotated) throws IOException{
        PrintStream out = new PrintStream(os,false,"UTF8");
        List<Token> tokens = annotated.getTokens();
        StringBuilder output = new StringBuilder();
        Iterator<Sentence> sentenceIterator = annotated.getSentences().iterator();
        String space = "";
        // With no sentences, nothing is written, not even a newline.
        if (sentenceIterator.hasNext()) {
            Sentence s = sentenceIterator.next();
            // Korean sentences are written as the lemma of each token's first analysis. Tokens
            // with no analysis are skipped entirely.
            if (LanguageCode.lookupByISO639(exec.getLangCode()) == LanguageCode.KOREAN) {  //print each lemma if korean
                for(Token t:tokens) {
                    MorphoAnalysis morphoAnalysis = null;
                    if(t.getAnalyses() != null && t.getAnalyses().size() > 0) {
                        morphoAnalysis = t.getAnalyses().get(0);  // use the first analysis
                    }
                    if(morphoAnalysis != null) {
                        // A token that ends past the sentence end is written after a newline and
                        // moves on to the next sentence. Once sentences run out, s becomes null,
                        // and any further token would throw.
                        if(t.getEndOffset() > s.getEndOffset()){ //if the current token starts the next sentence
                            output.append(String.format("\n%s", morphoAnalysis.getLemma())); //separate lemmas based on sentences
                            s = sentenceIterator.hasNext() ? sentenceIterator.next() : null;
                        }else{  //current sentence is not finished
                            output.append(String.format("%s%s", space, morphoAnalysis.getLemma())); //separate lemmas based on spaces
                            space = " ";
                        }
                    }
                }
            }
            else { //doesn't print lemma if not korean
                for (Token t : tokens) {
                    if (t.getEndOffset() > s.getEndOffset()) {
                        output.append(String.format("\n%s", t.getText()));
                        s = sentenceIterator.hasNext() ? sentenceIterator.next() : null;
                    } else {
                        output.append(String.format("%s%s", space, t.getText()));
                        space = " ";
                    }
                }
            }
            output.append("\n");
            out.print(output.toString());
        }
    }
}
