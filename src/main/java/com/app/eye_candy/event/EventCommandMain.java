/*
 * Message object holding a button command code, an optional button type and an optional string.
 * The four commands, 1 to 4, cover showing and hiding a button either at once or delayed. Fields
 * are set only by the constructors and read through the getters.
 */
package com.app.eye_candy.event;

public class EventCommandMain {

    // Command : show button
    public final static int C_COMMAND_SHOW_BUTTON           = 1;

    // Command : hide button
    public final static int C_COMMAND_HIDE_BUTTON           = 2;

    // Command : delay show button
    public final static int C_COMMAND_DELAY_SHOW_BUTTON     = 3;

    // Command : delay hide button
    public final static int C_COMMAND_DELAY_HIDE_BUTTON     = 4;

    /********************************************************************************************************/

    private int command     = 0;
    /**
     * Set only by the three-argument constructor; otherwise 0.
     */
    private int button      = 0;
    /**
     * Set by the two- and three-argument constructors; otherwise null, so receivers must allow for
     * a missing value.
     */
    private String param    = null;

    /********************************************************************************************************/

    public EventCommandMain(int param_iCommand) {
        command     = param_iCommand;
    }

    /**
     * Gives a string with no button type, leaving button at 0.
     */
    public EventCommandMain(int param_iCommand, String param_strParam) {
        command     = param_iCommand;
        param       = param_strParam;
    }

    public EventCommandMain(int param_iCommand, int param_iButtonType, String param_strExtra) {
        command     = param_iCommand;
        button      = param_iButtonType;
        param       = param_strExtra;
    }

    /********************************************************************************************************/

    public int getCommand() {
        return command;
    }

    public int getButton() {
        return button;
    }

    public String getParam() {
        return param;
    }
}
