package com.zenvevia.amp.lib.base;

public class AMPActivity extends android.support.v7.app.AppCompatActivity {
}
