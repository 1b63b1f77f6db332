package com.zenvevia.amp.lib.base;

public class AMPListActivity extends android.app.ListActivity {
}
