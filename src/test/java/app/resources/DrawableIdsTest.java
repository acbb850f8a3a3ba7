package app.resources;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;

public class DrawableIdsTest {
    /** Reading the fields runs the static block; its four ids must fall in their sorted places too. */
    @Test
    public void valuesRiseWithNamesIncludingTheStaticBlocksIds() throws IllegalAccessException {
        Field[] fields = DrawableIds.class.getFields();
        Arrays.sort(fields, Comparator.comparing(Field::getName));
        int previous = 0;
        for (Field field : fields) {
            int value = field.getInt(null);
            assertTrue(field.getName() + " = " + value + " after " + previous, value > previous);
            previous = value;
        }
    }
}
