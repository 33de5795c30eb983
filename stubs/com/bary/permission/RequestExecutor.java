/*
 * Stand-in for the com.bary.permission library (private, not served). Written from the app's
 * callers; not the library's code. Handed to a Rationale: execute() goes on to ask the user,
 * cancel() ends the request as denied.
 */
package com.bary.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
