/*
 * Message object holding a command code, an optional fragment type and an optional extra string,
 * all set only by the constructors and read through the getters. The three constructors fill
 * progressively more fields and leave the rest at their defaults.
 */
package com.app.eye_candy.event;

public class EventCommandActivityTab {

    // Command : show fragment
    public final static int C_COMMAND_SHOW_FRAGMENT         = 1;

    // Command : hide fragment
    public final static int C_COMMAND_HIDE_FRAGMENT         = 2;

    // Command : hide activity
    public final static int C_COMMAND_HIDE_ACTIVITY_BACK    = 3;
    /**
     * Back and finish have separate codes, 3 and 4, so a receiver can handle the two ways of
     * closing differently.
     */
    public final static int C_COMMAND_HIDE_ACTIVITY_FINISH  = 4;

    /********************************************************************************************************/

    private int command     = 0;
    /**
     * Stays 0 unless a two- or three-argument constructor supplies it.
     */
    private int fragment    = 0;
    /**
     * Null unless the three-argument constructor supplied an extra; getParam returns it unchanged,
     * so receivers must allow for null.
     */
    private String param    = null;

    /********************************************************************************************************/

    public EventCommandActivityTab(int param_iCommand) {
        command     = param_iCommand;
    }

    public EventCommandActivityTab(int param_iCommand, int param_iFragmentType) {
        command     = param_iCommand;
        fragment    = param_iFragmentType;
    }

    public EventCommandActivityTab(int param_iCommand, int param_iFragmentType, String param_strExtra) {
        command     = param_iCommand;
        fragment    = param_iFragmentType;
        param       = param_strExtra;
    }

    /********************************************************************************************************/

    public int getCommand() {
        return command;
    }

    public int getFragment() {
        return fragment;
    }

    public String getParam() {
        return param;
    }
}
