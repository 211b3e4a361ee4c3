/*
 * Models a resource with an id, name, path and auth URL, plus a nested ExDataBean for extra data.
 * ExDataBean holds two cover URL strings and a SnapshotMapBean of three string lists. Each level
 * is a plain holder and nothing is filled in by default. exData, snapshot_map and every list stay
 * null until set, so a caller walking down from a ResBean must check each step.
 */
package com.lorlaren.dyrs.life.pages.video.bean;

import java.util.List;

public class ResBean {

    private ExDataBean exData;
    private String path;
    private String id;
    private String name;
    private String authUrl;

    public ExDataBean getExData() {
        return exData;
    }

    public void setExData(ExDataBean exData) {
        this.exData = exData;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    /**
     * Static nested, so an ExDataBean can be built and held without an enclosing ResBean. The two
     * cover strings are kept apart, and neither falls back to the other.
     */
    public static class ExDataBean {

        private SnapshotMapBean snapshot_map;
        private String snapshot_cover_url;
        private String cover_url;

        public SnapshotMapBean getSnapshot_map() {
            return snapshot_map;
        }

        public void setSnapshot_map(SnapshotMapBean snapshot_map) {
            this.snapshot_map = snapshot_map;
        }

        public String getSnapshot_cover_url() {
            return snapshot_cover_url;
        }

        public void setSnapshot_cover_url(String snapshot_cover_url) {
            this.snapshot_cover_url = snapshot_cover_url;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        /**
         * The three lists keep capitalised field names with matching accessors. Getters return the
         * list reference as set, so edits made through it change this bean.
         */
        public static class SnapshotMapBean {
            private List<String> SpriteSnapshot;
            private List<String> NormalSnapshot;
            private List<String> CoverSnapshot;

            public List<String> getSpriteSnapshot() {
                return SpriteSnapshot;
            }

            public void setSpriteSnapshot(List<String> SpriteSnapshot) {
                this.SpriteSnapshot = SpriteSnapshot;
            }

            public List<String> getNormalSnapshot() {
                return NormalSnapshot;
            }

            public void setNormalSnapshot(List<String> NormalSnapshot) {
                this.NormalSnapshot = NormalSnapshot;
            }

            public List<String> getCoverSnapshot() {
                return CoverSnapshot;
            }

            public void setCoverSnapshot(List<String> CoverSnapshot) {
                this.CoverSnapshot = CoverSnapshot;
            }
        }
    }
}
