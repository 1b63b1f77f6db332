package com.zenvevia.amp.lib.util;

public class UIUtils {
}
