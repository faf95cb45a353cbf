/*
 * Plain holder for the outcome of one ProcessCaller.startProcess call: exit code, captured output
 * and any exception. If an exception was stored, the exit code may be the default 0 and the output
 * null.
 */
package net.dalmevik.utils.shell;

public class ProcessDefinition {
    private int processExitValue;
    private String processInput;
    private Exception processException;

    public int getProcessExitValue() {
        return processExitValue;
    }

    public void setProcessExitValue(int processExitValue) {
        this.processExitValue = processExitValue;
    }

    public Exception getProcessException() {
        return processException;
    }

    public void setProcessException(Exception processException) {
        this.processException = processException;
    }

    public String getProcessInput() {
        return processInput;
    }

    public void setProcessInput(String processInput) {
        this.processInput = processInput;
    }
}
