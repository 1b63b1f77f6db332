/*
 * Runs a survey one question at a time. SetupSurveyTask reads the questions and their answers from
 * the main database and opens a server session off the main thread, then shows the first question.
 * Choosing an answer sends it to the server in the background and plays a slide-out.
 * DisplayNextView then posts SwapViews, which slides the frame back in and shows either the next
 * question or the thank-you message. A Back menu entry steps to the previous question.
 * questionIndex, surveyQuestions, transitioning and sessionId are shared by the click handler, the
 * tasks and the animation callbacks.
 */
package com.zenvevia.amp.lib.survey;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SurveyFragment extends AmpListFragment{
	@Inject MenuAdapter adapter;
	@Inject HostProvider hostProvider;
	private View mainFrame;
	/**
	 * Set by startSession from the server's start call and embedded in every submitResponse URL;
	 * null until that call returns.
	 */
	private Integer sessionId;
	private int surveyId;
	
	ArrayList<SurveyQuestion> surveyQuestions = new ArrayList<SurveyQuestion>();
	/**
	 * Position in surveyQuestions of the question on screen; starts at 0, and the Back entry is
	 * offered only above 0.
	 */
	private int questionIndex = 0;
	/**
	 * Set by an answer click and cleared by SwapViews, so clicks made during the slide-out are
	 * ignored.
	 */
	private boolean transitioning;
	private LinearLayout questionLayout;
	private int itemTextColor;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.survey);
      	// The "Id" argument picks the survey; it is 0 when absent.
      	surveyId = getArguments().getInt("Id", 0);
      	transitioning = false;
      	itemTextColor = ColorService.getColorInt(LibraryApplication.getAppDomainSetting("itemtextcolor",  "0,0,0,1.0"));
      	questionLayout = (LinearLayout) view.findViewById(R.id.question_layout_1);
      	mainFrame = view.findViewById(R.id.menu_layout);
      	setupBackground(mainFrame);
        
        // Questions load and the session starts off the main thread; nothing is listed until
        // onPostExecute calls loadQuestion.
        new SetupSurveyTask().execute();
        
        setHasOptionsMenu(true);		

        ListView lv = (ListView) questionLayout.findViewById(android.R.id.list);
  		lv.setDividerHeight(0);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        return view;
	}

	public void handleItemClick(final long id, final int position){
        Log.d("SurveyFragment", "clicked question. transitioning?"+transitioning);
		
        // A second tap before SwapViews runs would submit another answer for the same question, so
        // it is dropped here.
        if(!transitioning){
        	transitioning = true;
        	SurveyQuestion question = surveyQuestions.get(questionIndex);
        	SurveyAnswer answer = (SurveyAnswer) question.getAnswers().get(position);
        	
        	// sessionId is already set here, because the list only gets an adapter after
        	// SetupSurveyTask has finished startSession.
        	new SubmitSurveyTask().execute(answer.getId());
        	applyRotation(position);
        }
	}
	

	
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
    	super.onCreateOptionsMenu(menu, inflater);
    	// On the first question no Back entry is added.
    	if(questionIndex == 0){
    		return;
    	}
    	
		menu.add(Menu.NONE, 2, Menu.NONE, "Back").setIcon(android.R.drawable.ic_media_previous);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { 	
    	switch(item.getItemId()) {
    		case 2:
    			if(questionIndex > 0){
    				View view = getView();
    				// The previous question is loaded at once, and direction -1 tells SwapViews
    				// not to advance again. Example: from index 2, the index becomes 1 and the
    				// screen shows "Question 2 of n".
    				this.loadQuestion(view, -1);
    				applyRotation(-1);
    			}
    			return true; 
    	}
    	return false;    
    }
    
    
    /**
     * A blocking HTTP call, so it is called only from SetupSurveyTask.doInBackground; the integer
     * the server returns becomes sessionId.
     */
    protected void startSession(){
        String host = hostProvider.getDataServiceUrl();
        String url = host + "Survey.svc/surveys/submit/" + surveyId + "/start";
	    HttpAmpService ampClient = new HttpAmpService(url);
	   	sessionId = ampClient.getInteger();
	   	Log.d("SurveyFragment", "have session Id:" + sessionId);
    }

	/**
	 * Records one answer with a GET whose path carries the session and answer ids; the result of
	 * get() is not used.
	 */
	protected void submitResponse(int answerId){
        String host = hostProvider.getDataServiceUrl();
        String url = host + "Survey.svc/surveys/submit/session/" + sessionId + "/" + answerId;
	    HttpAmpService ampClient = new HttpAmpService(url);
	    ampClient.get();
	}
  
	public void loadQuestion(View view, int questionInc){
		System.out.println("loadQuestion: " + questionInc);
		questionIndex += questionInc;
		// An index at or past the question count leaves the views unchanged. Example: with 3
		// questions, index 1 shows "Question 2 of 3".
		if(questionIndex < surveyQuestions.size()){
			SurveyQuestion question = surveyQuestions.get(questionIndex);

			String questionProgress = "Question " + (questionIndex + 1) + " of " + surveyQuestions.size();
			String questionText = question.getText();
	    	List<Item> items = question.getAnswers();
	    	// The adapter is refilled with this question's answers and set on the list again
	    	// below.
	    	adapter.init(getActivity(), getRootItem(), items, MenuAdapter.MenuType.SURVEY, R.layout.simple_list_item_single_choice);
	    	
	    	// The Back entry depends on the question shown.
	    	getActivity().supportInvalidateOptionsMenu();
	    	TextView progressLabel = (TextView) view.findViewById(R.id.progress_label_1);
	    	progressLabel.setText(questionProgress);
	    	progressLabel.setTextColor(itemTextColor);
	    	TextView title = (TextView) view.findViewById(R.id.title_1);
	    	title.setTextColor(itemTextColor);
	    	title.setText(questionText);
	    	
	        ListView lv = (ListView) questionLayout.findViewById(android.R.id.list);
	        lv.setAdapter(adapter);
		}
	}
	
    /**
     * First half of the transition: the whole frame slides out, then DisplayNextView carries dir
     * on to SwapViews.
     */
    private void applyRotation(int dir) {
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
        animation.setAnimationListener(new DisplayNextView(dir));
        mainFrame.startAnimation(animation);
    }
    
    /**
     * Runs one query for the questions in Rank order, plus one more per question for its answers
     * in Rank order, all under the database lock. If a query throws, finally still unlocks and the
     * exception propagates.
     */
    private ArrayList<SurveyQuestion> getSurveyQuestions(int surveyId){
        DatabaseService db = DatabaseManager.getMainDatabase();
        ArrayList<SurveyQuestion> questions = null;
        try{	
        	db.lock();
	        String sql = "SELECT _id, Text from SurveyQuestion WHERE SurveyId=" + surveyId + " ORDER BY Rank";
	        Cursor cursor = db.rawQuery(sql);

        	questions = new ArrayList<SurveyQuestion>();
	        while(cursor.moveToNext()){
	        	SurveyQuestion q = new SurveyQuestion();
	        	int id = cursor.getInt(cursor.getColumnIndex("_id"));
	        	q.setId(id);
	        	q.setText(cursor.getString(cursor.getColumnIndex("Text")));
	
		        List<Item> a = new ArrayList<Item>();
		    	
	            sql = "SELECT _id, Text from SurveyAnswer WHERE SurveyQuestionId=" + id + " ORDER BY Rank";
		        
	            Cursor ca = db.rawQuery(sql);
		        while(ca.moveToNext()){
		        	SurveyAnswer sa = new SurveyAnswer();
		        	sa.setId(ca.getInt(ca.getColumnIndex("_id")));
		        	sa.setName(ca.getString(ca.getColumnIndex("Text")));
		        	sa.setItemType("SurveyAnswer");
		        	a.add(sa);
		        }
		        
		        ca.close();
	        	
		        q.setAnswers(a);

	        	questions.add(q);
	        }
	
	        cursor.close();

        } finally{
        	db.unlock();
        }
        return questions;
    }


    /**
     * This class is responsible for swapping the views and start the second
     * half of the animation.
     */
    private final class SwapViews implements Runnable {
        private final int mDirection;

        public SwapViews(int direction) {
            mDirection = direction;
        }

        public void run() {
            final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
            animation.setAnimationListener(new Animation.AnimationListener() {
            	// Captures questionIndex when SwapViews runs. Example: with 3 questions, index 0
            	// or 1 loads the next one; at index 2, 2 < 2 fails, so the thank-you text appears
            	// and the questions are hidden.
            	int index = questionIndex;

                public void onAnimationStart(Animation animation) {
                	// Back has already loaded the previous question.
                	if(mDirection < 0){
                		return;
                	}
                	if(index < surveyQuestions.size() - 1){
                		loadQuestion(getView(), 1);
                	} else {
                		TextView thankYouMessage = (TextView) getView().findViewById(R.id.thank_you_message);
                		thankYouMessage.setTextColor(itemTextColor);
                		thankYouMessage.setVisibility(View.VISIBLE);
                		Log.d("SurveyFragment", "setting question layout to gone");
                		questionLayout.setVisibility(View.INVISIBLE);
                	}
                }

                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });

            mainFrame.startAnimation(animation);
            
            // Clicks are accepted again as soon as the slide-in starts, not when it ends.
            transitioning = false;
        }
    }
    
    /**
     * This class listens for the end of the first half of the animation.
     * It then posts a new action that swaps the views.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        private final int mDirection;

        private DisplayNextView(int direction) {
            mDirection = direction;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Post a runnable that swaps views
            mainFrame.post(new SwapViews(mDirection));
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }
    

    /**
     * Sends list clicks to handleItemClick, the same path onListItemClick takes.
     */
    public void setupOnItemClickListener(){
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				handleItemClick(id, position);
			}
			
		});
		   
    }
    
	@Override
	public void onListItemClick(ListView l, View v, int position, long id){
		handleItemClick(id, position);
	}

    private class SetupSurveyTask extends AsyncTask<Void, Void, Void> {
    	@Override
    	protected void onPostExecute(Void value){
    		super.onPostExecute(value);
    		View view = getView();
    		// The view can be gone by the time the load finishes; then no question is shown.
    		if(view == null){
    			return;
    		}
    		SurveyFragment.this.loadQuestion(view, 0);
    	}
    	
    	@Override
    	protected Void doInBackground(Void... params) {
    		
    		surveyQuestions = getSurveyQuestions(surveyId);

    		startSession();
			return null;
    	}
    }
    
    private class SubmitSurveyTask extends AsyncTask<Integer, Void, Void> {
    	@Override
    	protected Void doInBackground(Integer... answerIds){
    		
    		// Only the first id is used; handleItemClick always passes exactly one.
    		submitResponse(answerIds[0]);
    		
    		return null;
    	}
    	
    }
}
