/*
 * Runnable that reports a command to the host's callback with a fixed result code, running on the
 * executor instead of the looper.
 */
package cn.lorrovel.bluetoothle.connector;

class CommandResultTask implements Runnable {
    final CommandHandler handler;
    final Command command;

    CommandResultTask(CommandHandler handler, Command command) {
        this.handler = handler;
        this.command = command;
    }

    @Override
    public void run() {
        handler.host.commandCallback.onCommandResult(
                2147483646, command);
    }
}
