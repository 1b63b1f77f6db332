package com.zenvevia.amp.lib.base;

public abstract class AmpAdapter extends android.widget.BaseAdapter {
}
