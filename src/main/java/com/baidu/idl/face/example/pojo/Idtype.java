package com.baidu.idl.face.example.pojo;

/**
 * A spinner choice: the label shown and the code sent to the server.
 */
public class Idtype {
    private final String label;
    private final String value;

    public Idtype(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the label because ArrayAdapter shows each item's toString in the spinner. getValue
     * is what gets sent.
     */
    @Override
    public String toString() {
        return label;
    }
}
