/*
 * Message object carrying only a direction: 1 for next, 2 for previous. The code is set once in
 * the constructor and read through getCommand.
 */
package com.app.eye_candy.event;

public class EventCommandExam {

    // Command : show next / previous
    public final static int C_COMMAND_SHOW_NEXT = 1;
    public final static int C_COMMAND_SHOW_PRE = 2;

    /********************************************************************************************************/

    private int command = 0;

    /********************************************************************************************************/

    public EventCommandExam(int param_iCommand) {
        // Any int is accepted, including codes other than the two constants.
        command = param_iCommand;
    }

    /********************************************************************************************************/

    public int getCommand() {
        return command;
    }
}
