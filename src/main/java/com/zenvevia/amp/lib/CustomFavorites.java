package com.zenvevia.amp.lib;

public class CustomFavorites {
}
