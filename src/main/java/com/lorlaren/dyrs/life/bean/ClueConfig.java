package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * One column of the app's dictionary settings (gifts, job links...) with its items.
 */
public class ClueConfig {
    /**
     * Names the settings group. items may be null when the column has none.
     */
    private String column;
    private List<ConfigItem> items;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public List<ConfigItem> getItems() {
        return items;
    }

    public void setItems(List<ConfigItem> items) {
        this.items = items;
    }

    /**
     * One item of a settings column: id, name, picture, points and type.
     */
    public static class ConfigItem {
        /**
         * The id is text while points is a number, so ids compare as strings.
         */
        private String id;
        private String name;
        private String pic;
        private int points;
        private String type;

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
