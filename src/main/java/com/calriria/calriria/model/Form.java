/*
 * Holds one page of forms from a list response. Each entry in forms carries a form's display,
 * sharing and notification settings plus its entry count. meta gives the total and page size for
 * paging.
 */
package com.calriria.calriria.model;

import java.util.List;

public class Form {
    public List<FormEntity> forms;

    public MetaEntity meta;

    public static class FormEntity {
        public String color;
        public String description;
        public String icon;
        public String id;
        public String name;
        public boolean shared;
        public boolean weixin;
        public String token;
        public boolean app_notification_enabled;
        public int count;
        /**
         * A flag with no counterpart in Sheet's nested FormEntity.
         */
        public boolean checked;
    }

    public static class MetaEntity {
        public int total;
        public int per_page;
    }
}
