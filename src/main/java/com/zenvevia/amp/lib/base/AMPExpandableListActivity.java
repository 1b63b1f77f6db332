package com.zenvevia.amp.lib.base;

public class AMPExpandableListActivity extends android.app.ExpandableListActivity {
}
