// Stand-in for the Getui push SDK's GTCmdMessage (com.igexin.sdk.message): the result of a push
// command. The stand-in runs no commands, so it never sends one.
package com.igexin.sdk.message;

public class GTCmdMessage {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
