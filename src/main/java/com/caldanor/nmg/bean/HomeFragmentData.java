/*
 * Models a response envelope: an int code, a result string, a msg of any type and a list of
 * ItemBeanX modules. Each module carries its own metadata and a StrategyBean holding a name, a
 * time string, row and column ints and a list of ItemBean entries, giving three levels of
 * response, module and entry. All three nested classes are static, so each can be built on its
 * own. Nothing here relates row and column to the length of the entry list or sorts anything by
 * sequence.
 */
package com.caldanor.nmg.bean;

import java.util.List;

public class HomeFragmentData {
    /**
     * Primitive, so code defaults to 0 when never set; result is a separate String, so a caller
     * has both a number and a text to consult.
     */
    private int code;
    private List<ItemBeanX> item;
    /**
     * Typed as Object, so its runtime type depends on whatever fills it; callers must check with
     * instanceof before casting.
     */
    private Object msg;
    private String result;

    /**
     * One module of the response; sequence is stored but never used for ordering here, so list
     * order is whatever the source supplied.
     */
    public static class ItemBeanX {
        private String appCode;
        private String createTime;
        /**
         * Primitive flag, so isEnable returns false for a module whose value was never set.
         */
        private boolean enable;
        private int id;
        private String name;
        private int sequence;
        /**
         * Null until set; callers reaching for the entries must check both this and its getItem
         * result for null.
         */
        private StrategyBean strategy;
        private String type;

        /**
         * Static, so it can be created without an ItemBeanX instance; column and row default to 0
         * when never set.
         */
        public static class StrategyBean {
            private int column;
            /**
             * The entries for this strategy, stored by reference and null until set.
             */
            private List<ItemBean> item;
            private String name;
            private int row;
            /**
             * Kept as raw text; nothing here parses or compares it.
             */
            private String time;

            /**
             * Innermost entry; it repeats id, appCode, createTime, name, sequence and type from
             * ItemBeanX, and these copies are independent, so nothing keeps an entry's appCode
             * equal to its module's.
             */
            public static class ItemBean {
                private String appCode;
                private String createTime;
                private boolean enableTitle;
                private String frontPath;
                private int id;
                /**
                 * Starts false and is read through isShowMore and written through setShowMore; no
                 * other member of this class reads or changes it.
                 */
                private boolean isShowMore = false;
                /**
                 * A plain int; this class never compares it to any module's id.
                 */
                private int moduleId;
                private String name;
                private String redirectPath;
                private int sequence;
                private String type;
                /**
                 * Raw text; nothing here tests it against the current time or any format.
                 */
                private String validDate;

                public String getAppCode() {
                    return this.appCode;
                }

                public String getCreateTime() {
                    return this.createTime;
                }

                public String getFrontPath() {
                    return this.frontPath;
                }

                public int getId() {
                    return this.id;
                }

                public int getModuleId() {
                    return this.moduleId;
                }

                public String getName() {
                    return this.name;
                }

                public String getRedirectPath() {
                    return this.redirectPath;
                }

                public int getSequence() {
                    return this.sequence;
                }

                public String getType() {
                    return this.type;
                }

                public String getValidDate() {
                    return this.validDate;
                }

                /**
                 * enableTitle is primitive, so it reads false when never set.
                 */
                public boolean isEnableTitle() {
                    return this.enableTitle;
                }

                public boolean isShowMore() {
                    return this.isShowMore;
                }

                public void setAppCode(String appCode) {
                    this.appCode = appCode;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }

                public void setEnableTitle(boolean enableTitle) {
                    this.enableTitle = enableTitle;
                }

                public void setFrontPath(String frontPath) {
                    this.frontPath = frontPath;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setModuleId(int moduleId) {
                    this.moduleId = moduleId;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setRedirectPath(String redirectPath) {
                    this.redirectPath = redirectPath;
                }

                public void setSequence(int sequence) {
                    this.sequence = sequence;
                }

                /**
                 * The setter drops the is prefix of the field name, while the getter keeps it.
                 */
                public void setShowMore(boolean isShowMore) {
                    this.isShowMore = isShowMore;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setValidDate(String validDate) {
                    this.validDate = validDate;
                }
            }

            /**
             * Returns 0 when no value was set, which cannot be told apart from an explicit 0
             * column count.
             */
            public int getColumn() {
                return this.column;
            }

            public List<ItemBean> getItem() {
                return this.item;
            }

            public String getName() {
                return this.name;
            }

            public int getRow() {
                return this.row;
            }

            public String getTime() {
                return this.time;
            }

            public void setColumn(int column) {
                this.column = column;
            }

            public void setItem(List<ItemBean> item) {
                this.item = item;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRow(int row) {
                this.row = row;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }

        public String getAppCode() {
            return this.appCode;
        }

        public String getCreateTime() {
            return this.createTime;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public int getSequence() {
            return this.sequence;
        }

        public StrategyBean getStrategy() {
            return this.strategy;
        }

        public String getType() {
            return this.type;
        }

        public boolean isEnable() {
            return this.enable;
        }

        public void setAppCode(String appCode) {
            this.appCode = appCode;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setStrategy(StrategyBean strategy) {
            this.strategy = strategy;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Returns 0 when no code was set, which cannot be told apart from an explicit 0.
     */
    public int getCode() {
        return this.code;
    }

    /**
     * Returns the stored list itself, or null when never set; changes made through it alter this
     * response.
     */
    public List<ItemBeanX> getItem() {
        return this.item;
    }

    public Object getMsg() {
        return this.msg;
    }

    public String getResult() {
        return this.result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setItem(List<ItemBeanX> item) {
        this.item = item;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
