/*
 * Spinner that starts with nothing selected and shows its prompt in the selection slot. setAdapter
 * wraps the given adapter in a dynamic proxy, hands the proxy to Spinner, then sets AdapterView's
 * next and current selected positions to -1 by reflection. The proxy's handler answers getView
 * with a negative position by inflating a plain item view that holds the spinner's prompt, and it
 * forwards every other call to the wrapped adapter.
 */
package com.zenvevia.amp.lib.datacollection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NoDefaultSpinner extends Spinner {

	public NoDefaultSpinner(Context context) {
		super(context);
	}

	public NoDefaultSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(SpinnerAdapter orig) {
		SpinnerAdapter proxy = newProxy(orig);

		// The position reset below runs after this call so that it overrides any selection the
		// superclass sets up for the new adapter.
		super.setAdapter(proxy);

		try {
			// Reset the next and current selected positions so no item is selected by default

			Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
			// These AdapterView methods are not public, so access is forced; if either lookup or
			// call fails, the error is rethrown unchecked.
			m.setAccessible(true);
			m.invoke(this, -1);

			m = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);	
			m.setAccessible(true);
			m.invoke(this, -1);
		} 
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected SpinnerAdapter newProxy(SpinnerAdapter obj) {
		// The proxy implements only SpinnerAdapter, so casting it to any other interface of the
		// wrapped adapter fails.
		return (SpinnerAdapter)Proxy.newProxyInstance(
				obj.getClass().getClassLoader(),
				new Class[]{SpinnerAdapter.class},
				new SpinnerAdapterProxy(obj));
	}

	protected class SpinnerAdapterProxy implements InvocationHandler {

		protected SpinnerAdapter obj;
		protected Method getView;

		protected SpinnerAdapterProxy(SpinnerAdapter obj)  {
			this.obj = obj;
			try {
				this.getView = SpinnerAdapter.class.getMethod("getView", 
						int.class, View.class, ViewGroup.class);
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override 
		public Object invoke(Object proxy, Method m, Object[] args) 
				throws Throwable
		{
			try { 
				// Only getView with a negative first argument is handled locally: getView(-1, ...)
				// returns the prompt view, while getView(2, ...) or getCount() go to the wrapped
				// adapter.
				return m.equals(getView) && (Integer)(args[0]) < 0 ?
						getView((Integer)args[0], 
								(View)args[1], (ViewGroup)args[2]) :
									m.invoke(obj, args); 

			} 
			catch (InvocationTargetException e) { 
				// Unwraps the reflection wrapper so the adapter's own exception reaches the
				// caller.
				throw e.getTargetException(); 
			} 
			catch (Exception e) { 
				throw new RuntimeException(e); 
			}
		}

		protected View getView(int position, View convertView, ViewGroup parent) throws IllegalAccessException {
			// A negative position shows the prompt instead of an item
			if (position < 0) {
				final TextView v = (TextView)((LayoutInflater)getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE))
						.inflate(android.R.layout.simple_spinner_item, parent, false);
				v.setText(getPrompt());
				return v;
			}

			return obj.getView(position, convertView, parent);
		}
	}

}
