/*
 * Handles command timeouts on the given looper: a timeout message carries its Command, and the
 * handler drops any other queued timeouts for that command before reporting it.
 */
package cn.lorrovel.bluetoothle.connector;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CommandHandler extends Handler {
    private static final int MSG_COMMAND_TIMEOUT = 1;

    final CommandConnector host;

    public CommandHandler(CommandConnector host, Looper looper) {
        super(looper);
        this.host = host;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_COMMAND_TIMEOUT:
                Command command = (Command) msg.obj;
                // Matching on the command object removes only that command's other pending
                // timeouts, so one command is reported once.
                host.commandHandler.removeMessages(MSG_COMMAND_TIMEOUT, command);
                // A timeout is reported only when a callback is set and flags[5] is true; the
                // report runs on the host's executor.
                if (host.commandCallback != null && host.flags[5]) {
                    host.executor.execute(new CommandResultTask(this, command));
                }
                break;
        }
    }
}
