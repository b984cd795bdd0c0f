/*
 * Describes a sheet as parsed data: meta nests the form's settings and fields lists each column.
 * countRealFields counts fields by skipping serial, creator, timestamp, client info and WeChat
 * profile codes, and countFields raises that count to at least 10. Row carries a sheet and its
 * entries as strings and is Serializable.
 */
package com.calriria.calriria.model;

import java.io.Serializable;
import java.util.List;

public class Sheet {

    public Meta meta;
    public List<Field> fields;

    // Counts fields other than serial/system/WeChat info fields, plus one
    public int countRealFields() {
        // For example, fields serial_number, name, phone and created_at give total 2, so the
        // method returns 3.
        int total = 0;
        if (fields != null) {
            for (Field fieldsEntity : fields) {
                // equals is called on api_code, so every field must have a non-null api_code.
                if (!fieldsEntity.api_code.equals("serial_number") &&
                        !fieldsEntity.api_code.equals("info_platform") &&
                        !fieldsEntity.api_code.equals("info_os") &&
                        !fieldsEntity.api_code.equals("info_browser") &&
                        !fieldsEntity.api_code.equals("creator_name") &&
                        !fieldsEntity.api_code.equals("created_at") &&
                        !fieldsEntity.api_code.equals("updated_at") &&
                        !fieldsEntity.api_code.equals("info_remote_ip") &&
                        !fieldsEntity.api_code.equals("x_field_weixin_nickname") &&
                        !fieldsEntity.api_code.equals("x_field_weixin_gender") &&
                        !fieldsEntity.api_code.equals("x_field_weixin_country") &&
                        !fieldsEntity.api_code.equals("x_field_weixin_province_city") &&
                        !fieldsEntity.api_code.equals("x_field_weixin_openid") &&
                        !fieldsEntity.api_code.equals("x_field_weixin_headimgurl")) {
                    total++;
                }
            }
        }
        // The extra one is added even when fields is null, so the smallest result is 1.
        return total + 1;
    }

    public int countFields() {
        int real = countRealFields();
        if (real < 10) {
            // Example: 3 counted fields give 4 from countRealFields, and this returns 10; 12 is
            // returned as 12.
            real = 10;
        }

        return real;
    }

    public static class Field {
        public String label;
        public String api_code;
        /**
         * These three are left as Object; RatingField, for one, converts field_specific through
         * its string form.
         */
        public Object field_specific;
        public String _type;
        public Object position;
        public Object predefined_value;
    }

    /**
     * Meta and its nested classes are inner, non-static classes, so each instance belongs to an
     * instance of its enclosing class.
     */
    public class Meta {
        public FormMetaEntity form_meta;

        public class FormMetaEntity {
            public FormEntity form;

            public class FormEntity {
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
            }
        }
    }

    public static class Row implements Serializable {
        public String sheet;
        public String entries;
    }
}
