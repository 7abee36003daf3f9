/*
 * Keeps a fixed table of notification package names and their priorities, built once in the
 * private constructor of a single lazily created instance. isFiltered tests whether a name is in
 * the table, and getPriority looks up its rule.
 */
package com.zalvelio.sportwatch.ble.encslib.filter;

import com.zalvelio.sportwatch.ble.encslib.notification.AppRule;

import java.util.HashMap;

/**
 * 应用过滤器.
 */

public final class AppFilter {

    private static AppFilter instance;

    private HashMap<String, AppRule> rules;

    private AppFilter() {

        rules = new HashMap<>();

        /*
         * qq 优先级设为3
		 */
        rules.put("com.tencent.mobileqq", new AppRule(
                "com.tencent.mobileqq", 3));

		/*
         * 微信 优先级设为5
		 */
        rules.put("com.tencent.mm", new AppRule("com.tencent.mm", 5));
    }

    public static AppFilter getInstance() {

        if (instance == null) {
            instance = new AppFilter();
        }

        return instance;
    }

    /**
     * 是否在过滤规则中.
     *
     * @param packageName
     * @return true:在过滤规则中； false:不在过滤规则中.
     */
    public final boolean isFiltered(String packageName) {
        return rules.containsKey(packageName);
    }

    /**
     * An unlisted name yields 0, so com.tencent.mm gives 5, com.tencent.mobileqq gives 3, and any
     * other name, including null, gives 0.
     */
    public final int getPriority(String packageName) {
        int result = 0;

        if (isFiltered(packageName)) {
            result = rules.get(packageName).getPriority();
        }

        return result;
    }

}
