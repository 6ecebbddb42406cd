package com.example.keybindui.client.keybind;

/** Read interface used by keybind filtering. */
public interface Filterable {
    /**
     * The term must already be lowercased; the blob is lowercased with Locale.ROOT.
     */
    boolean blobContains(String loweredTerm); // for searching in the cached lowercased combined string

    String getModName();

    String keyText();

    boolean isConflicting();

    boolean isUnbound();
}
