/*
 * Fans one event out to every Command2 callback in a list, in list order, with each static method
 * passing the same bean instance to all of them.
 */
package com.melrenia.zhbraceletsdk.service;

import com.melrenia.zhbraceletsdk.model.BraceletBodyData;
import com.melrenia.zhbraceletsdk.model.BraceletInfo;
import com.melrenia.zhbraceletsdk.model.BraceletProfile;
import com.melrenia.zhbraceletsdk.model.BraceletSummary;
import com.melrenia.zhbraceletsdk.model.BraceletTarget;
import com.melrenia.zhbraceletsdk.model.SleepSummary;
import com.melrenia.zhbraceletsdk.listener.Command2;

import java.util.ArrayList;

class ListenerDispatcher {

    static void notifyConnected(ArrayList<Command2> list) {
        // Indexed loops reread size() each pass, so a callback added while notifying is also
        // called and the loop raises no ConcurrentModificationException; an exception from any
        // callback stops the ones after it.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onConnected();
        }
    }


    static void notifySummary(ArrayList<Command2> list,BraceletSummary bean) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onSummary(bean);
        }
    }

    /**
     * Delivers the target bean through each callback's onTarget.
     */
    static void notifyManager(ArrayList<Command2> list,BraceletTarget bean) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onTarget(bean);
        }
    }

    static void notifyBodyData(ArrayList<Command2> list,BraceletBodyData bean) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onBodyData(bean);
        }
    }

    static void notifyProfile(ArrayList<Command2> list,BraceletProfile bean) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onProfile(bean);
        }
    }

    static void notifySleepSummary(ArrayList<Command2> list,SleepSummary bean) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onSleepSummary(bean);
        }
    }

    static void notifyInfo(ArrayList<Command2> list,BraceletInfo bean) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onInfo(bean);
        }
    }

    static void notifyDisconnected(ArrayList<Command2> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onDisconnected();
        }
    }

    /**
     * As in the other methods, a null list throws NullPointerException at the size() call.
     */
    static void notifyReset(ArrayList<Command2> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onReset();
        }
    }


}
