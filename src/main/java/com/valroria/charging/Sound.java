package com.valroria.charging;

/**
 * A store sound: its label, which is also the name stored as owned or as a charge sound, and its raw resource.
 */
public class Sound {

    private String label;
    private int rawId;

    public Sound(String label, int rawId) {
        this.label = label;
        this.rawId = rawId;
    }

    public String getLabel() {
        return label;
    }

    public int getRawId() {
        return rawId;
    }
}
