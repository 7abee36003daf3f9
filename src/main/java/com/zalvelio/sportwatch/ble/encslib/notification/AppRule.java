/*
 * Pairs a package name with a priority. The two-argument constructor always sets level to 2, the
 * empty one leaves every field at its default, and only the priority can be read back.
 */
package com.zalvelio.sportwatch.ble.encslib.notification;

public final class AppRule {

    /*
     * 包名
     */
    private String packageName;
    /*
     * 优先级
     */
    private int priority;

    /**
     * 规则的级别.
     */
    private int level;

    public AppRule() {
    }

    public AppRule(String packageName, int priority) {
        this.packageName = packageName;
        this.priority = priority;
        this.level = 2;
    }

    public final int getPriority() {
        return this.priority;
    }

}
