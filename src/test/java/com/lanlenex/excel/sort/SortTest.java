/*
 * Builds DataModels from number strings, sorts them with Sort.sortchukuData and reads the values
 * back as one comma-joined string.
 */
package com.lanlenex.excel.sort;

import static org.junit.Assert.assertEquals;

import com.calriria.calriria.model.DataModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SortTest {

    static String sorted(int order, String... numbers) {
        List<DataModel> models = new ArrayList<>();
        for (String number : numbers) {
            models.add(new DataModel(number));
        }
        List<String> out = new ArrayList<>();
        for (DataModel model : Sort.sortchukuData(models, order)) {
            out.add(model.getValue());
        }
        return String.join(",", out);
    }

    @Test
    public void sortsByNumberWithEmptyOnesLast() {
        // Order 1 sorts ascending and order 2 descending by numeric value (7.5 before 10, not
        // string order); the empty value goes last either way, which leaves the trailing comma.
        assertEquals("2.5,7.5,10,12.75,", sorted(1, "10", "", "7.5", "12.75", "2.5"));
        assertEquals("12.75,10,7.5,2.5,", sorted(2, "10", "", "7.5", "12.75", "2.5"));
    }
}
