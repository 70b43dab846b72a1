/*
 * Message object holding a command code and, optionally, a fragment type, both set only by the
 * constructors and read through the getters. The constants name the four command codes, 1 to 4.
 */
package com.app.eye_candy.event;

public class EventCommandActivity {

    // Command : show fragment
    public final static int C_COMMAND_SHOW_FRAGMENT_ADD = 1;
    public final static int C_COMMAND_SHOW_FRAGMENT_MOD = 2;

    // Command : hide fragment
    public final static int C_COMMAND_HIDE_FRAGMENT_BACK = 3;

    // Command : hide activity
    public final static int C_COMMAND_HIDE_ACTIVITY_FINISH = 4;

    /********************************************************************************************************/

    private int command     = 0;
    /**
     * Stays 0 when the one-argument constructor is used, so a receiver cannot tell an omitted
     * fragment from fragment type 0.
     */
    private int fragment    = 0;

    /********************************************************************************************************/

    public EventCommandActivity(int param_iCommand) {
        command     = param_iCommand;
    }

    public EventCommandActivity(int param_iCommand, int param_iFragmentType) {
        command     = param_iCommand;
        fragment    = param_iFragmentType;
    }

    /********************************************************************************************************/

    public int getCommand() {
        return command;
    }

    public int getFragment() {
        return fragment;
    }
}
