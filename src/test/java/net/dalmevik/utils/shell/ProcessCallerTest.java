/*
 * Runs real commands through ProcessCaller and checks the resulting ProcessDefinition: the
 * collected text, the exit value, and any exception, which is recorded rather than thrown.
 */
package net.dalmevik.utils.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ProcessCallerTest {

    private static final List<String> LINES = Arrays.asList("first", "second");

    @Test
    public void passesInputThroughTheProcess() {
        ProcessDefinition kept = new ProcessCaller(new String[] { "cat" }).startProcess(LINES, true);
        assertNull(kept.getProcessException());
        assertEquals(0, kept.getProcessExitValue());
        assertEquals("first\nsecond\n", kept.getProcessInput());
        // With false, the collected text has no newline after each line.
        assertEquals("firstsecond", new ProcessCaller(new String[] { "cat" }).startProcess(LINES, false).getProcessInput());
    }

    @Test
    public void mergesErrorsAndKeepsTheExitValue() {
        ProcessDefinition failed = new ProcessCaller(new String[] { "sh", "-c", "echo out; echo err >&2; exit 3" })
                .startProcess(null, true);
        // Standard error is collected together with standard output, and a nonzero exit value is
        // kept rather than thrown.
        assertEquals("out\nerr\n", failed.getProcessInput());
        assertEquals(3, failed.getProcessExitValue());
        ProcessDefinition missing = new ProcessCaller(new String[] { "/no/such/program" }).startProcess(LINES, true);
        assertNotNull(missing.getProcessException());
        assertNull(missing.getProcessInput());
    }

    @Test
    public void anInterruptedWaitKillsTheProcessAndKeepsTheInterrupt() throws Exception {
        File alive = File.createTempFile("alive.", ".tmp");
        // Only the unique name is kept, so the file does not exist until the script touches it.
        alive.delete();
        // Setting the flag beforehand interrupts the wait for the process at once.
        Thread.currentThread().interrupt();
        // The script detaches its output, waits a second and then creates the file, so the file
        // exists only if the process outlived the interrupt.
        ProcessDefinition interrupted = new ProcessCaller(new String[] { "sh", "-c",
                "exec >/dev/null 2>&1; sleep 1; touch " + alive }).startProcess(null, true);
        // Thread.interrupted also clears the flag, so the sleep below is not cut short.
        assertTrue(Thread.interrupted());
        assertTrue(interrupted.getProcessException() instanceof InterruptedException);
        Thread.sleep(2000);
        assertFalse(alive.delete());
    }
}
