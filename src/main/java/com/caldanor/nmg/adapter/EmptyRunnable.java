/*
 * Runnable whose run method does nothing and returns immediately.
 */
package com.caldanor.nmg.adapter;

class EmptyRunnable implements Runnable{

    @Override
    public void run() {
    }

}
