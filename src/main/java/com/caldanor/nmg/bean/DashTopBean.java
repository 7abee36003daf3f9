/*
 * Mutable reply holder whose entries sit three levels down, at item.strategy.item, each giving a
 * name and a frontPath string. Nothing is defaulted, so any level may be null, and a reader must
 * check item, strategy and the list in turn. Unlike the other reply beans here, it is not
 * Serializable.
 */
package com.caldanor.nmg.bean;

import java.util.List;

/**
 * Top function module of the dashboard, same layout as a home module: a strategy grid of items.
 */
public class DashTopBean {
    /**
     * A primitive int, so a missing code reads as 0.
     */
    private int code;
    private DashTopData item;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DashTopData getItem() {
        return item;
    }

    public void setItem(DashTopData item) {
        this.item = item;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Holds only the strategy; the grid entries live in its nested list.
     */
    public static class DashTopData {
        private StrategyBean strategy;

        public StrategyBean getStrategy() {
            return strategy;
        }

        public void setStrategy(StrategyBean strategy) {
            this.strategy = strategy;
        }

        public static class StrategyBean {
            /**
             * Named item like the outer payload field, but this one is the list of grid entries.
             */
            private List<ItemBean> item;

            public List<ItemBean> getItem() {
                return item;
            }

            public void setItem(List<ItemBean> item) {
                this.item = item;
            }

            public static class ItemBean {
                private String name;
                /**
                 * Kept as a raw string; no path handling happens here.
                 */
                private String frontPath;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getFrontPath() {
                    return frontPath;
                }

                public void setFrontPath(String frontPath) {
                    this.frontPath = frontPath;
                }
            }
        }
    }
}
