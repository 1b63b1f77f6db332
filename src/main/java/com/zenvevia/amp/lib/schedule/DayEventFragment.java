/*
 * Shows a single day of schedule events under a formatted date title, with an options menu that
 * can open MyScheduleActivity. Injection happens in onCreate, the layout and a possible schedule
 * refresh in onCreateView, and the date title in onActivityCreated, which relies on the view that
 * onCreateView stored. getNumDays fixes the span at one day.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.inject.Inject;

public class DayEventFragment extends AbstractScheduleFragment {
    private static final String TAG = "DayEventFragment";

    @Inject protected EventService eventSvc;    
    protected int EVENTS_LIMIT = 50;
    
    View view;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent)getActivity()).getComponent().inject(this);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container,savedInstanceState,R.layout.day_event);

        // Handle the effects of us having an options menu
        setHasOptionsMenu(true);
        
        // The refresh runs only while the view is not yet shown and the base has flagged a
        // refresh; a null eventSvc skips it silently instead of failing.
        if (!this.isViewShown && scheduleNeedsRefresh){
            if(eventSvc != null){
                refreshSchedule();
            }
        }
        
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState, int numFrags) {
        super.onActivityCreated(savedInstanceState,numFrags);
        
        // Reads a Calendar stored under "Date" in the fragment arguments, so getArguments() must
        // not be null here; if the entry is missing, the title keeps its layout text, but the
        // colour is still applied.
        Calendar displayDate = (Calendar) getArguments().getSerializable("Date");
        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.day_event_format));
        TextView dateView = (TextView) view.findViewById(R.id.dayEventTitleTV);
        if (null != displayDate){
            dateView.setText(formatter.format(displayDate.getTime()));
        }
        setTextColor(dateView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        Log.i(TAG,"onCreateOptionsMenu()");
        inflater.inflate(R.menu.menu_calendar,menu);
        
        MenuItem sched = menu.findItem(R.id.menuitem_mysched);
        // The double negation reduces to isInCalendarView, so in calendar view the my-schedule
        // item is both hidden and disabled.
        if (!!this.isInCalendarView){
            sched.setVisible(false);
            sched.setEnabled(false);    
        }
        
        // The filter item from the shared calendar menu is hidden and disabled in every case on
        // this screen.
        MenuItem filter = menu.findItem(R.id.menuitem_filter);
        filter.setVisible(false);
        filter.setEnabled(false);
    }
    
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item){
        if (item.getItemId() == R.id.menuitem_mysched){
            //start activity
            Intent intent = new Intent(getActivity(),MyScheduleActivity.class);
            startActivity(intent);
        }
        // Super runs for every item, including right after MyScheduleActivity is started, and its
        // result is what gets returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getNumDays() {
        return 1;
    }

}
