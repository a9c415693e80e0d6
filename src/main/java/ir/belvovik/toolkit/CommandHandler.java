/*
 * Contract for running a named command with string arguments and returning a result object.
 */
package ir.belvovik.toolkit;

public interface CommandHandler {

    public Object execute(String command, String[] args);
}
