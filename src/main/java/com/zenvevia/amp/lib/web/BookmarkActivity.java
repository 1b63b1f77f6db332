/*
 * Shows a form that adds, renames or removes a bookmark for the URL passed in the launching
 * intent's "Content" extra. onCreate stores that URL, then bookmarkSave fills the read-only URL
 * field. When ItemManager already holds a favorite for the URL, it prefills the title and reveals
 * the delete button. It also wires save and delete listeners that update ItemManager and close the
 * screen.
 */
package com.zenvevia.amp.lib.web;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.item.ItemManager;

public class BookmarkActivity extends AMPActivity {

    private static final String TAG = "BOOKMARKACTIVITY";
    /**
     * Static, so it holds the URL of the most recently created BookmarkActivity rather than one
     * per instance.
     */
    private static String currentUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Add Bookmark");
        setContentView(R.layout.bookmark); 
        setupBackground();
        
        currentUrl = getIntent().getStringExtra("Content");
        
        bookmarkSave();
        
    }
    
    public void bookmarkSave(){
        final EditText titleText = (EditText) findViewById(R.id.bookmark_title);
        final Button saveButton = (Button) findViewById(R.id.bookmark_save);
        final Button deleteButton = (Button) findViewById(R.id.bookmark_delete);
        final EditText urlText = (EditText) findViewById(R.id.bookmark_url);
        
        urlText.setText(currentUrl);
		Log.d(TAG,"Bookmark current url: " + currentUrl);
        urlText.setEnabled(false);
        urlText.setFocusable(false);
        // Checked once here; both listeners below use this snapshot rather than a fresh lookup at
        // click time.
        final boolean favExists = ItemManager.itemIsFavorite(currentUrl);
        
        if(favExists){
        	deleteButton.setVisibility(View.VISIBLE);
        	titleText.setText(ItemManager.getFavoriteByUrl(currentUrl).getName());
        }
        
        Log.d(TAG,"bookmark favorite exists? : " + (favExists == true ? true : false));
        
        View.OnClickListener listener = new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				String title = titleText.getText().toString();
				// Rejects an empty title or the word "title" in any case, so "Title" shows the
				// toast and keeps the screen open.
				if (title.equalsIgnoreCase("title") || title.equalsIgnoreCase("")){
					Toast toast = Toast.makeText(BookmarkActivity.this, "Please enter a valid title", Toast.LENGTH_LONG);
					toast.show();						
				} else {
					// For an existing favorite, setFavorite is called with false before the true
					// call, both with the same URL and title.
					if(favExists){
						Log.d(TAG,"bookmark favorite already exists but we want to save. Delete first");
						ItemManager.setFavorite(currentUrl, title, false);
					}
					ItemManager.setFavorite(currentUrl, title, true);  
					Log.d(TAG,"Bookmark added");
					finish();
				}
				
		}};
        saveButton.setOnClickListener(listener);
		
		View.OnClickListener deleteListener = new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Removes with the fixed title "Remove" and closes without reading the title
				// field.
				ItemManager.setFavorite(currentUrl, "Remove", false);
				finish();
				
		}};
        deleteButton.setOnClickListener(deleteListener);
	}
    
    public void setupBackground() {
        final LinearLayout layout = (LinearLayout) findViewById(R.id.settings_layout);
        setupBackground(layout);
    }

}
