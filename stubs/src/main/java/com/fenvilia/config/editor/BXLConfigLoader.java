/*
 * Stand-in for the Bixolon JavaPOS SDK (com.fenvilia.*): not served on Maven Central; only the
 * members this project calls, written from its callers.
 */
package com.fenvilia.config.editor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jpos.config.JposEntry;

/**
 * The JavaPOS device profiles (logical name, category, product, bus, address). The stand-in keeps
 * them in memory; no configuration file is read or written.
 */
public class BXLConfigLoader {

    private final List<JposEntry> entries = new ArrayList<>();

    public BXLConfigLoader(Context context) {
    }

    public void openFile() {
        entries.clear();
    }

    public void newFile() {
        entries.clear();
    }

    public void saveFile() {
    }

    public List<JposEntry> getEntries() {
        return new ArrayList<>(entries);
    }

    public void addEntry(String logicalName, int deviceCategory, String productName, int deviceBus, String address) {
        entries.add(() -> logicalName);
    }

    public boolean removeEntry(String logicalName) {
        return entries.removeIf(e -> e.getLogicalName().equals(logicalName));
    }
}
