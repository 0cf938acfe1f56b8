/*
 * Shows the user's saved translations from a local database as a list, with two tabs that switch
 * between all rows and favorite rows. Each fill method reads a cursor into TranslationObject rows,
 * reverses them, and installs a fresh OrderAdapter as the list adapter. A long press stores the
 * row's database id in selectedId before the context menu opens. The menu actions then reload that
 * row by id to delete it, toggle its favorite flag, or copy or share its result text, and
 * afterwards refill whichever tab is showing. A plain tap sends the row's fields as extras to
 * TranslationResultActivity. The database adapter is opened in onCreate and closed in onDestroy.
 */
package com.bravavan.opitranslate;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.bravavan.opitranslate.database.TranslationResultDBAdapter;
import com.bravavan.opitranslate.objects.TranslationObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyTranslationsActivity extends ListActivity { 
	
	public TranslationObject mtro = new TranslationObject();
	private static final String TAG = "MyTranslationsActivity";
	
    /**
     * Shared by both fill methods and closed at the end of each fill, so between fills it holds an
     * already closed cursor.
     */
    private Cursor cursor;
	private TranslationResultDBAdapter dbHelper; 
	private OrderAdapter m_adapter;
	private ListView lv = null;
	/**
	 * Database row id of the last long-pressed item, set by onLongListItemClick and read by every
	 * context menu action; stays 0 until the first long press.
	 */
	private long selectedId = 0;
	/**
	 * 0 means the recent tab and 1 the favorites tab; onResume and onContextItemSelected use it to
	 * pick which fill method reloads the list.
	 */
	int tabView = 0;
	
	Button recentButton = null;
	Button favoriteButton = null;
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG,"Starting");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG,"destroying");
		// The field stays null until onCreate assigns it, so the close is guarded.
		if (dbHelper != null)
		dbHelper.close();

	}
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG,"stopping");
	}
	
	
	 
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	// Back is intercepted and answered with a confirmation dialog; returning true consumes
	    	// the key so the activity does not finish at once. Every other key falls through to
	    	// the default handling.
	    	boolean eventHandled = false;
	    	
	    	if (keyCode == KeyEvent.KEYCODE_BACK){
	    	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	    builder.setMessage("Are you sure you want to exit OPI Translate?")
	    	         .setCancelable(false)
	    	         .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    	             public void onClick(DialogInterface dialog, int id) {
	    	                 finish();
	    	             }
	    	         })
	    	         .setNegativeButton("No", new DialogInterface.OnClickListener() {
	    	             public void onClick(DialogInterface dialog, int id) {
	    	                  dialog.cancel();
	    	             }
	    	         });
	    	    AlertDialog alert = builder.create();
	    	    alert.show();
	    	    eventHandled = true;
	    	}
	    	
	    	if(!eventHandled)
	    	{
		        eventHandled = super.onKeyDown(keyCode, event);
	    	}
	    	return eventHandled;

	    }
	 
	 
	    @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Log.d(TAG,"creating");
			 setContentView(R.layout.my_translations);
			 
			 // The helper must be open before fillTranslations queries it, and it stays open until
			 // onDestroy.
			 dbHelper = new TranslationResultDBAdapter(this);
				dbHelper.open(); 
			 
			 // The list starts on the recent tab, matching the default tabView of 0.
			 fillTranslations();
			 lv = getListView();
			 
			 final ImageButton info = (ImageButton) findViewById(R.id.info_button);
			 
			 info.setOnClickListener(new View.OnClickListener(){
				 public void onClick(View view){
					 Intent myIntent = new Intent(view.getContext(), InfoActivity.class);
					 startActivityForResult(myIntent, 0);
				 }			   
			 });
			 
			 recentButton = (Button) findViewById(R.id.recentTranslations);
			 favoriteButton = (Button) findViewById(R.id.favoriteTranslations);
			 
			 recentButton.setOnClickListener(new View.OnClickListener(){
				    public void onClick(View v) {
				    	// tabView is set first so later refreshes in onResume and after menu
				    	// actions reload this same tab.
				    	tabView = 0;
				    	recentButton.setBackgroundResource(R.drawable.selected_selector_left_tab_button);
						favoriteButton.setBackgroundResource(R.drawable.selector_right_tab_button);	
				    	fillTranslations(); 
				        // fillTranslations has already replaced m_adapter with a new adapter, so
				        // this notifies that new one.
				        m_adapter.notifyDataSetChanged(); 
				    }
				});
			 favoriteButton.setOnClickListener(new View.OnClickListener(){
				    public void onClick(View v) {
				    	tabView = 1;
				    	recentButton.setBackgroundResource(R.drawable.selector_left_tab_button);
						favoriteButton.setBackgroundResource(R.drawable.selected_selector_right_tab_button);
				    	fillFavoriteTranslations(); 
				        m_adapter.notifyDataSetChanged(); 
				    }
				});
			 // onLongListItemClick returns false, leaving the long press unconsumed so the
			 // registered context menu still opens, with selectedId already set.
			 lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			        public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
			        	return onLongListItemClick(v,pos,id);
			        }
			    });
		    registerForContextMenu(lv);
		    if ("".equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY"))
		         {
		            AdView adview = (AdView)findViewById(R.id.adView);
		            AdRequest re = new AdRequest();
		            re.setTesting(true);
		            adview.loadAd(re);
		         }
		}
	    
	    
		@Override
		public void onResume() {
			super.onResume();
			Log.d(TAG,"resuming");
			// onResume also runs right after onCreate, so the first display loads the list twice;
			// later it reloads changes made while another activity was in front.
			if(tabView == 0)
			{
				fillTranslations(); 
			        m_adapter.notifyDataSetChanged(); 
				
			} else 
			{
				fillFavoriteTranslations();
			    m_adapter.notifyDataSetChanged(); 
			}
		}


				
		/*
		 * 
		 * Function to load My Favorite Translations
		 */
		private void fillFavoriteTranslations() {
			
			Log.d(TAG,"fillingfavorite translations");
			// On an empty result, moveToFirst leaves the cursor after the last row, the loop never
			// runs, and the favorites list ends up empty.
			ArrayList<TranslationObject> mArrayList = new ArrayList<TranslationObject>();
			
			cursor = dbHelper.fetchAllFavoriteTranslations();
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) 
			{ 
			        TranslationObject row = new TranslationObject(); 
			        // Columns are looked up by name for each row, so the order of columns in the
			        // query does not matter.
			        row.setRowId(cursor.getInt((cursor.getColumnIndex("_id")))); 
			        row.setFromLanguage(cursor.getString((cursor.getColumnIndex("fromLanguage")))); 
			        row.setToLanguage(cursor.getString((cursor.getColumnIndex("toLanguage")))); 
			        row.setOriginalText(cursor.getString((cursor.getColumnIndex("originalText")))); 
			        row.setResultText(cursor.getString((cursor.getColumnIndex("resultText")))); 
			        row.setIsFavorite(cursor.getString((cursor.getColumnIndex("isFavorite")))); 
			        row.setIsFromPhoto(cursor.getString((cursor.getColumnIndex("isFromPhoto")))); 
			        row.setIsFromCamera(cursor.getString((cursor.getColumnIndex("isFromCamera"))));
			        row.setAudioPath(cursor.getString((cursor.getColumnIndex("audioPath")))); 
			        row.setDate(cursor.getString((cursor.getColumnIndex("date"))));
			        mArrayList.add(row); 
			        
			        cursor.moveToNext(); 
			} 
			cursor.close();
			// Reversed so the last row returned by the cursor appears at the top of the list.
			Collections.reverse(mArrayList);

			 // A new adapter replaces the old one on every fill; any reference to the previous
			 // m_adapter becomes stale.
			 m_adapter = new OrderAdapter(this, R.layout.my_translations_list_layout, mArrayList);
		
			 setListAdapter(m_adapter);
		}
		
		/*
		 * 
		 * Function to load My Translations
		 */
		private void fillTranslations() {
			// Same row mapping as fillFavoriteTranslations, but reads every stored translation
			// rather than only favorites.
			ArrayList<TranslationObject> mArrayList = new ArrayList<TranslationObject>();
			
			cursor = dbHelper.fetchAllTranslations();
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) 
			{ 
			        TranslationObject row = new TranslationObject(); 
			        row.setRowId(cursor.getInt((cursor.getColumnIndex("_id")))); 
			        row.setFromLanguage(cursor.getString((cursor.getColumnIndex("fromLanguage")))); 
			        row.setToLanguage(cursor.getString((cursor.getColumnIndex("toLanguage")))); 
			        row.setOriginalText(cursor.getString((cursor.getColumnIndex("originalText")))); 
			        row.setResultText(cursor.getString((cursor.getColumnIndex("resultText")))); 
			        row.setIsFavorite(cursor.getString((cursor.getColumnIndex("isFavorite")))); 
			        row.setIsFromPhoto(cursor.getString((cursor.getColumnIndex("isFromPhoto")))); 
			        row.setIsFromCamera(cursor.getString((cursor.getColumnIndex("isFromCamera")))); 
			        row.setAudioPath(cursor.getString((cursor.getColumnIndex("audioPath"))));
			        row.setDate(cursor.getString((cursor.getColumnIndex("date"))));
			        mArrayList.add(row); 
			        
			        cursor.moveToNext(); 
			} 
			cursor.close();
			Collections.reverse(mArrayList);

			 m_adapter = new OrderAdapter(this, R.layout.my_translations_list_layout, mArrayList);
		
			 setListAdapter(m_adapter);
		}
		protected boolean onLongListItemClick(View v, int pos, long id) {
			// get item 
			selectedId = ((TranslationObject)m_adapter.getItem(pos)).getRowId();
	        return false;
	    }
		  
		  @Override
		    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		    	
		    // Builds the menu only for the translation list.
		    if (v.getId()==lv.getId()) {
		        menu.setHeaderTitle("What would you like to do with this translation?");
		        String[] menuItems = getResources().getStringArray(R.array.myTranslationsLongPressMenu);
		        for (int i = 0; i<menuItems.length; i++) {
		          // Each item id is its index in the string array, which onContextItemSelected
		          // uses to look the label up again.
		          menu.add(Menu.NONE, i, i, menuItems[i]);
		        }
		     }
		  }
		  
		    @Override
		  public boolean onContextItemSelected(MenuItem item) {
		    // The id maps back to a label from the same array, and the label is compared with
		    // string resources; the branch taken depends on the labels matching those resources,
		    // not on their positions.
		    int menuItemIndex = item.getItemId();
		    Cursor c;
		    String[] menuItems = getResources().getStringArray(R.array.myTranslationsLongPressMenu);
		    String menuItemName = menuItems[menuItemIndex];
		    
		    if(menuItemName.equals(getResources().getString(R.string.delete))) {
		    	deleteTranslation();
		    }
		    else if(menuItemName.equals(getResources().getString(R.string.toggleFavorite))) {
		    	toggleFavoriteTranslation();
		    }
		    else if(menuItemName.equals(getResources().getString(R.string.copy))) {
		    	// The row is fetched again from the database by selectedId instead of being read
		    	// from the list item.
		    	c = dbHelper.fetchTranslation(selectedId);
		    	String resultText = c.getString(c.getColumnIndex("resultText"));
		    	c.close();
		    	ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE); 
		    	clipboard.setText(resultText);
		    	Toast.makeText(this, "Translation has been copied", Toast.LENGTH_SHORT).show();
		         
		       }
		    else if(menuItemName.equals(getResources().getString(R.string.sendText))) {
		    	
		    	c = dbHelper.fetchTranslation(selectedId);
		    	String resultText = c.getString(c.getColumnIndex("resultText"));
		    	c.close();
		    	
		    	// ACTION_VIEW with the mms-sms type and an sms_body extra opens a messaging app
		    	// with the result text filled in.
		    	Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		    	sendIntent.putExtra("sms_body", resultText); 
		    	sendIntent.setType("vnd.android-dir/mms-sms");
		    	startActivity(sendIntent);
		       }
		    else if(menuItemName.equals(getResources().getString(R.string.sendEmail))) {
		    	c = dbHelper.fetchTranslation(selectedId);
		    	String resultText = c.getString(c.getColumnIndex("resultText"));
		    	c.close();
		    	
		    	// A plain-text ACTION_SEND shown through a chooser, so the user picks which app
		    	// sends it.
		    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		    	emailIntent.setType("text/plain");
		    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, resultText);
		    	startActivity(Intent.createChooser(emailIntent, "Send mail with what application?"));
		      }
		    else if(menuItemName.equals(getResources().getString(R.string.listen))) {
		    }
		    
		    // Refreshes after every action so deletions and toggles show at once; on the favorites
		    // tab, a row whose favorite flag was just cleared drops out of the list.
		    if(tabView == 0)
			{
				fillTranslations(); 
			        m_adapter.notifyDataSetChanged(); 
				
			} else 
			{
				fillFavoriteTranslations();
			    m_adapter.notifyDataSetChanged(); 
			}
		    return true;
		  }
		/*
		 * 
		 * Function to toggle favorite state of My Translation (long press)
		 */
		private void toggleFavoriteTranslation() {
			Cursor c;
			
			// Every column is read because updateTranslation rewrites the whole row; only
			// isFavorite changes, and the other values are written back as read.
			c = dbHelper.fetchTranslation(selectedId);
			String audioPath = c.getString(c.getColumnIndex("audioPath"));
			String from = c.getString(c.getColumnIndex("fromLanguage"));
			String to = c.getString(c.getColumnIndex("toLanguage"));
			String textToTranslate = c.getString(c.getColumnIndex("originalText"));
			String result = c.getString(c.getColumnIndex("resultText"));
			String isFavorite = c.getString(c.getColumnIndex("isFavorite"));
			String isFromPhoto = c.getString(c.getColumnIndex("isFromPhoto"));
			String isFromCamera = c.getString(c.getColumnIndex("isFromCamera"));
			String date = c.getString(c.getColumnIndex("date"));
			
			
			c.close();
			// "0" becomes "1" and any other stored value becomes "0", for example "1" becomes "0".
			if(isFavorite.equals("0"))
			{
				isFavorite = "1";
			} else
				isFavorite = "0";
			
			dbHelper.updateTranslation(selectedId, from, to, textToTranslate, result, isFavorite, isFromPhoto + "", isFromCamera + "", audioPath, date);
			
	    	Toast.makeText(this, "Toggled Favorite", Toast.LENGTH_SHORT).show();
		}
		/*
		 * 
		 * Function to delete My Translation (long press)
		 */
		private void deleteTranslation() {
			Cursor c;
			
			c = dbHelper.fetchTranslation(selectedId);
			String audioPath = c.getString(c.getColumnIndex("audioPath"));
			c.close();
			// The audio path is read from the row before the row is deleted, because it is stored
			// only there; an empty path means there is no audio file to remove.
			if(!audioPath.equals(""))
			{
				File file = new File(audioPath); 
				file.delete();
			}
			
			dbHelper.deleteTranslation(selectedId);
	    	Toast.makeText(this, "Deleted Translation", Toast.LENGTH_SHORT).show();
		}

				/*
		 * 
		 * Function to handle when user selects an item in the ListView
		 */
		@Override 
		protected void onListItemClick(ListView l, View v, int position, long id) { 
		super.onListItemClick(l, v, position, id); 
		 
		// Position indexes the reversed list held by the current adapter, so o is the row the user
		// tapped.
		TranslationObject o = (TranslationObject) this.getListAdapter().getItem(position);
			
		Intent myIntent = new Intent(getBaseContext(), TranslationResultActivity.class);
		String to,from,result,textToTranslate,audioPath;
		int rowId;
		
		rowId = o.getRowId();
		to = o.getToLanguage();
		from = o.getFromLanguage();
		result = o.getResultText();
		textToTranslate = o.getOriginalText();
		String date = o.getDate();
		String isFavorite = o.getIsFavorite();
		String isFromPhoto = o.getIsFromPhoto();
		String isFromCamera = o.getIsFromCamera();
		audioPath = o.getAudioPath();
		
		// Cast so the extra is stored as a long, which the receiver must read back as a long.
		myIntent.putExtra("rowId", (long) rowId);
		myIntent.putExtra("to", to);
		myIntent.putExtra("from", from);
		myIntent.putExtra("result", result);
		myIntent.putExtra("textToTranslate", textToTranslate);
		myIntent.putExtra("date", date);
		myIntent.putExtra("isFavorite", isFavorite);
		myIntent.putExtra("isFromPhoto", isFromPhoto);
		myIntent.putExtra("isFromCamera", isFromCamera);
		myIntent.putExtra("audioPath", audioPath);
		// Marks that the result screen was opened from this list.
		myIntent.putExtra("fromMyTranslations", true);
		 
		startActivity(myIntent); 
		} 

		
		/*
		 * 
		 * ArrayAdapter Class to load TranslationObjects within View
		 */
		private class OrderAdapter extends ArrayAdapter<TranslationObject> { 
		        /**
		         * The same list passed to super, kept so getView can read rows by position.
		         */
		        private ArrayList<TranslationObject> items; 

		        public OrderAdapter(Context context, int textViewResourceId, ArrayList<TranslationObject> items) { 
		                super(context, textViewResourceId, items); 
		                this.items = items; 
		        } 

		        @Override 
		        public View getView(int position, View convertView, ViewGroup parent) { 
		                // Reuses a recycled row view when one is given and inflates a new one only
		                // when convertView is null.
		                View v = convertView; 
		                if (v == null) { 
		                        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		                        v = vi.inflate(R.layout.my_translations_list_layout, null); 
		                } 
		                TranslationObject o = items.get(position); 
		                if (o != null) { 
		                        ImageView fromFlag = (ImageView) v.findViewById(R.id.fromMyTranslationsFlag); 
		                        ImageView toFlag = (ImageView) v.findViewById(R.id.toMyTranslationsFlag); 
		                        TextView topText = (TextView) v.findViewById(R.id.toptext); 
		                        TextView bottomText = (TextView) v.findViewById(R.id.bottomtext); 
		                        int id;	// used later to identify and set drawable
		                        if (fromFlag != null) {
		                        	
		                        	// The flag drawable is found by name: the language code with
		                        	// hyphens turned into underscores and lowercased, so "zh-TW"
		                        	// becomes zh_tw; getIdentifier returns 0 when no drawable has
		                        	// that name.
		                        	id = getResources().getIdentifier(o.getFromLanguage().replace("-", "_").toLowerCase(), "drawable", "com.bravavan.opitranslate");
		                        	fromFlag.setImageResource(id);

		                        } 
		                        if (toFlag != null) {
		                        	
		                        	id = getResources().getIdentifier(o.getToLanguage().replace("-", "_").toLowerCase(), "drawable", "com.bravavan.opitranslate");
		                        	toFlag.setImageResource(id);
		                        	
		                        } 
		                        if (topText != null) { 
		                              topText.setText(o.getOriginalText());                             
		                        }
		                        if (bottomText != null) { 
		                            	bottomText.setText(o.getResultText());                             
		                        } 
		                } 
		                return v; 
		        } 
		}
	
}
