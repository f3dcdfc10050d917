package com.mirivo.fiscalprinter;

import java.util.LinkedHashMap;

/**
 * Named fields of one printer reply, in the order the command method put them. The constructor
 * argument is the number of fields the command fills.
 */
public class FiscalResponse extends LinkedHashMap<String, String> {

    public FiscalResponse(int fieldCount) {
        super(Math.max(fieldCount, 1));
    }
}
