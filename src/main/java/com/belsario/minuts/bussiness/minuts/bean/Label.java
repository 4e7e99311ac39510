/*
 * A serializable label record, so that it can travel in intents and bundles between screens.
 */
package com.belsario.minuts.bussiness.minuts.bean;

import java.io.Serializable;

/**
 * A memo label (catalog): its id, name and colour as hex such as "FF3220".
 */
public class Label implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String color;
}
