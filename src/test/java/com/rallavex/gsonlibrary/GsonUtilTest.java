/*
 * Pins down how GsonUtil's adapters read each boxed and primitive type. Quoted text is parsed,
 * text that doesn't parse becomes zero or false, and JSON null leaves a boxed field null. The JSON
 * uses unquoted names and single quotes, which Gson's fromJson accepts because it reads leniently.
 */
package com.rallavex.gsonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;

public class GsonUtilTest {

    static class Values {
        Boolean yes;
        boolean flag;
        Integer count;
        int number;
        Long big;
        long length;
        Double ratio;
        double price;
    }

    private static Values read(String json) {
        return GsonUtil.gson().fromJson(json, Values.class);
    }

    @Test
    public void readsQuotedValuesLeniently() {
        // Both 'TRUE' in capitals and '1' read as true; '9000000000' is too big for an int but
        // fits a long.
        Values values = read("{yes:'TRUE',flag:'1',count:'42',number:7,big:'9000000000',length:5,ratio:'2.5',price:1.5}");
        assertTrue(values.yes);
        assertTrue(values.flag);
        assertEquals(Integer.valueOf(42), values.count);
        assertEquals(7, values.number);
        assertEquals(Long.valueOf(9000000000L), values.big);
        assertEquals(5, values.length);
        assertEquals(2.5, values.ratio, 0);
        assertEquals(1.5, values.price, 0);
        assertTrue(read("{flag:true}").flag);
    }

    @Test
    public void badTextReadsAsZeroOrFalseAndNullStaysNull() {
        // 'yes' and '0' give false, '4.2' for an Integer gives 0 rather than 4, a twenty-digit
        // value overflows long and gives 0, and empty strings give 0.
        Values values = read("{yes:'yes',flag:'0',count:'4.2',number:'',big:'x',length:'99999999999999999999',ratio:'abc',price:''}");
        assertFalse(values.yes);
        assertFalse(values.flag);
        assertEquals(Integer.valueOf(0), values.count);
        assertEquals(0, values.number);
        assertEquals(Long.valueOf(0), values.big);
        assertEquals(0, values.length);
        assertEquals(0.0, values.ratio, 0);
        assertEquals(0.0, values.price, 0);
        // Only boxed fields get null, since a primitive field cannot hold it.
        Values nulls = read("{yes:null,count:null,big:null,ratio:null}");
        assertNull(nulls.yes);
        assertNull(nulls.count);
        assertNull(nulls.big);
        assertNull(nulls.ratio);
    }

    /**
     * Quoted '4.2' reads as 0, but an unquoted 4.2 for an Integer throws, so the zero fallback
     * covers string tokens only.
     */
    @Test(expected = JsonSyntaxException.class)
    public void unquotedFractionForAnIntThrows() {
        read("{count:4.2}");
    }
}
