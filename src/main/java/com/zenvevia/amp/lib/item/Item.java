package com.zenvevia.amp.lib.item;

public class Item implements java.io.Serializable {
}
