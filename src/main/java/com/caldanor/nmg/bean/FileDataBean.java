/*
 * Mutable three-level holder. The top bean carries an int code, an Object msg, a result string and
 * a list of Record entries. Each Record has its own id, name, type, sequence and enable flag plus
 * a StrategyBean, which holds a list of RecordItemBean entries with paths, an app code, a module
 * id and a validity date. Reaching one item means getItem(), then a Record, getStrategy(), then
 * getItem() again, and any link in that chain can be null. Nothing here sorts, filters or
 * validates.
 */
package com.caldanor.nmg.bean;

import java.util.List;

public class FileDataBean {

    private int code;
    /**
     * Typed Object, so any value fits; check its type before casting.
     */
    private Object msg;
    private String result;
    /**
     * Null until setItem is called; stored and returned by reference.
     */
    private List<Record> item;

    public int getCode() {
        return code;
    }

    public Object getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public List<Record> getItem() {
        return item;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setItem(List<Record> item) {
        this.item = item;
    }

    /**
     * Static nested, as are StrategyBean and RecordItemBean, so each level can be built without an
     * instance of the level above.
     */
    public static class Record {

        private String createTime;
        /**
         * Primitive boolean read through isEnable; it defaults to false, so a Record whose flag
         * was never set reads false.
         */
        private boolean enable;
        private int id;
        private String name;
        /**
         * Only stored: the list keeps the order it was set in, so any ordering by sequence is the
         * caller's job, for example sorting with Comparator.comparingInt(Record::getSequence).
         */
        private int sequence;
        /**
         * Null until setStrategy is called; check it before calling getStrategy().getItem(), or a
         * NullPointerException results.
         */
        private StrategyBean strategy;
        private String type;

        public String getCreateTime() {
            return createTime;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSequence() {
            return sequence;
        }

        public StrategyBean getStrategy() {
            return strategy;
        }

        public String getType() {
            return type;
        }

        public boolean isEnable() {
            return enable;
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

        /**
         * Adds one level holding a single list; a StrategyBean can exist while its list is still
         * null, so both must be checked.
         */
        public static class StrategyBean {
            private List<RecordItemBean> item;

            public List<RecordItemBean> getItem() {
                return item;
            }

            public void setItem(List<RecordItemBean> item) {
                this.item = item;
            }

            public static class RecordItemBean {

                private String appCode;
                private String createTime;
                private boolean enable;
                /**
                 * enable and enableTitle are separate primitive flags, both false by default;
                 * neither depends on the other here.
                 */
                private boolean enableTitle;
                /**
                 * frontPath and redirectPath are independent strings; the bean stores both and
                 * never picks one over the other.
                 */
                private String frontPath;
                private int id;
                /**
                 * An int kept apart from the Record's own id; nothing here checks that it matches
                 * the enclosing Record.
                 */
                private int moduleId;
                private String name;
                private String redirectPath;
                private int sequence;
                private String type;
                /**
                 * validDate and createTime are strings; no parsing or date comparison happens
                 * here.
                 */
                private String validDate;

                public String getAppCode() {
                    return appCode;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public String getFrontPath() {
                    return frontPath;
                }

                public int getId() {
                    return id;
                }

                public int getModuleId() {
                    return moduleId;
                }

                public String getName() {
                    return name;
                }

                public String getRedirectPath() {
                    return redirectPath;
                }

                public int getSequence() {
                    return sequence;
                }

                public String getType() {
                    return type;
                }

                public String getValidDate() {
                    return validDate;
                }

                public boolean isEnable() {
                    return enable;
                }

                public boolean isEnableTitle() {
                    return enableTitle;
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

                public void setType(String type) {
                    this.type = type;
                }

                public void setValidDate(String validDate) {
                    this.validDate = validDate;
                }
            }
        }
    }
}
