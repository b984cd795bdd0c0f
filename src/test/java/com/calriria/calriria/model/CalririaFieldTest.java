/*
 * Builds a CalririaField from each entry of the ALLTYP form's field list, as the test server
 * returns it, then checks which fields are hidden, what an image-choice field parses into and what
 * one field writes into a TextView.
 */
package com.calriria.calriria.model;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.calriria.calriria.AppTestCase;

import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CalririaFieldTest extends AppTestCase {

    @Test
    public void parsesSpecificsHidesClientInfoAndRendersValue() throws Exception {
        JSONArray fields = call("GET", "/v2/forms/ALLTYP", null, signIn("demo@example.com")).getJSONArray("fields");
        // A TreeSet sorts the hidden codes, so they compare as one fixed string whatever order the
        // server lists them in.
        Set<String> hidden = new TreeSet<>();
        for (int i = 0; i < fields.length(); i++) {
            CalririaField field = new CalririaField(fields.getJSONObject(i));
            if (!field.isAllowed()) {
                hidden.add(field.apiCode);
            }
        }
        assertEquals("[info_browser, info_os, info_platform, info_remote_ip]", hidden.toString());

        // The field at index 7 is the image radio field; each of its specifics carries a code, a
        // name and a picture URL under base().
        CalririaField images = new CalririaField(fields.getJSONObject(7));
        assertEquals("图片单选 field_7 7 Fields::ImageRadioButton 4", images.label + " " + images.apiCode + " "
                + images.position + " " + images.type + " " + images.specifics.size());
        CalririaSpecific dog = images.specifics.get(1);
        assertEquals("img_dog 狗 " + base() + "/pictures/dog.png", dog.apiCode + " " + dog.name + " " + dog.url);

        TextView view = new TextView(RuntimeEnvironment.getApplication());
        images.value = "img_dog";
        images.render(view);
        // render writes the stored value, the option code, and not the option's name.
        assertEquals("img_dog", view.getText().toString());
    }
}
