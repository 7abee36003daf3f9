/*
 * Binds to a given service class and runs blocking request/reply exchanges with it over Messenger.
 * bindService replaces any bound connection with a new ServiceConnectionImpl, whose callbacks set
 * bound, store the service's Messenger and report to ConnectionCallback2. execute checks an
 * LDAbstractOperator, sends its message through sendSync and hands the reply to processMessage.
 * SyncMessenger does the blocking: each exchange borrows a pooled reply Messenger backed by a
 * HandlerThread, sends, waits on that handler's lock until the reply arrives, then returns it to
 * the pool. Before onConnected there is no service Messenger, so execute returns false.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.landicorp.android.landibandb3sdk.services.bean.LDAbstractOperator;

import java.util.Stack;

public class ServiceConnector {
    private Messenger serviceMessenger;
    private Context context;
    private Class<?> serviceClass;
    private ServiceConnectionImpl connection;

    /**
     * Set by onServiceConnected and cleared only by onServiceDisconnected. bindService and
     * unbindService check it before unbinding.
     */
    private boolean bound;
    private String simpleName = getClass().getSimpleName();

    public ServiceConnector(Context context, Class<?> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public void bindService(ConnectionCallback2 callback) {
        // Rebinding first unbinds the previous connection. Exceptions from unbindService are
        // printed and ignored.
        if (connection != null && bound) {
            try {
                this.context.unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        connection = new ServiceConnectionImpl();
        connection.setCallback(callback);
        Intent intent = new Intent(context, serviceClass);
        boolean ret = this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
        // When bindService returns false, the caller's callback is told onDisconnected at once.
        if (!ret)
            callback.onDisconnected();
    }

    public void unbindService() {
        // Does not reset bound or connection itself; in this class only onServiceDisconnected
        // clears them.
        if (connection != null && bound) {
            try {
                this.context.unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocks the calling thread until the reply arrives. Returns null when there is no service
     * Messenger, the message is null, sending fails or the wait is interrupted.
     */
    public Message sendSync(Message message) {
        return SyncMessenger.exchange(this.serviceMessenger, message);
    }

    public boolean execute(LDAbstractOperator operator) {
        // An illegal operator is rejected before any message is sent.
        if (!operator.isLegal())
            return false;
        // A null reply message is not passed on to processMessage; the call reports failure instead.
        Message msg = sendSync(operator.createMessage());
        if (msg == null)
            return false;
        operator.processMessage(msg);
        return true;
    }

    class ServiceConnectionImpl implements ServiceConnection {
        private ConnectionCallback2 callback;

        public void setCallback(ConnectionCallback2 callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bound = true;
            // The Messenger is stored before onConnected runs, so the callback can call execute
            // straight away.
            ServiceConnector.this.serviceMessenger = new Messenger(service);
            callback.onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
            callback.onDisconnected();
            // Dropping the connection means the next bindService skips the unbind step.
            connection = null;
        }
    }

    public interface ConnectionCallback2 {

        /**
         * This method will be called when connected.
         */
        void onConnected();

        /**
         * This method will be called when  disconnected.
         */
        void onDisconnected();

    }

    private static class SyncMessenger {
        /**
         * Static, so all ServiceConnector instances share one pool of reply threads. threadCount
         * only grows, giving each new thread a distinct name.
         */
        private static Stack<SyncMessenger> pool = new Stack<>();
        private static int threadCount = 0;
        private Messenger messenger;
        private ReplyHandler handler;
        private HandlerThread thread;

        private void release() {
            synchronized (pool) {
                pool.push(this);
            }
        }

        private static SyncMessenger acquire() {
            synchronized (pool) {
                SyncMessenger res;
                // A new SyncMessenger with its own started HandlerThread is created only when the
                // pool is empty. Concurrent exchanges therefore each hold a separate handler.
                // Released ones keep their thread running for reuse.
                if (pool.isEmpty()) {
                    res = new SyncMessenger();
                    res.thread = new HandlerThread("SyncHandler-" + threadCount++);
                    res.thread.start();
                    res.handler = res.new ReplyHandler(res.thread.getLooper());
                    res.messenger = new Messenger(res.handler);
                } else {
                    res = pool.pop();
                }
                return res;
            }
        }

        private static Message exchange(Messenger messenger, Message message) {
            SyncMessenger msger = acquire();
            try {
                // Missing target or message skips sending and yields a null reply.
                if (messenger == null || message == null)
                    msger.handler.reply = null;
                else {
                    // replyTo points at the borrowed handler, so the service's answer is delivered
                    // on that handler's thread.
                    message.replyTo = msger.messenger;
                    // Sending and waiting happen inside the lock that handleMessage must take to
                    // notify. It cannot notify until wait has released the lock.
                    synchronized (msger.handler.lock) {
                        messenger.send(message);
                        msger.handler.lock.wait();
                    }
                }
            } catch (InterruptedException e) {
                msger.handler.reply = null;
            } catch (RemoteException e) {
                msger.handler.reply = null;
            }
            // Read after the wait returns, or after an error path set it to null.
            Message result = msger.handler.reply;
            msger.release();
            return result;
        }

        private class ReplyHandler extends Handler {
            private Object lock = new Object();
            private Message reply;

            @Override
            public void handleMessage(Message msg) {
                // The reply is copied because the Looper recycles msg once handleMessage returns.
                reply = Message.obtain();
                reply.copyFrom(msg);
                synchronized (lock) {
                    lock.notify();
                }
            }

            private ReplyHandler(Looper looper) {
                super(looper);
            }

        }
    }
}
