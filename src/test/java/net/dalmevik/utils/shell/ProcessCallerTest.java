package net.dalmevik.utils.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
        assertEquals("firstsecond", new ProcessCaller(new String[] { "cat" }).startProcess(LINES, false).getProcessInput());
    }

    @Test
    public void mergesErrorsAndKeepsTheExitValue() {
        ProcessDefinition failed = new ProcessCaller(new String[] { "sh", "-c", "echo out; echo err >&2; exit 3" })
                .startProcess(null, true);
        assertEquals("out\nerr\n", failed.getProcessInput());
        assertEquals(3, failed.getProcessExitValue());
        ProcessDefinition missing = new ProcessCaller(new String[] { "/no/such/program" }).startProcess(LINES, true);
        assertNotNull(missing.getProcessException());
        assertNull(missing.getProcessInput());
    }
}
