/*
 * Runs an external command, can feed it lines on standard input, collects its combined output as
 * text and waits for its exit code, returning all results in a ProcessDefinition rather than
 * throwing. startProcess does the steps in a fixed order: start the process, write the input, read
 * the output to end of stream, then wait. Each stream is used through CloseableTemplate, which
 * closes it in a finally block even when the callback throws. Both directions use the charset in
 * regFileCharset.
 */
package net.dalmevik.utils.shell;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class ProcessCaller {

    /**
     * Read once when the class loads, with "UTF8" as the default when the property is unset; it
     * encodes what is written to the process and decodes what it prints.
     */
    public static final String regFileCharset = System.getProperty("reg.file.charset", "UTF8");

    private static Logger log = Logger.getLogger(ProcessCaller.class);

    /**
     * Passed to ProcessBuilder as given, so the first element is the program and the rest are its
     * arguments.
     */
    private String[] processCommand;

    public ProcessCaller(String[] processCommand) {
        this.processCommand = processCommand;
    }

    /**
     * On failure the exception is stored, not thrown; the exit value then stays 0 and the output
     * may be null if the failure came before they were read.
     */
    public ProcessDefinition startProcess(List<String> writeToConsole, boolean multiLineOutput) {
        ProcessDefinition processDefinition = new ProcessDefinition();
        // Only used for logging: each element is followed by a space, e.g. {"ls","-l"} gives
        // "Executing ls -l ".
        StringBuffer command = new StringBuffer();
        command.append("Executing ");
        for (int i = 0; i < processCommand.length; i++) {
            command.append(processCommand[i]).append(" ");
        }
        log.debug( command.toString() );
        Process proc = null;
        try {
            ProcessBuilder processBuilder = new ProcessBuilder(processCommand);
            // With stderr merged into stdout there is one stream to drain, and error text ends up
            // in the captured output.
            processBuilder.redirectErrorStream(true);
            proc = processBuilder.start();
            log.debug("Command: "+command.toString() + " executed.");

            // When there are lines to send, stdin is closed after writing them, so the child sees
            // end of input; with none, stdin is not closed here.
            writeToConsoleIfNecessary(writeToConsole, command, proc);

            log.debug("getting input stream for process");
            // Reading stops only at end of stream, which comes when the process closes its output,
            // so this usually returns near the end of the process.
            processDefinition.setProcessInput(getStream(proc.getInputStream(), multiLineOutput));
            log.debug("input stream retrieved for process");

            log.debug("waiting for process to finish...");
            proc.waitFor();
            log.debug("process to finished");
            // exitValue is only valid after waitFor has returned; called earlier it would throw.
            processDefinition.setProcessExitValue(proc.exitValue());
            log.debug("process exit value: " + proc.exitValue());
        } catch (Exception e) {
            // A started process is killed, which also closes its streams, and an interrupt is kept.
            if (proc != null) {
                proc.destroy();
            }
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // for callers to see.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            processDefinition.setProcessException(e);
            log.error("exception while processing command: "+ Arrays.toString(processCommand));
        }

        return processDefinition;
    }

    private void writeToConsoleIfNecessary(final List<String> writeToConsole, StringBuffer command, Process proc) throws IOException {
        // Null and an empty list both mean nothing is sent.
        if (writeToConsole != null && !writeToConsole.isEmpty()) {
            log.debug("Retrieving output stream  of Process for command: "+command.toString());
            final BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(proc.getOutputStream(), regFileCharset));
            log.debug("Output stream of Process retrieved for command: "+command.toString());
            new CloseableTemplate<BufferedWriter, Object>().handleClosable(
                    new CloseableCallbackHandler<BufferedWriter, Object>(){
                        public Object doWithClosable(BufferedWriter closable) throws IOException {
                            for (String stringToWrite : writeToConsole) {
                                log.debug("Start writing: "+writeToConsole);
                                // Each entry gets a trailing "\n", e.g. ["a","b"] sends "a\nb\n".
                                bufferedWriter.write(stringToWrite + "\n");
                                log.debug("Finished writing to console.");
                            }
                            return null;
                        }
                    }, bufferedWriter);
        }
    }

    /**
     * readLine drops line endings; with multiLine each line gets "\n" back, so lines "x","y" give
     * "x\ny\n", otherwise "xy".
     */
    private String getStream (final InputStream inputStream, final boolean multiLine) throws IOException {
        final BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, regFileCharset));

        return new CloseableTemplate<BufferedReader, String>().handleClosable(
                new CloseableCallbackHandler<BufferedReader, String>(){
                    public String doWithClosable(BufferedReader closable) throws IOException {
                        StringBuffer retSB = new StringBuffer();
                        String tmpStr = "";
                        while ( (tmpStr=closable.readLine()) != null ) {
                            retSB.append(tmpStr);
                            if (multiLine) {
                                retSB.append("\n");
                            }
                        }
                        return retSB.toString();
                    }
                }, br
        );

    }

    private static class CloseableTemplate<T extends Closeable, S> {

        public CloseableTemplate() { }

        /**
         * An exception from the callback propagates after the close attempt; a failing close is
         * only logged, so it never hides the callback's result or exception.
         */
        public final S handleClosable(CloseableCallbackHandler<T, S> action, T closable) throws IOException {
            try {
                return action.doWithClosable(closable);
            } finally {
                try {
                    log.debug("Closing stream.");
                    closable.close();
                    log.debug("Stream closed.");
                } catch (IOException e) {
                    log.warn("Unable to close closable. See Exception trace for more information.", e);
                }
            }
        }
    }

    private static abstract class CloseableCallbackHandler<T extends Closeable, S> {
        public abstract S doWithClosable(T closable) throws IOException;
    }

}
