package com.tr.talrolor.common.entity;

import java.util.List;

/**
 * Reply to the version check (APP1012): the current app version and package, the modules that
 * have a newer version, and the instructions the server wants run on this device.
 */
public class VersionResult extends Result {
    private VersionDataBean data;

    public VersionDataBean getData() {
        return data;
    }

    public static class VersionDataBean {
        private String appVersion;
        private String filePath;
        private List<ResourcesBean> dataList;
        private List<InstructionsBean> instructions;

        public String getAppVersion() {
            return appVersion;
        }

        public String getFilePath() {
            return filePath;
        }

        public List<ResourcesBean> getDataList() {
            return dataList;
        }

        public List<InstructionsBean> getInstructions() {
            return instructions;
        }

        /**
         * A module with a newer version; forceUpdate "1" makes the update compulsory.
         */
        public static class ResourcesBean {
            private String comId;
            private String comDesc;
            private String comVersion;
            private String filePath;
            private String forceUpdate;

            public String getComId() {
                return comId;
            }

            public String getComDesc() {
                return comDesc;
            }

            public String getComVersion() {
                return comVersion;
            }

            public String getFilePath() {
                return filePath;
            }

            public String getForceUpdate() {
                return forceUpdate;
            }
        }

        /**
         * An instruction: utype 1 SQL and version, 2 MD5, 3 file content, 4 delete, 5 patch
         * download; data holds one item per child.
         */
        public static class InstructionsBean {
            private String uid;
            private String utype;
            private List<DataBean> data;

            public String getUid() {
                return uid;
            }

            public String getUtype() {
                return utype;
            }

            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean {
                private String childId;
                private String comId;
                private String version;
                private List<String> sql;
                private String path;

                public String getChildId() {
                    return childId;
                }

                public String getComId() {
                    return comId;
                }

                public String getVersion() {
                    return version;
                }

                public List<String> getSql() {
                    return sql;
                }

                public String getPath() {
                    return path;
                }
            }
        }
    }
}
