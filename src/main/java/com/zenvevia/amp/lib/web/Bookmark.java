package com.zenvevia.amp.lib.web;

public class Bookmark {
}
